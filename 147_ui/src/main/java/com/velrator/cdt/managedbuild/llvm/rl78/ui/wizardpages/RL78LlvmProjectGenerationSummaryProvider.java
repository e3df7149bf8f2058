/*
 * Builds the wizard summary text for an executable project: device name, toolchain version, then
 * each file the calculator computes for the model. It ends with a source file named after the
 * project.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ui.wizardpages;

import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmPGFileCalculator;
import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;

import java.text.MessageFormat;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;

public class RL78LlvmProjectGenerationSummaryProvider implements IProjectGenerationSummaryProvider<RL78LlvmProjectGenerationModel> {

    @Override
    public String getSummary(@NonNull RL78LlvmProjectGenerationModel fPgModel) {
        RL78LlvmPGFileCalculator fileCalculator = new RL78LlvmPGFileCalculator();
        // The file list comes from the model, so the summary matches what generation will add.
        IPGFile[] files = fileCalculator.calculateFiles(fPgModel);

        // We generate a summary as a text string
        StringBuilder builder = new StringBuilder();
        builder.append(MessageFormat.format("Device: {0}\n", fPgModel.getDevice().getBuilderDeviceName()));
        builder.append(MessageFormat.format("Toolchain Version: {0}\n",
                fPgModel.getToolchainInstance().getVersion().getVersionString()));

        builder.append("Files added:\n");
        // Each destination path goes on its own tab-indented line. For example, a project named
        // "blink" ends the list with "\tsrc/blink.c".
        for (IPGFile file : files) {
            builder.append("\t" + file.getDestPath() + "\n");
        }
        // This is done by the template
        builder.append("\t" + "src/" + fPgModel.getProjectName() + ".c" + "\n");
        String p = builder.toString();
        Assert.isNotNull(p);
        return p;
    }
}
