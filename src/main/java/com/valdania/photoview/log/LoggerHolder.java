/*
 * Holds one process-wide Logger, a LogcatLogger created when the class loads.
 */
package com.valdania.photoview.log;

public final class LoggerHolder {
	private static Logger logger = new LogcatLogger();

	public static Logger getLogger() {
		return logger;
	}
}
