/*
 * Holds the ad unit IDs of each ad format that AdManager chooses from, and that the tests name in
 * ads.nofill to make single units fail.
 */
package com.zalnotor.utils;

public class Constants {
    // Placeholder unit IDs, in priority order: the lower index wins.
    public static final String[] INTERSTITIAL_AD_UNIT_IDS = {
            "ca-app-pub-XXXXXXXXXXXXXXXX/1000000000",
            "ca-app-pub-XXXXXXXXXXXXXXXX/1000000001",
            "ca-app-pub-XXXXXXXXXXXXXXXX/1000000002"};
    public static final String[] NATIVE_EXPANDABLE_AD_UNIT_IDS = {
            "ca-app-pub-XXXXXXXXXXXXXXXX/2000000000",
            "ca-app-pub-XXXXXXXXXXXXXXXX/2000000001",
            "ca-app-pub-XXXXXXXXXXXXXXXX/2000000002"};
    /**
     * These banner units come into play only after every native unit has failed.
     */
    public static final String[] BANNER_AD_UNIT_IDS = {
            "ca-app-pub-XXXXXXXXXXXXXXXX/3000000000",
            "ca-app-pub-XXXXXXXXXXXXXXXX/3000000001"};
    public static final String[] REWARDED_VIDEO_AD_UNIT_IDS = {
            "ca-app-pub-XXXXXXXXXXXXXXXX/4000000000",
            "ca-app-pub-XXXXXXXXXXXXXXXX/4000000001"};
}
