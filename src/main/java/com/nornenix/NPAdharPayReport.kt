package com.nornenix

/**
 * Aadhaar Pay transaction report: the AEPS report form (NPWA_AEPSTransactionRep) whose rows are
 * shown on NPAadharpayrptlist, whose back returns here.
 */
class NPAdharPayReport : NPAEPSReport() {
    override val reportListScreen: Class<*> = NPAadharpayrptlist::class.java
}
