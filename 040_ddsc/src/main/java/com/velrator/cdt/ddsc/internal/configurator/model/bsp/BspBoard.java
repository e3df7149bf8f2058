/*
 * Holds one board of a board support configuration: its display text, default device id, CPU,
 * debugger, module config and clock circuit, plus the resolved BspDevice whose contributions it
 * exposes. Jackson builds it through the annotated constructor. The device, module config and
 * clocks are attached afterwards by setters, and until setDevice is called the board reports no
 * contributions. getClocks and resetAllProperties both use the parent container when it is a
 * BspConfiguration: the first binds a new clock circuit to it and the second reloads the selected
 * board's configuration fragment through it.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.bsp;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockCircuit;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpInterfaceProvider;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.w3c.dom.Document;

public class BspBoard extends AbstractSwpInterfaceProvider {
	private String fDisplay;

	private String fCpu;
	private String fDefaultDeviceId;
	private String fModuleConfigId;
	private String fVersion;

	private String fDescription;

	private String fDefaultDebugger;

	private SwpModuleConfig fModuleConfig;

	private ClockCircuit fClockCircuit;

	//Resolved CPU and default device.
	private BspDevice fDevice;

	/**
	 * Capability ids are kept in a HashSet, so adding the same id twice keeps one entry and
	 * insertion order is not kept.
	 */
	private Set<String> capabilities;

	/**
	 * Key-Value-Pairs added via addDebugAttribute().
	 */
	private Map<String, String> debugAttributeMap;

	public BspBoard(
			@JsonProperty("id") 			String id,
			@JsonProperty("display") 		String display,
			@JsonProperty("defaultDeviceId")String defaultDeviceId,
			@JsonProperty("version") 		String version,
			@JsonProperty("parent")		BspConfiguration parent)
	{
		super(id, parent);

		fDisplay = display;

		fDefaultDeviceId =  defaultDeviceId;

		fVersion = version;
		fModuleConfigId = new String();
		fDefaultDebugger = null;

		// The CPU, resolved device and default debugger start as null; getContributions and
		// getClocks check fDevice before using it.
		fCpu     = null;
		fDevice  = null;
		this.capabilities = new HashSet<>();
		// A TreeMap keeps debug attributes sorted by key, so getDebugAttributeMap yields them in
		// key order whatever order addDebugAttribute was called in.
		this.debugAttributeMap = new TreeMap<>();
	}

	public void setDisplay(String display) {
		fDisplay = display;
	}

	@Override
	public String getDisplay() {
		return fDisplay;
	}

	public void setDefaultDeviceId(String deviceId) {
		fDefaultDeviceId = deviceId;
	}

	public String getDefaultDeviceId() {
		return fDefaultDeviceId;
	}

	public void setCpu(String cpu) {
		fCpu = cpu;
	}

	public String getCpu() {
		return fCpu;
	}

	public String getVersion() {
		return fVersion;
	}

	public void setDefaultDebugger(String defaultDebugger) {
		fDefaultDebugger = defaultDebugger;
	}

	public String getDefaultDebugger() {
		return fDefaultDebugger;
	}

	public void setModuleConfigId(String configId) {
		fModuleConfigId = configId;
	}

	public String getModuleConfigId() {
		return fModuleConfigId;
	}

	public void setModuleConfig(SwpModuleConfig config) {
		fModuleConfig = config;
	}

	public SwpModuleConfig getModuleConfig() {
		return fModuleConfig;
	}

	/**
	 * Once a device is set this returns the device's own contribution list, not a copy. Before
	 * that it returns a new empty list, so callers can iterate without a null check.
	 */
	public List<BspContribution> getContributions() {
		if (fDevice == null) {
			// Not yet initialized.
			return new ArrayList<>();
		}

		return fDevice.getContributions();
	}

	/**
	 * Looks in three places in order: a circuit set on this board, then the first of the device's
	 * contributions, in list order, whose clocks are non-null, then a fresh empty ClockCircuit. It
	 * never returns null, but the fresh circuit is not stored, so each call that reaches that last
	 * case yields a new object.
	 */
	public ClockCircuit getClocks() {
		if (fClockCircuit != null) {
			return fClockCircuit;
		}

		if (fDevice != null) {
			for (BspContribution contrib: fDevice.getContributions()) {
				if (contrib.getClocks() != null) {
					return contrib.getClocks();
				}
			}
		}

		ClockCircuit circuit =  new ClockCircuit();

		// Only a BspConfiguration parent is bound to the new circuit; any other parent leaves the
		// circuit unbound.
		AbstractSwpContainer parent = getParent();
		if (parent instanceof BspConfiguration) {
			BspConfiguration config = (BspConfiguration) parent;
			circuit.setBspConfig(config);
		}

		return circuit;
	}

	public void setClocks(ClockCircuit clocks) {
		fClockCircuit = clocks;
	}

	public void setDevice(BspDevice device) {
		fDevice = device;
	}

	public BspDevice getDevice() {
		return fDevice;
	}

	public void setDescription(String description) {
		fDescription = description;
	}

	public String getDescription() {
		return fDescription;
	}

	@Override
	public void resetAllProperties() {
		SwpModuleConfig swpModuleConfig;
		swpModuleConfig = getModuleConfig();
		for (String key: swpModuleConfig.getPropertyKeys()) {
			SwpProperty property = swpModuleConfig.getProperty(key);
			if (property.isInherited() == false) {
				property.resetToDefaultValue();
				this.notifyPropertyChange(property);
			}
		}
		for (BspContribution contrib: this.getContributions()) {
			swpModuleConfig = contrib.getModuleConfig();
			for (String key: swpModuleConfig.getPropertyKeys()) {
				SwpProperty property = swpModuleConfig.getProperty(key);
				if (property.isInherited() == false) {
					property.resetToDefaultValue();
					this.notifyPropertyChange(property);
				}
			}
		}

		// Reload the selected board's configuration fragment.
		AbstractSwpContainer parent = this.getParent();
		if (parent instanceof BspConfiguration) {
			BspConfiguration bspConfiguration = (BspConfiguration) parent;
			AvailableDDSCComponent selectedBoardComp = bspConfiguration.getSelectedBoardComponent();
			if (selectedBoardComp != null) {
				Document boardConfig = selectedBoardComp.getConfigurationFragment();
				if (boardConfig != null) {
					bspConfiguration.load(boardConfig);
				}
			}
		}
	}

	public void addCapability(String capabilityId) {
		this.capabilities.add(capabilityId);
	}

	/**
	 * A read-only view, not a snapshot, so later addCapability calls show through it.
	 */
	public Set<String> getCapabilities() {
		return Collections.unmodifiableSet(this.capabilities);
	}

	/**
	 * Adding an existing id replaces its value.
	 */
	public void addDebugAttribute(String id, String value) {
		this.debugAttributeMap.put(id, value);
	}

	public Map<String, String> getDebugAttributeMap() {
		return Collections.unmodifiableMap(this.debugAttributeMap);
	}

}
