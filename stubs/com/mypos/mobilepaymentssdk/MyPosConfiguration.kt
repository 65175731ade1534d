// Stand-in for the myPOS checkout SDK's configuration singleton (com.mypos.mobilepaymentssdk, not served): the
// merchant's store and wallet, the keys its requests are signed and checked with, currency, language, and the
// sandbox switch. StoreCardActivity refuses to run until store, wallet, keys and key index are set.
package com.mypos.mobilepaymentssdk

class MyPosConfiguration private constructor() {
    var storeId: String? = null
    var walletNumber: String? = null
    var currency: String? = null
    var privateKey: String? = null
    var serverPublicKey: String? = null
    var keyIndex: String? = null
    var language: String? = null

    val isComplete: Boolean
        get() = listOf(storeId, walletNumber, privateKey, serverPublicKey, keyIndex).none { it.isNullOrBlank() }

    companion object {
        private val instance = MyPosConfiguration()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        @Volatile
        var isSandbox = false

        /** The Base64 body of a PEM key: armour lines and white space taken out. */
        @JvmStatic
        fun parseKey(pem: String): String =
            pem.lines().filterNot { it.startsWith("-----") }.joinToString("").filterNot { it.isWhitespace() }
    }
}
