/*
 * Enumerates the supported content languages, each pairing a two-letter code with a display name,
 * and maps a stored code back to its constant.
 */
package com.belteza.localemanager.language;

public enum Language
{
    LANGUAGE_ENGLISH    ("EN", "English"),
    LANGUAGE_URDU       ("UR", "Urdu"),
    LANGUAGE_TRANSLITERATION     ("TR", "Transliteration"),
    LANGUAGE_ARABIC     ("AR", "Arabic"),

    LANGUAGE_HINDI      ("HI", "Hindi"),
    LANGUAGE_GUJARATI   ("GU", "Gujarati"),
    LANGUAGE_TAMIL      ("TA", "Tamil"),
    LANGUAGE_TELGU      ("TE", "Telgu"),
    LANGUAGE_BENGALI    ("BN", "Bengali");


    private String code;
    private String displayName;

    Language(String code, String displayName)
    {
        this.code = code;
        this.displayName = displayName;
    }

    /**
     * A case-sensitive linear scan; unknown codes return null, and a null code also returns null
     * because equals(null) is false.
     */
    public static Language fromCode(String code)
    {
        for (Language language : Language.values()) {
            if (language.code.equals(code)) {
                return language;
            }
        }
        return null;
    }

    public String getCode()
    {
        return code;
    }
}
