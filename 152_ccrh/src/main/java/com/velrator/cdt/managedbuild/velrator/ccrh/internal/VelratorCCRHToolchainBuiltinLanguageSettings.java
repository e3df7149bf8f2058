package com.velrator.cdt.managedbuild.velrator.ccrh.internal;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.cdt.core.language.settings.providers.LanguageSettingsBaseProvider;
import org.eclipse.cdt.core.language.settings.providers.LanguageSettingsStorage;
import org.eclipse.cdt.core.settings.model.CIncludeFileEntry;
import org.eclipse.cdt.core.settings.model.CIncludePathEntry;
import org.eclipse.cdt.core.settings.model.CMacroEntry;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICLanguageSettingEntry;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IResource;
import org.osgi.framework.Version;

/**
 * Provider class will provide the Toolchain builtin macros and include paths
 */
public class VelratorCCRHToolchainBuiltinLanguageSettings extends LanguageSettingsBaseProvider
{
    
    /*
     * Letters removed from the toolchain version string to get the numerical version
     */
	private final static String TOOLCHAIN_VERSION_PATTERN = "[a-zA-Z]";
    private static final String C_LANG_ID = "org.eclipse.cdt.core.gcc";
    private static final String ASM_LANG_ID = "org.eclipse.cdt.core.assembly";

    public VelratorCCRHToolchainBuiltinLanguageSettings()
    {
        
    }

    @SuppressWarnings("restriction")
	@Override
    public List<ICLanguageSettingEntry> getSettingEntries(ICConfigurationDescription cfgDescription, IResource rc, String languageId)
    {
        List<ICLanguageSettingEntry> entriesList = new ArrayList<>();
        IConfiguration configuration = ManagedBuildManager.getConfigurationForDescription(cfgDescription);
        // If there is no managed-build configuration for the description, the result is an empty
        // list, not null.
        if (configuration != null)
        {
            // An empty version string is passed so that addMacroToolchainCompilerCCRH falls back
            // to the stored toolchain version.
            setupPredefinedMacros(entriesList, configuration, "", languageId);
        }

        // The unmodifiable list is passed through the storage pool, so equal lists returned for
        // different resources can share one instance. Callers must not modify the result.
        return LanguageSettingsStorage.getPooledList(Collections.unmodifiableList(entriesList));
    }

    /**
     * Setup Macros for the CCRH Toolchain
     */
    private void setupPredefinedMacros(List<ICLanguageSettingEntry> entriesProcessList, IBuildObject configuration, String toolchainVersion, String languageId)
    {
    	
    	/* Add defined Macros for C Project 
    	 * eg : __VELRATOR__=1
    	 */
        if (C_LANG_ID.equals(languageId))
        {
            getCompilerPredefinedMacros(entriesProcessList, configuration, toolchainVersion);
            // The include path and the forced builtin.h are added for C only, after the macros.
            // ${TCINSTALL} is a build variable and is left unexpanded here.
            entriesProcessList.add(new CIncludePathEntry("${TCINSTALL}/inc", 0));
            // This uses flag value 2, while the include path uses 0.
            entriesProcessList.add(new CIncludeFileEntry("${TCINSTALL}/inc/builtin.h", 2));
        }
        else if (ASM_LANG_ID.equals(languageId))
        {
            getAssemblerPredefinedMacros(entriesProcessList, configuration);
        }
    }

