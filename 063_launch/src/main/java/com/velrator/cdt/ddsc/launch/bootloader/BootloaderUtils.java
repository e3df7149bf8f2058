/*
 * Checks a launch configuration's download modules and works out where a bootable image must be
 * loaded; the two boot-image launch shortcuts use both. The two has-checks scan the
 * configuration's download module list for a file path ending in a given suffix. The load address
 * comes from parsing a bootloader data file: it reads a flash start symbol and subtracts the
 * header size that the image command carries.
 */
package com.velrator.cdt.ddsc.launch.bootloader;

import com.velrator.cdt.ddsc.internal.bootloader.processor.DdscBootloaderProcessor;
import com.velrator.cdt.launch.dsf.ui.DownloadModuleHelper;
import com.velrator.cdt.launch.dsf.ui.IDownloadModuleItem;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;

public class BootloaderUtils {
	
	/**
	 * Suffixes that mark a module as a bootable SREC image or as a signed binary; matching is a
	 * plain endsWith on the whole path, so the case must agree exactly.
	 */
	private static final String BOOT_SREC_IMAGE_FILENAME = "_bootable.srec"; //$NON-NLS-1$
	
	private static final String BOOT_SIGNED_IMAGE_FILENAME = ".bin.signed"; //$NON-NLS-1$
	
	private static final String FLASH_IMAGE_START = "FLASH_IMAGE_START"; //$NON-NLS-1$
	
	private static final String HEADER_SIZE_IMAGE_COMMAND_NAME = "--header-size"; //$NON-NLS-1$
	
	private BootloaderUtils() {
	
	}
	
	/**
	 * Returns true at the first module whose path ends with the SREC suffix, and false when the
	 * list is empty or nothing matches.
	 */
	public static boolean hasBootableSrecModules(ILaunchConfiguration config) {
		final List<IDownloadModuleItem> dmlist = new ArrayList<IDownloadModuleItem>(
				DownloadModuleHelper.getDownloadModulesList(config));
		
		for (IDownloadModuleItem dm : dmlist) {
			if (dm.getFilePath().endsWith(BOOT_SREC_IMAGE_FILENAME)) {
				return true;
			}
		}
		
		return false;
	}
	
	public static boolean hasBootableSignedModules(ILaunchConfiguration config) {
		final List<IDownloadModuleItem> dmlist = new ArrayList<IDownloadModuleItem>(
				DownloadModuleHelper.getDownloadModulesList(config));
		
		for (IDownloadModuleItem dm : dmlist) {
			if (dm.getFilePath().endsWith(BOOT_SIGNED_IMAGE_FILENAME)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Parses the whole data file before querying it, so the symbol and image command lookups see
	 * its content, and read failures become a CoreException. The result is start address minus
	 * header size in uppercase hex with no prefix: a start of 0x10000 and a header of 0x400 give
	 * "FC00".
	 */
	public static String getBootableImageLoadAddress(IPath bldPath, boolean nonSecure)
			throws CoreException {
		final DdscBootloaderProcessor processor = new DdscBootloaderProcessor();
		try (final InputStream stream = new FileInputStream(bldPath.toFile())) {
			processor.readStream(stream);
		} catch (IOException e) {
			throw new CoreException(Status.error("Error reading bootloader data file", e)); //$NON-NLS-1$
		}
		
		// Stays 0 when FLASH_IMAGE_START is absent, which makes the result the empty string below.
		long startAddress = 0L;
		Map<String, Long> symbols = processor.getSymbols(nonSecure);
		for (Map.Entry<String, Long> symbol : symbols.entrySet()) {
			if (FLASH_IMAGE_START.equals(symbol.getKey())) {
				startAddress = symbol.getValue();
				break;
			}
		}
		
		long headerSize = 0;
		String command = processor.getImageCommand(nonSecure);
		// Splitting on single spaces means the option must be a token of its own; Long.decode
		// accepts "1024" as well as "0x400", and a non-numeric value throws NumberFormatException.
		final String[] splitCommands = command.split(" "); //$NON-NLS-1$
		// The header size value follows its option name.
		for (int i = 0; i + 1 < splitCommands.length; i++) {
			if (HEADER_SIZE_IMAGE_COMMAND_NAME.equals(splitCommands[i])) {
				headerSize = Long.decode(splitCommands[i + 1]);
				break;
			}
		}
		
		String loadAddress = ""; //$NON-NLS-1$
		// A zero or negative difference, such as a missing start symbol, yields the empty string
		// instead of an address.
		if (startAddress - headerSize > 0) {
			loadAddress = String.format("%X", startAddress - headerSize); //$NON-NLS-1$
		}
		
		return loadAddress;
	}
}
