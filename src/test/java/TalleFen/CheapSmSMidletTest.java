/*
 * Drives CheapSmSMidlet through Phone in a headless emulator and checks screens that need no
 * network: the login form filled from saved settings, the statistics counters and their reset, the
 * about text, and the save made on exit. Each test starts its own Phone. saved() writes a Settings
 * record before the splash is dismissed, and the dismiss that follows shows the login form filled
 * from that record.
 */
package TalleFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.netbeans.microedition.lcdui.SplashScreen;

import unnamed.Settings;

/**
 * The MIDlet's own screens, with no server: start, statistics, about and exit.
 */
public class CheapSmSMidletTest {

    /** Saves settings as an earlier run of the MIDlet would have left them. */
    private static void saved(String number, String password, boolean savePassword, int sent, int out, int in) throws Exception {
        // Settings.save() stores an empty password unless savePassword is true, so saved() can
        // reproduce both ticked and unticked runs.
        Settings settings = new Settings();
        settings.phoneNumber = number;
        settings.password = password;
        settings.savePassword = savePassword;
        settings.sentCount = sent;
        settings.bytesSent = out;
        settings.bytesReceived = in;
        settings.save();
    }

    @Test
    public void startShowsFirstRunFormThenRefillsLoginFormFromSavedSettings() throws Exception {
        Phone phone = Phone.start();
        CheapSmSMidlet m = phone.midlet;
        assertSame(m.get_frm_First(), phone.current());

        // Unticked: the stored password is "", so the login form must come up with the box clear
        // and the password field empty.
        saved("+79161234567", "123456", false, 0, 0, 0);
        phone.press(SplashScreen.DISMISS_COMMAND, m.get_frm_Splash());
        assertSame(m.get_frm_Enter(), phone.current());
        assertEquals("+79161234567", m.get_enter_number().getString());
        assertFalse(m.get_enter_onsave().isSelected(0));
        assertEquals("", m.get_enter_password().getString());

        // The store already holds one record, so save() overwrites it with setRecord, and the
        // second dismiss reads the new values.
        saved("+79161234567", "123456", true, 0, 0, 0);
        phone.press(SplashScreen.DISMISS_COMMAND, m.get_frm_Splash());
        assertTrue(m.get_enter_onsave().isSelected(0));
        assertEquals("123456", m.get_enter_password().getString());
    }

    @Test
    public void statisticsShowCountersWithUnitsAndResetOnlyOnYes() throws Exception {
        Phone phone = Phone.start();
        CheapSmSMidlet m = phone.midlet;
        // 2048 bytes sent and 3145728 (3 × 1024 × 1024) received; the total of 3147776 is also
        // shown as "3 МБайт", so the fractional megabyte is dropped.
        saved("+79161234567", "", false, 3, 2048, 3 * 1024 * 1024);
        phone.press(SplashScreen.DISMISS_COMMAND, m.get_frm_Splash());
        Form main = phone.ui(() -> m.get_frm_Main());

        phone.press(m.get_cmd_Stat(), main);
        Form stat = phone.waitFor(() -> m.get_frm_Stat());
        assertEquals("3", m.get_stat_send().getText());
        assertEquals("3 МБайт", m.get_stat_trafic().getText());
        // This field shows the 2048 sent bytes and the next one the received bytes.
        assertEquals("2 КБайт", m.get_stat_traficin().getText());
        assertEquals("3 МБайт", m.get_stat_traficon().getText());

        phone.press(m.get_cmd_ToNull(), stat);
        phone.waitFor(() -> m.get_alert_question());
        // "No" must return to the statistics form with the counters untouched.
        phone.press(m.get_cmd_No(), m.get_alert_question());
        phone.waitFor(() -> m.get_frm_Stat());
        assertEquals("3", m.get_stat_send().getText());

        phone.press(m.get_cmd_ToNull(), stat);
        // After "Yes", the form is left and opened again, so the assertions read values refreshed
        // from the zeroed counters; zero is shown in plain bytes.
        phone.press(m.get_cmd_Yes(), m.get_alert_question());
        phone.waitFor(() -> m.get_frm_Stat());
        phone.press(m.get_cmd_Back(), stat);
        phone.press(m.get_cmd_Stat(), main);
        assertEquals("0", m.get_stat_send().getText());
        assertEquals("0 Байт", m.get_stat_trafic().getText());
    }

    @Test
    public void aboutScreenShowsVersionAndGoesBack() throws Exception {
        Phone phone = Phone.start();
        CheapSmSMidlet m = phone.midlet;
        Form main = phone.ui(() -> m.get_frm_Main());
        phone.press(m.get_cmd_About(), main);
        Form about = phone.waitFor(() -> m.get_frm_About());
        assertEquals("CheapSmS Version 0.1", ((StringItem) about.get(1)).getText());
        assertEquals("AppStudio © 2006", ((StringItem) about.get(2)).getText());
        phone.press(m.get_cmd_Back(), about);
        phone.waitFor(() -> m.get_frm_Main());
    }

    @Test
    public void exitSavesTheLoginForm() throws Exception {
        Phone phone = Phone.start();
        CheapSmSMidlet m = phone.midlet;
        // From the first-run form, the Enter command leads to the login form.
        phone.press(m.get_cmd_Enter(), m.get_frm_First());
        Form enter = phone.waitFor(() -> m.get_frm_Enter());
        // All three fields are set in one call on the event thread, the same way a user's edits
        // would land.
        phone.ui(() -> {
            m.get_enter_number().setString("+79031234567");
            m.get_enter_password().setString("654321");
            m.get_enter_onsave().setSelectedIndex(0, true);
            return null;
        });
        // Exit must write the settings before the MIDlet is destroyed, because the check below
        // reads them straight from the record store.
        phone.press(m.get_cmd_Exit(), enter);

        Settings settings = new Settings();
        // load() throws when nothing was ever saved, so reaching the assertions already proves
        // that Exit saved.
        settings.load();
        assertEquals("+79031234567", settings.phoneNumber);
        assertEquals("654321", settings.password);
        assertTrue(settings.savePassword);
    }
}
