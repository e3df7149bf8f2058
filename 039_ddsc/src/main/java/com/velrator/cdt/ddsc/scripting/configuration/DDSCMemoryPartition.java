/*
 * Exposes a memory partition to scripts as plain strings and numbers, forwarding each getter and
 * setter to the wrapped partition.
 */
package com.velrator.cdt.ddsc.scripting.configuration;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.internal.configurator.model.partition.MemoryPartition;

import java.util.Arrays;

public class DDSCMemoryPartition {
	private MemoryPartition fPartition;

	public DDSCMemoryPartition(MemoryPartition partition) {
		fPartition = partition;
	}

	public String getParent() { return fPartition.getParent(); }

	public String getName() { return fPartition.getName(); }
	public void setName(String name) { fPartition.setName(name); }

	public long getOffset() { return fPartition.getOffset(); }
	public void setOffset(long offset) { fPartition.setOffset(offset); }

	public long getSize() { return fPartition.getSize(); }
	public void setSize(long size) { fPartition.setSize(size); }

	public String getCore() { return fPartition.getCore(); }
	public void setCore(String core) { fPartition.setCore(core); }

	/**
	 * Returns the security enum's string value, which setSecurity maps back to a constant.
	 */
	public String getSecurity() { return fPartition.getSecurity().getValue(); }
	/**
	 * Picks the first Security constant whose value equals the given string exactly. An
	 * unrecognised string falls back to UNDEFINED instead of raising an error.
	 */
	public void setSecurity(String security) {
		fPartition.setSecurity(
			Arrays.stream(ICmsisZoneAssignments.Security.values())
				.filter(candidate -> candidate.getValue().equals(security))
				.findFirst()
				.orElse(ICmsisZoneAssignments.Security.UNDEFINED)
		);
	}

	public boolean isUserDefined() { return fPartition.isUserDefined(); }
}
