/*
 * Describes a language choice by its lang, country, name and dec values. country starts as an
 * empty string rather than null, and only the four-argument constructor replaces it.
 */
package com.miterix.browser.bean;

import java.io.Serializable;

public class LanguageItem implements Serializable {

  public String lang;
  public String country = "";
  public String name;
  public String dec;

  public LanguageItem() {
  }

  public LanguageItem(String lang, String name, String dec) {
    this.lang = lang;
    this.name = name;
    this.dec = dec;
  }

  public LanguageItem(String lang, String country, String name, String dec) {
    this.lang = lang;
    this.country = country;
    this.name = name;
    this.dec = dec;
  }
}
