/*
 * Mutable holder for one probe entry: an id, a description, a dllName and an x64 flag. The
 * constructor sets all four values and each setter replaces one of them. No value is checked, so
 * any of the strings may be null.
 */
package com.velrator.cdt.ddsc.dpm;

public class VendorProbe {
	private String id;
	private String description;
	private String dllName;
	private boolean x64;
	
	public VendorProbe(String _id, String _description, String _dllName, boolean _x64) {
		this.id = _id;
		this.description = _description;
		this.dllName = _dllName;
		this.x64 = _x64;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDllName() {
		return dllName;
	}

	public void setDllName(String dllName) {
		this.dllName = dllName;
	}

	public boolean isX64() {
		return x64;
	}

	public void setX64(boolean x64) {
		this.x64 = x64;
	}
}
