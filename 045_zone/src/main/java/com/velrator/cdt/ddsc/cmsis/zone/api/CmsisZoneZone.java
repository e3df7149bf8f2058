package com.velrator.cdt.ddsc.cmsis.zone.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments.Security;

/**
 * An isolation unit for a subset of memory resources and peripherals.
 */
public class CmsisZoneZone implements ICmsisZoneZone {
	private final String fName;
	private final String fCore;
	private final Security fSecurity;
	private final List<ICmsisZoneMemoryPartition> fMemoryPartitions;
	private final List<ICmsisZonePeripheralPartition> fPeripheralPartitions;

	
	/**
	 * Constructor.
	 * 
	 * @param core The core the zone belongs to.
	 * @param security The security state of the zone.
	 */
	public CmsisZoneZone(String core, Security security) {
		// A null name makes the other constructor derive the name from the core and security.
		this(core, security, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param core The core the zone belongs to.
	 * @param security The security state of the zone.
	 * @param name The name of the zone.
	 */
	public CmsisZoneZone(String core, Security security, String name) {
		// The derived name is core + "_" + the upper-cased security value. For example, core
		// "CM33" with SECURE gives "CM33_S". With UNDEFINED, the name is just the core. The
		// security must not be null when no name is given, because getValue is called on it.
		if (name == null) {
			if (!Security.UNDEFINED.equals(security)) {
				// The default locale is used for upper-casing, so the result depends on the locale
				// of the system.
				this.fName = core + "_" + security.getValue().toUpperCase(Locale.getDefault());
			} else {
				this.fName = core;
			}
		} else {
			this.fName = name;
		}
		this.fCore = core;
		this.fSecurity = security;
		this.fMemoryPartitions = new ArrayList<>();
		this.fPeripheralPartitions = new ArrayList<>();
	}

	
	@Override
	public String getCore() {
		return this.fCore;
	}

	@Override
	public String getName() {
		return this.fName;
	}

	@Override
	public Security getSecurity() {
		return this.fSecurity;
	}
	
	@Override
	public List<ICmsisZoneMemoryPartition> getMemoryPartitions() {
		// Read-only views. Partitions can only be added through the add methods below.
		return Collections.unmodifiableList(this.fMemoryPartitions);
	}
	
	@Override
	public List<ICmsisZonePeripheralPartition> getPeripheralPartitions() {
		return Collections.unmodifiableList(this.fPeripheralPartitions);
	}
	
	@Override
	public void addMemoryPartition(ICmsisZoneMemoryPartition memoryPartition) {
		// No check for duplicates or null; the same partition can be added more than once.
		this.fMemoryPartitions.add(memoryPartition);
	}

	@Override
	public void addPeripheralPartition(ICmsisZonePeripheralPartition peripheralPartition) {
		this.fPeripheralPartitions.add(peripheralPartition);
	}
}
