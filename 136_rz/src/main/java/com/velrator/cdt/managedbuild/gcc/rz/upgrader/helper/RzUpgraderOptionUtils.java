/*
 * Resolves legacy GNU option IDs against an option model and rewrites them into
 * configuration-neutral IDs. The constructors fill two static lookup maps from the model's
 * toolchains: a C map and a C++ map keyed by GNU option ID. They also record the current build or
 * resource configuration in static fields. Because all of this state is static, the most recent
 * construction decides what every instance sees. setCpp must be called before a resource-level
 * constructor, and a configuration must already be recorded before getCompatibleId,
 * getCompatibleId2 or processId run.
 */
package com.velrator.cdt.managedbuild.gcc.rz.upgrader.helper;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBResourceConfigurationConversionModel;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.ETool;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EToolchain;
import com.velrator.cdt.managedbuild.gcc.rz.upgrader.RzMBOptionsData;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jdt.annotation.NonNull;

@SuppressWarnings("static-method")
public class RzUpgraderOptionUtils {

	/**
	 * Ecore Maps
	 */
	static Map<String, EOption> ecoreMap = new HashMap<>();
	static Map<String, EOption> ecoreCMap = new HashMap<>();
	/**
	 * Keyed by GNU option ID and read through getGNUEOption; getGNUEcoreCMap and getGNUECOption do
	 * the same for the C++ map below. Both maps are cleared at the start of each populate call.
	 */
	private static Map<String, EOption> gnuEcoreMap = new LinkedHashMap<>();
	private static Map<String, EOption> gnuEcoreCMap = new LinkedHashMap<>();

	/**
	 * Replaces the configuration name inside an option ID, so that IDs from different build
	 * configurations compare equal.
	 */
	private static final String CONFIG_MACRO = "{configtype}";
	private static final String LIBRARY_MACRO = ".${Library}.";

	/**
	 * configuration is set only by the two configuration-level constructors. The resource-level
	 * constructor leaves it as an earlier construction set it, and getCompatibleId dereferences
	 * it.
	 */
	private static IConfiguration configuration;
	private static IResourceConfiguration resourceConfiguration;
	private static boolean isCpp;

	private static final String LIBRARY = "library";

	/**
	 * Constructor
	 * @param iConfiguration - for legacy
	 */
	public RzUpgraderOptionUtils(IConfiguration iConfiguration) {
		setConfiguration(iConfiguration);
	}


	/**
	 * Constructor.
	 * @param configModel - config model object
	 */
	public RzUpgraderOptionUtils(@NonNull IMBConfigurationConversionModel<@NonNull RzMBOptionsData> configModel, Container container) {
		populateEcoreMap(container);
		setConfiguration(configModel.getOptionsData().getConfiguration());
	}

	/**
	 * Constructor
	 * @param configModel - config model object
	 */
	public RzUpgraderOptionUtils(@NonNull IMBResourceConfigurationConversionModel<@NonNull RzMBOptionsData> configModel, Container container) {
		populateResourceEcoreMap(configModel.getOptionsData().getResourceConfiguration(), container);
		setResourceConfiguration(configModel.getOptionsData().getResourceConfiguration());
	}

	public static boolean isCpp() {
        return isCpp;
    }

	public static void setCpp(boolean isCpp) {
        RzUpgraderOptionUtils.isCpp = isCpp;
    }

	private void populateResourceEcoreMap(IResourceConfiguration rConfiguration, Container container) {
		// Both maps are cleared here, so no options from earlier resources remain. isCpp must be
		// set before construction, because it decides which map gets filled.
		gnuEcoreMap.clear();
		gnuEcoreCMap.clear();
		EList<EToolchain> toolchains = container.getEToolchain();
		for (EToolchain toolchain : toolchains) {
			EList<ETool> tools = toolchain.getETool();
			for (ETool tool : tools) {
				EList<EOption> options = tool.getEOption();

				if (isToolApplicableToResource(tool, rConfiguration)) {
    				for (EOption option : options) {
    					if (isCpp) {
    						gnuEcoreCMap.put(option.getGNUOptionId(), option);
    					} else {
    						gnuEcoreMap.put(option.getGNUOptionId(), option);
    					}
    				}
				}
			}
		}
	}

