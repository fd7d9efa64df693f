/*
 * Every overload ends in the Context one; the Fragment ones show nothing when the fragment has no
 * context.
 */
package app.util

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment

object ToastUtil {

    @JvmStatic
    fun show(fragment: Fragment, message: String, duration: Int) = showToast(fragment, message, duration)

    @JvmStatic
    fun showToast(fragment: Fragment, messageId: Int) = showToast(fragment, fragment.getString(messageId), Toast.LENGTH_SHORT)

    @JvmStatic
    fun showToast(fragment: Fragment, message: String?, duration: Int) {
        fragment.context?.let { showToast(it, message, duration) }
    }

    @JvmStatic
    fun showToast(context: Context, message: String?, duration: Int) {
        Toast.makeText(context, message, duration).show()
    }
}
