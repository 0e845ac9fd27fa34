package security

import org.json.JSONObject

class SignatureVerifier private constructor() {
    fun verify(header: String?): Boolean = TODO()

    class Builder {
        fun appId(appId: String) = this
        fun transactionId(transactionId: String) = this
        fun body(body: JSONObject?) = this
        fun key(key: String?) = this
        fun build(): SignatureVerifier = TODO()
    }

    companion object {
        fun builder() = Builder()
    }
}
