package com.nornenix

/**
 * Paytm UPI transaction report: the wallet report form (dates, status, mobile) asking the Paytm UPI
 * report method; rows (TRNID, TRNDATE, CMOBNO, AMT, BRNO, STATUS, STATUSMSG) go to
 * NPUPIPaytm_rptlist, whose back returns here. The method name follows the module's naming
 * (NPWA_PayTMUPIACT / NPWAPTUA) and is inferred.
 */
class NPPaytmUPIReport : NPWalletReport() {
    /**
     * Only these three values differ from the wallet report; the form and its fields come from
     * NPWalletReport.
     */
    override val reportType = "NPWAPTUTR"
    override val reportMethod = "NPWA_PayTMUPITransactionRep"
    override val reportListScreen: Class<*> = NPUPIPaytm_rptlist::class.java
}
