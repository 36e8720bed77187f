/*
 * Resolves a channel id to a stream by requesting a player page for that channel with a Referer
 * built from the same id, then taking the quoted value after file= on the first line that contains
 * file=.
 */
package app.radio;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class RtmStreamTask implements ResolverTask
{
    private HttpConnection connection = null;
    private String channelId;

    @Override
    public Object call() throws Exception {
        return resolve();
    }

    public RtmStreamTask(String channelId)
    {
        this.channelId = channelId;
    }

    public ResolveResult resolve() throws Exception
    {
        String url = "http://cdn-rtm-player.gluempsapp.com/102/" + channelId;

        Properties requestProps = new Properties();
        requestProps.put("Referer", "http://myklik.rtm.gov.my/radio/" + channelId);
        connection = new HttpConnection(url, requestProps);

        String streamUrl = null;

        InputStream is = connection.open();
        if (is == null)
            return null;

        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);

        try {

            String line = TextScanner.findLine(br, "file=");

            if (line != null)
                streamUrl = TextScanner.extractBetween(line, "file=\"", "\",");
        }
        finally {
            // Close errors are ignored so they cannot replace the result or an exception already
            // thrown.
            try { is.close(); } catch (Exception ignored) {}
        }

        // A missing file= line and a failed extraction end in the same exception.
        if (streamUrl == null)
            throw new Exception("Failed");

        return new UrlResult(new String[] { streamUrl }, -1);
    }
}
