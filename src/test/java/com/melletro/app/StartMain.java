package com.melletro.app;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: `mvn -q test-compile exec:exec@start` runs the app from its launcher activity under
 * Robolectric (see StartRun), against the stand-in server on a free loopback port. Screens are
 * printed and, where Robolectric's native graphics loads (x86), saved as PNG files in the folder
 * given as first argument. What a user does comes from the third argument (a file with one action
 * a line, or actions separated by ";"), else from standard input.
 */
public final class StartMain {
    public static void main(String[] args) {
        if (args.length > 0 && !args[0].isEmpty()) System.setProperty("start.out", args[0]);
        if (args.length > 2 && !args[2].isEmpty()) System.setProperty("start.actions", args[2]);
        String arch = System.getProperty("os.arch");
        String mode = args.length > 1 && !args[1].isEmpty() ? args[1]
                : (arch.equals("amd64") || arch.equals("x86_64")) ? "nativeGraphics" : "legacyGraphics";
        Result r = new JUnitCore().run(Request.method(StartRun.class, mode));
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() && r.getRunCount() == 1 ? 0 : 1);
    }
}
