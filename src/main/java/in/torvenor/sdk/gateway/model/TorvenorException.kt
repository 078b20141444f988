/*
 * An exception that carries an optional TorvenorErrorCode. Constructors given only a code take
 * that code's default message, and the others use the message passed in. The overridden message
 * property is stored separately and is what callers read, while only the message-only constructor
 * also passes the message to Exception.
 */
package `in`.torvenor.sdk.gateway.model

import androidx.annotation.Keep

import `in`.torvenor.sdk.gateway.enums.TorvenorErrorCode

@Keep
class TorvenorException : Exception {

    var errorCode: TorvenorErrorCode? = null
    override var message: String? = null

    constructor(errorCode: TorvenorErrorCode) {
        this.errorCode = errorCode
        this.message = errorCode.message
    }

    constructor(errorCode: TorvenorErrorCode?, message: String?) {
        this.errorCode = errorCode
        this.message = message
    }

    constructor(message: String?) : super(message) {
        this.message = message
    }

    constructor(errorCode: TorvenorErrorCode, cause: Throwable?) : super(cause) {
        this.errorCode = errorCode
        this.message = errorCode.message
    }

    constructor(errorCode: TorvenorErrorCode?, cause: Throwable?, message: String?) : super(cause) {
        this.errorCode = errorCode
        this.message = message
    }
}
