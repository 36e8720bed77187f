/*
 * Immutable holder of resolved addresses and their expiry, as returned by a resolver task's call.
 */
package app.radio;

/**
 * The stream addresses found, best first, and when they expire (ms, or -1 for never).
 */
public class UrlResult extends ResolveResult
{
    public final String[] urls;
    public final long expires;

    public UrlResult(String[] urls, long expires)
    {
        this.urls = urls;
        this.expires = expires;
    }
}
