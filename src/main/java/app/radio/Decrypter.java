/*
 * decrypt always throws UnsupportedOperationException, whatever charset and string it gets, so
 * callers reach their own error handling.
 */
package app.radio;

/**
 * STAND-IN, by the owner's rule: the project's hidden strings are not decoded here.
 * It decodes nothing and always throws, so its callers' own error paths run.
 */
public class Decrypter
{
    public static String decrypt(String charset, String s) throws Exception
    {
        throw new UnsupportedOperationException("stand-in: hidden strings are not decoded");
    }
}
