/*
 * Predicates and calculators that read CCRX tool options from a managed-build configuration. They
 * decide whether dependent options are enabled, what kind of project or source file is being
 * built, and which ISA enum id fits a device. Most methods look up an option by its superclass id,
 * read its boolean, enum or string value, and compare it with fixed enum ids. A BuildException is
 * logged through CCRXMBPluginUtils and usually turned into false. Several predicates build on each
 * other: isNotSubCommandFile and isFormOptAbsolute feed the sub-command checks, which in turn feed
 * the converter checks. calculateIsaValueFromCpu stores the device architecture in a static field
 * that getRXArchitecture returns later.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.internal;

import com.velrator.cdt.devicesupport.devicedb.IDeviceConfiguration;
import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXPgToolAttributes;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.core.VelratorBuildUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.internal.content.ContentTypeManager;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.content.IContentTypeManager;

/**
 * Static-only helper class; the private constructor keeps it from being instantiated.
 */
public class CCRXApplicationCalculatorUtilities {
	/**
	 * Raw architecture string from the most recent calculateIsaValueFromCpu call, shared by all
	 * callers; it is empty when the device reported none and null before the first call.
	 */
	private static String rxArch;

	private CCRXApplicationCalculatorUtilities (){}

	/**
	 * The option is enabled only when no external sub-command file is in effect and the linker
	 * output type is absolute. For example, absolute output with the external sub-command option
	 * checked and a non-empty path gives false.
	 */
	public static boolean isSubCommandAndOutputFileTypeAvailable(IConfiguration currentConfig){
		 //if no external sub-command file is used and the type of output file is absolute.
		 if(isNotSubCommandFile(currentConfig) && isFormOptAbsolute(currentConfig)){
			// Enable option
			return true;
		} else{
			// Disable the option.
			return false;
		}
	}
	/**
	 * Method is used for ConvertFile option (Converter).
	 * @param currentConfig
	 * @param holder
	 * @return
	 */
	public static boolean isSubCommandAndOutputAvailable(IConfiguration currentConfig, IHoldsOptions holder){
		 // The hex option is looked up on the given holder, usually the converter tool, rather
		 // than across the whole configuration, so its value is that holder's own.
		 IOption hexFileOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.outputHexFile");
		 try{
			 boolean hexFileOptionValue = hexFileOption.getBooleanValue();
			 // Both the hex-file checkbox and the sub-command/absolute-output conditions must
			 // hold.
			 if(hexFileOptionValue && isSubCommandAndOutputFileTypeAvailable(currentConfig)){
				// Enable option
				return true;
			} else{
				// Disable the option.
				return false;
			}
		} catch(BuildException e){
			// A failed read is treated as disabled.
			CCRXMBPluginUtils.logException("", e);
			return false;
		}
	}

	/**
	 * Same conditions as isSubCommandAndOutputFileTypeAvailable, plus the linker checkSection
	 * checkbox, which is read first; a failure reading it disables the option.
	 */
	public static boolean isSubCommandOutputFileTypeAndChecSectionAvailable(IConfiguration currentConfig){
		IOption checkSection = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.checkSection");

		try{
			boolean checkSectionValue = checkSection.getBooleanValue();
			if(checkSectionValue && isNotSubCommandFile(currentConfig) && isFormOptAbsolute(currentConfig)){
				// Enable option
				return true;
			} else{
				// Disable the option.
				return false;
			}
		} catch(BuildException e){
			CCRXMBPluginUtils.logException("", e);
			return false;
		}
	}

