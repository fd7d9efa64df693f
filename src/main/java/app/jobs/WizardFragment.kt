/*
 * textView is lateinit, so it must be set before anything reads it.
 */
package app.jobs

import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * A fragment showing one line of text that a [TextSetCallback] fills in.
 */
open class WizardFragment : Fragment() {
    lateinit var textView: TextView
}
