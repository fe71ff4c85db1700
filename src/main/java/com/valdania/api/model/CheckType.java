package com.valdania.api.model;

/**
 * A check type (CT, MR …) from the app configuration.
 */
public class CheckType {
    protected String code;
    protected String name;

    public CheckType() {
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
