/*
 * Resolves a channel id to a stream by fetching a per-channel page and taking its first line as
 * the only stream URL.
 */
package app.radio;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class KissStreamTask implements ResolverTask
{
    private String url;

    @Override
    public Object call() throws Exception {
        return resolve();
    }

    public KissStreamTask(String channelId)
    {
        // The channel id is appended as given, without URL encoding.
        url = "http://www.kiss.com.tw/radio_hq.php?radio_id=" + channelId;
    }

    public ResolveResult resolve() throws Exception
    {
        HttpConnection connection = new HttpConnection(url);
        InputStream is = connection.open();
        if (is == null)
            return null;

        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        try {
            String line = br.readLine();
            // An empty response throws here, while a null stream from open returns null instead.
            if (line == null)
                throw new Exception("Got null");

            return new UrlResult(new String[] { line }, -1);
        }
        finally {
            br.close();
        }
    }
}
