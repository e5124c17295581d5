/*
 * Nested objects group a preferences file name with its keys; KEY_ENVIRONMENT belongs to the
 * "config" file.
 */
package com.galmeto.base.constants

/** SharedPreferences files and keys. */
object SPConstant {

    object Config {
        val spName = "config"
        val KEY_ENVIRONMENT = "environment"
    }

    object AppConfig {
        val spName = "app_config"
    }
}
