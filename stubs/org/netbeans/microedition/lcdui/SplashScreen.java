/*
 * Stand-in for SplashScreen of NetBeans' MIDP components library, which no registry serves:
 * a screen that draws its image and text and, its timeout in ms after it is shown (or at a key
 * press when a timeout interrupt is allowed), sends DISMISS_COMMAND to its listener.
 */
package org.netbeans.microedition.lcdui;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends CommandCanvas {

    public static final Command DISMISS_COMMAND = new Command("Dismiss", Command.OK, 0);

    // how many ms the screen shows before it dismisses itself; 0 or less waits for a key
    private int timeout;
    // whether a key press may dismiss the screen sooner
    private boolean allowTimeoutInterrupt;

    private Image image;
    private Timer timer;

    public SplashScreen(Display display) {
        super(display);
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setAllowTimeoutInterrupt(boolean allowTimeoutInterrupt) {
        this.allowTimeoutInterrupt = allowTimeoutInterrupt;
    }

    public void setImage(Image image) {
        this.image = image;
        repaint();
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (image != null) {
            g.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (text != null) {
            g.setColor(0x000000);
            g.drawString(text, getWidth() / 2, getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
        }
    }

    protected synchronized void showNotify() {
        if (timeout > 0) {
            timer = new Timer();
            timer.schedule(new TimerTask() {

                public void run() {
                    dismiss();
                }
            }, timeout);
        }
    }

    protected synchronized void hideNotify() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    protected void keyPressed(int keyCode) {
        if (allowTimeoutInterrupt) {
            dismiss();
        }
    }

    private void dismiss() {
        hideNotify();
        send(DISMISS_COMMAND);
    }
}
