/*
 * Callback through which BillCheckAdapter reports the current ticked amounts.
 */
package com.nornenix.adpter

import java.util.ArrayList

interface CheckedItemsListener {
    fun onCheckedItemsChanged(checkedItems: ArrayList<String>)
}
