/*
 * Stand-in for SimpleCancellableTask of NetBeans' MIDP components library, which no registry
 * serves: holds the Executable that a WaitScreen runs.
 */
package org.netbeans.microedition.util;

public class SimpleCancellableTask {

    private Executable executable;

    public void setExecutable(Executable executable) {
        this.executable = executable;
    }

    /**
     * Runs the executable; whatever it throws is thrown on.
     */
    public void execute() throws Exception {
        if (executable != null) {
            executable.execute();
        }
    }
}
