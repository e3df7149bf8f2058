/*
 * Checks a stack-usage value as at most eight hex digits and remembers the last good one per
 * configuration so a bad entry can be rolled back. On open or load, handleValue records the stored
 * value if isHexValue accepts it; on apply, a good value is recorded and set on the toolchain,
 * while a bad one is replaced with the recorded value or an empty string. The map lives in this
 * handler instance, so rollback only finds values seen earlier by the same instance.
 */
package com.velrator.cdt.managedbuild.gcc.rz.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

public class WarnStackUsageValueHandler extends AbstractHandler implements IManagedOptionValueHandler {
	/**
	 * Holds the last loaded or accepted valid value per project configuration; an invalid value in
	 * a configuration without one is replaced with an empty string.
	 */
	private final Map<String, String> previousValues = new HashMap<>();

	/**
	 * String.valueOf turns a null owner into "null"; the owner part separates configurations that
	 * share an id in different projects.
	 */
	private static String configKey(IConfiguration config) {
		return String.valueOf(config.getOwner()) + "/" + config.getId(); //$NON-NLS-1$
	}

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, int event) {
		IConfiguration currentConfig = getConfiguration(configuration);
		// Loading or opening remembers the stored value if it is valid hex.
		if (event == IManagedOptionValueHandler.EVENT_OPEN || event == IManagedOptionValueHandler.EVENT_LOAD) {
			try {
				String storedValue = option.getStringValue();
				if (storedValue != null && isHexValue(storedValue.trim())) {
					previousValues.put(configKey(currentConfig), storedValue.trim());
				}
			} catch (Exception e) {
				RGccMBPluginUtils.logException("Error", e); //$NON-NLS-1$
			}
		}
		// Example: "1A2B" was loaded, then "XYZ" is applied; it fails the check, so "1A2B" is
		// written back, or "" if nothing was recorded.
		if (event == IManagedOptionValueHandler.EVENT_APPLY) {
			try {
				IToolChain toolChain = currentConfig.getToolChain();
				String stkSizeValue = option.getStringValue().trim();
				Boolean isValid = isHexValue(stkSizeValue);
				if (isValid) {
					previousValues.put(configKey(currentConfig), stkSizeValue);
					currentConfig.setOption(toolChain, option, stkSizeValue);
				} else {
					ManagedBuildManager.setOption(currentConfig, toolChain, option,
							previousValues.getOrDefault(configKey(currentConfig), "")); //$NON-NLS-1$
				}
			} catch (Exception e) {
				RGccMBPluginUtils.logException("Error", e); //$NON-NLS-1$
			}
		}
		// Returns true for every event, including those it ignores.
		return true;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
		return true;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			String enumValue) {
		return true;
	}

	/**
	 * Anchored pattern with a possessive {0,8}+: "" and "FFFFFFFF" pass, "123456789" (nine digits)
	 * and "0x10" fail.
	 */
	public boolean isHexValue(String value) {
		Pattern pattern = Pattern.compile("^[0-9a-fA-F]{0,8}+$");  //$NON-NLS-1$
		Matcher m = pattern.matcher(value);
		return m.find();
	}
}
