package com.melvevik.reference.androidkotlin;

/**
 * Sets the API range that goes with the purchase state: 0-30 premium, 0-25 otherwise.
 */
public class InAppConfig {

    public static void init() {
        AppInfo.MinMaxApiInfo range = AppInfo.Instance().new MinMaxApiInfo();
        range.MinApi = 0;
        range.MaxApi = AppInfo.Instance().getPremiumAppStatus() ? 30 : 25;
        AppInfo.Instance().setMinMaxApiInfo(range);
    }
}
