/* Stand-in for Eclipse CDT's core build (org.eclipse.cdt.internal.core.build.CBuildConfigurationManager): the
 * ICBuildConfigurationManager service. It knows the build configuration providers contributed to
 * org.eclipse.cdt.core.buildConfigProvider and the core build configurations of the projects' build configurations
 * (named provider-id/name), made by their providers when first asked. Only the members that are called. */
package org.eclipse.cdt.internal.core.build;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.cdt.core.build.ICBuildConfiguration;
import org.eclipse.cdt.core.build.ICBuildConfigurationManager;
import org.eclipse.cdt.core.build.ICBuildConfigurationProvider;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.osgi.service.component.annotations.Component;

@Component(service = ICBuildConfigurationManager.class)
public class CBuildConfigurationManager implements ICBuildConfigurationManager {

	private final Map<String, ICBuildConfigurationProvider> providers = new HashMap<>();
	private final Map<IBuildConfiguration, ICBuildConfiguration> configs = new HashMap<>();

	/** The provider contributed with the id, made from its class when first asked; null if none is contributed. */
	@Override
	public synchronized ICBuildConfigurationProvider getProvider(String id) {
		if (!providers.containsKey(id)) {
			for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.cdt.core.buildConfigProvider")) { //$NON-NLS-1$
				if (id.equals(element.getAttribute("id"))) { //$NON-NLS-1$
					try {
						providers.put(id, (ICBuildConfigurationProvider) element.createExecutableExtension("class")); //$NON-NLS-1$
					} catch (CoreException e) {
						Platform.getLog(CBuildConfigurationManager.class).log(e.getStatus());
					}
				}
			}
		}
		return providers.get(id);
	}

	/** Adds the build configuration provider-id/name to the project's build configurations and returns it. */
	@Override
	public IBuildConfiguration createBuildConfiguration(ICBuildConfigurationProvider provider, IProject project, String configName,
			IProgressMonitor monitor) throws CoreException {
		String name = provider.getId() + '/' + configName;
		Set<String> names = new LinkedHashSet<>();
		for (IBuildConfiguration config : project.getBuildConfigs()) {
			names.add(config.getName());
		}
		names.add(name);
		IProjectDescription description = project.getDescription();
		description.setBuildConfigs(names.toArray(new String[0]));
		project.setDescription(description, monitor);
		return project.getBuildConfig(name);
	}

	@Override
	public synchronized void addBuildConfiguration(IBuildConfiguration buildConfig, ICBuildConfiguration cConfig) {
		configs.put(buildConfig, cConfig);
	}

	/** The core build configuration recorded for it, else the one its provider (named by provider-id/name) makes. */
	@Override
	public synchronized ICBuildConfiguration getBuildConfiguration(IBuildConfiguration buildConfig) throws CoreException {
		ICBuildConfiguration config = configs.get(buildConfig);
		String[] segments = buildConfig.getName().split("/", 2); //$NON-NLS-1$
		if (config == null && segments.length == 2 && getProvider(segments[0]) != null) {
			config = getProvider(segments[0]).getCBuildConfiguration(buildConfig, segments[1]);
			if (config != null) {
				configs.put(buildConfig, config);
			}
		}
		return config;
	}
}
