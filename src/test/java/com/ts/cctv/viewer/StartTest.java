/*
 * Checks the first start: the launch screen's privacy link works, the login screen then takes its
 * user name from a saved config.dat, and a second start of launch goes straight to login.
 * Declining the agreement finishes launch. The config file is written before anything starts, so
 * the app reads it on its first load.
 */
package com.ts.cctv.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.talneto.activity.AcXr1108Privacy;
import com.talneto.activity.UserXr1108Login;
import com.talneto.activity.Xr1108Launch;

import org.junit.Test;

import java.io.File;
import java.io.FileWriter;

public class StartTest extends AppTest {
    @Test
    public void firstStartAsksForAgreementThenLoginShowsTheSavedName() throws Exception {
        // config.dat in the external files directory holds the saved account; with remember false
        // and an empty password, only the name is there to show.
        File account = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "config.dat");
        try (FileWriter writer = new FileWriter(account)) {
            writer.write("<root>\n<Item server=\"\" username=\"carol\" password=\"\" devUUID=\"\" remember=\"false\"/>\n</root>");
        }
        Xr1108Launch launch = start(Xr1108Launch.class, null);
        click(launch, R.id.tvxrid1108privacy_link);
        next(launch, AcXr1108Privacy.class);

        UserXr1108Login login = login();

        assertEquals("carol", ((EditText) login.findViewById(R.id.etxrid1108user)).getText().toString());
        // After the first start, launch finishes itself at once and starts the login screen.
        Xr1108Launch again = start(Xr1108Launch.class, null);
        assertTrue(again.isFinishing());
        assertEquals(UserXr1108Login.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningClosesTheApp() {
        Xr1108Launch launch = start(Xr1108Launch.class, null);
        // Declining must finish the launch screen.
        click(launch, R.id.btnxrid1108disagree);
        assertTrue(launch.isFinishing());
    }
}