	/**
	 * Decides which model tools apply to one resource by its file name and the current isCpp flag.
	 * Example: "main.c" matches "Compiler" when isCpp is false and "CPP Compiler" when it is true.
	 * The ".asm" test is case-sensitive, but ".s" is lower-cased first, so "start.S" matches any
	 * tool whose name contains "Assembler".
	 */
	private boolean isToolApplicableToResource(ETool tool, IResourceConfiguration rConfiguration) {
        if ("Compiler".equals(tool.getName()) && rConfiguration.getName().endsWith(".c") && !isCpp) {
            return true;
        } else if ("CPP Compiler".equals(tool.getName()) && isCpp && (rConfiguration.getName().endsWith(".c") || rConfiguration.getName().endsWith(".cpp"))) {
            return true;
        } else if (tool.getName().contains("Assembler") && (rConfiguration.getName().endsWith(".asm") || rConfiguration.getName().toLowerCase().endsWith(".s"))) {
            return true;
        }

        return false;
    }


	/**
	 * Populate ecore map
	 * @param container - container to be populated
	 */
    public void populateEcoreMap(Container container) {
    	gnuEcoreMap.clear();
    	gnuEcoreCMap.clear();
		EList<EToolchain> toolchains = container.getEToolchain();
		for (EToolchain toolchain : toolchains) {
			EList<ETool> tools = toolchain.getETool();
			for (ETool tool : tools) {
				EList<EOption> options = tool.getEOption();
				// Linker and Compiler options go only to the C map, and CPP Linker and CPP
				// Compiler options go only to the C++ map. Options of every other tool go to both
				// maps. A later option with the same GNU ID replaces the earlier value.
				for (EOption option : options) {
    				if (tool.getName().equals("Linker") || (tool.getName().equals("Compiler"))) {
    					gnuEcoreMap.put(option.getGNUOptionId(), option);
    					continue;
    				}
    				if (tool.getName().equals("CPP Linker") || tool.getName().equals("CPP Compiler")) {
    					gnuEcoreCMap.put(option.getGNUOptionId(), option);
    					continue;
    				}
        			gnuEcoreMap.put(option.getGNUOptionId(), option);
        			gnuEcoreCMap.put(option.getGNUOptionId(), option);
				}
			}
		}
	}


    /**
     * @return the ecoreMap
     */
    public Map<String, EOption> getEcoreMap() {
        return ecoreMap;
    }

    public Map<String, EOption> getGNUEcoreMap() {
    	return gnuEcoreMap;
    }
    /**
     * @param optionId - option id to get EOption
     * @return EOption from the list
     */
    public EOption getEOption(String optionId) {
        return ecoreMap.get(optionId);
    }

    public EOption getGNUEOption(String gnuOptionId) {
    	return gnuEcoreMap.get(gnuOptionId);
    }


    /**
     * @return the ecoreCMap
     */
    public Map<String, EOption> getEcoreCMap() {
        return ecoreCMap;
    }

    public Map<String, EOption> getGNUEcoreCMap() {
    	return gnuEcoreCMap;
    }


    /**
     * @param optionId - option id to get EOption
     * @return EOption from the list
     */
    public EOption getECOption(String optionId) {
        return ecoreCMap.get(optionId);
    }

    public EOption getGNUECOption(String gnuOptionId) {
    	return gnuEcoreCMap.get(gnuOptionId);
    }



