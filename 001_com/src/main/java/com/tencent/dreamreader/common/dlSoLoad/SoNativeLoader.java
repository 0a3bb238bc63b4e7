/*
 * Loads a downloadable native library from the directory an AbsSoManager gives, but only after
 * checking that the host knows the file name, that no earlier attempt on this host failed, and
 * that the configured version reaches a minimum read once at construction. The host's loaded and
 * loadFailed flags are shared state: the constructor clears both, and loadSo writes the outcome
 * back into them. Each result also goes to the host's onStatusChanged, and a failed load is sent
 * to the crash reporter as well.
 */
package com.tencent.dreamreader.common.dlSoLoad;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.tencent.dreamreader.log.LogUploader;
import com.tencent.dreamreader.modules.video.so.VideoSoException;
import com.tencent.dreamreader.report.bugly.BuglyReporter;
import com.tencent.moduleupdate.SoLoadHelper;
import com.tencent.news.utils.text.StringUtil;

public class SoNativeLoader implements SoLoadHelper.SoLoader {
    private String minVersion = "";
    private AbsSoManager soHost;

    public SoNativeLoader(AbsSoManager soHost) {
        this.soHost = soHost;
        // Creating a loader clears any failure recorded by an earlier one, so loadSo will try this
        // host again.
        soHost.loadFailed = false;
        soHost.loaded = false;
        loadMinVersion();
    }

    private void loadMinVersion() {
        this.minVersion = this.soHost.getDebugMinVersion();
    }

    // Returns 0 if the config version is not lower than the minimum version,
    // -2 if it is lower, and -1 if either version is missing or malformed.
    private int compareVersion(DynamicSoConfig config) {
        if (!this.soHost.isConfigValid(config) || TextUtils.isEmpty(this.minVersion)) {
            return -1;
        }
        String[] curVersions = config.getVersion().split("\\.");
        String[] minVersions = this.minVersion.split("\\.");
        if (curVersions.length < 3 || curVersions.length != minVersions.length) {
            return -1;
        }
        // Compares part by part from the left, and the first unequal part decides: config 1.2.10
        // against minimum 1.2.3 ties twice, then 3 < 10 returns 0, while 1.1.9 against 1.2.0
        // returns -2 at the second part.
        for (int i = 0; i < curVersions.length; i++) {
            int minVersion = StringUtil.parseInt(minVersions[i], -1);
            int currentVersion = StringUtil.parseInt(curVersions[i], -1);
            // -1 is also the fallback given to parseInt, so a part that yields -1 ends the
            // comparison with -1.
            if (minVersion == -1 || currentVersion == -1) {
                return -1;
            }
            if (minVersion > currentVersion) {
                return -2;
            } else if (minVersion < currentVersion) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    @SuppressLint({"UnsafeDynamicallyLoadedCode"})
    public boolean loadSo(String soName) {
        if (this.soHost.isSoEnabled()) {
            return false;
        }
        if (!this.soHost.containsSoFile(soName)) {
            LogUploader.logError("SoNativeLoader", "is not dynamic video so, ignore");
            return false;
        } else if (this.soHost.loadFailed) {
            LogUploader.logDebug("SoNativeLoader", "so has been loaded error last time, do not load any more");
            return false;
        } else {
            DynamicSoConfig config = this.soHost.getConfig();
            // Any nonzero result blocks loading, including -1 for a missing config or an empty
            // minimum.
            if (compareVersion(config) != 0) {
                LogUploader.logError("SoNativeLoader", "so version check failure：minVersion is " + this.minVersion + ", current is " + (config == null ? "null" : config.getVersion()));
                return false;
            }
            try {
                // The host directory and the name are joined with no separator, so getSoDir must
                // end with one.
                System.load(this.soHost.getSoDir(config) + soName);
                LogUploader.logInfo("SoNativeLoader", soName + " load success");
                this.soHost.onStatusChanged("load_so_success", config);
                this.soHost.loaded = true;
                return true;
            } catch (Throwable throwable) {
                // From here on, every loadSo on this host returns false early until a new loader
                // is constructed.
                this.soHost.loadFailed = true;
                this.soHost.loaded = false;
                LogUploader.logError("SoNativeLoader", soName + " load failure", throwable);
                throwable.printStackTrace();
                this.soHost.onStatusChanged("load_so_error", config);
                BuglyReporter.getInstance().reportException(new VideoSoException("load error. name: " + soName + ". version: " + config.getVersion(), throwable));
                return false;
            }
        }
    }
}
