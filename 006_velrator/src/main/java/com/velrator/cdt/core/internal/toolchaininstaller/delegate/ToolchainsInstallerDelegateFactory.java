/*
 * Registered as an OSGi component for the Toolchains installer category, this factory builds
 * ToolchainsInstallerDelegate instances for CDT managed-build projects. It reads each project's
 * build configurations and nature IDs and looks up a project toolchain provider for each
 * configuration's toolchain. It then collects the toolchains those providers require and removes
 * duplicates. getAvailableSoftware separately lists every enabled toolchain instance reported by
 * the injected toolchain manager. isApplicable uses the same provider lookup as create, so a
 * project is applicable only when at least one configuration has a provider.
 */
package com.velrator.cdt.core.internal.toolchaininstaller.delegate;

import com.velrator.cdt.newtoolchainmanagement.IProjectToolchainProvider;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.internal.ProjectToolchainProviderManager;
import com.velrator.software.installer.delegate.IDelegatedSoftwareInfo;
import com.velrator.software.installer.delegate.ISoftwareInstallerDelegate;
import com.velrator.software.installer.delegate.ISoftwareInstallerDelegateFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;

@Component(service = ISoftwareInstallerDelegateFactory.class, property = "com.velrator.software.installer.category:String=Toolchains")
public class ToolchainsInstallerDelegateFactory implements ISoftwareInstallerDelegateFactory {

	/**
	 * Injected by Declarative Services. getAvailableSoftware, create and getRequiredToolchains
	 * depend on it.
	 */
	@Reference
	private IToolchainManager toolchainManager;

	@Override
	public List<IDelegatedSoftwareInfo> getAvailableSoftware(IProgressMonitor monitor) {
		List<ToolchainSoftwareInfo> availableToolchains = new ArrayList<>();
		IToolchainType[] toolchainTypes = toolchainManager.getToolchainTypes();
		// Progress is nested: one unit per type, each split again by that type's enabled instance
		// count. A type with no enabled instances still uses up its unit.
		SubMonitor toolchainTypeLoopMonitor = SubMonitor.convert(monitor, toolchainTypes.length);
		for (IToolchainType type : toolchainTypes) {
			SubMonitor iterationMonitor = toolchainTypeLoopMonitor.split(1);
			IToolchainInstance[] toolchainInstances = toolchainManager.getEnabledInstancesByType(type.getId());
			SubMonitor toolchainInstanceLoopMonitor = SubMonitor.convert(iterationMonitor, toolchainInstances.length);
			for (IToolchainInstance toolchainInstance : toolchainInstances) {
				toolchainInstanceLoopMonitor.split(1);
				// Built the same way as the delegate's enabled list, from type name, instance
				// version string and type ID, so the delegate's field-by-field comparison can
				// match these entries.
				availableToolchains.add(new ToolchainSoftwareInfo(type.getName(), toolchainInstance.getVersion().getVersionString(), type.getId()));
			}
		}

		return new ArrayList<IDelegatedSoftwareInfo>(availableToolchains);
	}

	/**
	 * Check whether any project configuration has a toolchain provider
	 *
	 * */
	@Override
	public boolean isApplicable(IProject project) {
		// Natures are read once. If reading fails, an empty array is passed to the provider
		// lookup.
		String[] natures = getProjectNatureId(project);
		for (IConfiguration config : getConfigurations(project)) {
			if (config != null && config.getToolChain() != null) {
				if (ProjectToolchainProviderManager.getInstance().getPrjTcProviderExtension(config.getToolChain().getId(), natures) != null) {
					return true; // toolchain can be initiated for one config it's enough.
				}
			}
		}
		return false;
	}

	/**
	 * Create ToolchainsInstallerDelegate class to initiate toolchain installation
	 *
	 * */
	@Override
	public ISoftwareInstallerDelegate create(IProject project) {
		List<ToolchainSoftwareInfo> requiredToolchain = getRequiredToolchains(project);
		return new ToolchainsInstallerDelegate(toolchainManager, requiredToolchain);
	}

