/*
 * Shares plain text, or images and a PDF, through the system chooser. With no resource IDs and no
 * bitmaps, share sends the text directly. Otherwise an AsyncTask writes PNG files, or a PDF via
 * PdfBuilder, into the cache's sharedfiles folder off the main thread and collects FileProvider
 * URIs. onPostExecute then launches one multi-item send, and a progress dialog can cover the
 * background work.
 */
package com.belteza.common.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ShareBuilder {

    private Activity activity;
    private String subject, text;
    private Bitmap[] bitmaps;
    /**
     * Drawable resource IDs are decoded and shared as PNG files, separately from bitmaps.
     */
    private int[] resourceIds;
    private String pdfName;
    private String chooserTitle = "Share with...";
    /**
     * When true and bitmaps are set, the bitmaps and the text are merged into one PDF instead of
     * separate PNGs.
     */
    private boolean asPdf = false;
    private boolean showProgress = false;

    public static ShareBuilder create(Activity activity){
        ShareBuilder shareBuilder = new ShareBuilder();
        shareBuilder.activity = activity;
        return shareBuilder;
    }

    public ShareBuilder setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public void share(){
        // Text-only path: no files are written, so no background work is needed.
        if(resourceIds == null && bitmaps == null){
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(Intent.createChooser(shareIntent, chooserTitle));
        }else{
            new AsyncTask<Void, Void, ArrayList<Uri>>() {
                MaterialDialog progressDialog;

                @Override
                protected ArrayList<Uri> doInBackground(Void... voids) {
                    // Runs on a worker thread; PdfBuilder uses the same folder, so every shared
                    // file lands under one cache directory.
                    File cachePath = new File(activity.getCacheDir(), "sharedfiles");
                    cachePath.mkdirs();

                    ArrayList<Uri> uris = new ArrayList<>();

                    if(resourceIds != null){
                        for(int i = 0; i < resourceIds.length; ++i){
                            try{
                                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resourceIds[i]);
                                // decodeResource returns null for IDs that do not decode to a
                                // bitmap; these are skipped, leaving a gap in the index-based file
                                // names.
                                if(bitmap != null){
                                    // Files are named by array index, so each share overwrites
                                    // earlier files with the same index.
                                    File path = new File(cachePath, "shareImageRes" + i + ".png");
                                    FileOutputStream stream = new FileOutputStream(path);
                                    // The quality value 100 has no effect for PNG, which is
                                    // lossless.
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                    stream.close();
                                    uris.add(FileProvider.getUriForFile(activity, UtilsApplication.getFileProviderAuthority(), path));
                                }
                            }catch (IOException ex){
                                ex.printStackTrace();
                            }
                        }
                    }

                    if(bitmaps != null){
                        if(asPdf){
                            // The text goes into the PDF as a final page, and it is also sent as
                            // EXTRA_TEXT.
                            uris.add(PdfBuilder.create(activity).setFileName(pdfName).setText(text).setBitmaps(bitmaps).build());
                        }else{
                            for (int i = 0; i < bitmaps.length; ++i){
                                try{
                                    Bitmap bitmap = bitmaps[i];
                                    if(bitmap != null){
                                        File path = new File(cachePath, "shareImageBitmap" + i + ".png");
                                        FileOutputStream stream = new FileOutputStream(path);
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                        stream.close();
                                        uris.add(FileProvider.getUriForFile(activity, UtilsApplication.getFileProviderAuthority(), path));
                                    }
                                }catch (IOException ex){
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                    return uris;
                }

                @Override
                protected void onPreExecute() {
                    // Runs on the main thread before doInBackground; cancelable(false) keeps the
                    // user from dismissing the dialog while files are written.
                    if(showProgress)
                        progressDialog = new MaterialDialog.Builder(activity).title(chooserTitle).content("Preparing...")
                                .progress(true, 0).cancelable(false).show();
                }

                @Override
                protected void onPostExecute(ArrayList<Uri> uris) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    // The MIME type follows the bitmaps path: PDF when bitmaps were merged,
                    // otherwise a generic image type.
                    shareIntent.setType((bitmaps != null && asPdf) ? "application/pdf" : "image/*");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,uris);
                    // Lets the receiving app read the content URIs served by this app's
                    // FileProvider.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(Intent.createChooser(shareIntent, chooserTitle));
                    // Dismissed after the chooser starts; the null check covers the case where
                    // showProgress was false.
                    if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                }
            }.execute(null, null, null);
        }
    }

    public ShareBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public ShareBuilder setChooserTitle(String chooserTitle) {
        this.chooserTitle = chooserTitle;
        return this;
    }
}
