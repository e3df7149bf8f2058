/*
 * Validates the stack usage limit entry as hexadecimal and rolls invalid entries back. On open or
 * load, the stored value is remembered per configuration if it passes isHexValue. On apply, a
 * valid value is remembered and written to the toolchain, while an invalid one is replaced by the
 * value remembered for that configuration. The map lives on the handler instance, so rollback
 * works only for values this instance has seen.
 */
package com.velrator.cdt.managedbuild.re.handlers;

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
	 * Holds the last loaded or accepted entry per project configuration, so an invalid entry can be
	 * rolled back to it.
	 */
	private final Map<String, String> previousValues = new HashMap<>();

	/**
	 * Combines owner and id so configurations with equal ids in different projects get separate
	 * entries; String.valueOf turns a null owner into the text null.
	 */
	private static String configKey(IConfiguration config) {
		return String.valueOf(config.getOwner()) + "/" + config.getId();
	}

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, int event) {
		IConfiguration currentConfig = getConfiguration(configuration);
		// Loading or opening remembers the stored value if it is valid hex.
		if (event == IManagedOptionValueHandler.EVENT_OPEN || event == IManagedOptionValueHandler.EVENT_LOAD) {
			try {
				String storedValue = option.getStringValue();
				// Only values that pass the check are stored here or on apply, so the map never
				// holds an invalid entry.
				if (storedValue != null && isHexValue(storedValue.trim())) {
					previousValues.put(configKey(currentConfig), storedValue.trim());
				}
			} catch (Exception e) {
				RGccMBPluginUtils.logException("Error", e);
			}
		}
		if(event == IManagedOptionValueHandler.EVENT_APPLY) {
			try {
				IToolChain toolchain = currentConfig.getToolChain();
				// A null string value throws here and is caught and logged below, leaving the
				// option untouched.
				String stkSizeValue = option.getStringValue().trim();
				Boolean result = isHexValue(stkSizeValue);
				if(result) {
					previousValues.put(configKey(currentConfig), stkSizeValue);
					currentConfig.setOption(toolchain, option, stkSizeValue);
				} else {
					// An invalid entry is replaced with its configuration's last loaded or accepted
					// value, or with an empty string if there is none.
					ManagedBuildManager.setOption(currentConfig, toolchain, option, previousValues.getOrDefault(configKey(currentConfig), ""));
				}
			} catch (Exception e) {
				RGccMBPluginUtils.logException("Error", e);
			}
		}
		return true;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
		return true;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, String enumValue) {
		return true;
	}

	public boolean isHexValue(String value) {
		// Accepts zero to eight hex digits with no prefix or sign: "7fff" and "1A2B3C4D" pass,
		// while "0x10" and a nine-digit value fail; the anchors make find test the whole string.
		Pattern pattern = Pattern.compile("^[0-9a-fA-F]{0,8}+$");

		Matcher matcher = pattern.matcher(value);
		return matcher.find();
	}

}
