package com.tencent.sigma.patch;

import java.util.List;

/**
 * Stand-in for part of the hot-patch SDK (com.tencent.sigma.patch): the description of a patch package as the patch server would send it.
 */
class PatchInfo {
    int patchVersion;
    String patchVersionName;
    String patchExtra;
    String md5;
    String downloadUrl;
    List<String> dexPaths;

    @Override
    public String toString() {
        return "PatchInfo{patchVersion=" + patchVersion + ", patchVersionName=" + patchVersionName + ", md5=" + md5 + ", downloadUrl=" + downloadUrl + "}";
    }
}
