/*
 * Builds the command-line flag strings that the RX toolchain tools receive, using option values
 * read from a managed-build configuration. Each public method fetches option commands through the
 * inherited Options helpers, appends each non-empty one after a single space, and then trims the
 * leading space off the result. getToolChainFlags and getCompilerFlags share the private
 * getRXFlags CPU list. The libgen pair uses a shorter list, and the assembler method builds its
 * own small list. The order of the appends fixes the order of the flags on the command line, so
 * reordering the blocks changes the generated command.
 */
package com.velrator.cdt.managedbuild.gcc.rx.utils;

import com.velrator.cdt.managedbuild.gcc.core.utils.Options;
import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;

//CHECKSTYLE:OFF
public class RXOptions extends Options {
	
	//Option id of the diagnostics flag
	private static final String FDIAGNOSTICS = "com.velrator.cdt.managedbuild.gcc.rx.option.fdiagnostics";
	
    /**
     * Joins five groups in a fixed order: optimization, extra optimization, warning, debugging,
     * then the RX CPU flags. For example, if optimization yields "A", warnings and debugging are
     * empty and the RX group yields "B C", the string grows to " A B C" and is returned as "A B
     * C".
     */
    public static String getToolChainFlags(IConfiguration configuration) {

    	// Starting from an empty string means a configuration with no options set returns ""
    	// rather than null.
    	String sReturn = ""; 	
    	
    	/*-----------------------------------------
    	 * #1  OPTIMIZATION FLAGS
    	 * #2  EXTRA OPTIMIZATION FLAGS
 		 * #3  WARNING FLAGS
 		 * #4  DEBUGGING FLAGS
 		 * #5  RX Compiler Options
    	 */
    	
        //Add 1 -> Optimization Flag 
        String sValue = Options.getOptimizationFlags(configuration);
        // Skipping both null and zero-length values keeps absent options from adding stray double
        // spaces between flags.
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }
        
