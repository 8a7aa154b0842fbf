/*
 * Turns bitmaps, plus optional text, into a multi-page PDF in the app cache and returns a content
 * URI for it, or null after an IOException. build adds one page per bitmap through addPage, then
 * renders any text as a final image page as wide as the widest bitmap. It writes the file under
 * sharedfiles, using the FileProvider authority from UtilsApplication.
 */
package com.belteza.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PdfBuilder {

    private Activity activity;
    private Bitmap[] bitmaps;
    private String text;
    /**
     * build appends ".pdf", so builds with the same name overwrite one file.
     */
    private String fileName = "sharedPdf";
    private int backgroundColor = Color.WHITE;

    public static PdfBuilder create(Activity activity){
        PdfBuilder pdfBuilder = new PdfBuilder();
        pdfBuilder.activity = activity;
        return pdfBuilder;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void addPage(PdfDocument document, Bitmap bitmap, int pageNo) {
        // Density is truncated before scaling, so 2.75 becomes 2 and pad becomes 20 px.
        int pad = 10 * (int) UtilsApplication.getDensity();
        int w = bitmap.getWidth() + pad;
        int h = bitmap.getHeight() + pad;
        PdfDocument.PageInfo pageinfo = new PdfDocument.PageInfo.Builder(w, h, pageNo).create();

        PdfDocument.Page page = document.startPage(pageinfo);
        Canvas canvas = page.getCanvas();

        Paint paint = new Paint();
        paint.setColor(backgroundColor);
        canvas.drawPaint(paint);

        // Half the pad on each side centers the bitmap: a 400x300 bitmap with pad 20 sits at
        // (10,10) on a 420x320 page.
        canvas.drawBitmap(bitmap, pad /2, pad /2, null);
        document.finishPage(page);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public Uri build(){
        PdfDocument document = new PdfDocument();
        int pageNo = 1;

        int maxWidth = 0;
        // setBitmaps must be called first, since the array is iterated directly; pages are
        // numbered from 1 in array order.
        for (Bitmap bitmap : bitmaps) {
            addPage(document, bitmap, pageNo++);
            if(bitmap.getWidth() > maxWidth) maxWidth = bitmap.getWidth();
        }

        if(!TextUtils.isEmpty(text)){
            // Text is wrapped at 40 px to the widest bitmap's width, and its height is taken from
            // the laid-out text.
            Bitmap bitmap = UtilsApplication.renderText(maxWidth, 0, 0, true, false, 40, Color.BLACK, Layout.Alignment.ALIGN_NORMAL, Typeface.DEFAULT, text);
            addPage(document, bitmap, pageNo++);
        }

        Uri uri;
        try{
            File cachePath = new File(activity.getCacheDir(), "sharedfiles");
            cachePath.mkdirs();
            File path = new File(cachePath, fileName + ".pdf");
            try (FileOutputStream stream = new FileOutputStream(path)) {
                document.writeTo(stream);
            }
            uri = FileProvider.getUriForFile(activity, UtilsApplication.getFileProviderAuthority(), path);
        }catch (IOException ex){
            ex.printStackTrace();
            Toast.makeText(activity, "Something error occured while generating pdf", Toast.LENGTH_LONG).show();
            uri = null;
        }

        // Runs on both paths, after writeTo has copied the pages to the file.
        document.close();
        return uri;
    }

    public PdfBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public PdfBuilder setBitmaps(Bitmap... bitmaps) {
        this.bitmaps = bitmaps;
        return this;
    }

    public PdfBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }
}
