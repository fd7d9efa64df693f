/*
 * Extension properties on any Activity that look up three views of activity_job_maker by id.
 */
package kotlinx.android.synthetic.main.activity_job_maker

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.hk.synovel.media.R
import com.hk.synovel.media.view.PathIndicatorView

// The views of layout activity_job_maker that its activity uses, by id.

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)

/**
 * Each read calls findViewById again and nothing is cached, so read them only after the layout is
 * set.
 */
val Activity.bottomSheetArea: ConstraintLayout get() = findViewById(R.id.bottomSheetArea)

val Activity.pathIndicatorView: PathIndicatorView get() = findViewById(R.id.pathIndicatorView)
