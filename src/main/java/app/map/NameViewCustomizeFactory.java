/*
 * Builds a name-label style from a text ratio, day/night body and style colors, and a name style.
 * If the library's create call returns null, no setters run and null is returned after the trace
 * log.
 */
package app.map;

import app.log.Logger;
import jp.co.ralmetro.navi.DayNightColors;
import jp.co.ralmetro.navi.NameStyle;
import jp.co.ralmetro.navi.NameViewCustomize;

public abstract class NameViewCustomizeFactory {
    public static NameViewCustomize createNameViewCustomize(float textRatio, DayNightColors bodyColor, DayNightColors styleColor, NameStyle nameStyle) {
        Logger.traceIn(textRatio, bodyColor, styleColor, nameStyle);
        NameViewCustomize ncv = NameViewCustomize.create();
        if(ncv != null) {
            ncv.setTextRatio(textRatio);
            ncv.setBodyColor(bodyColor);
            ncv.setStyleColor(styleColor);
            ncv.setNameStyle(nameStyle);
        }
        Logger.traceOut(ncv);
        return ncv;
    }
}
