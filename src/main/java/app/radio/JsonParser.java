package app.radio;

import java.io.ByteArrayOutputStream;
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
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        StreamUtils.copy(is, baos);
        JSONObject json = new JSONObject(baos.toString("UTF-8"));
        ParsedMap map = new ParsedMap();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.getString(key));
        }
        return map;
    }
}
