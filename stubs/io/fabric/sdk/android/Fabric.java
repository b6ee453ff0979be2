package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the crash-reporting SDK's entry point: it accepts the kits and reports nowhere.
 */
public class Fabric {

    /**
     * Ignores its arguments, whereas the real call starts each kit.
     */
    public static void with(Context context, Object... kits) {
    }
}
