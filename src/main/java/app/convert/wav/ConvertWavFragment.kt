/*
 * Sets up a sampling-rate seek bar and a trim-silence checkbox, and turns their state into a
 * WavConvertTask. The seek bar's progress is an index into sampleRates, with 0 meaning the source
 * rate is kept. onViewCreated sizes the bar before any label update. onViewStateRestored refreshes
 * the label from the restored progress. runConversion reads the views when it is called, so it
 * needs the view to exist.
 */
package app.convert.wav

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatTextView
import app.convert.BaseConvertFragment
import app.convert.BaseConvertTask
import app.util.addSeekBarListener
import com.hk.synovel.media.R

class ConvertWavFragment : BaseConvertFragment() {
    
    companion object {
        /**
         * Index 0 is the empty "no change" entry. WavConvertTask reads this same list by index, so
         * its order must stay as it is; progress 3 gives "24000".
         */
        val sampleRates: ArrayList<String> = arrayListOf("", "8000", "16000", "24000", "32000", "44100")
    }

    @SuppressLint("SetTextI18n")
    fun updateSamplingLabel() {
        // Progress 0 shows "no change" and any other index shows the rate, so progress 5 shows
        // "44100 Hz".
        requireView().findViewById<AppCompatTextView>(R.id.tvSamplingValue).text = 
            if (requireView().findViewById<SeekBar>(R.id.sbSampling).progress == 0) ("no change") 
                else ("${sampleRates[requireView().findViewById<SeekBar>(R.id.sbSampling).progress]} Hz")
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With six entries, max is 5, so every index in the table can be reached and none beyond
        // it.
        requireView().findViewById<SeekBar>(R.id.sbSampling).max = sampleRates.size - 1
        requireView().findViewById<SeekBar>(R.id.sbSampling).progress = 0
        requireView().findViewById<SeekBar>(R.id.sbSampling).addSeekBarListener { updateSamplingLabel() }
    }
    
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Keeps the label in step with a progress value brought back from saved state.
        updateSamplingLabel()
    }
    
    override fun runConversion(action: (BaseConvertTask) -> Unit) {
        action(
            WavConvertTask(
                inputFiles,
                requireView().findViewById<SeekBar>(R.id.sbSampling).progress,
                requireView().findViewById<CheckBox>(R.id.cbTrimSilence).isChecked
            )
        )
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_convert_wav, container,false)
    }
    
}
