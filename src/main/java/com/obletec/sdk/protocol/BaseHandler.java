/*
 * Each execute call starts its own thread, which builds a request from the type, fills it from the
 * Bundle, sends it with HttpURLConnection and calls onResult on that same worker thread, not the
 * main thread. responseJson is an instance field that send overwrites just before onResult, so a
 * subclass reads the body of the latest send on this object; separate objects keep separate
 * bodies.
 */
package com.obletec.sdk.protocol;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.sdk.httpservice.core.http.HttpConstants;
import com.obletec.sdk.protocol.request.RequestBase;
import com.obletec.sdk.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Runs one request of getRequestType() over HTTP on a background thread and hands the reply to
 * onResult: the result code (the reply's "result-code" header, else the HTTP status; "-1" when the
 * server can't be reached) and, in responseJson, the body.
 */
public abstract class BaseHandler
{
    protected final Handler handler;

    protected String responseJson;

    /**
     * The context is not kept; only the Handler is, for subclasses to post results to.
     */
    public BaseHandler(Context act, Handler handler)
    {
        this.handler = handler;
    }

    public abstract void onResult(String responseId, Bundle resultData);

    protected abstract RequestType getRequestType();

    protected String getResponseJson()
    {
        return responseJson;
    }

    /** Sends the request filled from params; onResult gets params back as resultData. */
    public void execute(final Bundle params)
    {
        new Thread("obletec-" + getRequestType())
        {
            @Override
            public void run()
            {
                RequestBase request = getRequestType().newRequest();
                request.fillFromBundle(params);
                onResult(send(request), params);
            }
        }.start();
    }

    private String send(RequestBase request)
    {
        HttpURLConnection conn = null;
        try
        {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            // One timeout bounds both connecting and each read; running out throws an IOException,
            // which ends as result -1.
            conn.setConnectTimeout(request.getTimeout());
            conn.setReadTimeout(request.getTimeout());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet())
            {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.getMethod() == HttpConstants.Method.HTTP_POST)
            {
                String body = request.getBody();
                String type = request.getContentType();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // A request that names no content type is sent as UTF-8 JSON, and a null body is
                // sent as zero bytes.
                conn.setRequestProperty("Content-Type", type != null ? type : "application/json; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream())
                {
                    out.write(body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode carries out the exchange; for 4xx and 5xx getInputStream would
            // throw, so the error stream is read instead, and it is null when the server sent no
            // body.
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            responseJson = in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The header wins over the HTTP status, e.g. status 200 with result-code 9000 gives
            // "9000"; without the header a 404 gives "404".
            String code = conn.getHeaderField("result-code");
            return code != null ? code : String.valueOf(status);
        }
        catch (IOException e)
        {
            // Any I/O failure, such as no network, an unknown host or a timeout, is logged and
            // reported as -1 with no body.
            Logger.log("tracer", "request failed: " + e);
            responseJson = null;
            return "-1";
        }
        finally
        {
            if (conn != null)
            {
                // Runs on every path, so the connection is released after a failure too.
                conn.disconnect();
            }
        }
    }
}
