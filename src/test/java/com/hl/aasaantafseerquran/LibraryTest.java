/*
 * Exercises library code under Robolectric: LocaleHelper's normalisation, highlighting, digit
 * localising, quote typefaces and localized contexts; UtilsApplication's cropping, colour parsing
 * and fading starts; and PageCurlRenderer's layout, point mapping and drawable order. Highlighting
 * is observed through Ranges, which logs each setSpan range, against expectations computed by
 * spans from the first occurrence of each piece. The renderer gets a GL10 proxy that returns null
 * for every call, so only its own arithmetic and callbacks are checked.
 */
package com.hl.aasaantafseerquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.view.View;

import com.belteza.common.util.UtilsApplication;
import com.belteza.localemanager.language.LocaleHelper;
import com.belteza.localemanager.language.TypefaceSpan;
import com.belteza.pdfviewer.ui.views.pagecurl.GlDrawable;
import com.belteza.pdfviewer.ui.views.pagecurl.PageCurlRenderer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

public class LibraryTest extends AppTestBase {

    /**
     * Carries diacritics, the same word twice with different endings and a comma, so every match
     * has to be mapped back across the marks.
     */
    private static final String AYAT = "بِسْمِ اللَّهِ الرَّحْمَٰنِ الرَّحِيمِ، اللَّهُ أَكْبَرُ";

    // ---- LocaleHelper ----

    /** A search match is found without diacritics and highlighted on the original text. */
    @Test
    public void localeHelperHighlightsMatchesInOriginalText() {
        // Diacritics go, Arabic yeh becomes Farsi yeh and hamza alefs plain alef.
        assertEquals("بسم الله الرحمن الرح\u06ccم، الله اكبر", LocaleHelper.normalizeArabic(AYAT));
        // One plain Object serves as the span for every match; the Ranges log, not the builder,
        // shows each range it was set on.
        Object span = new Object();
        // The unmarked query finds both marked forms, at their positions in the original text.
        assertEquals(spans(AYAT, "اللَّهِ", "اللَّهُ"),
                ((Ranges) LocaleHelper.highlightWords(AYAT, "الله", new Ranges(AYAT), span)).ranges.toString());
        // With true the two-word query gives one range that reaches the end of the second word,
        // comma included.
        assertEquals(spans(AYAT, "الرَّحْمَٰنِ الرَّحِيمِ،"),
                ((Ranges) LocaleHelper.highlightByMode(AYAT, "الرحمن الرحيم", new Ranges(AYAT), true, span)).ranges.toString());

        // With false the result equals highlightWords for the same single word.
        assertEquals(spans(AYAT, "اللَّهِ", "اللَّهُ"),
                ((Ranges) LocaleHelper.highlightByMode(AYAT, "الله", new Ranges(AYAT), false, span)).ranges.toString());
        assertEquals(spans(AYAT, "الرَّحْمَٰنِ الرَّحِيمِ،"),
                ((Ranges) LocaleHelper.highlightPhrase(AYAT, "الرحمن الرحيم", new Ranges(AYAT), span)).ranges.toString());
        // No match means no setSpan call, so the log stays empty.
        assertEquals("", ((Ranges) LocaleHelper.highlightPhrase(AYAT, "کتاب", new Ranges(AYAT), span)).ranges.toString());

        String translation = "کتابِ ہدایت اور کتابیں";
        // With true each word containing the pattern is marked whole: [0,5) and [16,22), taking in
        // the kasra and the plural ending.
        assertEquals(spans(translation, "کتابِ", "کتابیں"),
                ((Ranges) LocaleHelper.highlightPattern(translation, "کتاب", new Ranges(translation), true, span)).ranges.toString());
        // With false only the four pattern characters are marked: 0 to 4, and 16 to 20, after the
        // five-letter word, "اور" and three spaces.
        assertEquals("[0,4) [16,20)",
                ((Ranges) LocaleHelper.highlightPattern(translation, "کتاب", new Ranges(translation), false, span)).ranges.toString());
        assertEquals("۱۲۰۹", LocaleHelper.localizeNumber(app(), 1209));
        // The minus sign of -42 stays in front while each digit is converted.
        assertEquals("-۴۲", LocaleHelper.localizeNumber(app(), -42));
    }

