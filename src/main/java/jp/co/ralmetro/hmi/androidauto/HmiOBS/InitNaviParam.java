/*
 * Holds the platform-supplied values for initialising navigation: app name, language,
 * authorization type, two authorization parameter lists and a voice media setting.
 * HmiOnboardService.start() copies all of them except the language into the native init options
 * and logs each authorization entry.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

import java.util.ArrayList;

public final class InitNaviParam {
    final String mAppName;
    final String mLanguage;
    final String mAuthorizationType;
    /**
     * The constructor stores both lists by reference. Later changes made by the creator therefore
     * show through the getters and in start().
     */
    final ArrayList<String> mAuthPara;
    final ArrayList<String> mAuthParaWithExpiration;
    /**
     * start() compares this with the exact string "EXTERNAL", and any other value selects internal
     * voice output. Because equals is called on it, a null value throws there.
     */
    final String mVoiceMediaSetting;

    public String getAppName() { return mAppName; }
    public String getLanguage() { return mLanguage; }
    public String getAuthorizationType() { return mAuthorizationType; }
    public ArrayList<String> getAuthPara() { return mAuthPara; }
    public ArrayList<String> getAuthParaWithExpiration() { return mAuthParaWithExpiration; }
    public String getVoiceMediaSetting() { return mVoiceMediaSetting; }

    public InitNaviParam(
            String mAppName,
            String mLanguage,
            String mAuthorizationType,
            ArrayList<String> mAuthPara,
            ArrayList<String> mAuthParaWithExpiration,
            String mVoiceMediaSetting) {

        this.mAppName = mAppName;
        this.mLanguage = mLanguage;
        this.mAuthorizationType = mAuthorizationType;
        this.mAuthPara = mAuthPara;
        this.mAuthParaWithExpiration = mAuthParaWithExpiration;
        this.mVoiceMediaSetting = mVoiceMediaSetting;
    }

    /**
     * Includes both authorization lists in full, so anything that logs this object prints them
     * too.
     */
    @Override
    public String toString() {
        return "InitNaviParam{"+
                "mAppName=" + mAppName + "," +
                "mLanguage=" + mLanguage + "," +
                "mAuthorizationType=" + mAuthorizationType + "," +
                "mAuthPara=" + mAuthPara + "," +
                "mAuthParaWithExpiration=" + mAuthParaWithExpiration + "," +
                "mVoiceMediaSetting=" + mVoiceMediaSetting +
                "}";
    }
}
