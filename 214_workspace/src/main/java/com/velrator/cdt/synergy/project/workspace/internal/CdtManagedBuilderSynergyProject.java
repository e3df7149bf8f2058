/*
 * Adapts a CDT managed-build project, identified by its configuration file, to the ISynergyProject
 * interface. Operations derive the IProject from the stored file. Queries about toolchain, FPU,
 * MPU, endianness, build artefact and linker script read the managed build info's default
 * configuration, while most setters push option changes to all configurations through
 * CommonOptionUtils. Project-relative paths are turned into ${workspace_loc:/${ProjName}...}
 * strings so CDT resolves them against the project. doneGeneration refreshes the workspace and
 * then notifies project connection clients, and most workspace failures are logged rather than
 * thrown.
 */
package com.velrator.cdt.synergy.project.workspace.internal;

import com.velrator.cdt.core.ui.help.CHelpBookManager;
import com.velrator.cdt.managedbuild.internal.gnuarm.ToolchainInfoStorage;
import com.velrator.cdt.synergy.configurator.model.utils.CodeFormatterUtils;
import com.velrator.cdt.synergy.pagecommon.utils.CommonFileUtils;
import com.velrator.cdt.synergy.pagecommon.utils.CommonProjectUtils;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.project.enums.BuildArtefactType;
import com.velrator.cdt.synergy.project.enums.CompilerType;
import com.velrator.cdt.synergy.project.enums.EndianEnum;
import com.velrator.cdt.synergy.project.enums.FPUEnum;
import com.velrator.cdt.synergy.project.enums.MPUEnum;
import com.velrator.cdt.synergy.project.resource.ISynergyResource;
import com.velrator.cdt.synergy.project.workspace.utils.CommonDeviceUtils;
import com.velrator.cdt.synergy.project.workspace.utils.CommonOptionUtils;
import com.velrator.cdt.synergy.project.workspace.utils.CreateSourceFolder;
import com.velrator.cdt.synergy.project.workspace.utils.SynergyDeviceMigrationUtils;
import com.velrator.cdt.synergy.project.workspace.utils.ToolchainUtils;
import com.velrator.cdt.synergy.projectconnection.connectionhelper.ProjectConnectionHelper;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringPair;
import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings;
import com.velrator.cdt.synergy.workbenchui.e2.resource.ResourceConversionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.ui.ICHelpBook;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;

/**
 * A wrapper around an Eclipse CDT Managed Build Project which is the backend of
 * an Synergy Project.
 *
 * @see ISynergyProject
 */
public class CdtManagedBuilderSynergyProject extends PlatformObject implements ISynergyProject {

    /**
     * The project configuration file this wrapper was built from; getProject and therefore nearly
     * every other method derive their project from it, so it is set once in the constructor.
     */
    private IFile file;

    /**
     * Template string for fully specified project include paths.
     * <p>
     * Used when adding/removing 'project folders' to/from the compiler's
     * include search path options for the project.
     */
    private static final String INCLUDE_PATH_PLACEHOLDER_START
        = "${workspace_loc:/${ProjName}"; //$NON-NLS-1$
    /**
     * Closes the workspace_loc variable opened by the start template, so a folder "inc" becomes
     * "${workspace_loc:/${ProjName}/inc}".
     */
    private static final String INCLUDE_PATH_PLACEHOLDER_END = "}"; //$NON-NLS-1$

