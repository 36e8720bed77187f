/*
 * Reads the whole stream as UTF-8 text, parses one JSON object and copies each top-level key with
 * getString into a ParsedMap; malformed text throws.
 */
package app.radio;

import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONObject;

public class JsonParser
{
    /**
     * The top-level JSON object's values, as strings.
     */
    public static ParsedMap parse(InputStream is) throws Exception
    {
        JSONObject json = new JSONObject(new String(StreamUtils.readAll(is), "UTF-8"));
        ParsedMap map = new ParsedMap();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.getString(key));
        }
        return map;
    }
}
