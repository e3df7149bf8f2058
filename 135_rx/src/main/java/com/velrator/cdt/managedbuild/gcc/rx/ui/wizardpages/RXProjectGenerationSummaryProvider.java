/*
 * Builds a plain-text summary of a generation model: the device name, the toolchain version and,
 * unless some code-assist tool asks to skip source generation, the destination path of each
 * calculated file. The tools are collected from the RTOS instance's tool id followed by the
 * model's own tool ids, and each id is resolved through the shared CodeAssistToolManager. Every
 * tool is then asked whether to skip generation, using the fixed project type and the read-only
 * attribute map built by getAttributes.
 */
package com.velrator.cdt.managedbuild.gcc.rx.ui.wizardpages;

import com.velrator.cdt.build.core.codeassist.CodeAssistToolManager;
import com.velrator.cdt.build.core.codeassist.ICodeAssistTool;
import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.ICodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.MbsCodeAssistProjectType;
import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.RXPGFileCalculator;
import com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.RXPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.RXProjectGenerationModel;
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

/**
 * A Summary Provider implementation which tries to show all the settings
 * made by the user.
 */
public class RXProjectGenerationSummaryProvider implements
		IProjectGenerationSummaryProvider<RXProjectGenerationModel> {

	@Override
	public String getSummary(@NonNull RXProjectGenerationModel fPgModel) {
		/* Keep track of whether source file generation will be skipped */
		boolean fSkipSourceGeneration = false;

		RXPGFileCalculator fileCalculator = new RXPGFileCalculator();
		// The file list is calculated up front, even when the tool check below later suppresses
		// the listing.
		IPGFile[] files = fileCalculator.calculateFiles(fPgModel);

		StringBuilder builder = new StringBuilder();
		// Device
		builder.append(MessageFormat.format("Device: {0}\n", fPgModel.getDevice().getBuilderDeviceName())); //$NON-NLS-1$
		
		// Toolchain version
		builder.append(MessageFormat.format("Toolchain Version: {0}\n", fPgModel.getToolchainInstance().getVersion().getVersionString())); //$NON-NLS-1$
		
		// This fixed project type is passed to every tool's skip check.
		MbsCodeAssistProjectType pType = new MbsCodeAssistProjectType("com.velrator.cdt.managedbuild.gcc.rx.projectType.update"); //$NON-NLS-1$
		List<@NonNull ICodeAssistToolExtension> extns = new ArrayList<>();
		// Built once and shared across all tool queries; it is empty when the adapter factory
		// supplies no provider.
		Map<String, Object> attributes = getAttributes(fPgModel);
		
		List<String> toolsID = new ArrayList<>();
		// The RTOS tool id, when present, is placed before the model's ids; duplicates are not
		// removed, so a tool listed twice is queried twice.
		IRtosInstance rtosInstance = fPgModel.getRtosInstance();
		if (rtosInstance != null) {
			String rtosID = rtosInstance.getCodeAssistToolId();
			if (rtosID != null) {
				toolsID.add(rtosID);
			}
		}
		String[] caToolIDs = fPgModel.getCodeAssistTools();
		if (caToolIDs != null) {
			toolsID.addAll(Arrays.asList(caToolIDs));
		}
		
		for (String id : toolsID) {
			// Null ids from the model's array are skipped here, and ids the manager cannot resolve
			// are dropped at the next check.
			if (id != null) {
				ICodeAssistToolExtension extn = CodeAssistToolManager
						.getInstance().getTool(id);
				if (extn != null) {
					extns.add(extn);
				}
			}
		}
		// One true answer is enough, and the loop keeps going after it, so every tool is still
		// queried; for example, tools A answering false and B answering true still skip the
		// listing.
		for (ICodeAssistToolExtension extn : extns) {
			ICodeAssistTool tool = extn.getTool();
			if (attributes != null
					&& tool.skipSourceGeneration(pType, attributes)) {
				fSkipSourceGeneration = true;
			}
		}
		if (!fSkipSourceGeneration) {
			// Add all the files that are to be generated
			builder.append("Files added:\n"); //$NON-NLS-1$
			// Each path goes on its own tab-indented line, for example "\tsrc/main.c\n".
			for (IPGFile file : files) {
				builder.append("\t" + file.getDestPath() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		
		String s = builder.toString();
		// Assert.isNotNull throws at runtime if the value is null.
		Assert.isNotNull(s);
		
		return s;
	}

	/**
	 * @return a map of attributes
	 */
	private Map<String, Object> getAttributes(
			@NonNull RXProjectGenerationModel fPgModel) {
		// The map is filled while still mutable and only wrapped read-only afterwards, so the
		// provider can write into it.
		Map<String, Object> attributes = new HashMap<>();

		RXPGModelAdapterFactory fAdapterFactory = new RXPGModelAdapterFactory();
		ICodeAssistToolAttributeProvider<RXProjectGenerationModel> provider = fAdapterFactory
				.getCodeAssistToolAttributeProvider(fPgModel);
		// Without a provider the map stays empty but is still passed to the tools.
		if (provider != null) {
			provider.populateModel(fPgModel, attributes);
		}
		attributes = Collections.unmodifiableMap(attributes);
		return attributes;
	}

}
