/*
 * Builds the summary text for a generated RL78 library project. It lists the device's builder
 * name, the toolchain version string and a fixed list of three sample source files, with one item
 * per line.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.ui.wizardpages;

import com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator.RL78ProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;

import java.text.MessageFormat;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;

public class RL78LibraryProjectGenerationSummaryProvider implements IProjectGenerationSummaryProvider<RL78ProjectGenerationModel> {
    @Override
    public @NonNull String getSummary(@NonNull RL78ProjectGenerationModel fPgModel) {
        StringBuilder builder = new StringBuilder();
        builder.append(MessageFormat.format("Device: {0}\n", fPgModel.getDevice().getBuilderDeviceName())); //$NON-NLS-1$
        builder.append(MessageFormat.format("Toolchain Version: {0}\n", fPgModel.getToolchainInstance().getVersion().getVersionString())); //$NON-NLS-1$
        builder.append("Files added:\n"); //$NON-NLS-1$
        builder.append("\tsrc/sample1.c\n"); //$NON-NLS-1$
        builder.append("\tsrc/sample2.c\n"); //$NON-NLS-1$
        builder.append("\tsrc/sample3.S\n"); //$NON-NLS-1$
        String string = builder.toString();
        // Backs the @NonNull return contract; StringBuilder.toString never returns null, so this
        // check always passes.
        Assert.isNotNull(string);
        return string;
    }
}
