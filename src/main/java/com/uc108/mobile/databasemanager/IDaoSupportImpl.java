/*
 * Wraps an Android SQLiteDatabase held in the protected db field to insert, replace, update,
 * delete and query rows of BaseBean objects by table name. Beans go in as ContentValues from their
 * getContentValues method. Query results come back through the private getContentValues(Cursor),
 * which copies each cursor row into a ContentValues that a newly created bean then parses. Each
 * database method returns -1, null or an empty list when db is null, and reports caught exceptions
 * through updaloadCrachInfo instead of throwing them. Writes run under the instance lock, and list
 * writes reach it through the synchronized insertOrReplace; queries are not synchronized.
 */
package com.uc108.mobile.databasemanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.uc108.mobile.ctstatistics.CtStatistics;
import com.uc108.mobile.databasemanager.bean.BaseBean;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * 对数据库进行操作，定义了增，删，改，查等基本操作的实现类
 */
public class IDaoSupportImpl implements IDaoSupport {

    /**
     * Never assigned in this class, so a subclass or other code in the package must set it before
     * any operation does work.
     */
    protected SQLiteDatabase db;

    private static final String LOG_ID = "tcyappCrash";
    /**
     * Type selectors for insertOrReplace: INSERT uses db.insertWithOnConflict and REPLACE uses
     * db.replace, and REPLACE ignores the conflict strategy.
     */
    private static final int REPLACE = 2;
    private static final int INSERT = 1;

    /**
     * Lists with more rows than this, meaning 16 or more, are written inside one transaction.
     */
    private static final int NEED_TRANS_SIZE = 15;

