/*
 * Shows a grid of conversion commands for the selected files and moves the shared job view model
 * forward when one is picked. Each change to selectedFiles rebuilds the list as a header plus one
 * card per ConvertCommand, and the cards are enabled only when a file is selected. A tap on an
 * enabled card stores the command and calls setStep(3), while a tap on a disabled card shows a
 * toast instead.
 */
package app.commands

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import app.ads.AdManager
import app.adapter.CommandAdapter
import app.adapter.HeaderItem
import app.adapter.ItemTypeBinding
import app.adapter.ListItem
import app.createjob.JobMakerViewModel
import app.createjob.BaseCommandFragment
import app.decoration.SpacingItemDecoration
import app.util.ToastUtil
import com.hk.synovel.media.R
import deviceinfo.AppContainer
import deviceinfo.ConvertCommand
import kotlinx.android.synthetic.main.fragment_choose_command.*

class ChooseCommandFragment : BaseCommandFragment() {

    // Activity-scoped, so the selected files and the chosen command are shared with the other job
    // steps.
    private val viewModel by lazy {
        ViewModelProviders.of(requireActivity(), AppContainer.INSTANCE.viewModelFactory).get(JobMakerViewModel::class.java)
    }

    private val adapter by lazy {
        CommandAdapter.Builder {
            register<HeaderItem>(ItemTypeBinding.HeaderFactory())
            register<ConvertCommandModel>(ConvertCommandViewHolder.Factory {
                onClick = {
                    if (!it.enabled) {
                        // emptyIndex is 0, so the plural resource is resolved for a count of 1,
                        // with 1 as its argument.
                        ToastUtil.show(
                            this@ChooseCommandFragment,
                            resources.getQuantityString(R.plurals.select_at_least, emptyIndex + 1, emptyIndex + 1),
                            Toast.LENGTH_SHORT
                        )
                    } else {
                        // Set before setStep so the command is already stored when step 3 begins.
                        viewModel.selectedCommand = it.command
                        viewModel.setStep(step = 3)
                    }
                }
            })
            register<EditCommandModel>(EditCommandViewHolder.Factory {
                // checkNotNull throws IllegalStateException if selectedFiles holds no value yet;
                // the toast shows when the card is disabled or no file is selected.
                onClick = {
                    val selectedCount = checkNotNull(viewModel.selectedFiles.value).size
                    if (!it.enabled || selectedCount == 0) {
                        ToastUtil.show(this@ChooseCommandFragment, getString(R.string.message_please_select_an_option), Toast.LENGTH_SHORT)
                    }
                }
            })
        }.build()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_choose_command, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        createItemDecoration(view.context).attachTo(recyclerView)
        val spanCount = resources.getInteger(R.integer.spanCount)
        recyclerView.layoutManager = GridLayoutManager(view.context, spanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Header and edit items fill a whole row and every other item takes one cell,
                    // so with a spanCount of 3 the convert cards sit three to a row.
                    return when (adapter.currentList[position]) {
                        is HeaderItem -> spanCount
                        is EditCommandModel -> spanCount
                        else -> 1
                    }
                }
            }

        }
        recyclerView.adapter = adapter
        // With 0 selected files every convert card is built disabled; with 1 or more, all of them
        // are enabled.
        observe(viewModel.selectedFiles) {
            val size = it.size
            adapter.submitList(arrayListOf<ListItem>().apply {
                add(HeaderItem(getString(R.string.header_convert_to_other_format)))
                addAll(ConvertCommand.values().map { command -> ConvertCommandModel(command, enabled = size > 0) })
            })
        }
        AdManager.instance.attach(adView)
    }

    // Paired with onResume so the ad view is paused whenever the fragment is.
    override fun onPause() {
        super.onPause()
        adView.pause()
    }

    override fun onResume() {
        super.onResume()
        adView.resume()
    }

    // Outer edges get margin_normal and the gaps between items get margin_small, both as pixel
    // offsets.
    private fun createItemDecoration(context: Context): SpacingItemDecoration {
        return SpacingItemDecoration(context).apply {
            outerSpacing = context.resources.getDimensionPixelOffset(R.dimen.margin_normal)
            innerSpacing = context.resources.getDimensionPixelOffset(R.dimen.margin_small)
        }
    }

    override fun showSelectError() {
        ToastUtil.showToast(this, R.string.message_please_select_an_option)
    }

    companion object {
        private const val emptyIndex = 0
    }
}
