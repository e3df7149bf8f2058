/*
 * Builds the text summary of an RZ project generation. The summary holds the device name, the
 * toolchain version and the destination paths of the files RzPGFileCalculator computes. The file
 * list is left out when any selected code-assist tool asks to skip source generation. Tool IDs
 * come from the RTOS instance and the model's code-assist tool list and are resolved through
 * CodeAssistToolManager. Each tool is then asked with the RZ project type and an attribute map
 * that getAttributes builds.
 */
package com.velrator.cdt.managedbuild.gcc.rz.ui.wizardpages;

import com.velrator.cdt.build.core.codeassist.CodeAssistToolManager;
import com.velrator.cdt.build.core.codeassist.ICodeAssistTool;
import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.MbsCodeAssistProjectType;
import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.managedbuild.gcc.rz.projectgenerator.RzPGFileCalculator;
import com.velrator.cdt.managedbuild.gcc.rz.projectgenerator.RzPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rz.projectgenerator.RzProjectGenerationModel;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IProjectGenerationSummaryProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;

public class RzProjectGenerationSummaryProvider implements IProjectGenerationSummaryProvider<RzProjectGenerationModel> {

    @Override
    public String getSummary(@NonNull RzProjectGenerationModel fPgModel) {
        boolean fSkipSourceGeneration = false;
        RzPGFileCalculator fileCalculator = new RzPGFileCalculator();
        // Files are computed before the skip decision, so the calculation runs even when the list
        // is not printed.
        IPGFile[] files = fileCalculator.calculateFiles(fPgModel);
        StringBuilder builder = new StringBuilder();

        builder.append(MessageFormat.format("Device: {0}\n", fPgModel.getDevice().getBuilderDeviceName())); //$NON-NLS-1$
        builder.append(MessageFormat.format("Toolchain Version: {0}\n", fPgModel.getToolchainInstance().getVersion() //$NON-NLS-1$
                .getVersionString()));
        // This ID is the same string the wizard returns from getMbsProjectTypeId and passes to its
        // RTOS provider.
        MbsCodeAssistProjectType pType = new MbsCodeAssistProjectType("com.velrator.cdt.managedbuild.gcc.rz.projectType.update"); //$NON-NLS-1$
        List<@NonNull ICodeAssistToolExtension> extns = new ArrayList<>();
        Map<String, Object> attributes = getAttributes(fPgModel);
        // gather CG, SMC, OS
        List<String> toolsID = new ArrayList<>();
        IRtosInstance rtosInstance = fPgModel.getRtosInstance();
        if (rtosInstance != null) {
            String rtosID = rtosInstance.getCodeAssistToolId();
            if (rtosID != null) {
                toolsID.add(rtosID);
            }
        }
        // Model tool IDs are appended after the RTOS tool ID, so the RTOS tool is checked first.
        @NonNull String[] caToolIDs = fPgModel.getCodeAssistTools();
        if (caToolIDs != null) {
            toolsID.addAll(Arrays.asList(caToolIDs));
        }
        // both rtosID & csID can be null... so we need to clean
        // them up to avoid problems in code below.
        // also, we need to ensure the ID is legit.
        for (String id : toolsID) {
            if (id != null) {
                // IDs the manager does not know resolve to null and are dropped, so they never
                // reach skipSourceGeneration.
                ICodeAssistToolExtension extn = CodeAssistToolManager.getInstance().getTool(id);
                if (extn != null) {
                    extns.add(extn);
                }
            }
        }
        for (ICodeAssistToolExtension extn : extns) {
            ICodeAssistTool tool = extn.getTool();
            // One tool answering true is enough to drop the file list; the remaining tools are
            // still queried.
            if ((attributes != null) && (tool.skipSourceGeneration(pType, attributes))) {
                fSkipSourceGeneration = true;
            }
        }
        // Example: with no tools, or with every tool answering false, the flag stays false and
        // every file path is listed under "Files added:".
        if (!fSkipSourceGeneration) {
            builder.append("Files added:\n"); //$NON-NLS-1$
            for (IPGFile file : files) {
                builder.append("\t" + file.getDestPath() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        String string = builder.toString();
        Assert.isNotNull(string);
        return string;
    }

    /**
     * Fills a fresh map through the factory's attribute provider; if there is no provider, the map
     * stays empty. The map is returned read-only, so tools cannot change it.
     */
    private Map<String, Object> getAttributes(@NonNull RzProjectGenerationModel fPgModel) {
        Map<String, Object> attributes = new HashMap<>();
        RzPGModelAdapterFactory fAdapterFactory = new RzPGModelAdapterFactory();
        ICodeAssistToolAttributeProvider<RzProjectGenerationModel> provider = fAdapterFactory.getCodeAssistToolAttributeProvider(fPgModel);
        if (provider != null) {
            provider.populateModel(fPgModel, attributes);
        }
        attributes = Collections.unmodifiableMap(attributes);
        return attributes;
    }
}
