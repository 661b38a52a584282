/*
 * Plain holder for a place's province, city and district names.
 */
package com.uc108.mobile.lbs;

public class PositionData {
	public String ProvinceName;
	public String CityName;
	public String DistrictName;
}
