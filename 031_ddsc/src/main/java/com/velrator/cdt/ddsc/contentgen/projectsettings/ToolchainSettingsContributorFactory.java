/*
 * Lazily created singleton that maps device family IDs to toolchain settings contributors declared
 * through the Eclipse extension registry. It reads the same extension point and element name as
 * IdeSettingsContributorFactory but its own toolchainSettingsContributor attribute, so one element
 * can register both kinds of contributor for a family. The constructor builds the map once, and
 * lookups by family ID fall back to a new DefaultToolchainSettingsContributor.
 */
package com.velrator.cdt.ddsc.contentgen.projectsettings;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ToolchainSettingsContributorFactory {

	private static final Logger logger = LoggerFactory.getLogger(ToolchainSettingsContributorFactory.class);

	private static final String EXT_ATTR_TOOLCHAIN_SETTINGS_CONTRIBUTOR = "toolchainSettingsContributor"; //$NON-NLS-1$

	private static final String EXTENSION_POINT_ID = "com.velrator.cdt.ddsc.contentgen.projectSettingsContributorsClient"; //$NON-NLS-1$

	private static final String EXTENSION_ELEMENT = "projectSettingsContributors"; //$NON-NLS-1$

	private static final String EXT_ATTR_FAMILY_ID = "familyId"; //$NON-NLS-1$

	private static ToolchainSettingsContributorFactory instance = null;

	private Map<String, IToolchainSettingsContributor> toolchainSettingsContributors = new HashMap<>();

	private ToolchainSettingsContributorFactory() {
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IConfigurationElement[] decls = reg.getConfigurationElementsFor(ToolchainSettingsContributorFactory.EXTENSION_POINT_ID);
		for (IConfigurationElement element : decls) {
			// Null elements, elements with another name, and elements missing familyId or the
			// toolchainSettingsContributor attribute are ignored.
			if (element != null && element.getName().equals(ToolchainSettingsContributorFactory.EXTENSION_ELEMENT)) {
				String familyId = element.getAttribute(ToolchainSettingsContributorFactory.EXT_ATTR_FAMILY_ID);
				String contributor = element.getAttribute(ToolchainSettingsContributorFactory.EXT_ATTR_TOOLCHAIN_SETTINGS_CONTRIBUTOR);
				if (familyId != null && contributor != null) {
					try {
						// The attribute names the class to instantiate. A later element with the
						// same familyId overwrites the earlier contributor, and a CoreException is
						// logged so the family falls back to the default.
						IToolchainSettingsContributor toolchainSettingsContributor = (IToolchainSettingsContributor)
								element.createExecutableExtension(ToolchainSettingsContributorFactory.EXT_ATTR_TOOLCHAIN_SETTINGS_CONTRIBUTOR);
						this.toolchainSettingsContributors.put(familyId, toolchainSettingsContributor);
					} catch (CoreException exception) {
						ToolchainSettingsContributorFactory.logger.error("Error validating module files", exception); //$NON-NLS-1$
					}
				}
			}
		}
	}

	/**
	 * Synchronized so the registry scan in the constructor runs once even when several threads ask
	 * for the first instance together.
	 */
	public static synchronized ToolchainSettingsContributorFactory getInstance() {
		if (ToolchainSettingsContributorFactory.instance == null) {
			ToolchainSettingsContributorFactory.instance = new ToolchainSettingsContributorFactory();
		}
		return ToolchainSettingsContributorFactory.instance;
	}

	/**
	 * Families without a registered contributor get a new DefaultToolchainSettingsContributor on
	 * each call; the family ID is read twice, once for the check and once for the get.
	 */
	public IToolchainSettingsContributor getToolchainSettingsContributor(IDeviceFamilyContext deviceFamilyContext) {
		if (this.toolchainSettingsContributors.containsKey(deviceFamilyContext.getFamilyId())) {
			return this.toolchainSettingsContributors.get(deviceFamilyContext.getFamilyId());
		}
		return new DefaultToolchainSettingsContributor();
	}
}
