/*
 * The kinds of storage that a StorageService call names as its target.
 */
package com.drabeza.faster.sdk.services.storage

enum class StorageType {
    SHARED,
    INTERNAL,
    EXTERNAL,
    BACKUP
}
