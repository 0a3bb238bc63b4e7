package com.tencent.sigma.patch;

import android.content.Context;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for part of the hot-patch SDK (com.tencent.sigma.patch): the task that unpacks a patch package
 * into the patch directory.
 */
class UnzipPatchPackageTask extends PatchTask<Object> {

    private final File patchFile;
    private final File patchDir;

    UnzipPatchPackageTask(Context context, File patchFile, File patchDir, TaskCallback<Object> callback) {
        super(context, callback);
        this.patchFile = patchFile;
        this.patchDir = patchDir;
    }

    @Override
    String getResultMsg() {
        return errorMsg;
    }

    @Override
    boolean doInBackground() throws Throwable {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(patchFile))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.isDirectory()) continue;
                OutputStream out = new BufferedOutputStream(new FileOutputStream(FileUtils.createFile(new File(patchDir, entry.getName()).getPath())));
                byte[] buffer = new byte[8192];
                for (int n; (n = zip.read(buffer)) > 0; ) out.write(buffer, 0, n);
                out.close();
            }
        }
        return true;
    }
}
