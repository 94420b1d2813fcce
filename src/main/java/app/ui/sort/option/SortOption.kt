/*
 * A sort dialog entry whose selected flag changes in place on each pick.
 */
package app.ui.sort.option

import app.ui.sort.order.SortOrder

class SortOption(val title: String, var selected: Boolean, val order: SortOrder, val listener: () -> Unit)
