package com.peltetra.msdk.http;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.peltetra.utils.LogUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * Used to intercept and handle the responses from requests made using {@link AsyncHttpClient}, with the response converted
 * automatically to a String with the UTF-8 charset by default. Receives response body as a String for successful (status code
 * 2xx) responses.
 */
public abstract class TextHttpResponseHandler extends AsyncHttpResponseHandler {
    private static final String LOG_TAG = "TextHttpResponseHandler";

    /**
     * Creates new instance with the default UTF-8 charset
     */
    public TextHttpResponseHandler() {
        this("UTF-8");
    }

    /**
     * Creates new instance with the specified charset
     *
     * @param charset the charset to use for translating the response bytes to a string
     */
    public TextHttpResponseHandler(String charset) {
        super();
        setCharset(charset);
    }

    /**
     * The byte callbacks are turned into string callbacks using the handler's charset; a null body
     * arrives as a null string.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
        onSuccess(statusCode, headers, getResponseString(responseBytes, getCharset()));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
        // Failure bodies are decoded the same way, so error pages reach onFailure as text, or as
        // null when there is no body.
        onFailure(statusCode, headers, getResponseString(responseBytes, getCharset()), error);
    }

    /**
     * Attempts to encode response bytes as string of set encoding
     *
     * @param charset  charset to create string with
     * @param stringBytes response bytes
     * @return String of set encoding or null
     */
    public static String getResponseString(byte[] stringBytes, String charset) {
        // A null body gives null, not an empty string. An unsupported charset name is logged and
        // also gives null instead of throwing.
        try {
            String toReturn = (stringBytes == null) ? null : new String(stringBytes, charset);
            // A leading byte order mark (U+FEFF) is dropped, so a JSON body starts with its first
            // real character; only one such character is removed.
            if (toReturn != null && toReturn.startsWith("\uFEFF")) {
                return toReturn.substring(1);
            } else {
                return toReturn;
            }
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(LOG_TAG, "Encoding response into string failed", e);
            return null;
        }
    }

    /**
     * Returns when request succeeds
     *
     * @param statusCode http response status line
     * @param headers    response headers if any
     * @param responseString     string response of http response body
     */
    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    /**
     * Returns when request failed
     *
     * @param statusCode http response status line
     * @param headers    response headers if any
     * @param responseString     string response of http response body
     * @param throwable  throwable describing the way request failed
     */
    public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);
}
