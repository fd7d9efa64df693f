/*
 * Extension properties that find the command list and the ad view inside a fragment's view.
 */
package kotlinx.android.synthetic.main.fragment_choose_command

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdView
import com.hk.synovel.media.R

// The views of layout fragment_choose_command that its fragment uses, by id.

val Fragment.recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)

/**
 * requireView throws while the fragment has no view.
 */
val Fragment.adView: AdView get() = requireView().findViewById(R.id.adView)
