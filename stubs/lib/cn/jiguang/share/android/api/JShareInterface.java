/*
 * Stand-in for the JShare client's JShareInterface (share service, not to be had here): a share
 * is kept (the last platform and ShareParams, for tests to see) and reported complete to the
 * listener on the main thread. Nothing leaves the device. Own code.
 */
package cn.jiguang.share.android.api;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class JShareInterface {
    private static final int ACTION_SHARE = 9;
    private static volatile String lastPlatform;
    private static volatile ShareParams lastShareParams;

    public static void share(String platformName, ShareParams params, final PlatActionListener listener) {
        lastPlatform = platformName;
        lastShareParams = params;
        final Platform platform = new Platform(platformName);
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>()));
    }

    public static String getLastPlatform() {
        return lastPlatform;
    }

    public static ShareParams getLastShareParams() {
        return lastShareParams;
    }
}
