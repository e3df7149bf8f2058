package com.velrator.cdt.managedbuild.llvm.rl78.ui.wizardpages;

import com.velrator.cdt.managedbuild.llvm.rl78.projectgenerator.RL78LlvmProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;

import java.text.MessageFormat;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;

public class RL78LlvmLibraryProjectGenerationSummaryProvider implements IProjectGenerationSummaryProvider<RL78LlvmProjectGenerationModel> {

    @Override
    public @NonNull String getSummary(@NonNull RL78LlvmProjectGenerationModel fPgModel) {
        // We generate a summary as a text string
        StringBuilder builder = new StringBuilder();
        // The device and toolchain instance are taken to be set by the time the summary page is
        // shown, since neither is checked for null.
        builder.append(MessageFormat.format("Device: {0}\n", fPgModel.getDevice().getBuilderDeviceName()));
        builder.append(MessageFormat.format("Toolchain Version: {0}\n",
                fPgModel.getToolchainInstance().getVersion().getVersionString()));

        // Note: The file list is hardcoded to match the library template,
        //    since this is just a summary page.
        builder.append("Files added:\n");
        // These names must be kept in step with the library template's file list if that template
        // changes.
        builder.append("\tsrc/sample1.c\n");
        builder.append("\tsrc/sample2.c\n");
        builder.append("\tsrc/sample3.S\n");
        String string = builder.toString();
        // This satisfies the @NonNull return contract.
        Assert.isNotNull(string);
        return string;
    }
}
