package com.miterix.browser.webcore.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * A named list of key/value entries, filled by fastjson from the remote JSON names host, header,
 * name and value. Both getters return null until the fields are filled.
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

    // The remote JSON names these "header" and "host".
    @JSONField(name = "header")
    public void setRules(List<RuleEntry> rules) {
        this.rules = rules;
    }

    @JSONField(name = "host")
    public void setGroupName(String groupName) {
        this.groupName = groupName;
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

        @JSONField(name = "name")
        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
