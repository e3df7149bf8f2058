package com.velrator.cdt.ddsc.r365.sdm.support;

import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmConfig;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmModule;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmPeripheral;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmProperty;
import com.velrator.cdt.ddsc.r365.sdm.api.IDdscSdmThread;
import com.velrator.tools.sc.common.sdm.core.model.SystemSdmDeviceModel;
import com.velrator.tools.sc.common.sdm.core.model.SystemSdmSoftwareModel;
import com.velrator.tools.sc.common.sdm.core.model.SystemSdmSystemModelVersion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides utility code for finding modules/peripherals with a specific ID,
 * and finding channels.
 *
 */
public class SdmConfigurationUtils {

	/**
	 * The name of the property for SDM device peripheral mode (ie Module Property).
	 */
	public static final String PERIPHERAL_MODE_PARAMETER = "fspConfigId";

	public static final String DISABLED_SUFFIX = ".disabled";

	public static final String MODE_SUFFIX = ".mode";

	public static final String NONE_SUFFIX = ".none";

	public static final String PAIRING_SUFFIX = ".pairing";

	public static final String GPIO_NAME = "GPIO";

	public static final String ALL_MATCH = "*";

	/**
	 * This splits an id into a name ending in a non-digit and a trailing number, e.g. "SCI12"
	 * gives group 2 "12". An id without trailing digits does not match.
	 */
	private static final Pattern PERIPHERAL_PATTERN = Pattern.compile("(\\w*[^\\d])(\\d+)");

	private SdmConfigurationUtils() {
		// privatize constructor
	}

	/**
	 * Given the string representing a channel number, searches for a module property which ends in
	 * '.channel' or '.unit', and compares to the given channelNo.  If knowing whether a module has a specific
	 * channel, provide the channel no, otherwise use null to just find the first module hit
	 *
	 * @param module    the module to look for the channel in
	 * @param channelNo string number for the channel, or null
	 * @return true if the module has this channel, otherwise false
	 */
	public static boolean moduleHasChannel(IDdscSdmModule module, String channelNo) {
		// A null channel matches any module.
		if (channelNo == null)
			return true;

		IDdscSdmProperty prop = getChannelProperty(module);
		if (prop != null) {
			// A module with no channel or unit property counts as having every channel, and only a
			// differing value rejects it.
			if (!prop.getValue().equals(channelNo))
				return false;
		}
		return true;
	}

	public static IDdscSdmProperty getChannelProperty(IDdscSdmModule module) {
		for (String key : module.getPropertyKeys()) {
			// The first key with either suffix wins, in the order the module returns its keys.
			if (key.endsWith(".unit") || key.endsWith(".channel")) {
				return module.getProperty(key);
			}
		}
		return null;
	}

	@SuppressWarnings("nls")
	public static String getPeripheralChannel(String peripheralId) {
		Matcher matcher = PERIPHERAL_PATTERN.matcher(peripheralId);
		if (matcher.matches()) {
			return matcher.group(2);
		} else {
			return null;
		}
	}

	/**
	 * Parses the supplied configuration to find the module with factory id and channel
	 * passed.  If channel is null, find the first module with that factory id
	 *
	 * @param config
	 * @param factoryId name of the module
	 * @param channelNo name of the channel, or null to find the first module with the factoryId
	 * @return the module, or null if not found
	 */
	public static IDdscSdmModule findModule(IDdscSdmConfig config, String factoryId, String channelNo,
			Set<String> unavailableModuleIds) {

		for (IDdscSdmThread t : config.getThreads()) {
			for (IDdscSdmModule m : t.getModules()) {
				// The first match in thread order, then module order, is returned.
				IDdscSdmModule module = findModule(m, factoryId, channelNo, unavailableModuleIds);
				if (module != null)  {
					return module;
				}
			}
		}

		return null;
	}