    @Test
    public void quoteTypefaceSpansQuotedRunsAndLigatures() {
        // MONOSPACE only has to differ from the Nastaleeq typeface, so a span's kind can be read
        // from the typeface it sets.
        Typeface quote = Typeface.MONOSPACE;
        String ligature = "\u0635\u0644\u06cc \u0627\u0644\u0644\u06c1 \u0639\u0644\u06cc\u06c1 \u0648\u0633\u0644\u0645";
        // The text holds a backslash followed by n, which applyQuoteTypeface turns into a real
        // line break, as the next assertion checks.
        String text = "’’اول‘‘ نبی " + ligature + "\\nپھر ’’دوم‘‘ اور ﷺﷺ";
        SpannableStringBuilder built = LocaleHelper.applyQuoteTypeface(text, quote);
        String shown = built.toString();
        assertEquals(text.replace("\\n", "\n"), shown);
        StringBuilder quoted = new StringBuilder(), ligatures = new StringBuilder();
        TextPaint paint = new TextPaint();
        for (TypefaceSpan span : built.getSpans(0, built.length(), TypefaceSpan.class)) {
            // TypefaceSpan has no getter, so its typeface is read by applying it to a fresh paint.
            span.updateDrawState(paint);
            String covered = shown.substring(built.getSpanStart(span), built.getSpanEnd(span));
            (paint.getTypeface() == quote ? quoted : ligatures).append('[').append(covered).append(']');
            // Every non-quote span must use the very instance getNastaleeqTypeface returns.
            if (paint.getTypeface() != quote) assertSame(LocaleHelper.getNastaleeqTypeface(), paint.getTypeface());
        }
        // Quoted runs are covered together with their quote marks.
        assertEquals("[’’اول‘‘][’’دوم‘‘]", quoted.toString());
        // The phrase gets one span, while the two adjacent ﷺ characters get a span each.
        assertEquals("[" + ligature + "][ﷺ][ﷺ]", ligatures.toString());
    }

    @Test
    public void localizedContextTakesTheLanguagesLocaleAndDirection() {
        // The default locale is saved and restored in finally so that this test cannot change the
        // locale seen by later ones.
        Locale before = Locale.getDefault();
        try {
            Context transliteration = LocaleHelper.createLocalizedContext(app(), "TR");
            assertEquals(new Locale("en", "IN"), transliteration.getResources().getConfiguration().getLocales().get(0));
            Context urdu = LocaleHelper.createLocalizedContext(app(), "UR");
            assertEquals(new Locale("ur"), urdu.getResources().getConfiguration().getLocales().get(0));
            // Urdu also flips the configuration's layout direction to right-to-left.
            assertEquals(View.LAYOUT_DIRECTION_RTL, urdu.getResources().getConfiguration().getLayoutDirection());
        } finally {
            Locale.setDefault(before);
        }
    }

    // ---- UtilsApplication (ShareBuilder's text share and openApp run in MainMenuTest and
    // SearchTest). PdfBuilder is not run: Robolectric has no android.graphics.pdf.PdfDocument
    // (its native document is 0, so startPage throws). ----

    /** cropTransparent trims the transparent edges. */
    @Test
    public void cropTransparentTrimsTransparentEdges() {
        // Two opaque pixels at (2,7) and (6,3) bound x 2..6 and y 3..7, so the crop must be 5 by
        // 5.
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(2, 7, Color.RED);
        bitmap.setPixel(6, 3, Color.BLUE);
        Bitmap trimmed = UtilsApplication.cropTransparent(bitmap);
        assertEquals(5, trimmed.getWidth());
        assertEquals(5, trimmed.getHeight());
        // Shifting by the crop's corner (2,3) moves red from (2,7) to (0,4) and blue from (6,3) to
        // (4,0).
        assertEquals(Color.RED, trimmed.getPixel(0, 4));
        assertEquals(Color.BLUE, trimmed.getPixel(4, 0));
    }

