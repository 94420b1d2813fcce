/*
 * Artist rows are marked as ListItem so that list clicks can carry them.
 */
package app.model

interface ListItem

data class Artist(val id: Long, val name: String) : ListItem
