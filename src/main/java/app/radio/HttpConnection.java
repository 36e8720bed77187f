/*
 * Makes one HTTP GET through java.net on each open call, copying the given headers onto the
 * request first.
 */
package app.radio;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

/**
 * A GET request with optional headers.
 */
public class HttpConnection
{
    private String url;
    private Properties requestHeaders;

    public HttpConnection(String url)
    {
        this(url, null);
    }

    public HttpConnection(String url, Properties requestHeaders)
    {
        this.url = url;
        this.requestHeaders = requestHeaders;
    }

    /**
     * Returns the body, or null when the server answers with a status other than 2xx.
     */
    public InputStream open() throws Exception
    {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        if (requestHeaders != null) {
            for (String key : requestHeaders.stringPropertyNames())
                con.setRequestProperty(key, requestHeaders.getProperty(key));
        }
        // getResponseCode sends the request, so every header must be set above it; network errors
        // throw from here to the caller.
        int status = con.getResponseCode();
        // Integer division keeps the hundreds digit: 204 gives 2 and passes, while 301 or 404 give
        // 3 or 4 and return null.
        if (status / 100 != 2) {
            con.disconnect();
            return null;
        }
        // On success the caller owns the stream and must close it.
        return con.getInputStream();
    }
}
