/*
 * Scans HKEY_LOCAL_MACHINE under Software for four vendor folders and reads the Path value of each
 * subkey. Each toolchain whose Path exists on disk is recorded in one of two static sorted maps,
 * keyed by display name. Every constructor call runs the scan again into the same maps, and both
 * getters return those shared maps.
 */
package com.velrator.toolchainmgt.model;

import com.velrator.cdt.core.RCCorePlugin;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

import java.io.File;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

@Deprecated(forRemoval = true)
public class WindowsRegistry {
	private static final String CCRX = "Velrator\\CC-RX"; //$NON-NLS-1$
	private static final String SHC = "Velrator\\SHC"; //$NON-NLS-1$
	private static final String KPIT_CUMMINS = "KPIT Cummins"; //$NON-NLS-1$
	private static final String V = "v"; //$NON-NLS-1$
	private static final String PATH = "Path"; //$NON-NLS-1$
	private static final String FOLDERS[] = { "KPIT", KPIT_CUMMINS, //$NON-NLS-1$
			CCRX, SHC };
	private static final String SOFTWARE = "Software" + File.separator; //$NON-NLS-1$
	/**
	 * Static, so every instance fills and returns the same maps; TreeMap keeps names sorted and a
	 * repeated name overwrites the earlier path.
	 */
	private static final Map<String, String> gnuList = new TreeMap<>();
	private static final Map<String, String> renList = new TreeMap<>();

	public WindowsRegistry() {
		generateRegistryToolchainList();
	}

	/**
	 * One try wraps the whole scan, so the first exception stops it and keeps only the entries
	 * already put.
	 */
	private void generateRegistryToolchainList() {
		try {
			for (String folder : FOLDERS) {

				/* Check whether Keys are Available */
				boolean isKeyAvailable = Advapi32Util.registryKeyExists(WinReg.HKEY_LOCAL_MACHINE, SOFTWARE + folder);

				if (isKeyAvailable) {
					String toolchainFolders[] = Advapi32Util.registryGetKeys(WinReg.HKEY_LOCAL_MACHINE,
							SOFTWARE + folder);

					for (String tcFolder : toolchainFolders) {

						/* Check whether Registry Values are Available */
						boolean isPathAvailable = Advapi32Util.registryValueExists(WinReg.HKEY_LOCAL_MACHINE,
								SOFTWARE + folder + File.separator + tcFolder.trim(), PATH);

						if (isPathAvailable) {
							String path = Advapi32Util.registryGetStringValue(WinReg.HKEY_LOCAL_MACHINE,
									SOFTWARE + folder + File.separator + tcFolder.trim(), PATH);
							// Only subkeys whose Path value names an existing file or directory
							// are recorded; others are skipped silently.
							File toolchian = new File(path);

							if (toolchian.exists()) {
								// The prefix "KPIT" matches both "KPIT" and "KPIT Cummins", so
								// those keep the raw subkey name and go to the GNU map.
								if (!folder.startsWith("KPIT")) { //$NON-NLS-1$
									if (CCRX.equals(folder)) {
										tcFolder = "RXC " + V + getStandardPattern(tcFolder); //$NON-NLS-1$
									} else {
										tcFolder = "SHC " + V + tcFolder; //$NON-NLS-1$
									}
								}

								if (folder.startsWith("KPIT")) { //$NON-NLS-1$
									gnuList.put(tcFolder, path);
								} else {
									renList.put(tcFolder, path);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			RCCorePlugin.logException(e);
		}
	}

	public Map<String, String> getGNUToolchainList() {
		return gnuList;
	}

	public Map<String, String> getVelratorToolchainList() {
		return renList;
	}

	private static String getStandardPattern(String token) {
		int count = 0;
		StringTokenizer digits = new StringTokenizer(token, "."); //$NON-NLS-1$
		StringBuilder digitBuilder = new StringBuilder();
		while (digits.hasMoreElements()) {
			String digit = digits.nextElement().toString();
			if (count <= 2) {
				digitBuilder.append(digit).append("."); //$NON-NLS-1$
				count++;
			}
		}
		char ch = digitBuilder.charAt(digitBuilder.length() - 1);
		if (ch == '.') {
			digitBuilder.delete(digitBuilder.lastIndexOf("."), digitBuilder.length()); //$NON-NLS-1$
		}
		return digitBuilder.toString();
	}
}
