/*
 * Builds the linker sub-command text from the link order option of a managed build configuration.
 * `getLinkOrder` takes the option's string list and replaces it with the initializer's full item
 * list when it is empty or the order is not custom; otherwise it reconciles the list after a
 * refresh event, and then it double-quotes each entry. `linkerLinkOrderListCommand` resolves the
 * configuration from the macro substitutor, replaces placeholders and turns each entry into an
 * `-input=`, `-library=` or `-binary=` line. The global first-build flag in `VelratorBuildState`
 * picks the path, and on a first build compiler objects are redirected into a `1st` folder.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.utilities;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.AbstractLinkerOrderListValueSupportCalculator;
import com.velrator.cdt.managedbuild.velrator.core.BaseLinkerLinkOrderListUtilities;
import com.velrator.cdt.managedbuild.velrator.core.LinkerLinkOrderCommon;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.runtime.IPath;

/**
 * CCRXLinkerOrderListValueSupportCalculator calculates values of the link order option for the Linker
 * 
 */
public class CCRXLinkerOrderListValueSupportCalculator extends AbstractLinkerOrderListValueSupportCalculator {

	/**
	 * Bound to the configuration given to the constructor, while the methods below take a
	 * configuration per call. It supplies the full item list, the custom-order flag and the
	 * compiler object list.
	 */
	protected CCRXLinkerOrderListValueInitializer linkOrderInit;

	public CCRXLinkerOrderListValueSupportCalculator(IConfiguration currentConfig, boolean isShowGUI) {
		super(currentConfig);
		setShowGui(isShowGUI);
		linkOrderInit = new CCRXLinkerOrderListValueInitializer(currentConfig);
	}

	/**
	 * Calculates the linker sub-command from the link order list.
	 */
	public String linkerLinkOrderListCommand(IVariableSubstitutor macroSubstitutor, IOption option) {
		// The configuration comes from the tool behind the substitutor, not from the one this
		// calculator was built with.
		IBuildObject tool = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		IConfiguration configuration = VelratorToolUtilities.getCurrentConfig(tool);

		// Get Container Folder
		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		IPath containerFolder = context.getOutputFileLocation();

		String[] linkerOderValue = getLinkOrder(configuration, option);
		linkerOderValue = VelratorToolUtilities.parsePlaceHolder(configuration, linkerOderValue);

		// With no output location the whole command is empty, even though the link order was
		// already computed above.
		if (containerFolder == null) {
			return "";
		}
		StringBuilder bufferCommand = new StringBuilder();
		ArrayList<String> optionList = new ArrayList<String>(Arrays.asList(linkerOderValue));
		// Only compiler objects are treated differently on a first build. Every other item is
		// classified the same way on both paths.
		if (VelratorBuildState.isFirstBuild()) {
			generatedLinkerSubCommandFirstBuild(optionList, bufferCommand);
		} else {
			generatedLinkerSubCommandBuild(optionList, bufferCommand);
		}
		return bufferCommand.toString();

	}
	
	/**
	 * Get link order
	 * @param currentConfig
	 * @param option
	 * @return the link order
	 */
	public String[] getLinkOrder(IConfiguration currentConfig, IOption option) {
		try {
			List<String> optionList = new ArrayList<String>(Arrays.asList(option.getStringListValue()));
			List<String> actualList = linkOrderInit.getAllLinkOrderItems(currentConfig, isShowGui());

			// The initializer's list is used wholesale when the option is empty, when it holds
			// only a blank first entry such as `[""]`, or when the order is not custom.
			if (optionList.isEmpty() || optionList.get(0).isEmpty() || !linkOrderInit.isCustomLinkOrder(currentConfig)) {
				optionList.clear();
				optionList.addAll(actualList);
			}else {
				int changeEvent = getChangedList(optionList, actualList);
				// Only a refresh event changes anything here. The list passed in is the one
				// returned, so any reconciliation must happen in that list itself.
				if (changeEvent == LinkerLinkOrderCommon.EVENT_REFRESH) {
					processRemoveAndAddValue(optionList);
				}
			}
	
			String[] value = optionList.toArray(new String[optionList.size()]);
			for (int i = 0; i < value.length; i++) {
				value[i] = VelratorToolUtilities.doubleQuotePath(value[i]);
			}
			return value;
		} catch (Exception ex) {
			CCRXMBPluginUtils.logException("", ex);
		}
		return new String[0];

	}

