/*
 * Holds the device name, part number, family name, software package version and board id that the
 * pin configurator reads through IDeviceInfoProvider. Each value is set on its own through a
 * setter and stays null until set, and no value is checked or derived.
 */
package com.velrator.cdt.synergy.configurator.model.pins;

import com.velrator.tools.pinconfigurator.api.IDeviceInfoProvider;

/**
 *  This class provides information related to given Synergy Device
 */
public class DeviceInfoProvider implements IDeviceInfoProvider {

	private String deviceName;
	private String devicePartNumber;
	private String deviceFamilyName;
	private String sspVersion;
	private String boardId;
		
	public String getDeviceName() {
		return deviceName;
	}

	public String getDevicePartNumber() {
		return devicePartNumber;
	}

	public String getDeviceFamilyName() {
		return deviceFamilyName;
	}

	public String getSspVersion() {
		return sspVersion;
	}

	/**
	 * The pin configurator asks for the software package version under this name.
	 */
	@Override
	public String getFspVersion() {
		// Reads the same field as getSspVersion, so setSspVersion also sets what this returns.
		return sspVersion;
	}

	public String getBoardId() {
		return boardId;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDevicePartNumber(String devicePartNumber) {
		this.devicePartNumber = devicePartNumber;
	}

	public void setDeviceFamilyName(String deviceFamilyName) {
		this.deviceFamilyName = deviceFamilyName;
	}

	public void setSspVersion(String sspVersion) {
		this.sspVersion = sspVersion;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

}
