// Stand-in for com.shockwave.pdfium.PdfDocument from pdfium-android. The real library wraps a
// native PDFium document and cannot load on this host (no Android device; tests run under
// Robolectric), so this handle is paired with the stand-in PdfiumCore, which keeps the parsed
// document in pdfbox-android. Only the field the project reaches is kept.
package com.shockwave.pdfium;

public class PdfDocument {

    /**
     * Handle of the open document. PdfiumCore maps it to its pdfbox document; 0 once closed.
     * SuperPDFViewerActivity reads it by reflection under this exact name.
     */
    long mNativeDocPtr;

    PdfDocument() {
    }
}
