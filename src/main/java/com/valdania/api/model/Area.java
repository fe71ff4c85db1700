/*
 * Holds an area's code and name; getId returns the code that setCode fills.
 */
package com.valdania.api.model;

/**
 * An area (district) with its code.
 */
public class Area {
    protected String code;
    protected String name;

    public Area() {
    }

    public String getId() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
