/*
 * Subclasses propose outputs with createOutputs, then turn the confirmed Inputs into the Jobs to
 * store. outputName's index must lie within inputs.
 */
package app.convert

import app.jobdata.Job
import java.io.File

/**
 * One conversion of the inputs: the outputs it makes and the jobs that make them.
 */
abstract class BaseConvertTask(val inputs: List<String>) {

    /**
     * A proposed output: its base name and its file extension.
     */
    class Output(val name: String, val extension: String)

    /**
     * One output as the user confirmed it: key names the job, payload is the output's uri.
     */
    class Input(val key: String, val payload: String)

    abstract fun createOutputs(): List<Output>

    abstract fun createCommands(list: List<Input>): List<Job>

    /**
     * The input's name without its extension, e.g. "song" for "/music/song.mp3".
     */
    fun outputName(index: Int): String = File(inputs[index]).nameWithoutExtension

    /**
     * TRIM_SILENCE ends with a space, so further arguments can be appended to it directly.
     */
    companion object {
        /**
         * The ffmpeg filter that trims silence from both ends of the audio, for every format.
         */
        const val TRIM_SILENCE = "-af silenceremove=start_periods=1:start_duration=0:start_threshold=-50dB:stop_periods=1:stop_duration=1:stop_threshold=-50dB "
    }
}
