/*
 * Builds the CCRH linker's input argument string from a link order list. Both public command
 * methods get the tool's configuration from the macro substitutor and expand project and
 * configuration placeholders in the items. They then pass the items to one of two generators,
 * chosen by VelratorBuildState.isFirstBuild(). On the first build, an item that matches a compiler
 * object from the shared initializer is emitted as -input= with a 1st folder inserted into its
 * path. All other items, and every item on later builds, are converted by file extension.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.utilities;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.core.AbstractLinkerOrderListValueSupportCalculator;
import com.velrator.cdt.managedbuild.velrator.core.BaseLinkerLinkOrderListUtilities;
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

public class CCRHLinkerOrderListValueSupportCalculator  extends AbstractLinkerOrderListValueSupportCalculator {
	
	/**
	 * Created once in the constructor; supplies the default link order items and the compiler
	 * object list that the command methods read.
	 */
	private CCRHLinkerOrderListValueInitializer linkOrderInit;
	
	public CCRHLinkerOrderListValueSupportCalculator(IConfiguration currentConfig, boolean isShowGui) {
		super(currentConfig);
		
		super.setShowGui(isShowGui);
		
		// Get all items need to display on link order list
		linkOrderInit = new CCRHLinkerOrderListValueInitializer(currentConfig, isShowGui);
	}
	
	/**
	 * Never reads the option's stored order; it always builds from the initializer's default
	 * items, and returns an empty string when there is no context data or output location.
	 */
	public String getDefaultLinkOrderCommand(IVariableSubstitutor macroSubstitutor, IOption option) {
		String command = "";
		IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		
		if(contextData != null) {
			if(contextData.getOutputFileLocation() != null) {	
				IBuildObject tool = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);

				IConfiguration configuration = VelratorToolUtilities.getCurrentConfig(tool);
				
				// Get items display on link order of UI.
				List<String> items = linkOrderInit.getLinkOrderItems();
				
				// Substitute project, configuration name
				// {$ProjDirPath} --> project location
				// {$ConfigName} --> current config name
				String[] linkerOrderValue = VelratorToolUtilities.parsePlaceHolder(configuration, items.toArray(new String[items.size()]));
				
				StringBuilder bufferCommand = new StringBuilder();
					
				List<String> optionList = new ArrayList<String>(Arrays.asList(linkerOrderValue));
				
				// Generate command
				if(VelratorBuildState.isFirstBuild()) {
					generatedFirstBuildCommandFromOptList(optionList, bufferCommand); 
						
				} else {
					generatedBuildCommandFromOptList(optionList, bufferCommand);
		        }
				
				// Trimmed so the space each generator appends after its last entry is dropped;
				// linkerLinkOrderListCommand returns its buffer untrimmed.
				command = bufferCommand.toString().trim();
			}			
		}
		
		return command;
	}
	
	@Override
	public String linkerLinkOrderListCommand(IVariableSubstitutor macroSubstitutor, IOption option) {
		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);

		IPath containerFolder = context.getOutputFileLocation();
		
		if(containerFolder == null) {
			return "";
		}
		
		IBuildObject tool = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);

		IConfiguration configuration = VelratorToolUtilities.getCurrentConfig(tool);				
	
		// Unlike the default command, this uses the order stored in the option, with each entry
		// already double-quoted by getLinkOrder.
		String[] linkerOrderValue = getLinkOrder(configuration, option);
		
		// Substitute project, configuration name
		// {$ProjDirPath} --> project location
		// {$ConfigName} --> current config name
		linkerOrderValue = VelratorToolUtilities.parsePlaceHolder(configuration, linkerOrderValue);
			
		StringBuilder bufferCommand = new StringBuilder();
			
		// A fixed-size view is enough here because the generators only iterate the list.
		List<String> optionList =  Arrays.asList(linkerOrderValue);
		
		// Generate command
		if(VelratorBuildState.isFirstBuild()) {
			generatedFirstBuildCommandFromOptList(optionList, bufferCommand);
				
		} else {
			generatedBuildCommandFromOptList(optionList, bufferCommand);
        }

		return bufferCommand.toString();
	}
	
	/**
	 * Get linker order value from config
	 */
	public String[] getLinkOrder(IConfiguration currentConfig, IOption option) {
		// Copied into a resizable list because processRemoveAndAddValue may add and remove
		// entries, which a plain Arrays.asList view cannot do.
		try {
			List<String> optionList = new ArrayList<String>(Arrays.asList(option.getStringListValue()));
				
			List<String> actualList = linkOrderInit.getLinkOrderItems();
			
			// An empty stored list, or a configuration where changing the link order is not used,
			// falls back to the initializer's default items.
			if(optionList.isEmpty() || !CCRHApplicationCalculatorUtilities.isChangeLinkOrderUsed(currentConfig)) {
				optionList = actualList;
			} else {
				int changeEvent = getChangedList(optionList, actualList);
				// Only change event 3 triggers the remove-and-add reconciliation; any other result
				// keeps the stored order as it is.
				if(changeEvent == 3) {
					processRemoveAndAddValue(optionList);
				}
			}

			return optionList.stream().map(VelratorToolUtilities::doubleQuotePath).toArray(String[]::new);
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error getting value of linker order", e);
		}
		
		// On error, return an empty list
		return new String[0];
	}
	
	/**
	 * Returns nothing because first-build compiler objects are handled item by item in
	 * modifiedCSourceMapBuildForEachFile instead.
	 */
	@Override
	protected String modifiedCSourceMapBuild(String item, IPath path) {
		// For CCRH, use other method:
		//  modifiedCSourceMapBuildForEachFile(String item, StringBuilder bufferCommand)
		return "";
	}
	
	/**
	 * Used only on the first build; an item matched as a compiler object is written once as
	 * -input= and skips the extension-based conversion.
	 */
	private void generatedFirstBuildCommandFromOptList(List<String> optionList, StringBuilder bufferCommand) { 
		// Generate linker input commands, handling compiler objects separately
		for(String item : optionList) {
			// Modified SourceFile Build Map optimization case
			if(modifiedCSourceMapBuildForEachFile(item, bufferCommand)) {
				continue;
			}
			
			// Common file type
			String command = CCRHUtilities.calculateCommandOfLinkerInputByFileExtension(item);
			// Items whose extension yields an empty command are left out entirely and add no stray
			// space.
			if(!command.isEmpty()) {	
				bufferCommand.append(command);
				bufferCommand.append(" ");
			}
		}
	}
	
	/**
	 * Appends for the first matching compiler object and returns true. For example, with a
	 * backslash separator, .\obj\a.obj becomes -input=.\1st\obj\a.obj followed by a space. The
	 * inserted text always ends in a backslash, whatever File.separator is.
	 */
	private boolean modifiedCSourceMapBuildForEachFile(String item, StringBuilder bufferCommand) {
		for(String dstItem : linkOrderInit.getObjectCompiler()) {
			if(BaseLinkerLinkOrderListUtilities.isSameLinkOrderItem(item, dstItem)) {
				// Compiler objects are passed as input with the '1st' folder inserted
                String processCommand = item.replaceFirst(Pattern.quote("." + File.separator), Matcher.quoteReplacement("." + File.separator + "1st\\"));
				// Only the first "." plus directory separator changes; an item without one is
				// passed on unchanged.
				bufferCommand.append("-input=" + processCommand + " ");
				
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Used on every build after the first: no 1st folder is inserted, so compiler objects go
	 * through the same extension rule as all other inputs.
	 */
	private void generatedBuildCommandFromOptList(List<String> optionList, StringBuilder bufferCommand) { 
		// Generate linker input commands based on each item's file extension
		for(String item : optionList) {
			String command = CCRHUtilities.calculateCommandOfLinkerInputByFileExtension(item);
			if(!command.isEmpty()) {
				bufferCommand.append(command);
				bufferCommand.append(" ");
			}
		}
	}
}
