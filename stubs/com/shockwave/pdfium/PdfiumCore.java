// Stand-in for com.shockwave.pdfium.PdfiumCore from pdfium-android. The real class drives the
// native PDFium renderer, which cannot load on this host (no Android device; tests run under
// Robolectric). This version does the same work with pdfbox-android
// (com.tom-roush:pdfbox-android): it parses documents, reports page counts and sizes, renders
// pages into bitmaps and reads document-information values. Only the members the project calls
// are present.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDDocumentInformation;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PdfiumCore {

    /** Open documents by handle (PdfDocument.mNativeDocPtr). */
    private static final Map<Long, OpenDocument> DOCUMENTS = new HashMap<>();
    private static long nextHandle = 1;

    private static final class OpenDocument {
        final PDDocument document;
        PDFRenderer renderer;

        OpenDocument(PDDocument document) {
            this.document = document;
        }

        PDFRenderer renderer() {
            if (renderer == null) {
                renderer = new PDFRenderer(document);
            }
            return renderer;
        }
    }

    public PdfiumCore(Context context) {
        // pdfbox-android reads its fonts, glyph lists and CMaps from the app's assets.
        PDFBoxResourceLoader.init(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    /** Parses a whole PDF held in memory; password may be null for unencrypted documents. */
    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        PDDocument document = password == null
                ? PDDocument.load(data) : PDDocument.load(data, password);
        PdfDocument pdfDocument = new PdfDocument();
        pdfDocument.mNativeDocPtr = nextHandle++;
        DOCUMENTS.put(pdfDocument.mNativeDocPtr, new OpenDocument(document));
        return pdfDocument;
    }

    public int getPageCount(PdfDocument doc) {
        return get(doc).document.getNumberOfPages();
    }

    /** Width in points (1/72 inch) of the page. */
    public int getPageWidthPoint(PdfDocument doc, int index) {
        return Math.round(get(doc).document.getPage(index).getCropBox().getWidth());
    }

    /** Height in points (1/72 inch) of the page. */
    public int getPageHeightPoint(PdfDocument doc, int index) {
        return Math.round(get(doc).document.getPage(index).getCropBox().getHeight());
    }

    /**
     * Draws the page scaled into the rectangle (startX, startY, drawSizeX, drawSizeY) of bitmap.
     * Like PDFium, it does not clear the rest of the bitmap.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex,
                                 int startX, int startY, int drawSizeX, int drawSizeY) {
        if (drawSizeX <= 0 || drawSizeY <= 0) {
            return;
        }
        Bitmap rendered;
        int widthPoints = getPageWidthPoint(doc, pageIndex);
        float scale = widthPoints > 0 ? (float) drawSizeX / widthPoints : 1f;
        try {
            rendered = get(doc).renderer().renderImage(pageIndex, scale);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot render page " + pageIndex, e);
        }
        if (rendered == null) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(rendered, null,
                new Rect(startX, startY, startX + drawSizeX, startY + drawSizeY), paint);
        rendered.recycle();
    }

    /** Releases the document; an already closed one is ignored. Like PDFium's, it takes no null. */
    public void closeDocument(PdfDocument doc) {
        OpenDocument open = DOCUMENTS.remove(doc.mNativeDocPtr);
        doc.mNativeDocPtr = 0;
        if (open != null) {
            try {
                open.document.close();
            } catch (IOException ignored) {
                // Nothing left to release.
            }
        }
    }

    /**
     * Value of the document-information entry named tag (e.g. "Title" or a custom key such as
     * "contents1"), or null when absent. Private like PDFium's native method: SuperPDFViewerActivity
     * calls it by reflection with PdfDocument.mNativeDocPtr.
     */
    private String nativeGetDocumentMetaText(long docPtr, String tag) {
        OpenDocument open = DOCUMENTS.get(docPtr);
        if (open == null) {
            return null;
        }
        PDDocumentInformation info = open.document.getDocumentInformation();
        return info == null ? null : info.getCustomMetadataValue(tag);
    }

    private static OpenDocument get(PdfDocument doc) {
        OpenDocument open = doc == null ? null : DOCUMENTS.get(doc.mNativeDocPtr);
        if (open == null) {
            throw new IllegalStateException("Document is not open");
        }
        return open;
    }
}
