/*
 * Supplies a new FilePickerFragment on each call, returned as Any.
 */
package app.createjob

import app.output.FilePickerFragment

object FilePickerFragmentFactory : () -> Any {
    override fun invoke(): Any {
        return FilePickerFragment()
    }
}