    @Test
    public void colourParsingAndActivityStartsWithAndWithoutAnimation() {
        assertEquals(Color.RED, UtilsApplication.parseColorSafe("#FF0000", Color.BLACK));
        // Five hex digits fit neither #RRGGBB nor #AARRGGBB, so parsing fails and the fallback
        // comes back.
        assertEquals(Color.GREEN, UtilsApplication.parseColorSafe("#12345", Color.GREEN));

        Activity activity = start(Activity.class, new Intent());
        Intent next = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/page"));
        UtilsApplication.startActivityWithFade(activity, next, true);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertSame(next, started.intent);
        // With true the start carries animation options and the caller is finished.
        assertTrue(started.options != null && activity.isFinishing());

        // This activity throws on any options, so the start below succeeding with null options
        // shows the fade gives them up instead of failing.
        NoOptionsActivity plain = start(NoOptionsActivity.class, new Intent());
        UtilsApplication.startActivityWithFade(plain, next, false);
        started = shadowOf(plain).getNextStartedActivityForResult();
        assertSame(next, started.intent);
        assertNull(started.options);
        // With false the caller keeps running.
        assertFalse(plain.isFinishing());
        // The request code reaches startActivityForResult unchanged, again without options.
        UtilsApplication.startActivityForResultWithFade(plain, next, 7);
        started = shadowOf(plain).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertNull(started.options);
    }

