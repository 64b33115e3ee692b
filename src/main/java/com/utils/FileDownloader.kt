/*
 * Streams the body fetched from a URL into a local file through 1 MiB buffers, then reports the
 * result through the optional callback: null on success, otherwise the caught exception after its
 * stack trace is printed.
 */
package com.utils

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

class FileDownloader {

    /**
     * 1,048,576 bytes, allocated once per download as the copy buffer.
     */
    private val MEGABYTE = 1024 * 1024

    public fun downloadFile(fileUrl: String, destFile: File, callback: ((Exception?) -> Unit)? = null) {
        try {
            val u = URL(fileUrl)
            val conn = u.openConnection() as HttpURLConnection
            try {
                conn.connect()

                conn.inputStream.use { stream ->
                    FileOutputStream(destFile).use { fos ->
                        val buffer = ByteArray(MEGABYTE)
                        var byteRead: Int
                        while (true) {
                            byteRead = stream.read(buffer)
                            // read returns -1 at end of stream, which ends the copy.
                            if (byteRead <= 0) break
                            fos.write(buffer, 0, byteRead)
                        }
                    }
                }
            } finally {
                // Runs even when streaming throws, so the connection is released before the outer
                // catch reports the error.
                conn.disconnect()
            }
            // Reached only when no exception was thrown.
            callback?.invoke(null)
        } catch (fnfe: FileNotFoundException) {
            fnfe.printStackTrace()
            callback?.invoke(fnfe)
        } catch (mue: MalformedURLException) {
            mue.printStackTrace()
            callback?.invoke(mue)
        } catch (ioe: IOException) {
            // FileNotFoundException and MalformedURLException subclass IOException, so the earlier
            // clauses take them first; exceptions outside IOException skip the callback and
            // propagate.
            ioe.printStackTrace()
            callback?.invoke(ioe)
        }
    }
}
