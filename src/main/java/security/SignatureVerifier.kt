/*
 * Checks an API response's signature: HMAC-SHA256 with the app's key over the canonical string
 * "<appId>\n<transactionId>\n<body>", where <body> is the response body as compact JSON
 * (JSONObject.toString(); empty when there is none). The header holds the MAC as lower-case hex.
 */
package security

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import java.security.MessageDigest
import org.json.JSONObject

class SignatureVerifier private constructor(private val message: String, private val key: String?) {
    /** True when [header] is the signature of the response; false for a missing key or header. */
    fun verify(header: String?): Boolean {
        if (header == null || key.isNullOrEmpty()) return false
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA256")) }
        val expected = mac.doFinal(message.toByteArray()).joinToString("") { "%02x".format(it) }
        return MessageDigest.isEqual(expected.toByteArray(), header.toByteArray())
    }

    class Builder {
        private var appId = ""
        private var transactionId = ""
        private var body: JSONObject? = null
        private var key: String? = null

        fun appId(appId: String) = apply { this.appId = appId }
        fun transactionId(transactionId: String) = apply { this.transactionId = transactionId }
        fun body(body: JSONObject?) = apply { this.body = body }
        fun key(key: String?) = apply { this.key = key }
        fun build() = SignatureVerifier("$appId\n$transactionId\n${body ?: ""}", key)
    }

    companion object {
        fun builder() = Builder()
    }
}
