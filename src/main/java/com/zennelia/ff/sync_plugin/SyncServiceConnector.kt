/*
 * Keeps one process-wide reference to SyncService, set when bindService connects and cleared on
 * disconnect. startSync starts the service in the foreground, with the notification channel and
 * translations as extras, and binds to it in the same step. It does nothing while a running
 * service is held, and it unbinds a stopped one first. isServiceBound reads the same reference,
 * and setService replaces it directly.
 */
package com.zennelia.ff.sync_plugin

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import androidx.core.content.ContextCompat

object SyncServiceConnector {

    /**
     * Written by the connection callbacks and by setService, and read by isServiceBound and
     * startSync.
     */
    private var service: SyncService? = null

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName?, binder: IBinder?) {
            Log.d("Sync Service Connection", "SyncCallHandler onServiceConnected")
            // Assumes the binder is a SyncService.LocalBinder; any other binder throws
            // ClassCastException here.
            service = (binder as SyncService.LocalBinder).service
        }

        override fun onServiceDisconnected(componentName: ComponentName?) {
            Log.d("Sync Service Connection", "SyncCallHandler onServiceDisconnected")
            service = null
        }
    }

    fun isServiceBound(): Boolean {
        // A reference alone is not enough; the service must also report running.
        return service != null && service?.isRunning == true
    }

    /**
     * Replaces the reference without binding or unbinding; SyncPluginTest passes null here to
     * reset this object between tests.
     */
    fun setService(newService: SyncService?) {
        service = newService
    }

    fun startSync(context: Context, notificationChannel: String, notificationTranslations: String): Unit {
        // A service reference that is not running still triggers a new start and bind; only a
        // running service skips both.
        if(service != null && service!!.isRunning) {
            return
        }
        // The last sync's service has stopped: release its binding so that it can be destroyed.
        if (service != null) {
            context.unbindService(serviceConnection)
            service = null
        }

        val myIntent = Intent(context, SyncService::class.java)
        myIntent.putExtra("notificationChannel", notificationChannel)
        myIntent.putExtra("notificationTranslations", notificationTranslations)

        // request a service start with the intent
        ContextCompat.startForegroundService(context, myIntent)
        // and bind to it
        context.bindService(myIntent, serviceConnection, Context.BIND_AUTO_CREATE)
    }
}
