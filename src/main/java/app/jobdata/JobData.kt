package app.jobdata

/**
 * What a job runs: ffmpeg reads inputFiles (paths), applies commandLine and customOptions, and
 * writes a file of type extension, which is then stored at outputFileName (a file path, a file://
 * or a content:// URI).
 */
data class JobData(
    @JvmField val inputFiles: List<String>,
    @JvmField val outputFileName: String,
    @JvmField val extension: String,
    @JvmField val commandLine: String,
    @JvmField val customOptions: Map<String, String>,
)
