/*
 * When an enumerated option is applied, rewrites two list options on every linker tool in the
 * toolchain: archive search directories and archive library files. A selection containing
 * "preBuilt" clears the search directories and links only nosys. A selection containing
 * "projectBuilt" searches the quoted current working directory and links the build artifact plus
 * nosys.
 */
package com.velrator.cdt.managedbuild.llvm.riscv.handlers;

import com.velrator.cdt.managedbuild.llvm.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.llvm.riscv.internal.RiscVLlvmMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

public class LinkerArchivesValueHandler extends AbstractHandler implements IManagedOptionValueHandler {

    /**
     * Quoted so the directory path stays one argument when it contains spaces.
     */
    private String projectBuild[] = { "\"${CWD}\"" };
    /**
     * The project-built library is named by the build artifact's base name, followed by nosys.
     */
    private String projectBuildLib[] = { "${BuildArtifactFileBaseName}", "nosys" };
    private String preBuildLib[] = { "nosys" };

    @Override
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument, int event) {

        // Only the apply event rewrites the linker options; the method returns false for all
        // events.
        if (event == IManagedOptionValueHandler.EVENT_APPLY) {
            setStandardArchive(configuration, option);
        }
        return false;
    }

    @Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument) {
        // No value is ever reported as default.
        return false;
    }

    @Override
    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument, String enumValue) {
        return true;
    }

    private void setStandardArchive(IBuildObject configuration, IOption option) {
        IConfiguration currentConfig = getConfiguration(configuration);
        IToolChain toolchain = currentConfig.getToolChain();
        ITool[] linkers = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.tool.Linker");
        try {
            // The try wraps the whole loop, so a BuildException on one linker skips every linker
            // after it.
            for (ITool linker : linkers) {
                IOption archives = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.riscv.linker.option.archiveSearchDirectories");
                IOption libFiles = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.linker.archives.archiveLibraryFiles");
                // Matching is by substring of the selected enum id; a selection containing neither
                // text leaves both options unchanged.
                if (option.getSelectedEnum().contains("preBuilt")) {
                    // An empty array clears any search directories left from a previous
                    // project-built selection.
                    currentConfig.setOption(linker, archives, new String[0]);
                    currentConfig.setOption(linker, libFiles, preBuildLib);
                } else if (option.getSelectedEnum().contains("projectBuilt")) {
                    currentConfig.setOption(linker, archives, projectBuild);
                    currentConfig.setOption(linker, libFiles, projectBuildLib);
                }
            }
        } catch (BuildException e) {
            RiscVLlvmMBPluginUtils.logException("Unable to find option", e);
        }
    }
}
