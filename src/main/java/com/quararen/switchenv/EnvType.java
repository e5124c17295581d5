/*
 * Names the server environments; SwitchEnvHelper starts on Release, and init puts it back there.
 */
package com.quararen.switchenv;

public enum EnvType {
    Release, Beta, Dev
}
