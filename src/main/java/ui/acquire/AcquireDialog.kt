package ui.acquire

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import billing.SkuDetails
import com.hk.synovel.media.R
import store.AcquireListener
import store.AcquireStore

class AcquireDialog : DialogFragment() {

	var listener: AcquireListener? = null
	var details: SkuDetails? = null


	/**
	 * Shows the progress indicator and notifies the listener unless the activity is finishing; the
	 * purchase's answer closes the dialog or brings the offer back.
	 */
	private fun dismissAndNotify() {
		// Progress is shown before the check, so it stays visible even when the listener is not
		// started.
		showProgress(true)
		// Nothing happens when activity is null or its isFinishing is true; otherwise the listener is
		// started.
		if (activity == null || true == activity?.isFinishing) {

		} else {
			val store = AcquireStore
			val items = store.items

			// A purchase closes the dialog; an unpaid answer shows the offer again.
			listener?.start { purchased -> if (purchased) dismiss() else showProgress(false) }
		}
	}

	private fun showProgress(show: Boolean) {
		view?.findViewById<CardView>(R.id.cardView)?.apply {
			// INVISIBLE keeps the card's layout space while the spinner shows; the spinner is GONE
			// otherwise.
			visibility = if (show) View.INVISIBLE else View.VISIBLE
		}
		view?.findViewById<ProgressBar>(R.id.screen_wait)?.apply {
			visibility = if (show) View.VISIBLE else View.GONE
		}
	}

	override fun onCreateView(inflater: LayoutInflater,
	                          container: ViewGroup?,
	                          savedInstanceState: Bundle?): View? {
		// Remove default title from dialog window
		dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
		return inflater.inflate(R.layout.acquire_fragment, container, false)
	}

	override fun onStart() {
		super.onStart()
		// Override layout parameter
		dialog?.window?.apply {
			setBackgroundDrawableResource(android.R.color.transparent)
			val metrics = resources.displayMetrics
			val params = attributes
			// The margin is counted on both sides: 1080 pixels wide with a 16-pixel margin gives a
			// 1048-pixel window.
			val safeMargin = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)*2
			params.width = metrics.widthPixels - safeMargin
			params.height = WindowManager.LayoutParams.WRAP_CONTENT
			setLayout(params.width, params.height)
		}

	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// A listener set before the view exists starts progress at once, without a button press.
		if (listener != null) {
			dismissAndNotify()
		}
		val closeButton = view.findViewById<ImageButton>(R.id.closeAcquire)
		closeButton?.setOnClickListener { dialog?.dismiss() }
		view.findViewById<Button>(R.id.state_button).apply {
			setOnClickListener { dismissAndNotify() }
		}
	}

	companion object {
		const val INITIAL_STATE = 0

	}
}