	public static boolean isUserSpecifyMemoryType(IConfiguration currentConfig){
		IOption cmbSection = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.memoryType");
		try{
			String cmbSectionSelected = cmbSection.getSelectedEnum();
			// Calling equals on the constant keeps a null selection from throwing; null simply
			// gives false.
			if("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.memoryType.userSpecify"
					.equals(cmbSectionSelected)){
				return true;
			}
			else{
				return false;
			}
		} catch(BuildException e){
			CCRXMBPluginUtils.logException("", e);
			return false;
		}
	}
	/**
	 * utility used to check if the type of outputfile is absolute
	 * @param currentConfig
	 * @return
	 */
	public static boolean isFormOptAbsolute(IConfiguration currentConfig){

		IOption outputFileLinker = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption");

		try{
			String outputFileLinkerValue = outputFileLinker.getSelectedEnum();
			// Any selection other than the absolute enum id, such as a library output type, gives
			// false.
			if (!outputFileLinkerValue.equals("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.absolute")){
				return false;
			}
		}catch(BuildException e){
			CCRXMBPluginUtils.logException("", e);
			return false;
		}
		return true;
	}
	/**
	 * utility used to check that the option "Use External Sub-command File" is not checked
	 * or the sub command path is empty.
	 * @param currentConfig(IConfiguration)
	 * @return
	 */
	public static boolean isNotSubCommandFile(IConfiguration currentConfig){

		IOption externalSubFile =  VelratorToolUtilities.getOptionById(currentConfig,"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.useExternalSubCommand");
		IOption subFilePath =  VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.subCommandFilePath");
		// These defaults mean a failed read falls through to true, as though no sub-command file
		// were in use.
		boolean externalSubFileValue = false;
		String subFilePathValue = "";
		try{
			externalSubFileValue = externalSubFile.getBooleanValue();
			subFilePathValue = subFilePath.getStringValue();
		}catch(BuildException e){
			CCRXMBPluginUtils.logException("", e);
		}
		// A sub-command file counts as used only when the checkbox is set and the path is
		// non-empty. A checked box with an empty path still returns true. If the path read throws,
		// the path stays empty and the result is true.
		if(externalSubFileValue && !subFilePathValue.isEmpty()){
			return false;
		}
		return true;
	}
	/**
	 * utility used to check if the List option is checked and
	 * no external sub-command file is used.
	 * @param currentConfig(IConfiguration)
	 * @return boolean value
	 */
	public static boolean isOptionListAndSubFileValid(IConfiguration currentConfig){
		 // The linker list checkbox must be set, and no sub-command file may be in effect.
		 if(islistFileValid(currentConfig,"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.list")
				 && isNotSubCommandFile(currentConfig)){
			 return true;
		 }
		 return false;
	}
	/**
	 * utility used to check if the List option is checked
	 * @param configuration(IBuildObject)
	 * @param listId
	 * @return true/false
	 */
	public static boolean islistFileValid(IBuildObject configuration, String listId){
		// listId may name any boolean option visible from the build object; a read failure falls
		// through to false.
		IOption listFile = VelratorToolUtilities.getOptionById(configuration, listId); 
		try{
			return listFile.getBooleanValue();
		} catch(BuildException e){
			CCRXMBPluginUtils.logException("", e);
		}
		return false;
	}
	/**
	 * Condition to get value of option [Control Option]->[Show Option] list
	 * @param currentConfig
	 * @return
	 */
	public static boolean isOptionShowValid(IConfiguration currentConfig){
		 // The list and sub-file conditions are checked first; only when they pass does the show
		 // selection matter.
		 if(!isOptionListAndSubFileValid(currentConfig)){
			 return false;
		 }else{
			 if(isShowIndividualOptSelected(currentConfig)){
				 return true;
			 }
		 }
		 return false;
	}
	/**
	 * Condition to check if Individual list option is selected
	 * @param currentConfig
	 * @return
	 */
	public static boolean isShowIndividualOptSelected(IConfiguration currentConfig){
		IOption showOpt = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.show");
		try{
			// Only the individual show selection counts; any other value or a read failure gives
			// false.
			String value = showOpt.getSelectedEnum();
			if (!"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.show.individual"
					.equals(value)){
				return false;
			}
		} catch (BuildException e){
			CCRXMBPluginUtils.logException("", e);
			return false;
		}
		return true;
	}
	/**
	 * Method is used to check user's choice, if the Librarian Mode option was set value
	 * "Generate Library only when options were changed"or "Generate Library every time build",
	 * this method will return true.
	 * 
	 * @param holder
	 * @return
	 */
	public static boolean isGenerateModeAvaiable(IHoldsOptions holder){
		// The mode option is read from the given holder. Only the two build-library enum values
		// count; any other mode or a read failure returns false.
		IOption generateModeOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode");
		try{
			String generateModeValue = generateModeOpt.getSelectedEnum();
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.buildLibraryEveryTime"
					.equals(generateModeValue)
					|| "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.buildOnlyWhenOptionsChanged"
							.equals(generateModeValue)){
				return true;
			}
		}
		catch (BuildException e){
			CCRXMBPluginUtils.logException("", e);
		}
		return false;
	}

	/**
	 * Checks whether an RTOS other than "None" is configured for the project.
	 * @param holder
	 * @param configuration
	 * @return
	 */
	public static boolean checkRtosAvailable(IHoldsOptions holder, IBuildObject configuration){
		try{
			// The holder is assumed to be a tool. A ClassCastException here is caught by the broad
			// catch below and yields false.
			ITool tool = (ITool)holder;
			IOption configRtosNameOption = null;
			// Only the rtosConfig tool supplies the RTOS name option; for any other tool it stays
			// null and the method returns false.
			if(tool.getBaseId().equals("com.velrator.cdt.managedbuild.velrator.ccrx.base.rtosConfig")){
				//select the rtos Name option from the rtos configuration option group.
				configRtosNameOption = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosName");
			}
			if (configRtosNameOption == null){
				return false;
			}
			IConfiguration config = VelratorToolUtilities.getCurrentConfig(configuration);
			// Reads the stored value for this option's base id from the project-generation node of
			// the owning project, not the option's current value.
			String defaultRtosNameValue = VelratorBuildUtilities
					.getValueFromPGNode(config.getOwner().getProject(), configRtosNameOption.getBaseId(), "com.velrator.cdt.managedbuild.velrator.ccrx");
			//Default RTOS Id is None
			if("None".equalsIgnoreCase(defaultRtosNameValue)){
				return false;
			}
		} catch (Exception e){
			CCRXMBPluginUtils.logException("", e);
			return false;
		}

		return true;
	}
	/**
	 * @param tool - Compiler Tool
	 * @return
	 */

	public static boolean isSimBuildLevel2(ITool tool){
		// False when the tool is null, the option is missing or the read throws; true only for the
		// level2 selection.
		boolean isSimBuild2Value = false;

		if(tool != null){
			try{

				IOption simBuild = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization");
				if(simBuild == null){
					return isSimBuild2Value;
				}

				if("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization.level2"
						.equals(simBuild.getSelectedEnum())){
					isSimBuild2Value = true;
				}
			}
			catch (Exception e){
				CCRXMBPluginUtils.logException("", e);
			}
		}
		return isSimBuild2Value;
	}
	/**
	 * @param tool - Compiler Tool
	 * @return
	 */

	public static boolean isSimBuildLevel3(ITool tool){
		// Mirrors isSimBuildLevel2 but matches level3; both read the same option, so at most one
		// of the two is true for a given tool.
		boolean isSimBuild3Value = false;

		if(tool != null){
			try{

				IOption simBuild = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization");
				if(simBuild == null){
					return isSimBuild3Value;
				}

				if("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization.level3"
						.equals(simBuild.getSelectedEnum())){
					isSimBuild3Value = true;
				}
			}
			catch (Exception e){
				CCRXMBPluginUtils.logException("", e);
			}
		}
		return isSimBuild3Value;
	}
	/**
	 * Method checks whether build option CC89 is selected or not
	 * 
	 * @param buildObject
	 * @return
	 */
	public static boolean isCC89Selected(IBuildObject buildObject){
		String cOptionValue;
		boolean result = false;

		// Null-checked because the C language option may be absent from the build object; in that
		// case the result stays false.
		IOption cOption = VelratorToolUtilities.getOptionById(buildObject, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileC");
		if(cOption != null){
			try{
				cOptionValue = cOption.getSelectedEnum();
				// An unset selection falls back to the option's default value, which is cast to
				// String.
				if(cOptionValue == null || cOptionValue.isEmpty()){
					cOptionValue = (String)cOption.getDefaultValue();					
				}
				// contains rather than equals, so any value that embeds the c89 enum id matches.
				result = cOptionValue.contains("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileC.c89");
			}
			catch (BuildException e){
				CCRXMBPluginUtils.logException("", e);
			}
	
		}
	
		return result;
	}
	/**
	 * Check whether the resource configuration is an individual source file
	 * with the given extension.
	 *
	 * @return status individual file
	 */
	public static boolean isIndividualSourceFile(String extension, IBuildObject configuration){
		// Null or empty inputs can never match, so they return false before any lookup.
		if(extension == null || configuration == null){
			return false;
		}

		if(extension.isEmpty()){
			return false;
		}

		// Only a per-file resource configuration can match; tool or project configurations always
		// give false.
		if(configuration instanceof IResourceConfiguration){
			IResourceConfiguration resConfig = (IResourceConfiguration)configuration;
			// lastIndexOf returns -1 when there is no dot, so substring(0) yields the whole name.
			// For example, "main.c" gives "c" and "Makefile" gives "Makefile". The extension is
			// passed without a dot and compared ignoring case, so "C" matches "main.c".
			int extIndex = resConfig.getName().lastIndexOf('.');
			String extName = resConfig.getName().substring(extIndex + 1); 
			if(extName.equalsIgnoreCase(extension)){
				return true;
			}
		}

		return false;
	}

	@Deprecated
	public static boolean isUsedRtos(CCRXProjectGenerationModel pgModel){
		// No RTOS instance means no RTOS is used.
		if(pgModel.getRtosInstance() == null){
			return false;
		}
		if(pgModel.getRtosInstance() != null){
			IRtosInstance rtosInstance = pgModel.getRtosInstance();
			// Any instance whose name contains "None", matched case-sensitively, counts as unused;
			// every other name returns true.
			if(rtosInstance != null && rtosInstance.getName().contains("None")){
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks whether the selected device supports an FPU.
	 *
	 * @param config
	 * @return
	 */
	public static boolean hasDeviceSupportedFPU(IBuildObject config){
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(config);
		// The FPU flag lives on the common tool.
		IHoldsOptions commonTool = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.base.common");
		IOption supportFpuOpt = commonTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.hasFpu");
		try{
			// The flag is a string option rather than a boolean, so it is compared with "TRUE"
			// ignoring case; any other text, including empty, gives false.
			String supportFpu = supportFpuOpt.getStringValue();
			if("TRUE".equalsIgnoreCase(supportFpu)){
				return true;
			}
			else{
				return false;
			}
		} catch(BuildException e){
			CCRXMBPluginUtils.logException("", e);
			return false;
		}
	}

	public static boolean isSupportDspAssembler(IConfiguration config){
		// Scans the filtered tools and returns true as soon as any tool's base id matches the DSP
		// tool id, ignoring case.
		for(ITool tool : config.getFilteredTools()){
			if("com.velrator.cdt.managedbuild.velrator.ccrx.base.dsp".equalsIgnoreCase(tool.getBaseId())){
				return true;
			}
		}
		return false;
	}

	/**
	 *
	 * @param currentConfig
	 * @return
	 */
	public static boolean isCompilerWholeProgram(IConfiguration currentConfig){

		boolean bWholeProgram = false;

		try{
			IOption optInterModule = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization");
			// True for level2 or level3 intermodule optimization. This is the same result as
			// isSimBuildLevel2 or isSimBuildLevel3, but the option is found through the
			// configuration rather than a given compiler tool.
			if (optInterModule.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization.level2") ||
					optInterModule.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization.level3")){
				bWholeProgram =  true;
			}
		}
		catch (BuildException e){
			CCRXMBPluginUtils.logException("", e);
		}
		return bWholeProgram;
	}
	
	public static boolean isLibProject(final IConfiguration currentConfig){
		
		IOption linkerInputType = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption");
		
		try{
			String value = linkerInputType.getSelectedEnum();
			// This is the inverse of isFormOptAbsolute, except on a read failure, where
			// isFormOptAbsolute gives false and this method gives true.
			if (!value.equals("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.absolute")){
	            // if not absolute than by default Lib type is selected
				return true;
	        }
		} catch (BuildException e){
			CCRXMBPluginUtils.logException("", e);
			return true;
		}
		return false;
	}

	/**
	 * Method is used to check ConvertFile option (Converter).
	 *
	 * @param currentConfig
	 * @return true if outputHexFile is checked and the sub-command and output file type conditions hold, else return false.
	 */
	public static boolean isSubCommandAndConverterOutputAvailable(IConfiguration currentConfig){
		// Same as isSubCommandAndOutputAvailable, but the hex option is found through the
		// configuration rather than a given holder.
		IOption hexFile = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.outputHexFile");
		try{
			if(hexFile.getBooleanValue() && isSubCommandAndOutputFileTypeAvailable(currentConfig)){

				return true;
			} else{
				return false;
			}
		} catch(BuildException e){
			CCRXMBPluginUtils.logException("", e);
			return false;
		}
	}
	public static boolean isSubCommandConverterOutputAndUncheckedSameMessageAvailable(IConfiguration currentConfig){
		IOption messageRelated = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.messageRelated");
		try{
			// The message-related option is read before the other conditions, so a failure reading
			// it gives false even when the converter output conditions hold.
			boolean messageRelatedValue = messageRelated.getBooleanValue();
			// if converter output is available but the message related option is not checked
			if(isSubCommandAndConverterOutputAvailable(currentConfig) && !messageRelatedValue){
				 return true;
			}else{
				return false;
			}
		}catch (BuildException e){
			CCRXMBPluginUtils.logException("", e);
			return false;
		}
	}

	/**
	 * Method is used to calculate value of option ISA
	 * based on selected core/device
	 * @param deviceConfig
	 * @param toolAttributes
	 *
	 * @return
	 */
	public static String calculateIsaValueFromCpu(IDeviceConfiguration deviceConfig,
			CCRXPgToolAttributes toolAttributes){
		// The AtomicReference is used as a mutable holder that the Optional's ifPresent callback
		// can set; it stays "" when the device reports no architecture.
		AtomicReference<String> architecture = new AtomicReference<>("");
		deviceConfig.getProperties().getArchitecture()
			.ifPresent(architecture::set);
	
		String isa =  architecture.get();
	
		// The raw string is stored before any branch, so getRXArchitecture returns it, for example
		// "RXv2" or "", even when the CPU fallback decides the result.
		rxArch = isa;
		// Matching ignores case, so an architecture of "RXV3" maps to the rxv3 id.
		if("rxv1".equalsIgnoreCase(isa)){
			return  "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv1";

		}else if("rxv2".equalsIgnoreCase(isa)){
			return  "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv2";

		}else if("rxv3".equalsIgnoreCase(isa)){
			return  "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv3";
			 
		}
		else{
			// Fallback when the architecture is absent or unrecognised. An RX700 or RX600 CPU,
			// matched ignoring case, gives rxv2; anything else, including a null CPU, gives rxv1.
			// For example, architecture "" with CPU "rx600" returns the rxv2 id.
			String cpuType;
			if(toolAttributes.getCpu() != null){
				cpuType = toolAttributes.getCpu();
			}else{
				cpuType = "";
			}
	
			if("RX700".equalsIgnoreCase(cpuType) || "RX600".equalsIgnoreCase(cpuType)){
	
				return  "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv2";
	
			}else{
				return  "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv1";
			}
		}
	}
	
	/**
	 * Returns null until calculateIsaValueFromCpu has run, and afterwards the architecture from
	 * its latest call only.
	 */
	public static String getRXArchitecture(){
		return rxArch;
	}

	public static boolean isCppSource(IBuildObject tool, IVariableSubstitutor macroSubstitutor){
		// Any build object that is not a tool gives false.
		if (tool instanceof ITool){
			IBuildObject config = ((ITool)tool).getParent();
			IPath data = null;
			// A tool inside a per-file configuration uses that resource's path. Otherwise the
			// input file location comes from the macro substitutor's context data.
			if (config instanceof IResourceConfiguration){
				data = ((IResourceConfiguration)config).getPath();
			}
			else{
				data = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor).getInputFileLocation();
			}
			if (data != null && data.segmentCount() > 0){
				IContentTypeManager contentMgr = ContentTypeManager.getInstance();
				// Only the last path segment, the file name, is used to find the content type.
				IContentType contentType = contentMgr.findContentTypeFor(data.lastSegment());
				// A file counts as C++ when its content type is the CDT C++ source type or the
				// Velrator cp content type; an unknown type gives false.
				if(contentType != null
						&& ("org.eclipse.cdt.core.cxxSource".equals(contentType.getId()) || "com.velrator.cdt.managedbuild.velrator.core.cpContentType".equals(contentType.getId()))){
					return true;
				}
				return false;
			}
		}
		return false;
	}
	
	public static boolean isCppSource(String fileName){
		// Same content-type test as the tool-based variant, applied directly to a file name; null
		// or empty names give false.
		if(fileName != null && !fileName.isEmpty()){
			IContentTypeManager contentMgr = ContentTypeManager.getInstance();
			IContentType contentType = contentMgr.findContentTypeFor(fileName);
			if(contentType != null && ("org.eclipse.cdt.core.cxxSource".equals(contentType.getId())
					|| "com.velrator.cdt.managedbuild.velrator.core.cpContentType".equals(contentType.getId()))){
				return true;
			}
			return false;
		}
	
		return false;
	}
	/**
	 * Set Librarian tool to be Rebuild
	 *
	 * @param config
	 */
	public static void setLibraryGeneratorToolRebuild(IBuildObject config){
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(config);
		ITool libraryGenerate = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.base.librarian");
		// Marks the librarian tool for rebuild so the next build regenerates the library.
		libraryGenerate.setRebuildState(true);
	
	}

	public static boolean isMapBuild(ITool compiler){
		try{
			IOption option = compiler.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimForExternalVariables");
	
			// True only for the interModule selection. A missing option or any other exception is
			// logged and gives false.
			return "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimForExternalVariables.interModule"
					.equals(option.getSelectedEnum());
	
		}
		catch (Exception e){
			CCRXMBPluginUtils.logException("", e);
		}
		return false;
	}
	
	public static boolean isConverterFormHexChecked(IConfiguration config){
		try{
			// A null configuration gives false before any lookup.
			if(config == null){
				return false;
			}
			ITool converter = VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrx.base.converter");
			//Get & check if option "-form=hexadecimal" is checked or not
			IOption formHexOption = VelratorToolUtilities.getOptionById(config,"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.separated.form.hexFile");
			// The option's applicability calculator is asked first. A disabled option yields false
			// even when its checkbox is set.
			IOptionApplicability optionApplicability = formHexOption.getApplicabilityCalculator();
			if(optionApplicability.isOptionEnabled(config, converter, formHexOption)){
				if(formHexOption.getBooleanValue()){
					return true;
				}
				else{
					return false;
				}
			}
		} catch(BuildException e){
			CCRXMBPluginUtils.logException("Error getting value from -form=hexadecimal option", e);
		}
		return false;
	}
	public static boolean isConverterFormMotChecked(IConfiguration config){
		try{
			if(config == null){
				return false;
			}
			// Same pattern as isConverterFormHexChecked, for the S-type output form option.
			ITool converter = VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrx.base.converter");
			//Get & check if option "-form=stype" is checked or not
			IOption formMotOption = VelratorToolUtilities.getOptionById(config,"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.separated.form.motorolaFile");
			IOptionApplicability optionApplicability = formMotOption.getApplicabilityCalculator();
			if(optionApplicability.isOptionEnabled(config, converter, formMotOption)){
				if(formMotOption.getBooleanValue()){
					return true;
				}
				else{
					return false;
				}
			}
		} catch(BuildException e){
			CCRXMBPluginUtils.logException("Error getting value from -form=stype option", e);
		}
		return false;
	}
	public static boolean isConverterFormBinChecked(IConfiguration config){
		try{
			if(config == null){
				return false;
			}
			// Same pattern as isConverterFormHexChecked, for the binary output form option.
			ITool converter = VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrx.base.converter");
			//Get & check if option "-form=binary" is checked or not
			IOption formBinOption = VelratorToolUtilities.getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.separated.form.binaryFile");
			IOptionApplicability optionApplicability = formBinOption.getApplicabilityCalculator();
			if(optionApplicability.isOptionEnabled(config, converter, formBinOption)){
				if(formBinOption.getBooleanValue()){
					return true;
				}
				else{
					return false;
				}
			}
		} catch(BuildException e){
			CCRXMBPluginUtils.logException("Error getting value from -form=binary option", e);
		}
		return false;
	}
	
	public static boolean isDivisionOutputOptionsEnabledandNotEmpty(IBuildObject configuration, IHoldsOptions holder, String optionID){
		try{
			// The list value is read before the applicability check, so a read failure returns
			// false whether or not the option is enabled.
			IOption option = VelratorToolUtilities.getOptionById(configuration, optionID);
			IOptionApplicability optionApplicability = option.getApplicabilityCalculator();
			String[] optionValue = option.getStringListValue();
			// Both conditions must hold: the option is enabled for this holder and its list has at
			// least one entry. An enabled option with an empty list gives false.
			if (optionApplicability.isOptionEnabled(configuration, holder, option) && optionValue.length != 0){
				return true;
			}
			else{
				return false;
			}
		}catch (Exception e){
			CCRXMBPluginUtils.logException("Error getting value from division output file option", e);
			return false;
		}	
	}

}
