/*
 * Replies to a Flutter method call with Boolean true, the shared success answer used by the
 * handlers.
 */
package com.zennelia.ff.sync_plugin;

import io.flutter.plugin.common.MethodChannel;

public final class ResultHelper {

    public static final void success(MethodChannel.Result result) {
        replySuccess(result);
    }

    private static final void replySuccess(MethodChannel.Result result) {
        result.success(true);
    }
}
