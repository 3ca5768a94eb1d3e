/*
 * Turns a raw Flutter MethodCall into a ServiceCommand: the method string is mapped to a
 * MethodName, then each name builds its command from the call's arguments. Unrecognised or null
 * method names fall back to UNKNOWN and become the shared UnknownCommand, so parse never returns
 * null. SyncCallHandler then dispatches on the command's type.
 */
package com.zennelia.ff.sync_plugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import io.flutter.plugin.common.MethodCall;

import kotlin.NoWhenBranchMatchedException;

public final class MethodCallParser {
    public static final MethodCallParser instance = new MethodCallParser();

    private MethodCallParser() {
    }

    public final ServiceCommand parse(MethodCall call) {
        ServiceCommand command;
        MethodName name = MethodName.Companion.fromRawMethodName(call.method);
        switch (name) {
            case INITIALIZE:
                // The callbackHandle argument must be present; the standard codec delivers a Dart
                // int as Integer or Long depending on its size, and reading it as Number lets
                // longValue take either.
                long handle = call.<Number>argument("callbackHandle").longValue();
                command = new ServiceCommand.InitializeCommand(handle);
                break;
            case RUN_FOREGROUND_SERVICE:
                String argument = call.argument("notificationChannel");
                String notificationChannel;
                // A missing channel becomes the empty string rather than null, and the
                // translations below get the same treatment, so commands built here never hold
                // null fields.
                if (argument == null) {
                    notificationChannel = "";
                } else {
                    notificationChannel = argument;
                }

                argument = call.argument("notificationTranslations");
                String notificationTranslations;
                if (argument == null) {
                    notificationTranslations = "";
                } else {
                    notificationTranslations = argument;
                }

                // The constructor takes translations first and channel second, the reverse of the
                // order in which they were read.
                command = new ServiceCommand.ForegroundCommand.RunForegroundServiceCommand(notificationTranslations, notificationChannel);
                break;
            case CHECK_IS_SERVICE_RUNNING:
                command = new ServiceCommand.StatusQuery.IsServiceRunningQuery();
                break;
            case UNKNOWN:
                command = ServiceCommand.UnknownCommand.instance;
                break;
            // Every MethodName constant has a case above and fromRawMethodName never returns null,
            // so this is reached only if a constant is added without a case.
            default:
                throw new NoWhenBranchMatchedException();
        }

        return command;
    }

    /**
     * Maps wire method names to commands; UNKNOWN carries a null raw name, so it can never match
     * an incoming string and serves only as the fallback.
     */
    static enum MethodName {
        INITIALIZE("initialize"),
        RUN_FOREGROUND_SERVICE("runForegroundService"),
        CHECK_IS_SERVICE_RUNNING("isServiceRunning"),
        UNKNOWN(null);

        public static final Companion Companion = new Companion();
        private final String rawMethodName;

        private MethodName(String rawMethodName) {
            this.rawMethodName = rawMethodName;
        }

        public final String getRawMethodName() {
            return this.rawMethodName;
        }

        static final class Companion {
            private Companion() {
            }

            public final MethodName fromRawMethodName(String methodName) {
                // Only values with a non-empty raw method name can be matched
                List<MethodName> namedValues = new ArrayList<>();
                for (MethodName value : MethodName.values()) {
                    String rawName = value.getRawMethodName();
                    if (rawName != null && rawName.length() != 0) {
                        namedValues.add(value);
                    }
                }

                Iterator<MethodName> iterator = namedValues.iterator();
                MethodName found;

                // Linear search over the named values: stops at the first whose raw name equals
                // methodName, or leaves found null when the list runs out. For example
                // "isServiceRunning" stops at CHECK_IS_SERVICE_RUNNING, while "stop" or a null
                // method exhausts the list.
                do {
                    if (!iterator.hasNext()) {
                        found = null;
                        break;
                    }

                    found = iterator.next();
                } while (!Objects.equals(found.getRawMethodName(), methodName));

                // No match maps to UNKNOWN, so callers always get a constant to switch on.
                if (found == null) {
                    found = MethodName.UNKNOWN;
                }

                return found;
            }
        }
    }
}
