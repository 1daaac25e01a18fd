/*
 * Builds a sign_up event at revision 0; the account id and method are optional and are skipped
 * when null.
 */
package com.drabeza.faster.sdk.analytics.builders.event

class SignUpEventBuilder(
        accountId:String? = null,
        method: String? = null
) : EventBuilder(TYPE, REVISION) {

    private companion object {
        const val TYPE = "sign_up"
        const val REVISION = 0
    }

    init {
        dimension(ACCOUNT_ID, accountId)
        dimension(METHOD, method)
    }

}
