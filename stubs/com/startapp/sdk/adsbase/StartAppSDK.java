// Stand-in for the StartApp ad SDK, which no registry here serves: set-up calls that do nothing.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }

    public static void setTestAdsEnabled(boolean enabled) {
    }

    public static void setUserConsent(Context context, String type, long timestamp, boolean enabled) {
    }
}
