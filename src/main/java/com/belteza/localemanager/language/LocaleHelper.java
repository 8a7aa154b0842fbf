/*
 * Gathers static helpers for the app's language setting: it stores the chosen language code in
 * default shared preferences under "PREF_LANGUAGE", builds Contexts configured with the matching
 * Locale, lazily loads asset typefaces and picks one per language, and builds spanned text.
 * Typeface choice runs getCurrentLanguage, then Language.fromCode, then getTypefaceForLanguage,
 * whose per-language cache is shared process state. The search highlighters compare text only
 * after normalizeArabic but take every span offset from the unnormalized text. Several helpers
 * read UtilsApplication.getContext(), so that context must be available before they run.
 */
package com.belteza.localemanager.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import com.belteza.common.util.UtilsApplication;
import com.belteza.localemanager.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocaleHelper
{
    /**
     * Filled by getTypefaceForLanguage or cacheTypeface and never cleared; as a ConcurrentHashMap
     * it rejects a null key, so looking up a null Language throws NullPointerException.
     */
    private static final Map<Language, Typeface> typefaceCache = new ConcurrentHashMap<>();

    /**
     * Each font field stays null until its getter first loads it, then holds that face, or
     * Typeface.DEFAULT if loading failed, for the rest of the process.
     */
    private static Typeface nastaleeqTypeface;
    private static Typeface noorehudaTypeface;
    private static Typeface alQalamTypeface;
    private static Typeface alQalamMajeedTypeface;
    private static Typeface dinRegularTypeface;
    private static Typeface dinBoldTypeface;
    private static Typeface dinMediumTypeface;
    private static Typeface besmellahTypeface;
    private static Typeface openSansTypeface;
    private static Typeface openSansBoldTypeface;
    private static Typeface robotoLightTypeface;
    private static Typeface manzarNaskhTypeface;
    private static Typeface pdmsSaleemTypeface;

    /**
     * Uses whatever getCurrentTypeface picks for the saved language, e.g. the Nastaleeq face for
     * Urdu and Typeface.DEFAULT for English.
     */
    public static void applyQuranTypeface(TextView textView)
    {
        textView.setTypeface(getCurrentTypeface());
    }


    public static Typeface getTypefaceForLanguage(Language language)
    {
        // The branch below runs once per language; e.g. the first Hindi lookup stores
        // Typeface.DEFAULT and every later one reuses it.
        Typeface typeface = typefaceCache.get(language);
        if (typeface == null) {
            if (language == Language.LANGUAGE_URDU) {
                typeface = getNastaleeqTypeface();
            } else if (language == Language.LANGUAGE_ARABIC) {
                typeface = getAlQalamMajeedTypeface();
            } else {
                typeface = Typeface.DEFAULT;
            }
            cacheTypeface(language, typeface);
        }
        return typeface;
    }


    /**
     * Overwrites any existing entry, so a caller can replace the face getTypefaceForLanguage would
     * otherwise pick.
     */
    public static void cacheTypeface(Language language, Typeface typeface)
    {
        typefaceCache.put(language, typeface);
    }

    /**
     * Because the fallback is non-null, the lazy getters store it and never retry the file, so a
     * missing asset leaves that face at the default.
     */
    public static Typeface loadTypeface(String fileName)
    {
        try {
            return Typeface.createFromAsset(UtilsApplication.getContext().getAssets(), fileName);
        } catch (Exception e) {
            // Fallback to default typeface if the specified typeface cannot be loaded
            return Typeface.DEFAULT;
        }
    }

    public static void applyFontToMenuItem(MenuItem menuItem)
    {
        Typeface typeface = getCurrentTypeface();
        SpannableString newTitle = new SpannableString(menuItem.getTitle());
        TypefaceSpan typefaceSpan = new TypefaceSpan(typeface);
        // SPAN_INCLUSIVE_INCLUSIVE makes text later inserted at either edge of the title take the
        // face too.
        newTitle.setSpan(typefaceSpan, 0, newTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(newTitle);
    }


    public static SpannableStringBuilder applyQuoteTypeface(String title, Typeface fontType)
    {
        // Quoted segments open with two U+2019 marks and close with two U+2018 marks; the markers
        // stay inside the span.
        String quotesBefore = "\u2019\u2019";
        String quotesAfter = "\u2018\u2018";

        // Literal backslash-n pairs become real newlines first, and the builder is made from this
        // converted text, so matcher offsets line up with it.
        String realText = title.replace("\\n","\n");

        SpannableStringBuilder builder = applyLigatureSpans(realText);

        // The lazy group makes each marker pair its own match, so two quoted segments give two
        // spans rather than one covering the text between; '.' stops at line breaks, so a segment
        // spanning a newline is not matched.
        Pattern pattern = Pattern.compile(quotesBefore+"(.*?)"+quotesAfter);
        Matcher matcher = pattern.matcher(realText);

        while (matcher.find()) {
            TypefaceSpan spanType = new TypefaceSpan(fontType);
            builder.setSpan(spanType, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * true selects highlightWords, which keeps the shortest run of tokens ending at each match;
     * false selects highlightPhrase, which scans word runs left to right from the previous match.
     */
    public static SpannableStringBuilder highlightByMode(String text, String patn, SpannableStringBuilder str, boolean wordsPhrase, Object... spans)
    {
        if (wordsPhrase) {
            return LocaleHelper.highlightWords(text, patn, str, spans);
        } else {
            return LocaleHelper.highlightPhrase(text, patn, str, spans);
        }
    }

    public static SpannableStringBuilder highlightPattern(String text, String patternStr,
                                                          SpannableStringBuilder str,
                                                          boolean tashkeel, Object... spans)
    {
        // patternStr is compiled as a regular expression, unescaped and not normalized; with
        // tashkeel set, \S* on both sides widens each match to its whole non-whitespace run, e.g.
        // "ab" in "xaby z" spans "xaby".
        String pattern = tashkeel ? "\\S*" + patternStr + "\\S*" : patternStr;

        Pattern pat = Pattern.compile(pattern);
        Matcher matcher = pat.matcher(text);

        while (matcher.find()) {
            for (Object span : spans) {
                str.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return str;
    }

    public static SpannableStringBuilder highlightWords(String text, String patn, SpannableStringBuilder str, Object... spans)
    {
        patn = normalizeArabic(patn);

        // Each find yields a non-whitespace run, or an empty match standing for one whitespace
        // character, plus a final empty match at the end: "ab cd" gives "ab", "", "cd", "".
        Pattern pattern = Pattern.compile("\\S*(.*?)\\S*");
        Matcher matcher = pattern.matcher(text);
        List<String> stringList = new ArrayList<>();

        while (matcher.find()) {
            stringList.add(matcher.group());
        }

        String substr = "";
        int endIndex = 0;
        int i = 0;

        // substr holds the tokens since the last match with each empty token counted as one space,
        // so its length matches the distance covered in text.
        while (i < stringList.size()) {
            String value = stringList.get(i);
            substr += (TextUtils.isEmpty(value) ? " " : value); //add a space to create string;
            if (normalizeArabic(substr).contains(patn)) {
                // endIndex advances only here, by everything consumed since the previous match, so
                // it is the text offset just past token i.
                endIndex += substr.length();
                substr = "";
                // Walking back from token i finds the shortest run of whole tokens ending there
                // that still holds patn; in "ab cd ef", patn "b c" stops the forward pass at "ab
                // cd" (endIndex 5) and the walk back keeps all of it, span 0 to 5, while patn "c"
                // gives 3 to 5.
                for (int j = i; j >= 0; j--) {
                    value = stringList.get(j);
                    substr = (TextUtils.isEmpty(value) ? " " : value) + substr;
                    if (normalizeArabic(substr).contains(patn)) {
                        int startIndex = endIndex - substr.length();
                        for (Object span : spans) {
                            str.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        substr = "";
                        break;
                    }
                }
            }
            i++;
        }
        return str;
    }


    public static SpannableStringBuilder highlightPhrase(String text, String patn, SpannableStringBuilder str, Object... spans)
    {
        patn = normalizeArabic(patn);
        int startIndex = 0;
        // endIndex -1 means no run from startIndex holds patn; empty text skips the scan and
        // returns str unchanged.
        int endIndex = -1;

        while (startIndex != -1) {
            // Grows a run of whole words from startIndex until it holds patn; endIndex is its end.
            for (int i = startIndex; i < text.length(); ) {
                String subStr = text.substring(startIndex, text.indexOf(' ', i) > -1 ? text.indexOf(' ', i) : text.length());
                if (normalizeArabic(subStr).contains(patn)) {
                    endIndex = startIndex + subStr.length();
                    break;
                } else {
                    i = startIndex + subStr.length() + 1;
                    endIndex = -1;
                }
            }

            // For "ab cd ef" and patn "d e" the scan grows "ab", "ab cd", "ab cd ef" (endIndex 8);
            // trimming tests "ef", then "cd ef", so the span is 3 to 8 and the search stops
            // because 9 is past the end.
            if (endIndex > -1) {
                String subString;
                // Then drops whole words from its front while the rest still holds patn.
                for (int i = text.lastIndexOf(' ', endIndex - 1); ; i = text.lastIndexOf(' ', i - 1)) {
                    // When no space lies inside the run, lastIndexOf gives an index below
                    // startIndex or -1 and the whole run is tested, which holds patn, so this loop
                    // always ends.
                    int from = i >= startIndex ? i + 1 : startIndex;
                    subString = text.substring(from, endIndex);
                    if (normalizeArabic(subString).contains(patn)) {
                        startIndex = from;
                        break;
                    }
                }
                for (Object span : spans) {
                    str.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // The loop ends when the match reaches the end of the text; otherwise the search
                // resumes just after it.
                startIndex = endIndex + 1 >= text.length() ? -1 : endIndex + 1;
            } else {
                return str;
            }
        }
        return str;
    }


    // Strips Arabic diacritics and marks and unifies letter variants so texts can be compared.
    public static String normalizeArabic(String word)
    {
        // The result can be shorter than word, so it serves only containment tests and never
        // supplies offsets.
        word = word.replaceAll("\u0610", "");
        word = word.replaceAll("\u0611", "");
        word = word.replaceAll("\u0612", "");
        word = word.replaceAll("\u0613", "");
        word = word.replaceAll("\u0614", "");
        word = word.replaceAll("\ufddf", "");
        word = word.replaceAll("\ufde0", "");
        word = word.replaceAll("\ufde1", "");
        word = word.replaceAll("\ufde2", "");
        word = word.replaceAll("\ufddd", "");
        word = word.replaceAll("\ufdde", "");
        word = word.replaceAll("\ufddb", "");
        word = word.replaceAll("\ufddc", "");
        word = word.replaceAll("\ufdeb", "");
        word = word.replaceAll("\ufdec", "");
        word = word.replaceAll("\ufde3", "");
        word = word.replaceAll("\ufde4", "");
        word = word.replaceAll("\ufde7", "");
        word = word.replaceAll("\ufde8", "");
        word = word.replaceAll("\u0615", "");
        word = word.replaceAll("\u0616", "");
        word = word.replaceAll("\u0617", "");
        word = word.replaceAll("\u0618", "");
        word = word.replaceAll("\u0619", "");
        word = word.replaceAll("\u061a", "");
        word = word.replaceAll("\u06d6", "");
        word = word.replaceAll("\u06d7", "");
        word = word.replaceAll("\u06d8", "");
        word = word.replaceAll("\u06d9", "");
        word = word.replaceAll("\u06da", "");
        word = word.replaceAll("\u06db", "");
        word = word.replaceAll("\u06dc", "");
        word = word.replaceAll("\u06dd", "");
        word = word.replaceAll("\u06de", "");
        word = word.replaceAll("\u06df", "");
        word = word.replaceAll("\u06e0", "");
        word = word.replaceAll("\u06e1", "");
        word = word.replaceAll("\u06e2", "");
        word = word.replaceAll("\u06e3", "");
        word = word.replaceAll("\u06e4", "");
        word = word.replaceAll("\u06e5", "");
        word = word.replaceAll("\u06e6", "");
        word = word.replaceAll("\u06e7", "");
        word = word.replaceAll("\u06e8", "");
        word = word.replaceAll("\u06e9", "");
        word = word.replaceAll("\u06ea", "");
        word = word.replaceAll("\u06eb", "");
        word = word.replaceAll("\u06ec", "");
        word = word.replaceAll("\u06ed", "");
        word = word.replaceAll("\u0640", "");
        word = word.replaceAll("\u064b", "");
        word = word.replaceAll("\u064c", "");
        word = word.replaceAll("\u064d", "");
        word = word.replaceAll("\u064e", "");
        word = word.replaceAll("\u064f", "");
        word = word.replaceAll("\u0650", "");
        word = word.replaceAll("\u0651", "");
        word = word.replaceAll("\u0652", "");
        word = word.replaceAll("\u0653", "");
        word = word.replaceAll("\u0654", "");
        word = word.replaceAll("\u0655", "");
        word = word.replaceAll("\u0656", "");
        word = word.replaceAll("\u0657", "");
        word = word.replaceAll("\u0658", "");
        word = word.replaceAll("\u0659", "");
        word = word.replaceAll("\u065a", "");
        word = word.replaceAll("\u065b", "");
        word = word.replaceAll("\u065c", "");
        word = word.replaceAll("\u065d", "");
        word = word.replaceAll("\u065e", "");
        word = word.replaceAll("\u065f", "");
        word = word.replaceAll("\u0670", "");
        word = word.replaceAll("\u064a", "\u06cc");
        word = word.replaceAll("\u0622", "\u0627");
        word = word.replaceAll("\u0623", "\u0627");
        word = word.replaceAll("\u0625", "\u0627");
        return word;
    }

    public static String replaceDigits(Context context, String number)
    {
        StringBuilder finalNumber = new StringBuilder();
        // The array comes from the context's resources, so the replacement glyphs follow its
        // locale; it needs at least ten entries, since the digit's value is the index.
        String[] numbers = context.getResources().getStringArray(R.array.numbers);

        for (int i = 0; i < number.length(); i++) {
            String digit = number.substring(i, i + 1);
            // isDigitsOnly and parseInt both accept any Unicode decimal digit, so
            // already-localized digits are mapped too; other characters pass through, e.g. "-12"
            // becomes "-", numbers[1], numbers[2].
            if (TextUtils.isDigitsOnly(digit)) {
                int pos = Integer.parseInt(digit);
                digit = numbers[pos];
            }
            finalNumber.append(digit);
        }
        return finalNumber.toString();
    }

    public static String localizeNumber(Context context, int number)
    {
        // String.valueOf keeps a leading minus sign, which replaceDigits copies unchanged.
        return replaceDigits(context, String.valueOf(number));
    }

    public static SpannableStringBuilder applyLigatureSpans(String str)
    {
        // Built from str itself, so offsets found in str apply directly.
        SpannableStringBuilder spannableStr = new SpannableStringBuilder(str);

        List<String> strList = new ArrayList<>();
        strList.add("\u0635\u0644\u06cc \u0627\u0644\u0644\u06c1 \u0639\u0644\u06cc\u06c1 \u0648\u0633\u0644\u0645");
        // The last of the next four entries is a prefix of the other three; as each entry is
        // searched on its own, a longer phrase also gets the shorter one's span over its start, in
        // the same face.
        strList.add("\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u0639\u0646\u06c1\u0645\u0627");
        strList.add("\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u0639\u0646\u06c1\u0645");
        strList.add("\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u0639\u0646\u06c1\u0627");
        strList.add("\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u0639\u0646\u06c1");
        strList.add("\u0631\u062d\u0645\u062a \u0627\u0644\u0644\u06c1 \u0639\u0644\u06cc\u06c1");
        strList.add("\u0639\u0644\u06cc\u06c1 \u0627\u0644\u0633\u0644\u0627\u0645");
        strList.add("\u0639\u0644\u06cc\u06c1\u0645 \u0627\u0644\u0633\u0644\u0627\u0645");
        strList.add("\ufdfa");
        strList.add("\ufddf");
        strList.add("\ufde0");
        strList.add("\ufde1");
        strList.add("\ufde2");
        strList.add("\ufddd");
        strList.add("\ufdde");
        strList.add("\ufddb");
        strList.add("\ufddc");
        strList.add("\ufdeb");
        strList.add("\ufdec");
        strList.add("\ufde3");
        strList.add("\ufde4");
        strList.add("\ufde7");
        strList.add("\ufde8");

        for (String subStr : strList) {
            int start = str.indexOf(subStr);
            while (start >= 0) {
                int end = start + subStr.length();
                // A new span per occurrence, because setting the same span object again would move
                // it instead of adding one; indexOf resumes at end, so occurrences of one entry
                // never overlap.
                TypefaceSpan typeSpan = new TypefaceSpan(getNastaleeqTypeface());
                spannableStr.setSpan(typeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = str.indexOf(subStr, end);
            }
        }
        return spannableStr;
    }


    public static String getSavedLanguage(Context context)
    {
        // Same key and default as getCurrentLanguage but read through the caller's context; the
        // default string resolves in that context's locale.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("PREF_LANGUAGE", context.getString(R.string.languageDefault));
    }

    public static void saveLanguage(String language)
    {
        // commit writes synchronously, so a read right after this call sees the new code; its
        // success result is ignored.
        PreferenceManager.getDefaultSharedPreferences(UtilsApplication.getContext()).edit().putString("PREF_LANGUAGE", language).commit();
    }

    public static String getCurrentLanguage()
    {
        return PreferenceManager.getDefaultSharedPreferences(UtilsApplication.getContext()).getString("PREF_LANGUAGE", UtilsApplication.getContext().getString(R.string.languageDefault));
    }

    public static Context createLocalizedContext(Context baseContext, String language)
    {
        String country = "";
        // Only the transliteration code is rewritten, to English with country IN; any other code
        // becomes a language with no country, e.g. "UR" gives Locale("UR", ""), which Locale
        // lowercases to "ur". language must not be null.
        if (language.equals(Language.LANGUAGE_TRANSLITERATION.getCode())) {
            language = Language.LANGUAGE_ENGLISH.getCode();
            country = "IN";
        }

        return applyLocale(baseContext, language, country);
    }

    private static Context applyLocale(Context baseContext, String language, String country)
    {
        // Locale.setDefault changes the default for the whole process, so formatting elsewhere
        // follows this language too.
        Locale locale = new Locale(language, country);
        Resources resources = baseContext.getResources();
        Configuration configuration = resources.getConfiguration();

        // Set the default locale before creating the context
        Locale.setDefault(locale);

        // API 24 and up returns a new context built from the edited configuration; below that the
        // base resources are updated in place and base itself is returned, so callers should use
        // the return value either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // For API level 24 and above
            LocaleList localeList = new LocaleList(locale);
            configuration.setLocales(localeList);
            return baseContext.createConfigurationContext(configuration);
        } else {
            // For API level 23 and below
            configuration.setLocale(locale);
            baseContext.getResources().updateConfiguration(configuration, baseContext.getResources().getDisplayMetrics());
            return baseContext;
        }
    }


    public static Context wrapWithSavedLanguage(Context base)
    {
        String currentLanguage = LocaleHelper.getSavedLanguage(base);
        return LocaleHelper.createLocalizedContext(base, currentLanguage);
    }

    /**
     * Each font getter follows this pattern: load from the assets folder on first call, then
     * return the stored face.
     */
    public static Typeface getNastaleeqTypeface()
    {
        if (nastaleeqTypeface == null) {
            nastaleeqTypeface = loadTypeface("fonts/jameelnoorinastaleeq.ttf");
        }
        return nastaleeqTypeface;
    }

    public static Typeface getNoorehudaTypeface()
    {
        if (noorehudaTypeface == null) {
            noorehudaTypeface = loadTypeface("quranfonts/noorehuda.ttf");
        }
        return noorehudaTypeface;
    }

    public static Typeface getAlQalamTypeface()
    {
        if (alQalamTypeface == null) {
            alQalamTypeface = loadTypeface("quranfonts/AlQalamQuran.ttf");
        }
        return alQalamTypeface;
    }

    public static Typeface getAlQalamMajeedTypeface()
    {
        if (alQalamMajeedTypeface == null) {
            alQalamMajeedTypeface = loadTypeface("quranfonts/AlQalamQuranMajeed2.ttf");
        }
        return alQalamMajeedTypeface;
    }

    public static Typeface getPdmsSaleemTypeface()
    {
        if (pdmsSaleemTypeface == null) {
            pdmsSaleemTypeface = loadTypeface("quranfonts/PDMSSaleemQuranFont.ttf");
        }
        return pdmsSaleemTypeface;
    }


    public static Typeface getManzarNaskhTypeface()
    {
        if (manzarNaskhTypeface == null) {
            manzarNaskhTypeface = loadTypeface("quranfonts/ManzarIndianNaskh.ttf");
        }
        return manzarNaskhTypeface;
    }

    public static Typeface getBesmellahTypeface()
    {
        if (besmellahTypeface == null) {
            besmellahTypeface = loadTypeface("fonts/Besmellah_2.ttf");
        }
        return besmellahTypeface;
    }


    public static Typeface getDinRegularTypeface()
    {
        if (dinRegularTypeface == null) {
            dinRegularTypeface = loadTypeface("fonts/DINRegular.ttf");
        }
        return dinRegularTypeface;
    }

    public static Typeface getDinBoldTypeface()
    {
        if (dinBoldTypeface == null) {
            dinBoldTypeface = loadTypeface("fonts/DINBold.ttf");
        }
        return dinBoldTypeface;
    }

    public static Typeface getDinMediumTypeface()
    {
        if (dinMediumTypeface == null) {
            dinMediumTypeface = loadTypeface("fonts/DINMedium.ttf");
        }
        return dinMediumTypeface;
    }

    public static Typeface getOpenSansTypeface()
    {
        if (openSansTypeface == null) {
            openSansTypeface = loadTypeface("fonts/OpenSans-Regular.ttf");
        }
        return openSansTypeface;
    }

    public static Typeface getOpenSansBoldTypeface()
    {
        if (openSansBoldTypeface == null) {
            openSansBoldTypeface = loadTypeface("fonts/OpenSans-Bold.ttf");
        }
        return openSansBoldTypeface;
    }

    public static Typeface getRobotoLightTypeface()
    {
        if (robotoLightTypeface == null) {
            robotoLightTypeface = loadTypeface("fonts/Roboto-Light.ttf");
        }
        return robotoLightTypeface;
    }

    public static Typeface getCurrentTypeface()
    {
        // A saved code with no Language constant makes fromCode return null, which the cache
        // lookup rejects with NullPointerException; known codes other than UR and AR give
        // Typeface.DEFAULT.
        Language currentLanguage = Language.fromCode(getCurrentLanguage());
        return getTypefaceForLanguage(currentLanguage);
    }

}
