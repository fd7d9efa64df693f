/*
 * Supplies a new SelectedFilesFragment on each call, returned as Any.
 */
package app.createjob

import app.files.selected.SelectedFilesFragment

object SelectedFilesFragmentFactory : () -> Any {
    override fun invoke(): Any {
        return SelectedFilesFragment()
    }
}
