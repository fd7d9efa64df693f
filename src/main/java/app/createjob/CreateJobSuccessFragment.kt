/*
 * Shows the screen that follows job creation, with a continue button, an exit button and a native
 * ad. Selecting the page sets a new event object on the activity-scoped JobMakerViewModel. The
 * interstitial AdLoader is built in onCreate, before any view exists. onViewCreated then wires
 * both buttons and starts a native ad load into the template view. onDestroyView releases that ad
 * again.
 */
package app.createjob

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider
import app.ads.AdListener
import app.ads.AdLoader
import app.ads.NativeAdManager
import app.ads.AdRequest
import app.ads.NativeAdBinder
import app.ads.NativeAdLoader
import app.ads.NativeAdOptions
import com.google.android.ads.nativetemplates.TemplateView
import com.hk.synovel.media.R
import deviceinfo.AppContainer

class CreateJobSuccessFragment : BaseCommandFragment() {
    lateinit var interstitialAd: AdLoader
    /**
     * This is lazy because requireActivity() throws before attach. It is scoped to the activity,
     * so every fragment there shares one JobMakerViewModel.
     */
    private val viewModel: JobMakerViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            AppContainer.INSTANCE.viewModelFactory
        ).get(JobMakerViewModel::class.java)
    }
    /**
     * A fresh Any is set on every selection, so each value differs from any earlier one.
     */
    override fun onPageSelected() {
        viewModel.events.value = Any()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireActivity() does not throw here, because onCreate runs only after the fragment is
        // attached.
        interstitialAd = AdLoader(requireActivity())
    }

    override fun onDestroyView() {
        // Releases the native ad that was loaded into this view, since the view is going away.
        requireView().findViewById<TemplateView>(R.id.adTemplateView).destroyNativeAd()
        super.onDestroyView()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_create_job_success,container,false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The interstitial shows first, if there is one; then ExitAction finishes this activity
        // and opens MainActivity.
        view.findViewById<AppCompatButton>(R.id.btnContinue).setOnClickListener(InterstitialClickListener(this))
        // Exit only finishes the activity and opens nothing else, unlike the continue path.
        view.findViewById<AppCompatButton>(R.id.btnExit).setOnClickListener {
            requireActivity().finish()
        }
        // When detached, this returns early: the buttons stay wired but no ad is requested.
        val context = context ?: return

        // Build the native ad loader, keep it in the shared manager and start loading.
        val nativeAdManager = NativeAdManager.getInstance()
        val adTemplateView = view.findViewById<TemplateView>(R.id.adTemplateView)
        val builder = NativeAdLoader.Builder(context, context.getString(R.string.admob_native_id))
        // The binder and the listener both get the same template view that the layout shows.
        builder.forNativeAd(NativeAdBinder(adTemplateView))
        builder.withAdListener(AdListener(adTemplateView))
        builder.withNativeAdOptions(NativeAdOptions.Builder().build())
        val nativeAdLoader = builder.build()
        // The singleton manager keeps a reference to the loader beyond this method.
        nativeAdManager.nativeAdLoader = nativeAdLoader
        nativeAdLoader.loadAd(AdRequest.Builder().build())
    }
}
