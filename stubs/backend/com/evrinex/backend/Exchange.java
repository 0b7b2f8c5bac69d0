// Stand-in for the app's backend server (part of BackendServer): one HTTP request as the
// endpoints see it, with its path, query, form fields, multipart parts and JSON body read.
package com.evrinex.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The parsed request; handlers read it and throw {@link Fail} for an error reply. */
final class Exchange {

    /** An error reply: errorCode and errorMessage in the envelope, with the given HTTP status. */
    static final class Fail extends RuntimeException {
        final int code;
        final int httpStatus;

        Fail(int code, String message) {
            this(code, message, 200);
        }

        Fail(int code, String message, int httpStatus) {
            super(message);
            this.code = code;
            this.httpStatus = httpStatus;
        }
    }

    /** One multipart part: a form field or a file. */
    static final class Part {
        final String fileName;
        final String contentType;
        final byte[] data;

        Part(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    final String method;
    final String path;
    final Map<String, String> query;
    final Map<String, String> form = new HashMap<>();
    final Map<String, Part> parts = new HashMap<>();
    final String body;
    Matcher match;
    BackendServer.User user;

    Exchange(HttpExchange http) throws IOException {
        method = http.getRequestMethod();
        String p = http.getRequestURI().getPath();
        path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
        query = decodeForm(http.getRequestURI().getRawQuery());
        byte[] bytes = readAll(http.getRequestBody());
        body = new String(bytes, StandardCharsets.UTF_8);
        String type = http.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            form.putAll(decodeForm(body));
        } else if (type != null && type.startsWith("multipart/form-data")) {
            readParts(bytes, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
    }

    /** The user name and password of a Basic Authorization header, or null. */
    static String[] basicCredentials(String header) {
        if (header == null || !header.startsWith("Basic ")) return null;
        try {
            String plain = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = plain.indexOf(':');
            return colon < 0 ? null : new String[] {plain.substring(0, colon), plain.substring(colon + 1)};
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The path group i of the matched route. */
    String seg(int i) {
        return match.group(i);
    }

    /** A form field, else a query parameter, else a multipart field; the client's "null" is null. */
    String opt(String name) {
        String v = form.containsKey(name) ? form.get(name) : query.get(name);
        if (v == null && parts.containsKey(name) && parts.get(name).fileName == null) v = parts.get(name).text();
        return v == null || v.equals("null") ? null : v;
    }

    String need(String name) {
        String v = opt(name);
        if (v == null || v.trim().isEmpty()) throw new Fail(400, "Missing parameter " + name);
        return v.trim();
    }

    double num(String name) {
        try {
            return Double.parseDouble(need(name));
        } catch (NumberFormatException e) {
            throw new Fail(400, "Not a number: " + name);
        }
    }

    Double optNum(String name) {
        return opt(name) == null ? null : num(name);
    }

    long lng(String name) {
        return Math.round(num(name));
    }

    static long parseId(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw new Fail(400, "Not an id: " + s);
        }
    }

    private void readParts(byte[] bytes, String boundary) {
        // ISO-8859-1 maps every byte to one char, so indexes in the text are indexes in the bytes.
        String all = new String(bytes, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = all.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (all.startsWith("--", start)) break;
            int headersEnd = all.indexOf("\r\n\r\n", start);
            int next = all.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = all.substring(start, headersEnd);
            Matcher name = NAME.matcher(headers);
            if (name.find()) {
                Matcher file = FILE_NAME.matcher(headers);
                String contentType = null;
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) contentType = line.substring(13).trim();
                }
                byte[] data = all.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                parts.put(name.group(1), new Part(file.find() ? file.group(1) : null, contentType, data));
            }
            at = next + 2;
        }
    }

    private static Map<String, String> decodeForm(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        try {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) continue;
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
