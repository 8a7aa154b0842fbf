package com.belteza.pdfviewer.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belteza.pdfviewer.ui.activities.PDFContentsActivity;

/**
 * What the PDF viewer should show and how. Built fluently from an activity, then passed as the
 * "PDFViewer" intent extra to PDFContentsActivity and on to PDFViewerActivity.
 *
 * currentPage is a 1-based page number (page 1 is the first page), the same numbering as the
 * "page" values of the contents JSON; values below 1 mean the first page.
 */
public class PdfViewerConfig implements Parcelable {

    private static final String EXTRA = "PDFViewer";

    public enum ReadingMode {
        READING_MODE_PAGE_SCROLL
    }

    public enum Position {
        POSITION_TOOLBAR
    }

    /** Only used by open(); not parcelled, so it is null in a config read from an intent. */
    private transient Activity activity;

    private String title;
    private String assetName;
    private String filePath;
    private String url;
    private String password;
    private int rawResId;
    private int currentPage;
    private ReadingMode readingMode;
    private Position position;

    private PdfViewerConfig() {
    }

    public static PdfViewerConfig with(Activity activity) {
        PdfViewerConfig config = new PdfViewerConfig();
        config.activity = activity;
        return config;
    }

    public PdfViewerConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    /** Path of the PDF inside the app's assets, e.g. "pdfs/QuranHistory.pdf". */
    public PdfViewerConfig setAssetFile(String assetName) {
        this.assetName = assetName;
        return this;
    }

    public PdfViewerConfig setReadingMode(ReadingMode readingMode) {
        this.readingMode = readingMode;
        return this;
    }

    public PdfViewerConfig setPosition(Position position) {
        this.position = position;
        return this;
    }

    /** Opens the contents screen (which falls through to the viewer when the PDF has none). */
    public void open() {
        Intent intent = new Intent(activity, PDFContentsActivity.class);
        intent.putExtra(EXTRA, this);
        activity.startActivity(intent);
    }

    /** True when a PDF source is set: a raw resource, an asset, a file or a URL. */
    public boolean isValid() {
        return rawResId != 0 || !TextUtils.isEmpty(assetName) || !TextUtils.isEmpty(filePath)
                || !TextUtils.isEmpty(url);
    }

    /** 1-based page number to show first. */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getRawResId() {
        return rawResId;
    }

    public String getAssetName() {
        return assetName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUrl() {
        return url;
    }

    public String getPassword() {
        return password;
    }

    public String getTitle() {
        return title;
    }

    // ---- Parcelable ----

    protected PdfViewerConfig(Parcel in) {
        title = in.readString();
        assetName = in.readString();
        filePath = in.readString();
        url = in.readString();
        password = in.readString();
        rawResId = in.readInt();
        currentPage = in.readInt();
        String mode = in.readString();
        readingMode = mode == null ? null : ReadingMode.valueOf(mode);
        String pos = in.readString();
        position = pos == null ? null : Position.valueOf(pos);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(assetName);
        dest.writeString(filePath);
        dest.writeString(url);
        dest.writeString(password);
        dest.writeInt(rawResId);
        dest.writeInt(currentPage);
        dest.writeString(readingMode == null ? null : readingMode.name());
        dest.writeString(position == null ? null : position.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PdfViewerConfig> CREATOR = new Creator<PdfViewerConfig>() {
        @Override
        public PdfViewerConfig createFromParcel(Parcel in) {
            return new PdfViewerConfig(in);
        }

        @Override
        public PdfViewerConfig[] newArray(int size) {
            return new PdfViewerConfig[size];
        }
    };
}
