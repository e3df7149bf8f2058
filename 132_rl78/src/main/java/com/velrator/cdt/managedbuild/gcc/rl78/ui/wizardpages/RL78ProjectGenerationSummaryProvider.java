/*
 * Produces the text shown as a project generation summary. It lists the device name and the
 * toolchain version string, then the destination path of each file RL78PGFileCalculator would
 * generate, followed by a source file named after the project. The file list is dropped when any
 * code assist tool named in the model asks to skip source generation for the model's project type
 * and RTOS attributes. The model must already hold a device and a toolchain instance, because both
 * are dereferenced without checks.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.ui.wizardpages;

import com.velrator.cdt.build.core.codeassist.CodeAssistToolManager;
import com.velrator.cdt.build.core.codeassist.ICodeAssistTool;
import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.MbsCodeAssistProjectType;
import com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator.RL78PGFileCalculator;
import com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator.RL78ProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Given a project generation settings model, describes the output of the project generation.
 */
public class RL78ProjectGenerationSummaryProvider implements IProjectGenerationSummaryProvider<RL78ProjectGenerationModel> {

    @Override
    public String getSummary(@NonNull RL78ProjectGenerationModel fPgModel) {
        // Starts false and can only switch to true, so a single tool asking to skip is enough to
        // hide the file list.
        boolean fSkipSourceGeneration = false;

        {
            // Calculate the list of files which will be generated.
            RL78PGFileCalculator fileCalculator = new RL78PGFileCalculator();
            // Files are calculated before the skip decision, so this runs even when they end up
            // unlisted.
            IPGFile[] files = fileCalculator.calculateFiles(fPgModel);

            // Build a summary string based on fields from the model.
            StringBuilder builder = new StringBuilder();
            builder.append(MessageFormat.format("Device: {0}\n", //$NON-NLS-1$
                    fPgModel.getDevice().getBuilderDeviceName()));

            builder.append(MessageFormat.format("Toolchain Version: {0}\n", //$NON-NLS-1$
                    fPgModel.getToolchainInstance().getVersion().getVersionString()));

            // With no project type no tool is consulted, and the file list is always shown.
            String projectType = fPgModel.getProjectType();
            if (projectType != null) {
                MbsCodeAssistProjectType pType = new MbsCodeAssistProjectType(projectType);
                List<@NonNull ICodeAssistToolExtension> extns = new ArrayList<>();
                String[] toolIDs = fPgModel.getCodeAssistTools();
                if (toolIDs != null) {
                    for (String id : toolIDs) {
                        if (id != null) {
                            // IDs the manager does not know return null and are left out, as are
                            // null entries in the array.
                            ICodeAssistToolExtension extn = CodeAssistToolManager.getInstance().getTool(id);
                            if (extn != null) {
                                extns.add(extn);
                            }
                        }
                    }
                    for (ICodeAssistToolExtension extn : extns) {
                        ICodeAssistTool tool = extn.getTool();
                        // Each tool is asked with the same project type wrapper and RTOS
                        // attributes, and the loop keeps going after a skip answer.
                        if (tool.skipSourceGeneration(pType, fPgModel.getRtosAttributes())) {
                            fSkipSourceGeneration = true;
                        }
                    }
                }
            }
            if (!fSkipSourceGeneration) {
                builder.append("Files added:\n"); //$NON-NLS-1$
                for (IPGFile file : files) {
                    builder.append("\t" + file.getDestPath() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
            // Appended after the list and outside the skip check, so it appears even when the
            // "Files added:" header does not; for a project named blinky it adds a tab, then
            // src/blinky.c and a newline.
            builder.append("\t" + "src" + "/" + fPgModel.getProjectName() + ".c" + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

            String summary = builder.toString();
            org.eclipse.core.runtime.Assert.isNotNull(summary);
            return summary;
        }
    }
}
