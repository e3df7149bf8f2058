package com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport;

/**
 * Interface for device info: names, pin count, group, architecture and series
 * of a device.
 */
public interface IDdscDeviceInfo {
	public String getFullName();

	public String getShortName();

	/**
	 * True only for a positive pin count.
	 */
	public boolean hasValidPincount();

	/**
	 * May be 0 for "no pin count" or -1 for "unparseable".
	 */
	public Integer getPincount();

	public String getGroup();

	public String getArch();

	public String getSeries();
}
