/*
 * Stand-in for the device vendor's JNI helper com.van.jni.VanCmd (not served by any registry):
 * runs a shell command line, waiting at most the given time.
 */
package com.van.jni;

import java.util.concurrent.TimeUnit;

public class VanCmd {

    /**
     * @param cmd       shell command line (run with sh -c)
     * @param timeoutMs how long to wait for it
     * @return the exit code, or -1 when it could not run or did not end in time
     */
    public static int exec(String cmd, int timeoutMs) {
        try {
            Process process = new ProcessBuilder("sh", "-c", cmd).redirectErrorStream(true).start();
            if (!process.waitFor(timeoutMs, TimeUnit.MILLISECONDS)) {
                process.destroy();
                return -1;
            }
            return process.exitValue();
        } catch (Exception e) {
            return -1;
        }
    }
}
