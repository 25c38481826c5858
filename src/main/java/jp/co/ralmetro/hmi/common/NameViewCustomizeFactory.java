/*
 * Builds a NameViewCustomize holding a text ratio, day and night body and style colors, and a name
 * style.
 */
package jp.co.ralmetro.hmi.common;

import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.DayNightColors;
import jp.co.ralmetro.navi.NameStyle;
import jp.co.ralmetro.navi.NameViewCustomize;

public abstract class NameViewCustomizeFactory {
    public static NameViewCustomize createNameViewCustomize(float textRatio, DayNightColors bodyColor, DayNightColors styleColor, NameStyle style){
        HmiLog.traceIn(textRatio, bodyColor, styleColor, style);

        NameViewCustomize namePaint = NameViewCustomize.create();
        // If create returns null, null is returned with no settings applied.
        if(namePaint != null){
            namePaint.setTextRatio(textRatio);
            namePaint.setBodyColor(bodyColor);
            namePaint.setStyleColor(styleColor);
            namePaint.setNameStyle(style);
        }

        HmiLog.traceOut(namePaint);
        return namePaint;
    }
}
