/*
 * Applies a device-model peripheral change to a project's pin configuration and its driver
 * modules. `apply` first runs `applyDeviceModels`, which writes mode, dependency and pin values
 * into the matching component of the first pin configuration. That step collects the driver
 * modules the change needs. `apply` then adds, replaces or removes those modules in the shared
 * `IDdscSdmConfig`. A REMOVE entry disables the peripheral's mode and drops its driver. ADD and
 * CHANGE entries set values from the peripheral instance and create the driver when no module of
 * that factory matches the channel.
 */
package com.velrator.cdt.ddsc.r365.sdm.core;

import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmConfig;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmModule;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmThread;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmGenericPinComponent;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmGenericPinConfig;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmGenericPinConfiguration;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmGenericPinPin;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinScriptingProvider;
import com.velrator.cdt.ddsc.r365.sdm.support.SdmConfigurationUtils;
import com.velrator.tools.sc.common.sdm.core.api.ISdmChangeSetEntry;
import com.velrator.tools.sc.common.sdm.core.model.DmPeripheralConfiguration;
import com.velrator.tools.sc.common.sdm.core.model.DmPeripheralInstance;
import com.velrator.tools.sc.common.sdm.core.model.DmPeripheralMode;
import com.velrator.tools.sc.common.sdm.core.model.DmPeripheralParameter;
import com.velrator.tools.sc.common.sdm.core.model.DmPeripheralPinConfig;
import com.velrator.tools.sc.common.sdm.core.model.DmPeripheralPinDependencyConfig;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Status;

public class ChangeSetPeripheralEntry extends AbstractChangeSetEntry {

	/**
	 * Pairs a driver module factory id with the peripheral id it serves; used to pass work from
	 * the pin step to the module step.
	 */
	private record DriverInstance(String moduleFactoryId, String peripheralId) {
	}

	private DmPeripheralInstance fPeripheralInstance;
	private IDdscSdmConfig fConfig;
	private String fDriverId;

	public ChangeSetPeripheralEntry(ChangeSetType changeSetType, IDdscSdmConfig config,
			DmPeripheralInstance peripheralInstance, String driverId, List<IDdscSdmThread> availableContainers,
			IDdscSdmThread container) {
		super(true, changeSetType, availableContainers, container);
		this.fConfig = config;
		this.fPeripheralInstance = peripheralInstance;
		this.fDriverId = driverId;
	}

	@Override
	public String getDisplay() {
		return fPeripheralInstance.getName() + ", DeviceModel";
	}

	@Override
	public String getContextDisplay() {
		if (ISdmChangeSetEntry.ChangeSetType.REMOVE.equals(getChangeSetType())) {
			return null;
		} else {
			return super.getContextDisplay();
		}
	}

	@Override
	public void apply() throws CoreException {
		// Pin values are written before module changes, and only peripherals whose pin step asked
		// for a driver reach the loop.
		List<DriverInstance> drivers = applyDeviceModels();
		for (DriverInstance driver : drivers) {
			String driverModuleFactoryId = driver.moduleFactoryId;
			String driverPeripheralId = driver.peripheralId;
			// The channel is derived from the peripheral id and is used both to find an existing
			// module and to set the channel property on a new one.
			String peripheralChannel = SdmConfigurationUtils.getPeripheralChannel(driverPeripheralId);
			IDdscSdmModule module = SdmConfigurationUtils.findModule(fConfig, driverModuleFactoryId, peripheralChannel,
					Set.of());
			// Four cases: no module and not REMOVE creates one; a module found and REMOVE deletes
			// it. A module already present for ADD or CHANGE is left alone, and REMOVE with no
			// module does nothing.
			if (module == null && !ISdmChangeSetEntry.ChangeSetType.REMOVE.equals(getChangeSetType())) {
				IDdscSdmModule newModule = fConfig.createModule(driverModuleFactoryId);
				if (newModule != null) {
					// For CHANGE, the module currently bound to the same peripheral id is removed
					// first, so the new driver takes its place.
					if (ISdmChangeSetEntry.ChangeSetType.CHANGE.equals(getChangeSetType())) {
						IDdscSdmModule moduleToBeReplaced = SdmConfigurationUtils
								.findModuleWithPeripheralId(fConfig, driverPeripheralId);
						if (moduleToBeReplaced != null) {
							fConfig.removeModule(moduleToBeReplaced);
							ILog.get().info("SDM peripheral driver removed: " + driverModuleFactoryId);
						}
					}
					// The channel is set before the module is added to the config and placed in
					// the selected thread.
					setChannelProperty(newModule, peripheralChannel);
					addModule(fConfig, newModule);
					ILog.get().info("SDM peripheral driver applied: " + driverModuleFactoryId);
				} else {
					ILog.get().warn("SDM peripheral driver not known: " + driverModuleFactoryId);
				}
			} else if (module != null && ISdmChangeSetEntry.ChangeSetType.REMOVE.equals(getChangeSetType())) {
				fConfig.removeModule(module);
				ILog.get().info("SDM peripheral driver removed: " + driverModuleFactoryId);
			}
		}
	}

