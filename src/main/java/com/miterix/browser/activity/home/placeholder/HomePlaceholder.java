/*
 * Declares an empty class with no fields or methods.
 */
package com.miterix.browser.activity.home.placeholder;

public class HomePlaceholder {
}
