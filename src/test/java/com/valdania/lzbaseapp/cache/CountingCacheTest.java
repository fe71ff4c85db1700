/*
 * Checks that CountingCache's pinned count tracks pinned entries across puts, replacements and
 * removals, whichever of put/putEntry or remove/removeEntry is used.
 */
package com.valdania.lzbaseapp.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CountingCacheTest {

    @Test
    public void pinnedCountFollowsPutsReplacementsAndRemovals() {
        CountingCache cache = new CountingCache();
        cache.putEntry("1", new CacheEntry("1", true));
        // Replacing a pinned entry with another pinned one under the same key keeps the count at
        // 1.
        cache.putEntry("1", new CacheEntry("1", true));
        assertEquals(1, cache.getPinnedCount());

        cache.put("2", new CacheEntry("2", true));
        cache.putEntry("1", new CacheEntry("1", false));
        assertEquals(1, cache.getPinnedCount());

        cache.remove("2");
        assertEquals(0, cache.getPinnedCount());
        assertNull(cache.removeEntry("2"));
        assertEquals(0, cache.getPinnedCount());
        assertEquals(1, cache.size());
    }
}
