// Stand-in for com.github.barteksc.pdfviewer.source.DocumentSource from android-pdf-viewer, which
// the package registry does not serve. Only the member the project calls is kept.
package com.github.barteksc.pdfviewer.source;

import android.content.Context;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

/** Where a PDF comes from; opens it as a document of the given PdfiumCore. */
public interface DocumentSource {
    PdfDocument createDocument(Context context, PdfiumCore core, String password) throws IOException;
}
