/*
 * Holds a key and a pinned flag for one pending request; CountingCache reads the flag to keep its
 * pinned total.
 */
package com.valdania.lzbaseapp.cache;

public class CacheEntry {
	private String key;
	private boolean pinned;

	public CacheEntry() {
	}

	public CacheEntry(String key, boolean pinned) {
		this.key = key;
		this.pinned = pinned;
	}

	public boolean isPinned() {
		return pinned;
	}
}
