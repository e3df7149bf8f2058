package com.velrator.cdt.projectconverter.ds5rz.armnone.upgrader.helper;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBResourceConfigurationConversionModel;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.ETool;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EToolchain;
import com.velrator.cdt.projectconverter.ds5rz.armnone.converter.DS5ImportActivator;
import com.velrator.cdt.projectconverter.ds5rz.armnone.upgrader.DS5MBOptionsData;
import com.velrator.common.utils.DeviceNameUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jdt.annotation.NonNull;

/**
 * DS5UpgraderOptionUtils  - Utility class for GNU to Velrator Option id mapping.
 * This offers a collection of methods to access and modify options during configuration conversion.
 * 
 */


public class DS5UpgraderOptionUtils {

	/**
	 *  Contains the mapping between Eclipse id and ECore id to convert
	 */
	static Map<String, EOption> ecoreMap = new HashMap<>();
	
	/**
	 *  Contains the mapping between Eclipse id and ECore id to convert
	 */
	static Map<String, EOption> ecoreCMap = new HashMap<>();

	/**
	 *  Contains the mapping between GNUEclipse id and ECore id to convert
	 */
	private static Map<String, EOption> gnuEcoreMap = new LinkedHashMap<>();
	
	/**
	 *  Contains the mapping between GNUEclipse id and ECore id to convert. This Map contains options from .CPP Tools classes
	 */
	private static Map<String, EOption> gnuEcoreCMap = new LinkedHashMap<>();

	/**
	 * Placeholder written into option ids in place of the configuration name, so one id fits every
	 * configuration.
	 */
	private static final String CONFIG_MACRO = "{configtype}";
	/**
	 * Static, so every instance shares the last configuration set by any constructor; conversions
	 * of different configurations must not overlap.
	 */
	private static IConfiguration configuration;
	private static IResourceConfiguration resourceConfiguration;
	
	/**
	 * Static flag shared by all callers; it is set only through setCpp and never derived here.
	 */
	private static boolean isCpp;
	
	/**
	 * Last linker script found by the file search
	 */
	private static String name = null;
	
	
	/**
	 * Contructor
	 * @param configModel for managed build configuration conversion
	 * @param container object to populate options for the conversion
	 */
	public DS5UpgraderOptionUtils(@NonNull IMBConfigurationConversionModel<@NonNull DS5MBOptionsData> configModel, 
			Container container) {
		// The maps are filled before the configuration is stored; both are static and are replaced
		// on each construction.
		populateEcoreMap(container);
		setConfiguration(configModel.getOptionsData().getConfiguration());
	}
	
	/**
	 * Contructor for resource configuration conversion
	 * @param configModel for managed build configuration conversion
	 * @param container object to populate options for the conversion

	 */
	public DS5UpgraderOptionUtils(@NonNull IMBResourceConfigurationConversionModel<@NonNull DS5MBOptionsData> configModel, 
			Container container) {
		// Refills gnuEcoreMap only with options of tools that apply to this one file; gnuEcoreCMap
		// is left as the last full population left it.
		populateResourceEcoreMap(configModel.getOptionsData().getResourceConfiguration(), container);
		setResourceConfiguration(configModel.getOptionsData().getResourceConfiguration());	
	}

	
	/**
	 * Contructor for configuration access
	 * @param iConfiguration that contains the project settings
	 */
	public DS5UpgraderOptionUtils(IConfiguration iConfiguration) {
		setConfiguration(iConfiguration);
	}

	public static boolean isCpp() {
		return isCpp;
	}

	public static void setCpp(boolean isCpp) {
		DS5UpgraderOptionUtils.isCpp = isCpp;
	}

	private void populateResourceEcoreMap(IResourceConfiguration rConfiguration, Container container) {
		// Only the C map is cleared, so a resource conversion sees just the options of matching
		// tools.
		gnuEcoreMap.clear();
		EList<EToolchain> toolchains = container.getEToolchain();
		for (EToolchain toolchain : toolchains) {
			EList<ETool> tools = toolchain.getETool();
			for (ETool tool : tools) {
				EList<EOption> options = tool.getEOption();
				if(isToolApplicableToResource(tool, rConfiguration)) {
					for (EOption option : options) {
						gnuEcoreMap.put(option.getGNUOptionId(), option);
					}
				}
			}
		}
		
	}

	private boolean isToolApplicableToResource(ETool tool, IResourceConfiguration rConfiguration) {
		// A tool named exactly "Compiler" matches .c and .cpp files; any tool whose name contains
		// "Assembler" matches .asm and .s in any case. C source suffixes are matched
		// case-sensitively, so "main.C" matches no tool.
		if(("Compiler".equals(tool.getName()) && (rConfiguration.getName().endsWith(".c") || rConfiguration.getName().endsWith(".cpp")))
				||( tool.getName().contains("Assembler") && (rConfiguration.getName().endsWith(".asm") || rConfiguration.getName().toLowerCase().endsWith(".s")))) {
			return true;
		}
		return false;

	}

