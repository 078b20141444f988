package `in`.torvenor.sdk.kyc.upiflow

/**
 * Status a UPI app reports in its "response" extra (Status=SUCCESS|FAILURE|SUBMITTED).
 */
enum class TransactionStatus {
    SUCCESS,
    FAILURE,
    SUBMITTED,
    /**
     * Used when Status is absent or is not one of the values the parser recognises.
     */
    UNKNOWN
}
