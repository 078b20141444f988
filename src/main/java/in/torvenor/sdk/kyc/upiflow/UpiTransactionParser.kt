package `in`.torvenor.sdk.kyc.upiflow

/**
 * Reads the "response" extra a UPI app returns, a query-style string such as
 * "txnId=..&responseCode=00&Status=SUCCESS&txnRef=..". Keys are matched without regard to case.
 */
object UpiTransactionParser {
    class UpiTransactionDetails(val values: Map<String, String>) {
        val transactionStatus: TransactionStatus
            get() = when (values["status"]?.uppercase()) {
                "SUCCESS" -> TransactionStatus.SUCCESS
                "FAILURE", "FAILED" -> TransactionStatus.FAILURE
                "SUBMITTED" -> TransactionStatus.SUBMITTED
                else -> TransactionStatus.UNKNOWN
            }
    }

    fun parse(response: String): UpiTransactionDetails {
        val values = HashMap<String, String>()
        // Each pair splits at its first '=', so a value may itself contain '='.
        response.split("&").forEach { pair ->
            val index = pair.indexOf('=')
            // Pairs with no '=' or an empty key are skipped, and a repeated key keeps its last
            // value. Example: "Status=SUCCESS&x" gives {status=SUCCESS}.
            if (index > 0) values[pair.substring(0, index).trim().lowercase()] = pair.substring(index + 1).trim()
        }
        return UpiTransactionDetails(values)
    }
}
