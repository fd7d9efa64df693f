package app.util2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import app.io.files.LineSequence
import com.hk.synovel.media.R
import config.ConfigRegistry
import config.ConfigState
import config.ValueSupplier
import flags.FlagHolder
import functions.Callback
import layout.Anchor
import layout.Widget
import layout.WidgetContainer
import logging.AdLog
import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.Reader
import java.io.StringWriter
import java.util.AbstractMap
import java.util.LinkedHashMap
import sequence.ConstrainedOnceSequence
import sequence.Sequence
import solver.EquationSystem
import streams.Closing
import org.json.JSONObject

class AppUtils : ExtractorSource, ResultCallback, OutputTarget, TrackTarget, ValueSupplier {

    constructor()

    constructor(owner: SessionOwner)

    /**
     * Each entry pairs an event name with its handler; every one is removed from the engine, then
     * the set is cleared so none is removed twice.
     */
    override fun onResult(value: Any?) {
        val session = value as JsSession
        AdLog.debug("Ending javascript session.")
        val sessionImpl = session as JsSessionImpl
        for (item in sessionImpl.handlers as HashSet<*>) {
            val entry = item as AbstractMap.SimpleEntry<*, *>
            AdLog.debug("Unregistering eventhandler: " + (entry.value as EventHandler).toString())
            sessionImpl.engine.removeHandler(entry.key as String, entry.value as EventHandler)
        }
        sessionImpl.handlers.clear()
    }

    override fun get(): Any? {
        val state: ConfigState = ConfigRegistry.state
        return FlagHolder.instance.current().value()
    }

    override fun createExtractors(): Array<Extractor> {
        return arrayOf(DefaultExtractor())
    }

    override fun finishTracks() {
        throw UnsupportedOperationException()
    }

    override fun setSeekIndex(seekIndex: SeekIndex) {
        throw UnsupportedOperationException()
    }

    override fun openTrack(id: Int, type: Int): TrackSink {
        throw UnsupportedOperationException()
    }

