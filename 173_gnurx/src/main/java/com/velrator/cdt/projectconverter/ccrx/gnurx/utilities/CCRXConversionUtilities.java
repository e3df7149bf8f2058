package com.velrator.cdt.projectconverter.ccrx.gnurx.utilities;

import com.velrator.hardwaredebug.ui.GdbServerPerferenceConstants;

import java.io.File;

public class CCRXConversionUtilities {
	private static final String SUBCMD = "subcmd"; //$NON-NLS-1$
	private static final String CONVERSION = "conversion"; //$NON-NLS-1$
	public static final String CCRX_CONVERSION = "CCRXConversion"; //$NON-NLS-1$
	/**
	 * Each default ends with a space so the two commands can be joined directly in
	 * getConvertCommandsFromUI.
	 */
	private String endianCmd = "-pragma_endian "; //$NON-NLS-1$
	private String interruptCmd= "-pragma_interrupt "; //$NON-NLS-1$

	/**
	 * Empty string means not yet computed; the paths are filled in on first use and kept for the
	 * life of the JVM.
	 */
	private static String conversionDir = ""; //$NON-NLS-1$
	private static String subcmdDir = ""; //$NON-NLS-1$
	public static final String PROJ_LOC="ProjectLocation"; //$NON-NLS-1$
	public static final String PROJ_TYPE="ProjectType"; //$NON-NLS-1$
	public static final String LIBRARY=".library."; //$NON-NLS-1$
	private static CCRXConversionUtilities instance = new CCRXConversionUtilities();
	public static final String DOLLAR = "$"; //$NON-NLS-1$
	public static final String IODEFINE_H = "iodefine.h"; //$NON-NLS-1$
	public static final String CPUSERIES_ID = "com.velrator.cdt.core.Compiler.option.CPUSeries"; //$NON-NLS-1$
	/**
	 * Evaluated once when the class loads, so the internal folder path must be available by then.
	 */
	public static final String RX_GENERATE_LOC = GdbServerPerferenceConstants.getInternalFolderPath() + "projectgen" + File.separator + "rx" + File.separator + "Generate"; //$NON-NLS-1$
	/**
	 * private constructor
	 */
	private CCRXConversionUtilities(){

	}
	/**
	 * @return CCRXConversionUtilities
	 * @category Singleton
	 */
	public static CCRXConversionUtilities getDefault(){
		if (null == instance) {
			new CCRXConversionUtilities();
		}
		return instance;
	}

	/**
	 * This sets the -pragma_endian command from the UI
	 * @param command String
	 */
	public void setPragmaEndian(String command){
		this.endianCmd = command;
	}

	/**
	 * This sets the -pragma_interrupt command from the UI
	 * @param command String
	 */
	public void setPragmaInterrupt(String command){
		this.interruptCmd = command;
	}

	/**
	 * This returns the conversion directory of CCRXToGNU. It uses the temporary folder
	 * from JVM. It returns the path as follows:
	 * 		<java.io.tmpdir>/conversion/
	 * @return String
	 */
	static public String getTempLocation(){
		// The check adds a separator only when missing, so a tmpdir of "/tmp" or "/tmp/" both give
		// "/tmp/conversion/".
		if(conversionDir.equals("")){ //$NON-NLS-1$
			String temp = System.getProperty("java.io.tmpdir"); //$NON-NLS-1$
			if (!temp.endsWith(File.separator)) {
				temp += File.separator;
			}
			conversionDir = temp + CONVERSION + File.separator;
		}
		return conversionDir;
	}

	/**
	 * This returns the subcommand location in the conversion directory. It returns the path as follows:
	 * 		<java.io.tmpdir>/conversion/subcmd
	 * @return String
	 */
	static public String getTempSubCmdLocation(){
		if(subcmdDir.equals("")){ //$NON-NLS-1$
			// getTempLocation already ends with a separator, so SUBCMD is appended directly and
			// the result has no trailing separator.
			subcmdDir = getTempLocation() + SUBCMD;
		}
		return subcmdDir;
	}

	/**
	 * This returns the Pragma Commands extracted from the UI
	 * @return String
	 */
	public String getConvertCommandsFromUI() {
		// Commands are joined with no separator, so a value set through a setter needs its own
		// trailing space to keep the next option apart.
		String defaultCommand = ""; //$NON-NLS-1$
		if(!"".equals(endianCmd)){ //$NON-NLS-1$
			defaultCommand += endianCmd;
		}
		if(!"".equals(interruptCmd)){ //$NON-NLS-1$
			defaultCommand += interruptCmd;
		}

		return defaultCommand;
	}


}
