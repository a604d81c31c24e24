/*
 * Logs each HTTP exchange passing through an OkHttp chain to logcat under one tag, with the detail
 * set by a level that can change at any time. intercept reads the level once per call, logs the
 * request line, headers and text body before handing the request on, then times the call and logs
 * the response the same way. Bodies are logged only when isText accepts their content type, and a
 * request body is decoded with the charset from its content type, or UTF-8 when it names none.
 */
package com.norvevio.blackdating.http;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each request and its response to logcat, in as much detail as the level asks for.
 */
public class LoggingInterceptor implements Interceptor {

    private static final String TAG = "HttpLog";

    public enum Level {
        /**
         * No logs.
         */
        NONE,
        /**
         * Request and response lines.
         */
        BASIC,
        /**
         * Request and response lines and their headers.
         */
        HEADERS,
        /**
         * Lines, headers and text bodies. Multipart and other binary bodies are left out.
         */
        BODY
    }

    /**
     * Volatile, so a level set from another thread is seen by the next request without locking.
     */
    private volatile Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Copied once, so a single request is logged at one level even if setLevel runs while it
        // is in flight.
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        boolean logHeaders = level == Level.HEADERS || level == Level.BODY;
        boolean logBody = level == Level.BODY;

        RequestBody requestBody = request.body();
        String requestLine = "--> " + request.method() + " " + request.url();
        if (requestBody != null) {
            // contentLength gives -1 when the length is unknown, which shows as "(-1-byte body)".
            requestLine += " (" + requestBody.contentLength() + "-byte body)";
        }
        Log.d(TAG, requestLine);
        if (logHeaders) {
            // The body's own content type is logged here because it is not always among the
            // request headers printed next.
            if (requestBody != null && requestBody.contentType() != null) {
                Log.d(TAG, "Content-Type: " + requestBody.contentType());
            }
            logHeaders(request.headers());
        }
        if (logBody && requestBody != null) {
            if (isText(requestBody.contentType())) {
                // The body is written into a scratch buffer only to read it as text; proceed below
                // still sends the request itself.
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                Log.d(TAG, buffer.readString(charsetOf(requestBody.contentType())));
            } else {
                Log.d(TAG, "(binary body omitted)");
            }
        }

        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // Logged and rethrown, so the caller still gets the IOException and no response line
            // is logged.
            Log.d(TAG, "<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        // Uses the response's own request, whose URL can differ from the one logged above when
        // redirects are followed.
        Log.d(TAG, "<-- " + response.code() + " " + response.message() + " "
            + response.request().url() + " (" + tookMs + "ms)");
        if (logHeaders) {
            logHeaders(response.headers());
        }
        ResponseBody responseBody = response.body();
        if (logBody && responseBody != null) {
            if (isText(responseBody.contentType())) {
                // peekBody copies the body, so the caller can still read all of it.
                Log.d(TAG, response.peekBody(Long.MAX_VALUE).string());
            } else {
                Log.d(TAG, "(binary body omitted)");
            }
        }
        return response;
    }

    private void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            Log.d(TAG, headers.name(i) + ": " + headers.value(i));
        }
    }

    /**
     * JSON, form and text bodies count as text; a body with no content type counts as text too.
     */
    private boolean isText(MediaType contentType) {
        if (contentType == null) {
            return true;
        }
        // For example "application/json" and "application/problem+json" end with "json" and count
        // as text, while "image/png" and "multipart/form-data" do not.
        String type = contentType.type() + "/" + contentType.subtype();
        return contentType.type().equals("text") || type.endsWith("json")
            || type.equals("application/x-www-form-urlencoded");
    }

    private Charset charsetOf(MediaType contentType) {
        if (contentType == null) {
            return StandardCharsets.UTF_8;
        }
        // Falls back to UTF-8 when the content type carries no charset parameter.
        return contentType.charset(StandardCharsets.UTF_8);
    }
}
