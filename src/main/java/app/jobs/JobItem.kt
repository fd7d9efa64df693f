/*
 * Factory builds holders that all share its onClick; each holder keeps the job it last bound, so a
 * click reports that job.
 */
package app.jobs

import android.view.View
import android.widget.TextView
import app.adapter.BaseViewHolder
import app.adapter.ItemFactory
import app.adapter.ListItem
import app.adapter.StableIdItem
import app.jobdata.Job
import com.hk.synovel.media.R

class JobItem(val job: Job) : ListItem, StableIdItem {
    /**
     * Row ids are the job ids, so a job keeps its row when the list changes.
     */
    override val stableId: Long = job.id

    class ViewHolder(view: View, onClick: (Job) -> Unit) : BaseViewHolder<JobItem>(view) {
        private val title: TextView = view.findViewById(R.id.tvJobTitle)
        private val status: TextView = view.findViewById(R.id.tvJobStatus)
        private val statusDetail: TextView = view.findViewById(R.id.tvJobStatusDetail)
        private var job: Job? = null

        init {
            // job is null until the first bind, so an unbound row ignores clicks.
            view.setOnClickListener { job?.let(onClick) }
        }

        override fun bind(model: JobItem, position: Int) {
            job = model.job
            title.text = model.job.title
            status.text = itemView.resources.getStringArray(R.array.job_status)[model.job.status]
            statusDetail.text = model.job.statusDetail
            // A null or empty detail hides the line; one made of spaces still shows.
            statusDetail.visibility = if (model.job.statusDetail.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * onClick must be set inside configure.
     */
    class Factory(configure: Factory.() -> Unit) : ItemFactory {
        override val layoutId: Int = R.layout.item_job
        lateinit var onClick: (Job) -> Unit

        init {
            configure()
        }

        /**
         * onClick is read here, so a configure that left it unset throws on the first holder.
         */
        override fun createViewHolder(view: View): BaseViewHolder<*> = ViewHolder(view, onClick)
    }
}
