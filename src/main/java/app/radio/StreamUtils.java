/*
 * Copies, reads and closes byte streams through a fixed 8 KB buffer; readAll gathers whatever copy
 * writes.
 */
package app.radio;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils
{
    public static void copy(InputStream is, OutputStream os) throws IOException
    {
        byte[] buf = new byte[8192];
        // Loops until read returns -1 and writes only the n bytes actually read, so short reads
        // are handled. Neither stream is closed.
        for (int n; (n = is.read(buf)) != -1; )
            os.write(buf, 0, n);
    }

    /** The rest of the stream's bytes; the stream stays open. */
    public static byte[] readAll(InputStream is) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        copy(is, baos);
        return baos.toByteArray();
    }

    public static void close(Closeable c)
    {
        try {
            if (c != null)
                c.close();
        }
        catch (IOException ignored) {
        }
    }
}
