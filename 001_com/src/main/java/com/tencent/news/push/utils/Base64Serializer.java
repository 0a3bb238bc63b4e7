/*
 * Turns a serializable object graph into a Base64 text string using Java object serialization, and
 * turns such a string back into an object. serialize catches every failure and returns an empty
 * string. deserialize lets its failures reach the caller.
 */
package com.tencent.news.push.utils;

import com.tencent.news.push.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.codec.binary.Base64;

public class Base64Serializer {
    /**
     * Writes obj with ObjectOutputStream into an in-memory buffer and Base64-encodes those bytes.
     * A non-serializable object, any other exception, or running out of memory is logged and gives
     * an empty string.
     */
    public static String serialize(Object obj) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream os = null;
        String result = null;
        try {
            os = new ObjectOutputStream(baos);
            os.writeObject(obj);
            result = new String(Base64.encodeBase64(baos.toByteArray()));
        } catch (IOException e) {
            Logger.error("FileUtil", e.toString());
            return "";
        } catch (Exception ex) {
            Logger.error("FileUtil", ex.toString());
            return "";
        } catch (OutOfMemoryError oume) {
            Logger.error("FileUtil", oume.toString());
            return "";
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Logger.error("FileUtil", e.toString());
                }
            }
        }
        return result;
    }

    /**
     * Input must be non-null, since getBytes is called on it. Text that decodes to no bytes gives
     * null. Stream and class errors from readObject are thrown only after both streams are closed.
     */
    public static Object deserialize(String input) throws Exception {
        byte[] b = Base64.decodeBase64(input.getBytes());
        if (b == null || b.length == 0) {
            return null;
        }
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;

        try {
            bis = new ByteArrayInputStream(b);
            ois = new ObjectInputStream(bis);
            return ois.readObject();
        }
        finally {
            if (ois != null) {
                ois.close();
            }
            if (bis != null) {
                bis.close();
            }
        }
    }

}
