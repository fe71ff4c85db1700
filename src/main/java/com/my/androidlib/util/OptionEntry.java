package com.my.androidlib.util;

/**
 * One choice of an option list. Callers fill it under different names: a code or key (or value)
 * identifies it, a label or name (or value) is shown; {@link #getText()} picks what a list shows.
 */
public class OptionEntry {

    private String code;
    private String key;
    private String label;
    private String name;
    private String value;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The text shown for this option: the label, else the name, else the value.
     */
    public String getText() {
        if (!StringUtils.isBlank(label)) {
            return label;
        }
        return !StringUtils.isBlank(name) ? name : value;
    }
}
