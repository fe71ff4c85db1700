// Stand-in (not the real SDK) for the Baidu location SDK, com.baidu.location: a device location service.
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener (device location service: not rebuilt).
 */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
