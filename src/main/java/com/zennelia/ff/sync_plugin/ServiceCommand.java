/*
 * Defines the closed set of commands that MethodCallParser produces and SyncCallHandler dispatches
 * on. The private constructors mean only classes nested here can extend ServiceCommand,
 * StatusQuery or ForegroundCommand, so the four categories checked by SyncCallHandler cover every
 * instance. The two data-carrying commands define value equality, hash codes and readable strings;
 * the query and the unknown command keep identity equality.
 */
package com.zennelia.ff.sync_plugin;

import java.util.Objects;

public abstract class ServiceCommand {
    private ServiceCommand() {
    }

    public static final class UnknownCommand extends ServiceCommand {
        /**
         * Single shared instance; the private constructor stops any other being made, so identity
         * comparison is enough.
         */
        public static final UnknownCommand instance = new UnknownCommand();

        private UnknownCommand() {
            super();
        }
    }

    public abstract static class StatusQuery extends ServiceCommand {
        private StatusQuery() {
            super();
        }

        /**
         * Carries no data and keeps Object's identity equals, so separately created queries
         * compare unequal.
         */
        public static final class IsServiceRunningQuery extends StatusQuery {
            public IsServiceRunningQuery() {
                super();
            }
        }
    }

    public abstract static class ForegroundCommand extends ServiceCommand {
        private ForegroundCommand() {
            super();
        }

        public static final class RunForegroundServiceCommand extends ForegroundCommand {
            private final String notificationTranslations;
            private final String notificationChannel;

            public RunForegroundServiceCommand(String notificationTranslations, String notificationChannel ) {
                super();
                this.notificationTranslations = notificationTranslations;
                this.notificationChannel = notificationChannel;
            }

            public String getNotificationChannel() {
                return this.notificationChannel;
            }

            public String getNotificationTranslations() {
                return this.notificationTranslations;
            }

            @Override
            public boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof RunForegroundServiceCommand) {
                        RunForegroundServiceCommand command = (RunForegroundServiceCommand) other;
                        // Objects.equals treats two nulls as equal, so commands holding null
                        // strings still compare by value.
                        if (Objects.equals(this.getNotificationTranslations(), command.getNotificationTranslations()) && Objects.equals(this.getNotificationChannel(), command.getNotificationChannel())) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public int hashCode() {
                String value =  this.getNotificationTranslations();
                // Combines as 31 * hash(translations) + hash(channel), with null counting as 0; a
                // command with both fields null hashes to 0, consistent with equals.
                int hash = (value != null ? value.hashCode() : 0) * 31;
                value = this.getNotificationChannel();
                return hash + (value != null ? value.hashCode() : 0);
            }

            @Override
            public String toString() {
                return "ForegroundService(notificationTranslations=" + this.getNotificationTranslations() + ", notificationChannel=" + this.getNotificationChannel() + ")";
            }
        }
    }

    /**
     * The handle passes through unchanged.
     */
    public static final class InitializeCommand extends ServiceCommand {
        private final long callbackHandle;

        public InitializeCommand(long callbackHandle) {
            super();
            this.callbackHandle = callbackHandle;
        }

        public final long getCallbackHandle() {
            return this.callbackHandle;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof InitializeCommand) {
                    InitializeCommand command = (InitializeCommand) other;
                    // Only the handle takes part, so two commands with the same handle are equal.
                    if (this.callbackHandle == command.callbackHandle) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            long handle = this.callbackHandle;
            // Shift binds tighter than XOR, so this is handle ^ (handle >>> 32), folding the high
            // 32 bits into the low ones as Long.hashCode does; for handle 1L << 32 the XOR gives
            // 0x100000001 and the int cast keeps 1.
            return (int) (handle ^ handle >>> 32);
        }

        @Override
        public String toString() {
            return "Initialize(callbackDispatcherHandleKey=" + this.callbackHandle + ")";
        }
    }
}
