package com.prireto.sc3.webservices;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One call to a web API, sent with Volley: a JSON body, the reply's body as text.
 */
public class ApiRequest extends Request<Object> {
    /** How long a reply may take; a request is not sent twice. */
    private static final int TIMEOUT_MS = 3000;

    public enum APIType {
        USER,
        MESSAGING,
        CONTACT
    }

    public final URL url;
    public final APIType apiType;
    private final String body;
    private final Response.Listener<Object> listener;

    public ApiRequest(int method, URL proxiedUrl, URL url, String body, Response.Listener<Object> listener,
                      Response.ErrorListener errorListener, APIType apiType) {
        super(method, proxiedUrl.toString(), errorListener);
        this.url = url;
        this.body = body;
        this.listener = listener;
        this.apiType = apiType;
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
    }

    /** The URL of [path], its {name} parts filled with the values of those names in params. */
    public static URL buildUrl(String path, Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            path = path.replace("{" + param.getKey() + "}", URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
        }
        try {
            return new URL(path);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Not a URL: " + path, e);
        }
    }

    /** The URL the request goes to: no proxy stands between the app and its servers. */
    public static URL proxyUrl(URL url) {
        return url;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Object response) {
        listener.onResponse(response);
    }
}
