/*
 * Resolves a channel, given as a bare number or an http URL ending in ?id=, to a stream URL
 * through a JSON service. The service address and request property names come from a static string
 * table that Decrypter rewrites in place the first time any instance is built. A token that Codec
 * derives from the channel number is sent with the request, and the JSON field _c3, also passed
 * through Codec, becomes the stream URL. That URL drops to http unless the tls option was given.
 */
package app.radio;

import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

public class TokenStreamTask implements ResolverTask
{
    private static final String TAG = "TokenStreamTask";
    private static String charset = "utf-8";

    private static String[] strings = {
            "\uFFDC\uFFC0\uFFC0\uFFC4\uFFC7\uFF8E\uFF9B\uFF9B\uFFDC\uFFDD\uFFD7\uFFDC\uFFD5\uFFDA\uFFDA\uFFD1\uFFD8\uFF9A\uFFDC\uFFDD\uFFDA\uFFD1\uFFC0\uFF9A\uFFDA\uFFD1\uFFC0\uFF9B\uFFC6\uFFD5\uFFD0\uFFDD\uFFDB\uFF9B\uFFD5\uFFC4\uFFD8\uFFD5\uFFCD\uFF9A\uFFD0\uFFDB\uFF8B\uFFDD\uFFD0\uFF89",
            "\uFFE6\uFFD1\uFFD2\uFFD1\uFFC6\uFFD1\uFFC6",
            "\uFFDC\uFFC0\uFFC0\uFFC4\uFFC7\uFF8E\uFF9B\uFF9B\uFFDC\uFFDD\uFFD7\uFFDC\uFFD5\uFFDA\uFFDA\uFFD1\uFFD8\uFF9A\uFFDC\uFFDD\uFFDA\uFFD1\uFFC0\uFF9A\uFFDA\uFFD1\uFFC0\uFF9B\uFFC6\uFFD5\uFFD0\uFFDD\uFFDB\uFF9B\uFFDD\uFFDA\uFFD0\uFFD1\uFFCC\uFF9A\uFFD0\uFFDB",
            "\uFFEC\uFFC1\uFFDD\uFFC0\uFFD1\uFFF5\uFFC1\uFFC0\uFFDC"
    };

    private boolean preserveTls = false;
    private HttpConnection connection = null;
    private Codec codec = new Codec();
    private String url;

    private static boolean initialized = false;

    @Override
    public Object call() throws Exception {
        return resolve();
    }

    public TokenStreamTask(String url)
    {
        // A failure is only printed and initialized is still set, so later constructors do not
        // retry the table.
        if (!initialized) {
            try {
                for (int i = 0; i < strings.length; i++)
                    strings[i] = Decrypter.decrypt(charset, strings[i]);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            initialized = true;
        }

        // An optional "*option*" prefix; "*tls*" keeps https stream URLs
        if (url.startsWith("*")) {
            // For example, *tls*123 sets preserveTls and leaves 123, *x*123 drops the unknown
            // option, and *123 with no closing star is kept whole.
            int secondPos = url.indexOf('*', 1);
            if (secondPos != -1) {
                String option = url.substring(1, secondPos);
                if (option.equals("tls"))
                    preserveTls = true;
                url = url.substring(secondPos + 1);
            }
        }

        Log.v(TAG, "preserveTls=" + preserveTls + " url=" + url);

        this.url = url;
    }

    public ResolveResult resolve() throws Exception
    {
        String channel = url;
        if (channel.startsWith("http")) {
            int pos = url.indexOf("?id=");
            if (pos == -1 || (pos > (url.length() - 2 - 4)))
                throw new Exception("Invalid URL");
            channel = url.substring(pos + 4);
        }

        InputStream is = null;
        try {
            String requestUrl = strings[0] + channel;

            Properties requestProps = new Properties();
            // The channel must parse as an int; other text throws NumberFormatException, which is
            // printed and rethrown below.
            String token = codec.decode(Integer.parseInt(channel));
            requestProps.put(strings[3], token);
            requestProps.put(strings[1], strings[2]);

            connection = new HttpConnection(requestUrl, requestProps);
            is = connection.open();

            ParsedMap parsedMap = JsonParser.parse(is);
            String streamUrl = codec.decode(parsedMap.get("_c3"));

            if (!preserveTls && streamUrl.startsWith("https")) {
                streamUrl = "http" + streamUrl.substring(5);
            }
            return new UrlResult(new String[] { streamUrl }, -1);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            // The stream is closed through StreamUtils whether parsing succeeds or throws.
            StreamUtils.close(is);
        }
    }
}
