/*
 * DEFAULT is the only value, so every SortOption carries it.
 */
package app.ui.sort.order

enum class SortOrder { DEFAULT }
