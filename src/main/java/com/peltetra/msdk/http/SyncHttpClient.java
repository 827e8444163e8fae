package com.peltetra.msdk.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Callback-based HTTP client for Android which enforces synchronous mode.
 */
public class SyncHttpClient extends AsyncHttpClient {

    public SyncHttpClient() {
        // Defaults leave fixNoHttpResponseException off and use the standard ports 80 for HTTP and
        // 443 for HTTPS.
        super(false, 80, 443);
    }

    public SyncHttpClient(int httpPort) {
        super(false, httpPort, 443);
    }

    public SyncHttpClient(int httpPort, int httpsPort) {
        super(false, httpPort, httpsPort);
    }

    public SyncHttpClient(boolean fixNoHttpResponseException, int httpPort, int httpsPort) {
        super(fixNoHttpResponseException, httpPort, httpsPort);
    }

    /**
     * Creates a new SyncHttpClient with given schemeRegistry.
     * <p>
     * See SchemeRegistry documentation for more details.
     *
     * @param schemeRegistry SchemeRegistry to use for this Client
     */
    public SyncHttpClient(SchemeRegistry schemeRegistry) {
        super(schemeRegistry);
    }

    /*
     * Enforce SyncHttpClient to be used with synchronous interface, if accidentally
     * asynchronous is used, change callback mode.
     */
    @Override
    protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
        if (contentType != null) {
            uriRequest.addHeader("Content-Type", contentType);
        }

        // Synchronous mode is forced even if the caller asked for async, so the handler's
        // callbacks run on this thread before sendRequest returns.
        responseHandler.setUseSynchronousMode(true);

        /* will execute the request directly */
        AsyncHttpRequest request = newAsyncHttpRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
        // run() executes on the calling thread and blocks until the response is handled, so this
        // client must not be called from the Android main thread.
        request.run();

        /* request is done, responseHandler had response parsed (if successful), return response */
        return new RequestHandle(null);
    }
}
