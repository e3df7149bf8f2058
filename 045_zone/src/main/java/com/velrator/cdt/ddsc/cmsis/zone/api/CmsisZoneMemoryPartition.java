package com.velrator.cdt.ddsc.cmsis.zone.api;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments.Security;

/**
 * A memory partition with assignment to a specific memory range.
 */
public class CmsisZoneMemoryPartition implements ICmsisZoneMemoryPartition {
	/**
	 * All fields are final, so a partition is fixed after construction.
	 */
	private final String fParent;
	private final String fPname;
	private final String fName;
	/**
	 * The offset is relative to the start of the parent memory resource named by fParent, not an
	 * absolute address.
	 */
	private final long fOffset;
	private final long fSize;
	private final Security fSecurity;
	private final boolean fUserDefined;

	
	/**
	 * Constructor.
	 * 
	 * @param parent The memory resource's name.
	 * @param name The partition's name.
	 * @param offset The start of the partition (offset in the memory resource).
	 * @param size The size of the partition.
	 * @param security Security state.
	 *
	 * @deprecated Use the {@link #CmsisZoneMemoryPartition(String, String, String, long, long, Security)} constructor. Replaced with version 1.12.
	 */
	@Deprecated(since="1.12", forRemoval=true)
	public CmsisZoneMemoryPartition(String parent, String name, long offset, long size, Security security) {
		// Delegates with a null alternative name, and the partition counts as not user-defined.
		this(parent, null, name, offset, size, security);
	}

	/**
	 * Constructor.
	 * 
	 * @param parent Name of memory resource.
	 * @param pname Alternative name of memory partition.
	 * @param name Name of memory partition.
	 * @param offset Start of memory partition.
	 * @param size Length of memory partition.
	 * @param security Security state.
	 */
	public CmsisZoneMemoryPartition(String parent, String pname, String name, long offset, long size, Security security) {
		// Partitions built through this constructor are never marked as user-defined.
		this(parent, pname, name, offset, size, security, false);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param parent Name of memory resource.
	 * @param pname Alternative name of memory partition.
	 * @param name Name of memory partition.
	 * @param offset Start of memory partition.
	 * @param size Length of memory partition.
	 * @param security Security state.
	 * @param userDefined Is the partition defined by the user.
	 */
	public CmsisZoneMemoryPartition(String parent, String pname, String name, long offset, long size, Security security, boolean userDefined) {
		// Nothing is validated: a negative offset or size, or a null security, is stored as given.
		this.fParent = parent;
		this.fPname = pname;
		this.fName = name;
		this.fOffset = offset;
		this.fSize = size;
		this.fSecurity = security;
		this.fUserDefined = userDefined;
	}

	@Override
	public String getParent() {
		return fParent;
	}

	@Override
	public String getPname() {
		return fPname;
	}
	
	@Override
	public String getName() {
		return fName;
	}

	@Override
	public long getOffset() {
		return fOffset;
	}

	@Override
	public long getSize() {
		return fSize;
	}

	@Override
	public Security getSecurity() {
		return fSecurity;
	}

	@Override
	public boolean isUserDefined() {
		return fUserDefined;
	}
}
