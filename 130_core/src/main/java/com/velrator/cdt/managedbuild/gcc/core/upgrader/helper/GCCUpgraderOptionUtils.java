/*
 * Holds the shared state that the GCC project upgrader uses to match legacy option IDs to
 * conversion-model options, and rewrites those IDs into their macro form. Every field is static,
 * so each constructor refills the one GNU option map and sets the configuration or resource
 * configuration for all later callers, including parsers that keep an instance. A parser strips an
 * old setting ID, passes it through processId, which picks the library or the general rewrite, and
 * looks the result up with getGNUEOption. Static helpers also detect C++ use from old settings or
 * from file names on disk.
 */
package com.velrator.cdt.managedbuild.gcc.core.upgrader.helper;

import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.gcc.core.upgrader.logger.GCCUpgraderLogger;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.ETool;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EToolchain;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.emf.common.util.EList;

/**
 * This class provides general functionality needed for conversions.
 */
public class GCCUpgraderOptionUtils {
    
     private static Map<String, EOption> ecoreMap = new HashMap<String, EOption>(); 
    /**
     * Map of GNU option IDs to options
     */
    private static Map<String, EOption> gnuEcoreMap = new LinkedHashMap<String, EOption>();

    private static final String CONFIG_MACRO = "{configtype}"; //$NON-NLS-N$
    
    private static final String LIBRARY_MACRO = ".${Library}."; //$NON-NLS-N$
    
    /**
     * Shared by all instances; only the IConfiguration constructors set it and the ID rewrites
     * read it, so one of those constructors must run before processId is used or the rewrite
     * throws a NullPointerException.
     */
    private static IConfiguration configuration;
    
    private static IResourceConfiguration resourceConfiguration;
    
    public static final String LIBRARY = "library"; //$NON-NLS-N$

    /**
     * Written by searchCpp during a directory scan as well as by setCpp, so a scan replaces any
     * value set earlier.
     */
    private static boolean isCpp;
    
   
    /**
     * 
     * @param configuration
     */
    public GCCUpgraderOptionUtils(IConfiguration configuration) {
        setConfiguration(configuration);
    } 
    
    /**
     * The map is cleared before it is filled, so options loaded by any earlier instance are
     * dropped for every holder of the shared map.
     */
    public GCCUpgraderOptionUtils(IConfiguration configuration, Container upgrConctInfromation) {
        populateEcoreMap(upgrConctInfromation);
        setConfiguration(configuration);
    }
    
    /**
     * 
     * @param resConf
     * @param upgrConctInfromation
     */
    public GCCUpgraderOptionUtils(IResourceConfiguration resConf, Container upgrConctInfromation) {
        // Unlike the other constructors this leaves the static configuration as it was, so ID
        // rewrites still use the configuration set last by an IConfiguration constructor.
        populateResourceEcoreMap(resConf, upgrConctInfromation);
        setResourceConfiguration(resConf);
    }
    
    public static boolean isCpp() {
        return isCpp;
    }
    
    public static void setCpp(boolean isCpp) {
        GCCUpgraderOptionUtils.isCpp = isCpp;
    }
    
    /**
     * Works like populateEcoreMap but keeps only options of tools that apply to this resource; a
     * later option with a GNU ID already seen replaces the earlier value but keeps the first
     * insertion position.
     */
    private void populateResourceEcoreMap(IResourceConfiguration resConf, Container upgrConctInfromation) {
        gnuEcoreMap.clear();
        EList<EToolchain> inputToolChainList = upgrConctInfromation.getEToolchain();
        for (EToolchain eToolchain : inputToolChainList) {
            EList<ETool> inputToolsList = eToolchain.getETool();
            for (ETool eTool : inputToolsList) {
                EList<EOption> inputOptionsList = eTool.getEOption();
                if(isToolApplicableToResource(eTool, resConf)) {
                    for (EOption eOption : inputOptionsList) {
                        gnuEcoreMap.put(eOption.getGNUOptionId(),eOption);
                    }
                }
            }
        }
    }
    
