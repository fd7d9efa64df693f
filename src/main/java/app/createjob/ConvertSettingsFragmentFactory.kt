/*
 * The wizard calls this to build the page for step 3.
 */
package app.createjob

object ConvertSettingsFragmentFactory : () -> Any {
    /**
     * Builds a new page on every call. The result is typed Any, so callers must cast it.
     */
    override fun invoke(): Any {
        return ConvertSettingsFragment()
    }
}
