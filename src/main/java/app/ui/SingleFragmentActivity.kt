/*
 * Hosts one content fragment, tagged content_fragment, inside the container given by
 * getContainerId. onCreate sets the layout first. It then reuses a fragment the manager already
 * holds under that tag, such as one restored after recreation, or creates and adds a new one.
 * Either way, the fragment is passed to onContentFragmentReady.
 */
package app.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.hk.synovel.media.R

abstract class SingleFragmentActivity : BaseActivity()  {



    open fun getContainerId() = R.id.fragmentContainer

    fun findContentFragment() = supportFragmentManager.findFragmentByTag("content_fragment")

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

    fun showContentFragment(newFragment: Fragment) {
        supportFragmentManager.beginTransaction().apply {
            add(getContainerId(), newFragment,"content_fragment")
        }.commit()
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupContentView()
        // Looking up by tag first keeps a second copy from being added when the activity is
        // recreated with its fragments restored.
        val fragment = findContentFragment() ?: createContentFragment(savedInstanceState).apply {
            showContentFragment(this)
        }
        onContentFragmentReady(fragment, savedInstanceState)
    }
}
