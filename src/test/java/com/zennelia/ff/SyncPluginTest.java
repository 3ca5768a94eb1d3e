package com.zennelia.ff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.syngenta.maroc.parcelle.R;
import com.zennelia.ff.sync_plugin.CallbackHandleStore;
import com.zennelia.ff.sync_plugin.SyncServiceConnector;
import com.zennelia.ff.sync_plugin.SyncService;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterCallbackInformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncPluginTest {
    /**
     * Its syncFieldsTitle "Sync" is the notification title that the tests expect.
     */
    private static final String TRANSLATIONS = "{\"syncFieldsTitle\":\"Sync\"}";

    private Application app;
    private MethodChannel foreground;
    private final List<Object> startSyncArguments = new ArrayList<>();
    private final List<BinaryMessenger> isolates = new ArrayList<>();
    /**
     * By default Dart answers startSync with success, which stops the service.
     */
    private Consumer<MethodChannel.Result> dartAnswer = result -> result.success(null);

    @Before
    public void launch() {
        // The Kotlin object outlives a test.
        SyncServiceConnector.INSTANCE.setService(null);
        // Gives each test a fresh activity, engine and foreground channel.
        MainActivity activity = StartExample.launch();
        app = activity.getApplication();
        foreground = StartExample.dartChannel(activity, StartExample.FOREGROUND);
    }

    private String call(String method, Object arguments) {
        return StartExample.call(foreground, method, arguments);
    }

    /** initialize with a Dart callback that reports ready and answers startSync with dartAnswer. */
    private void initialize() {
        // Takes the function behind StartExample's handle so that it can be wrapped, and the
        // wrapper records the isolate before the function opens the background channel.
        FlutterCallbackInformation.DartFunction sync = FlutterCallbackInformation.lookupCallbackInformation(
                StartExample.dartSyncCallback((call, result) -> {
                    startSyncArguments.add(call.method + " " + call.arguments);
                    dartAnswer.accept(result);
                })).callback;
        // Handles come from a process-wide counter, so their values differ from test to test; only
        // the wrapper's handle is given to initialize.
        long handle = FlutterCallbackInformation.getCallbackHandle(dart -> {
            isolates.add(dart);
            sync.call(dart);
        });
        assertEquals("success true", call("initialize", Map.of("callbackHandle", handle)));
    }

    private String runForegroundService(String translations) {
        return call("runForegroundService", Map.of("notificationChannel", "sync_channel", "notificationTranslations", translations));
    }

    private SyncService startSync() {
        initialize();
        assertEquals("success true", runForegroundService(TRANSLATIONS));
        // startService takes the start intent that runForegroundService just queued.
        return StartExample.startService(app);
    }

    private static void runDart() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainActivityOpensTheForegroundChannel() {
        assertEquals("error 1 Not initialized", call("isServiceRunning", null));
    }

    @Test
    public void initializeSavesAnIntegerOrLongHandle() {
        // Map.of boxes 7 as an Integer, and the store gives back 7L, so an int handle is widened.
        assertEquals("success true", call("initialize", Map.of("callbackHandle", 7)));
        assertEquals(7L, CallbackHandleStore.instance.getCallbackHandle(app));
        // 1L << 40 is 1099511627776, beyond int range, and it is stored unchanged.
        call("initialize", Map.of("callbackHandle", 1L << 40));
        assertEquals(1L << 40, CallbackHandleStore.instance.getCallbackHandle(app));
    }

    @Test
    public void initializeWithoutHandleFails() {
        // Only the prefix is checked: the error code is "error", and the message varies.
        assertTrue(call("initialize", null).startsWith("error error"));
        assertFalse(CallbackHandleStore.instance.hasCallbackHandle(app));
    }

    @Test
    public void runForegroundServiceStartsAndBindsTheService() {
        initialize();
        assertEquals("success true", runForegroundService(TRANSLATIONS));
        // peek leaves the intent in place for startService below.
        Intent intent = shadowOf(app).peekNextStartedService();
        assertEquals(SyncService.class.getName(), intent.getComponent().getClassName());
        assertEquals("sync_channel", intent.getStringExtra("notificationChannel"));
        assertEquals(TRANSLATIONS, intent.getStringExtra("notificationTranslations"));
        // bindService recorded the connection, but it is not connected yet because SyncService was
        // declared unbindable.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        SyncService service = StartExample.startService(app);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Sync", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("sync_channel", notification.getChannelId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("sync_channel"));
        assertEquals(R.drawable.ico_ff_notification_black, notification.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The Dart callback is still only posted to the main looper, so it has received nothing
        // yet.
        assertTrue(startSyncArguments.isEmpty());
        runDart();
        assertEquals(1, startSyncArguments.size());
    }

    @Test
    public void dartAnswerToStartSyncStopsTheService() {
        SyncService service = startSync();
        runDart();
        // Dart gets the translations but not the notification channel.
        assertEquals(List.of("startSync {notificationTranslations=" + TRANSLATIONS + "}"), startSyncArguments);
        assertFalse(service.isRunning());
        assertNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The sync's engine is destroyed with it: its isolate no longer reaches the service.
        MethodChannel background = new MethodChannel(isolates.get(0), StartExample.BACKGROUND);
        // Destroying the engine cleared the stub executor's handlers, so the call finds no
        // handler.
        assertEquals("not implemented", StartExample.call(background, "backgroundChannelInitialized", null));
    }

    @Test
    public void isServiceRunningFollowsTheService() {
        initialize();
        // After initialize but before any start, the reply is false rather than an error.
        assertEquals("success false", call("isServiceRunning", null));
        runForegroundService(TRANSLATIONS);
        StartExample.startService(app);
        assertEquals("success true", call("isServiceRunning", null));
        runDart();
        assertEquals("success false", call("isServiceRunning", null));
    }

    @Test
    public void otherMethodsAreNotImplemented() {
        assertEquals("not implemented", call("syncNow", null));
        // A null method name also gets "not implemented".
        assertEquals("not implemented", call(null, null));
    }

    @Test
    public void runForegroundServiceBeforeInitializeIsRefused() {
        assertEquals("error 1 Not initialized", runForegroundService(TRANSLATIONS));
        // The refusal comes before any start request, so no intent was queued.
        assertNull(shadowOf(app).peekNextStartedService());
    }

    @Test
    public void missingNotificationStringsBecomeEmpty() {
        initialize();
        // With no arguments, both extras become empty strings rather than null.
        assertEquals("success true", call("runForegroundService", Map.of()));
        Intent intent = shadowOf(app).peekNextStartedService();
        assertEquals("", intent.getStringExtra("notificationChannel"));
        assertEquals("", intent.getStringExtra("notificationTranslations"));
    }

    @Test
    public void aSecondStartWhileRunningChangesNothing() {
        SyncService service = startSync();
        assertEquals("success true", runForegroundService("{\"syncFieldsTitle\":\"Other\"}"));
        // The connector still holds the running service, so startSync returns before starting or
        // binding again.
        assertNull(shadowOf(app).peekNextStartedService());

        Intent other = new Intent(app, SyncService.class)
                .putExtra("notificationChannel", "other")
                .putExtra("notificationTranslations", "{\"syncFieldsTitle\":\"Other\"}");
        // A second start command with another title keeps the first notification, and Dart still
        // gets startSync only once.
        service.onStartCommand(other, 0, 2);
        assertEquals("Sync", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        runDart();
        assertEquals(1, startSyncArguments.size());
    }

    @Test
    public void dartErrorOrNotImplementedStopsTheService() {
        // Each pass starts a new sync. From the second pass on, the connector holds the stopped
        // service from the last pass, so it unbinds that one before starting again.
        List<Consumer<MethodChannel.Result>> answers = List.of(
                result -> result.error("sync", "failed", null), MethodChannel.Result::notImplemented);
        for (Consumer<MethodChannel.Result> answer : answers) {
            dartAnswer = answer;
            SyncService service = startSync();
            runDart();
            assertFalse(service.isRunning());
            assertNull(shadowOf(service).getLastForegroundNotification());
        }
    }
}
