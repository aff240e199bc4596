package com.norriro.parent.models;

/**
 * One row of the preference viewer: key, value as text, and its type label.
 */
public class SharedPreferencesLogs {
    private String key;
    private String value;
    private String dataType;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
