// Stand-in for com.github.barteksc.pdfviewer.source.FileSource from android-pdf-viewer, which
// the package registry does not serve. Only the members the project calls are kept; the file is
// read into memory.
package com.github.barteksc.pdfviewer.source;

import android.content.Context;

import com.github.barteksc.pdfviewer.util.Util;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A PDF file on the device. */
public class FileSource implements DocumentSource {

    private final File file;

    public FileSource(File file) {
        this.file = file;
    }

    @Override
    public PdfDocument createDocument(Context context, PdfiumCore core, String password) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return core.newDocument(Util.toByteArray(in), password);
        }
    }
}
