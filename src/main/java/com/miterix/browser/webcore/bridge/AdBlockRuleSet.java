/*
 * Plain holder that fastjson fills from remote JSON, mapping the keys "custom", "default",
 * "domain" and "limit" onto the setters below; the bridge reads it as a default minimum video size
 * plus per-page overrides.
 */
package com.miterix.browser.webcore.bridge;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AdBlockRuleSet {

  private int version;

  private List<AdBlockRule> rules;

  public List<AdBlockRule> getRules() {
    return rules;
  }

  public int getVersion() {
    return version;
  }

  // The remote JSON names these "custom" and "default".
  @JSONField(name = "custom")
  public void setRules(List<AdBlockRule> rules) {
    this.rules = rules;
  }

  @JSONField(name = "default")
  public void setVersion(int version) {
    this.version = version;
  }

  public static class AdBlockRule {

    /**
     * The bridge compiles pattern as a regular expression that must match the whole page URL, and
     * multiplies duration by 1000 to get a byte count.
     */
    private String pattern;
    private int duration;

    public String getPattern() {
      return pattern;
    }

    public int getDuration() {
      return duration;
    }

    @JSONField(name = "domain")
    public void setPattern(String pattern) {
      this.pattern = pattern;
    }

    @JSONField(name = "limit")
    public void setDuration(int duration) {
      this.duration = duration;
    }
  }
}
