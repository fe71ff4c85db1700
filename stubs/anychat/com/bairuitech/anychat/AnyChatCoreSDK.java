// Stand-in (not the real SDK) for the AnyChat video SDK, com.bairuitech.anychat: a video service.
package com.bairuitech.anychat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AnyChat video SDK's core (video service: not rebuilt). No media flows: it
 * answers Connect, Login and EnterRoom through the base event callbacks on the main thread, in
 * that order, the way the SDK does once its server has answered, so a screen can connect, log in
 * and enter a room. The room it enters holds no other user, cameras are none, and SDK options
 * read 0 unless set.
 */
public class AnyChatCoreSDK {

    private static final Map<Integer, Integer> options = new HashMap<Integer, Integer>();
    private static final int SELF_USER_ID = 1;

    public static final CameraHelper mCameraHelper = new CameraHelper();
    public final SensorHelper mSensorHelper = new SensorHelper();
    public final VideoHelper mVideoHelper = new VideoHelper();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AnyChatBaseEvent baseEvent;
    private boolean connected;
    private boolean loggedIn;

    public static synchronized int GetSDKOptionInt(int option) {
        Integer value = options.get(option);
        return value == null ? 0 : value;
    }

    public static synchronized void SetSDKOptionInt(int option, int value) {
        options.put(option, value);
    }

    public void SetBaseEvent(AnyChatBaseEvent event) {
        baseEvent = event;
    }

    public void SetTransDataEvent(AnyChatTransDataEvent event) {
    }

    public void InitSDK(int osVersion, int flags) {
    }

    public void Connect(String serverAddress, int port) {
        connected = serverAddress != null && serverAddress.length() > 0 && port > 0;
        final boolean success = connected;
        post(new Runnable() {
            @Override
            public void run() {
                baseEvent.OnAnyChatConnectMessage(success);
            }
        });
    }

    public void Login(String userName, String password) {
        loggedIn = connected;
        final int errorCode = loggedIn ? 0 : 1;
        post(new Runnable() {
            @Override
            public void run() {
                baseEvent.OnAnyChatLoginMessage(SELF_USER_ID, errorCode);
            }
        });
    }

    public void EnterRoom(final int roomId, String password) {
        final int errorCode = loggedIn ? 0 : 1;
        post(new Runnable() {
            @Override
            public void run() {
                baseEvent.OnAnyChatEnterRoomMessage(roomId, errorCode);
            }
        });
    }

    public int[] GetOnlineUser() {
        return new int[0];
    }

    public String[] EnumVideoCapture() {
        return new String[0];
    }

    public void SelectVideoCapture(String captureName) {
    }

    public void UserCameraControl(int userId, int open) {
    }

    public void UserSpeakControl(int userId, int open) {
    }

    public void UserInfoControl(int userId, int infoType, int infoValue, int param, String text) {
    }

    public void LeaveRoom(int roomId) {
    }

    public void Logout() {
        loggedIn = false;
    }

    public void Release() {
        connected = false;
        loggedIn = false;
        baseEvent = null;
        handler.removeCallbacksAndMessages(null);
    }

    private void post(final Runnable callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (baseEvent != null) {
                    callback.run();
                }
            }
        });
    }

    /** The Java camera capture helper: no camera here. */
    public static class CameraHelper implements SurfaceHolder.Callback {

        public void SetContext(Context context) {
        }

        public int GetCameraNumber() {
            return 0;
        }

        public void SelectVideoCapture(int index) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    /** The orientation sensor helper: nothing to watch here. */
    public static class SensorHelper {

        public void InitSensor(Context context) {
        }

        public void DestroySensor() {
        }
    }

    /** The software video renderer: binds surfaces, draws nothing. */
    public static class VideoHelper {
        private int surfaces;

        public int bindVideo(SurfaceHolder holder) {
            return surfaces++;
        }

        public void SetVideoUser(int index, int userId) {
        }
    }
}
