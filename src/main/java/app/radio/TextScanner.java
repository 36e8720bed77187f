/*
 * Finds text between markers, or lines containing a substring, either in one string or by reading
 * a BufferedReader line by line. The reader versions consume every line they read.
 */
package app.radio;

import java.io.BufferedReader;
import java.io.IOException;

public class TextScanner
{
    /**
     * The text between the first begin and the next end after it, or null when text is null or
     * a marker is missing.
     */
    public static String extractBetween(String text, String begin, String end)
    {
        if (text == null)
            return null;
        int b = text.indexOf(begin);
        if (b == -1)
            return null;
        // The search for end starts after begin, so begin "id: '" and end "'" on "id: 'v42';" give
        // "v42" and not an empty match.
        b += begin.length();
        int e = text.indexOf(end, b);
        if (e == -1)
            return null;
        return text.substring(b, e);
    }

    /**
     * extractBetween on the first line read that holds both markers, or null.
     */
    public static String extractBetween(BufferedReader br, String begin, String end) throws IOException
    {
        // Markers are matched within a single line, so a value split across lines is never found.
        // Lines read before a hit are consumed.
        for (String line; (line = br.readLine()) != null; ) {
            String value = extractBetween(line, begin, end);
            if (value != null)
                return value;
        }
        return null;
    }

    /**
     * Reads lines until one contains the keyword; false at the end of the text.
     */
    public static boolean containsKeyword(BufferedReader br, String keyword) throws IOException
    {
        return findLine(br, keyword) != null;
    }

    /**
     * The next line containing the text, or null.
     */
    public static String findLine(BufferedReader br, String text) throws IOException
    {
        for (String line; (line = br.readLine()) != null; ) {
            if (line.contains(text))
                return line;
        }
        return null;
    }
}