    /**
     * A tool applies when its name contains "Compiler" and the resource name ends in .c or .cpp,
     * or contains "Assembler" and the name ends in .asm or in .s of either case; the .c, .cpp and
     * .asm tests are case-sensitive and every other tool is left out.
     */
    private boolean isToolApplicableToResource(ETool eTool, IResourceConfiguration resConf) {
        if (eTool.getName().contains("Compiler")) { //$NON-NLS-N$
            if(resConf.getName().endsWith(".c") || resConf.getName().endsWith(".cpp")) //$NON-NLS-N$
                return true;
        }
        if(eTool.getName().contains("Assembler")) { //$NON-NLS-N$
            if (resConf.getName().endsWith(".asm") || resConf.getName().toLowerCase().endsWith(".s")) //$NON-NLS-N$
                return true;
        }
        return false;
    }
    
    public void populateEcoreMap(Container upgrConctInfromation) {
        gnuEcoreMap.clear();
        EList<EToolchain> inputToolChainList = upgrConctInfromation.getEToolchain();
        for (EToolchain eToolchain : inputToolChainList) {
            EList<ETool> inputToolsList = eToolchain.getETool();
            for (ETool eTool : inputToolsList) {
                EList<EOption> inputOptionsList = eTool.getEOption();
                for (EOption eOption : inputOptionsList) {
                    gnuEcoreMap.put(eOption.getGNUOptionId(),eOption);
                }
            }
        }
    }
    
    /**
     * @return ecoreMap
     */
    public Map<String, EOption> getEcoreMap() {
        return ecoreMap;
    }
    
    /**
     * @return gnuEcoreMap of gnuOptionIds
     */
    public Map<String, EOption> getGNUEcoreMap() {
        return gnuEcoreMap;
    }
    
    /**
     * @param optionId
     * @return the option mapped to the ID in ecoreMap
     */
    public EOption getEOption(String optionId) {
        return ecoreMap.get(optionId);
    }
    
    /**
     * @param gnuOptionId
     * @return the option mapped to the GNU option ID
     */
    public EOption getGNUEOption(String gnuOptionId) {
        return gnuEcoreMap.get(gnuOptionId);
    }
    
    /**
     * Returns the compatible ID.
     * 
     * @return
     */
    public String getCompatibleId(String id) {
        String optionId = id;
        // The configuration name comes from getConfigurationName, not getName. With a debug
        // configuration "x.Debug.option.y" becomes "x.{configtype}.option.y" and then, having no
        // "library", "x.{configtype}.option.${Library}.y", while "a.Debug.library.b" becomes
        // "a.{configtype}.${Library}.b". IDs without the name come back unchanged.
        if (optionId.contains(getConfigurationName(getConfiguration()))) {
            optionId = optionId.replace(getConfigurationName(getConfiguration()), CONFIG_MACRO);
            if (optionId.contains(LIBRARY)) {
                optionId = optionId.replace(LIBRARY, "${Library}"); //$NON-NLS-N$
            } else {
                // After the replacement the ID must still contain a '.', or substring(0, -1)
                // throws.
                int index = optionId.lastIndexOf('.');
                String substring1 = optionId.substring(0, index);
                String substring2 = optionId.substring(index  + 1 , optionId.length());
                optionId = substring1 + LIBRARY_MACRO + substring2;
            }
        }
        return optionId;
        
    }
    
    /**
     * Returns the compatible ID. Same as getCompatibleId, but the library macro is
     * inserted after the last "option" segment instead of the last ".".
     * 
     * @return
     */
    public String getCompatibleId2(String id) {
        String optionId = id;
        if (optionId.contains(getConfigurationName(getConfiguration()))) {
            optionId = optionId.replace(getConfigurationName(getConfiguration()), CONFIG_MACRO);
            if (optionId.contains(LIBRARY)) {
                optionId = optionId.replace(LIBRARY, "${Library}"); //$NON-NLS-N$
            } else {
                // The offsets assume the text "option" is followed by one separator character,
                // which is dropped. For example, "x.option.y" gives "x.option" + ".${Library}." +
                // "y". If "option" is absent, the ID is handled as in getCompatibleId.
                int index = optionId.lastIndexOf("option");
                if (index < 0) {
                    return getCompatibleId(id);
                }
                GCCUpgraderLogger.logMessage(Integer.toString(index));
                String substring1 = optionId.substring(0, index + 6);
                // Math.min keeps the start in range when "option" ends the ID: "x.Debug.option"
                // gives "x.{configtype}.option.${Library}." with an empty tail.
                String substring2 = optionId.substring(Math.min(index  + 7 , optionId.length()), optionId.length());
                GCCUpgraderLogger.logMessage(substring1 + "  " + substring2);
                optionId = substring1 + LIBRARY_MACRO + substring2;
            }
        }
        return optionId;
        
    }

