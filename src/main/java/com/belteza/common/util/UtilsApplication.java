/*
 * Keeps the application Context in a static field and exposes static helpers built on it. These
 * cover color parsing with a fallback, rendering text to a bitmap and cropping transparent
 * borders, status-bar color and height, and starting activities with custom transitions. onCreate
 * must run before getContext, getDensity, getFileProviderAuthority or getStatusBarHeight are
 * called, because each reads the static context.
 */
package com.belteza.common.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Window;

public class UtilsApplication extends Application {
    /**
     * Set in onCreate; null until the Application has been created.
     */
    private static Context context;

    /**
     * Any exception from Color.parseColor, such as one for an unrecognized format, returns
     * defaultColor; "#FF0000" yields red, while "notacolor" yields defaultColor.
     */
    public static int parseColorSafe(String color, int defaultColor){
        try{
            return Color.parseColor(color);
        }catch (Exception e){
            e.printStackTrace();
            return defaultColor;
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Lays the text out at width w and draws it onto a transparent ARGB bitmap. If linesLimit is
     * nonzero and exceeded, it retries with a text size one pixel smaller until the text fits.
     */
    public static Bitmap renderText(int w, int h,
                                    int linesLimit/* use 0 for no limit */,
                                    boolean extraEndLine, boolean cropTransparent,
                                    float textSizePixels, int color, Layout.Alignment align, Typeface typeface, CharSequence text) {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextSize(textSizePixels);
        textPaint.setTypeface(typeface);
        StaticLayout textLayout = new StaticLayout(text, textPaint, w, align, 1.0f, 0.0f,
                extraEndLine);

        if (linesLimit == 0 || textLayout.getLineCount() <= linesLimit) {
            int extraHeight = textLayout.getHeight();
            // An h of 0 sizes the bitmap to the text exactly; a larger h leaves room, and the
            // vertical offset below centers the text in it.
            int bitmapHeight = h == 0 ? extraHeight : h;
            Bitmap bitmap = Bitmap.createBitmap(w, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Always 0, because the bitmap width equals w; only the vertical offset can be
            // nonzero, so h 100 with a text height of 60 gives 20.
            float textXOffset = (bitmap.getWidth() - w) / 2;
            float textYOffset = (bitmap.getHeight() - extraHeight) / 2;
            canvas.save();
            canvas.translate(textXOffset, textYOffset);
            textLayout.draw(canvas);
            canvas.restore();

            if (cropTransparent) return cropTransparent(bitmap);

            return bitmap;
        } else {
            // Each retry shrinks the size by 1: with a limit of 2 and 3 lines at 40 px, it retries
            // at 39, then 38, until the count is at most 2.
            return renderText(w, h, linesLimit, extraEndLine, cropTransparent, textSizePixels - 1, color, align, typeface, text);
        }
    }

    /**
     * Returns the smallest sub-bitmap that holds every non-transparent pixel, found by four scans
     * inward from each edge; if every pixel is transparent, all bounds stay 0 and the result is
     * the 1x1 top-left pixel.
     */
    public static Bitmap cropTransparent(Bitmap bitmap) {
        int imgHeight = bitmap.getHeight();
        int imgWidth = bitmap.getWidth();

        int smallX = 0, largeX = 0, smallY = 0, largeY = 0, i, j;

        outer:
        for (i = 0; i < imgWidth; ++i) {
            for (j = 0; j < imgHeight; ++j) {
                if (bitmap.getPixel(i, j) != Color.TRANSPARENT) {
                    smallX = i;
                    break outer;
                }
            }
        }

        outer:
        for (i = imgWidth - 1; i >= 0; --i) {
            for (j = 0; j < imgHeight; ++j) {
                if (bitmap.getPixel(i, j) != Color.TRANSPARENT) {
                    largeX = i;
                    break outer;
                }
            }
        }

        // Row scans call getPixel(j, i) because i now indexes rows and j indexes columns.
        outer:
        for (i = 0; i < imgHeight; ++i) {
            for (j = 0; j < imgWidth; ++j) {
                if (bitmap.getPixel(j, i) != Color.TRANSPARENT) {
                    smallY = i;
                    break outer;
                }
            }
        }

        outer:
        for (i = imgHeight - 1; i >= 0; --i) {
            for (j = 0; j < imgWidth; ++j) {
                if (bitmap.getPixel(j, i) != Color.TRANSPARENT) {
                    largeY = i;
                    break outer;
                }
            }
        }

        // The bounds are inclusive, hence the +1: content in columns 3 through 7 gives a width of
        // 5.
        bitmap = Bitmap.createBitmap(bitmap, smallX, smallY, (largeX - smallX) + 1, (largeY - smallY) + 1);

        return bitmap;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // setStatusBarColor exists only from Lollipop on; on older versions the bar is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.setStatusBarColor(color);
        }
    }

    public static void startActivityForResultWithFade(Activity fromActivity, Intent intent, int requestCode){
        startActivityForResultWithAnimation(fromActivity, intent, android.R.anim.fade_in, android.R.anim.fade_out, requestCode);
    }

    public static void startActivityForResultWithAnimation(Activity fromActivity, Intent intent, int inAnim, int outAnim, int requestCode){
        Bundle b= ActivityOptions.makeCustomAnimation(fromActivity, inAnim, outAnim).toBundle();
        // If starting with the animation options throws, the activity is started again without
        // them.
        try{
            fromActivity.startActivityForResult(intent, requestCode,b);
        }catch (Exception ex){
            fromActivity.startActivityForResult(intent, requestCode);
        }
    }

    public static void startActivityWithAnimation(Activity fromActivity, Intent intent, int inAnim, int outAnim, boolean finish){
        Bundle b= ActivityOptions.makeCustomAnimation(fromActivity, inAnim, outAnim).toBundle();
        try{
            fromActivity.startActivity(intent, b);
        }catch (Exception ex){
            fromActivity.startActivity(intent);
        }
        if(finish) fromActivity.finish();
    }

    public static void startActivityWithFade(Activity fromActivity, Intent intent, boolean finish){
        startActivityWithAnimation(fromActivity, intent, android.R.anim.fade_in, android.R.anim.fade_out, finish);
    }

    public static void startActivityForResultClass(Activity activity, Class aClass, int requestCode){
        startActivityForResultWithFade(activity, new Intent(activity, aClass), requestCode);
    }

    public static void openApp(Activity fromActivity, String packageName, int intentFlags){
        Intent intent = fromActivity.getPackageManager().getLaunchIntentForPackage(packageName);
        if(intent != null){
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // setFlags replaces every flag on the launch intent with intentFlags rather than
            // adding to them.
            intent.setFlags(intentFlags);
        }else{
            // When the package has no launch intent, for example when it is not installed, its
            // store page is opened instead.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        UtilsApplication.startActivityWithFade(fromActivity, intent, false);
    }

    public static String getFileProviderAuthority(){
        // This must match the authority of the FileProvider declared for this package, or
        // getUriForFile fails.
        return getContext().getPackageName() + ".HLFileProvider";
    }

    public static float getDensity() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Looks up the platform's status_bar_height dimension by name; an ID of 0 means it was not
        // found, so the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
}
