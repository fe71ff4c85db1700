/*
 * Calls BaseResponse.handleResponse with hand-built HttpResults, through a subclass that records
 * whether parseData or handleFailure was reached. HTTP 200 with result 0000 succeeds and reaches
 * parseData only. Another code such as 0003 reaches handleFailure and toasts the server message,
 * and 0015 also calls the static session-invalid listener. A non-200 status or an exception fails
 * without parsing and toasts the configured resource string.
 */
package com.valdania.api.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;


import com.my.androidlib.http.HttpResult;
import com.valdania.genuserclient.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * The rules every reply of the server goes through: success, a failure code, an invalid
 * session, an HTTP error and a failed connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseResponseTest {
    /**
     * sessionInvalidCalls counts listener calls; JUnit makes a fresh instance for each test, so it
     * starts at 0 every time.
     */
    private Context context;
    private int sessionInvalidCalls;

    /** Records what the base class hands on to its subclass. */
    private static class RecordingResponse extends BaseResponse {
        JSONObject parsed;
        boolean failureHandled;

        @Override
        protected void parseData(Context context, JSONObject result) {
            parsed = result;
        }

        @Override
        protected boolean handleFailure(Context context) {
            // Calls through so that the base behaviour still runs and can be asserted alongside
            // the flag.
            failureHandled = true;
            return super.handleFailure(context);
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The error resources and the listener are static on BaseResponse, so each test sets them
        // before sending a reply.
        BaseResponse.setErrorResId(R.string.text_toast_connect_server_error);
        BaseResponse.setHttpErrorResId(R.string.text_toast_server_response_code_err);
        BaseResponse.setSessionInvalidListener(() -> sessionInvalidCalls++);
    }

    @After
    public void tearDown() {
        // Clearing the static listener keeps it, and the test instance it captures, from reaching
        // later tests.
        BaseResponse.setSessionInvalidListener(null);
    }

    private static HttpResult reply(int code, String body) {
        HttpResult result = new HttpResult();
        result.setCode(code);
        result.setBody(body);
        return result;
    }

    @Test
    public void successParsesTheData() {
        RecordingResponse response = new RecordingResponse();

        // HTTP 200 with result 0000 succeeds, and parseData gets the whole body, the extra field x
        // included.
        assertTrue(response.handleResponse(context, reply(200, "{\"result\":\"0000\",\"msg\":\"ok\",\"x\":1}")));
        assertTrue(response.isSuccess());
        assertNotNull(response.parsed);
        assertEquals(1, response.parsed.optInt("x"));
        assertFalse(response.failureHandled);
    }

    @Test
    public void otherCodeIsAFailureThatKeepsTheMessage() {
        RecordingResponse response = new RecordingResponse();

        // Result 0003 fails: handleFailure runs, parseData does not, the code and message are
        // kept, the message is toasted, and the session listener stays untouched.
        assertFalse(response.handleResponse(context, reply(200, "{\"result\":\"0003\",\"msg\":\"密码错误\"}")));
        assertTrue(response.failureHandled);
        assertEquals(null, response.parsed);
        assertEquals("0003", response.getResultCode());
        assertEquals("密码错误", response.getMessage());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sessionInvalidCalls);
    }

    @Test
    public void invalidSessionCallsTheListener() {
        RecordingResponse response = new RecordingResponse();

        // 0015 calls the session-invalid listener exactly once and still goes through
        // handleFailure.
        assertFalse(response.handleResponse(context, reply(200, "{\"result\":\"0015\",\"msg\":\"登录已失效\"}")));
        assertEquals(1, sessionInvalidCalls);
        assertTrue(response.failureHandled);
    }

    @Test
    public void httpErrorAndExceptionFailWithoutParsing() {
        RecordingResponse httpError = new RecordingResponse();
        // A 500 status fails even with a success body, and that body is never parsed.
        assertFalse(httpError.handleResponse(context, reply(500, "{\"result\":\"0000\"}")));
        assertEquals(null, httpError.parsed);
        assertEquals(context.getString(R.string.text_toast_server_response_code_err),
                ShadowToast.getTextOfLatestToast());

        RecordingResponse broken = new RecordingResponse();
        // An exception with no status gives the connect-error toast and never reaches
        // handleFailure.
        HttpResult failed = reply(0, null);
        failed.setException(new IOException("connection refused"));
        assertFalse(broken.handleResponse(context, failed));
        assertEquals(null, broken.parsed);
        assertFalse(broken.failureHandled);
        assertEquals(context.getString(R.string.text_toast_connect_server_error),
                ShadowToast.getTextOfLatestToast());
    }
}
