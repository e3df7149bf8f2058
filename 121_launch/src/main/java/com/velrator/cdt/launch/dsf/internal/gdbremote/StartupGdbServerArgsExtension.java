/*
 * Builds a GDB server argument giving the download addresses for external flash modules. Module
 * paths and destination addresses are read from the launch configuration and paired by index. Each
 * module's SREC file supplies a start address, and each pair is joined as "0x<dest>:<start>" in a
 * comma-separated list. A pair is dropped when its file read fails (the error is logged) or its
 * address can't be parsed. When no pair remains, an empty string is returned.
 */
package com.velrator.cdt.launch.dsf.internal.gdbremote;

import com.velrator.cdt.launch.dsf.addgdbserverargs.extension.IGdbServerArgsExtension;
import com.velrator.hardwaredebug.Activator;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

public class StartupGdbServerArgsExtension implements IGdbServerArgsExtension {

	// Argument
	public static final String ARGUMENT_PREFIX_EXTFLASH_DWLDADDRINFO = "-uextflDwldAddrInfo=";

	/**
	 * Hex digit counts of the address field in S1, S2 and S3 records, which hold 2, 3 and 4
	 * address bytes.
	 */
	private static final int SREC_1_ADDRESS_LENGTH = 4;
	private static final int SREC_2_ADDRESS_LENGTH = 6;
	private static final int SREC_3_ADDRESS_LENGTH = 8;

	/**
	 * Build the external flash download address argument.
	 * 
	 * @param config Launch configuration
	 * @return value string, or "" for nothing
	 */
	@Override
	public String getGdbServerArgs(ILaunchConfiguration config) throws CoreException {
		List<String> extFlashModulePaths = config
				.getAttribute("com.velrator.cdt.launch.dsf.externalFlashDownloadModules", new ArrayList<String>());
		List<String> destinationAddresses = config
				.getAttribute("com.velrator.cdt.launch.dsf.externalFlashDestinationAddresses", new ArrayList<String>());

		// The two lists are matched by index. This check runs only when assertions are enabled, so
		// a shorter address list fails later at get(i).
		assert (extFlashModulePaths.size() == destinationAddresses.size());

		StringBuilder extFlashArgsBuilder = new StringBuilder();

		for (int i = 0; i < extFlashModulePaths.size(); i++) {
			String destinationAddress = destinationAddresses.get(i);
			String srecStartAddress = null;
			try {
				srecStartAddress = retrieveSrecStartAddress(extFlashModulePaths.get(i));
			} catch (IOException e) {
				Activator.log("Error getting SREC start affress", e);
			}

			if (destinationAddress != null && srecStartAddress != null) {
				if (extFlashArgsBuilder.length() > 0) {
					extFlashArgsBuilder.append(","); //$NON-NLS-1$
				}
				// For example, destination "60000000" and start "0x0100" give "0x60000000:0x0100".
				extFlashArgsBuilder.append("0x" + destinationAddress + ":" + srecStartAddress); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		if (extFlashArgsBuilder.length() == 0) {
			return "";
		}

		return DebugOptionUtils.buildArg(ARGUMENT_PREFIX_EXTFLASH_DWLDADDRINFO, extFlashArgsBuilder.toString());
	}

	private String retrieveSrecStartAddress(String filePath) throws IOException {
		String fileData = ""; //$NON-NLS-1$

		// "0x" is needed since this is an appended address
		String startAddress = "0x";//$NON-NLS-1$

		try (BufferedReader br = new BufferedReader(new FileReader(filePath))) {
			// Only the second line is kept, which skips the first line (in SREC this is the S0
			// header). A file with fewer than two lines leaves fileData null.
			for (int i = 0; i < 2; i++) {
				fileData = br.readLine();
			}

			if (fileData == null || fileData.length() < 2) {
				return null;
			}
			String srecType = fileData.substring(0, 2);

			// Start at index 4 since index's tell whether it's s1 or s3 and then index 2 &
			// 3 are length of bytes
			int startIndex = 4;
			int endIndex = 0;
			switch (srecType) {
			case "S1": //$NON-NLS-1$
				endIndex = startIndex + SREC_1_ADDRESS_LENGTH;
				break;
			case "S2": //$NON-NLS-1$
				endIndex = startIndex + SREC_2_ADDRESS_LENGTH;
				break;
			case "S3": //$NON-NLS-1$
				endIndex = startIndex + SREC_3_ADDRESS_LENGTH;
				break;
			default:
				return null;
			}

			// For example, "S1130100..." is type S1, so digits 4 to 8 give "0x0100".
			startAddress += fileData.substring(startIndex, endIndex);
		}
		return startAddress;
	}

}
