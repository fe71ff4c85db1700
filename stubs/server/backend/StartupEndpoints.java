/*
 * Stand-in for the app's backend (not the real server): the paths of the start-up jobs
 * (login, user info, device upload, init info, sub-app URLs, version check, heartbeat).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

final class StartupEndpoints {

    private StartupEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
        routes.put("/logIn.htm", StartupEndpoints::logIn);
        routes.put("/queryUserInfo.htm", StartupEndpoints::queryUserInfo);
        routes.put("/user/login.htm", StartupEndpoints::registerDevice);
        routes.put("/getInitInfo.htm", StartupEndpoints::getInitInfo);
        routes.put("/querySubAppUrl.htm", StartupEndpoints::querySubAppUrl);
        routes.put("/versionManager.htm", StartupEndpoints::versionManager);
        routes.put("/heart.htm", StartupEndpoints::heart);
    }

    /** loginName and loginPwd (the lowercase MD5 hex the app sends) against the accounts; LoginResponse's fields. */
    private static JSONObject logIn(Call call) throws JSONException {
        JSONObject account = call.store.find("accounts", "loginName", call.param("loginName"));
        if (account == null || !account.optString("loginPwd").equals(call.param("loginPwd"))) {
            return Call.fail("0001", "用户名或密码错误");
        }
        String userId = account.optString("userId");
        JSONObject user = call.store.find("users", "userId", userId);
        JSONObject userInfo = new JSONObject()
                .put("tokenId", call.store.issueToken(userId))
                .put("userId", userId)
                .put("userName", user.optString("userName"))
                .put("userMobile", user.optString("userMobile"))
                .put("photo", call.url(user.optString("userPhoto")));
        return Call.ok()
                .put("userInfo", userInfo)
                .put("noReadCount", unreadCount(call.store, userId))
                .put("mdDownLoadUrl", call.url(call.store.object("downloads").optString("mdDownLoadUrl")));
    }

    /** Messages received by the user and not read yet (msgState 0). */
    private static int unreadCount(Store store, String userId) {
        JSONArray messages = store.list("messages");
        int count = 0;
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (userId.equals(message.optString("recieveUserId")) && message.optInt("msgState") == 0) {
                count++;
            }
        }
        return count;
    }

    /** The user record of the token's user, as UserInfoResponse reads it under "userInfo". */
    private static JSONObject queryUserInfo(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject userInfo = new JSONObject(call.store.find("users", "userId", userId).toString());
        userInfo.put("userPhoto", call.url(userInfo.optString("userPhoto")));
        return Call.ok().put("userInfo", userInfo);
    }

    /** PushHelper's device upload: keeps one device record per user. */
    private static JSONObject registerDevice(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject device = call.store.find("devices", "userId", userId);
        if (device == null) {
            device = new JSONObject().put("userId", userId);
            call.store.list("devices").put(device);
        }
        device.put("deviceId", call.param("deviceId"))
                .put("platform", call.param("platform"))
                .put("pushAppKey", call.param("pushAppKey"));
        return Call.ok();
    }

    /**
     * GetInitInfoRequest (default base) and InitInfoRequest (baseUrl2) post the same path to the
     * same server with the same parameters (tokenId only), so one answer carries both forms: the
     * app config that AppConfigResponse reads and the order states that OrderStateResponse reads.
     */
    private static JSONObject getInitInfo(Call call) throws JSONException {
        JSONObject answer = Call.ok();
        JSONObject initInfo = call.store.object("initInfo");
        for (Iterator<String> keys = initInfo.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = initInfo.get(key);
            answer.put(key, value instanceof String ? call.url((String) value) : value);
        }
        return answer;
    }

    /** The URL of the sub-app named by domainName, as AppUrlResponse reads it. */
    private static JSONObject querySubAppUrl(Call call) throws JSONException {
        String appUrl = call.store.object("subAppUrls").optString(call.param("domainName"));
        if (appUrl.isEmpty()) {
            return Call.fail("0001", "没有该应用的地址");
        }
        return Call.ok().put("appUrl", call.url(appUrl));
    }

    /** The latest version record (the last one listed) of the type and versionType asked for, as VersionResponse reads it. */
    private static JSONObject versionManager(Call call) throws JSONException {
        JSONArray versions = call.store.list("versions");
        for (int i = versions.length() - 1; i >= 0; i--) {
            JSONObject version = versions.optJSONObject(i);
            if (version.optString("type").equals(call.param("type"))
                    && version.optString("versionType").equals(call.param("versionType"))) {
                JSONObject versionInfo = new JSONObject(version.toString());
                versionInfo.put("url", call.url(versionInfo.optString("url")));
                return Call.ok().put("versionInfo", versionInfo);
            }
        }
        return Call.fail("0001", "没有版本信息");
    }

    /** "0000" while the token is known, the session-invalid code once it is not. */
    private static JSONObject heart(Call call) throws JSONException {
        return call.userId() == null ? Call.sessionInvalid() : Call.ok();
    }
}
