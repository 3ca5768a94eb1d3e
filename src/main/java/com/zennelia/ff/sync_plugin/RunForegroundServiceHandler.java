/*
 * Handles foreground commands: with no stored callback handle it answers error code "1", otherwise
 * it hands the channel and translation strings to SyncServiceConnector and answers true.
 */
package com.zennelia.ff.sync_plugin;

import android.content.Context;

import io.flutter.plugin.common.MethodChannel;

final class RunForegroundServiceHandler {
    public static final RunForegroundServiceHandler instance = new RunForegroundServiceHandler();

    private RunForegroundServiceHandler() {
    }

    /**
     * Starts the sync through SyncServiceConnector. Argument order here is channel then
     * translations, the reverse of the command's constructor.
     */
    private final void startSync(Context context, ServiceCommand.ForegroundCommand.RunForegroundServiceCommand command) {
        SyncServiceConnector.INSTANCE.startSync(context, command.getNotificationChannel(), command.getNotificationTranslations());
    }

    public void handle(Context context, ServiceCommand.ForegroundCommand convertedCall, MethodChannel.Result result) {
        // The initialize call must come first, since SyncService looks up the stored handle to
        // start its Dart code.
        if (!CallbackHandleStore.instance.hasCallbackHandle(context)) {
            result.error("1", "Not initialized", null);
        } else {
            if (convertedCall instanceof ServiceCommand.ForegroundCommand.RunForegroundServiceCommand) {
                this.startSync(context, (ServiceCommand.ForegroundCommand.RunForegroundServiceCommand) convertedCall);
            }

            // Success is sent once startSync returns, not when the sync finishes; SyncService
            // stops itself after its Dart startSync call completes.
            ResultHelper.success(result);
        }
    }
}
