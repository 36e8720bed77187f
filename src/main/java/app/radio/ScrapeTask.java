/*
 * Fetches the page at the config's spec and returns the first text between its begin and end
 * properties as the single stream URL, with expiry -1.
 */
package app.radio;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class ScrapeTask implements ResolverTask
{
    private static final String TAG = "ScrapeTask";
    private TaskConfig config;

    @Override
    public Object call() throws Exception
    {
        return resolve();
    }

    public ScrapeTask(TaskConfig config)
    {
        this.config = config;
    }

    public ResolveResult resolve() throws Exception
    {
        HttpConnection connection = new HttpConnection(config.getSpec());

        InputStream is = connection.open();
        // A null stream yields a null result, but a page without the markers throws instead.
        if (is == null)
            return null;

        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);

        try {

            Properties p = config.getProperties();

            String begin = p.getProperty("begin");
            String end = p.getProperty("end");

            String url = TextScanner.extractBetween(br, begin, end);
            if (url != null)
                return new UrlResult(new String[] { url }, -1);

            throw new Exception("E");
        }
        finally {
            // Closing the reader also closes the wrapped response stream, even when extraction
            // throws.
            br.close();
        }
    }
}
