/*
 * Builds the HttpTranseiver that sends requests through HttpURLConnection. Every public form ends
 * in the private request method. request sets the method, timeouts and headers, writes any body,
 * reads the status and the response text, and passes the outcome to the inherited onSuccess or
 * onError. encode builds query and form strings, and multipart builds upload bodies in memory
 * before they are sent.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Makes the HttpTranseiver HttpChannel uses: plain HttpURLConnection requests. The asynchronous
 * forms run on a thread of their own, the block forms on the caller's thread; every result goes to
 * onSuccess (2xx, with the body) or onError (with the status and body, or the exception message).
 */
public class TransceiverFactory {
    /**
     * Times in milliseconds: 10 s to connect and 30 s per read. A stalled connect or read throws,
     * and request reports that through onError.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 30000;
    private static final String JSON = "application/json;charset=UTF-8";
    private static final String FORM = "application/x-www-form-urlencoded;charset=UTF-8";

    /**
     * Returns a new transceiver on each call. UrlTranseiver has no fields, so instances share no
     * state of their own.
     */
    public static HttpTranseiver create() {
        return new UrlTranseiver();
    }

    private static class UrlTranseiver extends HttpTranseiver {

        @Override
        public void get(final String tag, final String url, final Map<String, String> params) {
            // Each asynchronous call starts its own thread. Callbacks arrive on that thread, and
            // several requests can run at once with no order between them.
            async(new Runnable() {
                @Override
                public void run() {
                    getBlock(tag, url, params);
                }
            });
        }

        @Override
        public boolean getBlock(String tag, String url, Map<String, String> params) {
            String query = encode(params);
            String target = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
            return request(tag, "GET", target, null, null, null);
        }

        @Override
        public void post(final String tag, final String url, final Map<String, String> params) {
            async(new Runnable() {
                @Override
                public void run() {
                    postBlock(tag, url, params);
                }
            });
        }

        @Override
        public void postJson(final String tag, final String url, final String json) {
            async(new Runnable() {
                @Override
                public void run() {
                    postJsonBlock(tag, url, json);
                }
            });
        }

        @Override
        public boolean postBlock(String tag, String url, Map<String, String> params) {
            // The form body is the same key=value&... string a GET query uses, sent as UTF-8
            // bytes. Null params send an empty body.
            return request(tag, "POST", url, FORM, null, encode(params).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public void postJsonBlock(String tag, String url, String json) {
            request(tag, "POST", url, JSON, null, json.getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public void postArray(String tag, String url, String json) {
            // Sends exactly as postJson does, with the array text as the body.
            postJson(tag, url, json);
        }

        @Override
        public void postImages(final String tag, final String url, final List<File> files, final Map<String, String> params) {
            async(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The boundary is "----" plus the current time in milliseconds. The same
                        // string goes into the Content-Type header and every delimiter in the
                        // body.
                        String boundary = "----" + System.currentTimeMillis();
                        byte[] body = multipart(boundary, files, params);
                        request(tag, "POST", url, "multipart/form-data; boundary=" + boundary, null, body);
                    } catch (Exception e) {
                        // Only failures while building the body arrive here, such as a file that
                        // cannot be read; request reports its own failures and returns false.
                        onError(tag, "" + e.getMessage());
                    }
                }
            });
        }

        /**
         * type goes in the "type" header, the json as the body.
         */
        @Override
        public void postJsonThree(final String tag, final String type, final String url, final String json) {
            async(new Runnable() {
                @Override
                public void run() {
                    // Calls request directly rather than a block form; the extra type header is
                    // the only difference from postJson.
                    request(tag, "POST", url, JSON, type, json.getBytes(StandardCharsets.UTF_8));
                }
            });
        }

        private void async(Runnable r) {
            new Thread(r).start();
        }

        /**
         * Returns true only for a 2xx status. On success the callback gets the response text;
         * otherwise it gets the status and text, or the exception message. The connection is
         * disconnected in finally once it has been opened.
         */
        private boolean request(String tag, String method, String url, String contentType, String type, byte[] body) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                if (contentType != null) {
                    connection.setRequestProperty("Content-Type", contentType);
                }
                if (type != null) {
                    connection.setRequestProperty("type", type);
                }
                // doOutput has to be set before the connection is made. The body is written and
                // closed before getResponseCode, which completes the exchange.
                if (body != null) {
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.flush();
                    out.close();
                }
                int code = connection.getResponseCode();
                boolean ok = code >= 200 && code < 300;
                // For an error status getErrorStream can be null, and read turns that into an
                // empty string.
                String text = read(ok ? connection.getInputStream() : connection.getErrorStream());
                if (ok) {
                    onSuccess(tag, text);
                } else {
                    // Example: a 404 whose body is "missing" gives onError(tag, "404:missing").
                    onError(tag, code + ":" + text);
                }
                return ok;
            } catch (Exception e) {
                // Concatenating with "" turns a null message into the text "null" instead of
                // passing null on.
                onError(tag, "" + e.getMessage());
                return false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private String read(InputStream in) throws Exception {
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at end of stream and never 0 with this non-empty buffer, so the loop
            // stops only at the end.
            while ((len = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            // The response is always decoded as UTF-8, whatever charset it declares.
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }

        /**
         * Keys and values are URL-encoded as UTF-8 and joined in the map's iteration order, and a
         * null value becomes empty. Example: {a=x y, b=null} gives a=x+y&b=. Null params give an
         * empty string.
         */
        private String encode(Map<String, String> params) {
            StringBuilder sb = new StringBuilder();
            if (params != null) {
                try {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (sb.length() > 0) {
                            sb.append('&');
                        }
                        sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                    }
                } catch (Exception e) {
                    // Any encoding failure, such as a null key, becomes IllegalArgumentException.
                    // getBlock and postBlock call encode outside request's try, so the exception
                    // reaches their caller instead of onError.
                    throw new IllegalArgumentException(e);
                }
            }
            return sb.toString();
        }

        /**
         * Builds the whole body in memory. First comes one part per param, then one part per file
         * under the field name file with its file name and an octet-stream type, then the closing
         * --boundary--. Param values are joined by string concatenation, so a null value is
         * written as the text null.
         */
        private byte[] multipart(String boundary, List<File> files, Map<String, String> params) throws Exception {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            String line = "\r\n";
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    out.write(("--" + boundary + line
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + line + line
                            + entry.getValue() + line).getBytes(StandardCharsets.UTF_8));
                }
            }
            if (files != null) {
                for (File file : files) {
                    out.write(("--" + boundary + line
                            + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + line
                            + "Content-Type: application/octet-stream" + line + line).getBytes(StandardCharsets.UTF_8));
                    // Each file is copied in 4096-byte chunks, so its full content ends up in the
                    // body array.
                    FileInputStream in = new FileInputStream(file);
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                    // The CRLF after the file data makes the next delimiter start on its own line.
                    out.write(line.getBytes(StandardCharsets.UTF_8));
                }
            }
            out.write(("--" + boundary + "--" + line).getBytes(StandardCharsets.UTF_8));
            return out.toByteArray();
        }
    }
}
