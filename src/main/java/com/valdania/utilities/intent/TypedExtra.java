/*
 * Holds one extra as a type tag plus an untyped value, carrying it from ExtrasBuilder to
 * ActivityLauncher. ActivityLauncher compares the tag with equals to pick the matching cast and
 * putExtra overload. Each tag is this class's full name followed by a type word, so all nine tags
 * differ.
 */
package com.valdania.utilities.intent;

import java.io.Serializable;

/**
 * Using to transfer extras from {@link ExtrasBuilder} to {@link ActivityLauncher}.
 */
class TypedExtra implements Serializable {
    static final String TYPE_STRING = TypedExtra.class.getName() + "String";
    static final String TYPE_INT = TypedExtra.class.getName() + "int";
    static final String TYPE_LONG = TypedExtra.class.getName() + "long";
    static final String TYPE_BOOLEAN = TypedExtra.class.getName() + "boolean";
    static final String TYPE_DOUBLE = TypedExtra.class.getName() + "double";
    static final String TYPE_FLOAT = TypedExtra.class.getName() + "float";
    static final String TYPE_SHORT = TypedExtra.class.getName() + "short";
    static final String TYPE_BYTE = TypedExtra.class.getName() + "byte";
    static final String TYPE_PARCELABLE = TypedExtra.class.getName() + "Parcelable";


    /**
     * Must be one of the TYPE_ constants that ActivityLauncher branches on, or the value is left
     * out of the Intent.
     */
    private String type;
    private Object value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
