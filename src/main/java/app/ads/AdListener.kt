/*
 * Works as a function of the request error, so it can be passed directly as a failure callback. It
 * ignores the error, and GONE also frees the template's space.
 */
package app.ads

import adrequests.RequestError
import android.view.View
import com.google.android.ads.nativetemplates.TemplateView

/**
 * Hides the native ad template when its request gets no ad, so the page shows without it.
 */
class AdListener(private val templateView: TemplateView) : (RequestError) -> Unit {
    override fun invoke(error: RequestError) {
        templateView.visibility = View.GONE
    }
}