    /**
     * Add predefined Macros to the provided arguments
     */
    public void getCompilerPredefinedMacros(List<ICLanguageSettingEntry> entriesProcessList, IBuildObject configuration, String toolchainVersionValue)
    {
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
        if (currentConfig == null) {
        	return;
        }
        ITool compilerTool = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler");
        // No CCRH compiler tool means no compiler macros at all, including __STDC_VERSION__ and
        // __VELRATOR_VERSION__.
        if (compilerTool != null)
        {
        	
        	// Add __VELRATOR__ to the defined macros list
        	addCMacroEntry(entriesProcessList,"__VELRATOR__=1");
        	
        	//  Add __CCRH__ to the defined macros list
        	addCMacroEntry(entriesProcessList,"__CCRH__=1");
        	
        	//  Add __CCRH to the defined macros list
        	addCMacroEntry(entriesProcessList,"__CCRH=1");
        	
            // Add __RH850__ to the defined macros list
        	addCMacroEntry(entriesProcessList,"__RH850__=1");
        	
        	// Add __RH850 to the defined macros list
        	addCMacroEntry(entriesProcessList,"__RH850=1");

        	//Add target CPU, set always to "__v850e3v5__" now
        	addCMacroEntry(entriesProcessList,"__v850e3v5__=1");
        
        	//add __v850e3v5
        	addCMacroEntry(entriesProcessList,"__v850e3v5=1");

        	// Add __CHAR_SIGNED__
        	addCMacroEntry(entriesProcessList,"__CHAR_SIGNED__=1");

        	// Add _LIT
        	addCMacroEntry(entriesProcessList,"_LIT=1");

        	// Add predefined macros for each language
        	this.addPredefineMacroForC(entriesProcessList, configuration);
        	
        	// Handle CCRH Toolchain Version
        	addMacroToolchainCompilerCCRH(toolchainVersionValue,currentConfig,entriesProcessList);
 
        	//add MULTI_LEVEL_SYMBOL. if Xmulti_level==true add __MULTI_LEVEL__=1 else add __MULTI_LEVEL__=0
        	IOption xmultiLevelOption = VelratorToolUtilities.getOptionById(configuration,"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xmulti_level");
        	// If reading the option fails, neither value of __MULTI_LEVEL__ is added.
        	try{
        		if (xmultiLevelOption.getBooleanValue())
        		{
        			addCMacroEntry(entriesProcessList, "__MULTI_LEVEL__=1");
        		}
        		else
        		{
        			addCMacroEntry(entriesProcessList, "__MULTI_LEVEL__=0");
        		}
        	}
        	catch (BuildException e)
        	{
        		CCRHMBPluginUtils.logException("Error setting macro for "+ xmultiLevelOption, e);
        	}
        	
        	// Only a return value of exactly 1 counts as "v1.07 or later". Older toolchains get
        	// neither __STDC__ nor the PIC/PID macros from the compiler path.
        	if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,"v1.07") == 1)
        	{
        		IOption strictStdOption = VelratorToolUtilities.getOptionById(configuration,"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.strictStd");
                try
                {
                    if (strictStdOption.getBooleanValue()) {
                    	addCMacroEntry(entriesProcessList,"__STDC__=1");
                 	}
                }
                catch (BuildException e)
                {
                    CCRHMBPluginUtils.logException("Error setting macro for "+ strictStdOption, e);
                }
        		
        		// The assembler path adds the PIC/PID macros regardless of version, but the
        		// compiler path adds them only from v1.07 on.
        		this.updateMacroForPICPIDOption(entriesProcessList, configuration);
        	}
        	
