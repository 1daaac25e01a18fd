package com.drabeza.faster.sdk.analytics.builders.event

class OpenEventBuilder(
        isWarm: Boolean
) : EventBuilder(TYPE, REVISION) {

    private companion object {
        const val TYPE = "open"
        const val REVISION = 0
    }

    /**
     * isWarm is false for the first open of the process, true for each one after.
     */
    init {
        dimension(IS_WARM, isWarm)
    }

}
