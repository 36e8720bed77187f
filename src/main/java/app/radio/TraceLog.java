package app.radio;

import android.util.Log;

public class TraceLog
{
    public static void trace(String tag, String msg)
    {
        Log.v(tag, msg);
    }
}