	/**
	 * Get Toolchains from project configurations
	 *
	 * */
	private List<ToolchainSoftwareInfo> getRequiredToolchains(IProject project) {
		List<ToolchainSoftwareInfo> requiredTcs = new ArrayList<ToolchainSoftwareInfo>();
		// A null project gives an empty list.
		if (project != null) {
			String[] natures = getProjectNatureId(project);
			for (IConfiguration config : getConfigurations(project)) {
				if (config != null && config.getToolChain() != null) {
					IProjectToolchainProvider provider = ProjectToolchainProviderManager.getInstance().getPrjTcProviderExtension(config.getToolChain().getId(), natures);
					if (provider != null) {
						// Several configurations may lead to the same toolchain, so duplicates are
						// removed below.
						requiredTcs.addAll(getToolchains(provider, project));
					}
				}
			}
		}
		return deDuplicate(requiredTcs);
	}

	/**
	 * Get project nature ID
	 *
	 * */
	private String[] getProjectNatureId(IProject project) {
		try {
			// On CoreException the error is logged and an empty array is returned instead of
			// rethrowing.
			return project.getDescription().getNatureIds();
		} catch (CoreException e) {
			ILog.get().error("Fail to get project nature ID", e);
		}

		return new String[0];
	}

	/**
	 * Get Toolchains configurations
	 *
	 * */
	private IConfiguration[] getConfigurations(IProject project) {
		// A project without managed build info has no configurations, so both isApplicable and
		// getRequiredToolchains see an empty array.
		IManagedBuildInfo build = ManagedBuildManager.getBuildInfo(project);
		if (build != null) {
			return build.getManagedProject().getConfigurations();
		}
		return new IConfiguration[0];
	}

	private List<ToolchainSoftwareInfo> deDuplicate(List<ToolchainSoftwareInfo> tcList) {
		Map<String, ToolchainSoftwareInfo> tcMap = new HashMap<>();
		for (ToolchainSoftwareInfo tc : tcList) {
			// The key joins ID, name and version with a bar, for example a|A|1.0. putIfAbsent
			// keeps the first toolchain seen for each key.
			String key = String.format("%s|%s|%s", tc.getId(), tc.getName(), tc.getVersion());
			tcMap.putIfAbsent(key, tc);
		}
		// HashMap values come back in no defined order, so the returned list need not follow
		// configuration order.
		return new ArrayList<>(tcMap.values());
	}

	/**
	 * Get project required toolchains
	 *
	 * */
	private List<ToolchainSoftwareInfo> getToolchains(IProjectToolchainProvider provider, @NonNull IProject project) {
		List<ToolchainSoftwareInfo> requiredTcs = new ArrayList<ToolchainSoftwareInfo>();

		// by toolchain instances
		Set<IToolchainInstance> tcInstances = provider.getToolchainInstances(project);
		// Null instances are skipped. Each remaining instance's type ID must be known to the
		// manager, since the result of getTypeById is dereferenced for its name.
		tcInstances.stream().filter(Objects::nonNull).forEach(tc -> {
			requiredTcs.add(new ToolchainSoftwareInfo(toolchainManager.getTypeById(tc.getTypeId()).getName(), tc.getVersion().getVersionString(), tc.getTypeId()));
		});

		// by required Toolchain version (Map<TypeID, list>)
		Map<String, List<String>> tcIdAndVerMap = provider.getToolchains(project);
		// Each type ID maps to a list of version strings, and every version becomes its own entry.
		// For example, key T with versions 1.0 and 2.0 gives two entries that share T's type name.
		tcIdAndVerMap.forEach((key, values) -> {
			values.forEach(value ->
				requiredTcs.add(new ToolchainSoftwareInfo(toolchainManager.getTypeById(key).getName(), value, key))
			);
		});
		return requiredTcs;
	}

}
