/*
 * Gathers the app's file chores as static helpers that report ordinary I/O failure through their
 * return value (false, null or "") rather than by throwing; createFile is the exception. Copies,
 * object writes and zips share one path: the target is made with createFile, and bytes are then
 * streamed in 8 KB chunks. Objects are stored as Java serialization bytes, optionally as Base64
 * text, and read back by the reverse path. Assets are reached through the Application that
 * DebugUtils returns. Many methods are aliases that forward to one implementation.
 */
package com.tencent.news.utils.file;

import android.util.Base64;

import com.tencent.news.utils.DebugUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Files on disk: existence, creation, deletion, copies, text, serialized objects and zips.
 */
public class FileUtils {

    /**
     * The chunk size shared by every streaming loop here: 8 * 1024 = 8192 bytes per read.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    // ---- existence

    public static boolean exists(String path) {
        // A null or empty path gives false without touching the disk.
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /**
     * This method and the next two are aliases of exists, with the same null and empty rules.
     */
    public static boolean isFileExists(String path) {
        return exists(path);
    }

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static long getFileSize(File file) {
        // A missing file or null gives 0, so a result of 0 cannot tell an empty file from an
        // absent one.
        return file != null && file.exists() ? file.length() : 0;
    }

    /**
     * The app's files folder, without a trailing separator.
     */
    public static String getRootDirPath() {
        return DebugUtils.getApplication().getFilesDir().getAbsolutePath();
    }

    // ---- creation

