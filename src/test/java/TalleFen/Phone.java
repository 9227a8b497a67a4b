package TalleFen;

import static org.junit.Assert.fail;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.netbeans.microedition.lcdui.WaitScreen;
import org.microemu.app.Headless;

/**
 * Starts CheapSmSMidlet in MicroEmulator headless and works its screens as a user does: each command
 * is handed to commandAction on the emulator's event thread.
 */
final class Phone {

    final CheapSmSMidlet midlet;
    // kept, as the MIDlet has none once it is destroyed
    private final Display display;

    private Phone(CheapSmSMidlet midlet) {
        this.midlet = midlet;
        display = midlet.getDisplay();
    }

    /** A new MIDlet with an empty record store, once its splash screen has gone. */
    static Phone start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "TalleFen.CheapSmSMidlet"});
        Phone phone = new Phone((CheapSmSMidlet) MIDletBridge.getCurrentMIDlet());
        long end = System.currentTimeMillis() + 15000;
        while (phone.current() == null || phone.current() == phone.midlet.get_frm_Splash()) {
            if (System.currentTimeMillis() > end) {
                fail("the splash screen stays");
            }
            Thread.sleep(20);
        }
        phone.ui(() -> null);
        return phone;
    }

    Displayable current() {
        return display.getCurrent();
    }

    /** Runs the call on the event thread, waits for it and for the screen changes it queued. */
    <T> T ui(Callable<T> call) throws Exception {
        Object[] result = new Object[2];
        // the second pass waits for what the first queued, unless the first destroyed the MIDlet
        for (int pass = 0; pass < 2 && MIDletBridge.getMIDletContext(midlet) != null; pass++) {
            CountDownLatch done = new CountDownLatch(1);
            boolean first = pass == 0;
            display.callSerially(() -> {
                try {
                    if (first) {
                        result[0] = call.call();
                    }
                } catch (Throwable t) {
                    result[1] = t;
                }
                done.countDown();
            });
            if (!done.await(10, TimeUnit.SECONDS)) {
                fail("the event thread does not answer");
            }
        }
        if (result[1] != null) {
            throw new AssertionError(result[1]);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /** Chooses the command on the displayable. */
    void press(Command command, Displayable displayable) throws Exception {
        ui(() -> {
            midlet.commandAction(command, displayable);
            return null;
        });
    }

    /** Types the text into the field. */
    void type(TextField field, String text) throws Exception {
        ui(() -> {
            field.setString(text);
            return null;
        });
    }

    /**
     * Waits until the screen (an alert, or what shows after one) is current. The getter is called
     * only once no request runs, so that it does not race the wait screen's task.
     */
    <T extends Displayable> T waitFor(Callable<T> screen) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Displayable now = current();
            if (now != null && !(now instanceof WaitScreen) && now == ui(screen)) {
                @SuppressWarnings("unchecked")
                T shown = (T) now;
                return shown;
            }
            Thread.sleep(20);
        }
        fail("not shown: " + ui(screen) + "; shown: " + current());
        return null;
    }
}
