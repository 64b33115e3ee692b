/*
 * Downloads one file per intent into a folder under the app's external cache directory and
 * broadcasts it on success. Intents are handled one at a time on IntentService's worker thread:
 * the URL, folder and file name extras are read into fields, the folder and an empty file are
 * created, and both go to FileDownloader. Only a null error from the download callback triggers
 * the broadcast.
 */
package com.services

import android.app.IntentService
import android.content.Intent
import android.util.Log
import com.utils.FileDownloader
import com.privotra.support.ZApplication
import java.io.File
import java.io.IOException

class DownloadFileService : IntentService(SERVICE_ACTION) {

    companion object {
        val EXTRA_URL = "EXTRA_URL"
        val EXTRA_DEST_FOLDER = "EXTRA_DEST_FOLDER"
        val EXTRA_DEST_FILE_NAME = "EXTRA_DEST_FILE_NAME"
        val EXTRA_FILE = "EXTRA_FILE"
        /**
         * Class name of the companion object, used both as the worker thread name and as the
         * broadcast action that receivers must filter on.
         */
        val SERVICE_ACTION = Companion::class.java.name
    }

    val TAG = "DownloadFileService"

    var url: String = ""
    var destFolderPath: String = ""
    var destFileName: String = ""

    override fun onCreate() {
        super.onCreate()
    }

    override fun onHandleIntent(intent: Intent?) {
        Log.e(TAG, "Running Now")

        if (intent == null) {
            Log.e(TAG, "FAILED - null intent")
            return
        }

        url = intent.getStringExtra(EXTRA_URL) ?: ""
        destFolderPath = intent.getStringExtra(EXTRA_DEST_FOLDER) ?: ""
        destFileName = intent.getStringExtra(EXTRA_DEST_FILE_NAME) ?: ""

        // All three extras must be given and non-empty. Otherwise nothing is downloaded and no
        // broadcast is sent.
        if (!url.isEmpty() && !destFolderPath.isEmpty() && !destFileName.isEmpty()) {
            Log.e(TAG, "Prepare folder and file")
            val finalDestDir = File(ZApplication.getAppContext()!!.getExternalCacheDir(), destFolderPath)
            // The result of mkdirs is ignored, so an existing folder is reused.
            finalDestDir.mkdirs()
            val fullDestFile = File(finalDestDir, destFileName)
            try {
                fullDestFile.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            Log.e(TAG, "Start downloading")
            FileDownloader().downloadFile(url, fullDestFile) {
                if (it === null)
                    sendBroadCast(fullDestFile)
            }
        } else {
            Log.e(TAG, "FAILED - empty parameter")
        }
    }

    fun sendBroadCast(fullDestFile: File) {
        try {
            Log.e(TAG, "Send broadcast")
            val broadCastIntent = Intent()
            broadCastIntent.action = SERVICE_ACTION
            // File is Serializable, so it travels in the intent as a Serializable extra.
            broadCastIntent.putExtra(EXTRA_FILE, fullDestFile)
            sendBroadcast(broadCastIntent)
            Log.e(TAG, "Send broadcast DONE")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
