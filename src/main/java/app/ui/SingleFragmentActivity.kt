package app.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.a_2
import com.hk.synovel.media.R

abstract class SingleFragmentActivity : BaseActivity()  {



    /**
     * The default id must exist in the single_fragment layout. Override this together with
     * setupContentView.
     */
    open fun getContainerId() = R.id.fragmentContainer

    fun findContentFragment() = v().I("content_fragment")

    /**
     * 创建 Content Fragment，仅在尚无 Content Fragment 时调用
     */
    abstract fun createContentFragment(savedInstanceState: Bundle?): Fragment

    /**
     * Content Fragment 找到或创建后被调用
     */
    open fun onContentFragmentReady(fragment: Fragment, savedInstanceState: Bundle?) {}

    open fun setupContentView() {
        setContentView(R.layout.single_fragment)
    }

    /**
     * It is stored under the "content_fragment" tag so that findContentFragment finds it after the
     * activity is recreated.
     */
    fun showContentFragment(newFragment: Fragment) {
        a_2(v()).apply {
            e(getContainerId(), newFragment,"content_fragment")
        }.c()
    }

    /**
     * The layout is set before the lookup so the container exists. A fragment restored from saved
     * state is reused, not duplicated, and onContentFragmentReady receives either one.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupContentView()
        val fragment = findContentFragment() ?: createContentFragment(savedInstanceState).apply {
            showContentFragment(this)
        }
        onContentFragmentReady(fragment, savedInstanceState)
    }
}
