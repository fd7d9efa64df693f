package app.adapter

/**
 * A row of a [CommandAdapter] list.
 */
interface ListItem