    public static boolean mkdirs(File dir) {
        // True when the folder already exists or mkdirs builds it with any missing parents. A
        // plain file at that path gives false.
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static boolean createDirs(File dir) {
        return mkdirs(dir);
    }

    public static boolean createDirectory(String path) {
        return path != null && mkdirs(new File(path));
    }

    /**
     * Creates the file and its parent folders if they are missing.
     */
    public static File createFile(String path) throws IOException {
        // An existing file or folder is returned untouched, so its content is kept; only a missing
        // path is created.
        File file = new File(path);
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null) {
                // The result of mkdirs is not checked here. If the parent cannot be made,
                // createNewFile below throws IOException to the caller.
                mkdirs(parent);
            }
            file.createNewFile();
        }
        return file;
    }

    // ---- deletion

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path), true);
    }

    public static boolean deleteFile(File file) {
        return deleteFile(file, true);
    }

    /**
     * Deletes a file, or a folder with all it holds; with deleteSelf false a folder is only
     * emptied.
     */
    public static boolean deleteFile(File file, boolean deleteSelf) {
        // A missing target gives false, which callers cannot tell apart from a failed delete.
        if (file == null || !file.exists()) {
            return false;
        }
        boolean ok = true;
        if (file.isDirectory()) {
            // listFiles gives null for an unreadable folder. Its children are then skipped, and
            // the folder's own delete fails while it still holds anything.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // &= keeps going after a failure so that as much as possible is removed, but
                    // one failed child makes the whole result false.
                    ok &= deleteFile(child, true);
                }
            }
        }
        // With deleteSelf false, a plain file is left alone and the result is true. A folder
        // holding a.txt and sub/b.txt ends up empty but is kept.
        if (deleteSelf) {
            ok &= file.delete();
        }
        return ok;
    }

    /**
     * delete and deleteFiles are aliases of deleteFile(File, boolean).
     */
    public static boolean delete(File file, boolean deleteSelf) {
        return deleteFile(file, deleteSelf);
    }

    public static boolean deleteFiles(File file, boolean deleteSelf) {
        return deleteFile(file, deleteSelf);
    }

    // ---- copies

    public static boolean copyFile(String from, String to) {
        return from != null && to != null && copyFile(new File(from), new File(to));
    }

    public static boolean copyFile(File from, File to) {
        // Only a regular file can be copied; a folder or a missing source gives false.
        if (from == null || to == null || !from.isFile()) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(from);
            // copyStreamToFile does not close the stream it receives, so this method owns in and
            // closes it in finally.
            return copyStreamToFile(in, to);
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    public static boolean copyStreamToFile(InputStream in, File to) {
        if (in == null || to == null) {
            return false;
        }
        OutputStream out = null;
        try {
            // Creates the target and its parent folders first. FileOutputStream then truncates an
            // existing target and overwrites it.
            createFile(to.getAbsolutePath());
            out = new FileOutputStream(to);
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Close errors are swallowed, so the call can sit in finally blocks without replacing the real
     * result.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---- text

    /**
     * Writes (or with append, adds) the text to the file; false on failure.
     */
    public static boolean writeFile(String path, String content, boolean append) {
        FileWriter writer = null;
        try {
            // Missing parent folders are created. append true adds to the end, and false replaces
            // the old content; FileWriter encodes with the default charset.
            writer = new FileWriter(createFile(path), append);
            // Null content writes nothing, so with append false the file ends up empty.
            writer.write(content == null ? "" : content);
            writer.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(writer);
        }
    }

    public static boolean writeStringToFile(String path, String content, boolean append) {
        return writeFile(path, content, append);
    }

    /**
     * Reads an asset that ships with the app as text; "" when it is missing.
     */
    public static String readFile(String assetName) {
        InputStream in = null;
        try {
            in = DebugUtils.getApplication().getAssets().open(assetName);
            return new String(readAll(in), "UTF-8");
        } catch (Exception e) {
            // Any failure, including a missing asset or no running Application, gives "" rather
            // than null.
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * An alias of readFile: it reads an asset, not a path on disk.
     */
    public static String getString(String assetName) {
        return readFile(assetName);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- serialized objects

    public static byte[] objectToBytes(Object object) {
        // Null gives null rather than the bytes of a serialized null.
        if (object == null) {
            return null;
        }
        ObjectOutputStream out = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            // An object that is not Serializable makes writeObject throw NotSerializableException,
            // an IOException, so the result is null.
            return null;
        } finally {
            closeQuietly(out);
        }
    }

    public static Object bytesToObject(byte[] data) {
        // Null or empty input gives null without opening a stream.
        if (data == null || data.length == 0) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(data));
            return in.readObject();
        } catch (Exception e) {
            // Corrupt bytes, an unknown class or any other failure all give null.
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * The serialized object as Base64 text, or "" when it cannot be serialized.
     */
    public static String objectToString(Object object) {
        byte[] data = objectToBytes(object);
        // As a round trip, stringToObject(objectToString(x)) gives a new object equal in content
        // to a serializable x. The "" returned here on failure becomes null there.
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static Object stringToObject(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, which becomes null.
            // NO_WRAP matches the flag objectToString encodes with.
            return bytesToObject(Base64.decode(text, Base64.NO_WRAP));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * serialize and deserialize are aliases of the Base64 text forms.
     */
    public static String serialize(Object object) {
        return objectToString(object);
    }

    public static Object deserialize(String text) {
        return stringToObject(text);
    }

    public static boolean writeObject(File file, Object object) {
        byte[] data = objectToBytes(object);
        // Serializes into memory first, so a non-serializable object gives false before the target
        // file is created or truncated.
        return data != null && copyStreamToFile(new ByteArrayInputStream(data), file);
    }

    /**
     * The argument order is the reverse of writeObject(File, Object); save forwards here.
     */
    public static boolean writeObject(Object object, String path) {
        return path != null && writeObject(new File(path), object);
    }

    public static boolean save(Object object, String path) {
        return writeObject(object, path);
    }

    public static Object readObject(File file) {
        // A folder or a missing file gives null. Otherwise the whole file is read into memory
        // before it is deserialized.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return bytesToObject(readAll(in));
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static Object readObject(String path) {
        return path == null ? null : readObject(new File(path));
    }

    // ---- hashes and zips

    /**
     * The MD5 of the file's bytes as 32 lower-case hex digits, or "" when it cannot be read.
     */
    public static String getFileMd5(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // Any failure, including a missing file or a null path, is caught below and gives "".
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xff turns the signed byte into 0..255 before formatting: -1 gives "ff" and
                // 10 gives "0a". Each of the 16 digest bytes therefore adds exactly two digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Packs the files into one zip (flat, by file name): a folder's files, and a "file:/asset/" path's asset,
     * go in by name too; with deleteSource the packed files are deleted afterwards. Returns the zip, or null on failure.
     */
    public static File zipFiles(File[] files, File zipFile, boolean deleteSource) {
        // Null arguments give null. An empty files array yields an empty zip.
        if (files == null || zipFile == null) {
            return null;
        }
        ZipOutputStream out = null;
        try {
            // Creates the zip's parent folders; an existing zip is overwritten.
            createFile(zipFile.getAbsolutePath());
            out = new ZipOutputStream(new FileOutputStream(zipFile));
            byte[] buffer = new byte[BUFFER_SIZE];
            List<File> entries = new ArrayList<File>();
            for (File file : files) {
                // Folders are flattened one level: their direct children become entries, and any
                // subfolders among them are skipped below. An unreadable folder (listFiles null)
                // is kept as itself and then skipped too.
                File[] children = file != null && file.isDirectory() ? file.listFiles() : null;
                entries.addAll(Arrays.asList(children != null ? children : new File[] { file }));
            }
            for (File file : entries) {
                // An asset is named by a path such as "file:/asset/config.json". No such file
                // exists on disk, so the asset is read from the app's assets by its last name
                // segment.
                boolean asset = file != null && file.getPath().startsWith("file:/asset/");
                // Null entries, and anything that is neither a regular file nor an asset path, are
                // skipped without failing the zip.
                if (file == null || !file.isFile() && !asset) {
                    continue;
                }
                // Entries carry only the file name, so two sources with the same name make
                // putNextEntry throw ZipException, which drops the whole zip below.
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = asset ? DebugUtils.getApplication().getAssets().open(file.getName()) : new FileInputStream(file);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    closeQuietly(in);
                }
                out.closeEntry();
            }
            out.finish();
        } catch (IOException e) {
            // On any I/O failure the partial zip is closed and deleted, and null is returned; the
            // sources are left in place.
            closeQuietly(out);
            zipFile.delete();
            return null;
        }
        closeQuietly(out);
        // Sources are deleted only after a complete zip, and only one level deep. A folder's
        // direct files go first, then the folder itself, which File.delete removes only if it is
        // now empty.
        if (deleteSource) {
            for (File file : files) {
                if (file != null) {
                    File[] children = file.isDirectory() ? file.listFiles() : null;
                    if (children != null) {
                        for (File child : children) {
                            if (child.isFile()) {
                                child.delete();
                            }
                        }
                    }
                    // Each listed plain file is deleted too. An asset path has no file on disk, so
                    // its delete returns false.
                    file.delete();
                }
            }
        }
        return zipFile;
    }

    /**
     * An alias of zipFiles.
     */
    public static File zip(File[] files, File zipFile, boolean deleteSource) {
        return zipFiles(files, zipFile, deleteSource);
    }
}
