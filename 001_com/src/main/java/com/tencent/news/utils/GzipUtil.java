/*
 * Inflates a whole gzip stream into memory 4 KB at a time. It returns null for null input or for
 * any read failure.
 */
package com.tencent.news.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * gzip 解压
 */
public class GzipUtil {

    /**
     * 数据不是合法的 gzip 时返回 null
     */
    public static byte[] unGzip(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Bytes without a gzip header make the constructor throw ZipException, and truncated
            // data throws EOFException. Both are IOExceptions, so the result is null, as it is for
            // an empty array.
            return null;
        }
    }
}
