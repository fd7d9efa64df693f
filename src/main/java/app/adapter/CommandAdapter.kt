/*
 * Renders a list of ListItem rows, choosing for each row the first registered factory whose class
 * the row is an instance of. Builder gathers (class, factory) pairs in registration order, and
 * that index is the view type. onCreateViewHolder turns the view type back into a factory, which
 * inflates its layout and makes the holder. Updates go through ListAdapter diffing with
 * DiffCallback, and insertNativeAds rebuilds the list with ad rows woven in.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.ads.NativeAdBinder
import com.google.android.ads.nativetemplates.TemplateView
import com.hk.synovel.media.R
import nativeads.NativeAd

/**
 * A list adapter whose rows are drawn by the [ItemFactory] registered for their class.
 */
class CommandAdapter private constructor(private val factories: List<Pair<Class<*>, ItemFactory>>) :
    ListAdapter<ListItem, BaseViewHolder<*>>(DiffCallback) {

    class Builder(block: Builder.() -> Unit) {
        /**
         * Public because the inline register function is expanded at call sites and may only touch
         * public members.
         */
        val factories = ArrayList<Pair<Class<*>, ItemFactory>>()

        init {
            // Runs the registration block while the builder is made, so build already sees every
            // factory.
            block()
        }

        inline fun <reified T : ListItem> register(factory: ItemFactory) {
            factories.add(T::class.java to factory)
        }

        fun build() = CommandAdapter(factories)
    }

    /**
     * A native ad shown as a row among the others.
     */
    class NativeAdItem(val ad: NativeAd) : ListItem {
        /**
         * Shows the ad in the item_native_ad template.
         */
        class Factory : ItemFactory {
            override val layoutId: Int = R.layout.item_native_ad

            override fun createViewHolder(view: View): BaseViewHolder<*> = object : BaseViewHolder<NativeAdItem>(view) {
                // The ad layout's root view must be a TemplateView for this cast to work.
                override fun bind(model: NativeAdItem, position: Int) = NativeAdBinder(view as TemplateView)(model.ad)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // A factory registered earlier for a superclass wins over any registered after it.
        return factories.indexOfFirst { it.first.isInstance(item) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val factory = factories[viewType].second
        return factory.createViewHolder(LayoutInflater.from(parent.context).inflate(factory.layoutId, parent, false))
    }

    /**
     * The cast holds because each holder was made by the factory chosen for its row's class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        (holder as BaseViewHolder<ListItem>).bind(getItem(position), position)
    }

    /**
     * Puts one ad after every [AD_INTERVAL] rows, as many as there are ads. Ads inserted before
     * are replaced; with no ads the list stays as it is.
     */
    fun insertNativeAds(ads: List<NativeAd>) {
        if (ads.isEmpty()) return
        // Earlier ads are dropped first, so only real rows are counted.
        val rows = currentList.filter { it !is NativeAdItem }
        val result = ArrayList<ListItem>()
        rows.forEachIndexed { index, item ->
            result.add(item)
            // E.g. 14 rows and 3 ads: rows 6 and 12 are followed by ads 0 and 1, and the third ad
            // goes unused.
            val adIndex = (index + 1) / AD_INTERVAL - 1
            if ((index + 1) % AD_INTERVAL == 0 && adIndex < ads.size) result.add(NativeAdItem(ads[adIndex]))
        }
        submitList(result)
    }

    private object DiffCallback : DiffUtil.ItemCallback<ListItem>() {
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean =
            if (oldItem is StableIdItem && newItem is StableIdItem) {
                // Two rows of the same class with equal ids count as one row even when their
                // contents differ.
                oldItem.javaClass == newItem.javaClass && oldItem.stableId == newItem.stableId
            } else {
                oldItem == newItem
            }

        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean = oldItem == newItem
    }

    companion object {
        /**
         * Rows per ad page, as the job list counts its pages.
         */
        const val AD_INTERVAL = 6
    }
}
