/*
 * Inflates a SwipeRefreshLayout that holds the RecyclerView, plus an empty-state view. A pull
 * calls handleClick, which runs the refresh listener. setStatus then keeps the spinner on only
 * while the status is loading.
 */
package com.hk.synovel.media.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.createjob.ActionClickListener
import app.ui.Status
import com.hk.synovel.media.R

/**
 * A list with pull to refresh, an empty state and a load status.
 */
class RecyclerViewContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val swipeRefreshLayout: SwipeRefreshLayout
    val recyclerView: RecyclerView
    private val emptyView: View
    /**
     * Starts a refresh and returns whether it did; the status then drives the refresh indicator.
     */
    private var onRefresh: (() -> Boolean)? = null

    init {
        inflate(context, R.layout.view_recycler_view_container, this)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        emptyView = findViewById(R.id.tvEmptyState)
        // The pull only calls handleClick, so a pull and an outside call to handleClick behave the
        // same.
        swipeRefreshLayout.setOnRefreshListener { handleClick(this) }
        // A tap on the empty state refreshes too.
        emptyView.setOnClickListener(ActionClickListener(this, 1))
    }

    fun setOnRefreshListener(listener: () -> Boolean) {
        onRefresh = listener
    }

    fun setShowEmptyState(show: Boolean) {
        emptyView.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setStatus(status: Status) {
        swipeRefreshLayout.isRefreshing = status is Status.StatusLoading
    }

    companion object {
        @JvmStatic
        fun handleClick(container: RecyclerViewContainer) {
            // When no listener is set, or it returns false, no status will follow, so the spinner
            // the pull started is stopped here. On true it stays on until setStatus.
            if (container.onRefresh?.invoke() != true) container.swipeRefreshLayout.isRefreshing = false
        }
    }
}
