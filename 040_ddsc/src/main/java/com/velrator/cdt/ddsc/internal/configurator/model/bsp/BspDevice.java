/*
 * Describes one resolved device: its id, core, device name, thread, interrupt count, constraints
 * and toolchain ids, and the contributions it pulls in, both as ids and as resolved
 * BspContribution objects. The contribution ids and the resolved contributions are kept in
 * separate lists, filled by separate add calls.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.bsp;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockCircuit;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpConstraint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class BspDevice {
	private String						fId;
	private String						fCore;
	private String						fDeviceName;
	private String						fThread;
	private int							fIrqCount;
	private List<String>				fBspContributionIds;
	private List<BspContribution>		fBspContributions;
	private ClockCircuit				fClockCircuit;
	private List<SwpConstraint>			fConstraints;

	private List<String> fToolchainIds;


	public BspDevice(@JsonProperty("id") String id)
	{
		fId                   = id;
		fBspContributionIds   = new ArrayList<String>();
		fBspContributions     = new ArrayList<BspContribution>();
		fClockCircuit         = null;
		fCore                 = null;
		// The device name defaults to the id until setDevice replaces it.
		fDeviceName           = id;
		fThread               = null;
		fIrqCount             = 0;
		fConstraints          = new ArrayList<>();
		fToolchainIds         = new ArrayList<>();
	}

	public String getId() {
		return fId;
	}

	public Optional<String> getCore() {
		return Optional.ofNullable(fCore);
	}

	public String getDeviceName() {
		return fDeviceName;
	}

	public String getThread() {
		return fThread;
	}

	public int getIrqCount() {
		return fIrqCount;
	}

	public void addContributionId(String id) {
		fBspContributionIds.add(id);
	}

	/**
	 * Returns the live list, unlike getConstraints and getToolchainIds, which return read-only
	 * views; changes a caller makes reach this device.
	 */
	public List<String> getContributionIds() {
		return fBspContributionIds;
	}

	public void addContribution(BspContribution contribution) {
		fBspContributions.add(contribution);
	}

	/**
	 * Also returns the live list; BspBoard.getContributions hands out this same list.
	 */
	public List<BspContribution> getContributions() {
		return fBspContributions;
	}

	/**
	 * A circuit set here wins. Otherwise it takes the first contribution, in list order, with
	 * non-null clocks; otherwise it returns null, so callers must handle a missing circuit.
	 */
	public ClockCircuit getClocks() {
		if (fClockCircuit != null) {
			return fClockCircuit;
		}

		for (BspContribution contrib: fBspContributions) {
			if (contrib.getClocks() != null) {
				return contrib.getClocks();
			}
		}
		return null;
	}

	public void setClocks(ClockCircuit clocks) {
		fClockCircuit = clocks;
	}

	public void setCore(String core) {
		fCore = core;
	}

	public void setDevice(String device) {
		fDeviceName = device;
	}

	public void setThread(String thread) {
		fThread = thread;
	}

	public void setIrqCount(int irqMax) {
		fIrqCount = irqMax;
	}

	public void addToolchainId(String toolchainId) {
		fToolchainIds.add(toolchainId);
	}

	public void addConstraint(SwpConstraint constraint) {
		fConstraints.add(constraint);
	}

	public List<SwpConstraint> getConstraints() {
		return Collections.unmodifiableList(fConstraints);
	}

	public List<String> getToolchainIds() {
		return Collections.unmodifiableList(fToolchainIds);
	}
}
