// Stand-in for ShareSDK (not served): only the members this app calls. It shares nothing over the
// network.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * A share target. share() only checks the request and reports to the listener at once: onComplete
 * when the platform has settings (not disabled) and the params have a title, onError otherwise.
 */
public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final HashMap<String, Object> devInfo;
    private PlatformActionListener listener;

    Platform(String name, HashMap<String, Object> devInfo) {
        this.name = name;
        this.devInfo = devInfo;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener == null) {
            return;
        }
        if (devInfo == null || "false".equals(devInfo.get("Enable"))) {
            listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " is not set up"));
        } else if (params.values.get("title") == null) {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException("no title to share"));
        } else {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>(params.values));
        }
    }

    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<String, Object>();

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setImageData(Bitmap imageData) {
            values.put("imageData", imageData);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }
    }
}
