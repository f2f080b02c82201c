/*
 * Holds app-wide settings in one lazily created instance: a premium status flag and a min/max API
 * pair.
 */
package com.melvevik.reference.androidkotlin;

public class AppInfo {

    private AppInfo(){
    }

    private static AppInfo thisClass;

    public static AppInfo Instance(){

        if(thisClass == null){
            thisClass = new AppInfo();

        }
        return thisClass;
    }

    // global variable for holding premium app status
    private boolean  mIsPremiumApp = false;
    public void      setPremiumAppStatus(boolean isPremium) { mIsPremiumApp = isPremium; }
    public boolean getPremiumAppStatus() { return mIsPremiumApp; }

    /**
     * An inner, non-static class, so each new instance needs an enclosing one, as in
     * AppInfo.Instance().new MinMaxApiInfo(); both fields start at 0.
     */
    public class   MinMaxApiInfo {
        public int  MinApi;
        public int  MaxApi;
    }

    // global variable for holding the min and max api values
    private MinMaxApiInfo mMinMaxApiInfo = new MinMaxApiInfo();
    public void         setMinMaxApiInfo(MinMaxApiInfo MinMaxInfo) { mMinMaxApiInfo = MinMaxInfo; }
    public MinMaxApiInfo getMinMaxApiInfo() { return mMinMaxApiInfo; }
}
