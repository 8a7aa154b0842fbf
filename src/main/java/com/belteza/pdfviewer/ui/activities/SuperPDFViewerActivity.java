package com.belteza.pdfviewer.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.github.barteksc.pdfviewer.source.AssetSource;
import com.github.barteksc.pdfviewer.source.ByteArraySource;
import com.github.barteksc.pdfviewer.source.DocumentSource;
import com.github.barteksc.pdfviewer.source.FileSource;
import com.github.barteksc.pdfviewer.util.Util;
import com.belteza.localemanager.ui.base.LocaleBaseActivity;
import com.belteza.pdfviewer.config.PdfViewerConfig;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The PDF Viewer Activity
 * 1. Load the PDF file based on the configuration
 * 2. Extract the MetaText of the document
 */

public class SuperPDFViewerActivity extends LocaleBaseActivity {

    public PdfViewerConfig config;
    public PdfDocument pdfDocument;

    public PdfiumCore pdfiumCore;
    public String metaText;
    public int pageCount;

    public DocumentSource pdfSource;

    /**
     * Load the PDF File based on the PDF Viewer configuration parameters
     */
    public void loadDocument() {
        try {
            pdfiumCore = new PdfiumCore(this);

            // If resource exists then load the PDF from raw resource
            if (config.getRawResId() != 0) {
                int resId = config.getRawResId();
                InputStream inputStream = getResources().openRawResource(resId);
                // The whole raw resource is read into memory before the stream is closed.
                pdfSource = new ByteArraySource(Util.toByteArray(inputStream));

                inputStream.close();

            } else if (!TextUtils.isEmpty(config.getAssetName())) {
                String assetName = config.getAssetName();
                pdfSource = new AssetSource(assetName);

            } else if (!TextUtils.isEmpty(config.getFilePath())) {
                File file = new File(config.getFilePath());
                pdfSource = new FileSource(file);

            } else if (!TextUtils.isEmpty(config.getUrl())) {
                // File Name
                final String fileName =
                        config.getUrl()
                                .replace("/", "_")
                                .replace(":", "_")
                                .replace(" ", "_");

                File file = new File(fileName);

            }

            // Create New PDF Document
            pdfDocument = pdfSource.createDocument(this, pdfiumCore, config.getPassword());
            pageCount = pdfiumCore.getPageCount(pdfDocument);

        } catch (Exception e) {
            // Any failure while opening or parsing ends up here, leaving pdfDocument and pageCount
            // at their previous values.
            Log.e("SuperPDFViewerActivity", e.getMessage());
        }

    }

    /**
     * Concatenates the metadata values "contents1", "contents2" and so on through the private
     * native method of PdfiumCore. It stops at the first empty value or after 9999 keys, and
     * returns null if reflection or the call fails.
     */
    public String extractMetaText() {
        StringBuilder builder = new StringBuilder();
        try {
            Method getDocumentMetaText = pdfiumCore.getClass().getDeclaredMethod("nativeGetDocumentMetaText", long.class, String.class);
            getDocumentMetaText.setAccessible(true);

            // The reflected method takes the raw native pointer, not the PdfDocument, so it is
            // read from the private field.
            Field nativeDocPtrField = pdfDocument.getClass().getDeclaredField("mNativeDocPtr");
            nativeDocPtrField.setAccessible(true);
            long docPtr = nativeDocPtrField.getLong(pdfDocument);

            for (int i = 1; i <= 9999; i++) {
                String contents = (String) getDocumentMetaText.invoke(pdfiumCore, docPtr, "contents" + i);
                // A null or empty value ends the sequence, so any parts numbered after a gap are
                // dropped.
                if (TextUtils.isEmpty(contents)) break;
                builder.append(contents);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return builder.toString();
    }


    /**
     * The order matters here. The config must be read before loadDocument, and loadDocument must
     * run before extractMetaText, which reads pdfiumCore and pdfDocument.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the view configuration info from the intent
        config = getIntent().getParcelableExtra("PDFViewer");

        // Load the document based on the supplied configuration
        loadDocument();

        // Extract the text content of the pdf
        metaText = extractMetaText();

    }

    @Override
    protected void onDestroy() {
        // The native document, if one was loaded, is released before the activity is torn down.
        if (pdfDocument != null) pdfiumCore.closeDocument(pdfDocument);
        super.onDestroy();
    }
}
