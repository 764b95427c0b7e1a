// Stand-in for the StartApp ad SDK (an ad service that can't be had here): the called member
// only. It shows no ads.
package com.startapp.android.publish.adsCommon;

public class AutoInterstitialPreferences {
    public AutoInterstitialPreferences setActivitiesBetweenAds(int activities) {
        return this;
    }
}
