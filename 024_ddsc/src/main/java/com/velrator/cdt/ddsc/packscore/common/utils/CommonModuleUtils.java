package com.velrator.cdt.ddsc.packscore.common.utils;

import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;

/**
 * Static helpers for the names of a module's description files, which are keyed by the module's
 * unique (versioned) component key.
 */
public class CommonModuleUtils {

	/** The name of a project's configuration file, which a configuration fragment is a part of. */
	private static final String PROJECT_CONFIGURATION_XML_FILENAME = "configuration.xml"; //$NON-NLS-1$

	private CommonModuleUtils() {
	}

	/**
	 * @return the name of the module's defaults (module description) file: its unique component
	 *         key with ".xml"
	 */
	public static String getModuleDefaultsXMLFilename(IModuleDetails module) {
		return module.getUniqueComponentKey() + ".xml"; //$NON-NLS-1$
	}

	/**
	 * @return the name of the module's configuration fragment file: its unique component key, the
	 *         key element separator and the project configuration file name
	 */
	public static String getConfigurationFragmentXMLFilename(IModuleDetails module) {
		return module.getUniqueComponentKey() + ModuleDetails.getKeyElementSeparator() + PROJECT_CONFIGURATION_XML_FILENAME;
	}
}
