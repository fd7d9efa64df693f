/*
 * Checked exception that passes a required message and an optional cause to Exception.
 */
package com.hk.synovel.media.exception

class FFmpegBinaryPrepareException(
    message: String, cause: Throwable?
) : Exception(message, cause)
