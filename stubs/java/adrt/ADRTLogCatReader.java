package adrt;

import android.content.Context;

/**
 * Stand-in for the on-device IDE's log bridge, which the host program supplies: it does nothing.
 */
public class ADRTLogCatReader {
    public static void onContext(Context context, String idePackage) {
    }
}
