// Stand-in for Google Mobile Ads (not served here): the rewarded video ad as the app holds it
// (MobileAds.getRewardedVideoAdInstance gives the one implementation, which never loads).
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    boolean isLoaded();

    void show();

    void loadAd(String adUnitId, AdRequest adRequest);

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void destroy(Context context);

    void pause(Context context);

    void resume(Context context);
}
