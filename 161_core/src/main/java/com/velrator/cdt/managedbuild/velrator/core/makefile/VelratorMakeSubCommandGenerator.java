package com.velrator.cdt.managedbuild.velrator.core.makefile;

import com.velrator.cdt.managedbuild.velrator.core.internal.RTcMBPluginUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * Rewrites tool command lines for the makefile so that most options go into a ".tmp" subcommand
 * file passed via -subcommand=, leaving macros and unsupported options on the command line.
 */
public class VelratorMakeSubCommandGenerator {

	private final static String SLASH = "/";
	private final static String BACKSLASH = "\\";

	@Deprecated
	protected final static String OPT_SEPARATOR_REGREX = "(\\s[-](?=(([^\\s\"]*)\"[^\"]*\")|([^\\s\"]+)))";

	public static final String OUTPUT_SUBCOMMAND_MULTI_LINE = "multi";

	public static final String OUTPUT_SUBCOMMAND_SINGLE_LINE = "single";

	public static final String OUTPUT_SUBCOMMAND_OFF = "off";

	private String subcommandOutputType = "";

	/**
	 * Build a new command that passes the options through subcommand files.
	 * 
	 * @param command the command, possibly spanning several lines
	 * @return the new command
	 * @throws BuildException
	 */
	protected String buildCommandAndSubCommand(ITool tool, int indexSegments, IPath topBuildDir, IPath targetFile, IProgressMonitor monitor, String command)
			throws BuildException {
		// Trailing tabs are stripped before splitting so the last line does not produce an empty
		// or tab-only command.
		String[] cms = command.replaceAll("[\t]*$", "").split("\n");
		StringBuilder buildCommand = new StringBuilder();
		if (cms.length > 1) {
			int count = 0;
			for (String cm : cms) {
				String[] flags = separateOptionCommand(cm);
				// Each line gets its own index, so the files get distinct names such as "...0.tmp"
				// and "...1.tmp".
				buildCommand.append(buildCommandAndSubCommand(tool, indexSegments, topBuildDir, targetFile, monitor, count, flags));
				if (count < cms.length - 1) {
					buildCommand.append("\n");
				}
				count++;
			}
		} else {
			String[] flags = separateOptionCommand(command);
			buildCommand.append(buildCommandAndSubCommand(tool, indexSegments, topBuildDir, targetFile, monitor, -1, flags));// count=-1 means no need to append number after file name
		}
		return buildCommand.toString();
	}

	private String[] separateOptionCommand(String command) {
		// The lookahead requires an even number of quotes to follow, so a dash inside a quoted
		// path is not treated as a new option. For example, `cc -a "x -y" -b` splits into `cc `,
		// `a "x -y" `, `b`.
		String[] flags = command.split("(?<=\\s)-(?=\\S)(?=([^\"]*\"[^\"]*\")*[^\"]*$)");// split before each option dash that follows whitespace and is outside double quotes
		for (int i = 1; i < flags.length; i++) {
			// The split consumes the dash, so it is put back on every piece except the first,
			// which holds the tool command.
			flags[i] = new StringBuilder().append("-").append(flags[i]).toString();
		}
		return flags;
	}

	/**
	 * Build a single command line which writes its options to a subcommand file.
	 * 
	 * @param count index of the command line, -1 if there is only one
	 * @param flags the split command line
	 * @return the command line for the makefile
	 * @throws BuildException
	 */
	private String buildCommandAndSubCommand(ITool tool, int indexSegments, IPath topBuildDir, IPath targetFile, IProgressMonitor monitor, int count,
			String[] flags) throws BuildException {

		StringBuilder toolCommand = new StringBuilder(tool.getToolCommand());
		List<String> specialOptions = new ArrayList<>();

		StringBuilder subCommand = new StringBuilder();
		String[] options;
		String subCommandName;

		// With no flags, the tool's default command is kept and the options come from the tool's
		// own flags; otherwise the first flag is the command itself.
		if (flags != null && flags.length != 0) {
			toolCommand = new StringBuilder();
			options = flags.clone();
		} else {
			options = getFlags(tool, indexSegments, topBuildDir);
		}
		subCommandName = joinOptionCommand(tool, options, specialOptions, toolCommand, subCommand, topBuildDir);
		String subCommandFileName = computeSubCommandFileName(tool, targetFile, count);

		// save subcommand option to file
		createFile(topBuildDir, subCommandFileName, subCommand, monitor);

		StringBuilder console = new StringBuilder();
		// Every line after the first needs a leading tab to remain a recipe line in the makefile.
		if (count > 0) {
			console.append("\t");
		}
		String subDir = getSubcommandFileDir(subCommandName);

		
		//Display all of the command information to console
		console = displayCommandDependOnType(console, subDir, subCommandFileName);

		StringBuilder bCommand = new StringBuilder();
		// A tab is added only when echo/sed lines were written, because those end in a newline and
		// the next line needs its recipe tab.
		if (!console.toString().trim().isEmpty()) {
			console.append("\t");
		}
		bCommand.append(toolCommand);
		bCommand.append(" -subcommand=").append("\"").append(subDir + subCommandFileName);
		bCommand.append("\"");

		for (String special : specialOptions) {
			bCommand.append(" ").append(special);
		}
		console.append(bCommand);
		return console.toString();
	}

