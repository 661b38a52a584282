/*
 * Data-access contract over named tables. Beans extending BaseBean are turned into ContentValues
 * for insert and replace, and filled back from them in the typed finds. Delete, update and the
 * untyped find work on raw ContentValues and selection strings, with argument arrays supplying the
 * selection values.
 */
package com.uc108.mobile.databasemanager;

import android.content.ContentValues;

import com.uc108.mobile.databasemanager.bean.BaseBean;

import java.util.List;

public interface IDaoSupport {

    <T extends BaseBean> long insert(String tableName, T t);

    <T extends BaseBean> long insertWithOnConflict(String tableName, T t, int conflictAlgorithm);

    <T extends BaseBean> long insert(String tableName, List<T> list);

    <T extends BaseBean> long insertWithOnConflict(String tableName, List<T> list, int conflictAlgorithm);

    <T extends BaseBean> long replace(String tableName, T t);

    <T extends BaseBean> long replace(String tableName, List<T> list);

    int delete(String tableName, String whereCaluse, String[] whereArgs);

    int update(String tableName, ContentValues contentValues, String whereClause, String[] whereArgs);

    <T extends BaseBean> T findSingle(Class<T> classT, String tableName, String selection, String[] selecttionArgs);

    <T extends BaseBean> List<T> find(Class<T> classT, String tableName, String[] colums, String selection,
                                      String[] selecttionArgs, String groupBy, String having, String orderBy, String limit);

    /**
     * Same query parameters as the typed find, but rows come back as raw ContentValues with no
     * bean mapping.
     */
    List<ContentValues> find(String tableName, String[] colums, String selection,
                             String[] selecttionArgs, String groupBy, String having, String orderBy, String limit);

    <T extends BaseBean> List<T> findAll(Class<T> classT, String tableName);

    void clearTable(String tableName);
}
