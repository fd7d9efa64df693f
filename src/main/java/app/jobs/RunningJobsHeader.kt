/*
 * The holder observes the item's LiveData with the owner given to Factory and shows each line it
 * sends.
 */
package app.jobs

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.adapter.BaseViewHolder
import app.adapter.ItemFactory
import app.adapter.ListItem
import com.hk.synovel.media.R

/**
 * The running jobs' header, with the running job's latest progress line under its title.
 */
class RunningJobsHeader(val title: String, val updates: LiveData<String>) : ListItem {

    class ViewHolder(view: View, private val owner: LifecycleOwner) : BaseViewHolder<RunningJobsHeader>(view) {
        private val title: TextView = view.findViewById(R.id.tvHeaderTitle)
        private val progress: TextView = view.findViewById(R.id.tvHeaderProgress)
        private var updates: LiveData<String>? = null
        /**
         * One observer per holder, so it can be taken off the old LiveData when the holder is
         * bound to another header.
         */
        private val observer = Observer<String> { progress.text = it }

        override fun bind(model: RunningJobsHeader, position: Int) {
            title.text = model.title
            // Removing first stops a recycled holder from showing lines of a header it no longer
            // binds; once observed, LiveData sends its current value whenever the owner is active.
            updates?.removeObserver(observer)
            updates = model.updates
            model.updates.observe(owner, observer)
        }
    }

    class Factory(private val owner: LifecycleOwner) : ItemFactory {
        override val layoutId: Int = R.layout.item_running_jobs_header

        override fun createViewHolder(view: View): BaseViewHolder<*> = ViewHolder(view, owner)
    }
}
