/*
 * Resolves a video id to an HLS playlist URL in three steps. It fetches the video info reply, cuts
 * out the encoded hlsvp value up to .m3u8 and decodes it. It then fetches that playlist and
 * returns the first http...m3u8 address found inside it.
 */
package app.radio;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;

public class YoutubeHlsTask implements ResolverTask
{
    private static final String TAG = "YoutubeHlsTask";

    private String videoId;

    @Override
    public Object call() throws Exception {
        return resolve();
    }

    public YoutubeHlsTask(String videoId) {
        this.videoId = videoId;
    }

    public ResolveResult resolve() throws Exception
    {
        // The id is inserted without encoding.
        String url = "https://www.youtube.com/get_video_info?&video_id=XXYYZZ".replace("XXYYZZ", videoId);

        HttpConnection connection = new HttpConnection(url, null);

        InputStream is = null;

        try {
            is = connection.open();
            if (is == null)
                return null;

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            StreamUtils.copy(is, baos);

            String response = baos.toString();
            // The response is decoded for the log only; the search below runs on the raw text.
            Log.v(TAG, "response=" + URLDecoder.decode(response));

            // Because the search runs on still-encoded text, .m3u8 must appear literally; the end
            // marker is left out of the match and added back before decoding.
            String manifestUrl = TextScanner.extractBetween(response, "hlsvp=", ".m3u8");
            if (manifestUrl == null)
                throw new Exception("Failed 1");

            // The first stream is closed before the variable is reused, since the finally block
            // closes only the stream held last.
            is.close();

            url = URLDecoder.decode(manifestUrl + ".m3u8", "UTF-8");
            connection = new HttpConnection(url, null);

            Log.v(TAG, "url2=" + url);

            is = connection.open();
            if (is == null)
                throw new Exception("Failed 2");

            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);

            manifestUrl = TextScanner.extractBetween(br, "http", ".m3u8");
            if (manifestUrl == null)
                throw new Exception("Failed 3");

            // extractBetween leaves out both markers, so http and .m3u8 are put back around the
            // match.
            return new UrlResult(new String[]{"http" + manifestUrl + ".m3u8"}, -1);
        }
        finally {
            try { is.close(); } catch (Exception ignored) {}
        }
    }
}
