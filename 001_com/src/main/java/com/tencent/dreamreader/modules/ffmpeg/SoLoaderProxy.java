/*
 * A lazily created singleton loader that passes each loadLibrary call to a SoNativeLoader built on
 * FFmpegSoManager and returns its result.
 */
package com.tencent.dreamreader.modules.ffmpeg;

import com.tencent.dreamreader.common.dlSoLoad.SoNativeLoader;
import com.tencent.moduleupdate.SoLoadHelper;
import com.tencent.moduleupdate.SoLoader;

public class SoLoaderProxy implements SoLoader.LibraryLoader {

    private static SoLoaderProxy instance;

    private SoLoadHelper.SoLoader delegate = null;

    public static SoLoaderProxy getInstance() {
        if (null == instance) {
            instance = new SoLoaderProxy();
        }

        return instance;
    }

    private SoLoaderProxy() {
        // Creating the proxy also creates the FFmpegSoManager singleton if it does not exist yet.
        delegate = new SoNativeLoader(FFmpegSoManager.getInstance());
    }

    @Override
    public boolean loadLibrary(String libName) {
        return delegate.loadSo(libName);
    }
}
