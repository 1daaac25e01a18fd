/*
 * Wraps one javax.crypto Cipher for a given transformation, to encrypt strings and wrap or unwrap
 * keys as Base64 text. encrypt emits Base64(IV) + "]" + Base64(ciphertext), and decrypt splits on
 * that separator to rebuild the IvParameterSpec before decrypting. Every call re-inits the shared
 * cipher, and Cipher is not thread-safe, so one instance should not serve two threads at once.
 */
package com.drabeza.playkids.utils

import android.util.Base64
import java.security.Key
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec

class CipherHandler(transformation: String) {

    companion object {
        const val IvSeparator = "]"
        /**
         * EncryptionHandler uses the AES-CBC transformation for data and the RSA one to wrap the
         * AES key.
         */
        const val TransformationSymmetric = "AES/CBC/PKCS7Padding"
        const val TransformationAsymmetric = "RSA/ECB/PKCS1Padding"
    }

    private val cipher: Cipher = Cipher.getInstance(transformation)

    fun encrypt(data: String, key: Key?): String {
        cipher.init(Cipher.ENCRYPT_MODE, key)
        // init makes a fresh IV for CBC, and Base64 output never contains "]", so the separator
        // cannot clash with the encoded parts.
        val ivStr = Base64.encodeToString(cipher.iv, Base64.DEFAULT) + IvSeparator
        // toByteArray encodes as UTF-8, matching the UTF-8 String constructor used in decrypt.
        val encryptedStr = Base64.encodeToString(cipher.doFinal(data.toByteArray()), Base64.DEFAULT)
        return ivStr + encryptedStr
    }

    fun decrypt(data: String, key: Key?): String {
        // Exactly one separator is required: "aGk=\n]eHk=\n" splits into two parts, and anything
        // else throws IllegalArgumentException.
        return if (data.split(IvSeparator).size == 2) {
            val (iv, encodedData) = data.split(IvSeparator)
            val ivParameterSpec = IvParameterSpec(Base64.decode(iv, Base64.DEFAULT))
            cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec)
            val decodedData = Base64.decode(encodedData, Base64.DEFAULT)
            val finalDecodedData = cipher.doFinal(decodedData)
            String(finalDecodedData)
        } else throw IllegalArgumentException("No IV with it.")
    }

    /**
     * The output carries no IV, so this suits IV-less transformations such as
     * TransformationAsymmetric.
     */
    fun wrapKey(keyToBeWrapped: Key, keyToWrapWith: Key?): String {
        cipher.init(Cipher.WRAP_MODE, keyToWrapWith)
        return Base64.encodeToString(cipher.wrap(keyToBeWrapped), Base64.DEFAULT)
    }

    /**
     * algorithm names the returned key's algorithm, and wrappedKeyType is a Cipher key-type
     * constant such as Cipher.SECRET_KEY.
     */
    fun unwrapKey(wrappedKeyData: String, algorithm: String, wrappedKeyType: Int, keyToUnWrapWith: Key?): Key {
        val wrappedKey = Base64.decode(wrappedKeyData, Base64.DEFAULT)
        cipher.init(Cipher.UNWRAP_MODE, keyToUnWrapWith)
        return cipher.unwrap(wrappedKey, algorithm, wrappedKeyType)
    }


}
