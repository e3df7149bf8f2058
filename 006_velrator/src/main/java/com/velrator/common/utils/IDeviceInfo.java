/*
 * Read-only view of one device's names, pin count, group, architecture and series.
 */
package com.velrator.common.utils;

public interface IDeviceInfo {
	public String getFullName();
	public String getShortName();
	public boolean hasValidPincount();
	public Integer getPincount();
	public String getGroup();
	public String getArch();
	public String getSeries();
}