        	if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,"v1.02") == 1)
        	{
        		// values and macroValues are matched by index, so the two arrays must have the
        		// same length. Xdbl_size4 is listed twice so that one selection adds both __DBL4
        		// and __DOUBLE_IS_32BITS__. Xdbl_size8 works the same way.
        		updateDefinedSymbolsCommand(entriesProcessList,configuration,"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xdbl_size",
        				new String[]{"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xdbl_size4","com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xdbl_size4","com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xdbl_size8","com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xdbl_size8"},
        				new String[]{"__DBL4=1", "__DOUBLE_IS_32BITS__=1", "__DBL8=1","__DOUBLE_IS_64BITS__=1"});
        		updateDefinedSymbolsCommand(entriesProcessList,configuration,"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xround",
        				new String[]{"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xround.nearest","com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xround.zero"},
        				new String[]{"__RON=1","__ROZ=1"});
        	}
        	
        	// These options are checked for every toolchain version, unlike the Xdbl_size and
        	// Xround group, which starts at v1.02.
        	updateDefinedSymbolsCommand(entriesProcessList,configuration,"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XbitOrder",
        			new String[]{"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XbitOrder.left","com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XbitOrder.allocatefromlowerbit"},
        			new String[]{"__BITLEFT=1","__BITRIGHT=1"});
        	updateDefinedSymbolsCommand(entriesProcessList,configuration,"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XenumType",
        			new String[]{"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XenumType.smallestInt"},
        			new String[]{"__AUTO_ENUM=1"});
            updateDefinedSymbolsCommand(entriesProcessList,configuration,"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xfloat",
            		new String[]{"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xfloat.FpuInstructions"},
            		new String[]{"__FPU=1"});
            
            updateDefinedSymbolsCommand(entriesProcessList, configuration, "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.registerMode",
            		new String[] {"com.velrator.cdt.managedbuild.velrator.ccrh.common.option.registerMode.32", "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.registerMode.22", "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.registerMode.common"}, 
            		new String[] {"__reg32__=1", "__reg22__=1", "__reg_common__=1"});
        	}
    }

    private void addCMacroEntry(List<ICLanguageSettingEntry> entriesProcessList, String command){
    	// The split happens at the first '=' only, so a value may itself contain '='. Text with no
    	// '=' becomes a macro with an empty value. Every entry is created with flag value 4.
    	String processCommand[] = command.split("=",2);
    	if (processCommand.length > 1)
    	{
    		entriesProcessList.add(new CMacroEntry(processCommand[0],processCommand[1], 4));
    	}
    	else if (processCommand.length >0)
    	{
    		entriesProcessList.add(new CMacroEntry(processCommand[0],"", 4));
    	}
    	
    }
    
    /**
 	* General C predefine macros 
     * @param entriesProcessList 
 	*/
 	private void addPredefineMacroForC(List<ICLanguageSettingEntry> entriesProcessList, IBuildObject configuration) {
 		
 		// From v1.07 on, __STDC_VERSION__ depends on the -lang option
 		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,"v1.07") == 1) {
 			IOption langOption = VelratorToolUtilities.getOptionById(configuration,"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.lang");
 			try {
 				// Only the c99 selection adds __STDC_HOSTED__ and __STDC_IEC_559__. Every other
 				// selection falls back to the C90 amendment value 199409L.
 				if (("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.lang.c99").equalsIgnoreCase( langOption.getSelectedEnum())) {
 				  addCMacroEntry(entriesProcessList,("__STDC_VERSION__=199901L"));
 				  addCMacroEntry(entriesProcessList,("__STDC_HOSTED__=0"));
 				  addCMacroEntry(entriesProcessList,("__STDC_IEC_559__=1"));
 				} else {
 				  addCMacroEntry(entriesProcessList,("__STDC_VERSION__=199409L"));
 				}
 			} catch (BuildException e) {
 				CCRHMBPluginUtils.logException("Error setting macro follow -lang option", e);
 			}
 		} else {
 		  // Before v1.07, __STDC_VERSION__ is fixed at 199409L and the lang option is not read.
 		  addCMacroEntry(entriesProcessList,("__STDC_VERSION__=199409L"));
 		}
 	}
    
    /**
     * Add the macro of each value that matches the selected enum of the given option
     * 
     * @param entriesProcessList
     * @param currentConfig
     * @param optionId
     * @param values
     * @param macroValues
     */
    private void updateDefinedSymbolsCommand(List<ICLanguageSettingEntry> entriesProcessList,IBuildObject currentConfig, String optionId, String[] values, String[] macroValues)
    {
    	IOption option = VelratorToolUtilities.getOptionById(currentConfig, optionId);
    	try{
    		String optionValue = option.getSelectedEnum();
    		// Any exception other than BuildException, such as a missing option, is not caught
    		// here.
    		for(int i = 0; i<values.length; i++)
    		{
    			// Matching ignores case and checks every entry, so one selected enum can add
    			// several macros. A selection that is not listed adds nothing.
    			if (optionValue.equalsIgnoreCase(values[i])){
    				addCMacroEntry(entriesProcessList, macroValues[i]);
    			}
    		}
    	}
		catch (BuildException e)
		{
			CCRHMBPluginUtils.logException("Error updating macro for "+ option, e);
		}
    }

    private void addMacroToolchainCompilerCCRH(String toolchainVersionValue, IConfiguration currentConfig, List<ICLanguageSettingEntry> entriesProcessList)
    {
        String toolchainVersion = toolchainVersionValue;
        // An empty argument means "not given", and the version stored for the configuration is
        // used instead. setupPredefinedMacros always passes "", so this lookup is the path
        // actually taken.
        if (toolchainVersion.isEmpty())
            //Use the stored Toolchain Version
            toolchainVersion = ToolchainInfoStore.getToolchainVersion(currentConfig);

        // If no version is known at all, __VELRATOR_VERSION__ is not emitted.
        if(!toolchainVersion.isEmpty())
        {
            // Every letter is stripped before parsing, so "V1.07.00" becomes "1.07.00". Anything
            // left that is not dotted numbers makes the Version constructor throw
            // IllegalArgumentException, and nothing here catches it.
            String version = toolchainVersion.replaceAll(TOOLCHAIN_VERSION_PATTERN, "");
            Version v = new Version(version);
            int major = v.getMajor();
            int minor = v.getMinor();
            int micro = v.getMicro();
            
            // Each part is printed as two decimal digits after a literal "0x", so the result is
            // not the hex value of the version. Example: "V2.05.00" becomes "2.05.00", which gives
            // "__VELRATOR_VERSION__=0x02050000". A part of 100 or more widens its field and shifts
            // the parts after it.
            String velratorVersionMacro = String.format("__VELRATOR_VERSION__=0x%02d%02d%02d00",major,minor,micro);

            // Add __VELRATOR_VERSION__
            addCMacroEntry(entriesProcessList, velratorVersionMacro);
        }
    }

    /**
     * Add predefined Macros to the Assembler Tool into the provided arguments
     */
    public void getAssemblerPredefinedMacros(List<ICLanguageSettingEntry> entriesProcessList, IBuildObject buildObject)
    {
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(buildObject);
        if (currentConfig == null) {
        	return;
        }
        ITool[] assemblerTool = currentConfig.getToolsBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.base.assembler");
        // Only the first match is checked. An empty array adds no macros.
        if (assemblerTool.length > 0 && assemblerTool[0] != null)
        {
        	// Add __VELRATOR__ to the defined macros list
        	addCMacroEntry(entriesProcessList,"__VELRATOR__=1");
        	
        	//  Add __ASRH__ to the defined macros list
        	addCMacroEntry(entriesProcessList,"__ASRH__=1");

            //  Add __ASRH to the defined macros list
            addCMacroEntry(entriesProcessList,"__ASRH=1");
            
            // Add __RH850__ to the defined macros list
            addCMacroEntry(entriesProcessList,"__RH850__=1");

        	// Add __RH850 to the defined macros list
        	addCMacroEntry(entriesProcessList,"__RH850=1");
        	
        	// Add PIC/PID macros
        	this.updateMacroForPICPIDOption(entriesProcessList, buildObject);
        }
    }
    
    private void updateMacroForPICPIDOption(List<ICLanguageSettingEntry> entriesProcessList, IBuildObject buildObject)
	{
		IOption picOption = VelratorToolUtilities.getOptionById(buildObject,"com.velrator.cdt.managedbuild.velrator.ccrh.common.option.pic");
		IOption pidOption = VelratorToolUtilities.getOptionById(buildObject,"com.velrator.cdt.managedbuild.velrator.ccrh.common.option.pid");
		try {
			// PIC and PID are checked independently. PIC adds both __PIC and __PIROD.
			if (picOption.getBooleanValue()){
				//add Macro __PIC=1
				addCMacroEntry(entriesProcessList,"__PIC=1");
				//add Macro __PIROD=1
				addCMacroEntry(entriesProcessList,"__PIROD=1");	
			}	
			if (pidOption.getBooleanValue()){	
				//add Macro __PID=1
				addCMacroEntry(entriesProcessList,"__PID=1");
			}	
		} catch (BuildException e) {
			// One BuildException from either option skips every macro that had not yet been added
			// in this block.
			CCRHMBPluginUtils.logException("Error updating marco for PIC/PID option", e);
		}
	}
}
