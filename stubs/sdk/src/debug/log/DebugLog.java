// Stand-in for debug.log.DebugLog, a logging helper named by the app's Kotlin files that exists in no
// library the project has (the notes take it for a renamed Timber): writes to the Android log.
package debug.log;

import android.util.Log;

public class DebugLog {
    public static void log(String message) {
        Log.d("DebugLog", String.valueOf(message));
    }
}
