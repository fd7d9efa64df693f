/*
 * Shows the Opus conversion settings, a quality slider and a trim-silence checkbox, and turns them
 * into an OpusConvertTask when runConversion is called. When rememberCommands is on, the last
 * choices are read from the settings store as JSON on a fresh view and written back when the view
 * is destroyed. View lookups go through a per-id cache that is emptied once the view is gone.
 */
package app.ui.opus

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatTextView
import com.hk.synovel.media.R
import app.convert.BaseConvertFragment
import app.convert.BaseConvertTask
import app.util.addSeekBarListener
import deviceinfo.AppContainer
import org.json.JSONObject

class OpusSettingsFragment : BaseConvertFragment() {
    /**
     * Only non-null lookups are stored, so an id missing from the layout is searched again on each
     * call.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    private val prefStore = AppContainer.INSTANCE.settingsStore.value

    fun getCachedView(id: Int): View? {
        return viewCache[id] ?: view?.findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    override fun runConversion(action: (BaseConvertTask) -> Unit) {
        val task = OpusConvertTask(
            inputs = inputFiles,
            audioQuality = 10 - (getCachedView(R.id.sbAudioQuality) as SeekBar).progress,
            isTrimSilence = (getCachedView(R.id.cbTrimSilence) as CheckBox).isChecked
        )
        action(task)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_convert_opus, container, false)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Runs after the widgets restore their own state, so the label matches the restored slider
        // position.
        updateQualityLabel()
    }

    @SuppressLint("SetTextI18n")
    fun updateQualityLabel() {
        (getCachedView(R.id.tvAudioQuality) as AppCompatTextView).text =
            (getCachedView(R.id.sbAudioQuality) as SeekBar).progress.toString()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (getCachedView(R.id.sbAudioQuality) as SeekBar).addSeekBarListener { value ->
            updateQualityLabel()
        }

        // Saved instance state takes precedence. A missing key, or the "{}" default, keeps each
        // widget's current value.
        if (prefStore.rememberCommands && savedInstanceState == null) {
            val lastConfigs = JSONObject(
                prefStore.getString(
                    R.string.pref_key_last_opus_configs,
                    "{}"
                )
            )
            val audioQuality = lastConfigs.optInt(
                "audioQuality",
                (getCachedView(R.id.sbAudioQuality) as SeekBar).progress
            )
            val isTrimSilence = lastConfigs.optBoolean(
                "isTrimSilence",
                (getCachedView(R.id.cbTrimSilence) as CheckBox).isChecked
            )

            (getCachedView(R.id.sbAudioQuality) as SeekBar).progress = audioQuality
            (getCachedView(R.id.cbTrimSilence) as CheckBox).isChecked = isTrimSilence
        }
    }

    override fun onDestroyView() {
        // Save configs before exiting fragment
        if (prefStore.rememberCommands) {
            // Runs before super.onDestroyView and clearViews, so the cached widgets can still be
            // read.
            prefStore.putStringPref(R.string.pref_key_last_opus_configs, with(JSONObject()) {
                put("audioQuality", (getCachedView(R.id.sbAudioQuality) as SeekBar).progress)
                put("isTrimSilence", (getCachedView(R.id.cbTrimSilence) as CheckBox).isChecked)
            }.toString())
        }

        super.onDestroyView()

        // Clearing the cache here stops a later view from reusing widgets from the destroyed one.
        clearViews()
    }

    override fun clearViews() {
        viewCache.clear()
    }
}
