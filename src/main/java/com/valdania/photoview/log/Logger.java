/*
 * Two-level logging contract keyed by a tag, with an int result.
 */
package com.valdania.photoview.log;

public interface Logger {

	int debug(String tag, String txt);

	int info(String tag, String txt);
}
