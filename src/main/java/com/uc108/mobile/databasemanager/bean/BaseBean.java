/*
 * Two-way mapping between a bean's fields and one ContentValues row.
 */
package com.uc108.mobile.databasemanager.bean;

import android.content.ContentValues;

public abstract class BaseBean {

    public abstract ContentValues getContentValues();

    public abstract void parseContentValues(ContentValues contentValues);
}