    /** An activity whose starts refuse animation options, as some hosts do. */
    public static class NoOptionsActivity extends Activity {
        /**
         * The framework routes startActivity and startActivityForResult through this
         * three-argument form, so overriding it catches every start.
         */
        @Override
        public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
            if (options != null) throw new IllegalStateException("no options");
            super.startActivityForResult(intent, requestCode, null);
        }
    }

    // ---- PageCurlRenderer ----

    /** Side-by-side halves, the page size in pixels, view points mapped, drawables in order. */
    @Test
    public void pageCurlRendererLaysOutHalvesAndDrawsInOrder() {
        // PageView logs each size the renderer reports, showing when and with what the callback
        // fires.
        PageView view = new PageView(app());
        PageCurlRenderer renderer = new PageCurlRenderer(view);
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> null);
        renderer.setViewMode(2);
        renderer.setMargins(0.125f, 0.25f, 0.125f, 0.25f);
        // No size is reported before the surface exists.
        assertEquals("", view.sizes.toString());
        renderer.onSurfaceChanged(gl, 400, 200);
        // 400x200 spans x -2..2 and y 1..-1; margins of 0.125 and 0.25 take 0.5 units per edge,
        // leaving x -1.5..1.5 split at 0 and y 0.5..-0.5.
        assertEquals(new RectF(-1.5f, 0.5f, 0f, -0.5f), renderer.getRect(1));
        assertEquals(new RectF(0f, 0.5f, 1.5f, -0.5f), renderer.getRect(2));
        // Each half in pixels: 400 less 25% for side margins is 300, halved to 150; 200 less 50%
        // is 100.
        assertEquals("150x100 ", view.sizes.toString());

        PointF point = new PointF(100, 50);
        // Pixel (100,50) is a quarter across and down, giving x -2+1 = -1 and y 1-0.5 = 0.5, with
        // y pointing up.
        renderer.mapToPage(point);
        assertEquals(new PointF(-1f, 0.5f), point);

        List<String> drawn = new ArrayList<>();
        GlDrawable a = g -> drawn.add("a"), b = g -> drawn.add("b"), c = g -> drawn.add("c");
        renderer.addDrawable(a);
        renderer.addDrawable(b);
        renderer.addDrawable(c);
        renderer.addDrawable(a);
        renderer.removeDrawable(c);
        renderer.onDrawFrame(gl);
        // Re-adding a moves it after b instead of drawing it twice, and c is gone, giving [b, a].
        assertEquals("[b, a]", drawn.toString());
    }

    @Test
    public void pageCurlRendererModeOneKeepsCurrentPageInViewMirroredForRtl() {
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> null);
        PageView ltr = new PageView(app());
        PageCurlRenderer renderer = new PageCurlRenderer(ltr);
        renderer.setMargins(0.125f, 0.25f, 0.125f, 0.25f);
        renderer.onSurfaceChanged(gl, 400, 200);
        // In mode 1 each page takes the full 3-unit width side by side, with page 2 centred and
        // page 1 to its left.
        assertEquals(new RectF(-4.5f, 0.5f, -1.5f, -0.5f), renderer.getRect(1));
        assertEquals(new RectF(-1.5f, 0.5f, 1.5f, -0.5f), renderer.getRect(2));
        renderer.setViewMode(5);
        // Setting mode 5 leaves page 2's rect unchanged and reports no new size.
        assertEquals(new RectF(-1.5f, 0.5f, 1.5f, -0.5f), renderer.getRect(2));
        // One report only, 300x100: the full width less margins, since mode 1 shows one page at a
        // time.
        assertEquals("300x100 ", ltr.sizes.toString());

        // An Urdu configuration makes the view's context right-to-left, which mode 1 reads through
        // the View.
        Configuration urdu = new Configuration(app().getResources().getConfiguration());
        urdu.setLocale(new Locale("ur"));
        PageView rtl = new PageView(app().createConfigurationContext(urdu));
        renderer = new PageCurlRenderer(rtl);
        renderer.setMargins(0.125f, 0.25f, 0.125f, 0.25f);
        renderer.onSurfaceChanged(gl, 400, 200);
        assertEquals(new RectF(-1.5f, 0.5f, 1.5f, -0.5f), renderer.getRect(1));
        // Mirrored for RTL: page 1 is centred and page 2 lies to its right at 1.5..4.5.
        assertEquals(new RectF(1.5f, 0.5f, 4.5f, -0.5f), renderer.getRect(2));
        assertEquals("300x100 ", rtl.sizes.toString());
    }

    /** The renderer's callback, which mode 1 also reads as a View for its locale. */
    private static class PageView extends View implements PageCurlRenderer.Callback {
        final StringBuilder sizes = new StringBuilder();

        PageView(Context context) {
            super(context);
        }

        @Override
        public void onContentChanged() {
        }

        @Override
        public void onSizeChanged(int width, int height) {
            // Appends "WxH ", so a single report reads "150x100 ".
            sizes.append(width).append('x').append(height).append(' ');
        }

        @Override
        public void onReset() {
        }
    }

    /** "[start,end)" of each given piece of text, at its first occurrence. */
    private static String spans(String text, String... pieces) {
        StringBuilder out = new StringBuilder();
        for (String piece : pieces) {
            // indexOf takes the first occurrence, so a repeated piece must be listed in the order
            // its occurrences appear.
            int start = text.indexOf(piece);
            out.append(out.length() > 0 ? " " : "").append('[').append(start).append(',').append(start + piece.length()).append(')');
        }
        return out.toString();
    }

    /** Records every range a span is set on (one span object set again only moves). */
    private static class Ranges extends SpannableStringBuilder {
        final StringBuilder ranges = new StringBuilder();

        Ranges(String text) {
            super(text);
        }

        @Override
        public void setSpan(Object what, int start, int end, int flags) {
            // Logs every call in order, so a reused span shows each range it was set on.
            ranges.append(ranges.length() > 0 ? " " : "").append('[').append(start).append(',').append(end).append(')');
            // super still runs, so the builder keeps the span as usual.
            super.setSpan(what, start, end, flags);
        }
    }
}
