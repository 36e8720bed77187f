/*
 * Downloads a PLS playlist and collects its numbered File entries, in order and without
 * duplicates, into a URL result that expires thirty minutes after resolving.
 */
package app.radio;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PlsTask implements ResolverTask
{
    private String url;

    @Override
    public Object call() throws Exception {
        return resolve();
    }

    public PlsTask(String url)
    {
        this.url = url;
    }

    public ResolveResult resolve() throws Exception
    {
        HttpConnection connection = new HttpConnection(url);

        InputStream is = connection.open();
        if (is == null)
            return null;

        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);

        List<String> urls = new ArrayList<String>();

        int index = 1;

        try {
            for (;;)
            {
                String line = br.readLine();
                if (line == null)
                    break;

                line = line.trim();

                int len = line.length();
                if (len == 0)
                    continue;

                String value = "";

                int p = line.indexOf('=');
                // Keys must match File1, File2, and so on in sequence, ignoring case, so a missing
                // or out-of-order number stops every later entry from matching. p < --len needs at
                // least one character after '=', so a bare File1= is skipped.
                if (p != -1 && line.substring(0, p).equalsIgnoreCase("File" + index) && p < --len) {
                    value = line.substring(p + 1).trim();

                    // A duplicate still advances index, so File2 repeating File1 does not block
                    // File3.
                    if (!urls.contains(value))
                        urls.add(value);

                    index++;
                }
            }
        }
        finally {
            br.close();
        }


        if (urls.size() == 0)
            throw new Exception("Failed");

        // Expiry is an absolute time: now plus 30*60*1000 = 1,800,000 ms.
        return new UrlResult(urls.toArray(new String[0]), System.currentTimeMillis() + (30 * 60 * 1000));
    }
}
