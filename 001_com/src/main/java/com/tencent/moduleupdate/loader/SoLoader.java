package com.tencent.moduleupdate.loader;

/**
 * Loads one native library by its file name and tells whether it is loaded.
 */
public interface SoLoader {
    boolean loadLibrary(String libName);
}
