package app.radio;

import java.util.HashMap;

/**
 * The values of a parsed JSON object, by key.
 */
public class ParsedMap extends HashMap<String, String>
{
}