	/**
	 * Populate all the options into the GNU ecore maps from the container
	 * Also, it builds the mapping between GNU Managed Build ids and 
	 * Velrator Managed Build ids
	 * @param container - container object
	 */
	public void populateEcoreMap(Container container) {
		
		// create mapping between GNU options and Velrator options
		gnuEcoreMap.clear();	// clear existing data
		// Both maps are cleared because they are static and would otherwise keep options from a
		// previous container.
		gnuEcoreCMap.clear();
		EList<EToolchain> toolchains = container.getEToolchain();
		for (EToolchain toolchain : toolchains) {
			EList<ETool> tools = toolchain.getETool();
			for (ETool tool : tools) {
				EList<EOption> options = tool.getEOption();
				for (EOption option : options) {
					// Tool names are compared exactly and case-sensitively; a name with another
					// spelling falls through to the common branch and lands in both maps.
					if(tool.getName().equals("Linker") || tool.getName().equals("Compiler")) {
						gnuEcoreMap.put(option.getGNUOptionId(), option);
					}
					else if(tool.getName().equals("CPP Linker") || tool.getName().equals("CPP Compiler")) {
						gnuEcoreCMap.put(option.getGNUOptionId(), option);
					}
					else {
						//add common options for both C and Cpp
						gnuEcoreMap.put(option.getGNUOptionId(), option);
						// When two tools share a GNU option id, the later one overwrites the
						// earlier, while insertion order of the first key is kept by the
						// LinkedHashMap.
						gnuEcoreCMap.put(option.getGNUOptionId(), option);
					}

				}
			}
		}
		
	}

	public Map<String, EOption> getEcoreMap() {
		return ecoreMap;
	}

	public Map<String, EOption> getGNUEcoreMap() {
		return gnuEcoreMap;
	}

	public EOption getEOption(String optionId) {
		return ecoreMap.get(optionId);
	}

	public EOption getGNUEOption(String gnuOptionId) {
		return gnuEcoreMap.get(gnuOptionId);
	}
	
	public Map<String, EOption> getEcoreCMap() {
		return ecoreCMap;
	}

	public Map<String, EOption> getGNUEcoreCMap() {
		return gnuEcoreCMap;
	}

	public EOption getECOption(String optionId) {
		return ecoreCMap.get(optionId);
	}

	public EOption getGNUECOption(String gnuOptionId) {
		return gnuEcoreCMap.get(gnuOptionId);
	}

	/**
	 * Transforms the option id into an id that is compatible with the active configuration
	 * 
	 * @param id the option id
	 * @return the id with the configuration name replaced by the configuration macro
	 */
	public String getCompatibleId(String id) {
		// Replace the configuration name in the option id
		String optionId = id;
		
		// Matching ignores case, but replaceFirst searches for the lower-cased name, so the id
		// must hold the name in lower case to be rewritten. For example, "x.hardwaredebug.y"
		// becomes "x.{configtype}.y", while "x.HardwareDebug.y" passes the check and is left as it
		// is.
		if(optionId.toLowerCase().contains(getConfigurationName(getConfiguration()).toLowerCase())) {       
			// The configuration name is used as a regular expression by replaceFirst; the three
			// names it can take contain no special characters.
			optionId = 	optionId.replaceFirst(getConfigurationName(getConfiguration()).toLowerCase(), CONFIG_MACRO);
		}
	
		return optionId;
	}
	
