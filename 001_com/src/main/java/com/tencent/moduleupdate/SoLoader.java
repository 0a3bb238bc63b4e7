package com.tencent.moduleupdate;

/**
 * Native library loading for the module updater.
 */
public final class SoLoader {

    private SoLoader() {
    }

    /**
     * Loads one native library by its file name and tells whether it is loaded.
     */
    public interface LibraryLoader {
        boolean loadLibrary(String libName);
    }
}
