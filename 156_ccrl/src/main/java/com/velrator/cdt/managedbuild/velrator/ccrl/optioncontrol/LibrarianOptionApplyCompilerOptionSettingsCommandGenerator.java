/*
 * Copies a fixed set of compiler optimization settings onto the librarian command line when the
 * boolean option is on. generateCommand finds the compiler tool through the option context of the
 * substitutor. getCompilerOptionCommand renders each listed option with its own substitutor and
 * joins the non-empty results with spaces in list order. When the option is off, or its value
 * cannot be read, the result is empty.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class LibrarianOptionApplyCompilerOptionSettingsCommandGenerator implements IOptionCommandGenerator {

    /**
     * List order sets argument order. Each id, including the last one from the linker namespace,
     * is looked up on the compiler tool by superclass id, so only those the compiler declares
     * contribute.
     */
    private static final List<String> OPTION_FROM_COMPILER = List.of(
        "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.optimization",
        "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Ounroll",
        "com.velrator.cdt.ccrl.compiler.option.OunrollValue",
        "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Odelete",
        "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.OinlineLevel",
        "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.OinlineSize",
        "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Opipeline",
        "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.OtailCall",
        "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.OsameCode",
        "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ObranchChaining",
        "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Oalign",
        "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Oalias",
        "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.stuffHandle"
        );

    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        String command = "";
        try {
            // The compiler lookup runs only when the option is on.
            if (option.getBooleanValue()) {
                IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
                IBuildObject configuration = context.getOptionContextData().getParent();
                IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
                ITool compiler = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.compiler");
                command = getCompilerOptionCommand(compiler);
            }
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("Error getting value of" + option + "option", e);
        }
        return command;
    }

    private String getCompilerOptionCommand(ITool compiler) {
        StringBuilder cmd = new StringBuilder();
        // The same empty path serves as both path arguments of every per-option substitutor.
        IPath path = new Path("");
        for (String element : OPTION_FROM_COMPILER) {
            // Options the compiler does not declare are skipped.
            IOption eachOpt = compiler.getOptionBySuperClassId(element);
            if (eachOpt == null) {
                continue;
            }
            // Each substitutor is built from that option and the compiler rather than reusing the
            // incoming librarian substitutor.
            IVariableSubstitutor macroSubs = VelratorToolUtilities.createMacroContextData(path, path, eachOpt, compiler);
            String optCmd = CCRLUtilities.getOptionCommand(compiler, eachOpt, macroSubs);
            // Empty commands are skipped and the trailing space is trimmed at the end, so
            // "-Odefault" followed by "" gives "-Odefault".
            if (!optCmd.isEmpty()) {
                cmd.append(optCmd).append(" ");
            }
        }
        return cmd.toString().trim();
    }

}
