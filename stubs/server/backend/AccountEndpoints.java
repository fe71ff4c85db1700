/*
 * Stand-in for the app's backend (not the real server): the paths of work area 2, account and settings (J07-J16).
 */
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
        routes.put("/sendMessage.htm", AccountEndpoints::sendMessage);
    }

    /**
     * Provisional (work area 12 needs it; the account area's version wins): the SMS gateway's
     * part. A six-digit code for mobile and use, kept in "smsCodes" (the last one a number and
     * use counts) and printed on the console.
     */
    private static JSONObject sendMessage(Call call) throws JSONException {
        String mobile = call.param("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return Call.fail("0001", "手机号码格式不正确");
        }
        String code = String.format("%06d", (int) (Math.random() * 1000000));
        JSONObject sent = call.store.find("smsCodes", "mobile", mobile);
        if (sent == null) {
            sent = new JSONObject().put("mobile", mobile);
            call.store.list("smsCodes").put(sent);
        }
        sent.put("use", call.param("use")).put("code", code);
        System.out.println("[sms] " + mobile + " code " + code + " (use " + call.param("use") + ")");
        return Call.ok();
    }
}
