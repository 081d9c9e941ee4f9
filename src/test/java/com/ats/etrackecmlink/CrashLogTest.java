/*
 * Throws an uncaught exception on a new thread and expects the app to upload a log and end the
 * process with status 1. A SecurityManager turns System.exit into a recorded SecurityException so
 * the test survives. The log must be the only file in the FTP logs folder and contain the device
 * ID and the exception's stderr line.
 */
package com.ats.etrackecmlink;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.security.Permission;

import standins.DeviceApplication;
import standins.FtpHost;
import standins.Launcher;
import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    @Test
    public void anUncaughtExceptionUploadsTheLogThenEndsTheProcess() throws Exception {
        StandIns.startServers();
        Launcher.start();
        String[] exit = {null};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = "exit " + status;
                // Throwing keeps the JVM alive and records the status so it can be asserted later.
                throw new SecurityException(exit[0]);
            }
        });
        try {
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("worker crashed");
            });
            crash.start();
            crash.join();
            try {
                // The exit is expected while the looper runs, so its SecurityException is caught
                // here instead of failing the test.
                Launcher.runFor(3000);
            } catch (SecurityException processEnded) {
            }
        } finally {
            // The manager is removed even if the run throws something else, so later tests can
            // exit normally.
            System.setSecurityManager(null);
        }
        assertTrue("exit 1".equals(exit[0]));
        assertTrue(FtpHost.files(FtpHost.LOGS).length == 1);
        String text = new String(Files.readAllBytes(FtpHost.files(FtpHost.LOGS)[0].toPath()));
        assertTrue(text.contains("Device ID: " + DeviceApplication.ANDROID_ID));
        assertTrue(text.contains("W/System.err: java.lang.IllegalStateException: worker crashed"));
    }
}
