/*
 * Rewrites generated linker scripts and startup assembly files inside a project in place. Each
 * public entry point resolves the file's absolute path from the configuration's owning project,
 * opens it, builds the new text line by line in a StringBuilder and writes the whole buffer back
 * over the file. Lookups only search direct children of the project's top-level src and generate
 * folders. I/O and resource errors are logged rather than thrown, and both entry points report
 * true whatever happens.
 */
package com.velrator.cdt.managedbuild.llvm.core.utils;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class FileGeneratorProvider {

	public static final String LINKER_NAME = "linker_script";
	public static final String LINKER_EXTENSION = ".ld";

	public static final String START_NAME = "start";
	public static final String RESET_NAME = "reset_program";
	public static final String START_EXTENSION = ".S";
	public static final String RESET_EXTENSION = ".asm";

	private FileGeneratorProvider() {
		// Does nothing
	}

	/**
	 * Sections ".text = ROM" and ".data = RAM" must have CPU memory attribute:
	 * Add ROM and RAM region for memory.
	 * 
	 * @param config    Build configuration
	 * @param filename  Name of file which should be changed
	 */
	public static boolean changeLinkerScript(IConfiguration config, String filename) {
		try {
			// An empty path here, meaning no match, makes openFile fail and return null, so
			// nothing is rewritten.
			String upgradedLinkerFilePath = getFilePath(config, filename);

			// openFile returns null when the file is missing; try-with-resources then skips close,
			// and the null reader is not passed to modifyFile.
			try (FileReader file = openFile(upgradedLinkerFilePath)) {
				if (file != null) {
					StringBuilder inputBuffer = modifyFile(file);
					updateFile(upgradedLinkerFilePath, inputBuffer);
				}
			}

		} catch (IOException e) {
			LlvmPluginUtils.logException("File not found", e); //$NON-NLS-1$
		}
		// The result does not reflect whether the file was found or changed.
		return true;

	}

	/**
	 * Truncates the file and writes the buffer, so a failure partway can leave the file shortened;
	 * the error is only logged.
	 */
	private static void updateFile(String upgradedLinkerFilePath, StringBuilder inputBuffer) {
		try (FileWriter updatedFile = new FileWriter(upgradedLinkerFilePath)) {
			updatedFile.append(inputBuffer);
		} catch (IOException e) {
			LlvmPluginUtils.logException("File not updated", e); //$NON-NLS-1$
		}
	}

	/**
	 * Removes every ".list" substring from each line, for example "\t.list" becomes "\t", and
	 * rejoins lines with "\n", which normalises the original line endings.
	 */
	private static StringBuilder modifyAsmFile(BufferedReader br) throws IOException {
		String sCurrentLine;
		StringBuilder inputBuffer = new StringBuilder();

		while ((sCurrentLine = br.readLine()) != null) {
			if (sCurrentLine.contains(".list")) {
				sCurrentLine = sCurrentLine.replace(".list", "");
				inputBuffer.append(sCurrentLine + "\n");
			} else {
				inputBuffer.append(sCurrentLine + "\n");
			}
		}
		// The caller's FileReader is closed through this wrapper before it is closed again by
		// try-with-resources.
		br.close();

		return inputBuffer;
	}

	/**
	 * Returns null instead of throwing when the path does not exist, including the empty path.
	 */
	private static FileReader openFile(String upgradedLinkerFilePath) {
		FileReader file = null;
		try {
			file = new FileReader(upgradedLinkerFilePath);
		} catch (FileNotFoundException e) {
			LlvmPluginUtils.logException("File does not exist.", e); //$NON-NLS-1$
		}
		return file;
	}

	/**
	 * Builds the project location plus the project-relative match. For example, a project at /ws/p
	 * with generate/linker_script.ld gives "/ws/p" + separator + "generate/linker_script.ld". It
	 * returns "" when there is no owning project, no match, or the member listing failed.
	 */
	private static String getFilePath(IConfiguration config, String filename) {
		String path = ""; //$NON-NLS-1$
		IProject project = null;
		IResource[] directory = null;
		IManagedProject mprj = config.getManagedProject();
		if (mprj != null) {
			project = (IProject) mprj.getOwner();
		}
		if (project != null) {
			path = project.getLocation().toString();
			try {
				directory = project.members();

			} catch (CoreException e) {
				LlvmPluginUtils.logException("File does not exist.", e); //$NON-NLS-1$
			}
			// getTargetFiles is called up to three times, and each call rescans the folders; null
			// comes only from a failed members() call.
			if (getTargetFiles(directory, filename) == null) {
				return ""; //$NON-NLS-1$
			} else if (getTargetFiles(directory, filename).isEmpty()) {
				return ""; //$NON-NLS-1$
			}

			path += File.separator + getTargetFiles(directory, filename);
		}
		return path;
	}

	/**
	 * Only the first matching file wins, in the order members() lists the src and generate
	 * folders.
	 */
	private static String getTargetFiles(IResource[] resources, String filename) {
		if (resources == null) {
			return null;
		}

		for (IResource resource : resources) {
			if ("src".equals(resource.getName()) || "generate".equals(resource.getName())) { //$NON-NLS-1$
				try {
					for (IResource file : ((IContainer) resource).members()) {
						if (file.getName().equals(filename)) {
							return file.getProjectRelativePath().toString();
						}
					}
				} catch (CoreException e) {
					LlvmPluginUtils.logException("File does not exist.", e); //$NON-NLS-1$
				}
			}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Adds "AT> ROM" and "AT> RAM" load regions to the closing lines of the two recognised output
	 * sections. It also adds a blank line after every other line that starts with a tab and a
	 * closing brace. All other lines are copied unchanged.
	 */
	private static StringBuilder modifyFile(FileReader file) throws IOException {
		BufferedReader br = new BufferedReader(file);
		StringBuilder inputBuffer = new StringBuilder();
		String sCurrentLine;

		while ((sCurrentLine = br.readLine()) != null) {

			// Matching needs the exact leading tab and text, so a script indented with spaces is
			// copied unchanged.
			if (sCurrentLine.startsWith("\t.text (. + __romdatacopysize):")) {
				inputBuffer.append(sCurrentLine + "\n");
				// Copies up to the closing "} > ROM" line; if the file ends first, copying stops
				// there.
				sCurrentLine = br.readLine();
				while (sCurrentLine != null && !sCurrentLine.startsWith("\t} > ROM")) {
					inputBuffer.append(sCurrentLine + "\n");
					sCurrentLine = br.readLine();
				}
				// A block with no closing line ends the whole rewrite, and the buffered text up to
				// that point is still written back.
				if (sCurrentLine == null) {
					break;
				}
				// The whole closing line is replaced, so any text after "} > ROM" on it is
				// dropped, and the result ends in "\r\n" followed by the appended "\n".
				sCurrentLine = sCurrentLine.replace(sCurrentLine, "\t} > ROM AT> ROM \r\n");
				inputBuffer.append(sCurrentLine + "\n");
			} else if (sCurrentLine.startsWith("\tPROVIDE(__romdatacopysize = SIZEOF(.data))")) {
				inputBuffer.append(sCurrentLine + "\n");
				sCurrentLine = br.readLine();
				while (sCurrentLine != null && !sCurrentLine.startsWith("\t} > RAM")) {
					inputBuffer.append(sCurrentLine + "\n");
					sCurrentLine = br.readLine();
				}
				if (sCurrentLine == null) {
					break;
				}
				sCurrentLine = sCurrentLine.replace(sCurrentLine, "\t} > RAM AT> RAM \r\n");
				inputBuffer.append(sCurrentLine + "\n");
			} else if (sCurrentLine.startsWith("\t}")) {
				inputBuffer.append(sCurrentLine + "\n\n");
			} else {
				inputBuffer.append(sCurrentLine + "\n");
			}
		}
		br.close();
		return inputBuffer;
	}

	/**
	 * Finds asm file called reset_program.asm or start.S and removes ".list"
	 * from its lines
	 * 
	 * @param config    configuration
	 * @param filename  name of file
	 */

	public static boolean changeStart(IConfiguration config, String filename) {
		try {
			String upgradedStartFilePath = getFilePath(config, filename);
			// Unlike changeLinkerScript, an unresolved file is skipped before any open attempt.
			if (!upgradedStartFilePath.isEmpty()) {

				try (FileReader file = openFile(upgradedStartFilePath)) {
					BufferedReader br = new BufferedReader(file);

					StringBuilder inputBuffer = modifyAsmFile(br);
					updateFile(upgradedStartFilePath, inputBuffer);
				}
			}

		} catch (IOException e) {
			LlvmPluginUtils.logException("File not found", e); //$NON-NLS-1$
		}

		return true;
	}

}