	/**
	 * On the first build, redirect an item produced by the compiler
	 * into the folder 1st.
	 * @param item
	 * @param containerFolder
	 * @return the item, redirected if needed
	 */
	protected String modifiedCSourceMapBuild(String item,IPath containerFolder) {
		String processValue = item;
		// The item comes back unchanged when this is not a first build or when it matches no
		// compiler object.
		if(VelratorBuildState.isFirstBuild()) {
			for (String dstItem : linkOrderInit.getObjectCompiler()) {
				if(BaseLinkerLinkOrderListUtilities.isSameLinkOrderItem(item, dstItem)) {
					// Only the first ./ changes: for example ./src/a.obj becomes ./1st/src/a.obj.
					processValue = item.replaceFirst(Pattern.quote("."+File.separator), Matcher.quoteReplacement("."+File.separator+"1st"+File.separator));
					break;
				}
		    }
		}
		return processValue;
	}
	
	/**
	 * Generated sub-command for linker if it is the first time build.
	 * @param optionList
	 * @param bufferCommand
	 */
	protected void generatedLinkerSubCommandFirstBuild(ArrayList<String> optionList,StringBuilder bufferCommand) {
		for (String item : optionList) {
			// A compiler object gets its `1st` input line and skips extension classification.
			if(!modifiedCSourceMapBuildForEachFile(item, bufferCommand)) {
				String command = calculateCommandFromOutput(item);
				if(!command.isEmpty()) {
					bufferCommand.append(command);
				}
			}
		}
	}
	
	protected boolean modifiedCSourceMapBuildForEachFile(String item,StringBuilder bufferCommand) {
		String processCommand;
		for (String dstItem : linkOrderInit.getObjectCompiler()) {
			if(BaseLinkerLinkOrderListUtilities.isSameLinkOrderItem(item, dstItem)) {
				// With `/` as separator, `./src/a.obj` becomes `-input=./1st/src/a.obj` followed
				// by a newline.
				processCommand = item.replaceFirst(Pattern.quote("."+File.separator), Matcher.quoteReplacement("."+File.separator+"1st"+File.separator));
				processCommand = "-input="+processCommand+"\n";
				bufferCommand.append(processCommand);
				// Stops at the first matching compiler object, so an item adds at most one line.
				return true;
			}
	    }
		return false;
	}
	
	/**
	 * Generated sub-command for linker when it is not the first time build.
	 * @param optionList
	 * @param bufferCommand
	 */
	protected void generatedLinkerSubCommandBuild(List<String> optionList,StringBuilder bufferCommand) {
		for (String item : optionList) {
			String command = calculateCommandFromOutput(item);
			if(!command.isEmpty()) {
				bufferCommand.append(command);
			}
		}
	}
	
	/**
	 * Generated sub-command of an output file
	 * @param item
	 * @return
	 */
	private String calculateCommandFromOutput(String item) {
		String command = "";
		String ext = LinkerLinkOrderCommon.getFileExtension(item);
		// Catches names such as `"img.bmp(sec)"` that end in a parenthesised part and a closing
		// quote. For these the plain extension test does not apply.
		String binaryFile = ".+\\.(bin|bmp)\\(.+\\)\"$";

		// `obj` and `rel` must match exactly, while `lib`, `libelf` and `bin` ignore case.
		if (ext.equals("obj") || ext.equals("rel")) {
			command = "-input="+item+"\n";
		} else if (ext.equalsIgnoreCase("lib") || ext.equalsIgnoreCase("libelf")) {
			// library of CC-RX
			command = "-library="+item+"\n";
		} else if (ext.equalsIgnoreCase("bin") || item.matches(binaryFile)) {
			command = "-binary="+item+"\n";
		}
		// Unrecognised extensions give an empty string, which callers skip.
		return command;
	}
	
}
