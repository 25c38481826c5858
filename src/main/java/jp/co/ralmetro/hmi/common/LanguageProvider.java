/*
 * Always reports Japanese as the language, and the class keeps no state.
 */
package jp.co.ralmetro.hmi.common;

import jp.co.ralmetro.navi.Language;

abstract public class LanguageProvider {

    public LanguageProvider(){
    }

    public static Language getLanguage(){
        return Language.JAPANESE;
    }

}
