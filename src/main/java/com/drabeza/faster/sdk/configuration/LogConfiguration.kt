package com.drabeza.faster.sdk.configuration

import java.util.logging.Level

/**
 * Messages below level are not logged. OFF until Faster.start sets the requested level.
 */
internal class LogConfiguration {
    var level: Level = Level.OFF
}
