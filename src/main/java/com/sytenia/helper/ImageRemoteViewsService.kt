/*
 * Serves collection widgets by returning a new ImageRemoteViewsFactory, built from the application
 * context and the request intent, for each view-factory request.
 */
package com.sytenia.helper

import logging.LoggerHolder
import android.content.Intent
import android.widget.RemoteViewsService
import app.widget4.ImageRemoteViewsFactory

class ImageRemoteViewsService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        LoggerHolder.logger.log()
        return ImageRemoteViewsFactory(applicationContext, intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_NOT_STICKY: if the system kills this process, the service is not recreated until
        // another request arrives.
        return START_NOT_STICKY
    }
}
