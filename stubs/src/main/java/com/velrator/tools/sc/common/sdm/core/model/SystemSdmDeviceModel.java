/* Stand-in for the maker's system design model library (com.velrator.tools.sc.common.sdm.core.model.SystemSdmDeviceModel): the device side of a project: board, part number, ports and peripheral classes. Only the members that are called. */
package com.velrator.tools.sc.common.sdm.core.model;

import java.util.ArrayList;
import java.util.List;

public class SystemSdmDeviceModel {
	private String id;
	private String boardName;
	private String mpn;
	private final List<DmPort> ports = new ArrayList<>();
	private final List<DmPeripheral> peripherals = new ArrayList<>();

	public String getId() {
		return id;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	public void setMpn(String mpn) {
		this.mpn = mpn;
	}

	/** The live list: callers add to it. */
	public List<DmPort> getPorts() {
		return ports;
	}

	/** The live list: callers add to it. */
	public List<DmPeripheral> getPeripherals() {
		return peripherals;
	}

	public void setId(String id) {
		this.id = id;
	}
}
