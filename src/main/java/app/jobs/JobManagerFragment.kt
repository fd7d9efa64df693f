/*
 * Shows the job list in a grid whose column count depends on the screen width, and interleaves
 * native ads with the jobs. The view model supplies the job items and the load status, and two
 * LiveData observers push them into the adapter and the list container. Ad loading is coordinated
 * through state shared with NativeAdCallback and AdLoadCallback: the nativeAds list, isLoadingAds
 * and the adapter. A load sets isLoadingAds, each ad is appended as it arrives, and the final
 * callback inserts the ads and clears the flag. The toolbar drawable is stored as a view tag in
 * onCreateView, and onViewCreated reads it back, so that order must be kept.
 */
package app.jobs

import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.navOptions
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.hk.synovel.media.R
import com.hk.synovel.media.view.RecyclerViewContainer
import deviceinfo.AppContainer
import deviceinfo.CommandStyle
import app.ui.BaseFragment
import app.adapter.CommandAdapter
import app.adapter.HeaderItem
import app.adapter.ItemTypeBinding
import app.ui.Status
import app.decoration.SpacingItemDecoration
import nativeads.NativeAd
import timber.log.Timber
import java.util.Random

class JobManagerFragment : BaseFragment() {

    companion object {
        /**
         * Ad pages start at zero, so the first non-empty job list always triggers an ad load.
         */
        private const val INITIAL_INDEX = 0
    }

    /**
     * Created on first access and scoped to this fragment, using the factory from AppContainer, so
     * the list survives view recreation.
     */
    val viewModel: JobManagerViewModel by lazy {
        ViewModelProviders.of(
            this,
            AppContainer.INSTANCE.viewModelFactory,
        ).get(JobManagerViewModel::class.java)
    }
    /**
     * The four registered item types let the adapter render headers, running-job headers, jobs and
     * native ads in one list.
     */
    internal val adapter: CommandAdapter by lazy {
        CommandAdapter.Builder {
            register<HeaderItem>(ItemTypeBinding.HeaderFactory())
            register<RunningJobsHeader>(RunningJobsHeader.Factory(this@JobManagerFragment))
            // Job details open through the child fragment manager, so the dialog belongs to this
            // fragment.
            register<JobItem>(JobItem.Factory { onClick = { job -> JobDetailFragment.show(childFragmentManager, job) } })
            register<CommandAdapter.NativeAdItem>(CommandAdapter.NativeAdItem.Factory())
        }.build()
    }
    /**
     * NativeAdCallback appends to this list, and it is inserted into the adapter again whenever
     * the job list updates.
     */
    internal val nativeAds: ArrayList<NativeAd> = ArrayList()
    /**
     * The ad page count last requested; a new load starts only when the ideal count differs from
     * it.
     */
    private var pageCount = INITIAL_INDEX
    /**
     * Set on the handler when a load starts and cleared by either callback once no more ads are
     * due; it keeps overlapping loads from starting.
     */
    internal var isLoadingAds = false
    private val handler: Handler by lazy {
        Handler()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Warms up the same preloader that loadNativeAds uses later.
        AppContainer.INSTANCE.preloader.value.preload()

        // See if data needs to be loaded.
        val statusData = viewModel.statusLiveData.value
        val jobsData = viewModel.jobModelsLiveData.value ?: emptyList()
        // A first creation usually has a null status and no items: null is not StatusIdle and the
        // list is empty, so jobs load; a retained idle view model with items skips this.
        if (statusData is Status.StatusLoading ||
            statusData != Status.StatusIdle && jobsData.isEmpty()
        ) {
            viewModel.loadJobs()
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater,
    ) {
        // Clearing first keeps items from the host activity or an earlier inflation from being
        // duplicated.
        menu.clear()
        inflater.inflate(R.menu.fragment_job_manager, menu)
        // Forcing icons in the overflow needs MenuBuilder, a restricted API, hence the lint
        // suppression.
        if (menu is MenuBuilder) {
            menu.setOptionalIconsVisible(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_job_manager, container, false)

        // Set up the toolbar as the app bar.
        val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
        // The property is copied to a local so the type check can smart-cast it.
        val activity = this.activity
        if (activity is AppCompatActivity) {
            activity.setSupportActionBar(toolbar)
        } else {
            Timber.d("Hosting activity is not an AppCompatActivity. Toolbar will not be bound.")
        }
        // ToolbarIconTintListener recolours this drawable with the app bar's scroll.
        toolbar.setTag(R.id.toolbar_slide_drawable, DrawerArrowDrawable(toolbar.context))

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true)
        return rootView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_clear_finished_jobs -> {
                val alert = AlertDialog.Builder(requireContext())
                alert.setMessage(R.string.message_clear_finished_jobs)
                alert.setPositiveButton(R.string.action_ok, ClearFinishedJobsListener(this))
                alert.setNegativeButton(R.string.action_cancel, null)
                alert.show()
                // Returning true consumes the click; any other item returns false so other
                // handlers can take it.
                return true
            }
        }
        return false
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).title = requireContext().getString(R.string.nav_job_manager)

