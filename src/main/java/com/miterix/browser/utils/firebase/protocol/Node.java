/*
 * Holds one fixed key and value pair; toString joins them as "key=value", so ("countryCode", "IN")
 * prints "countryCode=IN".
 */
package com.miterix.browser.utils.firebase.protocol;

/**
 * One push-targeting attribute, e.g. ("countryCode", "IN") or ("countryCode", "IN%Xiaomi").
 */
public class Node {

    private final String key;
    private final String value;

    public Node(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
