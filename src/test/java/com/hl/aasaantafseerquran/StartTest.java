package com.hl.aasaantafseerquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.hl.aasaantafseerquran.ui.activities.MainActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void startOpensMainScreenOnceTourIsDone() throws Exception {
        MainActivity main = startApp();
        waitFor(() -> main.paraLoaded && main.suraLoaded);
        waitFor(() -> ((TextView) main.findViewById(R.id.sura_name)).getText().length() > 0);
        assertEquals("UR", android.preference.PreferenceManager.getDefaultSharedPreferences(app()).getString("PREF_LANGUAGE", ""));
        assertTrue(((TextView) main.findViewById(R.id.para_name)).getText().length() > 0);
    }
}