        //Add 2 -> Extra Optimization Flag
        sValue = getExtraOptimizationFlags(configuration);
        // This group is empty whenever the version check inside getExtraOptimizationFlags fails,
        // so the step then adds nothing.
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }
        
        //Add 3 -> Warning Flag
        sValue = Options.getWarningFlags(configuration);
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }
        
        //Add 4 -> Debug Flag 
        sValue = Options.getDebuggingFlags(configuration);
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }
       
        //Add 5 -> RX Options 
        sValue = getRXFlags(configuration);
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }
        
        // Each piece is prefixed with a space, so trimming removes only the leading space before
        // the first flag; if every group is empty the result is "".
        return sReturn.trim();
    }
      
    /**
     * Collects the CPU-related flags one option at a time: boolean options through
     * getOptionBooleanCommand and enumerated options through getOptionEnumCommand, each appended
     * in the order listed.
     */
    private static String getRXFlags(IConfiguration configuration) {

    	String sReturn = ""; 	
    	
        //Add RX flags
    	String sValue = Options.getOptionBooleanCommand(configuration,
    	        "com.velrator.cdt.managedbuild.gcc.core.option.cpu.64bitdouble");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }
   
        // CPU type, architecture and endianness are appended before the remaining CPU options, and
        // this relative order carries through to the compiler command.
        sValue = Options.getOptionEnumCommand(configuration, "com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuType");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        } 

        sValue = Options.getOptionEnumCommand(configuration,
                "com.velrator.cdt.managedbuild.gcc.core.option.cpu.architecture");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }
        
        // The TFU option only applies to v3 architectures
        if(Options.getOptionEnumCommand(configuration, "com.velrator.cdt.managedbuild.gcc.core.option.cpu.architecture").contains("v3")){
        	// Reached only when the architecture command text contains "v3" anywhere, since the
        	// test is a plain substring match on that command string.
        	sValue = Options.getOptionEnumCommand(configuration,"com.velrator.cdt.managedbuild.gcc.rz.option.mtfu");
        	if (sValue != null && sValue.length() > 0) {
        		sReturn = sReturn + " " + sValue;
        	} 
        }
        
        sValue = Options.getOptionEnumCommand(configuration,
                "com.velrator.cdt.managedbuild.gcc.core.option.cpu.dataEndian");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        } 

        sValue = Options.getOptionEnumCommand(configuration,
                "com.velrator.cdt.managedbuild.gcc.core.option.cpu.registerFastInterrupt");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        } 
        
        sValue = Options.getOptionEnumCommand(configuration,
                "com.velrator.cdt.managedbuild.gcc.core.option.cpu.constantOperandMaxSize");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }  
        
        // Unlike the mtfu option above, this one is read and appended regardless of the selected
        // architecture.
        sValue = Options.getOptionEnumCommand(configuration, "com.velrator.cdt.managedbuild.gcc.rx.option.mtfu-version");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }
        
        sValue = Options.getOptionBooleanCommand(configuration,
                "com.velrator.cdt.managedbuild.gcc.core.option.cpu.disableFPUInstructions");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }  
        
        sValue = Options.getOptionBooleanCommand(configuration,
                "com.velrator.cdt.managedbuild.gcc.core.option.cpu.generateRXas100output");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }   


        sValue = Options.getOptionBooleanCommand(configuration,
                "com.velrator.cdt.managedbuild.gcc.core.option.cpu.saveRestoreAccReg");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }   
        
        sValue = Options.getOptionBooleanCommand(configuration, "com.velrator.cdt.managedbuild.gcc.core.option.cpu.mpid");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }  

        sValue = Options.getOptionBooleanCommand(configuration,
                "com.velrator.cdt.managedbuild.gcc.core.option.cpu.noStrings");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }   
        
        sValue = Options.getOptionBooleanCommand(configuration, "com.velrator.cdt.managedbuild.gcc.core.option.cpu.mjsr");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }  
        
        sValue = Options.getOptionBooleanCommand(configuration,
                "com.velrator.cdt.managedbuild.gcc.core.option.cpu.doubleFPU");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }  
        
        // This option is also added without any architecture check, so it can appear even when the
        // mtfu flag was skipped.
        sValue = Options.getOptionBooleanCommand(configuration,
                "com.velrator.cdt.managedbuild.gcc.rx.option.mnosave-tfu");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }  
                
        // Trimming drops the leading space, so callers can append this group after their own
        // single space separator.
        return sReturn.trim().trim();
    }  
         
    /**
     * Builds a narrower set than getToolChainFlags: only the optimization flags and the RX CPU
     * flags, with no warning, debugging or extra optimization groups.
     */
    public static String getCompilerFlags(IConfiguration configuration) {

    	String sReturn = ""; 	
    	
    	//Add compiler flags
    	
    	/*-----------------------------------------
    	 * #1  OPTIMIZATION FLAGS
 		 * #2  RX Compiler Options
    	 */
        
        String sValue = Options.getOptimizationFlags(configuration);
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }
        
        // Reuses the same getRXFlags list as the toolchain flags, so a CPU option added there
        // reaches both outputs.
        sValue = getRXFlags(configuration);
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }
       
        return sReturn.trim();
    }
    
    /**
     * Follows the getRXFlags order but leaves out mtfu, mtfu-version, doubleFPU and mnosave-tfu. A
     * change to one list is not mirrored in the other and has to be made in both places.
     */
    private static String getRXLibgenFlags(IConfiguration configuration) {

    	String sReturn = ""; 	
    	
        //Add RX flags
    	String sValue = Options.getOptionBooleanCommand(configuration,
    	        "com.velrator.cdt.managedbuild.gcc.core.option.cpu.64bitdouble");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }
   
        sValue = Options.getOptionEnumCommand(configuration, "com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuType");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        } 

        sValue = Options.getOptionEnumCommand(configuration,
                "com.velrator.cdt.managedbuild.gcc.core.option.cpu.architecture");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }
        
        sValue = Options.getOptionEnumCommand(configuration,
                "com.velrator.cdt.managedbuild.gcc.core.option.cpu.dataEndian");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        } 

        sValue = Options.getOptionEnumCommand(configuration,
                "com.velrator.cdt.managedbuild.gcc.core.option.cpu.registerFastInterrupt");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        } 
        
        sValue = Options.getOptionEnumCommand(configuration,
                "com.velrator.cdt.managedbuild.gcc.core.option.cpu.constantOperandMaxSize");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }
        
        sValue = Options.getOptionBooleanCommand(configuration,
                "com.velrator.cdt.managedbuild.gcc.core.option.cpu.disableFPUInstructions");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }  
        
        sValue = Options.getOptionBooleanCommand(configuration,
                "com.velrator.cdt.managedbuild.gcc.core.option.cpu.generateRXas100output");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }   


        sValue = Options.getOptionBooleanCommand(configuration,
                "com.velrator.cdt.managedbuild.gcc.core.option.cpu.saveRestoreAccReg");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        } 
        
        sValue = Options.getOptionBooleanCommand(configuration, "com.velrator.cdt.managedbuild.gcc.core.option.cpu.mpid");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }  

        sValue = Options.getOptionBooleanCommand(configuration,
                "com.velrator.cdt.managedbuild.gcc.core.option.cpu.noStrings");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        } 
        
        sValue = Options.getOptionBooleanCommand(configuration, "com.velrator.cdt.managedbuild.gcc.core.option.cpu.mjsr");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        } 
        
        return sReturn.trim().trim();
    }  
    
    /**
     * Mirrors getCompilerFlags but takes its CPU flags from the libgen list instead of getRXFlags.
     */
    public static String getLibgenCompilerFlags(IConfiguration configuration) {

    	String sReturn = ""; 	
    	
    	//Add compiler flags
    	
        String sValue = Options.getOptimizationFlags(configuration);
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }
        
        // A configuration with a v3 architecture still gets no TFU flags here, because the libgen
        // list never reads those options.
        sValue = getRXLibgenFlags(configuration);
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }
       
        return sReturn.trim();
    }

    /**
     * Produces the assembler arguments from a small subset of options: relaxation, 64-bit double,
     * data endianness, mpid and noStrings, in that order.
     */
    public static String getAssemblerFlags(IConfiguration configuration) {
    	String sReturn = ""; 

        /* Relax jumps and calls only if the mrelax optimization option is enabled. */
    	
        String sValue = Options.getOptionBooleanCommand(configuration,
                "com.velrator.cdt.managedbuild.gcc.core.option.optimization.mrelax");        
        // The text returned for the mrelax option is not passed through. Any non-empty value adds
        // the fixed " --relax" switch in its place.
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " --relax";
        }

        
    	//Add assembler flags
        sValue = Options.getOptionBooleanCommand(configuration,
                "com.velrator.cdt.managedbuild.gcc.core.option.cpu.64bitdouble");
        // From here on, the option commands themselves are appended unchanged, in the same way as
        // in the compiler flag builders.
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }  
        
        sValue = Options.getOptionEnumCommand(configuration,
                "com.velrator.cdt.managedbuild.gcc.core.option.cpu.dataEndian");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }
        
        sValue = Options.getOptionBooleanCommand(configuration, "com.velrator.cdt.managedbuild.gcc.core.option.cpu.mpid");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        }  
        
        sValue = Options.getOptionBooleanCommand(configuration,
                "com.velrator.cdt.managedbuild.gcc.core.option.cpu.noStrings");
        if (sValue != null && sValue.length() > 0) {
            sReturn = sReturn + " " + sValue;
        } 
        
        // Trimming drops the leading space before the first assembler flag, and the method returns
        // "" when no option applies.
        return sReturn.trim().trim();
    }
    
 
    /**
	 * 
	 * The diagnostics option is only generated when the configured gcc
	 * version is compatible with it.
	 * 
	 */        
	protected static String getExtraOptimizationFlags(IConfiguration config)
	{
		// Built with a StringBuilder, but the output follows the same space-prefixed layout as the
		// other builders, so it can be joined with them directly.
		StringBuilder sReturn = new StringBuilder();
		
		// The fdiagnostics option is consulted only when
		// GCCRXPluginUtils.isOptionCompatibleWithFixit accepts the configuration for "7.0.0".
		// Otherwise the builder stays empty and "" is returned, whatever the option is set to.
		if (GCCRXPluginUtils.isOptionCompatibleWithFixit(PluginUtils.getConfiguration(config),"7.0.0")) {
	        // The boolean helper supplies the option's command text, which is appended unchanged
	        // after a separating space.
	        String sValue = Options.getOptionBooleanCommand(config,FDIAGNOSTICS);
	        if (sValue != null && sValue.length() > 0) {
	        	sReturn.append(" ");
	        	sReturn.append(sValue);
	        } 
	        
		}

		// Trimming removes the single leading space, so a set option comes back as its bare
		// command and an unset one as "".
		return sReturn.toString().trim().trim();
	}
}
//CHECKSTYLE:ON
