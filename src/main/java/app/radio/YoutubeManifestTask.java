/*
 * Resolves a YouTube live playlist URL from a spec of the form primary*channel*filter. It first
 * asks the video info endpoint for the primary id's manifest URL. When that yields nothing and a
 * channel is given, it scans the channel page for the first lockup title line containing the
 * filter, takes that video id and tries again. The manifest found is fetched, and the first
 * http...m3u8 address inside it is returned, normally with ?playlist_duration=30 appended. The
 * config's properties can override the info URL and the markers, and can turn off the duration
 * parameter.
 */
package app.radio;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class YoutubeManifestTask implements ResolverTask
{
    private static final String TAG = "YoutubeManifestTask";

    /**
     * May be null; every read of it is guarded by a null check.
     */
    private Properties options;

    private String primaryId;
    /**
     * channelId and titleFilter are set together, only when the spec holds two stars, and both
     * stay null otherwise.
     */
    private String channelId;
    private String titleFilter;

    @Override
    public Object call() throws Exception {
        return resolve();
    }

    public YoutubeManifestTask(TaskConfig config) {
        String spec = config.getSpec();
        options = config.getProperties();

        // For example, abc*UC1*Live gives primary abc, channel UC1 and filter Live, while abc*UC1
        // has one star, so channelId stays null and there is no fallback.
        int pos = spec.indexOf("*");
        if (pos == -1) {
            primaryId = spec;
        }
        else {
            primaryId = spec.substring(0, pos);
            spec = spec.substring(pos + 1);
            pos = spec.indexOf("*");
            if (pos != -1) {
                channelId = spec.substring(0, pos);
                titleFilter = spec.substring(pos + 1);
            }
        }
    }

    public ResolveResult resolve() throws Exception
    {
        String url = fetchManifestUrl(primaryId);
        if (url == null) {
            // The channel fallback needs a parsed channel id; no video id on the page fails with
            // Failed 2, and a found video whose info gives no manifest reaches Failed 3.
            if (channelId != null) {
                String videoId = findVideoIdFromChannel(channelId);
                if (videoId != null)
                    url = fetchManifestUrl(videoId);
                else
                    throw new Exception("Failed 2");
            }
            else
                throw new Exception("Failed 1");
        }
        if (url == null)
            throw new Exception("Failed 3");

        InputStream is = null;

        try {
            HttpConnection connection = new HttpConnection(url, null);

            Log.v(TAG, "manifest=" + url);

            is = connection.open();
            if (is == null)
                throw new Exception("Failed 4");

            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);

            String manifestUrl = TextScanner.extractBetween(br, "http", ".m3u8");
            if (manifestUrl == null)
                throw new Exception("Failed 5");

            boolean noDuration = false;

            if (options != null)
            {
                // Only y or t turn the duration parameter off, and a missing option defaults to f.
                String option = options.getProperty("noDuration", "f");
                noDuration = option.equals("y") || option.equals("t");
            }

            manifestUrl = "http" + manifestUrl + ".m3u8" + (noDuration ? "" : "?playlist_duration=30");

            return new UrlResult(new String[] { manifestUrl }, -1);
        }
        finally {
            // Catching every exception also covers the stream still being null when open threw.
            try { is.close(); } catch (Exception ignored) {}
        }
    }

    private String findVideoIdFromChannel(String channelId) throws Exception
    {
        Log.v(TAG, "findVideoIdFromChannelPage");

        String line = null;

        Properties requestProps = new Properties();
        requestProps.put("User-Agent", "Java/1.6.0_26");

        String url = "https://www.youtube.com/channel/XXYYZZ".replace("XXYYZZ", channelId);

        HttpConnection con = new HttpConnection(url, requestProps);
        InputStream is = null;

        try {
            is = con.open();
            if (is == null)
                throw new Exception("e1");

            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);

            // Each findLine call reads on from the previous match, so the first lockup title line
            // containing titleFilter wins, and running out of lines leaves line null.
            for (; ; )
            {
                line = TextScanner.findLine(br, "yt-lockup-title");
                if (line == null)
                    break;
                // titleFilter is not null here, because this method runs only with a channel id,
                // which is always set together with it.
                if (line.contains(titleFilter))
                    break;
            }
            if (line == null)
                return null;

            // For example, a line holding href="/watch?v=abc123" gives abc123.
            return TextScanner.extractBetween(line, "watch?v=", "\"");
        }
        finally {
            StreamUtils.close(is);
        }
    }

    private String fetchManifestUrl(String primaryId) throws Exception
    {
        String url = "https://www.youtube.com/get_video_info?&video_id=XXYYZZ&el=detailpage&ps=default&eurl=&gl=US&hl=en";
        url = url.replace("XXYYZZ", primaryId);
        // The default markers find the JSON hlsManifestUrl field once the reply has been
        // URL-decoded; the begin and end properties replace them.
        String beginString = "\"hlsManifestUrl\":\"";
        String endString = "\"";

        String v;
        if (options != null) {
            v = options.getProperty("begin");
            if (v != null)
                beginString = v;

            v = options.getProperty("end");
            if (v != null)
                endString = v;

            v = options.getProperty("url");
            // A url property replaces the whole info URL, and XXYYZZ in it still stands for the
            // id.
            if (v != null)
                url = v.replace("XXYYZZ", primaryId);
        }

        HttpConnection connection = new HttpConnection(url, null);

        Log.v(TAG, "url=" + url);

        InputStream is = null;

        try {
            is = connection.open();
            if (is == null)
                return null;

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            StreamUtils.copy(is, baos);

            // The whole reply is decoded once here, and extractUrls then decodes each match twice
            // more.
            String response = URLDecoder.decode(baos.toString("UTF-8"), "UTF-8");
            // Replies under 250 characters count as no manifest and return null, which lets
            // resolve fall back to the channel page.
            if (response.length() < 250) {
                Log.v(TAG, "short reply: " + response);
                return null;
            }
            List<String> urls = extractUrls(response, beginString, endString);
            if (urls.size() == 0)
                return null;
            return urls.get(0);
        }
        finally {
            try { is.close(); } catch (Exception ignored) {}
        }
    }

    /**
     * Collects every substring between beginString and the next endString after it, scanning left
     * to right and restarting one character past each end marker. A begin marker with no end after
     * it throws E1 instead of returning the matches found so far. Each piece is URL-decoded twice,
     * and an empty list means no begin marker was found.
     */
    private List<String> extractUrls(String response, String beginString, String endString) throws Exception
    {
        List<String> urls = new ArrayList<String>();
        int bpos;
        int epos;

        for (int pos = 0; ; )
        {
            bpos = response.indexOf(beginString, pos);
            if (bpos == -1)
                break;
            epos = response.indexOf(endString, bpos + beginString.length());
            if (epos == -1) {
                throw new Exception("E1");
            }
            String url = response.substring(bpos + beginString.length(), epos);
            url = URLDecoder.decode(URLDecoder.decode(url, "UTF-8"), "UTF-8");
            urls.add(url);

            pos = epos + 1;
        }

        return urls;
    }
}
