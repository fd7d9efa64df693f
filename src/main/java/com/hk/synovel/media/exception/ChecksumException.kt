/*
 * Checked exception with no message or cause, identified only by its type.
 */
package com.hk.synovel.media.exception

class ChecksumException : Exception()
