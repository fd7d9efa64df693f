/*
 * Builds one wav output per input and one Job per input, and every Job shares the same argument
 * string. That string maps the audio and global metadata, sets a rate only when one was chosen,
 * and can append silence trimming.
 */
package app.convert.wav

import app.collections.Defaults
import app.convert.BaseConvertTask
import app.jobdata.Job
import app.jobdata.JobData

class WavConvertTask(
    inputs: List<String>,
    val sampleRateIndex: Int,
    val trimSilence: Boolean
) : BaseConvertTask(inputs) {
    override fun createOutputs(): List<Output> =
        (0 until inputs.size).mapTo(ArrayList(inputs.size)) { index -> Output(outputName(index), "wav") }
    
    override fun createCommands(list: List<Input>): List<Job> {
        // Throws IllegalStateException unless there is exactly one Input per input path.
        check(list.size == inputs.size)
        val commonSettings = buildString {
            append("-hide_banner")
            append(" -map 0:a")
            append(" -map_metadata 0:g")
            // Index 2 appends " -ar 16000 ", while index 0 appends a single space and keeps the
            // source rate.
            append(" " + if (sampleRateIndex > 0) "-ar ${ConvertWavFragment.sampleRates[sampleRateIndex]} " else "")
            append(
                when (trimSilence) { 
                    true -> TRIM_SILENCE
                    false -> ""    
                }
            )
        }
        // Pairs each Input with the path at the same index, and the Input's payload becomes the
        // output file name.
        return list.mapIndexedTo(ArrayList(list.size)) { index, input ->
            Job(
                key = input.key,
                data = JobData(
                    inputFiles = listOf(inputs[index]),
                    outputFileName = input.payload,
                    extension = "wav",
                    commandLine = commonSettings,
                    customOptions = Defaults.EMPTY
                )
            )
        }
    }
}
