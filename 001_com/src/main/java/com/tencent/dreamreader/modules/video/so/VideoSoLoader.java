/*
 * Lazily creates a single loader that delegates native library checks to a `SoNativeLoader`. That
 * loader is configured by the shared `VideoSoManager` instance.
 */
package com.tencent.dreamreader.modules.video.so;

import com.tencent.dreamreader.common.dlSoLoad.SoNativeLoader;
import com.tencent.moduleupdate.SoLoadHelper;

public class VideoSoLoader implements SoLoadHelper.SoLoader {
    private static VideoSoLoader instance;
    private SoLoadHelper.SoLoader loader = null;

    private VideoSoLoader() {
        // Calling `loadLocalConfig` here also creates the manager singleton if it does not exist
        // yet.
        this.loader = new SoNativeLoader(VideoSoManager.loadLocalConfig());
    }

    public static VideoSoLoader getInstance() {
        if (instance == null) {
            instance = new VideoSoLoader();
        }
        return instance;
    }

    @Override // com.tencent.moduleupdate.SoLoadHelper.SoLoader
    public boolean isLoaded(String libName) {
        // Only delegates; any check logic lives in the wrapped loader.
        return this.loader.isLoaded(libName);
    }
}
