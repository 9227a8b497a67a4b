/*
 * Part of the stand-ins for NetBeans' MIDP components library: what SplashScreen and WaitScreen
 * share, a canvas with a text that hands its commands to its listener on the UI thread.
 */
package org.netbeans.microedition.lcdui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;

abstract class CommandCanvas extends Canvas {

    private final Display display;
    private CommandListener listener;
    String text;

    CommandCanvas(Display display) {
        this.display = display;
    }

    public void setCommandListener(CommandListener listener) {
        super.setCommandListener(listener);
        this.listener = listener;
    }

    public void setText(String text) {
        this.text = text;
        repaint();
    }

    /** Hands the command to the listener on the UI thread. */
    void send(final Command command) {
        display.callSerially(new Runnable() {

            public void run() {
                if (listener != null) {
                    listener.commandAction(command, CommandCanvas.this);
                }
            }
        });
    }
}
