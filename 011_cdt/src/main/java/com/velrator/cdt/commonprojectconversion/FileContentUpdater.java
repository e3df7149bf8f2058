package com.velrator.cdt.commonprojectconversion;

import com.velrator.cdt.importexport.commonproject.RCommonImporterPlugin;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Utility class for common project conversion.
 */
public class FileContentUpdater {
	/**
	 * Helpers for writing a fixed-width banner comment at the top of converted source files.
	 */
	public static final String SRC = "src"; //$NON-NLS-1$
	public static final String FILE_MODE_READ_WRITE = "rw";
	
	private static final String EOL = System.lineSeparator();
	private static final String PIPE_SYMBOL = "|"; //$NON-NLS-1$
	private static final String STRING_LINE = "/***************************************************************/"; //$NON-NLS-1$
	private static final String DOT_ASM = ".asm";
	private static final String WHITESPACE = " "; //$NON-NLS-1$
	private static final String INC = "inc";

	private FileContentUpdater() {
	}

	/**
	 * Add header to the destination file.
	 * 
	 * @param fileDestination
	 * 				File to be added header.
	 * @param projectName
	 * 				Target common project name.
	 * @param cpu
	 * 				Target CPU.
	 * @param cpuSeries
	 * 				Series of R8C, RX, etc.
	 * @param tcType
	 * 				Toolchain type.
	 * @param strFileDesc
	 * 				File description.
	 * @param strDestFileName
	 * 				Name of file to be added.
	 */
	public static void addHeaderToFile(final File fileDestination, String projectName, String cpu, String cpuSeries,
			String tcType, String strFileDesc, String strDestFileName) {
		boolean bFlag = false;

		if (fileDestination.getName().endsWith(".src") || fileDestination.getName().endsWith(".inc") //$NON-NLS-1$
				|| "Velrator_CCRL".equals(tcType) && fileDestination.getName().endsWith(DOT_ASM)) { //$NON-NLS-1$
			bFlag = true;
		}

		// Every field is padded to the same width so the closing markers line up in one column.
		projectName = addWhiteSpaces(projectName, bFlag);
		strDestFileName = addWhiteSpaces(strDestFileName, bFlag);
		strFileDesc = addWhiteSpaces(strFileDesc, bFlag);
		cpuSeries = addWhiteSpaces(cpuSeries, bFlag);
		cpu = addWhiteSpaces(cpu, bFlag);

		String header;

		if (bFlag) {
			header = ";--------------------------------------------------------------" + EOL + //$NON-NLS-1$
					";                                                             " + PIPE_SYMBOL + EOL + //$NON-NLS-1$
					Messages.AddFilesProcRunner_ProjectName + projectName + EOL
					+ Messages.AddFilesProcRunner_File + strDestFileName + EOL
					+ Messages.AddFilesProcRunner_Description + strFileDesc + EOL
					+ Messages.AddFilesProcRunner_CPUSeries + cpuSeries + EOL
					+ Messages.AddFilesProcRunner_CPUType + cpu + EOL
					+ ";                                                             " + PIPE_SYMBOL + EOL//$NON-NLS-1$
					+ Messages.AddFilesProcRunner_FileGeneratedBy + "e2 studio.                   " + PIPE_SYMBOL + EOL //$NON-NLS-1$
					+ ";                                                             " + PIPE_SYMBOL //$NON-NLS-1$
					+ Messages.AddFilesProcRunner_93 + EOL + ";--------------------------------------------------------------"; //$NON-NLS-1$
		} else {
			header = STRING_LINE + EOL + "/*                                                             */" + EOL + //$NON-NLS-1$
					Messages.AddFilesProcRunner_ProjectName2 + projectName + EOL
					+ Messages.AddFilesProcRunner_File2 + strDestFileName + EOL
					+ Messages.AddFilesProcRunner_Description2 + strFileDesc + EOL
					+ Messages.AddFilesProcRunner_CPUSeries2 + cpuSeries + EOL
					+ Messages.AddFilesProcRunner_CPUType2 + cpu + EOL
					+ "/*                                                             */" + EOL//$NON-NLS-1$
					+ Messages.AddFilesProcRunner_FileGeneratedBy2 + "e2 studio.                   */" + EOL//$NON-NLS-1$
					+ "/*                                                             */" + EOL//$NON-NLS-1$
					+ STRING_LINE;

			// For .cfg files every block-comment marker becomes '//', so each banner line starts
			// and ends with '//'.
			if (fileDestination.getName().endsWith(".cfg")) { //$NON-NLS-1$
				header = header.replace("/*", "//"); //$NON-NLS-1$ //$NON-NLS-2$
				header = header.replace("*/", "//"); //$NON-NLS-1$ //$NON-NLS-2$
			}

		}

		// Opening in "rw" mode creates the file if missing. Writing at offset 0 overwrites the
		// existing leading bytes in place rather than inserting before them.
		try (RandomAccessFile file = new RandomAccessFile(fileDestination,
				FILE_MODE_READ_WRITE)) {
			file.seek(0);
			// The header is encoded as UTF-8 so non-ASCII text in messages or names is kept
			// intact.
			file.write(header.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			// Failures are only logged. The caller gets no signal that the header is missing.
			RCommonImporterPlugin.logException(e);
		}
	}

	/**
	 * Pads the item with spaces to (remaining length - 2) characters, then adds the closing
	 * marker. For example, with a remaining length of 40 and a 10-character item, 28 spaces are
	 * added. Items already that long get no padding, so their marker shifts right.
	 */
	private static String addWhiteSpaces(String strItem, boolean flag) {
		// The width comes from the C-style label in both modes, so assembler lines rely on labels
		// of the same length.
		int nRemainingLength = STRING_LINE.length()
				- Messages.AddFilesProcRunner_ProjectName2.length();
		StringBuilder strReturn = new StringBuilder(strItem);

		for (int i = 0; i < nRemainingLength - strItem.length() - 2; i++) {
			strReturn.append(WHITESPACE);
		}

		if (flag) {
			strReturn.append(PIPE_SYMBOL);
		} else {
			strReturn.append("*/"); //$NON-NLS-1$
		}

		return strReturn.toString();
	}

}
