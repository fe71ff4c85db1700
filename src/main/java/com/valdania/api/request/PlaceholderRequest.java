/*
 * Sends only the parameters TokenRequestBase builds and adds none of its own.
 */
package com.valdania.api.request;

public class PlaceholderRequest extends TokenRequestBase {
	
}