    /**
     * Returns the configuration.
     * 
     * @return
     */
    public static IConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * @param configuration
     */
    private static void setConfiguration(IConfiguration configuration) {
        GCCUpgraderOptionUtils.configuration = configuration;
    }

    /**
     * Returns the resourceConfiguration.
     * 
     * @return
     */
    public static IResourceConfiguration getResourceConfiguration() {
        return resourceConfiguration;
    }

    /**
     * @param resourceConfiguration
     */
    public static void setResourceConfiguration(IResourceConfiguration resourceConfiguration) {
        GCCUpgraderOptionUtils.resourceConfiguration = resourceConfiguration;
    }
    
    /**
     * 
     * @param id
     * @return
     */
    public String processId(String id) {
        // The test is case-sensitive; Linker IDs only get the configuration macro, never the
        // library macro.
        if (id.contains("Linker")) //$NON-NLS-N$
            return getLibraryCompatibleId(id);
        else 
           return getCompatibleId(id);
    }
    
    
    /**
     * 
     * @param id
     * @return
     *   Configuration macro string processing
     */
    public String getLibraryCompatibleId(String id) {
        String optionId = id;
        // Unlike getCompatibleId this matches the configuration's own name, so with a
        // configuration named "Debug" the ID "a.Debug.b" gives "a.{configtype}.b".
        if (optionId.contains(getConfiguration().getName())) {
            optionId = optionId.replace(getConfiguration().getName(), CONFIG_MACRO);
        }
        return optionId;

    }
    
    
    /**
     * 
     * @param config
     * @return
     */
    private String getConfigurationName(IConfiguration config) {
        // The hardwaredebug test must come first because such IDs also contain "debug"; the ID is
        // lowercased so case does not matter, and any ID without "debug" maps to Release.
        if (config.getId().toLowerCase().contains("hardwaredebug")) { //$NON-NLS-N$
            return "HardwareDebug"; //$NON-NLS-N$
        } else if (config.getId().toLowerCase().contains("debug")) { //$NON-NLS-N$
            return "Debug"; //$NON-NLS-N$
        } else {
            return "Release"; //$NON-NLS-N$
        }
    }
    
    /**
     * Reports C++ use when the archive library list has an exact "stdc++" entry or the library
     * macro defines have an exact "CPPAPP" entry; the value must be a String[] or the cast throws.
     */
    public static boolean checkCPPTrail(IPGBuildSetting<?> oldSetting) {
        if (oldSetting.getBaseId().contains("archiveLibraryFiles")) { //$NON-NLS-N$
            String[] values = (String[]) oldSetting.getValue();
            if (Arrays.asList(values).contains("stdc++")) { //$NON-NLS-N$
                return true;
            }
        }
        if(oldSetting.getBaseId().contains("library.macroDefines")) { //$NON-NLS-N$
            String[] values = (String[]) oldSetting.getValue();
            if (Arrays.asList(values).contains("CPPAPP")) { //$NON-NLS-N$
                return true;
            }
        }
        return false;
    }
    
    /**
     * A directory is scanned recursively; a single file counts when its name ends in .cpp or .C,
     * and the tests are case-sensitive, so ".CPP" does not count.
     */
    public static boolean containsCppFiles(String fullPath) {
        File f = new File(fullPath);
        boolean isCpp=false;
        if(f.isDirectory()) {
            isCpp = searchCpp(f);
        } else {
            if (f.getName().endsWith(".cpp") || f.getName().endsWith(".C")) { //$NON-NLS-N$ //$NON-NLS-N$
                isCpp=true;
            }
        }
        return isCpp;
    }

    /**
     * Depth-first scan that stops at the first hit; the name test also runs on directory entries
     * after their recursion finds nothing. It works through the static isCpp field, so the result
     * of the last scan stays readable through isCpp().
     */
    private static boolean searchCpp(File d) {
        isCpp = false;
        for (File f : d.listFiles()) {
            if(f.isDirectory()) {
                isCpp = searchCpp(f);
                if(isCpp) {
                    break;
                }
            }
            
                if (f.getName().endsWith(".cpp") || f.getName().endsWith(".C")) { //$NON-NLS-N$  //$NON-NLS-N$
                    isCpp = true;
                    break;
                }
            
        }
        
        return isCpp;
    }

    

}
