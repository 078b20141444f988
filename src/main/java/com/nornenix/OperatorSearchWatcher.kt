/*
 * Filters the operator list in the select-operator dialog as the user types into its search box.
 * At three or more characters it runs a LIKE query on the service table's name column through the
 * activity's shared database helper. It then passes the matches to refreshOperatorList, which
 * rebuilds the dialog's RecyclerView. Clearing the box restores the activity's full serviceList,
 * while one or two characters leave the list as it is.
 */
package com.nornenix

import android.database.Cursor
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import com.nornenix.BeansLib.ServiceItem

class OperatorSearchWatcher(private val text: EditText?, private val report: NPUtilitytransactionReport) :
    TextWatcher {
    /**
     * Also restores the full list when the box is emptied, after onTextChanged has already done so
     * for length 0, so that refresh runs twice. Here the cast sits inside try, so a failure only
     * prints a stack trace.
     */
    override fun afterTextChanged(p0: Editable?) {
        val str = text!!.text.toString()
        if(str == "") {
            try {
                NPUtilitytransactionReport.refreshOperatorList(
                    report,
                    NPUtilitytransactionReport.getServiceList(report) as ArrayList<ServiceItem>
                )
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        val searchText: String = p0.toString()
        Log.d("text","" + searchText)
        val searchTextLength: Int = searchText.length
        // For example, "ab" does nothing, "abc" queries name like '%abc%', and o'k becomes
        // '%o''k%'.
        val SEARCH_TEXT_MIN = 3
        text?.let {
            if (searchTextLength >= SEARCH_TEXT_MIN) {
                var cursor: Cursor? = null
                try {
                    val opDbSb = StringBuilder()
                    opDbSb.append("Select * ")
                    opDbSb.append("From ")
                    opDbSb.append( report.database.getServiceTable())
                    opDbSb.append(" Where ")
                    opDbSb.append(report.database.getSerNameColumn())
                    // quotes are doubled so the search text stays inside the SQL literal
                    opDbSb.append(" like ").append("\'%").append(searchText.replace("'", "''")).append("%\'")
                    cursor = report.database.runQuery(opDbSb.toString())
                    // Unlike loadServiceListFromDb, these rows are not filtered by UB, so a search
                    // can list services that the initial list leaves out.
                    val serviceList: ArrayList<ServiceItem> = ArrayList()
                    if (cursor != null && cursor.count > 0) {
                        cursor.moveToFirst()
                        do {
                            val OPDID = cursor.getString(cursor.getColumnIndex(report.database.getSerIdColumn()))
                            val OPDSC = cursor.getString(cursor.getColumnIndex(report.database.getSerNameColumn()))
                            val OPDCODE = cursor.getString(cursor.getColumnIndex(report.database.getSerCodeColumn()))
                            val item = ServiceItem()
                            item.setSerId(OPDID)
                            item.setSerName(OPDSC)
                            item.setSerCode(OPDCODE)
                            item.setSerMode(cursor.getString(cursor.getColumnIndex(report.database.getSerModeColumn())))
                            item.setUb(cursor.getInt(cursor.getColumnIndex(report.database.getUbColumn())))
                            serviceList.add(item)
                        } while (cursor.moveToNext())
                        serviceList.let { operatorList ->
                            if (operatorList.size
                                > 0
                            ) NPUtilitytransactionReport.refreshOperatorList(report, operatorList)
                        }
                    } else {
                        // The alert appears on every keystroke that leaves three or more
                        // characters with no matching name.
                        report.showAlert(
                            report,
                            "Operator Not Found,Please try after sometime or Invalid Operator Character",
                            DrawableRes.nperror)
                    }
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
                finally {
                    // When runQuery throws or returns null, cursor is null and there is
                    // nothing to close.
                    cursor?.close()
                    report.database.close()
                }
            } else if (searchTextLength == 0) {
                // This cast is outside any try, so a null serviceList throws from the watcher.
                NPUtilitytransactionReport.refreshOperatorList(
                    report,
                    NPUtilitytransactionReport.getServiceList(report) as ArrayList<ServiceItem>
                )
            }
        }
    }
}
