// Stand-in for the Mintegral SDK (com.mbridge.msdk), which the registry does not serve.
package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeSDK;

public class MBridgeSDKFactory {
    private static final MBridgeSDK SDK = new MBridgeSDK();

    private MBridgeSDKFactory() {}

    public static MBridgeSDK getMBridgeSDK() { return SDK; }
}
