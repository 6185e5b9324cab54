/*
 * Carries a single ConfigData value in one final field.
 */
package app.runtime;

import data.ConfigData;

public final class ConfigHolder {
    public final ConfigData config;

    public ConfigHolder(ConfigData config2) {
        this.config = config2;
    }
}
