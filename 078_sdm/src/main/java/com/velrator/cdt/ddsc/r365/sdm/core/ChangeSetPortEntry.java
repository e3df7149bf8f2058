/*
 * Enables or disables the GPIO mode settings of one port component in the project's first pin
 * configuration. Every config whose id ends in ".gpio_mode" is set to "<id>.disabled" for REMOVE.
 * For any other change type it is set to "<id>.gpio_mode_in". A value is written only when it is
 * one of that config's options.
 */
package com.velrator.cdt.ddsc.r365.sdm.core;

import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmConfig;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmGenericPinComponent;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmGenericPinConfig;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmGenericPinConfiguration;
import com.velrator.cdt.ddsc.r365.sdm.api.pincfg.IDdscSdmPinScriptingProvider;
import com.velrator.tools.sc.common.sdm.core.api.ISdmChangeSetEntry;

import java.util.Arrays;
import java.util.Collections;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Status;

public class ChangeSetPortEntry extends AbstractChangeSetEntry {

	/**
	 * Marks which configs of the port component are GPIO mode settings.
	 */
	private static final String GPIO_MODE_SUFFIX = ".gpio_mode";
	/**
	 * Appended to a mode config id to form the enabled value. For example, "p100.gpio_mode"
	 * becomes "p100.gpio_mode.gpio_mode_in".
	 */
	private static final String DEFAULT_GPIO_MODE_SUFFIX = ".gpio_mode_in";

	private IDdscSdmConfig fConfig;
	private String fDisplay;
	private String fPortId;

	public ChangeSetPortEntry(ChangeSetType changeSetType, IDdscSdmConfig config, String display, String portId) {
		// A port entry is always created selected and has no thread contexts to choose from.
		super(true, changeSetType, Collections.emptyList(), null);
		this.fConfig = config;
		this.fDisplay = display;
		this.fPortId = portId;
	}

	@Override
	public String getDisplay() {
		return fDisplay + ", DeviceModel";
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
		applyDeviceModels();
	}

	private void applyDeviceModels() throws CoreException {
		IDdscSdmPinScriptingProvider provider = fConfig.getPinScriptingProvider();
		IDdscSdmGenericPinConfiguration[] pincfgs = provider.getPinConfigurations();
		if (pincfgs.length == 0) {
			throw new CoreException(Status.error("Project has no pin configuration: " + fConfig.getKey()));
		}

		// The component comes from the first pin configuration only, keyed by the port id.
		IDdscSdmGenericPinComponent component = pincfgs[0].getComponent(fPortId);

		if (ISdmChangeSetEntry.ChangeSetType.REMOVE.equals(getChangeSetType())) {
			for (IDdscSdmGenericPinConfig gpc : component.getConfigs()) {
				if (gpc.getId().endsWith(GPIO_MODE_SUFFIX)) {
					String disabledValue = gpc.getId() + ".disabled";
					boolean validValue = Arrays.stream(gpc.getOptions()).anyMatch(v -> v.equals(disabledValue));
					// An option that does not exist is skipped with no log entry, unlike the
					// peripheral entry, which warns.
					if (validValue) {
						gpc.setValue(disabledValue);
						ILog.get().info("SDM port config value applied: " + gpc.getId());
					}
				}
			}
		} else {
			for (IDdscSdmGenericPinConfig gpc : component.getConfigs()) {
				if (gpc.getId().endsWith(GPIO_MODE_SUFFIX)) {
					String enabledValue = gpc.getId() + DEFAULT_GPIO_MODE_SUFFIX;
					boolean validValue = Arrays.stream(gpc.getOptions()).anyMatch(v -> v.equals(enabledValue));
					if (validValue) {
						gpc.setValue(enabledValue);
						ILog.get().info("SDM port config value applied: " + gpc.getId());
					}
				}
			}
		}
	}

}
