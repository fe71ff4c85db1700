/*
 * Holds process-wide API settings in static fields. init reads localized labels from resources,
 * derives the server URLs from UrlConfig, and installs defaults on BaseRequest and BaseResponse.
 * setToken keeps the session token in step with TokenRequestBase. The label helpers map the
 * server's integer codes to text and return null until init has run, so init must be called first.
 */
package com.valdania.genuserclient.api;

import android.content.Context;
import android.content.res.Resources;

import com.valdania.api.BaseRequest;
import com.valdania.api.UrlConfig;
import com.valdania.api.request.TokenRequestBase;
import com.valdania.api.response.BaseResponse;
import com.valdania.genuserclient.R;

public final class ApiConfig {

    /**
     * baseUrl and BASE_URL hold the same value. Both, like the two endpoint URLs below, are fixed
     * when init runs and do not follow later changes to UrlConfig unless init is called again.
     */
    public static String baseUrl;
    public static String BASE_URL;
    public static String uploadUrl;
    public static String srsUrl;

    private static String token;
    private static String userKey;
    
    private static String manLabel;
    private static String womanLabel;
    private static String unknownLabel;
    
    private static String morningLabel;
    private static String afternoonLabel;
    private static String nightLabel;

    public static void init(Context context) {
        Resources res = context.getResources();
        manLabel = res.getString(R.string.info_man);
        womanLabel = res.getString(R.string.info_woman);
        unknownLabel = res.getString(R.string.info_unkown);
        
        morningLabel = res.getString(R.string.info_morning);
        afternoonLabel = res.getString(R.string.info_afternoon);
        nightLabel = res.getString(R.string.info_night);
        
        // Every request without a base URL of its own goes to the configured server.
        baseUrl = UrlConfig.baseUrl;
        BASE_URL = baseUrl;
        BaseRequest.setDefaultBaseUrl(baseUrl);

        uploadUrl = baseUrl + "/uploadAttachment.htm";
        srsUrl = baseUrl + "/getOrderSRSUrl.htm";
        
        // 使用默认错误提示
        BaseResponse.setErrorResId(R.string.text_toast_connect_server_error);
        BaseResponse.setHttpErrorResId(R.string.text_toast_server_response_code_err);
    }

    /**
     * Stores the token for getToken and also passes it to TokenRequestBase.setGlobalToken, so both
     * copies always change together.
     */
    public static void setToken(String token) {
        ApiConfig.token = token;
        TokenRequestBase.setGlobalToken(token);
    }

    public static String getToken() {
        return token;
    }

    public static String getUserKey() {
        return userKey;
    }
    
    /**
     * Maps 0 to the woman label and 1 to the man label; any other value, such as -99 or 2, gives
     * the unknown label.
     */
    public static String sexLabel(int value) {
        String label;
        switch (value) {
        case 0:
            label = womanLabel;
            break;
            
        case 1:
            label = manLabel;
            break;
            
        default:
            label = unknownLabel;
            break;
        }
        
        return label;
    }
    
    /**
     * Reverses sexLabel only for the man label: an exact match gives 1, every other string, the
     * unknown label included, gives 0, and a null label throws NullPointerException.
     */
    public static int sexCode(String label) {
        return label.equals(manLabel) ? 1 : 0;
    }
    
    /**
     * 0 gives the morning label, 1 the afternoon label, and every other value, for example 2 or
     * -1, falls through to the night label.
     */
    public static String timeOfDayLabel(int value) {
        String text;
        
        switch (value) {
        case 0:
            text = morningLabel;
            break;
            
        case 1:
            text = afternoonLabel;
            break;
            
        default:
            text = nightLabel;
            break;
        }
        
        return text;
    }

}
