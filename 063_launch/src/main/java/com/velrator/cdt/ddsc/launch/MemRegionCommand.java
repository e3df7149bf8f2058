package com.velrator.cdt.ddsc.launch;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments.Security;
import com.velrator.cdt.ddsc.internal.trustzone.api.FreeMarkerLinkerRegions.RegionData;

/**
 * This class is used to wrap the memory-region's base, size, parent and
 * exemption(aka Security attribute) along with the other information related to
 * the memory-region
 * <p>
 * MemRegionCommand
 * </p>
 * 
 */
public class MemRegionCommand {

	/**
	 * The base and size come from the region data, while the parent is held separately as the
	 * resource name.
	 */
	private final RegionData regionData;
	private final String parent;
	private final Security security;

	/**
	 * 
	 * @param regionData
	 *            base and size of the memory region
	 * @param parent
	 *            name of the parent memory resource
	 * @param security
	 *            security attribute, or null for an exempted region
	 */
	public MemRegionCommand(RegionData regionData, String parent, Security security) {
		this.regionData = regionData;
		this.parent = parent;
		this.security = security;
	}

	/**
	 * 
	 * @return memory region's base
	 */
	public String getBase() {
		return regionData.getBase();
	}

	/**
	 * 
	 * @return memory region's size
	 */
	public String getSize() {
		return regionData.getSize();
	}

	/**
	 * 
	 * @return memory's region parent value
	 */
	public String getParent() {
		return parent;
	}

	/**
	 * 
	 * @return security attribute of the memory region command
	 */
	public Security getSecurity() {
		return security;
	}

	/**
	 * A memory region without a security attribute is exempted.
	 * 
	 * @return true if the memory region has no security attribute
	 */
	public boolean isExemptedRegion() {
		// A null security is the exemption marker. getSecurity() can therefore return null, so
		// callers must check this before calling getValue().
		if (security == null)
			return true;

		return false;
	}

}
