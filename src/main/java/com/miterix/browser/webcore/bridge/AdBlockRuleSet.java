package com.miterix.browser.webcore.bridge;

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

  public static class AdBlockRule {

    private String pattern;
    private int duration;

    public String getPattern() {
      return pattern;
    }

    public int getDuration() {
      return duration;
    }
  }
}
