/*
 * The constructor seeds a url-encoded form with funid, and the add methods append to it; execute
 * hands the request to RequestManager, whose pool thread calls send. send first replays a cached
 * reply when caching is on, then posts, decodes and delivers the fresh reply and only then writes
 * it to the cache, with finish called from a finally block on every path. The callback must be set
 * before execute, since send calls it without a null check, and isRecycle is asked before each
 * call so a callback can stop hearing results.
 */
package com.norrobex.net;

import com.norrobex.AppConfig;
import com.norrobex.protocol.ProtocolFactory;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.response.BaseResponse;
import com.norrobex.protocol.response.JsonResponse;
import com.norrobex.protocol.response.login.LoginResponse;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * One request to the app server: a form POST of "funid", the added params and the signed-in
 * "userid" to AppConfig.serverUrl. The reply is read by protocol type: frames of ProtocolFactory
 * codes (int code, int length, payload), JSON text (JsonResponse) or plain text (LoginResponse).
 * The callback hears handleData for each decoded reply, or error (status not 200, reply
 * unreadable), or notNetConnection (no connection), and then finish, all on the request's thread.
 */
public class HttpRequest {

    /**
     * Sent as the first form pair and also used in the cache file name.
     */
    private final int funid;
    /**
     * Holds "key=value" pairs joined by '&', each side url-encoded; "userid" is added per send,
     * not stored here.
     */
    private final StringBuilder form = new StringBuilder();
    /**
     * Frames unless setProtocolType picks JSON or plain text.
     */
    private int protocolType = ProtocolType.PROTOCOL_FRAMES;
    private NetCallback callback;
    /**
     * Off by default, so send neither reads nor writes a cache file.
     */
    private boolean cacheEnabled;

    public HttpRequest(int funid) {
        this.funid = funid;
        // For example new HttpRequest(4608) followed by addStringParam("account", "a b") gives the
        // form "funid=4608&account=a+b".
        addParam("funid", funid);
    }

    public void addParam(String key, int value) {
        addStringParam(key, String.valueOf(value));
    }