    /**
     * Turns the exception's full stack trace into one string and reports it under LOG_ID. A
     * failure while reporting is only printed, so callers never get a second exception from here.
     */
    private void updaloadCrachInfo(Exception e) {
        try {
            Writer info = new StringWriter();
            PrintWriter printWriter = new PrintWriter(info);
            e.printStackTrace(printWriter);
            String msg = info.toString();
            CtStatistics.reportError(LOG_ID, msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 插入单个数据
     *
     * @param t 对象
     */
    @Override
    synchronized public <T extends BaseBean> long insert(String tableName,T t) {

        long ret=-1;
        try {
            if (db == null || t == null) {
                return ret;
            }
            // SQLiteDatabase.insert returns the new row id or -1 on failure, so -1 here covers
            // null input, a failed insert and a caught exception alike.
            ret=db.insert(tableName, null, t.getContentValues());
        } catch (Exception e) {
            updaloadCrachInfo(e);
        }
        return ret;
    }

    /**
     * 插入单个数据
     * @param t 对象
     * @param conflictAlgorithm 冲突处理策略
     */
    @Override
    synchronized  public <T extends BaseBean> long insertWithOnConflict(String tableName, T t, int conflictAlgorithm)
    {
        long ret=-1;
        try {
            if (db == null || t == null) {
                return ret;
            }
            ret=db.insertWithOnConflict(tableName, null, t.getContentValues(),conflictAlgorithm);
        } catch (Exception e) {
            updaloadCrachInfo(e);
        }
        return ret;
    }

    /**
     * 插入数据(已经有数据则自动忽略)
     *
     * @param list 数据列表
     *
     */
    @Override
    public <T extends BaseBean> long insert(String tableName, List<T> list) {
        // Unlike the single-row insert, the list form uses CONFLICT_NONE and returns 1, 0
        // or -1 rather than a row id.
        try {
            return insertOrReplace(tableName,list, INSERT);
        } catch (Exception e) {
           updaloadCrachInfo(e);
        }
        return -1;
    }

    /**
     * 插入数据(按指定的冲突处理策略)
     *
     * @param list   数据列表
     * @param conflictAlgorithm 冲突处理策略
     *
     */
    @Override
    public <T extends BaseBean> long insertWithOnConflict(String tableName, List<T> list, int conflictAlgorithm) {
        try {
            // The caller's strategy is passed through unchanged, and the result is
            // insertOrReplace's 1, 0 or -1, not a row id.
            return insertOrReplace(tableName,list,INSERT,conflictAlgorithm);
        } catch (Exception e) {
            updaloadCrachInfo(e);
        }
        return -1;
    }

    /**
     * 插入单个数据(已经有数据则更新)
     *
     * @param t 对象
     */
    @Override
    synchronized public <T extends BaseBean> long replace(String tableName, T t) {
        long ret=-1;
        try {
            if (db == null || t == null) {
                return ret;
            }
            // SQLiteDatabase.replace removes a row that conflicts on a unique key before
            // inserting, and returns the new row id or -1.
            ret=db.replace(tableName, null, t.getContentValues());
        } catch (Exception e) {
            updaloadCrachInfo(e);
        }
        return ret;
    }

    /**
     * 插入数据(已经有数据则更新)
     *
     * @param list 数据列表
     */
    @Override
    synchronized public <T extends BaseBean> long replace(String tableName, List<T> list) {
        try {
            return insertOrReplace(tableName,list, REPLACE);
        } catch (Exception e) {
           updaloadCrachInfo(e);
        }
        return -1;
    }

    /**
     * 删除表数据
     *
     * @param tableName   表名称
     * @param whereCaluse 查询字符串
     * @param whereArgs   查询参数
     * @return 被删除的数据量，失败返回-1
     */
    @Override
    synchronized public int delete(String tableName, String whereCaluse, String[] whereArgs) {
        int ret = -1;
        try {
            if (db == null) {
                return ret;
            }
            // A null whereCaluse deletes every row; the result is the number of rows removed.
            ret = db.delete(tableName, whereCaluse, whereArgs);
            return ret;
        } catch (Exception e) {
            updaloadCrachInfo(e);
        }
        return ret;
    }

    /**
     * 更新表数据，如果where条件为null,全部修改，否则将修改满足条件的数据行
     *
     * @param tableName     表名
     * @param contentValues 更新数据
     * @param whereClause   where条件
     * @param whereArgs     更细参数
     * @return 返回被修改的数据量
     */
    @Override
    synchronized public int update(String tableName, ContentValues contentValues, String whereClause, String[] whereArgs) {
        int ret = -1;
        try {
            // A null contentValues is rejected here instead of being passed to
            // SQLiteDatabase.update.
            if (db == null || contentValues == null) {
                return ret;
            }
            ret = db.update(tableName, contentValues, whereClause, whereArgs);
        } catch (Exception e) {
           updaloadCrachInfo(e);
        }
        return ret;
    }


    /**
     * 查找一个对象
     *
     *
     * @param classT        对象的类
     * @param tableName     表名
     * @param selection     查找字符串条件
     * @param selecttionArgs    更多条件
     * @return                  查找结果
     */
    @Override
    public <T extends BaseBean> T  findSingle(Class<T> classT, String tableName, String selection,String[] selecttionArgs){
        if(db==null){
            return null;
        }
        T t=null;
        Cursor c=null;
        try {
            c=db.query(tableName,null,selection,selecttionArgs,null,null,null,null);
            List<ContentValues> cList=getContentValues(c);
            // cList is null when nothing matches, so no bean is created and null is returned.
            if(cList!=null){
                t=classT.newInstance();
                // Every matching row is parsed into the same instance in cursor order, so later
                // rows are applied after earlier ones.
                for(ContentValues contentValues:cList){
                    t.parseContentValues(contentValues);
                }
            }
        }catch (Exception e){
            updaloadCrachInfo(e);
            e.printStackTrace();
            // Any failure, including a bean class without an accessible no-argument constructor,
            // yields null.
            t=null;
        }finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return t;
    }

    /**
     * 查找表数据
     *
     * @param classT        指定的返回类型
     * @param tableName     表名
     * @param colums        查询列名
     * @param selection     查询字符串
     * @param selecttionArgs    查询参数
     * @param groupBy       分组字段
     * @param having        groupBy与having一起使用
     * @param orderBy       排序字段
     * @param limit         限制结果集大小
     * @return              查询结果
     */
    @Override
    public <T extends BaseBean> List<T> find(Class<T> classT, String tableName, String[] colums, String selection,
                                             String[] selecttionArgs, String groupBy, String having, String orderBy, String limit) {
        if (db == null) {
            return new ArrayList<T>();
        }
        List<T> list = new ArrayList<T>();
        Cursor c = null;
        try {
            c = db.query(tableName, colums, selection, selecttionArgs, groupBy, having, orderBy, limit);
            List<ContentValues> cList = getContentValues(c);
            // No matching rows gives a null cList and so an empty list. An exception leaves
            // whatever beans were added before it.
            if (cList!=null) {
                for (ContentValues contentValues : cList) {
                    // newInstance needs an accessible no-argument constructor, and each row gets
                    // its own bean.
                    T t = classT.newInstance();
                    t.parseContentValues(contentValues);
                    list.add(t);
                }
            }
        } catch (Exception e) {
           updaloadCrachInfo(e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return list;
    }

    /**
     * find
     *
     * @param tableName     表名
     * @param colums        查询列名
     * @param selection     查询字符串
     * @param selecttionArgs    查询参数
     * @param groupBy       分组字段
     * @param having        groupBy与having一起使用
     * @param orderBy       排序字段
     * @param limit         限制结果集大小
     * @return              查询结果
     */
    @Override
    public List<ContentValues> find(String tableName, String[] colums, String selection,
                                             String[] selecttionArgs, String groupBy, String having, String orderBy, String limit) {
        if (db == null) {
            return new ArrayList<>();
        }
        List<ContentValues> list = new ArrayList<ContentValues>();
        Cursor c = null;
        try {
            c = db.query(tableName, colums, selection, selecttionArgs, groupBy, having, orderBy, limit);
            // Returns the helper's result directly, so no matching rows yields null here, while a
            // null db or an exception yields an empty list. The finally block still closes the
            // cursor after the list is built.
            return  getContentValues(c);

        } catch (Exception e) {
            updaloadCrachInfo(e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return list;
    }



    /**
     * 查询表
     *
     * @param tableName 表名称
     * @return          结果集合
     */
    @Override
    public <T extends BaseBean> List<T> findAll(Class<T> classT, String tableName) {
        if (db == null) {
            // Unlike both find methods, a null db gives null here, not an empty list.
            return null;
        }
        List<T> list = new ArrayList<T>();
        Cursor c = null;
        try {
            c = db.query(tableName, null, null, null, null, null, null);
            List<ContentValues> cList = getContentValues(c);
            if (cList!=null){
                // This inner catch stops at the first bean that fails and keeps the beans built so
                // far.
                try {
                    for (ContentValues contentValues : cList) {
                        T t = classT.newInstance();
                        t.parseContentValues(contentValues);
                        list.add(t);
                    }
                } catch (Exception e) {
                   updaloadCrachInfo(e);
                }
            }
        } catch (Exception e) {
            updaloadCrachInfo(e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return list;
    }

    /**
     * 清空表数据
     *
     * @param tableName 表名
     */
    @Override
    synchronized public void clearTable(String tableName) {
        try {
            if (db == null) {
                return;
            }
            // Removes every row but keeps the table; tableName is placed into the SQL text as
            // given.
            db.execSQL("delete from " + tableName);

        } catch (Exception e) {
            updaloadCrachInfo(e);
        }
    }

    /**
     * Returns null for a null db, a null or closed cursor, or a cursor with no rows; otherwise it
     * returns one ContentValues per row, keyed by column name. It reads from the cursor's current
     * position, so it expects a fresh cursor.
     */
    private List<ContentValues> getContentValues(Cursor c) {
        if (db == null || c==null|| c.isClosed()) {
            return null;
        }
        List<ContentValues> list=null;
        String[] columnNames = c.getColumnNames();
        if (c != null && c.getCount() > 0) {
            list=new ArrayList<>();
            while (c.moveToNext()) {
                ContentValues contentValues = new ContentValues();
                for (String str : columnNames) {
                    int index = c.getColumnIndex(str);
                    // BLOB maps to byte[] and INTEGER to long, and every other type, FLOAT and
                    // NULL included, goes through getString. A REAL value of 2.5 therefore comes
                    // back as the string "2.5".
                    if (c.getType(index) == Cursor.FIELD_TYPE_BLOB) {
                        byte[] value = c.getBlob(index);
                        contentValues.put(str, value);
                    } else if (c.getType(index) == Cursor.FIELD_TYPE_INTEGER) {
                        long value = c.getLong(index);
                        contentValues.put(str,value);
                    } else {
                        String value = c.getString(c.getColumnIndex(str));
                        contentValues.put(str, value);
                    }
                }
                list.add(contentValues);
            }
        }
        return list;
    }

    /**
     * Passing CONFLICT_NONE as the strategy means no conflict algorithm is given, so a conflicting
     * row in this path fails instead of being ignored or replaced.
     */
    private <T extends BaseBean> int insertOrReplace(String tableName, List<T> list, int type){
        return insertOrReplace(tableName,list,type,SQLiteDatabase.CONFLICT_NONE);
    }

    // 返回1表示成功，0表示处理过程中出错，-1表示数据库或列表为空
    synchronized private <T extends BaseBean> int insertOrReplace(String tableName, List<T> list, int type,int strategy) {
        int ret = -1;
        if (db == null || list == null) {
            return ret;
        }

        boolean needTrans = false;
        // For example, 16 rows share one transaction, while 15 rows are written without one and
        // each insert commits on its own.
        if (list.size() > NEED_TRANS_SIZE) {
            needTrans = true;
        }
        try {
            if (needTrans) {
                db.beginTransaction();
            }
            // Per-row exceptions are only printed, so a failing row is skipped, the remaining rows
            // are still written and the method still returns 1.
            for (T t : list) {
                if (type == INSERT) {
                    try {
                        db.insertWithOnConflict(tableName, null, t.getContentValues(),strategy);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type == REPLACE) {
                    try {
                        db.replace(tableName, null, t.getContentValues());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (needTrans) {
                // Marks the transaction for commit; without this, endTransaction would roll back
                // every row.
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
           updaloadCrachInfo(e);
           return 0;
        } finally {
            // endTransaction commits when the transaction was marked successful and rolls back
            // otherwise. inTransaction covers the case where beginTransaction itself threw.
            if (needTrans && db.inTransaction()) {
                db.endTransaction();
            }
        }

        // An empty list also reaches here and returns 1 without writing anything.
        return 1;
    }


}
