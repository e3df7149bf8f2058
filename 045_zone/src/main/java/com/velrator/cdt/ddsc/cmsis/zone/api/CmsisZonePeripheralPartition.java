package com.velrator.cdt.ddsc.cmsis.zone.api;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments.Security;

/**
 * The partitioning of a single peripheral.
 */
public class CmsisZonePeripheralPartition implements ICmsisZonePeripheralPartition {
	private final Optional<String> fGroup;
	private final String fPname;
	private final String fName;
	private final Optional<Security> fSecurity;
	/**
	 * A LinkedHashMap keeps slots in insertion order and replaces a slot that reuses a name.
	 */
	private final Map<String, ICmsisZonePeripheralPartitionSlot> fSlots;
	private boolean fCoupled;
	
	
	/**
	 * Constructor.
	 * 
	 * @param group The group the peripheral belongs to.
	 * @param name The name of the peripheral.
	 * @param security Security state.
	 */
	public CmsisZonePeripheralPartition(String group, String name, Security security) {
		// A null alternative name and not coupled.
		this(group, null, false, name, security);
	}

	/**
	 * Constructor.
	 * 
	 * @param group The group the peripheral belongs to.
	 * @param pname Alternative name for peripheral.
	 * @param coupled Is coupled.
	 * @param name The name of the peripheral.
	 * @param security Security state.
	 */
	public CmsisZonePeripheralPartition(String group, String pname, boolean coupled, String name, Security security) {
		// A null group or security becomes an empty Optional rather than being stored as null.
		this.fGroup = Optional.ofNullable(group);
		this.fPname = pname;
		this.fName = name;
		this.fSecurity = Optional.ofNullable(security);
		this.fSlots = new LinkedHashMap<>();
		this.fCoupled = coupled;
	}
	
	@Override
	public Optional<String> getGroup() {
		return this.fGroup;
	}
	
	@Override
	public String getName() {
		return this.fName;
	}

	@Override
	public String getPname() {
		return fPname;
	}

	@Override
	public Optional<Security> getSecurity() {
		return this.fSecurity;
	}
	
	@Override
	@Deprecated(since="1.19", forRemoval=true)
	public void setSlot(String name, Security security) {
		// Slots are keyed by name. Setting the same name again replaces the old slot but keeps its
		// original position.
		this.fSlots.put(name, new CmsisZonePeripheralPartitionSlot(name, security));
	}

	@Override
	public void setSlot(String pname, String name, Security security) {
		// The key is the name, not pname, so two slots with the same name but different
		// alternative names replace each other.
		this.fSlots.put(name, new CmsisZonePeripheralPartitionSlot(pname, name, security));
	}
	
	@Override
	public Optional<Security> getSecurity(String slotName) {
		// Returns empty when no slot has this name.
		return Optional.ofNullable(this.fSlots.get(slotName))
					   .flatMap(s -> Optional.of(s.getSecurity()));
	}
	
	@Override
	public Collection<ICmsisZonePeripheralPartitionSlot> getSlots() {
		// This is a live view of the internal map. It changes when slots are set later.
		return this.fSlots.values();
	}

	@Override
	public boolean isCoupled() {
		return fCoupled;
	}
}