	/**
	 * Parses the supplied configuration to find the peripheral with peripheralId passed.
	 *
	 * @param swpConfiguration
	 * @param peripheralId name of the peripheral
	 * @return the module, or null if not found
	 */
	public static IDdscSdmModule findModuleWithPeripheralId(IDdscSdmConfig swpConfiguration, String peripheralId) {

		for (IDdscSdmThread t : swpConfiguration.getThreads()) {
			for (IDdscSdmModule m : t.getModules()) {
				IDdscSdmModule module = findModuleWithPeripheralId(m, peripheralId);
				if (module != null)  {
					return module;
				}
			}
		}

		return null;
	}

	/**
	 * Private implementation of find module which checks the id/channel of passed module, but if not found,
	 * recursively checks child modules.
	 *
	 * @param parent module parent, and also the module to check the id/channel of
	 * @param factoryId module in parent to find
	 * @param channelNo channel of module to find, or null to find the first module with the factoryId
	 * @param unavailableModuleIds module ids which cannot be allocated
	 * @return the module, or null if not found
	 */
	private static IDdscSdmModule findModule(IDdscSdmModule parent, String factoryId, String channelNo,
			Set<String> unavailableModuleIds) {
		// A module is returned only if its factory id and channel match and its id is not
		// excluded. Otherwise the search continues depth first into its children.
		if (parent.getFactoryId().equals(factoryId) && moduleHasChannel(parent, channelNo)
				&& !unavailableModuleIds.contains(parent.getId())) {
			return parent;
		}

		for (IDdscSdmModule childModule : parent.getChildren()) {
			IDdscSdmModule child = findModule(childModule, factoryId, channelNo, unavailableModuleIds);
			if (child != null) {
				return child;
			}
		}

		return null;
	}

	public static SystemSdmSoftwareModel getProjectSoftwareModel(SystemSdmSystemModelVersion systemModel, String projectName) {
		// A null list is replaced with an empty one, so this lookup mutates the model.
		if (systemModel.getSoftwareModels() == null) {
			systemModel.setSoftwareModels(new ArrayList<>());
		}
		for (SystemSdmSoftwareModel softwareModel : systemModel.getSoftwareModels()) {
			if (Objects.equals(projectName, softwareModel.getImplementedBy())) {
				return softwareModel;
			}
		}
		return null;
	}

	public static SystemSdmDeviceModel getProjectDeviceModel(SystemSdmSystemModelVersion systemModel, String projectName) {
		SystemSdmSoftwareModel softwareModel = getProjectSoftwareModel(systemModel, projectName);
		// When no software model matches, the id stays null, and nothing compares equal to it
		// through equals unless a device model's id is null, which would throw.
		String deviceModelId = softwareModel == null ? null :
				softwareModel.getDeviceModelId();
		if (systemModel.getDeviceModels() == null) {
			// The device model list is also initialised as a side effect.
			systemModel.setDeviceModels(new ArrayList<>());
		}
		return systemModel.getDeviceModels().stream()
				.filter(m -> m.getId().equals(deviceModelId))
				.findFirst()
				.orElse(null);
	}

	/**
	 * Private implementation of find module which checks the peripheralIds of a module and its children.  Recurses down the module tree of the parent passed.
	 *
	 * @param parent       module parent, and also the module to check the peripheral ids of
	 * @param peripheralId peripheral id of the peripheral to find
	 * @return the module, or null if not found
	 */
	private static IDdscSdmModule findModuleWithPeripheralId(IDdscSdmModule parent, String peripheralId) {
		for (IDdscSdmPeripheral periph : parent.getPeripherals()) {
			// This matches on the peripheral's component, checking the parent before its children
			// depth first.
			if (periph.getComponent().equals(peripheralId)) {
				return parent;
			}
		}
		for (IDdscSdmModule childModule : parent.getChildren()) {
			IDdscSdmModule child = findModuleWithPeripheralId(childModule, peripheralId);
			if (child != null) {
				return child;
			}
		}

		return null;
	}

}