	/**
	 * Update the path to linker script
	 * @param config of the project
	 */
	public static void changePathForLinkerScript(IConfiguration config) {
		IToolChain toolchain = config.getToolChain(); 
		IManagedProject mprj = config.getManagedProject();
		// Index 0 is read without a length check, so the toolchain must contain both linker tools
		// or this throws.
		ITool[] linkerC = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.linker.c");
		IOption linkerScriptC = linkerC[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.option.linkerscript");
		
		ITool[] linkerCpp = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.linker.cpp");
		IOption linkerScriptCpp = linkerCpp[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.option.cpp.linkerscript");

		
		setLinkerScript(config, mprj, linkerC, linkerScriptC);	
		setLinkerScript(config, mprj, linkerCpp, linkerScriptCpp);	

	}

	private static void setLinkerScript(IConfiguration config, IManagedProject mprj, ITool[] linker,
			IOption linkerScript) {
		try {
			// The first list entry is expected to hold the "generate/linker_script.ld" path, and
			// only that substring is rewritten; an empty list is written back unchanged.
			String[] list=linkerScript.getBasicStringListValue();

			if(mprj !=null && list.length > 0) {
				IProject project=(IProject) mprj.getOwner();
				// Whatever the project search returns is substituted, such as "script/app.ld" for
				// a project holding script/app.ld; with no .ld file found, the entry is left as
				// it is.
				String scriptName = getNameForLinkerScript(project.getLocation().toString());
				if(scriptName != null) {
					list[0] = list[0].replace("generate/linker_script.ld", scriptName);
				}
			}

			ManagedBuildManager.setOption(config, linker[0],
					linkerScript, list);
		} catch (BuildException e) {
			DS5ImportActivator.logException(e);
			
		}
		
	}
	
	
	private static String getNameForLinkerScript(String location) {
		File f = new File(location);
		// A location that is neither a directory nor an .ld file yields null.
		String name = null;
		if(f.isDirectory()) {
			DS5UpgraderOptionUtils.name = null;
			name=searchFile(f);
		}
		else if(f.getName().endsWith(".ld")) {
			name=f.getName();
		}
		return name;
	}
	private static String searchFile(File f) {
		{
			File[] files=f.listFiles();
			// listFiles returns null for an unreadable directory, which would throw here.
			for(File file:files) {
				if (file.isDirectory()) {
					// Results go to the static field, so the last .ld found in traversal order
					// wins.
					name=searchFile(file);
				}
				if(file.getName().endsWith(".ld")){
					// Keeps only the immediate parent folder name, so a script two levels deep
					// still yields "folder/name.ld" relative to that folder, not to the project.
					String parentFolder=file.getParent().substring(file.getParent().lastIndexOf(File.separator)+1, file.getParent().length());
					name=parentFolder+"/"+ file.getName();
				}
				

			}
		}
		return name;
		
	}

	public static IConfiguration getConfiguration() {
		return configuration;
	}

	private static void setConfiguration(
			IConfiguration configuration) {
		DS5UpgraderOptionUtils.configuration = configuration;
	}

	public String processId(String id){
		return getCompatibleId(id);
	}

	/**
	 * Derives the configuration name from the configuration id
	 * @param config the configuration
	 * @return HardwareDebug, Debug or Release
	 */
	private String getConfigurationName(IConfiguration config) {
		// "hardwaredebug" is tested first because it also contains "debug"; any id with neither
		// word counts as Release.
		if (config.getId().toLowerCase().contains("hardwaredebug")){
			return "HardwareDebug";
		} else if (config.getId().toLowerCase().contains("debug")){
			return "Debug";
		} 
		else{
			return "Release"; 
		}
	}

	/**
	 * @return the resourceConfiguration
	 */
	public static IResourceConfiguration getResourceConfiguration() {
		return resourceConfiguration;
	}

	/**
	 * @param resourceConfiguration the resourceConfiguration to set
	 */
	private static void setResourceConfiguration(IResourceConfiguration resourceConfiguration) {
		DS5UpgraderOptionUtils.resourceConfiguration = resourceConfiguration;
	}
	
	/**
	 * Set Default Options For any Configuration
	 * @param config
	 */
	public static void addDefaultOptions(IConfiguration config, IToolChain toolchain) {
		IOption cpu=toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.family");
		IOption device=toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.deviceName");
		IOption architecture= toolchain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.architecture");
		try {
			// The device option must be set before this call; its value picks the CPU family.
			ManagedBuildManager.setOption(config, toolchain, cpu, getFamily(device.getStringValue()));
			ManagedBuildManager.setOption(config, toolchain, architecture, "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.arch.none");
		} catch (BuildException e) {
			DS5ImportActivator.logException(e);
		}
	}

	/**
	 * Select the family for the current device
	 * @param device
	 * @return
	 */
	private static String getFamily(String device) {
		if(device!=null) {
			// This exact device and any device in an "RZ/T" group map to Cortex-R4F; everything
			// else, including a null device, defaults to Cortex-A9.
			if("R9A06G043".equals(device)) return "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.cortex-r4f";
			else {
				String devGroup = DeviceNameUtils.getDeviceGroup(device);
				if(devGroup != null && devGroup.contains("RZ/T"))  return "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.cortex-r4f";
			}
		}
		
		return "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.cortex-a9";
	}
	
	public static boolean containsCppFiles(String fullPath) {
		File f = new File(fullPath);
		boolean isCpp = false;
		if(f.isDirectory()) {
			isCpp=searchCpp(f);
		}
		else if(f.getName().endsWith(".cpp") || f.getName().endsWith(".C")) {
			isCpp = true;
		}
		return isCpp;
	}

	private static boolean cpp = false;
	private static boolean searchCpp(File f) {
		{
			boolean found = false;
			File[] files=f.listFiles();
			for(File file:files) {
				// The recursion runs first, so the shared static flag is overwritten by the
				// subdirectory's result before the local value is stored.
				if (file.isDirectory() && searchCpp(file)) {
					found = true;
				}
				if(file.getName().endsWith(".cpp") || file.getName().endsWith(".C")){
					found = true;
				}
			}
			cpp = found;
		}
		return cpp;
	}

}