        // A random style is chosen each time the view is created, and each scrim gets its own
        // drawable.
        val selectedStyle = CommandStyle.values()[Random().nextInt(CommandStyle.values().size)]
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).contentScrim = selectedStyle.createDrawable()
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).statusBarScrim = selectedStyle.createDrawable()

        // Read on first use instead of now, when the app bar may not have been measured yet.
        val scrollRange = lazy {
            requireView().findViewById<AppBarLayout>(R.id.appBarLayout).totalScrollRange
        }

        // The drawable was stored as a tag in onCreateView, so this cast relies on that call
        // having run first.
        val toggle = requireView().findViewById<Toolbar>(R.id.toolbar).getTag(R.id.toolbar_slide_drawable) as DrawerArrowDrawable
        requireView().findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(ToolbarIconTintListener(toggle, this, scrollRange))

        val recyclerViewContainer = requireView().findViewById<RecyclerViewContainer>(R.id.recyclerViewContainer)

        // Implement pull-to-refresh.
        recyclerViewContainer.setOnRefreshListener {
            viewModel.loadJobs()
            // Returning true tells the container the refresh was handled.
            true
        }

        // Set the item spacing defined in the dimens.
        val spacingItemDecoration = SpacingItemDecoration(requireContext())
        spacingItemDecoration.outerSpacing = requireContext().resources.getDimensionPixelOffset(
            R.dimen.margin_normal,
        )
        spacingItemDecoration.innerSpacing = requireContext().resources.getDimensionPixelOffset(R.dimen.margin_small)
        spacingItemDecoration.attachTo(recyclerViewContainer.recyclerView)

        val itemMinWidth = recyclerViewContainer.resources.getDimensionPixelOffset(R.dimen.item_job_min_width)
        val itemSpacing = recyclerViewContainer.resources.getDimensionPixelOffset(R.dimen.margin_normal)
        // Example: a 1080 px screen with 32 px spacing and a 300 px minimum width gives 1048 px; 2
        // columns leave 384, 3 leave 52 and 4 go negative, so spanCount ends at 3.
        val availableWidth = Resources.getSystem().displayMetrics.widthPixels - itemSpacing

        // Add columns as long as one more still fits the screen width.
        var spanCount = 1
        // Starts at one column, so a screen too narrow for even one item still gets a single
        // column.
        while (availableWidth - (itemMinWidth + itemSpacing) * (spanCount + 1) >= 0) {
            spanCount++
        }

        val layoutManager = GridLayoutManager(view.context, spanCount)

        // Set up span sizes based on the layout.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // The span count is captured from the loop above, so headers always cover a whole row.
            override fun getSpanSize(position: Int): Int {
                // Headers require full width.
                val item = adapter.currentList[position]
                return if (item is HeaderItem ||
                    item is RunningJobsHeader
                ) {
                    spanCount
                } else {
                    1
                }
            }
        }
        recyclerViewContainer.recyclerView.layoutManager = layoutManager
        recyclerViewContainer.recyclerView.adapter = adapter
        // Each new list resets the adapter contents, so the ads must be inserted again after every
        // submit.
        observeData(viewModel.jobModelsLiveData) { items ->
            adapter.submitList(items)

            // Conditionally show the empty state message view.
            requireView().findViewById<RecyclerViewContainer>(R.id.recyclerViewContainer).setShowEmptyState(items.isEmpty())

            // Load native ads when the page count changes or none are loaded yet.
            if (items.size > 1) {
                // One ad page per AD_INTERVAL (6) items, plus one. Example: 13 items give 3 pages.
                val idealPageCount = items.size / CommandAdapter.AD_INTERVAL + 1
                // Since && binds tighter than ||, a load starts only when none is running and
                // either the page count changed or no ads are held; otherwise the existing ads are
                // inserted, which also covers updates that arrive while a load is running.
                if (pageCount != idealPageCount && !isLoadingAds || !isLoadingAds && nativeAds.size <= 0) {
                    pageCount = idealPageCount
                    // Posted to the main-thread handler, so the load starts after this observer
                    // returns rather than inside the LiveData dispatch.
                    handler.post {
                        isLoadingAds = true
                        AppContainer.INSTANCE.preloader.value.loadNativeAds(
                            pageCount,
                            NativeAdCallback(this@JobManagerFragment),
                            AdLoadCallback(this@JobManagerFragment),
                        )
                    }
                } else {
                    adapter.insertNativeAds(nativeAds)
                }
            }
        }
        // The status is forwarded as is; the container decides how loading, idle or error states
        // look.
        observeData(viewModel.statusLiveData) { status ->
            requireView().findViewById<RecyclerViewContainer>(R.id.recyclerViewContainer).setStatus(status)
        }

        // Wire FAB to invoke add functionality.
        requireView().findViewById<FloatingActionButton>(R.id.createJobFab).setOnClickListener {
            // Reference the action_create_job destination action and get the next destination.
            val bundle = bundleOf()
            // The id of the current fragment destination, or 0 when the back stack entry is
            // missing or is not a fragment destination.
            val currentDestinationId = (requireView().findNavController().currentBackStackEntry?.destination as? FragmentNavigator.Destination)?.id ?: 0
            requireView().findNavController().navigate(
                R.id.action_create_job,
                bundle,
                navOptions {
                    // Pops back to the current destination and keeps it, so the create screen
                    // opens directly above this list.
                    popUpTo(currentDestinationId) {}
                },
            )
        }
        requireView().findViewById<RecyclerViewContainer>(R.id.recyclerViewContainer).recyclerView.onFlingListener = object : RecyclerView.OnFlingListener() {
            override fun onFling(
                velocityX: Int,
                velocityY: Int,
            ): Boolean {
                // A negative vertical velocity flings toward the start of the list, so the button
                // comes back; flinging toward the end hides it only when jobs exist, so an empty
                // list keeps it visible.
                if (velocityY < 0) {
                    // Manually show the hidden FloatingActionButton.
                    requireView().findViewById<FloatingActionButton>(R.id.createJobFab).show()
                } else if (velocityY > 0 && viewModel.jobModelsLiveData.value?.isNotEmpty() == true) {
                    // Manually hide the FloatingActionButton.
                    requireView().findViewById<FloatingActionButton>(R.id.createJobFab).hide()
                }
                // Returning false lets RecyclerView run its normal fling after the button change.
                return false
            }
        }
    }

    /**
     * The view with this id, looked up once per created view.
     */
    fun findCachedView(id: Int): View? = viewCache.getOrPut(id) { view?.findViewById(id) } as View?
}
