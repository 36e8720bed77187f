/*
 * Turns a source into stream URLs by building a PLS playlist address and handing it to PlsTask,
 * kept in delegate, whose result is returned unchanged.
 */
package app.radio;

import java.net.URL;

public class CallsignTask implements ResolverTask
{
    private String source;
    private ResolverTask<ResolveResult> delegate = null;

    @Override
    public Object call() throws Exception {
        return resolve();
    }

    public CallsignTask(String source)
    {
        this.source = source;
    }

    public ResolveResult resolve() throws Exception
    {
        String lowercase = source.toLowerCase();

        String url = null;
        String callsign = null;

        if (lowercase.startsWith("http://") || lowercase.startsWith("https://")) {

            if (lowercase.endsWith(".pls")) {
                url = source;
            }
            else {
                URL jurl = new URL(source);
                String query = jurl.getQuery();
                // The callsign is the query text between mount= and the next &; if that gives
                // null, the check below throws.
                callsign = TextScanner.extractBetween(query, "mount=", "&");
            }
        }
        else
             callsign = source;

        if (url == null) {
            if (callsign == null)
                throw new Exception("Failed to find callsign");

            url = "http://provisioning.streamtheworld.com/pls/ZZXXC_1.pls".replace("ZZXXC_1", callsign);
        }
        delegate = new PlsTask(url);
        return delegate.call();
    }
}
