/*
 * Encrypts and decrypts strings with an AES key whose source depends on the API level. From
 * Android M on, the key comes from KeyStoreHandler's Android keystore symmetric-key methods under
 * the alias "key". Below M, a default AES key is generated and wrapped with the public half of a
 * keystore RSA pair under the same alias, and the Base64 result is kept in the "craftylands"
 * preferences under "secret_key". init creates whichever key is missing and must precede encrypt
 * and decrypt, which take the same SDK branch and pass the key to CipherHandler.
 */
package com.drabeza.playkids.utils

import android.content.Context
import android.os.Build
import javax.crypto.Cipher
import javax.crypto.SecretKey

class EncryptionHandler (val context: Context) {

    /**
     * This is the same preferences file SecureStoragePlugin writes its entries to.
     */
    private val SharedPreferenceName = "craftylands"
    private val SecretKey = "secret_key"
    private val keyStoreWrapper = KeyStoreHandler(context)

    companion object {
        const val AlgorithmAES = "AES"
        // One alias serves both the symmetric key and the RSA key pair.
        const val Key = "key"
    }

    fun init(){
        createKey()
    }


    private fun createKey() {
        // encrypt and decrypt repeat this exact check, so data always uses the key kind created
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            createAndroidSymmetricKey()
        } else {
            createDefaultSymmetricKey()
        }
    }

    fun encrypt(data: String): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            encryptWithAndroidSymmetricKey(data);
        } else {
            encryptWithDefaultSymmetricKey(data);
        }
    }

    fun decrypt(data: String): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decryptWithAndroidSymmetricKey(data);
        } else {
            decryptWithDefaultSymmetricKey(data);
        }
    }

    private fun createAndroidSymmetricKey() {
        // A key is created only when none exists under the alias, so a repeated init reuses it and
        // earlier ciphertext stays decryptable.
        if (keyStoreWrapper.getAndroidKeyStoreSymmetricKey(Key) == null) {
            keyStoreWrapper.createAndroidKeyStoreSymmetricKey(Key)
        }
    }

    private fun encryptWithAndroidSymmetricKey(data: String): String {
        val symmetricKey = keyStoreWrapper.getAndroidKeyStoreSymmetricKey(Key)
        val cipher = CipherHandler(CipherHandler.TransformationSymmetric)
        return cipher.encrypt(data, symmetricKey)
    }

    private fun decryptWithAndroidSymmetricKey(data: String): String {
        val symmetricKey = keyStoreWrapper.getAndroidKeyStoreSymmetricKey(Key)
        val cipher = CipherHandler(CipherHandler.TransformationSymmetric)
        return cipher.decrypt(data, symmetricKey)
    }

    private fun createDefaultSymmetricKey() {
        // The RSA pair's existence gates creation, not the stored wrapped key; if the pair exists
        // but "secret_key" is absent, the !! in encrypt and decrypt throws NullPointerException.
        if (keyStoreWrapper.getAndroidKeyStoreAsymmetricKeyPair(Key) == null) {
            val secretKey = keyStoreWrapper.generateDefaultSymmetricKey()
            val keyPair = keyStoreWrapper.createAndroidKeyStoreAsymmetricKey(Key)
            // Only the RSA private key can recover the AES key from this wrapped form.
            val encryptedKeyBase64Encoded = CipherHandler(CipherHandler.TransformationAsymmetric).wrapKey(secretKey, keyPair.public)
            putEncryptionKey(encryptedKeyBase64Encoded)
        }
    }

    private fun encryptWithDefaultSymmetricKey(data: String): String {
        val keyPair = keyStoreWrapper.getAndroidKeyStoreAsymmetricKeyPair(Key)
        val wrappedKey = getEncryptionKey()!!
        // The AES key is unwrapped anew on every call and is not cached.
        val secretKey = CipherHandler(CipherHandler.TransformationAsymmetric).unwrapKey(wrappedKey, AlgorithmAES, Cipher.SECRET_KEY, keyPair?.private) as SecretKey
        return CipherHandler(CipherHandler.TransformationSymmetric).encrypt(data, secretKey)
    }

    private fun decryptWithDefaultSymmetricKey(data: String): String {
        val keyPair = keyStoreWrapper.getAndroidKeyStoreAsymmetricKeyPair(Key)
        val wrappedKey = getEncryptionKey()!!
        val secretKey = CipherHandler(CipherHandler.TransformationAsymmetric).unwrapKey(wrappedKey, AlgorithmAES, Cipher.SECRET_KEY, keyPair?.private) as SecretKey
        return CipherHandler(CipherHandler.TransformationSymmetric).decrypt(data, secretKey)
    }

    private fun getEncryptionKey(): String? {
        val sharedPreferences = context.getSharedPreferences(SharedPreferenceName, Context.MODE_PRIVATE)
        // Gives null when no wrapped key has been stored.
        return sharedPreferences?.getString(SecretKey, null)
    }

    private fun putEncryptionKey(key: String) {
        val sharedPreferences = context.getSharedPreferences(SharedPreferenceName, Context.MODE_PRIVATE)
        // commit writes synchronously, so the wrapped key is on disk before init returns.
        sharedPreferences?.edit()?.putString(SecretKey, key)?.commit()
    }



}
