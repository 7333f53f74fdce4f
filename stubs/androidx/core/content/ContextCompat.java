/*
 * Stand-in for androidx.core's ContextCompat, which no registry here serves: only the call MPA
 * makes, handed on to the platform.
 */
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
