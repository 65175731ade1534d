// Stand-in for the card gateway SDK (Judo-style) JudoApiCallResult: an API call's answer, a result (data) or
// an error the gateway refused the request with.
package com.lanvatra.android.api.model.response

sealed class JudoApiCallResult<out T> {
    data class Success<T>(val data: T?) : JudoApiCallResult<T>()
    data class Failure(val statusCode: Int, val message: String) : JudoApiCallResult<Nothing>()
}
