// Stand-in for com.github.barteksc.pdfviewer.util.Util from android-pdf-viewer, which the package
// registry does not serve. Only the member the project calls is kept.
package com.github.barteksc.pdfviewer.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Util {

    /** Reads the stream to its end; the caller closes it. */
    public static byte[] toByteArray(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
