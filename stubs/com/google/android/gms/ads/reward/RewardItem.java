// Stand-in for Google Mobile Ads (not served here): the reward passed to onRewarded. The stand-in
// ad never grants one.
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
