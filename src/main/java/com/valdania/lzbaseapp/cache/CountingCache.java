/*
 * A HashMap from String keys to CacheEntry values that keeps a running count of stored pinned
 * entries, adjusted on every put and remove.
 */
package com.valdania.lzbaseapp.cache;

import java.util.HashMap;

public class CountingCache extends HashMap {
	private int pinnedCount;

	@SuppressWarnings("unchecked")
	@Override
	public Object put(Object key, Object value) {
		// Casts, so a non-String key or a non-CacheEntry value throws ClassCastException.
		return putEntry((String) key, (CacheEntry) value);
	}

	@Override
	public Object remove(Object key) {
		return removeEntry(key);
	}

	@SuppressWarnings("unchecked")
	public CacheEntry putEntry(String key, CacheEntry value) {
		// Replacing a key adjusts the count both ways: a pinned entry put under "a" takes the
		// count to 1, then an unpinned one under "a" takes it back to 0.
		CacheEntry previous = (CacheEntry) super.put(key, value);
		if (previous != null && previous.isPinned()) {
			pinnedCount--;
		}
		if (value.isPinned()) {
			pinnedCount++;
		}
		return previous;
	}

	public int getPinnedCount() {
		return pinnedCount;
	}

	/**
	 * clear() is not overridden and leaves the count unchanged, so callers that clear the map
	 * reset it here.
	 */
	public void setPinnedCount(int mPinnedCount) {
		this.pinnedCount = mPinnedCount;
	}

	public CacheEntry removeEntry(Object key) {
		CacheEntry entry = (CacheEntry) super.remove(key);
		if (entry != null && entry.isPinned()) {
			pinnedCount--;
		}
		return entry;
	}
}
