package com.zennelia.ff.sync_plugin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zennelia.ff.MainActivity;
import com.syngenta.maroc.parcelle.R;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterCallbackInformation;
import io.flutter.view.FlutterMain;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Foreground Service that runs the registered Dart callback handler in a background FlutterEngine
 * and starts the sync over the background method channel.
 */
public final class SyncService extends Service implements MethodChannel.MethodCallHandler {
    /**
     * Empty until a start command supplies translations. It is sent unchanged to Dart when the
     * background channel reports ready.
     */
    private String notificationTranslations = "";
    private FlutterEngine engine;
    private MethodChannel backgroundChannel;
    private boolean running;
    private LocalBinder binder = new LocalBinder();

    /**
     * Class to access the Service from bound clients
     */
    public final class LocalBinder extends Binder {
        public final SyncService getService() {
            // Return this instance of SyncService so clients can call public methods
            return SyncService.this;
        }
    }

    /**
     * Creates a Notification Channel
     * @param channelId - The Id of the Notification Channel to create
     */
    private void createNotificationChannel(String channelId) {
        // Notification channels exist only from API 26 (O). Older versions ignore the channel id
        // passed to the builder.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The id also serves as the channel name shown to the user.
            NotificationChannel serviceChannel = new NotificationChannel(channelId,
                    channelId, NotificationManager.IMPORTANCE_HIGH);

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    /**
     * True from the first accepted start command until stopService.
     */
    public final boolean isRunning(){
        return running;
    }

    /**
     * Stops the Service and Foreground notification created
     */
    public final void stopService() {
        // Removes the notification and destroys the sync's engine. Resetting running lets a later
        // start command set everything up again.
        stopForeground(true);
        stopSelf();
        engine.destroy();
        running = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients get the LocalBinder; binding alone does not start a sync.
        return binder;
    }

    @Override
    public void onDestroy() {
        Log.d("Sync Service Connection", "SyncCallHandler onServiceDisconnected (onDestroy)");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {

            //If already running the service, there is no need to run it again
            if(running)
                return START_NOT_STICKY;

            // Set before any setup, so a second start command returns early even while the engine
            // is still starting.
            running = true;
            // This extra must be a JSON object string with a "syncFieldsTitle" key, or the title
            // lookup below throws.
            notificationTranslations = intent.getStringExtra("notificationTranslations");

            String notificationChannel = intent.getStringExtra("notificationChannel");

            // On API 26 and later the channel must exist before startForeground posts a
            // notification on it.
            createNotificationChannel(notificationChannel);

            Intent notificationIntent = new Intent(this, MainActivity.class);

            PendingIntent pendingIntent = PendingIntent.getActivity(this,
                    0, notificationIntent, 0);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, notificationChannel )
                    .setContentTitle(new JSONObject(notificationTranslations).getString("syncFieldsTitle"))
                    .setSmallIcon(R.drawable.ico_ff_notification_black)
                    .setContentIntent(pendingIntent);

            Notification notification = notificationBuilder.build();

            // startForeground needs a non-zero notification id.
            startForeground(1, notification);


            // Each accepted start creates a new background engine, separate from the UI engine.
            engine = new FlutterEngine(this);

            // Make sure the Flutter runtime is initialized before running Dart code
            FlutterMain.ensureInitializationComplete(this, null);

            // Look up the Dart callback registered through the initialize call
            FlutterCallbackInformation callbackInfo = FlutterCallbackInformation.lookupCallbackInformation(CallbackHandleStore.instance.getCallbackHandle(this));

            String appBundlePath = FlutterMain.findAppBundlePath();
            AssetManager assets = getAssets();

            // Plugins are registered before the Dart callback runs, so background Dart code finds
            // them. Registration is skipped when no registrant callback is set.
            PluginRegistry.PluginRegistrantCallback pluginRegistrantCallback = SyncPlugin.Companion.getPluginRegistrantCallback();
            if (pluginRegistrantCallback != null) {
                pluginRegistrantCallback.registerWith(new ShimPluginRegistry(engine));
            }

            engine
                    .getDartExecutor()
                    .executeDartCallback(
                            new DartExecutor.DartCallback(assets, appBundlePath, callbackInfo));

            //Create background channel
            backgroundChannel = new MethodChannel(engine.getDartExecutor(),  "com.zennelia.ff/sync_service_background");
            // Sync starts only after Dart calls backgroundChannelInitialized on this channel; the
            // service never starts it by itself.
            backgroundChannel.setMethodCallHandler(this);

            // Not sticky, so the system does not restart the service after a kill. This code reads
            // extras from the intent without null checks.
            return START_NOT_STICKY;
        } catch (JSONException e) {
            // Rethrows the JSON error unchanged without declaring it
            throw SyncService.<RuntimeException>rethrowUnchecked(e);
        }
    }

    /**
     * Only backgroundChannelInitialized is acted on. Other methods get no reply.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        //When Background Channel has been initialized on Dart side
        if ("backgroundChannelInitialized".equals(call.method)) {
            // Success, error and notImplemented all stop the service, and nothing is retried.
            backgroundChannel.invokeMethod("startSync", Collections.singletonMap("notificationTranslations", notificationTranslations), new MethodChannel.Result() {
                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                   //If sync ended with an error => Stop
                    stopService();
                }

                @Override
                public void success(Object result) {
                    //If sync ended with no error => Stop
                    stopService();
                }

                @Override
                public void notImplemented() {
                    //If Sync was interrupted
                    stopService();
                }
            });
        }
    }

    /**
     * The cast to T is erased, so the original checked exception is thrown as is. The return type
     * only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
