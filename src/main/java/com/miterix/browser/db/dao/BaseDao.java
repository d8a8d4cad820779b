/*
 * Wraps an ORMLite Dao, keyed by Integer id, for entity type T; the Dao comes from BrowserDbHelper
 * when a subclass is constructed. Each operation first checks that the Dao exists and catches any
 * exception, so callers never see a database error and get a fallback value instead. If the lookup
 * fails, dao stays null for the object's lifetime, and every later call returns its fallback.
 */
package com.miterix.browser.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.miterix.browser.db.BrowserDbHelper;

import com.plus.utils.LogUtil;

import java.util.List;

public abstract class BaseDao<T> {
    private Dao<T, Integer> dao = null;

    public  BaseDao(Class<T> tClass) {
        try {
            // If the helper throws here, dao stays null and every method below takes its fallback
            // path.
            dao = BrowserDbHelper.getInstance().getDao(tClass);
        } catch (Exception e) {
            LogUtil.logThrowable(e);
            dao = null;
        }
    }

    public int deleteById(final int id) {
        LogUtil.logWithCaller("delete single shortcut id=" + id);
        if (dao != null) {
            try {
                // Returns -1 when dao is null or the delete throws, which, unlike 0, can be told
                // apart from "no row had this id".
                return dao.deleteById(id);
            } catch (Exception e) {
                LogUtil.logThrowable(e);
            }
        }
        return -1;
    }

    public int delete2(T t) {
        if (dao != null) {
            try {
                // A null dao or an exception gives 0 here, the same value as a delete that matched
                // no row.
                return dao.delete(t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }


    public void deleteAll() {
        LogUtil.logWithCaller("delete all shortcut");
        if (dao != null) {
            try {
                DeleteBuilder<T, Integer> deleteBuilder = dao.deleteBuilder();
                // With no where clause, the builder's delete removes every row of the table.
                deleteBuilder.delete();
            } catch (Exception e) {
                LogUtil.logThrowable(e);
            }
        }
    }

    public int insert(T t) {
        if (dao != null) {
            try {
                // A return of 0 from insert or update means either a failure or no row changed;
                // the two can't be told apart.
                return dao.create(t);
            } catch (Exception e) {
                LogUtil.logThrowable(e);
            }
        }
        return 0;
    }

    public Dao<T, Integer> getDao() {
        // May be null when the constructor's lookup failed, so callers must check before use.
        return dao;
    }

    public int update(T t) {
        if (dao != null) {
            try {
                return dao.update(t);
            } catch (Exception e) {
                LogUtil.logThrowable(e);
            }
        }
        return 0;
    }

    public List<T> getAll() {
        if (dao != null) {
            try {
                return dao.queryForAll();
            } catch (Exception e) {
                LogUtil.logThrowable(e);
            }
        }
        // A null return, not an empty list, signals a missing dao or a failed query.
        return null;
    }
}
