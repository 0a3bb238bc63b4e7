/*
 * Classifies the device CPU and the app's heap size from Build fields, /proc/cpuinfo and
 * ActivityManager, and caches the results in static fields. getCpuType checks the ABI string
 * first. It then calls readCpuInfo to fill the public cpuProcessor, cpuArchitecture, cpuFeatures
 * and cpuHardware fields, maps listed models and the architecture number to an integer code, and
 * caches that code for later calls. getMemoryClassForApp caches the heap limit in megabytes, using
 * the large-heap figure when the app requests it, and isHighMemory and isMidMemory bucket that
 * value. No lock guards any of the statics.
 */
package com.tencent.common.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.tencent.news.utils.ContextUtils;
import com.tencent.news.utils.platform.PlatformSupport;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceCpuInfo {

    public static String cpuProcessor = "N/A";
    public static String cpuFeatures = "";
    public static String cpuHardware = "";

    /**
     * -1 means not yet computed. Every code getCpuType returns is 0 or above, so once a result is
     * stored the early return applies on every later call.
     */
    private static int cachedCpuType = -1;

    /**
     * -1 means not yet computed. getMemoryClassForApp recomputes the value while it is zero or
     * below.
     */
    private static int cachedMemoryClass = -1;
    /*
     * CPU architecture
     * 0: default, null, not set
     * 5: ARMv5
     * 6: ARMv6
     * 7: ARMv7
     */
    public static int cpuArchitecture = 0;

    /**
     * Order matters: an x86 or MIPS ABI wins before /proc/cpuinfo is read, and the model list wins
     * over the architecture number. Example: an ABI without x86 or mips, architecture 7 and
     * Features containing "neon" passes the check below, so the switch returns 6 and caches it.
     */
    public static int getCpuType() {
        if (-1 != cachedCpuType) {
            return cachedCpuType;
        }

        if (Build.CPU_ABI.contains("x86") || Build.CPU_ABI.contains("X86")) {
            return cachedCpuType = 1;
        }

        if (Build.CPU_ABI.contains("mips") || Build.CPU_ABI.contains("Mips")) {
            return cachedCpuType = 2;
        }

        // readCpuInfo is public and may already have been called. Here it runs only while the
        // architecture field is still unset.
        if(cpuArchitecture == 0){
            readCpuInfo();
        }

        // These listed models get code 3 regardless of what /proc/cpuinfo reported.
        if(Build.MODEL.equals("XT882")|| Build.MODEL.equals("ME860")|| Build.MODEL.equals("MB860")
                || Build.MODEL.equals("Lenovo P70") || Build.MODEL.equals("Lenovo A60") || Build.MODEL.equals("Lenovo A366t")){

            return cachedCpuType = 3;
        }

        if(cpuArchitecture == 7){
            // ARMv7 gets 4 rather than 6 unless "neon" is found in Features.
            if(cpuFeatures.indexOf("neon")<0){
                return cachedCpuType = 4;
            }
        }

        switch(cpuArchitecture){
            case 5:{
                return cachedCpuType = 3;
            }
            case 6:{
                return cachedCpuType = 4;
            }
            case 7:{
                return cachedCpuType = 6;
            }
            // Architecture values 8 to 10 share code 50. Any other number, including 0 when the
            // file held no architecture line, falls to the default code 0.
            case 8:
            case 9:
            case 10:{
                return cachedCpuType = 50;
            }
            default: {
                return cachedCpuType = 0;
            }
        }
    }

    /**
     * Scans /proc/cpuinfo line by line. For lines starting with one of four case-sensitive keys,
     * it stores the trimmed text after the first colon, and later matching lines overwrite earlier
     * ones. Example: "CPU architecture: 7" yields 7. A non-numeric architecture value makes
     * Long.parseLong throw. The catch then sets cpuHardware to "Unknown" and ends the scan, and
     * fields already read keep their values.
     */
    public static void readCpuInfo(){

        InputStreamReader inputstreamreader = null;
        BufferedReader bufferedreader = null;

        try {
            inputstreamreader = new InputStreamReader(new FileInputStream("/proc/cpuinfo"), "UTF-8");
            bufferedreader = new BufferedReader(inputstreamreader);

            String line = null;
            while ((line = bufferedreader.readLine()) != null) {

                String longString = "";
                int pos = 0;
                String destString = null;

                if (line.startsWith("Processor")) {
                    pos = line.indexOf(':');
                    // The colon must sit past index 1, so a key followed by a colon always
                    // qualifies, while a line whose colon is at index 0 or 1, or that has no
                    // colon, is skipped.
                    if (pos > 1){
                        destString = line.substring(pos + 1, line.length());
                        cpuProcessor = destString.trim();
                    }
                } else if (line.startsWith("CPU architecture")) {
                    pos = line.indexOf(':');
                    if (pos > 1){
                        longString = line.substring(pos + 1, line.length()).trim();

                        if (longString != null && longString.length() > 0) {
                            cpuArchitecture = (int) Long.parseLong(longString);
                        }
                    }
                } else if (line.startsWith("Features")) {
                    pos = line.indexOf(':');

                    if (pos > 1){
                        cpuFeatures = line.substring(pos + 1, line.length()).trim();
                    }
                } else if (line.startsWith("Hardware")) {
                    pos = line.indexOf(':');
                    if (pos > 1){
                        cpuHardware = line.substring(pos + 1, line.length()).trim();
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            cpuHardware = "Unknown";
        } finally {
            // Closing the BufferedReader also closes the wrapped reader and stream. Close failures
            // are only printed.
            try {
                if (inputstreamreader != null) {
                    inputstreamreader.close();
                }
                if (bufferedreader != null) {
                    bufferedreader.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Queries ActivityManager on every call without caching. The result is the normal per-app heap
     * limit in megabytes.
     */
    public static int getMemoryClass(){
    	return ((ActivityManager) ContextUtils.getAppContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    }

    public static int getLargeMemoryClass(){
        return ((ActivityManager) ContextUtils.getAppContext().getSystemService(Context.ACTIVITY_SERVICE)).getLargeMemoryClass();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static int getMemoryClassForApp() {
    	if (cachedMemoryClass > 0) {
    		return cachedMemoryClass;
    	}

    	cachedMemoryClass = ((ActivityManager) ContextUtils.getAppContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    	// FLAG_LARGE_HEAP reflects the manifest's largeHeap setting. Example: memory class 192 and
    	// large memory class 512 with the flag set caches 512, so isHighMemory returns true.
    	if (PlatformSupport.isHoneycombOrLater()){
	    	ApplicationInfo appInfo = ContextUtils.getAppContext().getApplicationInfo();
	    	boolean largeHeap = (appInfo.flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
	    	if (largeHeap) {
	    		cachedMemoryClass = getLargeMemoryClass();
	    	}
    	}

    	return cachedMemoryClass;
    }

    public static boolean isHighMemory() {
    	return getMemoryClassForApp() > 256;
    }

    public static boolean isMidMemory() {
    	// The range is 128 to 256 inclusive, so 256 counts as mid and not high, and values below
    	// 128 make both checks false.
    	return getMemoryClassForApp() >= 128 && getMemoryClassForApp() <= 256;
    }

    public static String getBaseband() {
        return Build.getRadioVersion();
    }

    /**
     * Number of processors currently available to the Java runtime, which can change between
     * calls.
     */
    public static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