	private List<DriverInstance> applyDeviceModels() throws CoreException {
		IDdscSdmPinScriptingProvider provider = fConfig.getPinScriptingProvider();
		IDdscSdmGenericPinConfiguration[] pincfgs = provider.getPinConfigurations();
		// Only the first pin configuration is edited below; an empty array is a hard error rather
		// than a silent no-op.
		if (pincfgs.length == 0) {
			throw new CoreException(Status.error("Project has no pin configuration: " + fConfig.getKey()));
		}

		List<DriverInstance> peripheralDrivers = new LinkedList<>();
		if (ISdmChangeSetEntry.ChangeSetType.REMOVE.equals(getChangeSetType())) {
			// REMOVE path: the mode config "<id>.mode" is set to "<id>.mode.disabled" when that
			// option exists. For example, peripheral "sci0" gives "sci0.mode.disabled". The driver
			// is queued for removal only after a valid disable and when a driver id is known.
			IDdscSdmGenericPinComponent component = pincfgs[0].getComponent(fPeripheralInstance.getId());
			String modeId = fPeripheralInstance.getId() + ".mode";
			for (IDdscSdmGenericPinConfig gpc : component.getConfigs()) {
				if (gpc.getId().equals(modeId)) {
					String disabledValue = modeId + ".disabled";
					boolean validValue = Arrays.stream(gpc.getOptions()).anyMatch(v -> v.equals(disabledValue));
					if (validValue) {
						gpc.setValue(disabledValue);

						if (fDriverId != null) {
							peripheralDrivers.add(new DriverInstance(fDriverId, fPeripheralInstance.getId()));
						}

						ILog.get().info("SDM peripheral config value applied: " + disabledValue);
					} else {
						ILog.get().warn("SDM peripheral config value not known: " + disabledValue);
					}
				}
			}
		} else {
			// ADD/CHANGE path: if the instance id is not a component of the first pin
			// configuration, only a warning is logged, and no pins or drivers change.
			boolean validInstance = Arrays.stream(pincfgs[0].getComponents())
					.map(IDdscSdmGenericPinComponent::getId)
					.anyMatch(v -> v.equals(fPeripheralInstance.getId()));
			if (validInstance) {
				IDdscSdmGenericPinComponent component = pincfgs[0].getComponent(fPeripheralInstance.getId());
				for (DmPeripheralMode mode : fPeripheralInstance.getModes()) {
					for (DmPeripheralConfiguration peripheralConfig : mode.getConfigurations()) {
						// Parameters with null or empty values are dropped. With duplicate names
						// in any of these three maps, the later entry wins instead of `toMap`
						// throwing.
						Map<String, String> peripheralParameters = peripheralConfig.getParameters().stream()
								.filter(param -> param.getValue() != null && !param.getValue().isEmpty())
								.collect(Collectors.toMap(DmPeripheralParameter::getName,
										DmPeripheralParameter::getValue, (name1, name2) -> name2));
						Map<String, String> dependencyConfigs = peripheralConfig.getPinDependencyConfigs().stream()
								.collect(Collectors.toMap(DmPeripheralPinDependencyConfig::getName,
										DmPeripheralPinDependencyConfig::getValue, (name1, name2) -> name2));
						Map<String, String> pinConfigs = peripheralConfig.getPinConfigs().stream()
								.collect(Collectors.toMap(DmPeripheralPinConfig::getPinName,
										DmPeripheralPinConfig::getPinValue, (name1, name2) -> name2));
						// The config holding the mode can be named by the "fspConfigId" parameter;
						// otherwise it defaults to "<id>.mode".
						String modeId = peripheralParameters.getOrDefault("fspConfigId",
								fPeripheralInstance.getId() + ".mode");
						for (IDdscSdmGenericPinConfig gpc : component.getConfigs()) {
							// The mode config takes the peripheral configuration's own id. Every
							// other config takes its value from the dependency map, and a missing
							// key gives null, which leaves that config untouched.
							String newValue = gpc.getId().equals(modeId) ? peripheralConfig.getId()
									: dependencyConfigs.get(gpc.getId());
							// A value is written only when it differs from the current one and is
							// among the config's options; an unknown value is logged and skipped.
							if (newValue != null && !gpc.getValue().equals(newValue)) {
								boolean validValue = Arrays.stream(gpc.getOptions()).anyMatch(v -> v.equals(newValue));
								if (validValue) {
									gpc.setValue(newValue);
									ILog.get().info("SDM peripheral config value applied: " + newValue);
								} else {
									ILog.get().warn("SDM peripheral config value not known: " + newValue);
								}
							}
						}
						for (IDdscSdmGenericPinPin gpp : component.getPins()) {
							// A pin not named by the configuration falls back to "<pin>.none", so
							// every pin of the component is reset unless listed. For example, pin
							// "p100" becomes "p100.none".
							String newValue = pinConfigs.getOrDefault(gpp.getId(), gpp.getId() + ".none");
							if (newValue != null && !gpp.getValue().equals(newValue)) {
								boolean validValue = Arrays.stream(gpp.getOptions()).anyMatch(v -> v.equals(newValue));
								if (validValue) {
									gpp.setValue(newValue);
									ILog.get().info("SDM peripheral pin value applied: " + newValue);
								} else {
									ILog.get().warn("SDM peripheral pin value not known: " + newValue);
								}
							}
						}

						// A driver is requested when a driver id is given and either no module
						// serves this peripheral or the module serving it comes from another
						// factory.
						IDdscSdmModule driverModule = SdmConfigurationUtils.findModuleWithPeripheralId(fConfig, fPeripheralInstance.getId());
						boolean driverChange = fDriverId != null &&
								(driverModule == null || !driverModule.getFactoryId().equals(fDriverId));
						if (driverChange) {
							peripheralDrivers.add(new DriverInstance(fDriverId, fPeripheralInstance.getId()));
						}
					}
				}
			} else {
				ILog.get().warn("SDM peripheral not known: " + fPeripheralInstance.getId());
			}
		}

		return peripheralDrivers;
	}

	/**
	 * Does nothing when the channel is null or the module has no channel property.
	 */
	private static void setChannelProperty(IDdscSdmModule module, String channel) {
		if (channel != null) {
			Optional.ofNullable(SdmConfigurationUtils.getChannelProperty(module))
					.ifPresent(property -> property.setValue(channel));
		}
	}

}
