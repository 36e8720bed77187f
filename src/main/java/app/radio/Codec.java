/*
 * Both decode overloads always throw UnsupportedOperationException, whatever channel or value they
 * get, so every caller ends in its own exception handling.
 */
package app.radio;

/**
 * STAND-IN, by the owner's rule: TokenStreamTask's token scheme is hidden and not written here.
 * It decodes nothing and always throws, so its callers' own error paths run.
 */
public class Codec
{
    public String decode(int channel) throws Exception
    {
        throw new UnsupportedOperationException("stand-in: the token scheme is not provided");
    }

    public String decode(String value) throws Exception
    {
        throw new UnsupportedOperationException("stand-in: the token scheme is not provided");
    }
}