    companion object {
        @JvmField
        val TASK = IndexedTask(0)

        @JvmField
        val LISTENER = IndexedListener(1)

        @JvmField
        val MAPPER = IndexedMapper(0)

        @JvmField
        val INSTANCE = AppUtils()

        @JvmField
        var FLAGS = BooleanArray(3)

        @JvmField
        val SHARED = AppUtils()

        // Pins a match-parent widget to the container edges when the container is not wrap-content
        @JvmStatic
        fun resolveMatchParent(container: WidgetContainer, system: EquationSystem, widget: Widget) {
            // Both axes start at -1, so an axis skipped below stays unresolved.
            widget.horizontalResolution = -1
            widget.verticalResolution = -1
            if (container.dimensionBehaviour[0] != 2 && widget.dimensionBehaviour[0] == 4) {
                val left = widget.leftAnchor.margin
                // Example: container width 500, margins 10 and 20 give left 10, right 480, width
                // 470.
                val right = container.getWidth() - widget.rightAnchor.margin
                val leftAnchor: Anchor = widget.leftAnchor
                leftAnchor.variable = system.createVariable(leftAnchor)
                val rightAnchor: Anchor = widget.rightAnchor
                rightAnchor.variable = system.createVariable(rightAnchor)
                system.addEquality(widget.leftAnchor.variable, left)
                system.addEquality(widget.rightAnchor.variable, right)
                widget.horizontalResolution = 2
                widget.x = left
                val width = right - left
                widget.width = width
                val minWidth = widget.minWidth
                // The width is raised to minWidth, but the anchor equations still pin left and
                // right.
                if (width < minWidth) {
                    widget.width = minWidth
                }
            }
            if (container.dimensionBehaviour[1] != 2 && widget.dimensionBehaviour[1] == 4) {
                val top = widget.topAnchor.margin
                val bottom = container.getHeight() - widget.bottomAnchor.margin
                val topAnchor: Anchor = widget.topAnchor
                topAnchor.variable = system.createVariable(topAnchor)
                val bottomAnchor: Anchor = widget.bottomAnchor
                bottomAnchor.variable = system.createVariable(bottomAnchor)
                system.addEquality(widget.topAnchor.variable, top)
                system.addEquality(widget.bottomAnchor.variable, bottom)
                // The baseline is pinned baselineDistance below top, e.g. top 10 and distance 15
                // give 25.
                if (widget.baselineDistance > 0 || widget.visibility == 8) {
                    val baselineAnchor: Anchor = widget.baselineAnchor
                    baselineAnchor.variable = system.createVariable(baselineAnchor)
                    system.addEquality(widget.baselineAnchor.variable, widget.baselineDistance + top)
                }
                widget.verticalResolution = 2
                widget.y = top
                val height = bottom - top
                widget.height = height
                val minHeight = widget.minHeight
                if (height < minHeight) {
                    widget.height = minHeight
                }
            }
        }

        @JvmStatic
        fun deleteTree(file: File) {
            // Children are deleted first because File.delete fails on a non-empty directory.
            if (file.isDirectory) {
                val files = listFilesOrEmpty(file)
                for (child in files) {
                    deleteTree(child)
                }
            }
            // A failed delete is ignored so the remaining files are still removed.
            try {
                file.delete()
            } catch (e: Throwable) {
                // failures to delete are ignored
            }
        }

        @JvmStatic
        fun ensureDirectory(file: File): File {
            // An existing path, even a regular file, is returned as is; a false mkdirs throws.
            if (!file.exists() && !file.mkdirs()) {
                throw FileNotFoundException("Can't mkdirs $file")
            }
            return file
        }

        @JvmStatic
        fun forEachLineOf(reader: Reader, action: Callback) {
            // An existing BufferedReader is reused rather than wrapped twice.
            val buffered: BufferedReader = if (reader is BufferedReader) {
                reader
            } else {
                BufferedReader(reader, 8192)
            }
            try {
                val lines: Sequence<String> = LineSequence(buffered)
                // The reader is consumed once, line by line; the action must be a
                // LineReading.Collector or the cast throws.
                val iterator = (if (lines !is ConstrainedOnceSequence<*>) ConstrainedOnceSequence(lines) else lines).iterator()
                while (iterator.hasNext()) {
                    val line = iterator.next()
                    (action as LineReading.Collector).collect(line)
                }
            } catch (e: Throwable) {
                // The reader is closed on both paths; on failure the original exception is
                // rethrown after closing.
                try {
                    throw e
                } finally {
                    Closing.closeFinally(buffered, e)
                }
            }
            Closing.closeFinally(buffered, null)
        }

        @JvmStatic
        fun openStoreListing(context: Context) {
            // If no app handles the market URI, startActivity throws and the web listing opens
            // through a chooser.
            try {
                context.startActivity(
                    Intent(
                        "android.intent.action.VIEW",
                        Uri.parse("market://details?id=com.hk.synovel.media")
                    )
                )
            } catch (e: Throwable) {
                val title = context.getString(R.string.open_play_store)
                openChooser(context, "https://play.google.com/store/apps/details?id=com.hk.synovel.media", title)
            }
        }

        @JvmStatic
        fun openChooser(context: Context, url: String, title: String?) {
            // The title may be null.
            context.startActivity(Intent.createChooser(Intent("android.intent.action.VIEW", Uri.parse(url)), title))
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readAll(reader: Reader): String {
            val writer = StringWriter()
            val buffer = CharArray(8192)
            // read returns -1 at end of stream; any non-negative count, including 0, is written
            // and reading continues.
            var read = reader.read(buffer)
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
                // Nested objects and arrays become JSON text and JSONObject.NULL becomes "null";
                // order follows keys().
                map[key] = json.opt(key).toString()
            }
            return map
        }

        @JvmStatic
        fun showChangelog(context: Context) {
            val view = WebView(context)
            val builder = AlertDialog.Builder(context)
            builder.g(R.string.changelog)
            builder.h(view)
            builder.e(R.string.close, null)
            builder.i()
            val margin = context.resources.getDimensionPixelOffset(R.dimen.margin_normal)
            // layoutParams is read after i(); if it is null or not MarginLayoutParams the cast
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
            // Every bit of flags must be set in value, e.g. 6 with 4 gives true; flags 0 always
            // gives true.
            return (value and flags) == flags
        }

        @JvmStatic
        fun listFilesOrEmpty(file: File): Array<File> {
            val files = file.listFiles()
            return files ?: emptyArray()
        }

        @JvmStatic
        fun getEnumNumber(value: Int): Int {
            // 1 is rejected; other values shift down by 2, e.g. 5 gives 3 and 0 gives -2.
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
