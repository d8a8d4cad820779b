/*
 * Carrier for an event: an integer id, a message, an arbitrary object and an Android Bundle. All
 * four are set once in the constructor and exposed through getters, with no setters.
 */
package com.miterix.browser.bean;

import android.os.Bundle;

import java.io.Serializable;

public class EventInfo implements Serializable {

  private int id;
  private String msg;
  private Object obj;
  private Bundle bundle;

  public EventInfo(int id, String msg, Object obj, Bundle bundle) {
    this.id = id;
    this.msg = msg;
    this.obj = obj;
    this.bundle = bundle;
  }

  public Bundle getBundle() {
    return bundle;
  }

  public int getId() {
    return id;
  }

  public String getMsg() {
    return msg;
  }

  public Object getObj() {
    return obj;
  }
}
