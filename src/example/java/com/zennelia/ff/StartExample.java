/*
 * Runs the sync plug-in end to end on the JVM under Robolectric: launch builds MainActivity,
 * dartChannel and dartSyncCallback act for the Dart UI and the background isolate, and
 * startService does Android's part. startService builds SyncService from the recorded start intent
 * and hands its binder to the waiting connection. The calls must come in order: initialize stores
 * the callback handle, runForegroundService then queues the start intent and binding, and only
 * after that does startService have an intent to take. The Dart callback runs only when the main
 * looper is idled, and call and Reply turn each reply into text for printing and for
 * SyncPluginTest's assertions.
 */
package com.zennelia.ff;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.zennelia.ff.sync_plugin.SyncService;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterCallbackInformation;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches MainActivity under Robolectric, then plays the Dart side (the UI's calls on
 * the foreground channel, and the sync callback on the background channel) and the system's part
 * for SyncService, printing each reply.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * The UI reaches this channel through the activity's engine, while the service reaches the
     * background channel through the isolate that runs the sync callback.
     */
    public static final String FOREGROUND = "com.zennelia.ff/sync_service_foreground";
    public static final String BACKGROUND = "com.zennelia.ff/sync_service_background";

    @Test
    public void start() {
        MainActivity activity = launch();
        MethodChannel foreground = dartChannel(activity, FOREGROUND);

        // Before initialize this prints "error 1 Not initialized", as
        // mainActivityOpensTheForegroundChannel expects.
        print(foreground, "isServiceRunning", null);
        // Every background call gets success(null), and SyncPluginTest shows that a success answer
        // to startSync stops the service.
        long handle = dartSyncCallback((call, result) -> {
            System.out.println("Dart's " + call.method + " got " + call.arguments);
            result.success(null);
        });
        // Map.of boxes the handle as a Long; the test shows an Integer handle is accepted too.
        print(foreground, "initialize", Map.of("callbackHandle", handle));
        // The translations are a JSON string, and SyncPluginTest shows its syncFieldsTitle
        // becoming the notification title.
        print(foreground, "runForegroundService", Map.of("notificationChannel", "sync_channel",
                "notificationTranslations", "{\"syncFieldsTitle\":\"Synchronizing fields\"}"));

        // This must follow runForegroundService, which is what queues the intent that startService
        // takes.
        SyncService service = startService(activity.getApplication());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        System.out.println("foreground notification: channel " + notification.getChannelId()
                + ", title " + notification.extras.getString(Notification.EXTRA_TITLE));
        // The service is now started and connected, so this prints "success true".
        print(foreground, "isServiceRunning", null);

        // The Dart callback runs once the main looper gets to it.
        shadowOf(Looper.getMainLooper()).idle();
        // By now Dart has answered startSync, which stops the service, so this prints "success
        // false".
        print(foreground, "isServiceRunning", null);
        // This prints "not implemented", as otherMethodsAreNotImplemented expects.
        print(foreground, "syncNow", null);
    }

    /**
     * Launches MainActivity, as Android does the launcher activity. Robolectric would answer
     * SyncService's binding itself, with no binder: it is told to leave that to startService.
     */
    public static MainActivity launch() {
        // setup runs onCreate, which builds the engine that dartChannel later reaches.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Application app = activity.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, SyncService.class));
        return activity;
    }

    /** The Dart side's end of an activity engine's channel. */
    public static MethodChannel dartChannel(MainActivity activity, String name) {
        // Calls sent on the Dart messenger go to the handlers that the platform side registered on
        // the same channel name.
        return new MethodChannel(activity.getFlutterEngine().getDartExecutor().getDartMessenger(), name);
    }

    /**
     * The handle of Dart's sync callback: it opens the background channel, where onStartSync takes
     * the service's calls, and reports it ready.
     */
    public static long dartSyncCallback(MethodChannel.MethodCallHandler onStartSync) {
        // The function does not run here: it runs when an engine executes the handle, and the stub
        // executor posts that to the main looper.
        return FlutterCallbackInformation.getCallbackHandle(dart -> {
            MethodChannel background = new MethodChannel(dart, BACKGROUND);
            background.setMethodCallHandler(onStartSync);
            // The service's answer to backgroundChannelInitialized lands in this Reply and is
            // never read.
            background.invokeMethod("backgroundChannelInitialized", null, new Reply());
        });
    }

    /** Calls the method from the Dart side and gives the reply as text. */
    public static String call(MethodChannel channel, String method, Object arguments) {
        Reply reply = new Reply();
        // The stub messengers deliver synchronously, so the reply is already set when toString
        // reads it; a reply that came later would read "".
        channel.invokeMethod(method, arguments, reply);
        return reply.toString();
    }

    private static void print(MethodChannel channel, String method, Object arguments) {
        // For example, "isServiceRunning -> success false".
        System.out.println(method + " -> " + call(channel, method, arguments));
    }

    /**
     * What Android does after startForegroundService and bindService, which Robolectric leaves to
     * the caller: SyncService is built from the started intent and started, and its binder goes to
     * the bound connection.
     */
    public static SyncService startService(Application app) {
        // getNextStartedService removes the intent, so a second startService without a new start
        // request gets null.
        Intent intent = shadowOf(app).getNextStartedService();
        // Called directly: the controller's startCommand would also run the main looper.
        SyncService service = Robolectric.buildService(SyncService.class, intent).create().get();
        // Flags 0 and start id 1 stand for a first start.
        service.onStartCommand(intent, 0, 1);
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            // The connector casts this binder to SyncService.LocalBinder to keep its service
            // reference.
            connection.onServiceConnected(intent.getComponent(), service.onBind(intent));
        }
        return service;
    }

    /** A reply as text: "success X", "error CODE MESSAGE" or "not implemented"; empty until one comes. */
    public static final class Reply implements MethodChannel.Result {
        /**
         * Each later reply overwrites the text, so only the last one is kept.
         */
        private String text = "";

        @Override
        public void success(Object result) {
            // For example, success(true) gives "success true" and success(null) gives "success
            // null".
            text = "success " + result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            // errorDetails are dropped, so error("1", "Not initialized", details) reads "error 1
            // Not initialized".
            text = "error " + errorCode + " " + errorMessage;
        }

        @Override
        public void notImplemented() {
            text = "not implemented";
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
