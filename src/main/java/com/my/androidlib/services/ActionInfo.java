package com.my.androidlib.services;

/**
 * A menu action, named by its id; the id is kept as the Coordinate's value so that it travels
 * with the menu item.
 */
public class ActionInfo extends Coordinate {

    public void setId(int id) {
        setValue(String.valueOf(id));
    }
}
