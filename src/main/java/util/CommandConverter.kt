/*
 * fromCommand writes the five JobData fields as one JSON object, and toCommand reads them back,
 * treating missing keys as empty values.
 */
package util

import app.jobdata.JobData
import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns a job's command into the JSON text of tbl_jobs.command and back. A NULL column reads as an
 * empty command.
 */
class CommandConverter {
    fun fromCommand(command: JobData): String = JSONObject()
        .put("inputFiles", JSONArray(command.inputFiles))
        .put("outputFileName", command.outputFileName)
        .put("extension", command.extension)
        .put("commandLine", command.commandLine)
        .put("customOptions", JSONObject(command.customOptions))
        .toString()

    fun toCommand(text: String?): JobData {
        // Text that isn't valid JSON throws JSONException.
        val json = JSONObject(text ?: "{}")
        val inputs = json.optJSONArray("inputFiles") ?: JSONArray()
        val options = json.optJSONObject("customOptions") ?: JSONObject()
        // optString gives an empty string for a missing key, so "{}" yields no inputs, empty names
        // and no options. getString turns non-string values into strings.
        return JobData(
            inputFiles = List(inputs.length()) { inputs.getString(it) },
            outputFileName = json.optString("outputFileName"),
            extension = json.optString("extension"),
            commandLine = json.optString("commandLine"),
            customOptions = options.keys().asSequence().associateWith { options.getString(it) },
        )
    }
}