    public void addStringParam(String key, String value) {
        if (form.length() > 0) {
            form.append('&');
        }
        // URLEncoder.encode throws NullPointerException on null, so neither key nor value may be
        // null.
        form.append(encode(key)).append('=').append(encode(value));
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    /** A RequestCallback hears every reply, cached or fresh, through handleData. */
    public void setCallback(final RequestCallback target) {
        // The adapter drops fromCache and answers need2Parser with true, so with caching on every
        // fresh reply is parsed and stored.
        callback = new NetCallback() {
            public void error(HttpRequest request) {
                target.error(request);
            }

            public void finish(HttpRequest request) {
                target.finish(request);
            }

            public void handleData(HttpRequest request, boolean fromCache, BaseResponse response) {
                target.handleData(request, response);
            }

            public boolean isRecycle() {
                return target.isRecycle();
            }

            public boolean need2Parser(String dir, String fileName, byte[] data) {
                return true;
            }

            public void notNetConnection(HttpRequest request) {
                target.notNetConnection(request);
            }
        };
    }

    /** The flag is accepted for callers that pass it and has no effect. */
    public void setCallback(RequestCallback callback, boolean flag) {
        setCallback(callback);
    }

    /**
     * Replaces any callback or adapter set before; the last call wins.
     */
    public void setCallback(NetCallback callback) {
        this.callback = callback;
    }

    /**
     * A reply cached at AppConfig.httpCacheDir + funid_userid is delivered
     * first (fromCache true); a fresh reply is parsed only when need2Parser says so, then stored.
     */
    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    public int getRequestType() {
        return funid;
    }

    /**
     * Returns at once; every callback then runs on a pool thread.
     */
    public void execute() {
        RequestManager.getInstance().submit(this);
    }

    /** Sends the request and tells the callback; runs on RequestManager's thread. */
    void send() {
        // For funid 4601 and user id "u7" the name is "4601_u7"; the path is plain string
        // concatenation, so httpCacheDir must end with a separator for the file to sit inside it.
        String fileName = funid + "_" + AppConfig.getUserId();
        File cacheFile = new File(AppConfig.httpCacheDir + fileName);
        // The cached reply is delivered before the network call, so a callback can see the same
        // data twice: cached, then fresh.
        if (cacheEnabled && cacheFile.exists()) {
            try {
                // A cache file that cannot be read or decoded is only printed; the request still
                // goes to the network.
                deliver(decode(Files.readAllBytes(cacheFile.toPath())), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            byte[] body;
            try {
                // An IOException here (connect, write or read) means no connection; the return
                // still passes through the finally below, so finish is called.
                body = post();
            } catch (IOException e) {
                if (!callback.isRecycle()) {
                    callback.notNetConnection(this);
                }
                return;
            }
            if (body == null) {
                if (!callback.isRecycle()) {
                    callback.error(this);
                }
                return;
            }
            // false ends the request quietly, without decoding, delivery or a cache write; finish
            // is still called.
            if (cacheEnabled && !callback.need2Parser(AppConfig.httpCacheDir, fileName, body)) {
                return;
            }
            List<BaseResponse> responses;
            try {
                // A reply that fails to decode is reported as error and never written over the
                // cache.
                responses = decode(body);
            } catch (Exception e) {
                e.printStackTrace();
                if (!callback.isRecycle()) {
                    callback.error(this);
                }
                return;
            }
            // Delivery comes before the cache write, so only a reply that decoded is ever stored.
            deliver(responses, false);
            if (cacheEnabled) {
                // Write failures surface as IOException in the outer catch and are only printed,
                // after the responses were already delivered.
                cacheFile.getParentFile().mkdirs();
                Files.write(cacheFile.toPath(), body);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Reached on every path, including the early returns, unless the callback reports
            // isRecycle.
            if (!callback.isRecycle()) {
                callback.finish(this);
            }
        }
    }

    /** The reply body, or null when the server answered another status than 200. */
    private byte[] post() throws IOException {
        String body = form.toString();
        String userId = AppConfig.getUserId();
        // A null or empty user id leaves "userid" out of the body.
        if (userId != null && userId.length() > 0) {
            body += "&userid=" + encode(userId);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.serverUrl).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the output stream finishes the body before the response code is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } finally {
            connection.disconnect();
        }
    }

    private List<BaseResponse> decode(byte[] body) throws Exception {
        List<BaseResponse> responses = new ArrayList<>();
        String text = new String(body, StandardCharsets.UTF_8);
        // The JSON and plain-text types always give exactly one response for the whole body.
        if (protocolType == ProtocolType.PROTOCOL_JSON_PARSRE) {
            responses.add(new JsonResponse(text));
        } else if (protocolType == ProtocolType.PROTOCOL_PARSRE
                || protocolType == ProtocolType.CHECK_USER_EXISTS) {
            responses.add(new LoginResponse(protocolType, text));
        } else {
            // Each frame starts with a big-endian int code. Example: bytes 00 00 4E 22, 00 00 00
            // 02, 7B 7D read as code 20002, length 2, payload "{}".
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
            // available counts the bytes left in the array, so the loop stops exactly at the end;
            // a cut-off frame throws EOFException, which send reports as error.
            while (in.available() > 0) {
                int code = in.readInt();
                BaseResponse response;
                // For these codes the factory reads the rest of the frame from the stream itself,
                // so no length is read here.
                if (code >= 30001 && code <= 30003) {
                    response = ProtocolFactory.create(code, in);
                } else {
                    byte[] payload = new byte[in.readInt()];
                    in.readFully(payload);
                    response = ProtocolFactory.create(code, payload);
                }
                // Frames for which the factory returns null are skipped; their bytes have already
                // been consumed.
                if (response != null) {
                    responses.add(response);
                }
            }
        }
        return responses;
    }

    private void deliver(List<BaseResponse> responses, boolean fromCache) {
        for (BaseResponse response : responses) {
            // Checked before each response, so a callback that starts reporting isRecycle stops
            // the rest of the list.
            if (!callback.isRecycle()) {
                callback.handleData(this, fromCache, response);
            }
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch is not expected to run; it converts the
            // checked exception to an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
