package com.tencent.moduleupdate;

/**
 * Loading of native libraries that arrive as downloaded modules rather than inside the APK.
 */
public class SoLoadHelper {

    /**
     * Loads a downloaded native library by its file name. An implementation overrides at least one
     * of the two methods; each one by default answers through the other.
     */
    public interface SoLoader {
        /**
         * Loads the library; true once it is loaded.
         */
        default boolean loadSo(String libName) {
            return isLoaded(libName);
        }

        /**
         * Whether the library is loaded, loading it first when it is not yet.
         */
        default boolean isLoaded(String libName) {
            return loadSo(libName);
        }
    }
}
