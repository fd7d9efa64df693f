/*
 * IOException subtype with no message, so IOException handlers also catch it.
 */
package com.hk.synovel.media.exception

import java.io.IOException

class HttpResponseCodeException : IOException()
