/*
 * Gives LoginResponse a complete login reply, then four copies that each lack one needed field.
 * The complete reply must fill the token, unread count and user; each incomplete one must fail.
 */
package com.valdania.api.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;


import com.my.androidlib.http.HttpResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The login reply: the fields without which the user is not logged in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginResponseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Built fresh on each call because the failing cases change their copy in place.
     */
    private static JSONObject loginReply() throws Exception {
        return new JSONObject("{\"result\":\"0000\",\"msg\":\"\",\"noReadCount\":3,"
                + "\"mdDownLoadUrl\":\"http://127.0.0.1/viewer\",\"userInfo\":{\"tokenId\":\"t-1\","
                + "\"userName\":\"张三\",\"userMobile\":\"13800000000\",\"userId\":\"u1\",\"photo\":\"p.jpg\"}}");
    }

    private boolean parse(LoginResponse response, JSONObject json) {
        HttpResult result = new HttpResult();
        result.setCode(200);
        result.setBody(json.toString());
        // Goes through handleResponse with status 200, the same path a server reply takes.
        return response.handleResponse(context, result);
    }

    @Test
    public void completeReplyLogsIn() throws Exception {
        LoginResponse response = new LoginResponse();

        assertTrue(parse(response, loginReply()));
        assertEquals(3, response.getNoReadCount());
        assertEquals("t-1", response.getToken());
        assertEquals("u1", response.getUser().getUserId());
        // userName becomes the real name, userMobile the phone, and the top-level mdDownLoadUrl
        // the user's viewer URL.
        assertEquals("张三", response.getUser().getRealName());
        assertEquals("13800000000", response.getUser().getPhone());
        assertEquals("http://127.0.0.1/viewer", response.getUser().getDicomViewerUrl());
    }

    @Test
    public void eachRequiredFieldFailsTheLoginWhenMissing() throws Exception {
        JSONObject noCount = loginReply();
        noCount.remove("noReadCount");
        JSONObject noUser = loginReply();
        noUser.remove("userInfo");
        JSONObject noToken = loginReply();
        // An empty token fails the login just as a missing one would.
        noToken.getJSONObject("userInfo").put("tokenId", "");
        JSONObject noName = loginReply();
        noName.getJSONObject("userInfo").remove("userName");

        for (JSONObject reply : new JSONObject[] {noCount, noUser, noToken, noName}) {
            LoginResponse response = new LoginResponse();
            response.setShowError(false);
            // The reply text is the assertion message, so a failure shows which case was accepted.
            assertFalse(reply.toString(), parse(response, reply));
        }
    }
}
