/*
 * Produces the compiler's -listfile argument when the list-file boolean option is on, or an empty
 * string otherwise. generateCommand chooses between three cases. When the context has an output
 * file location, which is set during the per-file build, generateCommandForBuildPhase derives a
 * .lst path. When the tool's parent is a resource configuration, the directory of that resource is
 * used. In the tool-level makefile case the directory of the make target is used, or "." when
 * intermodule optimization is at level 2 or 3, which isSimBuild detects.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IFileInfo;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class CompilerOptionListCommandGenerator implements IOptionCommandGenerator {

    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        // Both values come from the substitutor; with no file context data nothing is generated
        // and the method falls through to return an empty string.
        IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
        IBuildObject buildObject = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        if (contextData != null) {
            boolean value = false;
            try {
                value = option.getBooleanValue();
                // A false option emits no argument at all.
                if (!value) {
                    return "";
                }

                // getConfiguration returns the tool's parent only when the context holder is an
                // ITool, otherwise null, and null leads to the tool-level branch.
                IBuildObject config = getConfiguration(contextData.getOptionContextData().getParent());
                // on build process, we will generate the command for each file
                if (contextData.getOutputFileLocation() != null) {
                    return generateCommandForBuildPhase(contextData, macroSubstitutor);
                } else if (config instanceof IResourceConfiguration) {
                    // in case we are on a resource configuration
                    return "-listfile=\"" + ((IResourceConfiguration) config).getPath().removeLastSegments(1) + "\"";
                } else {
                    // normal generation in the tool make file
                    if (!isSimBuild((IHoldsOptions) buildObject)) {
                        // $(dir $@) is expanded by make to the directory of the current target, so
                        // each object's listing lands beside it.
                        return "-listfile=\"$(dir $@)\"";
                    } else {
                        return "-listfile=" + ".";
                    }
                }

            } catch (BuildException e) {
                // Any BuildException, including one from reading the boolean value, is logged and
                // the method returns an empty string.
                CCRXMBPluginUtils.logException("", e);
            }
        }
        return "";
    }

    /**
     * True only when the intermodule optimization enum is level2 or level3 (compared ignoring
     * case); a BuildException is logged and counts as false.
     */
    private boolean isSimBuild(IHoldsOptions holder) {

        IOption interModuleOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization");
        try {
            String interModuleValue = interModuleOpt.getSelectedEnum();
            if ("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization.level2".equalsIgnoreCase(interModuleValue)
                    || "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization.level3".equalsIgnoreCase(interModuleValue)) {
                return true;
            }
        } catch (BuildException e) {
            CCRXMBPluginUtils.logException("", e);
        }
        return false;
    }

    /**
     * Builds the per-file path by swapping the output file's extension for lst. For example,
     * Debug/src/main.obj gives -listfile="Debug/src/main.lst". A concrete path is kept when the
     * input path contains special characters, when the tool's parent is an IFileInfo (per-file
     * settings), or when the input path has a device. Otherwise, during a project build, it is
     * replaced by the make substitution $(@:%.obj=%.lst), which turns the target's .obj suffix
     * into .lst.
     */
    private String generateCommandForBuildPhase(IFileContextData fileContextdata, IVariableSubstitutor macroSubstitutor) {
        IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        // Stays null when the substitutor's build object is not an ITool, which counts as not
        // per-file.
        IBuildObject parent = null;
        if (object instanceof ITool) {
            ITool tool = (ITool) object;
            parent = tool.getParent();
        }

        IPath inputPath = fileContextdata.getInputFileLocation();
        IPath path = fileContextdata.getOutputFileLocation();
        path = path.removeFileExtension().addFileExtension("lst");
        boolean isExplicitRule = VelratorToolUtilities.containsSpecialCharacters(inputPath.toOSString())
                || parent instanceof IFileInfo || inputPath.getDevice() != null;
        if (!isExplicitRule && VelratorBuildState.isProjectBuild()) {
            path = new Path("$(@:%.obj=%.lst)");
        }
        return "-listfile=\"" + path + "\"";
    }

    /**
     * Returns null for anything other than an ITool.
     */
    private IBuildObject getConfiguration(IBuildObject tool) {
        if (tool instanceof ITool) {
            return ((ITool) tool).getParent();
        }
        return null;
    }

}
