// Stand-in for the StartApp ad SDK, which no registry here serves: every ad request answers that
// there is no ad.
package com.startapp.sdk.adsbase;

import android.content.Context;

import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppAd extends Ad {
    public StartAppAd(Context context) {
    }

    public void loadAd(AdEventListener listener) {
        listener.onFailedToReceiveAd(this);
    }
}
