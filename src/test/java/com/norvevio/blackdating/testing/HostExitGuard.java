package com.norvevio.blackdating.testing;

import java.security.Permission;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Robolectric ends each test by calling Application.onTerminate, which a device never calls and
 * which App answers with System.exit. This guard, registered with surefire, refuses that one exit
 * so that the test JVM lives on; App catches the refusal.
 */
public class HostExitGuard extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                for (StackTraceElement element : new Throwable().getStackTrace()) {
                    if ("onTerminate".equals(element.getMethodName())) {
                        throw new SecurityException("Application.onTerminate may not end the test JVM");
                    }
                }
            }

            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        });
    }
}
