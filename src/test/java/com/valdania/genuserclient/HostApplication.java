package com.valdania.genuserclient;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's MyApplication as a phone hosts it: the device's Wi-Fi is connected before the app
 * starts (Robolectric's own network has no type name). Named in robolectric.properties.
 */
public class HostApplication extends MyApplication {

    @Override
    public void onCreate() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        super.onCreate();
    }
}