	/**
	 * Get configuration independent Id
	 *
	 * @param id -- option Id
	 * @return String - id
	 */
	public String getCompatibleId (String id) {
		// The configuration name is derived from the configuration's ID by getConfigurationName,
		// not taken from getName. Example with a Debug configuration: "a.Debug.b" becomes
		// "a.{configtype}.b", then "a.{configtype}.${Library}.b". An ID without the name is
		// returned unchanged.
		String optionId = id;
		if (optionId.contains(getConfigurationName(getConfiguration()))) {
			optionId = optionId.replace(getConfigurationName(getConfiguration()), CONFIG_MACRO);
			// String.replace changes every occurrence of "library", not only the first.
			if (optionId.contains(LIBRARY)) {
				optionId = optionId.replace(LIBRARY, "${Library}");
			} else {
    			// Without "library", the library macro is inserted before the segment after the
    			// last dot.
    			int index = optionId.lastIndexOf('.');
    			String substring1 = optionId.substring(0, index);
    			String substring2 = optionId.substring(index + 1, optionId.length());
    			optionId = substring1 + LIBRARY_MACRO + substring2;
			}
		}

		return optionId;
	}

	public String getCompatibleId2 (String id) {
		String optionId = id;
		if (optionId.contains(getConfigurationName(getConfiguration()))) {
			optionId = optionId.replace(getConfigurationName(getConfiguration()), CONFIG_MACRO);
			if (optionId.contains(LIBRARY)) {
				optionId = optionId.replace(LIBRARY, "${Library}");

			} else {
    			// The macro goes right after the last "option", and one character after that word
    			// is dropped. Example: "x.Debug.option.y" gives
    			// "x.{configtype}.option.${Library}.y". If "option" is absent, the ID is handled as
    			// in getCompatibleId.
    			int index = optionId.lastIndexOf("option");
    			if (index < 0) {
    				return getCompatibleId(id);
    			}
    			String substring1 = optionId.substring(0, index + 6);
    			String substring2 = optionId.substring(Math.min(index + 7, optionId.length()), optionId.length());
    			optionId = substring1 + LIBRARY_MACRO + substring2;

			}

		}
		return optionId;
	}

	  /**
     * @return the configuration
     */
    public static IConfiguration getConfiguration() {
        return configuration;
    }


    /**
     * @param configuration the configuration to set
     */
    private static void setConfiguration(IConfiguration configuration) {
        RzUpgraderOptionUtils.configuration = configuration;
    }

    /**
     * IDs containing "Linker" (case-sensitive) only get their configuration name replaced. All
     * other IDs also get the library macro through getCompatibleId.
     */
    public String processId(String id) {
    	if (id.contains("Linker")) {
    		return getLibraryCompatibleId(id);
    	}
    	return getCompatibleId(id);
    }

    public String getLibraryCompatibleId(String id) {
    	    String optionId = id;
    	    // Unlike getCompatibleId, this compares case-insensitively against the configuration's
    	    // actual name. Pattern.quote makes the name match literally. Example: with name
    	    // "Debug", "Opt.DEBUG.x" becomes "Opt.{configtype}.x"; every match is replaced.
    	    if (optionId.toLowerCase().contains(configuration.getName().toLowerCase())) {
                optionId = optionId.replaceAll("(?i)" + Pattern.quote(configuration.getName()), CONFIG_MACRO);
            }

    	return optionId;
    }


	/**
	 * Retrieve Configuration name by its ID.
	 *
	 * @param config -- base configuration interface
	 * @return String interpretation of configuration
	 */
	private String getConfigurationName(IConfiguration config) {
		// "hardwaredebug" must be tested first because it also contains "debug". Example: an ID
		// containing "HardwareDebug" gives "HardwareDebug", one containing only "Debug" gives
		// "Debug". Any other ID falls back to "Release".
		if (config.getId().toLowerCase().contains("hardwaredebug")) {
			return "HardwareDebug";
		} else if (config.getId().toLowerCase().contains("debug")) {
			return "Debug";
		}
		return "Release";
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
        RzUpgraderOptionUtils.resourceConfiguration = resourceConfiguration;
    }




}
