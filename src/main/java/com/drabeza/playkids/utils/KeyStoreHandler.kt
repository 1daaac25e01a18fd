/*
 * Wraps the AndroidKeyStore: it looks up keys by alias and creates new ones there. On API 23 and
 * later it makes AES keys; below that it makes RSA key pairs. It can also make a plain key outside
 * the keystore. The keystore is loaded once when the handler is built. The create methods generate
 * through the AndroidKeyStore provider, so the new key is stored under its alias and a later get
 * with that alias finds it.
 */
package com.drabeza.playkids.utils

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.util.Calendar
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.security.auth.x500.X500Principal

/**
 * Keys live in the AndroidKeyStore under an alias; a missing alias reads as null.
 */
class KeyStoreHandler(private val context: Context) {

    companion object {
        const val AndroidKeyStore = "AndroidKeyStore"
    }

    /**
     * The AndroidKeyStore must be loaded before any read; it takes no stream or password, hence
     * load(null).
     */
    private val keyStore: KeyStore = KeyStore.getInstance(AndroidKeyStore).apply { load(null) }

    fun getAndroidKeyStoreSymmetricKey(alias: String): SecretKey? {
        // Gives null when the alias is absent; the cast throws if the alias holds a private key
        // rather than a secret key.
        return keyStore.getKey(alias, null) as SecretKey?
    }

    @TargetApi(Build.VERSION_CODES.M)
    fun createAndroidKeyStoreSymmetricKey(alias: String): SecretKey {
        // Naming the AndroidKeyStore provider makes the key get generated and kept inside the
        // keystore, under the alias set in the spec.
        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, AndroidKeyStore)
        // The key only allows CBC with PKCS7 padding, so any cipher that uses it must use that
        // mode and padding.
        keyGenerator.init(
            KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build()
        )
        return keyGenerator.generateKey()
    }

    fun getAndroidKeyStoreAsymmetricKeyPair(alias: String): KeyPair? {
        val privateKey = keyStore.getKey(alias, null) as PrivateKey?
        val publicKey = keyStore.getCertificate(alias)?.publicKey
        // A pair is returned only when both halves exist: the private key under the alias and the
        // public key from its certificate.
        return if (privateKey != null && publicKey != null) KeyPair(publicKey, privateKey) else null
    }

    /**
     * The path below Android M, where the keystore holds no symmetric keys.
     */
    @Suppress("DEPRECATION")
    fun createAndroidKeyStoreAsymmetricKey(alias: String): KeyPair {
        val startDate = Calendar.getInstance()
        // The key pair's self-signed certificate is valid from now for twenty years.
        val endDate = Calendar.getInstance().apply { add(Calendar.YEAR, 20) }
        val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, AndroidKeyStore)
        generator.initialize(
            KeyPairGeneratorSpec.Builder(context)
                .setAlias(alias)
                .setSubject(X500Principal("CN=$alias"))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(startDate.time)
                .setEndDate(endDate.time)
                .build()
        )
        return generator.generateKeyPair()
    }

    fun generateDefaultSymmetricKey(): SecretKey {
        // Made by the first provider that offers EncryptionHandler.AlgorithmAES, not by the
        // AndroidKeyStore, so this key is kept under no alias.
        return KeyGenerator.getInstance(EncryptionHandler.AlgorithmAES).generateKey()
    }
}
