/*
 * A single static slot that holds the process-wide receiver between registration and
 * unregistration; it has no accessors, so any code may read or replace it.
 */
package receiver;

import android.content.BroadcastReceiver;

/**
 * The receiver the app registers on its application context for the whole process, so that the
 * application can unregister it when it ends; null while none is.
 */
public final class ReceiverRegistry {
    public static BroadcastReceiver receiver;

    private ReceiverRegistry() {
    }
}
