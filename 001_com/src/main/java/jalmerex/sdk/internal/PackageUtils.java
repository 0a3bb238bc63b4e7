/*
 * Queries the application context's PackageManager about other packages: whether one is installed,
 * and whether one of its signing certificates has a given MD5 digest. Any exception, including a
 * package that is not installed, gives false.
 */
package jalmerex.sdk.internal;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Installed apps, as the user centre page asks to launch them.
 */
public class PackageUtils {

    public static boolean isInstalled(String packageName) {
        try {
            AppContext.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when the md5 (hex) of one of the app's signing certificates is the given one.
     */
    public static boolean checkSignature(String packageName, String md5) {
        try {
            PackageInfo info = AppContext.getContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return false;
            }
            for (Signature signature : info.signatures) {
                byte[] digest = MessageDigest.getInstance("MD5").digest(signature.toByteArray());
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    // Writes two lower-case hex digits per byte, e.g. byte -1 becomes "ff" and 10
                    // becomes "0a".
                    hex.append(String.format("%02x", b & 0xff));
                }
                // The comparison ignores case, so an upper-case expected digest also matches; a
                // null md5 never does.
                if (hex.toString().equalsIgnoreCase(md5)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
