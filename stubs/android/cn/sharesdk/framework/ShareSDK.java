// Stand-in for ShareSDK (not served): only the members this app calls. It shares nothing over the
// network.
package cn.sharesdk.framework;

import java.util.HashMap;

/** Keeps each platform's settings and hands out platforms by name. */
public class ShareSDK {
    private static final HashMap<String, HashMap<String, Object>> devInfos = new HashMap<String, HashMap<String, Object>>();

    public static void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
        devInfos.put(name, devInfo);
    }

    public static Platform getPlatform(String name) {
        return new Platform(name, devInfos.get(name));
    }
}