	protected StringBuilder displayCommandDependOnType(StringBuilder console, String subDir, String subCommandFileName) {
		// Display in console
		switch (subcommandOutputType) {
		// An unset output type behaves like "multi".
		case ""://default is display multiple lines
		case OUTPUT_SUBCOMMAND_MULTI_LINE:
			console.append("@echo ").append(subDir + subCommandFileName).append("=\n");
			console.append("\t@sed -e \"s/^/    /\" \"").append(subDir + subCommandFileName).append("\"\n");
			break;
		case OUTPUT_SUBCOMMAND_SINGLE_LINE:
			console.append("@echo ").append(subDir + subCommandFileName).append("=\n");
			// This sed loop joins all lines of the file with spaces, so it prints as one line.
			console.append("\t@sed -e :a -e N -e 's/\\n/ /' -e ta \"").append(subDir + subCommandFileName).append("\"\n");
			break;
		case OUTPUT_SUBCOMMAND_OFF:
		default:
			break;
		}
		return console;
	}

	@Deprecated
	protected StringBuilder parseCommandMacro(ITool tool, StringBuilder toolCommand) {
		return new StringBuilder();
	}

	/**
	 * Split the options into the tool command, the subcommand file content and the special options.
	 */
	private String joinOptionCommand(ITool tool, String[] flagsOrig, List<String> specialFlags, StringBuilder toolCommand, StringBuilder subCommand,
			IPath topBuildDir) {
		String subCommandName = "";
		List<String> flags = new ArrayList<>(Arrays.asList(flagsOrig));
		// Separate special flags, some flags will lead the compile error in subcommand
		separateOptionCommand(flags, specialFlags);
		splitOptionCommand(tool, flags);
		for (int i = 0; i < flags.size(); i++) {
			String flag = flags.get(i);
			// The tool command goes in this branch only when flags were given; if the default
			// command was pre-filled, every option, including the first, goes into the subcommand
			// file.
			if (i == 0 && toolCommand.length() == 0) {
				// The first element is the tool command. Appending with space to flag will
				// fail
				toolCommand.append(flag.replace("\t", "").trim());
				excludeSpecialCommand(tool, flags, toolCommand);
			} else if (!flag.contains("subcommand")) {
				subCommand.append(flag.replace("\r", "")).append("\n");
			} else {
				subCommandName = replaceSubCommand(flag, subCommand, topBuildDir);
			}
		}
		return subCommandName;
	}

	/**
	 * Split out special option command which will not be put into sub command file, like macro.
	 * 
	 * @param flags
	 * @param specialFlags
	 */
	private void separateOptionCommand(List<String> flags, List<String> specialFlags) {
		// The list is edited while it is being looped over, so the index steps back after each
		// removal and the next element is still checked.
		for (int i = 0; i < flags.size(); i++) {
			String flag = flags.get(i);
			// Only the stripped copy goes into specialFlags, and the original flag is removed from
			// the list by its index.
			flag = flag.replace("\"$<\"", "");
			// if option contains macro, or has option not support by subcommand which will lead to error, append it after subcommand
			if (flag.matches(".*\\$\\(.*\\).*") || notSupportSubcommand(flag)) {
				specialFlags.add(flag);
				flags.remove(i);
				i--;
			}
		}
	}

	protected void splitOptionCommand(ITool tool, List<String> flags) {
		// do nothing by default
	}

	// Some options not support subcommand, override this function to escape them
	protected boolean notSupportSubcommand(String flag) {
		Assert.isNotNull(flag);
		return false;
	}

