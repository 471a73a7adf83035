// Stands in for Google's googleid library, whose credential types ride on androidx.credentials (here
// the stand-in of stubs/androidx/credentials).
package com.google.android.libraries.identity.googleid

import android.os.Bundle
import androidx.credentials.CredentialOption
import androidx.credentials.CustomCredential

class GetSignInWithGoogleOption private constructor(val serverClientId: String) :
    CredentialOption(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
    class Builder(private val serverClientId: String) {
        fun build() = GetSignInWithGoogleOption(serverClientId)
    }
}

/**
 * This holds only an id, while the library's credential also carries the ID token, display name
 * and other profile fields.
 */
class GoogleIdTokenCredential internal constructor(val id: String) :
    CustomCredential(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, Bundle().apply { putString(KEY_ID, id) }) {
    companion object {
        const val TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"
        private const val KEY_ID = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID"

        @JvmStatic
        fun createFrom(data: Bundle) =
            GoogleIdTokenCredential(data.getString(KEY_ID) ?: throw GoogleIdTokenParsingException("No id in the credential data"))
    }
}

class GoogleIdTokenParsingException(message: String) : Exception(message)
