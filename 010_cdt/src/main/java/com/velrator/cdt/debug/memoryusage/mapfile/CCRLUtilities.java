/*
 * Answers CCRL build questions from Eclipse CDT managed-build objects: which file extensions count
 * as linker input or C source, what the linker's _vfi.h file name is, and whether a configuration
 * builds a library. isLibProject looks up the linker Form option through getOptionById.
 * getOptionById relies on getCurrentConfig to climb from a tool, resource configuration or folder
 * info up to its IConfiguration. getLinkerVfiFilePath reads the project from
 * SelectedResourceManager's last valid resource, so its result depends on the workbench selection
 * rather than only on its argument.
 */
package com.velrator.cdt.debug.memoryusage.mapfile;

import com.velrator.common.selectionmanager.SelectedResourceManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.ILog;

public class CCRLUtilities {
    /**
     * Extensions are stored in lower case without a leading dot, so callers must pass "obj", not
     * ".obj".
     */
    private static final List<String> LINKER_INPUT_FILE = Arrays.asList("obj", "lib", "rel", "bin");
    private static final List<String> CCRL_C_EXTENSION_LIST = Arrays.asList("c");
    private static final String LINKER_OPTION_FORM = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form";
    private static final String LINKER_OPTION_FORM_ABSOLUTE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.absolute";

	private CCRLUtilities() {
		// nothing to do in constructor
	}

    public static boolean isRelObjLibBinExtension(String ext) {
        // Lower-casing with Locale.ENGLISH keeps the match independent of the default locale, so
        // "OBJ" and "Rel" both match; a null ext throws NullPointerException.
        return LINKER_INPUT_FILE.contains(ext.toLowerCase(Locale.ENGLISH));
    }

    public static String getLinkerVfiFilePath(IConfiguration configuration) {
        String filePath = "";
        String artifactName = "";
        // With no valid selected resource the artifact name stays empty and the result is just
        // "_vfi.h".
        IResource lastValidResource = SelectedResourceManager.getInstance().getLastValidResource();
        if (lastValidResource != null && lastValidResource.getProject() != null) {
            try {
                IProject project = lastValidResource.getProject();
                ICProjectDescription projDes = CCorePlugin.getDefault().getProjectDescription(project);
                if (projDes == null) {
                    // A project without a CDT description returns the empty string, while the
                    // other failure paths still append the suffix.
                    return filePath;
                }
                ICConfigurationDescription configurationDescription = projDes.getActiveConfiguration();
                if (configuration != null) {
                    ICdtVariableManager varManager = CCorePlugin.getDefault().getCdtVariableManager();
					artifactName = configuration.getArtifactName();
					// Build variables in the artifact name are resolved against the selected
					// project's active configuration, so a name that resolves to demo gives
					// demo_vfi.h.
					artifactName = varManager.resolveValue(artifactName, "", "", configurationDescription);
                }
            } catch (Exception e) {
				// After logging, whatever artifactName holds at that point is used: empty, or the
				// unresolved name if resolving failed.
				ILog.of(CCRLUtilities.class).error("Error getting Linker of Vfi File Path", e);
            }
        }
        filePath = artifactName + "_vfi.h";
        return filePath;
    }

	public static boolean isCExtensionForCCRL(String ext) {
        return CCRL_C_EXTENSION_LIST.contains(ext.toLowerCase(Locale.ENGLISH));
    }

    public static boolean isLibProject(IBuildObject configuration) {
        IConfiguration currentConfig = getCurrentConfig(configuration);
        // Without a reachable configuration the object is treated as not a library.
        if (currentConfig == null) {
            return false;
        }

        IOption outputType = getOptionById(configuration, LINKER_OPTION_FORM);
        try {
            // A missing Form option counts as a library, and so does a BuildException; only the
            // absolute form counts as a non-library.
            if (outputType == null) {
                return true;
            }

            String outputTypeValue = outputType.getSelectedEnum();
            if (outputTypeValue.equals(LINKER_OPTION_FORM_ABSOLUTE)) {
                return false;
            }
        } catch (BuildException e) {
			ILog.of(CCRLUtilities.class).error("Error checking whether project is library project", e);

        }

        return true;
    }

    private static IOption getOptionById(IBuildObject buildObject, String optionID) {
        IOption option = null;
        // The tool itself is searched first for an option derived from optionID, so its own option
        // wins over those of other tools in the configuration.
        if (buildObject instanceof ITool) {
            option = ((ITool) buildObject).getOptionBySuperClassId(optionID);
            if (option != null) {
                return option;
            }
        }

        IConfiguration configuration = getCurrentConfig(buildObject);
        if (configuration != null) {
            ITool[] tools = configuration.getFilteredTools();

            // For a resource configuration only the tools it invokes are searched, instead of the
            // configuration's filtered tools.
            if (buildObject instanceof IResourceConfiguration) {
                tools = ((IResourceConfiguration)buildObject).getToolsToInvoke();
            }

            // The first tool holding a matching option wins; null means no tool has one or no
            // configuration was found.
            for (ITool tool : tools) {
                option = tool.getOptionBySuperClassId(optionID);
                if (option != null) {
                    return option;
                }
            }
            return option;
        }
        return option;
    }


    /**
     * A tool is resolved through its resource configuration or tool chain parent, the other types
     * directly; any other object, or a tool with another kind of parent, yields null.
     */
    private static IConfiguration getCurrentConfig(IBuildObject object) {
        IConfiguration config = null;
        if (object instanceof ITool) {
            IBuildObject parent = ((ITool)object).getParent();
            if (parent instanceof IResourceConfiguration) {
                config = ((IResourceConfiguration)parent).getParent();
            } else if (parent instanceof IToolChain) {
                config = ((IToolChain)parent).getParent();
            }
        } else if (object instanceof IResourceConfiguration) {
            config = ((IResourceConfiguration)object).getParent();
        } else if (object instanceof IFolderInfo) {
            config = ((IFolderInfo)object).getParent();
        } else if (object instanceof IConfiguration) {
            config = (IConfiguration)object;
        }
        return config;
    }
}
