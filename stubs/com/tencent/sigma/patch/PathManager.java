package com.tencent.sigma.patch;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for part of the hot-patch SDK (com.tencent.sigma.patch): the directories a patch version uses, under the app's files directory.
 */
class PathManager {

    private final File root;
    private final int patchVersion;

    private PathManager(Context context, int patchVersion) {
        this.root = new File(context.getFilesDir(), "hotpatch");
        this.patchVersion = patchVersion;
    }

    static PathManager create(Context context) {
        return new PathManager(context, PatchPrefs.getPatchVersion(context));
    }

    static PathManager create(Context context, int patchVersion) {
        return new PathManager(context, patchVersion);
    }

    int getPatchVersion() {
        return patchVersion;
    }

    private File versionDir() {
        return new File(root, String.valueOf(patchVersion));
    }

    File getTempDir() {
        return new File(root, "tmp");
    }

    File getPatchDir() {
        return new File(versionDir(), "patch");
    }

    File getMergeDir() {
        return new File(versionDir(), "merge");
    }

    File getOdexDir() {
        return new File(versionDir(), "odex");
    }

    File getOptimizedDir() {
        return new File(versionDir(), "opt");
    }

    File getDexFile() {
        return new File(getMergeDir(), "classes.dex");
    }

    File getResourceDir() {
        return new File(versionDir(), "res");
    }

    File getSoDir() {
        return new File(versionDir(), "so");
    }

    long getPatchSize() {
        File patch = new File(getPatchDir(), "patch.p");
        return patch.exists() ? patch.length() : 0L;
    }
}
