/*
 * Converts an integer locale code to a java.util.Locale by looking the code up in the shared
 * VALUES table of code, language and country triples.
 */
package jp.co.ralmetro.navi.platform;

import java.util.Locale;

public final class LocaleCode {
    /**
     * The table has a fixed 13 slots, and toLocale reads every slot up to the first match, so the
     * slots must be filled before any lookup.
     */
    public static final LocaleCode[] VALUES = new LocaleCode[13];
    public final int code;
    public final String language;
    public final String country;

    public LocaleCode(int code, String language, String country) {
        this.code = code;
        this.language = language;
        this.country = country;
    }

    /**
     * Scans VALUES twice, once for the language and once for the country, and each scan stops at
     * the first entry whose code matches. With duplicate codes, both parts come from the first
     * such entry. If no entry matches, both parts keep their initial values. For example, an entry
     * (3, "ja", "JP") turns code 3 into Locale("ja", "JP").
     */
    public static Locale toLocale(int locale_code) {
        String language = "";
        String country = "";
        int i = 0;
        while (true) {
            LocaleCode[] localeCodeArr = VALUES;
            if (i < localeCodeArr.length) {
                LocaleCode localeCode = localeCodeArr[i];
                if (locale_code == localeCode.code) {
                    language = localeCode.language;
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        int i2 = 0;
        while (true) {
            LocaleCode[] localeCodeArr2 = VALUES;
            if (i2 < localeCodeArr2.length) {
                LocaleCode localeCode2 = localeCodeArr2[i2];
                if (locale_code == localeCode2.code) {
                    country = localeCode2.country;
                    break;
                }
                i2++;
            } else {
                break;
            }
        }
        return new Locale(language, country);
    }
}
