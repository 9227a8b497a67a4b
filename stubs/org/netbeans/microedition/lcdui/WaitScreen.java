/*
 * Stand-in for WaitScreen of NetBeans' MIDP components library, which no registry serves:
 * each time it is shown it runs its task off the UI thread, then sends its listener
 * SUCCESS_COMMAND when the task ended normally or FAILURE_COMMAND when it threw anything.
 */
package org.netbeans.microedition.lcdui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.netbeans.microedition.util.SimpleCancellableTask;

public class WaitScreen extends CommandCanvas {

    public static final Command SUCCESS_COMMAND = new Command("Success", Command.OK, 0);
    public static final Command FAILURE_COMMAND = new Command("Failure", Command.OK, 0);

    // the task run each time the screen is shown
    private SimpleCancellableTask task;

    public WaitScreen(Display display) {
        super(display);
    }

    public void setTask(SimpleCancellableTask task) {
        this.task = task;
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (text != null) {
            g.setColor(0x000000);
            g.drawString(text, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
        }
    }

    protected void showNotify() {
        new Thread() {

            public void run() {
                Command result = SUCCESS_COMMAND;
                try {
                    if (task != null) {
                        task.execute();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    result = FAILURE_COMMAND;
                }
                send(result);
            }
        }.start();
    }
}
