/*
 * Compares a version sent by the server with the cached app version code, and gives a build-type
 * label. The patch, rdm and oem checks all return false here, so getBuildType always ends at the
 * release label.
 */
package com.tencent.dreamreader.components.VersionUpdate;

import com.tencent.base.AppContext;
import com.tencent.dreamreader.components.VersionUpdate.entity.NewVersion;

public class VersionUtils {
    public static boolean isNewVersion(NewVersion newVersion) {
        if (newVersion != null) {
            try {
                // The version must parse as a plain integer. For example, "120" against a cached
                // 118 gives true, while "1.2.0" throws and is treated as not newer.
                if (Integer.parseInt(newVersion.getVersion()) > AppContext.getCachedVersionCode()) {
                    return true;
                }
            } catch (NumberFormatException unused) {
            }
        }
        return false;
    }

    public static String getBuildType() {
        if (isPatchBuild()) {
            return "patch";
        }
        if (isRdmBuild()) {
            return "rdm";
        }
        if (isOemBuild()) {
            return "oem";
        }
        return getReleaseBuildType();
    }

    public static boolean isOemBuild() {
        return false;
    }

    public static boolean isRdmBuild() {
        return false;
    }

    public static boolean isPatchBuild() {
        return false;
    }

    public static String getReleaseBuildType() {
        return "release";
    }
}
