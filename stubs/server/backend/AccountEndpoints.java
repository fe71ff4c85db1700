/*
 * Stand-in for the app's backend (not the real server): the paths of account and settings.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void addTo(Map<String, Backend.Endpoint> routes) {
        routes.put("/sendMessage.htm", AccountEndpoints::sendMessage);
        routes.put("/verifyCode.htm", AccountEndpoints::verifyCode);
        routes.put("/userRegister.htm", AccountEndpoints::userRegister);
        routes.put("/setNewPwd.htm", AccountEndpoints::setNewPwd);
        routes.put("/modifyPwd.htm", AccountEndpoints::modifyPwd);
        routes.put("/updateUserInfo.htm", AccountEndpoints::updateUserInfo);
        routes.put("/loadAreas.htm", AccountEndpoints::loadAreas);
        routes.put("/regUpload.htm", AccountEndpoints::regUpload);
        routes.put("/user/bindingEmail/send.htm", AccountEndpoints::bindingEmailSend);
        // /sys/getCheckCode.htm is a picture: the file stubs/server/files/sys/getCheckCode.htm
        // (a PNG showing the seed's captcha code), served by Backend by its URL path.
    }

    /**
     * The SMS gateway stand-in: a six-digit code for the mobile and the use ("use": 16 register,
     * 15 reset the password, 95 a number of the logged-in user's, without "mobile" the user's own,
     * 96 a new number, others as they come), kept in "smsCodes" ({mobile, use, code}, the last one
     * a mobile got) and printed on the console instead of sent. Registering needs the captcha's code.
     */
    private static JSONObject sendMessage(Call call) throws JSONException {
        String use = call.param("use");
        String mobile = call.param("mobile");
        if ("95".equals(use) && mobile.isEmpty()) {
            String userId = call.userId();
            if (userId == null) {
                return Call.sessionInvalid();
            }
            mobile = call.store.find("users", "userId", userId).optString("userMobile");
        }
        if (!mobile.matches("1\\d{10}")) {
            return Call.fail("0001", "手机号码格式不正确");
        }
        boolean registered = call.store.find("accounts", "loginName", mobile) != null;
        if ("16".equals(use) && !call.param("checkCode").equals(call.store.object("captcha").optString("code"))) {
            return Call.fail("0001", "图形验证码错误");
        } else if ("15".equals(use) && !registered) {
            return Call.fail("0001", "该手机号尚未注册");
        } else if ("96".equals(use) && registered) {
            return Call.fail("0001", "该手机号已被其他账号使用");
        }
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        JSONObject sms = call.store.find("smsCodes", "mobile", mobile);
        if (sms == null) {
            sms = new JSONObject().put("mobile", mobile);
            call.store.list("smsCodes").put(sms);
        }
        sms.put("use", use).put("code", code);
        System.out.println("[sms stand-in] to " + mobile + " (use " + use + "): 验证码 " + code);
        return Call.ok();
    }

    /** True once: the code last sent to the mobile for one of the uses; a matched code is used up. */
    static boolean takeCode(Store store, String mobile, String code, String... uses) {
        JSONObject sms = store.find("smsCodes", "mobile", mobile);
        if (sms == null || code.isEmpty() || !code.equals(sms.optString("code"))) {
            return false;
        }
        for (String use : uses) {
            if (use.equals(sms.optString("use"))) {
                sms.remove("code");
                return true;
            }
        }
        return false;
    }

    /** The code sent to the logged-in user's own number (use 95), before the number is changed. */
    private static JSONObject verifyCode(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        String mobile = call.store.find("users", "userId", userId).optString("userMobile");
        if (!mobile.equals(call.param("mobile")) || !takeCode(call.store, mobile, call.param("verifyCode"), "95")) {
            return Call.fail("0001", "验证码错误或已失效");
        }
        return Call.ok();
    }

    /** RegisterRequest: a new account (loginName = userMobile) and user whose name is the mobile until set. */
    private static JSONObject userRegister(Call call) throws JSONException {
        String mobile = call.param("userMobile");
        if (call.store.find("accounts", "loginName", mobile) != null) {
            return Call.fail("0001", "该手机号已注册，请直接登录");
        }
        if (!takeCode(call.store, mobile, call.param("verifyCode"), "16")) {
            return Call.fail("0001", "验证码错误或已失效");
        }
        JSONArray users = call.store.list("users");
        long next = 10001;
        for (int i = 0; i < users.length(); i++) {
            next = Math.max(next, users.getJSONObject(i).optLong("userId") + 1);
        }
        String userId = String.valueOf(next);
        call.store.list("accounts").put(new JSONObject().put("loginName", mobile)
                .put("loginPwd", call.param("loginPwd")).put("userId", userId));
        users.put(new JSONObject().put("userId", userId).put("userName", mobile)
                .put("userNickName", call.param("userNickName")).put("userMobile", mobile).put("userPhoto", "")
                .put("referrer", call.param("referrer")).put("channelType", call.param("channelType")));
        return Call.ok();
    }

    /** ResetPasswordRequest: the new password (MD5) of the mobile's account, with the code sent for use 15. */
    private static JSONObject setNewPwd(Call call) throws JSONException {
        JSONObject account = call.store.find("accounts", "loginName", call.param("mobile"));
        if (account == null) {
            return Call.fail("0001", "该手机号尚未注册");
        }
        if (!takeCode(call.store, call.param("mobile"), call.param("verifyCode"), "15")) {
            return Call.fail("0001", "验证码错误或已失效");
        }
        account.put("loginPwd", call.param("newPwd"));
        return Call.ok();
    }

    /** PasswordChangeRequest: oldPwd must be the account's password (both MD5). */
    private static JSONObject modifyPwd(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject account = call.store.find("accounts", "userId", userId);
        if (!account.optString("loginPwd").equals(call.param("oldPwd"))) {
            return Call.fail("0001", "原密码错误");
        }
        account.put("loginPwd", call.param("newPwd"));
        return Call.ok();
    }

    /**
     * "content": the user's fields by position, '#'-separated, an empty one left as it is:
     * 0 the uploaded picture's id, 2 a new mobile with 3 the code sent to it (use 96),
     * 4 5 6 the province, city and district codes, 8 the nickname, 9 the real name.
     */
    private static JSONObject updateUserInfo(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        JSONObject user = call.store.find("users", "userId", userId);
        String[] fields = (call.param("content") + "#".repeat(10)).split("#", -1);
        if (!fields[0].isEmpty()) {
            JSONObject upload = call.store.find("uploads", "picId", fields[0]);
            if (upload == null) {
                return Call.fail("0001", "图片不存在");
            }
            user.put("userPhoto", upload.optString("showPath"));
        }
        if (!fields[2].isEmpty()) {
            if (call.store.find("accounts", "loginName", fields[2]) != null) {
                return Call.fail("0001", "该手机号已被其他账号使用");
            }
            if (!takeCode(call.store, fields[2], fields[3], "96")) {
                return Call.fail("0001", "验证码错误或已失效");
            }
            call.store.find("accounts", "userId", userId).put("loginName", fields[2]);
            user.put("userMobile", fields[2]);
        }
        String[][] region = {{"province", "provinceName"}, {"city", "cityName"}, {"area", "areaName"}};
        for (int i = 0; i < region.length; i++) {
            JSONObject area = call.store.find("areas", "code", fields[4 + i]);
            if (area != null) {
                user.put(region[i][0], area.optString("code")).put(region[i][1], area.optString("name"));
            }
        }
        if (!fields[8].isEmpty()) {
            user.put("userNickName", fields[8]);
        }
        if (!fields[9].isEmpty()) {
            user.put("userName", fields[9]);
        }
        return Call.ok();
    }

    /** AreaRequest: areaType 1 the provinces; 2 and 3 the cities and districts under areaCode. */
    private static JSONObject loadAreas(Call call) throws JSONException {
        JSONArray areas = new JSONArray();
        JSONArray all = call.store.list("areas");
        for (int i = 0; i < all.length(); i++) {
            JSONObject area = all.getJSONObject(i);
            if (area.optString("type").equals(call.param("areaType"))
                    && ("1".equals(call.param("areaType")) || area.optString("parent").equals(call.param("areaCode")))) {
                areas.put(new JSONObject().put("code", area.optString("code")).put("name", area.optString("name")));
            }
        }
        return Call.ok().put("areas", areas);
    }

    /** UploadFileService's multipart post (tokenId, mFile): keeps the file and answers its id as PicSaveResponse reads it. */
    private static JSONObject regUpload(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        byte[] file = call.files.get("mFile");
        if (file == null || file.length == 0) {
            return Call.fail("0001", "没有收到文件");
        }
        JSONArray uploads = call.store.list("uploads");
        String picId = "PIC" + (uploads.length() + 1);
        JSONObject pic = new JSONObject().put("savePath", picId).put("showPath", "/upload/" + picId + ".png");
        uploads.put(new JSONObject().put("picId", picId).put("userId", userId).put("fileName", call.param("mFile"))
                .put("size", file.length).put("showPath", pic.optString("showPath"))
                .put("data", Base64.getEncoder().encodeToString(file)));
        return Call.ok().put("pic", pic);
    }

    /** EmailRequest: the mail with the binding link (a mail gateway stand-in: kept in "emailBindings" and printed). */
    private static JSONObject bindingEmailSend(Call call) throws JSONException {
        String userId = call.userId();
        if (userId == null) {
            return Call.sessionInvalid();
        }
        String email = call.param("email").trim();
        if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            return Call.fail("0001", "邮箱格式不正确");
        }
        JSONObject binding = new JSONObject().put("userId", userId).put("email", email).put("state", 0);
        call.store.list("emailBindings").put(binding);
        System.out.println("[mail stand-in] to " + email + ": 请点击链接完成邮箱绑定");
        return Call.ok();
    }
}
