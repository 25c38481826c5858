/*
 * Supplies the map language, which is fixed to Japanese.
 */
package app.map;

import jp.co.ralmetro.navi.Language;

public abstract class LanguageHelper {
    public static Language getLanguage() {
        return Language.JAPANESE;
    }
}
