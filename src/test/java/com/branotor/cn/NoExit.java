package com.branotor.cn;

import java.security.Permission;

/**
 * Keeps the test JVM alive when app code ends its process (System.exit after a crash report); the
 * test runner's own exit goes through.
 */
public final class NoExit {

    private NoExit() {
    }

    @SuppressWarnings("removal")
    public static void install() {
        if (System.getSecurityManager() != null) {
            return;
        }
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    if (frame.getClassName().startsWith("org.apache.maven.surefire")) {
                        return;
                    }
                }
                throw new SecurityException("exit(" + status + ") blocked in tests");
            }
        });
    }
}
