/*
 * A named list type for FavGameItem entries with no added behaviour.
 */
package com.miterix.browser.db;

import com.miterix.browser.bean.FavGameItem;

import java.util.ArrayList;

public class FavGameList extends ArrayList<FavGameItem> {
}
