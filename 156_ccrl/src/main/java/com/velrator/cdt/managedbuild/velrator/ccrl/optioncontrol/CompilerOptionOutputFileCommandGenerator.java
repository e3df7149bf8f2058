/*
 * Builds the compiler's output-location argument. generateCommand takes the output file location
 * and the tool from the macro substitutor. With a location, commandOutputFileDirectory chooses
 * -obj_path or -o from the whole-program and level-2 flags, from whether the tool sits under a
 * resource configuration, and from the pass reported by VelratorBuildState. Without one,
 * allOptionOutputFileDirectory returns a configuration-wide value. On the first pass,
 * whole-program object files and the subcommand file go to the 1st folder.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.runtime.IPath;

public class CompilerOptionOutputFileCommandGenerator implements IOptionCommandGenerator
{
    /**
     * This method generate command for option output file.
     */
    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor)
    {
        IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
        IPath outputPath = context.getOutputFileLocation();
        IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
        IConfiguration configuration = VelratorToolUtilities.getCurrentConfig(object);
        if (outputPath != null)
        {
            return commandOutputFileDirectory(outputPath, configuration, object);
        }
        else
        {
            return allOptionOutputFileDirectory(configuration, object);
        }
    }
    
    private String commandOutputFileDirectory(IPath path, IConfiguration configuration, IBuildObject object)
    {
        StringBuilder command = new StringBuilder();
        boolean isSimBuild = CCRLApplicationCalculatorUtilities.isCompilerWholeProgram(configuration);
        boolean isSimBuildLevel2 = CCRLApplicationCalculatorUtilities.isLevel2SimBuild(configuration);
        // Stays null unless the object is a tool; a null parent fails each instanceof test below.
        IBuildObject parent = null;
        if (object instanceof ITool)
        {
            ITool tool = (ITool)object;
            parent = tool.getParent();
        }
        
        IPath outputPath = path;
        // Without whole-program build, the first pass gives only the object directory (the path
        // minus its file name, "." when it has none), and later passes name the output file itself.
        if (!isSimBuild)
        {
            // Example: src/main.obj gives -obj_path="src" on the first pass and -o "src/main.obj"
            // on later passes; main.obj alone gives -obj_path="." on the first pass.
            if (VelratorBuildState.isFirstBuild())
                command.append("-obj_path=\"").append((path.removeLastSegments(1).isEmpty() ? "." : path.removeLastSegments(1).toString()) + "\"");
            else
                command.append("-o \"" + outputPath.toString() + "\"");
        }
        else if (isSimBuildLevel2 && parent != null && parent instanceof IResourceConfiguration)
        {
            command.append("-o \"" + outputPath.toString() + "\"");
        }
        else
        {
            // The trailing space separates this value from the subcommand that may follow.
            if (VelratorBuildState.isFirstBuild())
                command.append("-obj_path=1st ");
            else
                command.append("-obj_path=. ");
            
            // Added only for tools outside a resource configuration whose output path has no
            // extension, such as build/app but not build/app.obj.
            if (!(parent instanceof IResourceConfiguration) && path.getFileExtension() == null)
                command.append(generateSubCommand(path));
        }
        return command.toString();
    }
    
    private String allOptionOutputFileDirectory(IConfiguration configuration, IBuildObject object)
    {
        boolean isSimBuild = CCRLApplicationCalculatorUtilities.isCompilerWholeProgram(configuration);
        // Returned with the workspace_loc, ProjName and ConfigName macros still unexpanded in the
        // text.
        String optionValue = "${workspace_loc:/${ProjName}/${ConfigName}}";
        if (!isSimBuild)
        {
            return "-o " + optionValue;
        }
        
        IBuildObject parent = null;
        if (object instanceof ITool)
        {
            ITool tool = (ITool)object;
            parent = tool.getParent();
        }
        // Whole-program tools of the full configuration get -obj_path; every other case gets -o.
        if (parent != null && parent instanceof IResourceConfiguration)
        {
            return "-o " + optionValue;
        }
        
        return "-obj_path=" + optionValue;
    }

    /**
     * A null path yields an empty string; on the first pass the file is named inside 1st, with a
     * backslash separator.
     */
    protected String generateSubCommand(IPath path)
    {
        StringBuilder command = new StringBuilder();
        if (path != null)
        {
            if (VelratorBuildState.isFirstBuild())
                command.append("-subcommand=\"1st\\CompilerSubCommand.tmp\"");
            else
                command.append("-subcommand=\"CompilerSubCommand.tmp\"");
        }

        return command.toString();
    }
}
