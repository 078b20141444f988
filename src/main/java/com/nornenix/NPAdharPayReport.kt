package com.nornenix

import android.os.Bundle
import android.view.View
import android.widget.Spinner

/**
 * Aadhaar Pay transaction report: the AEPS report form (NPWA_AEPSTransactionRep) for transaction
 * type 5 (Aadhaar Pay, the Method NPAdharpay sends); rows are shown on NPAadharpayrptlist, whose
 * back returns here.
 */
class NPAdharPayReport : NPAEPSReport() {
    override val reportListScreen: Class<*> = NPAadharpayrptlist::class.java
    override val transactionTypeFilter: String? = "5"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The type filter is fixed to 5, so the type choice is hidden instead of offered.
        findViewById<Spinner>(R.id.sp_trntype).visibility = View.GONE
    }
}
