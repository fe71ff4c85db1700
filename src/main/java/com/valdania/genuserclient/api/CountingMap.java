/*
 * Raw HashMap whose put and remove route through counted versions that keep validCount equal to
 * the number of stored TaggedFlag values that are enabled.
 */
package com.valdania.genuserclient.api;

import com.my.androidlib.http.TaggedFlag;

import java.util.HashMap;

public class CountingMap extends HashMap {

    private int validCount;

    @Override
    public Object put(Object key, Object value) {
        return putCounted((String) key, (TaggedFlag) value);
    }

    @Override
    public Object remove(Object key) {
        return removeCounted(key);
    }

    /**
     * An old enabled flag is subtracted before the new one is added, so replacing an enabled flag
     * with another enabled one leaves the count unchanged; a null value throws
     * NullPointerException.
     */
    public TaggedFlag putCounted(String key, TaggedFlag value) {
        TaggedFlag v = (TaggedFlag) super.put(key, value);
        if (v != null && v.isEnabled()) {
            validCount--;
        }
        if (value.isEnabled()) {
            validCount++;
        }
        return v;
    }

    public TaggedFlag removeCounted(Object key) {
        TaggedFlag v = (TaggedFlag) super.remove(key);
        if (v != null && v.isEnabled()) {
            validCount--;
        }

        return v;
    }

}
