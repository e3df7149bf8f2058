/*
 * Builds the assembler's -output= option. When the context lacks an input or output path, it falls
 * back to a workspace_loc path formed from the project and configuration names. Otherwise it uses
 * the output path. In a project build, when the input path has no special characters and the tool
 * is not attached to a file-level info, it uses the make expression $(@:%.d=%.obj) instead.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFileInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class AssemblerOptionOutputFileDirectoryCommandGenerator implements IOptionCommandGenerator {

    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
        IPath outputPath = context.getOutputFileLocation();
        IPath inputPath = context.getInputFileLocation();
        IBuildObject object =  VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        // An empty or null path on either side takes the macro-based fallback, even if the other
        // path is present.
        if (outputPath == null || outputPath.isEmpty()||inputPath == null||inputPath.isEmpty()) {
            return "-output=${workspace_loc:/${ProjName}/${ConfigName}}";
        }
        return commandOutputFileDirectory(outputPath,inputPath,object);
    }

    private String commandOutputFileDirectory(IPath path,IPath inputPath,IBuildObject object) {
        // Without a tool there is no parent to inspect, so no option is produced.
        if(!(object instanceof ITool)) {
            return "";
        }
        ITool tool = (ITool)object;
        IBuildObject parent = tool.getParent();
        IPath outputPath = path;
        // A rule counts as explicit when the input path contains special characters or the tool
        // belongs to per-file settings; explicit rules keep the real output path.
        boolean isExplicitRule = VelratorToolUtilities.containsSpecialCharacters(inputPath.toOSString()) || parent instanceof IFileInfo;
        if(!isExplicitRule && VelratorBuildState.isProjectBuild()) {
            //  set output path like $(@:%.d=%.obj)
            outputPath = new Path("$(@:%.d=%.obj)");
        }
        StringBuilder command = new StringBuilder();
        // The path is passed through doubleQuotePath before being appended after -output=.
        command.append("-output=").append(VelratorToolUtilities.doubleQuotePath(outputPath.toString()));
        return command.toString();
    }

    private boolean isLinkedResource(IConfiguration config, IPath input) {
        if (input.toFile().exists())
            return true;
        IProject proj = config.getOwner().getProject();
        if (proj != null) {
            IPath filePath = proj.getProjectRelativePath().append(config.getName()).append(input);
            IResource resource = proj.findMember(filePath);
            if (resource != null) {
                return resource.isLinked(IResource.CHECK_ANCESTORS);
            }
        }
        return false;
    }
}
