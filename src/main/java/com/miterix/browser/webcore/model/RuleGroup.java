package com.miterix.browser.webcore.model;

import java.util.List;

/**
 * A named list of key/value entries with getters only. Both getters return null until the fields
 * are filled.
 */
public class RuleGroup {

    private List<RuleEntry> rules;
    private String groupName;

    public List<RuleEntry> getRules() {
        return this.rules;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public static class RuleEntry {
        private String key;
        private String value;

        public String getKey() {
            return this.key;
        }

        public String getValue() {
            return this.value;
        }
    }
}
