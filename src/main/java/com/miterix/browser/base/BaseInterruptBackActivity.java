/*
 * Replaces default back handling by posting event 6001 through EventUtils.
 */
package com.miterix.browser.base;

import com.miterix.browser.utils.EventUtils;

public abstract class BaseInterruptBackActivity extends BaseActivity {

  @Override
  public void onBackPressed() {
    EventUtils.post(6001);
  }
}
