/*
 * Holds static device-related fields and provides a cached Wi-Fi MAC address and a guid string
 * kept in a file. The guid is looked up first under the app's folder in the data directory, then
 * under a package-named folder on external storage. A value found only externally is copied back
 * to the data folder, so the next lookup finds it there. Lookups read through readTextFile and the
 * copy writes through writeTextFile, and the lookups swallow errors rather than throwing.
 */
package com.tencent.httpproxy.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DeviceInfo {
    public static String deviceModel = "N/A";

    /** The instance guid. */
    public static String guid = "";

    private static int guidIndex = -1;

    public static String androidId = "";

    private static int androidIdIndex = -1;

    public static int cpuCount;

    /** The cpu freq. */
    private static int cpuFreq = -1;

    /** The screen width. */
    private static int screenWidth = 0;

    /** The screen height. */
    private static int screenHeight = 0;

    /** The os version. */
    private static String osVersion = "";

    /** The api level. */
    private static int apiLevel = 0;

    /** The is root. */
    private static boolean isRoot = false;

    /** The carrier. */
    private static String carrier = "";

    /** The network type. */
    private static String networkType = "";

    /** The total memory. */
    private static long totalMemory = -1;

    /** The free storage. */
    private static int freeStorage = -1;

    /** The dpi. */
    private static int dpi = -1;

    /** The language. */
    @SuppressWarnings("unused")
    private static String language = "";

    private static int ramIndex = -1;
    private static int processorCount;
    private static int deviceLevel;

    /** The data dir path. */
    private static final String dataDirPath = Environment.getDataDirectory()
            + "/data/";

    /** The is initialized. */
    private static boolean initialized = false;

    /**
     * Set only after a non-null lookup; while it is null or empty, each call queries the Wi-Fi
     * service again.
     */
    private static String macAddress = null;
    /**
     * Returns the cached address when set. Otherwise it asks WifiManager for the current
     * connection info and returns "" when the context, manager, info or address is null, or when
     * anything throws.
     */
    public static String getMacAddress(Context context) {
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }
        if (context == null) {
            return "";
        }
        try {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr != null) {
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                if (null != wifiInfo) {
                    macAddress = wifiInfo.getMacAddress();
                    if (macAddress != null) {
                        return macAddress;
                    } else {
                        return "";
                    }
                }
            }
        } catch (Throwable e) {

        }
        return "";
    }


    /**
     * Returns null for a null context, but "" when the file is missing or unreadable. It creates
     * the package folder on external storage even when no guid file exists.
     */
    public static String readGuidFromExternal(Context context) {
        if (null == context)
            return null;

        String strPkgName = context.getPackageName();
        String strGuid = null;
        try {

            String sdcardPath = Environment.getExternalStorageDirectory() + "/";
            File outDir = new File(sdcardPath + strPkgName + "/");
            if (!outDir.exists()) {
                outDir.mkdirs();
            }

            File file = new File(sdcardPath + strPkgName + "/guid");
            if (file.exists())
                strGuid = readTextFile(file);

        } catch (Throwable e) {

        }
        if (strGuid == null)
            strGuid = "";
        return strGuid;
    }

    /**
     * Same lookup under dataDirPath, but a null context gives "" rather than null.
     */
    public static String readGuidFromData(Context context) {
        if (null == context)
            return "";

        String strPkgName = context.getPackageName();
        String strGuid = null;
        try {

            File outDir = new File(dataDirPath + strPkgName + "/");
            if (!outDir.exists()) {
                outDir.mkdirs();
            }

            File file = new File(dataDirPath + strPkgName + "/guid");
            if (file.exists())
                strGuid = readTextFile(file);

        } catch (Throwable e) {

        }
        if (strGuid == null)
            strGuid = "";
        return strGuid;
    }

    /**
     * Overwrites the data-folder guid file. getGuid calls readGuidFromData first, which creates
     * the folder this write needs.
     */
    private static void saveGuid(String pkg, String guid) {
        String filePath = dataDirPath + pkg + "/guid";
        writeTextFile(filePath, guid);
    }

    public static String getGuid(Context context) {

        String result = null;
        if (null == context)
            return "";
        try {
            result = "";
            String pkg = context.getPackageName();
            String guid = readGuidFromData(context);
            // External storage is consulted only when the data copy is empty; a non-empty external
            // value is copied into the data folder.
            if (TextUtils.isEmpty(guid)) {

                //sdcard存储
                guid = readGuidFromExternal(context);
                //写到data
                if (!TextUtils.isEmpty(guid)) {
                    saveGuid(pkg, guid);
                }
            }

            // A stored literal "guiderror" is treated the same as having no guid.
            if(guid == null || (guid != null && guid.equals("guiderror"))){
                guid = "";
            }
            result = guid;

        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Creates the file if needed and overwrites it, since append mode is off. Any failure, such as
     * a missing parent folder, is swallowed after the writer is closed.
     */
    public static void writeTextFile(String filePath, String content) {
        FileWriter fw = null;

        try {

            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }

            fw = new FileWriter(file, false);
            fw.write(content);
            fw.flush();
            fw.close();

        } catch (Throwable e) {
            if (null != fw) {
                try {
                    fw.close();
                } catch (IOException e1) {
                }
            }
        }

    }

    /**
     * Read text file.
     *
     * @param file the file
     * @return the string
     * @throws FileNotFoundException the file not found exception
     */
    public static String readTextFile(File file) throws FileNotFoundException {
        BufferedReader reader = null;
        String str = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            // Allocates one char per byte of file length; a file over Integer.MAX_VALUE bytes is
            // not read and yields null. A missing file rethrows FileNotFoundException, while other
            // read errors yield null.
            if (file.length() <= Integer.MAX_VALUE) {
                char buf[] = new char[(int) file.length()];
                reader.read(buf, 0, (int) file.length());
                str = new String(buf);
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (Throwable e) {
            // other read errors are ignored
        } finally {
            if (null != reader)
                try {
                    reader.close();
                } catch (Throwable e) {

                }
        }
        return str;
    }

}
