/*
 * Part of the backend stand-in (see BackendServer): reads multipart/form-data request bodies, which
 * the app's upload requests send (v1/product/upload, v1/image/upload, v1/anchor/original/upload,
 * v1/log/reporter).
 */
package com.tencent.dreamreader.backendstub;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

final class Multipart {
    private Multipart() {
    }

    static void parse(String contentType, byte[] body, Map<String, String> params, Map<String, Backend.Upload> files) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
            }
        }
        if (boundary == null) return;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') return;
            start = skipLineBreak(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) return;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end >= 1 && body[end - 1] == '\n') end -= 1;
            readPart(Arrays.copyOfRange(body, start, end), params, files);
            pos = next;
        }
    }

    private static void readPart(byte[] part, Map<String, String> params, Map<String, Backend.Upload> files) {
        byte[] sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int split = indexOf(part, sep, 0);
        int bodyStart = split + 4;
        if (split < 0) {
            split = indexOf(part, "\n\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            bodyStart = split + 2;
        }
        if (split < 0) return;
        String head = new String(part, 0, split, StandardCharsets.UTF_8);
        byte[] content = Arrays.copyOfRange(part, bodyStart, part.length);
        String name = null;
        String filename = null;
        String type = "application/octet-stream";
        for (String line : head.split("\r?\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = attribute(line, "name");
                filename = attribute(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(line.indexOf(':') + 1).trim();
            }
        }
        // The client sends its form fields as one unnamed part holding a url-encoded form.
        if (name == null && type.startsWith("application/x-www-form-urlencoded")) {
            BackendServer.parseForm(new String(content, StandardCharsets.UTF_8), params);
        }
        if (name == null) return;
        if (filename != null) files.put(name, new Backend.Upload(name, filename, type, content));
        else params.put(name, new String(content, StandardCharsets.UTF_8));
    }

    private static String attribute(String line, String key) {
        for (String piece : line.split(";")) {
            String p = piece.trim();
            if (p.startsWith(key + "=")) {
                String v = p.substring(key.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int skipLineBreak(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') i++;
        if (i < b.length && b[i] == '\n') i++;
        return i;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