    /**
     * Constructs a new {@code ISynergyProject} from a given project configuration {@link IFile}.
     * @param file the project configuration {@code IFile}.
     *
     * @throws IllegalArgumentException If either the {@code IFile} is null or has no local file system file.
     */
    public CdtManagedBuilderSynergyProject(IFile file) {
        // Rejects files without a local file system location up front, so later calls can rely on
        // a project-backed file with a real location.
        if((file == null) || (file.getLocation() == null) || (file.getLocation().toFile() == null)) {
            throw new IllegalArgumentException("ISynergyProjects must have a local file system file."); //$NON-NLS-1$
        }

        this.file = file;
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.synergy.project.ISynergyProject#getConfigurationFile()
     */
    @Override
    public File getConfigurationFile() {
        // Re-reads the location on each call rather than caching it, returning null if the
        // workspace can no longer resolve one.
        IPath location = file.getLocation();
        if(location != null) {
            return location.toFile();
        } else {
            return null;
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.PlatformObject#getAdapter(java.lang.Class)
     */
    @Override
    public <T> T getAdapter(Class<T> adapter) {
        // IProject requests are answered directly from the configuration file's project; any other
        // adapter type falls through to the platform's registered adapter factories.
        if(adapter == IProject.class) {
            return adapter.cast(getProject());
        }

        // Try adapter factories
        return super.getAdapter(adapter);
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.synergy.project.ISynergyProject#getProject()
     */
    public IProject getProject() {
        return file.getProject();
    }

    @Override
    public String getName() {
        // Returns null rather than failing when the file has no owning project.
        if (getProject() != null) {
            return getProject().getName();
        } else {
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.synergy.project.ISynergyProject#startGeneration()
     */
    @Override
    public void startGeneration() {
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.synergy.project.ISynergyProject#doneGeneration()
     */
    @Override
    public void doneGeneration() {
        // Refreshing first lets connection clients see the files the generator just wrote;
        // notification errors are swallowed so a failing client cannot abort generation.
        refreshProject();

        // Notify any project connection clients that the Synergy Content Generator has been run.
        try {
            ProjectConnectionHelper.notifyProjectConnectionClients(getProject());
        } catch(Exception e) {
            // Notification failures are ignored
        }
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.synergy.project.ISynergyProject#createSourceFolder(org.eclipse.core.runtime.IPath)
     */
    @Override
    public void createSourceFolder(IPath folder) {
        // The folder is passed as its string form relative to the project; any failure is logged
        // and the method returns normally.
        try {
            CreateSourceFolder.createSourceFolder(getProject().getName(), folder.toString(), null);
        } catch(Exception e) {
            Activator.log(e);
        }
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.synergy.project.ISynergyProject#addIncludePath(org.eclipse.core.runtime.IPath)
     */
    @Override
    public void addIncludePath(IPath includePath) {
        // Strip off any trailing separator; e.g. taken from a FolderId....
        IPath path = includePath.removeTrailingSeparator();

        // TODO - make this a platform dependent path???
        // ie. use IPath::toString() or IPath.toPortableString()???
        String includePathPH = INCLUDE_PATH_PLACEHOLDER_START + "/" + path + INCLUDE_PATH_PLACEHOLDER_END; //$NON-NLS-1$

        // Assume all configurations (and SIIs?) have to be considered
        CommonOptionUtils.addIncludePathAllConfigs(getProject(), includePathPH);
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.synergy.project.ISynergyProject#addLibraryPath(org.eclipse.core.runtime.IPath)
     */
    @Override
    public void addLibraryPath(IPath libraryPath) {
        // A trailing separator is stripped first so "lib/" becomes
        // "${workspace_loc:/${ProjName}/lib}" instead of ending in "/}".
        IPath path = libraryPath.removeTrailingSeparator();

        // TODO - make this a platform dependent path???
        // ie. use IPath::toString() or IPath.toPortableString()???
        String libraryPathPH = INCLUDE_PATH_PLACEHOLDER_START + "/" + path + INCLUDE_PATH_PLACEHOLDER_END; //$NON-NLS-1$

        // Assume all configurations (and SIIs?) have to be considered
        CommonOptionUtils.addLibraryPathAllConfigs(getProject(), libraryPathPH);
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.synergy.project.ISynergyProject#addLibraryFile(java.lang.String)
     */
    @Override
    public void addLibraryFile(String libraryName) {
        // Assume all definitions (and SIIs?) have to be considered
        CommonOptionUtils.addLibraryFileAllConfigs(getProject(), libraryName);
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.synergy.project.ISynergyProject#removeLibraryFile(java.lang.String)
     */
    @Override
    public void removeLibraryFile(String libraryName) {
        // Removes the named library from every configuration, mirroring addLibraryFile.
        CommonOptionUtils.removeLibraryFileAllConfigs(getProject(), libraryName);
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.synergy.project.ISynergyProject#setLinkerScript(org.eclipse.core.runtime.IPath)
     */
    @Override
    public void setLinkerScript(IPath linkerScript) {
        // The script path is split into folder and file name, so "script/fsp.ld" becomes
        // "${workspace_loc:/${ProjName}/script}/fsp.ld" before being set on all configurations.
        String projectDestPathPH = makeWorkspaceBasedRelativePath(linkerScript);
        CommonOptionUtils.setLinkerScriptAllConfigs(getProject(), projectDestPathPH);
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.synergy.project.ISynergyProject#setOmittedLinkerScript(org.eclipse.core.runtime.IPath)
     */
    @Override
    public void setOmittedLinkerScript(IPath linkerScript) {
        // Uses the same workspace-based form as setLinkerScript, but sets the omitted linker
        // script option instead.
        String projectDestPathPH = makeWorkspaceBasedRelativePath(linkerScript);
        CommonOptionUtils.setOmittedLinkerScriptAllConfigs(getProject(), projectDestPathPH);
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.synergy.project.ISynergyProject#setCpuType(java.lang.String)
     */
    @Override
    public void setCpuType(String cpuType) {
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.synergy.project.ISynergyProject#setDeviceAttributes(java.lang.String, java.util.List)
     */
    @Override
    public void setDeviceAttributes(String cpuType, List<StringPair> deviceAttributes) {
        // The FPU option comes from the device attributes and is null when no "FpuType" attribute
        // is present; nothing is changed when the file has no project.
        if(getProject() != null) {
            CommonOptionUtils.setCpuTypeAllConfigs(getProject(), cpuType, getFloatingPointOption(deviceAttributes));
        }
    }

    /**
     * Get the {@code FloatingPointOption} if specified.
     *
     * @param deviceAttributes the device attributes.
     *
     * @return the {@code FloatingPointOption} if specified, otherwise {@code null}.
     */
    private ISynergyToolchainSettings.FloatingPointOption getFloatingPointOption(List<StringPair> deviceAttributes) {
        // Scans in list order and uses the first "FpuType" attribute; later duplicates are
        // ignored, and an empty list yields null.
        for(StringPair attribute : deviceAttributes) {
            if(attribute.getKey().equals("FpuType")) { //$NON-NLS-1$
                return CommonDeviceUtils.getFloatingPointOption(attribute.getValue());
            }
        }

        return null;
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.synergy.project.ISynergyProject#setTargetDeviceName(java.lang.String)
     */
    @Override
    public void setTargetDeviceName(String deviceName) {
        // A null name or one equal to the stored device name does nothing, so resources are only
        // migrated on a real change.
        IProject project = getProject();
        if (project != null) {
            String previousDeviceName = CommonProjectUtils.getProjectDeviceName(project);

            if (deviceName != null && !deviceName.equals(previousDeviceName)) {
                // The new name is stored and applied to all configurations before migration
                // starts, so migration runs against the updated project settings.
                CommonProjectUtils.setProjectDeviceName(project, deviceName);
                CommonOptionUtils.setTargetDeviceNameAllConfigs(project, deviceName);

                try {
                    // Initiate the migration of the project's resources
                    SynergyDeviceMigrationUtils.performMigration(project, deviceName, null);
                } catch (CoreException e) {
                    // A failed migration is only logged; the device name and options have already
                    // been changed by then.
                    Activator.log(e);
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.synergy.project.ISynergyProject#setPreprocessorMacro(java.lang.String, boolean)
     */
    @Override
    public void setPreprocessorMacro(String macro, boolean allConfigurations) {
        // Only the all-configurations case is handled; with assertions disabled a false flag still
        // applies the macro to every configuration.
        assert allConfigurations;

        if (getProject() != null) {
            CommonOptionUtils.addCompilerMacroDefineAllConfigs(getProject(), Arrays.asList(macro));
        }
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.synergy.project.ISynergyProject#setEntrySymbol(java.lang.String)
     */
    @Override
    public void setEntrySymbol(String entrySymbol) {
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.synergy.project.ISynergyProject#formatText(java.lang.String)
     */
    @Override
    public String formatText(String string) {
        // Formatting follows the code style settings resolved for this project.
        return CodeFormatterUtils.getFormattedTextForProject(getProject(), string);
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.synergy.project.ISynergyProject#getLocation()
     */
    @Override
    public IPath getLocation() {
        return getProject().getLocation();
    }

    @Override
    public CompilerType getCompilerType() {
        // Stays null when there is no managed build info or the toolchain is not recognised; both
        // cases are logged below.
        CompilerType compilerType = null;

        IConfiguration config = getCurrentConfiguration();
        if(config != null) {
            compilerType = ToolchainUtils.getCompilerType(config);
        }

        if(compilerType == null) {
            // When there is no configuration the logged id is the empty string from
            // getToolchainId.
            Activator.log("Unrecognised tool chain in CDT Managed Builder Project(id='" + getToolchainId() + "')");  //$NON-NLS-1$//$NON-NLS-2$
        }

        return compilerType;
    }

    @Override
    public String getToolchainName() {
        // Returns null when either the default configuration or its toolchain is missing.
        String tcName = null;

        IConfiguration config = getCurrentConfiguration();
        if(config != null) {
            IToolChain toolchain = config.getToolChain();
            if(toolchain != null) {
                tcName = toolchain.getName();
            }
        }

        return tcName;
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.synergy.project.ISynergyProject#getToolchainVersion()
     */
    @Override
    public String getToolchainVersion() {
        String tcVersion = null;

        IConfiguration config = getCurrentConfiguration();
        if(config != null) {
            // The version is looked up for the default configuration; with no build info the
            // result is null.
            tcVersion = ToolchainInfoStorage.getToolchainVersion(config);
        }

        return tcVersion;
    }

    @Override
    public IScopeContext getPreferenceScope() {
        return new ProjectScope(getProject());
    }

    @Override
    public void makeLocalBackup(File fileToBackup) {
        // The backup is made relative to this project using the file's absolute path.
        CommonFileUtils.performFileLocalBackup(getProject(), fileToBackup.getAbsolutePath());
    }

    @Override
    public IPath getUserEntrySourcePath() {
        // Reads the user source folder from the content generator's project preferences.
        IScopeContext projectScope = new ProjectScope(getProject());
        IEclipsePreferences projectPreferences = projectScope.getNode("com.velrator.cdt.synergy.contentgen"); //$NON-NLS-1$

        // "src" is the fallback both when the preference node is missing and when the key is not
        // set.
        String path = "src"; //$NON-NLS-1$

        if(projectPreferences != null) {
            path = projectPreferences.get("com.velrator.cdt.synergy.contentgen.userSource", "src"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return new Path(path);
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.synergy.project.ISynergyProject#getDeviceFPU()
     */
    @Override
    public FPUEnum getDeviceFPU() {
        // Null when the project has no managed build info; the same pattern holds for the MPU and
        // endian getters below.
        IConfiguration config = getCurrentConfiguration();

        if(config != null) {
            return ToolchainUtils.getFPUType(config);
        }

        return null;
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.synergy.project.ISynergyProject#getDeviceMPU()
     */
    @Override
    public MPUEnum getDeviceMPU() {
        IConfiguration config = getCurrentConfiguration();

        if(config != null) {
            return ToolchainUtils.getMPUType(config);
        }

        return null;
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.synergy.project.ISynergyProject#getDeviceEndian()
     */
    @Override
    public EndianEnum getDeviceEndian() {
        IConfiguration config = getCurrentConfiguration();

        if(config != null) {
            return ToolchainUtils.getEndianType(config);
        }

        return null;
    }

    /**
     * Get the Toolchain Id of the current configuration.
     */
    private String getToolchainId() {
        // Empty rather than null when there is no configuration, so the log message in
        // getCompilerType always has a value.
        String toolchainId = ""; //$NON-NLS-1$

        IConfiguration config = getCurrentConfiguration();

        if(config != null) {
            IToolChain toolchain = config.getToolChain();
            toolchainId = toolchain.getBaseId();
        }

        return toolchainId;
    }


    /**
     * Get the current {@code IConfiguration}.
     */
    private IConfiguration getCurrentConfiguration() {
        // Every configuration-based query goes through here, so all of them read the default
        // configuration rather than any other configuration of the project.
        IManagedBuildInfo mbInfo = ManagedBuildManager.getBuildInfo(getProject());
        if(mbInfo != null) {
            return mbInfo.getDefaultConfiguration();
        }

        return null;
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.synergy.project.ISynergyProject#getLinkerScript()
     */
    @Override
    public IPath getLinkerScript() {
        IConfiguration config = getCurrentConfiguration();

        if(config != null) {
            String lsOption = CommonOptionUtils.getLinkerScriptOption(config);
            // An unset or empty option both yield null rather than an empty path.
            if(lsOption != null && !lsOption.isEmpty()) {
                return new Path(lsOption);
            }
        }

        return null;
    }

	@Override
	public void setEnabledHelpBooks(Set<String> packs) {
		// Only help books whose title appears in packs are collected; titles in packs with no
		// matching available book are silently skipped.
		List<ICHelpBook> libhovers = new ArrayList<>();
		CHelpBookManager help = new CHelpBookManager(getProject());
		for (ICHelpBook book : help.getAvailibleHelpBooks()) {
			if(packs.contains(book.getTitle())) {
				libhovers.add(book);
			}
		}
		// The manager receives just the matched books as an array, which is empty when nothing
		// matched.
		help.setEnabledHelpBooks(libhovers.toArray(new ICHelpBook[0]));
	}

	@Override
	public void refreshProject() {
		try {
    		// DEPTH_INFINITE syncs the whole project tree with the file system, which
    		// doneGeneration relies on after generation.
    		getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (CoreException e) {
			Activator.log(e);
		}
	}

	@Override
	public void refreshFile(IPath path) {
		try {
    		// The path is resolved relative to the project, and DEPTH_ZERO refreshes only that
    		// file.
    		getProject().getFile(path).refreshLocal(IResource.DEPTH_ZERO, null);
		} catch (CoreException e) {
			Activator.log(e);
		}
	}

	@Override
	public void refreshFolder(IPath path) {
		try {
			// DEPTH_ONE refreshes the folder and its direct children, not deeper levels.
			getProject().getFolder(path).refreshLocal(IResource.DEPTH_ONE, null);
		} catch (CoreException e) {
			Activator.log(e);
		}
	}

    @Override
    public boolean isKeepFiles() {
        // Keeping files is off unless the content generator preference says otherwise, including
        // when the preference node is absent.
        IScopeContext projectScope = getPreferenceScope();
        IEclipsePreferences projectPreferences = projectScope.getNode("com.velrator.cdt.synergy.contentgen"); //$NON-NLS-1$

        if(projectPreferences != null) {
            return projectPreferences.getBoolean("com.velrator.cdt.synergy.contentgen.keepFiles", false); //$NON-NLS-1$
        }

        return false;
    }

    @Override
    public boolean isCppProject() {
        // A C++ project is one carrying the CDT C++ nature.
        return CoreModel.hasCCNature(getProject());
    }

    @Override
    public BuildArtefactType getBuildArtefactType() {
        IConfiguration config = getCurrentConfiguration();

        if(config != null) {
            return ToolchainUtils.getBuildArtefactType(config);
        }

        return null;
    }

    @Override
    public void upgradeLegacyProject() {
		// Nothing to do for CDT projects...
	}

	@Override
	public ISynergyResource[] getMembers() {
		IProject project = getProject();

		if (project != null) {
			try {
				// Only top-level project members are converted; any failure is logged and falls
				// through to the empty array.
				return ResourceConversionUtil.convertResourcesToSynergyResources(project.members());
			} catch(Exception e) {
				Activator.log(e);
			}
		}

		// An empty array rather than null is returned when there is no project or listing failed.
		return new ISynergyResource[0];
	}

	@Override
	public ISynergyResource findMember(String path) {
        IProject project = getProject();

        if (project != null) {
        	// The path is resolved relative to the project before conversion.
        	return ResourceConversionUtil.convertResourceToSynergyResource(project.findMember(path));
        }

        return null;
	}

    /**
     * Create a workspace based relative path which suitable for CDT tooling to manipulate.
     *
     * @param pathRelative the relative path use to construct the workspace based relative path.
     * @return the workspace based relative path based on the path passed in, never null.
     */
    private String makeWorkspaceBasedRelativePath(IPath pathRelative) {
        String folderPart = null;
        String fileNamePart = pathRelative.toPortableString();

        // Only multi-segment paths are split; a single segment such as "fsp.ld" is kept whole as
        // the file name with no folder part.
        if(pathRelative.segmentCount() > 1) {
            fileNamePart = pathRelative.lastSegment();
            folderPart = pathRelative.removeLastSegments(1).removeTrailingSeparator().toPortableString();
        }

        // With no folder part the result is "${workspace_loc:/${ProjName}}/fsp.ld", so the file
        // name always sits outside the braces.
        String projectDestPathPH = INCLUDE_PATH_PLACEHOLDER_START;
        if(folderPart != null && !folderPart.isEmpty()) {
            projectDestPathPH += '/' + folderPart;
        }

        projectDestPathPH += INCLUDE_PATH_PLACEHOLDER_END;
        projectDestPathPH += '/' + fileNamePart;

        return projectDestPathPH;
    }
}
