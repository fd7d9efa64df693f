/*
 * Message is "Exit code: N", with the output added on a new line only when non-null, e.g. 1 and
 * "x" give "Exit code: 1\nx".
 */
package com.hk.synovel.media.exception

class UnhappyExitCodeException(
    exitCode: Int, commandOutput: String?
) : Exception(
    "Exit code: " + exitCode + (if (commandOutput != null) "\n$commandOutput" else "")
)
