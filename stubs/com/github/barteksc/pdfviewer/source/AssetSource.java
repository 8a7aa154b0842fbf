// Stand-in for com.github.barteksc.pdfviewer.source.AssetSource from android-pdf-viewer, which
// the package registry does not serve. Only the members the project calls are kept; the asset is
// read into memory rather than copied to a cache file.
package com.github.barteksc.pdfviewer.source;

import android.content.Context;

import com.github.barteksc.pdfviewer.util.Util;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;
import java.io.InputStream;

/** A PDF in the app's assets, named by its path there (e.g. "pdfs/QuranHistory.pdf"). */
public class AssetSource implements DocumentSource {

    private final String assetName;

    public AssetSource(String assetName) {
        this.assetName = assetName;
    }

    @Override
    public PdfDocument createDocument(Context context, PdfiumCore core, String password) throws IOException {
        try (InputStream in = context.getAssets().open(assetName)) {
            return core.newDocument(Util.toByteArray(in), password);
        }
    }
}
