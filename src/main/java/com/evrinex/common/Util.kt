/*
 * Maps document codes to string resources. One mapping gives the key used in the document URL and
 * the policy e-mail; the other gives the displayed title. Both treat any code other than 12 or 13
 * as the service agreement.
 */
package com.evrinex.common

import android.content.Context

/** Document codes of the legal screens. */
internal const val DOCUMENT_TERMS_OF_USE = 12
internal const val DOCUMENT_PRIVACY_POLICY = 13
internal const val DOCUMENT_SERVICE_AGREEMENT = 15

/**
 * The server's name of the legal document [documentType] (12 terms of use, 13 privacy policy,
 * 15 service agreement), as the policy e-mail request takes it.
 */
fun getDocumentKey(context: Context, documentType: Int): String = context.getString(
    when (documentType) {
        // Example: 13 selects the privacy policy key, while 15 or an unknown code such as 0
        // selects the service agreement key.
        DOCUMENT_TERMS_OF_USE -> R.string.common_document_key_terms_of_use
        DOCUMENT_PRIVACY_POLICY -> R.string.common_document_key_privacy_policy
        else -> R.string.common_document_key_service_agreement
    }
)

/**
 * The title of the legal document [documentType].
 */
internal fun getDocumentTitle(context: Context, documentType: Int): String = context.getString(
    when (documentType) {
        // Falls through to the service agreement title the same way, so an unknown code still gets
        // a title.
        DOCUMENT_TERMS_OF_USE -> R.string.common_terms_of_use
        DOCUMENT_PRIVACY_POLICY -> R.string.common_privacy_policy
        else -> R.string.common_service_agreement
    }
)
