/*
 * Robolectric tests for the bundled PDF viewer library as the app uses it: a contents screen built
 * from JSON held in a PDF's custom metadata, and a viewer that lists pages and renders them. The
 * first test reaches the contents screen through the main drawer. The others write PDFs with
 * PdfBox into the cache directory and start the contents screen directly, with a config built by
 * fileConfig. rows and assertViewer read back what each screen shows; the viewer check waits until
 * the starting page has an image.
 */
package com.hl.aasaantafseerquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belteza.pdfviewer.config.PdfViewerConfig;
import com.belteza.pdfviewer.ui.activities.PDFContentsActivity;
import com.belteza.pdfviewer.ui.activities.PDFViewerActivity;
import com.google.android.material.navigation.NavigationView;
import com.hl.aasaantafseerquran.ui.activities.MainActivity;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class PdfViewerTest extends AppTestBase {

    /** The menu item opens the history PDF's contents; an entry opens the viewer at its page. */
    @Test
    public void quranHistoryIntroOpensContentsThenViewer() throws Exception {
        MainActivity main = startApp();
        NavigationView nav = main.findViewById(R.id.nav_view_main);
        // Calls the activity's selection listener directly instead of performing the menu action.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.action_quran_history_intro));
        PDFContentsActivity contents = followStarted(main);

        TextView heading = contents.findViewById(R.id.toolbar_title);
        assertEquals("Quran History", heading.getText().toString());
        assertEquals(Color.WHITE, heading.getCurrentTextColor());
        assertEquals(Color.parseColor("#FFF8E1"), ((ColorDrawable) contents.findViewById(R.id.pdf_contents).getBackground()).getColor());
        RecyclerView entries = contents.findViewById(R.id.pdf_contents_entries);
        assertEquals(2, ((GridLayoutManager) entries.getLayoutManager()).getSpanCount());
        // In the grid style the page column reads "Page n".
        assertEquals("Introduction|Page 1,Revelation|Page 2,Compilation|Page 3,Preservation|Page 4", rows(entries));

        Toolbar toolbar = contents.findViewById(R.id.toolbar);
        // The style action switches to a plain list, where the page shows as a bare number; a
        // second press returns to the grid. The list view is looked up again after each switch.
        contents.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_change_contents_style));
        idleFor(100);
        entries = contents.findViewById(R.id.pdf_contents_entries);
        assertTrue(!(entries.getLayoutManager() instanceof GridLayoutManager));
        assertEquals("Introduction|1,Revelation|2,Compilation|3,Preservation|4", rows(entries));
        contents.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_change_contents_style));
        idleFor(100);
        entries = contents.findViewById(R.id.pdf_contents_entries);
        assertTrue(entries.getLayoutManager() instanceof GridLayoutManager);

        // Child 2 is the third entry, Compilation on page 3. The viewer opens with 4 pages and
        // position 2 first visible, the zero-based index of page 3.
        entries.getChildAt(2).performClick();
        PDFViewerActivity viewer = followStarted(contents);
        assertViewer(viewer, main.getString(R.string.menu_title_quran_history_intro), 4, 2);
    }

    /** A PDF without contents metadata skips the contents screen. */
    @Test
    public void pdfWithoutContentsOpensStraightInViewer() throws Exception {
        File pdf = new File(app().getCacheDir(), "plain.pdf");
        // A three-page PDF with no custom metadata.
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < 3; i++) document.addPage(new PDPage());
            document.save(pdf);
        }
        // Without contents the screen finishes itself and starts the viewer. Asked for page 2, the
        // viewer shows position 1 first.
        PDFContentsActivity contents = open(fileConfig("Plain", pdf, 2));
        assertTrue(contents.isFinishing());
        assertViewer(followStarted(contents), "Plain", 3, 1);

        // A file that can't be read leaves no document, and both screens still close.
        Intent missing = new Intent().putExtra("PDFViewer", fileConfig("Missing", new File(app().getCacheDir(), "missing.pdf"), 0));
        // The test passes as long as neither lifecycle throws.
        Robolectric.buildActivity(PDFContentsActivity.class, missing).setup().destroy();
        Robolectric.buildActivity(PDFViewerActivity.class, missing).setup().destroy();
    }

    /** The meta text is contents1, contents2, ... joined in order up to the first missing part. */
    @Test
    public void contentsJoinMetaPartsUpToFirstGap() throws Exception {
        File pdf = new File(app().getCacheDir(), "parts.pdf");
        String part1 = "{\"contents\":{\"heading\":\"Parts\",\"background_color\":\"#FFFFFF\",";
        String part2 = "\"title_color\":\"#112233\",\"items\":[{\"title\":\"A\",\"page\":2}]}}";
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            // The JSON is split across contents1 and contents2. contents4 is not JSON, but it
            // comes after the gap at contents3 and so is never read.
            document.getDocumentInformation().setCustomMetadataValue("contents1", part1);
            document.getDocumentInformation().setCustomMetadataValue("contents2", part2);
            document.getDocumentInformation().setCustomMetadataValue("contents4", "not json");
            document.save(pdf);
        }
        PDFContentsActivity contents = open(fileConfig("Parts", pdf, 0));
        // metaText is the two parts joined exactly, so the page-2 item from part2 shows as "A|Page
        // 2".
        assertEquals(part1 + part2, contents.metaText);
        assertEquals("Parts", ((TextView) contents.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("A|Page 2", rows(contents.findViewById(R.id.pdf_contents_entries)));
    }

    /** The viewer's title, its pages, the page it starts at, and that the pages get rendered. */
    private void assertViewer(PDFViewerActivity viewer, String title, int pages, int firstShown) {
        assertEquals(title, ((TextView) viewer.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView pagesView = viewer.findViewById(R.id.pdf_pages);
        assertEquals(pages, pagesView.getAdapter().getItemCount());
        // findFirstVisibleItemPosition is zero-based, so firstShown is a page index.
        assertEquals(firstShown, ((LinearLayoutManager) pagesView.getLayoutManager()).findFirstVisibleItemPosition());
        ImageView shown = (ImageView) pagesView.findViewHolderForAdapterPosition(firstShown).itemView;
        // The drawable may be set some time after the holder is bound, so the test polls rather
        // than asserting at once.
        waitFor(() -> shown.getDrawable() != null);
    }

    /**
     * A config for a PDF file. It has no setter for the path, so it is read through its own
     * CREATOR from a parcel in the order of its writeToParcel.
     */
    private static PdfViewerConfig fileConfig(String title, File file, int page) {
        // Values are written in the order the CREATOR reads them; only the title, the path and the
        // start page carry values here.
        Parcel parcel = Parcel.obtain();
        parcel.writeString(title);
        parcel.writeString(null);
        parcel.writeString(file.getPath());
        parcel.writeString(null);
        parcel.writeString(null);
        parcel.writeInt(0);
        parcel.writeInt(page);
        parcel.writeString(null);
        parcel.writeString(null);
        // Rewinding to 0 lets createFromParcel read from the first value.
        parcel.setDataPosition(0);
        PdfViewerConfig config = PdfViewerConfig.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return config;
    }

    private PDFContentsActivity open(PdfViewerConfig config) {
        // The config goes under the PDFViewer extra, the same key the missing-file case sets by
        // hand.
        return start(PDFContentsActivity.class, new Intent(app(), PDFContentsActivity.class).putExtra("PDFViewer", config));
    }

    /** Each shown entry as "title|page", comma separated. */
    private static String rows(RecyclerView entries) {
        // Only laid-out children are read, so the string covers just the entries on screen.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < entries.getChildCount(); i++) {
            View row = entries.getChildAt(i);
            if (i > 0) rows.append(',');
            rows.append(((TextView) row.findViewById(R.id.pdf_entry_title)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.pdf_entry_page)).getText());
        }
        return rows.toString();
    }
}
