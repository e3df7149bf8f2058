/*
 * Lazily created singleton that maps device family IDs to IDE settings contributors registered
 * through the Eclipse extension registry. The private constructor scans the
 * projectSettingsContributorsClient extension point once and instantiates the class named in each
 * element's ideSettingsContributor attribute. Lookups then read that map by the context's family
 * ID and fall back to a new DefaultIdeSettingsContributor.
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

public class IdeSettingsContributorFactory {

	private static final Logger logger = LoggerFactory.getLogger(IdeSettingsContributorFactory.class);

	private static final String EXT_ATTR_TOOLCHAIN_SETTINGS_CONTRIBUTOR = "ideSettingsContributor"; //$NON-NLS-1$

	private static final String EXTENSION_POINT_ID = "com.velrator.cdt.ddsc.contentgen.projectSettingsContributorsClient"; //$NON-NLS-1$

	private static final String EXTENSION_ELEMENT = "projectSettingsContributors"; //$NON-NLS-1$

	private static final String EXT_ATTR_FAMILY_ID = "familyId"; //$NON-NLS-1$

	private static IdeSettingsContributorFactory instance = null;

	private Map<String, IIdeSettingsContributor> ideSettingsContributors = new HashMap<>();

	private IdeSettingsContributorFactory() {
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IConfigurationElement[] decls = reg.getConfigurationElementsFor(IdeSettingsContributorFactory.EXTENSION_POINT_ID);
		for (IConfigurationElement element : decls) {
			// Null elements, elements with another name, and elements lacking either familyId or
			// the contributor attribute are skipped without logging.
			if (element != null && element.getName().equals(IdeSettingsContributorFactory.EXTENSION_ELEMENT)) {
				String familyId = element.getAttribute(IdeSettingsContributorFactory.EXT_ATTR_FAMILY_ID);
				String contributor = element.getAttribute(IdeSettingsContributorFactory.EXT_ATTR_TOOLCHAIN_SETTINGS_CONTRIBUTOR);
				if (familyId != null && contributor != null) {
					try {
						// createExecutableExtension instantiates the class named by the attribute.
						// A later element with the same familyId replaces the earlier entry, and a
						// CoreException is logged, leaving that family on the default.
						IIdeSettingsContributor toolchainSettingsContributor = (IIdeSettingsContributor)
								element.createExecutableExtension(IdeSettingsContributorFactory.EXT_ATTR_TOOLCHAIN_SETTINGS_CONTRIBUTOR);
						this.ideSettingsContributors.put(familyId, toolchainSettingsContributor);
					} catch (CoreException exception) {
						IdeSettingsContributorFactory.logger.error("Error creating toolchain contributor", exception); //$NON-NLS-1$
					}
				}
			}
		}
	}

	/**
	 * Synchronized so concurrent first calls scan the registry only once; the map is filled only
	 * in the constructor.
	 */
	public static synchronized IdeSettingsContributorFactory getInstance() {
		if (IdeSettingsContributorFactory.instance == null) {
			IdeSettingsContributorFactory.instance = new IdeSettingsContributorFactory();
		}
		return IdeSettingsContributorFactory.instance;
	}

	/**
	 * An unregistered family gets a fresh default contributor on each call, so callers cannot rely
	 * on instance identity for defaults.
	 */
	public IIdeSettingsContributor getIdeSettingsContributor(IDeviceFamilyContext deviceFamilyContext) {
		if (this.ideSettingsContributors.containsKey(deviceFamilyContext.getFamilyId())) {
			return this.ideSettingsContributors.get(deviceFamilyContext.getFamilyId());
		}
		return new DefaultIdeSettingsContributor();
	}
}
