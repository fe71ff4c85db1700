/*
 * A string key paired with an on/off flag; only the flag can be read back.
 */
package com.my.androidlib.http;

public class TaggedFlag {
    private String key;

    private boolean enabled;


    public TaggedFlag() {
    }

    public TaggedFlag(String key, boolean enabled) {
        this.key = key;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
