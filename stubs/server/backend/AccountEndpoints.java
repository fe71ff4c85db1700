/*
 * Stand-in for the app's backend (not the real server): the paths of work area 2, account and settings (J07-J16).
 */
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class AccountEndpoints {

    /** The SMS code this stand-in sends to every mobile. */
    static final String SMS_CODE = "123456";

    private AccountEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
        routes.put("/sendMessage.htm", AccountEndpoints::sendMessage);
    }

    /**
     * Provisional (work areas 3 and 4, J22's patient mobile): "sends" SMS_CODE to mobile, kept as
     * the mobile's record of "smsCodes" {mobile, use, code}, which the paths that check a code read.
     */
    private static JSONObject sendMessage(Call call) throws JSONException {
        if (call.param("mobile").isEmpty()) {
            return Call.fail("0001", "请输入手机号码");
        }
        JSONObject sms = call.store.find("smsCodes", "mobile", call.param("mobile"));
        if (sms == null) {
            sms = new JSONObject().put("mobile", call.param("mobile"));
            call.store.list("smsCodes").put(sms);
        }
        sms.put("use", call.param("use")).put("code", SMS_CODE);
        return Call.ok();
    }
}
