/*
 * Singleton adapter that answers SoLoader.loadLibrary by delegating to a SoNativeLoader built over
 * RecordSoManager. The instance is created on the first getInstance call.
 */
package com.tencent.dreamreader.components.Record;

import com.tencent.dreamreader.common.dlSoLoad.SoNativeLoader;
import com.tencent.moduleupdate.SoLoadHelper;
import com.tencent.moduleupdate.loader.SoLoader;

public class RecordSoLoader implements SoLoader {
    private static RecordSoLoader instance = null;
    private SoLoadHelper.SoLoader soLoader = null;

    private RecordSoLoader() {
        this.soLoader = new SoNativeLoader(RecordSoManager.getInstance());
    }

    public static RecordSoLoader getInstance() {
        if (instance == null) {
            instance = new RecordSoLoader();
        }
        return instance;
    }

    @Override
    public boolean loadLibrary(String name) {
        // The result is whatever SoNativeLoader.loadSo reports for that library name.
        return this.soLoader.loadSo(name);
    }
}
