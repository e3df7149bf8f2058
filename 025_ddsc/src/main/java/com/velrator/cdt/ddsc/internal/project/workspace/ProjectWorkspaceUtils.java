/*
 * Wraps one Eclipse project and exposes workspace operations: converting its members to DDSC
 * resources, toggling per-configuration source exclusion in the CDT project description,
 * refreshing resources, reading project preferences and resolving CDT build variables to file
 * paths. Formatting and help-book settings are forwarded to the extension manager singleton. The
 * static helpers resolve the bootloader data path by trying the legacy BootloaderDataFile variable
 * first and then SmartBundle, which counts only when the file exists and the bundle reader reports
 * a bootloader data stream. Exceptions caught here are logged and turned into empty, null or false
 * results.
 */
package com.velrator.cdt.ddsc.internal.project.workspace;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.internal.contentgen.bundle.DDSCInterlockBundleReader;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.MigratingProjectPreferenceNode;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.FileBackupHelper;
import com.velrator.cdt.ddsc.internal.project.ide.resource.ResourceConversionUtil;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCResource;
import com.velrator.cdt.ddsc.internal.project.workspace.extension.CdtDdscProjectExtensionManager;
import com.velrator.cdt.ddsc.project.workspace.utils.CreateSourceFolder;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.cdtvariables.CdtVariableException;
import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.core.settings.model.util.CDataUtil;
import org.eclipse.cdt.utils.cdtvariables.CdtVariableResolver;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IScopeContext;

@SuppressWarnings("restriction")
public class ProjectWorkspaceUtils {

    /**
     * Used by createPath to strip one pair of surrounding quotes from resolved list entries.
     */
    private static final String DOUBLE_QUOTE = "\""; //$NON-NLS-1$

	/**
	 * The project these utilities work on.
	 */
	private IProject fProject;
	
	/**
	 * Creates the utilities for the given project.
	 * @param project the project.
	 */
	public ProjectWorkspaceUtils(IProject project) {
		fProject = project;
	}
	
	/**
	 * returns the project of this object.
	 * 
	 * @return the project
	 */
	IProject getProject() {
		return fProject;
	}

	/**
	 * Returns an empty array instead of null when there is no project or when listing or
	 * converting fails, so callers can iterate without checks; any exception is logged.
	 */
	public IDDSCResource []getMembers() {
		IProject project = getProject();
		if (project == null) {
			return new IDDSCResource[0];
		}
		try {
			return ResourceConversionUtil.convertResourcesToDDSCResources(project.members());
		} catch (Exception e) {
			Activator.log(e);
			return new IDDSCResource[0];
		}
	}
	
	/**
	 * The path is relative to the project; the result of findMember, which is null when nothing
	 * matches, is handed to the converter as is.
	 */
	public IDDSCResource findMember(String path) {
		IProject project = getProject();
		if (project == null) {
			return null;
		}
		return ResourceConversionUtil.convertResourceToDDSCResource(project.findMember(path));
	}

	/**
	 * Brings the file's exclusion state to the requested value in every build configuration,
	 * touching only configurations whose current state differs; missing files are ignored and the
	 * description is saved at most once.
	 */
	public void setExcludeFile(IPath path, boolean excluded) {
		IProject project = getProject();
		if (project == null) {
			return;
		}
		IFile fileToExclude = project.getFile(path);
		if (fileToExclude == null || !fileToExclude.exists()) {
			return;
		}
		// CDT source entries hold workspace-relative paths, so a project-relative "src/a.c" in
		// project "app" becomes "/app/src/a.c" before matching.
		IPath workspaceRelPath = fileToExclude.getFullPath();
		// The description is requested writable (true) because its configurations are modified and
		// written back below.
		ICProjectDescription cProj = CoreModel.getDefault().getProjectDescription(project, true);
        boolean changed = false;
		for (ICConfigurationDescription cConfig : cProj.getConfigurations()) {
			if (excluded != CDataUtil.isExcluded(workspaceRelPath, cConfig.getSourceEntries())) {
		        try {
		            // The false argument marks the path as a file rather than a folder.
		            ICSourceEntry[] newEntries = CDataUtil.setExcluded(workspaceRelPath, false, excluded, cConfig.getSourceEntries());
		            cConfig.setSourceEntries(newEntries);
		        } catch (CoreException e) {
					Activator.logException(e);
		        }
		        changed = true;
	        }
		}
        // Saving only when some configuration changed leaves an already-consistent project
        // description untouched.
        if (changed) {
        	try {
        		CoreModel.getDefault().setProjectDescription(project, cProj);
        	} catch (CoreException e) {
				Activator.logException(e);
        	}
        }
	}

