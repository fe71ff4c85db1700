/*
 * Declares an empty marker interface; implementers take on no methods.
 */
package com.valdania.genuserclient.adapter;

public interface SelectableItem {
}
