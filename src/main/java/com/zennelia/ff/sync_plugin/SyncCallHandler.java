/*
 * Receives each call from the plugin's method channel, parses it into a ServiceCommand and routes
 * it by category to the singleton handler for that category, passing the context it was built with
 * and the pending Result, which that handler must answer.
 */
package com.zennelia.ff.sync_plugin;

import android.content.Context;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.NoWhenBranchMatchedException;

public final class SyncCallHandler {
    private final Context context;

    public SyncCallHandler(Context ctx) {
        this.context = ctx;
    }

    public final void handleCall(MethodCall call, MethodChannel.Result result) {
        ServiceCommand command = MethodCallParser.instance.parse(call);
        // ForegroundCommand and StatusQuery are abstract categories, so any nested subclass of
        // either reaches its category's handler.
        if (command instanceof ServiceCommand.InitializeCommand) {
            InitializeHandler.instance.handle(this.context, (ServiceCommand.InitializeCommand) command, result);
        } else if (command instanceof ServiceCommand.ForegroundCommand) {
            RunForegroundServiceHandler.instance.handle(this.context, (ServiceCommand.ForegroundCommand) command, result);
        } else if (command instanceof ServiceCommand.StatusQuery) {
            ServiceStatusHandler.instance.handle(this.context, (ServiceCommand.StatusQuery) command, result);
        } else {
            // ServiceCommand's private constructor allows no other subclasses, so this throw is
            // reached only if a new category is added without a branch here.
            if (!(command instanceof ServiceCommand.UnknownCommand)) {
                throw new NoWhenBranchMatchedException();
            }

            UnknownHandler.instance.handle(this.context, (ServiceCommand.UnknownCommand) command, result);
        }

    }
}
