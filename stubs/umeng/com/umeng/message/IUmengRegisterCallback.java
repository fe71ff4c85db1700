// Stand-in (not the real SDK) for the Umeng push SDK, com.umeng.message: a push service.
package com.umeng.message;

/**
 * Stand-in for the Umeng push SDK's registration callback (push service: not rebuilt).
 */
public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