	public IPath getLocation() {
		if (getProject() != null) {
			return getProject().getLocation();
		}
		return null;
	}

	public void setEnabledHelpBooks(Set<String> selectedIds) {
		CdtDdscProjectExtensionManager.getInstance().setEnabledHelpBooks(getProject(), selectedIds);
	}

	public void refreshProject() {
		try {
			// DEPTH_INFINITE resynchronizes the whole project tree with the file system.
			getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (CoreException e) {
			ILog.get().error("Could not refresh project", e); //$NON-NLS-1$
		}
	}

	public void refreshFile(IPath path) {
		try {
			// DEPTH_ZERO refreshes just this file, not its parent or siblings.
			getProject().getFile(path).refreshLocal(IResource.DEPTH_ZERO, null);
		} catch (CoreException e) {
			ILog.get().error("Could not refresh file", e); //$NON-NLS-1$
		}
	}

	public void refreshFolder(IPath path) {
		try {
			// DEPTH_ONE refreshes the folder and its direct children only, not deeper subfolders.
			getProject().getFolder(path).refreshLocal(IResource.DEPTH_ONE, null);
		} catch (CoreException e) {
			ILog.get().error("Could not refresh folder", e); //$NON-NLS-1$
		}
	}

	public IPath getUserEntrySourcePath() {
		// The node is given both the current and an older preference qualifier, and the lookup
		// both keys, so a value stored under the older names is still found; "src" is passed as
		// the final default argument.
		MigratingProjectPreferenceNode node = new MigratingProjectPreferenceNode(getProject(),
				"com.velrator.cdt.ddsc.contentgen", "com.velrator.cdt.ra.contentgen"); //$NON-NLS-1$ //$NON-NLS-2$
		String path = node.getPreference("com.velrator.cdt.ddsc.contentgen.userSource", "com.velrator.cdt.ra.contentgen.userSource", "src"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return new Path(path);
	}

	public boolean hasNature(String natureId) {
		try {
			// A CoreException, which the platform raises for a missing or closed project, is
			// logged and treated as not having the nature.
			if (!getProject().hasNature(natureId)) {
				return false;
			}
		} catch (CoreException e) {
			ILog.get().error("Could not get project project nature", e); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	public void makeLocalBackup(File fileToBackup) {
		FileBackupHelper.makeLocalBackup(fileToBackup.getAbsolutePath());
	}

	public IScopeContext getPreferenceScope() {
		return new ProjectScope(getProject());
	}

	
	public String formatText(String code) {
		return CdtDdscProjectExtensionManager.getInstance().formatText(getProject(), code);
	}

	public void createSourceFolder(IPath folderPath) throws Exception {
		CreateSourceFolder.createSourceFolder(getProject().getName(), folderPath.toString(), null);
	}

	public IDeviceFamilyContext getDeviceFamilyContext() {
		try {
			// Nature IDs are tried in description order and the first one the manager maps to a
			// context wins; null when none maps or the description cannot be read.
			return Arrays.stream(getProject().getDescription().getNatureIds()).map(id -> DeviceFamilyContextManager.getInstance().getFamilyContextByNatureId(id))
				.filter(Objects::nonNull).findFirst().orElse(null);
		} catch (CoreException e) {
			ILog.get().error("Could not get device family context", e); //$NON-NLS-1$
		}
		return null;
	}

	private ICConfigurationDescription getCConfig(String buildConfigName) {
		// The description is read-only here (false); a null name selects the active configuration,
		// and an unknown name yields null from getConfigurationByName.
		ICProjectDescription project = CoreModel.getDefault().getProjectDescription(getProject(), false);
		ICConfigurationDescription config;
		if (buildConfigName == null) {
			config = project.getActiveConfiguration();
		} else {
			config = project.getConfigurationByName(buildConfigName);
		}
		return config;
	}

	public static IPath getBootloaderDataPath(ICConfigurationDescription config) {
		if (config == null) {
			return null;
		}
		// Try the given build-configuration's legacy variable BootloaderDataFile
		IPath oldBootloaderDataFile = getPathFromLegacyBootloaderData(config);
		if (oldBootloaderDataFile != null) {
			return oldBootloaderDataFile;
		}
		// Try the given build-configuration's new variable SmartBundle
		IPath smartbundleDataFile = getPathFromStringVariable(config, "SmartBundle"); //$NON-NLS-1$
		// The file must exist before the reader is opened; the try-with-resources closes the
		// reader, and an IOException is logged and ends in null.
		if (smartbundleDataFile != null && smartbundleDataFile.toFile().isFile()) {
			try (DDSCInterlockBundleReader smartbundle = new DDSCInterlockBundleReader(smartbundleDataFile)) {
				if(smartbundle.hasBootloaderDataStream()) {
					return smartbundleDataFile;
				}
			} catch (IOException e) {
				Activator.logException(e);
			}
		}
		return null;
	}

	private static IPath getPathFromLegacyBootloaderData(ICConfigurationDescription config) {
		ICdtVariableManager vm = CCorePlugin.getDefault().getCdtVariableManager();
		// Returns null only when the variable is undefined or its resolution fails.
		ICdtVariable var = vm.getVariable("BootloaderDataFile", config);  //$NON-NLS-1$
		if (var != null) {
			try {
				// The value is resolved through a "${BootloaderDataFile}" reference in the given
				// configuration so nested macros are expanded.
				String fileName = vm.resolveValue(CdtVariableResolver.createVariableReference("BootloaderDataFile"), null, null, config); //$NON-NLS-1$
				IPath filePath = new Path(fileName);
				if (filePath.toFile().exists()) {
					// Case 1: the resolved path exists
					return filePath;
				} else {
					// Only the last extension is replaced: "/x/boot.bin.hex" becomes
					// "/x/boot.bin.sbd", returned if that file exists.
					IPath sbdReplacement = filePath.removeFileExtension().addFileExtension("sbd"); //$NON-NLS-1$
					if (sbdReplacement.toFile().exists()) {
						// Case 2: the resolved path with its last extension replaced by '.sbd' exists
						return sbdReplacement;
					} else {
						// Case 3: neither exists, fall back to the unresolved variable value
						return new Path(var.getStringValue());
					}
				}
			} catch (CdtVariableException e) {
				logCdtVariableException(e);
				return null;
			}
		}
		return null;
	}

	/**
	 * Unlike the legacy lookup, the resolved path is not checked for existence; null when the
	 * variable is undefined or cannot be resolved.
	 */
	public static IPath getPathFromStringVariable(ICConfigurationDescription config, String variableName) {
		ICdtVariableManager vm = CCorePlugin.getDefault().getCdtVariableManager();
		ICdtVariable var = vm.getVariable(variableName, config);
		if (var != null) {
			try {
				String fileName = vm.resolveValue(CdtVariableResolver.createVariableReference(variableName), null, null, config);
				return new Path(fileName);
			} catch (CdtVariableException e) {
				logCdtVariableException(e);
			}
		}
		return null;
	}
	
	public List<IPath> getUserNscApiPaths(String buildConfigName) {
		// Uses the named configuration, or the active one for null; every failure path returns an
		// empty list, and both that list and toList() are unmodifiable.
		ICConfigurationDescription config = getCConfig(buildConfigName);
		if (config == null) {
			return Collections.emptyList();
		}
		ICdtVariableManager vm = CCorePlugin.getDefault().getCdtVariableManager();
		if (vm != null) {
			ICdtVariable var = vm.getVariable("UserNscApiFiles", config);  //$NON-NLS-1$
			// The list is resolved only when the variable's value type is 4; otherwise the empty
			// list is returned.
			if (var != null && 4 == var.getValueType()) {
				try {
					String[] fileNames = vm.resolveStringListValue(
							CdtVariableResolver.createVariableReference("UserNscApiFiles"), //$NON-NLS-1$
							null, null, config);
					return Arrays.stream(fileNames)
							.map(this::createPath)
							.toList();
				} catch (CdtVariableException e) {
					logCdtVariableException(e);
				}
			}
		}
		return Collections.emptyList();
	}

	/*
	 * Returns a new Path for given path string.
	 * Identifies if the path member is within double quotations i.e "some/path" and create Path for it.
	 * If no double quotations found then simply a new Path is created with the given parameter and returned. 
	 */
	private IPath createPath(String pathStr) {
		// Quotes are removed only when the string both starts and ends with one: "\"lib/api.h\""
		// gives lib/api.h, while "lib/\"x\"" is kept unchanged.
		if (pathStr.startsWith(DOUBLE_QUOTE) && pathStr.endsWith(DOUBLE_QUOTE)) {
			return new Path(pathStr.substring(1, pathStr.length() - 1));
		}

		return new Path(pathStr);
	}

	/**
	 * Shared by the variable lookups so each resolution failure is logged with the same message.
	 */
	private static void logCdtVariableException(CdtVariableException e) {
		ILog.get().error("Cannot resolve CDT variable value", e); //$NON-NLS-1$
	}

}
