package app.radio;

/**
 * Base class of what a ResolverTask returns.
 */
public class ResolveResult
{
}
