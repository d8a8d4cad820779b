/*
 * Marker interface with no methods, so implementing it requires nothing.
 */
package com.miterix.browser.webcore.callback;

public abstract interface PageLoadListener {

}
