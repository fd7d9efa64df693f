/*
 * Gathers static helpers that Java can call through JvmStatic: recursive file deletion and
 * directory creation, reading a Reader whole or line by line, opening the store listing or a URL
 * chooser, showing a changelog dialog, quiet closing, bit-flag tests and a pair of int mappings.
 * forEachLineOf closes its reader, while readAll leaves closing to the caller.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import app.io.files.LineSequence
import com.hk.synovel.media.R
import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.Reader
import java.io.StringWriter
import java.util.LinkedHashMap
import org.json.JSONObject

class AppUtils {

    companion object {
        /**
         * INSTANCE and SHARED are two separate AppUtils objects, and with no instance members they
         * differ only by identity.
         */
        @JvmField
        val INSTANCE = AppUtils()

        /**
         * All three entries start false, and because this is a var the whole array can be
         * replaced.
         */
        @JvmField
        var FLAGS = BooleanArray(3)

        @JvmField
        val SHARED = AppUtils()

        @JvmStatic
        fun deleteTree(file: File) {
            // Children are deleted first because File.delete removes a directory only once it is
            // empty.
            if (file.isDirectory) {
                val files = listFilesOrEmpty(file)
                for (child in files) {
                    deleteTree(child)
                }
            }
            try {
                file.delete()
            } catch (e: Throwable) {
                // failures to delete are ignored
            }
        }

        @JvmStatic
        fun ensureDirectory(file: File): File {
            // A path that already exists is returned without checking that it is a directory.
            if (!file.exists() && !file.mkdirs()) {
                throw FileNotFoundException("Can't mkdirs $file")
            }
            return file
        }

        @JvmStatic
        fun forEachLineOf(reader: Reader, action: (String) -> Unit) {
            val buffered: BufferedReader = if (reader is BufferedReader) {
                reader
            } else {
                BufferedReader(reader, DEFAULT_BUFFER_SIZE)
            }
            // use closes the reader, including a BufferedReader passed in by the caller, even when
            // action throws.
            buffered.use {
                val lines: Sequence<String> = LineSequence(buffered)
                // The reader is consumed once, line by line.
                val iterator = lines.constrainOnce().iterator()
                while (iterator.hasNext()) {
                    val line = iterator.next()
                    action(line)
                }
            }
        }

        @JvmStatic
        fun openStoreListing(context: Context) {
            try {
                context.startActivity(
                    Intent(
                        "android.intent.action.VIEW",
                        Uri.parse("market://details?id=com.hk.synovel.media")
                    )
                )
            } catch (e: Throwable) {
                // Reached when startActivity throws, for example ActivityNotFoundException when
                // nothing handles the market URI; the web page then opens through a chooser.
                val title = context.getString(R.string.open_play_store)
                openChooser(context, "https://play.google.com/store/apps/details?id=com.hk.synovel.media", title)
            }
        }

        @JvmStatic
        fun openChooser(context: Context, url: String, title: String?) {
            context.startActivity(Intent.createChooser(Intent("android.intent.action.VIEW", Uri.parse(url)), title))
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readAll(reader: Reader): String {
            val writer = StringWriter()
            val buffer = CharArray(DEFAULT_BUFFER_SIZE)
            var read = reader.read(buffer)
            // read returns -1 at the end of the stream, and the reader stays open.
            while (read >= 0) {
                writer.write(buffer, 0, read)
                read = reader.read(buffer)
            }
            return writer.toString()
        }

        @JvmStatic
        fun jsonToMap(json: JSONObject): Map<String, String> {
            val map: MutableMap<String, String> = LinkedHashMap()
            val keys = json.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // opt returns the stored object, so JSONObject.NULL becomes "null" and nested
                // objects or arrays become their JSON text.
                map[key] = json.opt(key).toString()
            }
            return map
        }

        @JvmStatic
        fun showChangelog(context: Context) {
            val view = WebView(context)
            val builder = AlertDialog.Builder(context)
            builder.setTitle(R.string.changelog)
            builder.setView(view)
            builder.setPositiveButton(R.string.close, null)
            builder.show()
            val margin = context.resources.getDimensionPixelOffset(R.dimen.margin_normal)
            // layoutParams is read after show(); if it is null or not MarginLayoutParams the cast
            // throws.
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(margin, 0, margin, 0)
            view.loadUrl("file:///android_asset/changelog.html")
        }

        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (e: Throwable) {
                    // failures to close are ignored
                }
            }
        }

        @JvmStatic
        fun hasFlags(value: Int, flags: Int): Boolean {
            // Only true when every bit of flags is set: value 6 with flags 2 gives 6 and 2 = 2,
            // which is true; flags 0 is always true.
            return (value and flags) == flags
        }

        @JvmStatic
        fun listFilesOrEmpty(file: File): Array<File> {
            val files = file.listFiles()
            return files ?: emptyArray()
        }

        @JvmStatic
        fun getEnumNumber(value: Int): Int {
            // Reverses indexToValue for 2 to 7, so getEnumNumber(indexToValue(3)) is 5 - 2 = 3;
            // the 0 from an out-of-range index gives -2.
            if (value == 1) {
                throw IllegalArgumentException("Can't get the number of an unknown enum value.")
            }
            return value - 2
        }

        @JvmStatic
        fun indexToValue(index: Int): Int = when (index) {
            0 -> 2
            1 -> 3
            2 -> 4
            3 -> 5
            4 -> 6
            5 -> 7
            else -> 0
        }
    }
}
