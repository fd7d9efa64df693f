/*
 * createOutputs names one opus output per input, and createCommands turns each chosen name into a
 * Job with the same arguments.
 */
package app.ui.opus

import app.collections.Defaults
import app.convert.BaseConvertTask
import app.jobdata.Job
import app.jobdata.JobData

/**
 * Encodes each input to Opus with libopus; audioQuality 0..10 is its compression level.
 */
class OpusConvertTask(
    inputs: List<String>,
    val audioQuality: Int,
    val isTrimSilence: Boolean
) : BaseConvertTask(inputs) {

    override fun createOutputs(): List<Output> =
        (0 until inputs.size).mapTo(ArrayList(inputs.size)) { index -> Output(outputName(index), "opus") }

    override fun createCommands(list: List<Input>): List<Job> {
        // Inputs pair with inputs by index, so the sizes must match or check throws
        // IllegalStateException.
        check(list.size == inputs.size)
        // Example: audioQuality 5 without trimming gives -hide_banner -map 0:a -map_metadata 0:g
        // -c:a libopus -compression_level 5 and a trailing space that keeps TRIM_SILENCE apart.
        val commonSettings = buildString {
            append("-hide_banner")
            append(" -map 0:a")
            append(" -map_metadata 0:g")
            append(" -c:a libopus -compression_level $audioQuality ")
            if (isTrimSilence) append(TRIM_SILENCE)
        }
        return list.mapIndexedTo(ArrayList(list.size)) { index, input ->
            Job(
                key = input.key,
                data = JobData(
                    inputFiles = listOf(inputs[index]),
                    outputFileName = input.payload,
                    extension = "opus",
                    commandLine = commonSettings,
                    customOptions = Defaults.EMPTY
                )
            )
        }
    }
}
