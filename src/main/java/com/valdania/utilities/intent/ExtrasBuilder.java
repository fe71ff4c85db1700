package com.valdania.utilities.intent;

import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the builder used to wrap extras.
 * All extras will be packaged via {@link ActivityLauncher}.
 */
public class ExtrasBuilder {

    private Map<String, TypedExtra> extras;

    public ExtrasBuilder() {
        // Keyed by extra name, so putting the same key again replaces the earlier value and type.
        // Iteration order does not follow insertion order.
        extras = new HashMap<>();
    }

    /**
     * Put a string typed extra.
     */
    public ExtrasBuilder putString(String key, String value) {
        TypedExtra entity = new TypedExtra();
        entity.setType(TypedExtra.TYPE_STRING);
        entity.setValue(value);
        extras.put(key, entity);
        return this;
    }

    /**
     * Put a parcelable typed extra.
     */
    public ExtrasBuilder putParcelable(String key, Parcelable value) {
        TypedExtra entity = new TypedExtra();
        entity.setType(TypedExtra.TYPE_PARCELABLE);
        entity.setValue(value);
        extras.put(key, entity);
        return this;
    }

    /**
     * Get all extras we have put.
     */
    Map<String, TypedExtra> getExtras() {
        // Returns the live map rather than a copy, so extras put later are seen by later launches.
        return extras;
    }
}
