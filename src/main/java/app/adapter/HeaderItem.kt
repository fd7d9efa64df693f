/*
 * A section title row; data-class equality lets the diff match rows with equal titles.
 */
package app.adapter

data class HeaderItem(val title: String) : ListItem
