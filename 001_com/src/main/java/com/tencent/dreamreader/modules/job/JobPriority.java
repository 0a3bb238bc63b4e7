package com.tencent.dreamreader.modules.job;

/**
 * Priorities of image and download jobs; a larger value runs sooner. NORMAL and DEFAULT are
 * MEDIUM; the loaders map values below MEDIUM to low and above it to high.
 */
public class JobPriority {
    public static final int PRELOAD = 0;
    public static final int LOW = 1;
    public static final int MEDIUM = 2;
    public static final int NORMAL = MEDIUM;
    public static final int DEFAULT = MEDIUM;
    public static final int HIGH = 3;
}
