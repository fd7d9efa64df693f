/*
 * Contract for items giving a title, an icon and a Resources-based label.
 */
package deviceinfo

import android.content.res.Resources
import app.convert.BaseConvertFragment

interface Displayable {
    val title: String?

    val icon: BaseConvertFragment

    fun getLabel(resources: Resources): String
}
