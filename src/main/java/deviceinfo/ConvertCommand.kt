/*
 * Each format pairs a short name and a card style with a constructor reference that makes a new
 * settings fragment on each call.
 */
package deviceinfo

import app.convert.BaseConvertFragment
import app.convert.wav.ConvertWavFragment
import app.ui.opus.OpusSettingsFragment

/**
 * The output formats the job maker can configure, each with the fragment of its settings.
 */
enum class ConvertCommand(val shortName: String, val style: CommandStyle, val createFragment: () -> BaseConvertFragment) {
    WAV("WAV", CommandStyle.Ocean, ::ConvertWavFragment),
    OPUS("OPUS", CommandStyle.Sunset, ::OpusSettingsFragment);

    /**
     * Every format uses the same platform icon.
     */
    val iconId: Int get() = android.R.drawable.ic_input_add
}
