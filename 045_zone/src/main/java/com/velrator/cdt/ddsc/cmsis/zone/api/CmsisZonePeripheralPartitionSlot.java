package com.velrator.cdt.ddsc.cmsis.zone.api;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments.Security;

/**
 * A slot in the partitioning of a peripheral with a name and security state assigned. 
 */
public class CmsisZonePeripheralPartitionSlot implements ICmsisZonePeripheralPartitionSlot {
	private final String fPname;
	private final String fName;
	private final Security fSecurity;
	
	
	/**
	 * Constructor.
	 * 
	 * @param name The name of the partitioning slot.
	 * @param security The security state.
	 */
	public CmsisZonePeripheralPartitionSlot(String name, Security security) {
		// Delegates with no alternative name.
		this(null, name, security);
	}

	/**
	 * Constructor.
	 * 
	 * @param pname Alternative name of the partitioning slot.
	 * @param name The name of the partitioning slot.
	 * @param security The security state.
	 */
	public CmsisZonePeripheralPartitionSlot(String pname, String name, Security security) {
		this.fPname = pname;
		this.fName = name;
		this.fSecurity = security;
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
	public String getPname() {
		return fPname;
	}
}
