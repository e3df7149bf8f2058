/*
 * Parses command-line arguments against the option set a subclass declares, keeps the parsed
 * values by long option name, and turns them into a StandaloneDDSCProject. A subclass calls
 * processArgs first. That call fills the option map, rejects an unknown device family and records
 * a known one as the user's selection. getOptions and getDdscProject then read the filled map.
 * getHelp renders usage text from the same Options object used for parsing, so help and parsing
 * always agree.
 */
package com.velrator.cdt.ddsc.cli.command;

import com.velrator.cdt.ddsc.cli.Messages;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.internal.commonutils.compilertypes.ICompilerTypeInfo;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonToolchainUtils;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.enums.BuildArtefactType;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.project.standalone.IStandaloneOptions;
import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;
import com.velrator.cdt.ddsc.standalone.nonui.BuildInfoBuilder;
import com.velrator.cdt.ddsc.standalone.nonui.StandaloneDeviceFamilyHolder;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.help.HelpFormatter;
import org.apache.commons.cli.help.TextHelpAppendable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * Base class for all CLI Commands used to perform standalone DDSC operations.
 */
public abstract class AbstractDdscCliCommand {
	
	/**
	 * Returned by subclasses for failures, next to ICliCommandHandler.EXIT_OK for success.
	 */
	protected static final int EXIT_ERROR = -1;
	
	/**
	 * Runs while this base class initializes its fields, before the subclass's own field
	 * initializers and constructor body, so a subclass's createOptions must not depend on its
	 * instance fields.
	 */
	private Options fSupportedOptions = createOptions();
	/**
	 * Keyed by long option name. The value is the option's single argument, because every option
	 * made through createOption takes exactly one.
	 */
	private Map<String, String> fOptions = new HashMap<>();
	/**
	 * Positional arguments left over after all options are parsed.
	 */
	private List<String> fArguments = new ArrayList<>();
			
	/**
	 * An instance of IStandaloneOptions.
	 */
	@SuppressWarnings("synthetic-access")
	private class StandaloneOptions implements IStandaloneOptions {
		private Map<String, String> fOptions;
		private IPath fConfigFile;
		private IPath fProjectDir;
		private String fProjectName;
		private CompilerType fCompilerType;
		
		/**
		 * The project directory is the configuration file's parent and the project name is that
		 * directory's last segment; for example "/work/blinky/configuration.xml" gives
		 * "/work/blinky" and "blinky". The compiler type is resolved once, here.
		 */
		public StandaloneOptions(Map<String, String> options) {
			fOptions = Map.copyOf(options);
			String filePath = fOptions.get("configuration");
			fConfigFile = filePath != null ? new Path(filePath) : null;
			fProjectDir = fConfigFile != null ? fConfigFile.removeLastSegments(1) : null;
			fProjectName = fProjectDir != null ? fProjectDir.lastSegment() : null;
			fCompilerType = getCompilerType(fOptions.get("compiler"));
		}
		
		/**
		 * An explicit value must match a CompilerType constant name exactly, because valueOf is
		 * case-sensitive. An unrecognized name throws IllegalArgumentException, which is logged
		 * and turned into null without falling back to the configuration file. Only a missing or
		 * blank value leads to the toolchain stored in the file.
		 */
		private CompilerType getCompilerType(String compilerType) {
			try {
				if (compilerType != null && !compilerType.isBlank()) {
					//either the compiler type is provided as an argument
					return CompilerType.valueOf(compilerType);
				}
				// Returns null rather than loading a configuration that is absent or is not a
				// regular file.
				if( fConfigFile==null || !fConfigFile.toFile().isFile() ) {
					return null;
				}
				//or alternatively read the compiler type from the configuration file
				ConfigurationSettings settings = new ConfigurationSettings();
				settings.load(fConfigFile.toFile());
				Object obj = settings.getPropertyValue("#SELECTED_TOOLCHAIN#");
				// Also covers a missing property, since a null value fails instanceof.
				if (!(obj instanceof String)) {
					return null;
				}
				String toolchainId = (String) obj;
				ICompilerTypeInfo compilerTypeInfo = CommonToolchainUtils.getCompilerTypeInfo(toolchainId);
				if (compilerTypeInfo == null) {
					return null;
				}
				return compilerTypeInfo.getCompilerType();
			} 
			catch( IllegalArgumentException | CoreException e ) {
				ILog.get().error("Error getting compiler type", e); //$NON-NLS-1$
				return null;
			}			
		}

		@Override
		public IPath getConfigurationFile() {
			return fConfigFile;
		}
		
		/**
		 * A solution project is recognized only by the configuration file's name, regardless of
		 * its directory.
		 */
		public boolean isSolutionProject() {
			if( fConfigFile != null && CommonProjectUtils.getSolutionConfigurationFileName().equals(fConfigFile.lastSegment()) ) {
				return true;
			}
			return false;
		}

		public String getDevicePrefix() {
			return null;
		}

		@Override
		public IPath getProjectDir() {
			return fProjectDir;
		}

		public String getProjectName() {
			return fProjectName;
		}

		public IPath getUserSrcDirName() {
			return new Path("src");
		}

		@Override
		public CompilerType getCompilerType() {
			return fCompilerType;
		}

