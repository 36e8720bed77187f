package app.radio;

import android.util.Log;

public class Trace
{
    public static void e(String tag, String msg)
    {
        Log.e(tag, msg);
    }
}
