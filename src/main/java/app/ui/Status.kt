/*
 * Both states are singleton objects, so a when over Status needs no else branch.
 */
package app.ui

/**
 * What a list screen is doing; RecyclerViewContainer shows it.
 */
sealed class Status {
    object StatusIdle : Status()
    object StatusLoading : Status()
}