		public String getToolchainVersion() {
			return fOptions.get("toolchainversion");
		}

		public boolean isKeepFiles() {
			return false;
		}

		@Deprecated
		public boolean isDecryptFiles() {
			return false;
		}

		public boolean isCppProject() {			
			return false;
		}

		public BuildArtefactType getBuildArtefactType() {
			return BuildArtefactType.EXECUTABLE;
		}

		public String getDeviceFamily() {
			return  fOptions.get("devicefamily");
		}

		public IPath getUserNscApiListFilePath() {
			String filePath = fOptions.get("usernscapifile");
			return filePath != null ? new Path(filePath) : null;
		}

		public Map<String, String> getOptionMap() {
			return Map.copyOf(fOptions);
		}		
	}
	
	protected AbstractDdscCliCommand() {}
		
	protected abstract Options createOptions();
	
	/**
	 * Builds a long-only option that takes one argument. A required option makes parsing fail when
	 * it is absent.
	 */
	protected Option createOption(String optionName, String argName, String description, boolean required) {
		return Option.builder()
				.longOpt(optionName)
				.hasArg()
				.argName(argName)
				.required(required)
				.desc(description)
				.get();
	}
	
	/**
	 * Must be called before getOptions or getDdscProject, which only see what this call stored. A
	 * parse failure, such as a missing required option, returns an error status carrying the
	 * parser's message.
	 */
	protected IStatus processArgs(String[] args) {
		try {
			CommandLineParser parser = new DefaultParser();
			CommandLine commandLine = parser.parse(fSupportedOptions, args);
			for( Option option : commandLine.getOptions() ) {
				fOptions.put(option.getLongOpt(), option.getValue());
			}
			fArguments.addAll(commandLine.getArgList());
		}
		catch( ParseException e ) {
			ILog.get().error("Error parsing arguments", e);
			return Status.error(e.getMessage(), e);			
		}
		String familyId;
		// The assignment happens inside the condition. The instanceof check is false when the
		// option was not given, so the family check is skipped.
		if( (familyId = fOptions.get("devicefamily")) instanceof String ) {
			if( DeviceFamilyContextManager.getInstance().getFamilyContext(familyId) == null ) {
				return Status.error(MessageFormat.format(Messages.AbstractDdscCliCommand_Error_UnknownFamily, familyId));
			}
			else {
				// Stored in a process-wide holder, which the device context supplier set up in
				// getDdscProject reads later.
				StandaloneDeviceFamilyHolder.getInstance().setUserDeviceFamilySelection(familyId);
			}
		}
		return Status.OK_STATUS;
	}
	
	protected Map<String, String> getOptions() {
		return Map.copyOf(fOptions);
	}

	/**
	 * Lets subclasses add or override values after parsing; later copies from getOptions and
	 * getDdscProject pick them up.
	 */
	protected void setOption(String optionName, String optionValue) {
		fOptions.put(optionName, optionValue);
	}

	protected List<String> getArguments() {
		return List.copyOf(fArguments);
	}

	/**
	 * Returns null when the configuration option is missing or does not name an existing file;
	 * callers report that as config-file-not-found. Each call builds fresh StandaloneOptions from
	 * the current map, which reloads the compiler type.
	 */
	protected IDDSCProject getDdscProject() {
		IStandaloneOptions options = new StandaloneOptions(fOptions);		
		if( options.getConfigurationFile()==null || !options.getConfigurationFile().toFile().isFile() ) {
			return null;
		}
		// The build info file is expected next to the configuration file, in the project
		// directory.
		BuildInfoBuilder builder = new BuildInfoBuilder(options.getProjectDir().append("buildinfo.ipcf").toFile(), options.getCompilerType());
		
		String exeFile;
		// The executable file is optional; without it the project gets a null path.
		Path exeFilePath = (exeFile = fOptions.get("executablefile")) instanceof String ? new Path(exeFile) : null;
		
		StandaloneDDSCProject project = new StandaloneDDSCProject(options, builder, exeFilePath);			
		// The holder instance is bound now, but the active family context is looked up each time
		// the supplier is called.
		project.setDeviceContextSupplier(StandaloneDeviceFamilyHolder.getInstance()::getActiveDeviceFamilyContext);		
		
		return project;
	}
	
	/**
	 * Writes into a StringBuilder rather than straight to the console. On an IOException the error
	 * is logged and whatever text was written so far is returned.
	 */
	protected String getHelp(String commandSyntax, String commandDescription) {
		StringBuilder sb = new StringBuilder();
		HelpFormatter helpFormatter = HelpFormatter.builder()
				.setHelpAppendable(new TextHelpAppendable(sb))
				.setShowSince(false)
				.setComparator((Comparator<Option>)(o1,o2) -> 0) //keep the options in the order they were added
				.get();
		helpFormatter.setSyntaxPrefix(Messages.AbstractDdscCliCommand_SyntaxPrefix);
		try {
			// No footer; the last argument asks the formatter to generate the usage line from the
			// options.
			helpFormatter.printHelp(commandSyntax, commandDescription, fSupportedOptions, null, true);
		}
		catch( IOException e ) {
			ILog.get().error("Error generating help for '%s' command".formatted(commandSyntax), e);
		}
		return sb.toString();
	}
}
