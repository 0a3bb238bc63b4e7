package com.tencent.dreamreader;

import java.security.Permission;

/** While installed, a System.exit of the code under test throws {@link Exit} instead of ending the test's JVM. */
public final class ExitTrap extends SecurityManager {

    public static final class Exit extends SecurityException {
        public final int status;

        Exit(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    @SuppressWarnings("removal")
    public static void install() {
        System.setSecurityManager(new ExitTrap());
    }

    @SuppressWarnings("removal")
    public static void remove() {
        System.setSecurityManager(null);
    }

    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkPermission(Permission perm, Object context) {
    }

    @Override
    public void checkExit(int status) {
        throw new Exit(status);
    }
}
