package com.valdania.genuserclient;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.my.androidlib.services.UploadFileService;
import com.valdania.api.BaseRequest;
import com.valdania.api.model.SubAppUrls;
import com.valdania.api.request.TokenRequestBase;
import com.valdania.api.response.BaseResponse;
import com.valdania.genuserclient.api.ApiConfig;
import com.valdania.utilities.intent.RequestIds;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's MyApplication as a phone hosts it, named in robolectric.properties: every test starts
 * it as a fresh process would (Robolectric keeps the app's static state from one test to the
 * next, so the global state classes get back the values they had before the first start), and
 * the device's Wi-Fi is connected (Robolectric's own network has no type name).
 */
public class HostApplication extends MyApplication {

    /** The app's process-wide state. */
    private static final Class<?>[] GLOBAL_STATE = {AppState.class, ApiConfig.class, SubAppUrls.class,
            RequestIds.class, BaseRequest.class, BaseResponse.class, TokenRequestBase.class};
    private static Map<Field, Object> freshState;

    @Override
    public void onCreate() {
        if (freshState == null) {
            freshState = new HashMap<>();
            for (Class<?> type : GLOBAL_STATE) {
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        freshState.put(field, ReflectionHelpers.getStaticField(field));
                    }
                }
            }
        } else {
            for (Map.Entry<Field, Object> entry : freshState.entrySet()) {
                ReflectionHelpers.setStaticField(entry.getKey(), entry.getValue());
            }
        }
        // the upload service's result queues (a static map the screens register in) start empty too
        ReflectionHelpers.setStaticField(UploadFileService.class, "taskQueues", new HashMap<>());
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        super.onCreate();
    }
}
