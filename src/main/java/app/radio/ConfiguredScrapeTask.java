/*
 * Fetches the page named by the config's url property, requires its keyword to appear, cuts out
 * the text between the begin and end properties and puts it in place of XXYYZZ in the config's
 * spec to form a stream URL. Without a redirectTask property that URL is returned directly with
 * expiry -1. Otherwise the URL and the properties carrying redirectPrefix are handed to the task
 * that redirect picks.
 */
package app.radio;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.Set;

public class ConfiguredScrapeTask implements ResolverTask
{
    private static final String TAG = "ConfiguredScrapeTask";
    private TaskConfig config;

    @Override
    public Object call() throws Exception {
        return resolve();
    }

    public ConfiguredScrapeTask(TaskConfig config)
    {
        this.config = config;
    }

    public ResolveResult resolve() throws Exception
    {
        Properties p = config.getProperties();
        String pageUrl = p.getProperty("url");

        HttpConnection connection = new HttpConnection(pageUrl);

        InputStream is = connection.open();
        // A null stream from open gives a null result rather than an exception, so callers must
        // handle null.
        if (is == null)
            return null;

        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        String url = null;

        try {

            String keyword = config.getProperties().getProperty("keyword");
            // Both scans read the same reader, so text already consumed by the keyword check is
            // not seen again when extractBetween looks for begin.
            if (!TextScanner.containsKeyword(br, keyword))
                throw new Exception("E");

            String begin = p.getProperty("begin");
            String end = p.getProperty("end");

            String value = TextScanner.extractBetween(br, begin, end);
            if (value == null)
                throw new Exception("E");

            url = config.getSpec().replace("XXYYZZ", value);

            String redirectTask = p.getProperty("redirectTask");
            if (redirectTask == null)
                return new UrlResult(new String[] { url }, -1);

            // Properties starting with the redirect prefix are passed on to the redirect task without it
            String redirectPrefix = p.getProperty("redirectPrefix");
            Properties redirectProps = new Properties();
            if (redirectPrefix != null) {
                Set<String> keys = p.stringPropertyNames();
                // With prefix yt. a key yt.begin arrives as begin; without a redirectPrefix
                // property the redirect task gets an empty Properties.
                for (String key : keys) {
                    if (key.startsWith(redirectPrefix)) {
                        String newKey = key.substring(redirectPrefix.length());
                        redirectProps.setProperty(newKey, p.getProperty(key));
                    }
                }
            }
            return redirect(redirectTask, url, redirectProps);
        }
        finally {
            br.close();
        }
    }

    /**
     * Only the task id yt is known: it runs YoutubeManifestTask with a RedirectParams holding the
     * URL and properties, and any other id throws.
     */
    private ResolveResult redirect(String task, String url, Properties props) throws Exception {

        Log.d(TAG, "callRedirectTask url=" + url);

        if (task.equals("yt")) {
            RedirectParams redirectParams = new RedirectParams();
            redirectParams.url = url;
            redirectParams.properties = props;
            return (ResolveResult) new YoutubeManifestTask(redirectParams).call();
        }
        throw new Exception("Invalid task id");
    }
}
