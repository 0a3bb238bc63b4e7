/*
 * Reads the first tag-0 list of strings out of a flat run of fields, gunzipping first when asked.
 * decode walks the heads one by one and skips every other field by consuming exactly its bytes, so
 * the position always lands on the next head. A truncated buffer, an unknown type or a negative
 * length throws, and decode logs the exception and returns null.
 */
package jalmerex.sdk.internal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

/**
 * Decodes the tagged binary structs of the SDK's protocol. Each field starts with a head byte
 * (tag in the high four bits, type in the low four; tag 15 is followed by a byte holding the tag).
 * A ConchParams is a struct whose field 0 is a list of strings.
 */
public class ProtocolCodec {

    /**
     * Only these type codes are understood; any other code that reaches skip falls to readNumber
     * and throws, so the whole decode returns null.
     */
    private static final int TYPE_BYTE = 0;
    private static final int TYPE_SHORT = 1;
    private static final int TYPE_INT = 2;
    private static final int TYPE_LONG = 3;
    private static final int TYPE_STRING1 = 6;
    private static final int TYPE_STRING4 = 7;
    private static final int TYPE_LIST = 9;
    private static final int TYPE_ZERO = 12;

    /**
     * Fills params from data and returns it, or returns null when data cannot be read.
     *
     * @param gzipped whether data is gzip-compressed
     */
    public static Object decode(byte[] data, ConchParams params, boolean gzipped) {
        if (data == null || params == null) {
            return null;
        }
        try {
            if (gzipped) {
                data = gunzip(data);
            }
            ByteBuffer buffer = ByteBuffer.wrap(data);
            while (buffer.hasRemaining()) {
                // Masking with 0xff keeps the byte unsigned, so both tag and type span 0 to 15;
                // e.g. head 0x09 is tag 0, type 9, which is the list read below.
                int head = buffer.get() & 0xff;
                int type = head & 0x0f;
                int tag = head >> 4;
                if (tag == 15) {
                    tag = buffer.get() & 0xff;
                }
                // The early return leaves any later fields unread; if no tag-0 list appears, the
                // loop reaches the end and params comes back with its list untouched.
                if (tag == 0 && type == TYPE_LIST) {
                    params.list = readStringList(buffer);
                    return params;
                }
                skip(buffer, type);
            }
            return params;
        } catch (Exception e) {
            // params.list is assigned only after the whole list has been read, so a failure inside
            // the list leaves it as it was.
            KcLog2.e("ProtocolCodec", e);
            return null;
        }
    }

    private static ArrayList<String> readStringList(ByteBuffer buffer) {
        // The element count is a number field with its own head, whose tag is ignored; e.g. bytes
        // 0x00 0x02 give a one-byte count of 2.
        int size = (int) readNumber(buffer, readHeadType(buffer));
        // A negative count (a signed byte such as 0xFF reads as -1) gives an empty list rather
        // than a failed allocation.
        ArrayList<String> list = new ArrayList<>(Math.max(size, 0));
        for (int i = 0; i < size; i++) {
            int type = readHeadType(buffer);
            list.add(readString(buffer, type));
        }
        return list;
    }

    private static int readHeadType(ByteBuffer buffer) {
        int head = buffer.get() & 0xff;
        // The extended tag byte is consumed and dropped, so the position sits on the value.
        if ((head >> 4) == 15) {
            buffer.get();
        }
        return head & 0x0f;
    }

    private static long readNumber(ByteBuffer buffer, int type) {
        switch (type) {
            case TYPE_ZERO:
                return 0;
            case TYPE_BYTE:
                return buffer.get();
            case TYPE_SHORT:
                return buffer.getShort();
            case TYPE_INT:
                return buffer.getInt();
            case TYPE_LONG:
                return buffer.getLong();
            default:
                throw new IllegalArgumentException("not a number, type " + type);
        }
    }

    private static String readString(ByteBuffer buffer, int type) {
        int length;
        if (type == TYPE_STRING1) {
            // A one-byte length is unsigned, from 0 to 255; a four-byte length is signed, and a
            // negative one throws when the array is made.
            length = buffer.get() & 0xff;
        } else if (type == TYPE_STRING4) {
            length = buffer.getInt();
        } else {
            throw new IllegalArgumentException("not a string, type " + type);
        }
        byte[] bytes = new byte[length];
        // Throws BufferUnderflowException when fewer bytes remain than the length claims.
        buffer.get(bytes);
        return new String(bytes, Charset.forName("UTF-8"));
    }

    private static void skip(ByteBuffer buffer, int type) {
        switch (type) {
            case TYPE_STRING1:
            case TYPE_STRING4:
                readString(buffer, type);
                return;
            case TYPE_LIST:
                // Elements are skipped through skip itself, so nested lists are skipped as well.
                int size = (int) readNumber(buffer, readHeadType(buffer));
                for (int i = 0; i < size; i++) {
                    skip(buffer, readHeadType(buffer));
                }
                return;
            default:
                readNumber(buffer, type);
        }
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            while ((read = in.read(chunk)) != -1) {
                out.write(chunk, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
