package app.radio;

import java.util.concurrent.Callable;

/**
 * One way of resolving a stream address; call() gives its result.
 */
public interface ResolverTask<T> extends Callable<T>
{
}
