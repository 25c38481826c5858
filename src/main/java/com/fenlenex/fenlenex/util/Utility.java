package com.fenlenex.fenlenex.util;

import android.app.Application;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class Utility {

    private static HashMap<String, String> mCountryCode = new HashMap<>();

    static {
        mCountryCode.put("a","ARE"); //UAE
        mCountryCode.put("o","OMN"); //Oman
        mCountryCode.put("q","QAT"); //Qatar
        mCountryCode.put("k","KWT"); //Kuwait
        mCountryCode.put("s","SAU"); //Saudi
        mCountryCode.put("b","BHR"); //Bahrain
        mCountryCode.put("j","JOR"); //Jordan
        mCountryCode.put("l","LBN"); //Lebanon
    }

    private static String mLocale = "";
    private static String mTimeZone = "";
    private static final String CONTRACT_TYPE_FREE = "f";

    // =============================
    // 日付、時刻関係
    // =============================
    private static final String GB_FORMAT_TIME_ISO8601EX = "yyyy-MM-dd'T'HH:mm:ssXXX";

    /**
     *   タイムゾーン文字列からTimeZoneオブジェクトを返す
     *   @param      timezone    String タイムゾーン文字列
     *   @return     TimeZone    TimeZoneオブジェクト（取得できない場合はnull）
     */
    public static TimeZone getTimeZone(String timezone) {
        TimeZone ret = null;

        if(timezone != null && !timezone.isEmpty()){

            // タイムゾーン文字列からTimeZoneオブジェクトを取得
            try{
                // An unknown ID yields GMT, not an exception or null. null is returned only for
                // null or empty input.
                ret = TimeZone.getTimeZone(timezone);
            }catch (Exception e) {
            }
        }

        return ret;
    }

    /**
     *   指定されたTimeZoneでのISO 8601形式のDate Time文字列を返す
     *   @param      date       long     エポックミリ秒
     *   @param      timezone   TimeZone タイムゾーン（nullの場合はデフォルト）
     *   @return     string     指定されたタイムゾーンでの日付情報文字列
     */
    public static String formatTime(long date, TimeZone timezone) {
        String ret = null;
    	// A null zone means the device default.
    	if (timezone == null) {
    		timezone = TimeZone.getDefault();
    	}

        try{
            Date tmpDate = new Date(date);
            // A new formatter on each call, since SimpleDateFormat is not thread-safe. Locale.US
            // keeps digits ASCII. The zone offset is written out, so 0 in Asia/Tokyo gives
            // "1970-01-01T09:00:00+09:00", and UTC still gives a trailing "Z".
            SimpleDateFormat format = new SimpleDateFormat(GB_FORMAT_TIME_ISO8601EX, Locale.US);
            format.setTimeZone(timezone);
            ret = format.format(tmpDate);
        }catch(Exception e){
        }
        return ret;
    }

    /**
     *   文字列からIDを取得
     *   @param      application  Application Application
     *   @param      name         String     IDの取得対象となる文字列
     *   @param      defType      String     リソースファイルのdefType
     *   @return     int          int        IDの取得
     */
    public static int getResourceId(Application application, String name, String defType) {
        int resourceId = 0;
        try {
            Context context = application.getApplicationContext();
            resourceId  = context.getResources().getIdentifier(name, defType, context.getPackageName());

            // getIdentifier returns 0 when nothing matches. 0 is also returned after an exception,
            // so callers must treat 0 as not found.
            if (resourceId == 0) {
                Log4z.info(String.format("リソースID取得エラー [Context:%s][name:%s][defType%s]", context.toString(), name, defType));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log4z.info(String.format("リソースID取得エラー [name:%s][defType%s]", name, defType));
        }

        return resourceId;
    }


}
