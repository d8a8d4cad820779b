/*
 * Analytics parameter map with one entry, the page host under the key save_password_host.
 */
package com.miterix.browser.webcore.bridge;

import java.util.HashMap;

class PasswordHostMap extends HashMap<String, String> {

  final String host;

  PasswordHostMap(PasswordDialogClickListener listener, String host) {
    super();
    this.host = host;
    put("save_password_host", host);
  }
};
