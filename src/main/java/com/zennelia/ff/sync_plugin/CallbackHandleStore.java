/*
 * Persists one long, the Dart callback handle, in the private preferences file "sync_plugin" under
 * a single key; InitializeHandler writes it, the other handlers check for it, and SyncService
 * reads it to start its Dart code.
 */
package com.zennelia.ff.sync_plugin;

import android.content.Context;
import android.content.SharedPreferences;

public final class CallbackHandleStore {
    public static final CallbackHandleStore instance = new CallbackHandleStore();

    private CallbackHandleStore() {
    }

    private final SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("sync_plugin", Context.MODE_PRIVATE);
    }

    public final long getCallbackHandle(Context ctx) {
        // Yields -1 when nothing was saved; callers test presence with hasCallbackHandle, since a
        // saved -1 would read the same.
        return this.getPreferences(ctx).getLong("CALLBACK_DISPATCHER_HANDLE_KEY", -1L);
    }

    public final boolean hasCallbackHandle(Context ctx) {
        return this.getPreferences(ctx).contains("CALLBACK_DISPATCHER_HANDLE_KEY");
    }

    public final void saveCallbackHandle(Context ctx, long callbackHandle) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following hasCallbackHandle in this process already sees the value.
        this.getPreferences(ctx).edit().putLong("CALLBACK_DISPATCHER_HANDLE_KEY", callbackHandle).apply();
    }
}
