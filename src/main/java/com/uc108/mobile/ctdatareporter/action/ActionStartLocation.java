/*
 * Copies the saved location from the data center into the reporter's shared position data, and
 * skips the copy when no province name is saved.
 */
package com.uc108.mobile.ctdatareporter.action;

import android.text.TextUtils;

import com.uc108.mobile.appdata.DataCenterHelper;
import com.uc108.mobile.appdata.bean.Location;
import com.uc108.mobile.ctdatareporter.CtDataReporter;
import com.uc108.mobile.lbs.PositionData;

/**
 * 没有定位设备和地图SDK：取已保存的位置
 */
public class ActionStartLocation {

	public static void startLocation() {
		Location location = DataCenterHelper.getInstance().getLocation();
		// isEmpty covers both null and "", so such a location leaves the reporter's current data
		// untouched; city and district are copied as they are, even when empty.
		if (TextUtils.isEmpty(location.getProvinceName())) {
			return;
		}
		PositionData data = new PositionData();
		data.ProvinceName = location.getProvinceName();
		data.CityName = location.getCityName();
		data.DistrictName = location.getDistrictName();
		CtDataReporter.getInstance().data = data;
	}
}