	protected List<String> excludeSpecialCommand(ITool tool, List<String> flags, StringBuilder toolCommand) {
		return flags;
	}
	// Compute the subcommand file name from the tool name, the target file and the command index
	private String computeSubCommandFileName(ITool tool, IPath targetFile, int count) {
		StringBuilder fileName = new StringBuilder();
		// Whitespace, "/" and "." are removed so the name is a flat file in the build directory.
		// For example, tool "CC RX" with target "src/a.obj" and count 0 gives "CCRXsrca0.tmp".
		fileName.append(tool.getName().replaceAll("\\s", ""))
				.append(targetFile.removeFileExtension().toString().replaceAll("[/.]", "")
						.replaceAll("\\s", ""))
				.append(count != -1 ? Integer.valueOf(count) : "").append(".tmp");
		return fileName.toString();
	}

	private String[] getFlags(ITool tool, int indexSegments, IPath topBuildDir) throws BuildException {
		return tool.getToolCommandFlags(topBuildDir, topBuildDir.removeFirstSegments(indexSegments));
	}

	private void createFile(IPath topBuildDir, String subCommandFileName, StringBuilder subCommand, IProgressMonitor monitor) {
		IFile file;
		try {
			file = VelratorMakefileUtilities.createEmptyFile(topBuildDir.append(subCommandFileName), monitor);
			VelratorMakefileUtilities.save(subCommand, file);
		} catch (CoreException e) {
			RTcMBPluginUtils.logException("", e);
		}
	}

	private String getSubcommandFileDir(String subCommandName) {
		String subDir = getSubDir(subCommandName);
		if (!subDir.isEmpty()) {
			subDir += File.separator;
		} else if (VelratorBuildState.isFirstBuild()) {
			subDir += "1st" + File.separator;
		}

		return subDir;
	}

	private String getSubDir(String subCommandName) {
		if (subCommandName != null) {
			if (subCommandName.contains(SLASH)) {
				return subCommandName.substring(0, subCommandName.lastIndexOf(SLASH));
			} else if (subCommandName.contains(BACKSLASH)) {
				return subCommandName.substring(0, subCommandName.lastIndexOf(BACKSLASH));
			}
		}
		return "";
	}

	private String replaceSubCommand(String flag, StringBuilder subCommand, IPath topBuildDir) {
		String[] flags = flag.split("[\\s]{1,}");
		String subCommandName = "";
		for (String f : flags) {
			if (!f.contains("subcommand") && f.trim().length() > 0) {
				subCommand.append(f.trim()).append("\n");
			} else {
				// This assumes the token has the form name=path; a "subcommand" token without "="
				// throws ArrayIndexOutOfBoundsException.
				String fileName = f.split("=")[1].replace("\"", "");
				subCommandName = replaceSubCommandIfMatch(fileName, subCommand, topBuildDir);
			}
		}
		return subCommandName;
	}

	private String replaceSubCommandIfMatch(String fileName, StringBuilder subCommand, IPath topBuildDir) {
		String[] fNames = fileName.split("[\\\\/]");
		// Only the last path segment is used, so an existing subcommand file is looked up directly
		// in the top build directory, whatever directory was given.
		IFile file = CCorePlugin.getWorkspace().getRoot().getFile(topBuildDir.append(new Path(fNames[fNames.length - 1])));
		try {
			String content = readContentFromInputStream(file.getContents(), StandardCharsets.UTF_8);
			if (content == null) {
				// A read failure yields null, and then no directory prefix is taken from this
				// file.
				return null;
			}
			subCommand.append(content);
			// The content is always ended with a newline so the options that follow it start on
			// their own line.
			if (!content.endsWith("\n")) {
				subCommand.append("\n");
			}
			return fileName;
		} catch (CoreException e) {
			RTcMBPluginUtils.logException("", e);
			return null;
		}
	}

	private String readContentFromInputStream(InputStream in, Charset charset) {
		String result = null;
		try {
			try (ByteArrayOutputStream bos = new ByteArrayOutputStream();) {
				byte[] buffer = new byte[2048];
				int temp = in.read(buffer);
				while (temp != -1) {
					bos.write(buffer, 0, temp);
					temp = in.read(buffer);
				}
				result = new String(bos.toByteArray(), charset);
			}
		} catch (IOException e) {
			RTcMBPluginUtils.logException("", e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				RTcMBPluginUtils.logException("", e);
			}
		}
		return result;
	}

	public void setSubcommandOutputType(String subcommandOutputType) {
		this.subcommandOutputType = subcommandOutputType;
	}

}
