/*
 * Gives data access to stored browser user records through one lazily built shared instance; both
 * lookups swallow failures and fall back to false or an empty list.
 */
package com.miterix.browser.db;

import com.miterix.browser.bean.BrowserUserItem;
import com.miterix.browser.db.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class BrowserUserDao extends BaseDao<BrowserUserItem> {
    private static volatile BrowserUserDao instance;

    public BrowserUserDao() {
        super(BrowserUserItem.class);
    }

    /**
     * Double-checked locking on the volatile field builds at most one instance until resetInstance
     * clears it, after which the next call creates a new one.
     */
    public static BrowserUserDao getInstance() {
        if (instance == null) {
            synchronized (BrowserUserDao.class) {
                if (instance == null) {
                    instance = new BrowserUserDao();
                }
            }
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    public boolean hasUser(String email) {
        boolean hasUser = false;
        try {
            // Matches the given email against the userName column; any exception leaves the result
            // false.
            List<BrowserUserItem> browserUserItems = getDao().queryBuilder().where().eq("userName", email).query();
            if (browserUserItems != null && browserUserItems.size() > 0) {
                hasUser = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasUser;
    }

    public List<BrowserUserItem> getAllUsers() {
        try {
            List<BrowserUserItem> ret = getDao().queryForAll();
            return ret == null ? new ArrayList<BrowserUserItem>() : ret;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        } catch (Throwable e) {
            return new ArrayList<>();
        }
    }
}
