/*
 * Builds a sign_in event at revision 0; the account id and method are optional and are skipped
 * when null.
 */
package com.drabeza.faster.sdk.analytics.builders.event

class SignInEventBuilder(
        accountId:String? = null,
        method: String? = null
) : EventBuilder(TYPE, REVISION) {

    private companion object {
        const val TYPE = "sign_in"
        const val REVISION = 0
    }

    init {
        dimension(ACCOUNT_ID, accountId)
        dimension(METHOD, method)
    }

}
