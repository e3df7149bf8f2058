/* Stand-in for Eclipse CDT's core build (org.eclipse.cdt.core.build.CBuildConfiguration): a core build configuration of a project: its name, tool chain, launch mode and properties (kept in the project's preferences), build folder (build/NAME) and build environment. Only the members that are called. */
package org.eclipse.cdt.core.build;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public abstract class CBuildConfiguration implements ICBuildConfiguration, ICBuildConfiguration2, IAdaptable {
	private static final String TOOLCHAIN_ID = "cdt.toolChain.id"; //$NON-NLS-1$
	private static final String LAUNCH_MODE = "cdt.launchMode"; //$NON-NLS-1$

	private final IBuildConfiguration config;
	private final String name;
	private IToolChain toolChain;
	private final String launchMode;

	/**
	 * In this stub the tool chain is not looked up from its stored id, so getToolChain throws for
	 * a configuration made this way; CDT's constructor finds it through the tool chain manager.
	 */
	protected CBuildConfiguration(IBuildConfiguration config, String name) throws CoreException {
		this.config = config;
		this.name = name;
		this.launchMode = getProperty(LAUNCH_MODE);
	}

	protected CBuildConfiguration(IBuildConfiguration config, String name, IToolChain toolChain, String launchMode)
			throws CoreException {
		this.config = config;
		this.name = name;
		this.toolChain = toolChain;
		this.launchMode = launchMode;
		if (toolChain != null) {
			setProperty(TOOLCHAIN_ID, toolChain.getId());
		}
		if (launchMode != null) {
			setProperty(LAUNCH_MODE, launchMode);
		}
	}

	public IBuildConfiguration getBuildConfiguration() {
		return config;
	}

	public String getName() {
		return name;
	}

	public String getLaunchMode() {
		return launchMode;
	}

	public IProject getProject() {
		return config.getProject();
	}

	/** The tool chain; throws when none was given. */
	public IToolChain getToolChain() throws CoreException {
		if (toolChain == null) {
			throw new CoreException(Status.error("No tool chain for build configuration " + name)); //$NON-NLS-1$
		}
		return toolChain;
	}

	private Preferences getSettings() {
		return new ProjectScope(getProject()).getNode("org.eclipse.cdt.core").node("config").node(name); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getProperty(String key) {
		return getSettings().get(key, null);
	}

	public boolean setProperty(String key, String value) {
		Preferences settings = getSettings();
		String old = settings.get(key, null);
		if (value == null) {
			settings.remove(key);
		} else {
			settings.put(key, value);
		}
		try {
			settings.flush();
		} catch (BackingStoreException e) {
			return false;
		}
		return old == null ? value != null : !old.equals(value);
	}

	/** The build folder: build/NAME in the project. */
	@Override
	public org.eclipse.cdt.core.model.IBinary[] getBuildOutput() throws CoreException {
		org.eclipse.cdt.core.model.ICProject cproject = org.eclipse.cdt.core.model.CoreModel.getDefault().create(getProject());
		org.eclipse.core.runtime.IPath buildPath = getBuildContainer().getFullPath();
		java.util.List<org.eclipse.cdt.core.model.IBinary> output = new java.util.ArrayList<>();
		for (org.eclipse.cdt.core.model.IBinary binary : cproject.getBinaryContainer().getBinaries()) {
			if (binary.getResource() != null && buildPath.isPrefixOf(binary.getResource().getFullPath())) {
				output.add(binary);
			}
		}
		return output.toArray(new org.eclipse.cdt.core.model.IBinary[0]);
	}

	/** Makes this configuration the project's active build configuration. */
	public void setActive(IProgressMonitor monitor) throws CoreException {
		if (config == null) {
			return;
		}
		org.eclipse.core.resources.IProjectDescription desc = getProject().getDescription();
		desc.setActiveBuildConfig(config.getName());
		getProject().setDescription(desc, monitor);
	}

	/** The location of the build folder (build/NAME in the project). */
	@Override
	public java.net.URI getBuildDirectoryURI() throws CoreException {
		return getBuildContainer().getLocationURI();
	}

	public IContainer getBuildContainer() throws CoreException {
		IContainer build = getProject().getFolder("build"); //$NON-NLS-1$
		org.eclipse.core.resources.IFolder folder = getProject().getFolder("build").getFolder(name); //$NON-NLS-1$
		if (!build.exists()) {
			((org.eclipse.core.resources.IFolder) build).create(IResource.FORCE | IResource.DERIVED, true, null);
		}
		if (!folder.exists()) {
			folder.create(IResource.FORCE | IResource.DERIVED, true, null);
		}
		return folder;
	}

	/** Adds the tool chain's PATH setting in front of the inherited one. */
	public void setBuildEnvironment(Map<String, String> env) {
		if (toolChain == null) {
			return;
		}
		// This stub reads only the tool chain's PATH and Path, and only puts one when the map
		// lacks that key; CDT's sets every variable of the configuration's build environment.
		for (String key : new String[] { "PATH", "Path" }) { //$NON-NLS-1$ //$NON-NLS-2$
			IEnvironmentVariable var = toolChain.getVariable(key);
			if (var != null && var.getValue() != null && !env.containsKey(key)) {
				env.put(key, var.getValue());
			}
		}
	}

	/** Refreshes the build folder, where the build leaves what the indexer reads. */
	public void refreshScannerInfo() throws CoreException {
		getBuildContainer().refreshLocal(IResource.DEPTH_INFINITE, null);
	}

	public abstract IProject[] build(int kind, Map<String, String> args,
			org.eclipse.cdt.core.resources.IConsole console, IProgressMonitor monitor) throws CoreException;

	@Override
	public Collection<String> getBinaryParserIds() throws CoreException {
		// This stub always gives only the ELF parser id; CDT's asks the configuration's tool chain
		// for its binary parser ids.
		return Collections.singletonList("org.eclipse.cdt.core.ELF"); //$NON-NLS-1$
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter.isInstance(this)) {
			return adapter.cast(this);
		}
		return Adapters.adapt(config, adapter);
	}
}
