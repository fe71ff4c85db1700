/*
 * Paged user parameters whose constructor restates count Integer.MAX_VALUE, direction 2 and
 * lastUserId "0".
 */
package com.valdania.genuserclient.request;

public class PagedUserDefaults extends PagedUserParams {
    public PagedUserDefaults() {
        this.setCount(Integer.MAX_VALUE);
        this.setDirection(2);
        this.setLastUserId("0");
    }
}
