/*
 * Turns the standalone tool's raw argument array into one options object that serves every
 * workflow interface it implements. The private constructor is reached through parseCommandLine.
 * It registers all options with Apache Commons CLI, parses them, and maps each "--" token to the
 * word after it. It then picks one Workflow from the options present, checks the positional
 * argument count for that workflow, and fills only the fields that workflow uses. Problems surface
 * as StandaloneOptionException, except that --help stores its formatted text for getHelpContent.
 * No method after the constructor changes a field; callers read getWorkflow and then fetch the
 * matching view, whose getter throws IllegalStateException for any other workflow.
 */
package com.velrator.cdt.ddsc.standalone.internal.options;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettingsProviderAdapter;
import com.velrator.cdt.ddsc.internal.commonutils.compilertypes.ICompilerTypeInfo;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonToolchainUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;
import com.velrator.cdt.ddsc.project.enums.BuildArtefactType;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.project.standalone.IStandaloneOptions;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * A single instance answers for every workflow view. Which fields are filled depends on the
 * workflow chosen in the constructor, so a getter for an unused setting returns null, false, zero
 * or an empty string.
 */
public class StandaloneCommandLineOptions implements ICommandLineOptions, IStandaloneOptions, IDaemonOptions,
		IEditOptions, IGenerateOptions, IExtractSupportFilesOptions, IStandaloneWithExeOptions, ISbdViewerOptions,
		IPackCreateOptions, IPreferenceOptions, IProjectImportOptions, IValidateOptions, IHelpOtions, ISdmOptions {

    // ///////////////////////////////////////////////////////////
    //
    // Static Fields
    //
    // ///////////////////////////////////////////////////////////
    public static final String ARG_PREFIX = "--";
	private static final String SPACED_ARG_PREFIX = " " + ARG_PREFIX;

	// Controlled by a system property; when false, only the preference workflow
	// accepts a command line without arguments.
	private static final boolean GPG_ENABLED = Boolean
			.parseBoolean(System.getProperty("com.velrator.cdt.ddsc.standalone.enableGpg", Boolean.TRUE.toString()));

	/**
	 * Workflows allowed to run with no positional argument; any other workflow given none ends in
	 * a usage error. With the system property absent, parseBoolean sees "true", so the
	 * five-workflow set applies.
	 */
	private static final Set<Workflow> ZERO_ARGS_OK_WORKFLOWS = GPG_ENABLED
			? Collections.unmodifiableSet(EnumSet.of(Workflow.PREFERENCE, Workflow.EDIT, Workflow.PROJECT_IMPORT,
					Workflow.FSP_VERSIONS, Workflow.GENERATE_SOLUTION))
			: Collections.singleton(Workflow.PREFERENCE);

	/**
	 * Workflows exempt from the two-positional-argument limit. For example, --validate takes a
	 * version, any number of files and a family.
	 */
	private static final Set<Workflow> MULTI_ARGS_WORKFLOWS = Collections.unmodifiableSet(EnumSet.of(Workflow.PROJECT_IMPORT, Workflow.VALIDATE, Workflow.GEN_SECURE_BUNDLE, Workflow.PARTITION, Workflow.GENERATE_SOLUTION, Workflow.GEN_SMART_BUNDLE_AND_PARTITION));
	/**
	 * Workflows whose second positional word is the executable; fewer than two positional words
	 * makes the constructor report a missing executable.
	 */
	private static final Set<Workflow> NEED_EXE_WORKFLOWS = Collections.unmodifiableSet(EnumSet.of(Workflow.GEN_SECURE_BUNDLE, Workflow.GEN_SMART_BUNDLE_AND_PARTITION));
	/**
	 * Source folder used when --srcdir is absent or for project import, and substituted into the
	 * --srcdir help text.
	 */
	private static final String SRCDIR_DEFAULT = "src"; //$NON-NLS-1$
	public static final String CMD_OPTION_HELP = "help"; //$NON-NLS-1$
	public static final String CMD_OPTION_DEBUG = "debug"; //$NON-NLS-1$
	public static final String CMD_OPTION_DAEMON = "daemon"; //$NON-NLS-1$
	public static final String CMD_OPTION_PORT = "port"; //$NON-NLS-1$
	public static final String CMD_OPTION_PING = "ping"; //$NON-NLS-1$
	public static final String CMD_OPTION_SHUTDOWN = "shutdown"; //$NON-NLS-1$
	public static final String CMD_OPTION_EDIT = "edit";
	public static final String CMD_OPTION_GENERATE = "generate"; //$NON-NLS-1$
	public static final String CMD_OPTION_GEN_SECURE_BUNDLE = "gensecurebundle"; //$NON-NLS-1$
	public static final String CMD_OPTION_GEN_SOLUTION_BUNDLE = "gensolutionbundle"; //$NON-NLS-1$
	public static final String CMD_OPTION_GENERATE_SOLUTION = "generatesolution"; //$NON-NLS-1$
	public static final String CMD_OPTION_GEN_SMART_BUNDLE = "gensmartbundle"; //$NON-NLS-1$
	public static final String CMD_OPTION_VIEW_SMART_BUNDLE = "viewsmartbundle"; //$NON-NLS-1$
	public static final String CMD_OPTION_PARTITION = "partition"; //$NON-NLS-1$
	public static final String CMD_OPTION_GEN_SMART_BUNDLE_AND_PARTITION = "gensmartbundleandpartition"; //$NON-NLS-1$
	public static final String CMD_OPTION_PACKCREATE = "packcreate"; //$NON-NLS-1$
	public static final String CMD_OPTION_APPLY_SDM = "applysdm"; //$NON-NLS-1$
	public static final String CMD_OPTION_GENERATE_SDM = "generatesdm"; //$NON-NLS-1$
	public static final String CMD_OPTION_SDM_FILE = "sdmfile"; //$NON-NLS-1$
	public static final String CMD_OPTION_SOFTWARE_COMPONENTS_FILE = "softwarecomponentsfile"; //$NON-NLS-1$
	public static final String CMD_OPTION_PERIPHERAL_MAPPING_FILE = "peripheralmappingfile"; //$NON-NLS-1$
	public static final String CMD_OPTION_PREFERENCE = "preference"; //$NON-NLS-1$
	public static final String CMD_OPTION_PROJECTIMPORT = "projectimport"; //$NON-NLS-1$
	public static final String CMD_OPTION_PROJECTRES = "projectresource"; //$NON-NLS-1$
	public static final String CMD_OPTION_PROJECTDIR = "projectdir"; //$NON-NLS-1$
	public static final String CMD_OPTION_IPCF = "ipcf"; //$NON-NLS-1$
	public static final String CMD_OPTION_PROJECTNAME = "projectname"; //$NON-NLS-1$
	public static final String CMD_OPTION_SOURCEDIR = "srcdir"; //$NON-NLS-1$
	public static final String CMD_OPTION_PROJECT_CPP = "cplusplus"; //$NON-NLS-1$
	public static final String CMD_OPTION_KEEP_DESELECTED_FILES = "keepfiles"; //$NON-NLS-1$
	public static final String CMD_OPTION_NOKEEP_DESELECTED_FILES = "nokeepfiles"; //$NON-NLS-1$
	public static final String CMD_OPTION_DEVICE = "device"; //$NON-NLS-1$
	public static final String CMD_OPTION_VALIDATE = "validate"; //$NON-NLS-1$
	public static final String CMD_OPTION_EXTRACT_SUPPORT_FILES = "extractsupportfiles"; //$NON-NLS-1$
	public static final String CMD_OPTION_FSP_VERSIONS = "fspversions"; //$NON-NLS-1$
	public static final String CMD_OPTION_FSP_VERSION = "fspversion"; //$NON-NLS-1$
	public static final String CMD_OPTION_BOARD_ID = "boardid"; //$NON-NLS-1$
	public static final String CMD_OPTION_BOARD_NAME = "boardname"; //$NON-NLS-1$
	public static final String CMD_OPTION_DEVICE_NAME = "devicename"; //$NON-NLS-1$
	public static final String CMD_OPTION_TEMPLATE_ID = "templateid"; //$NON-NLS-1$
	public static final String CMD_OPTION_TEMPLATE_FILE = "templatefile"; //$NON-NLS-1$
	public static final String CMD_OPTION_IDE_PROJECT_TYPE_ID = "ideprojecttypeid"; //$NON-NLS-1$
	public static final String CMD_OPTION_IDE_PROJECT_NAME = "ideprojecttypename"; //$NON-NLS-1$
	public static final String CMD_OPTION_TOOLCHAIN_ID = "toolchainid"; //$NON-NLS-1$
	public static final String CMD_OPTION_TOOLCHAIN_NAME = "toolchainname"; //$NON-NLS-1$
	/**
	 * Project name used when neither --projectname nor the configuration file's parent folder
	 * supplies one.
	 */
	public static final String CMD_OPTION_PROJECTNAME_DEFAULT = "FSP_Project";
	protected static final String OPTION_DESCRIP_HELP = Messages.StandaloneCommandLineOptions_OptionDescription_Help;
	protected static final String OPTION_DESCRIP_EDIT = Messages.StandaloneCommandLineOptions_OptionDescription_Edit;
	protected static final String OPTION_DESCRIP_GENERATE = Messages.StandaloneCommandLineOptions_OptionDescription_Generate;
	protected static final String OPTION_DESCRIP_GENERATE_SOLUTION = Messages.StandaloneCommandLineOptions_OptionDescription_GenerateSolution;
	protected static final String OPTION_DESCRIP_EXTRACT_SUPPORT_FILES = Messages.StandaloneCommandLineOptions_OptionDescription_ExtractSupportFiles;
	protected static final String OPTION_DESCRIP_GEN_SECURE_BUNDLE = Messages.StandaloneCommandLineOptions_OptionDescription_GenSecureBundle;
	protected static final String OPTION_DESCRIP_GEN_SOLUTION_SMART_BUNDLE = Messages.StandaloneCommandLineOptions_OptionDescription_GenSolutionSmartBundle;
	protected static final String OPTION_DESCRIP_VIEW_SMART_BUNDLE = Messages.StandaloneCommandLineOptions_OptionDescription_ViewSmartBundle;
	protected static final String OPTION_DESCRIP_PARTITION = Messages.StandaloneCommandLineOptions_OptionDescription_Partition;
	protected static final String OPTION_DESCRIP_GEN_SMART_BUNDLE_AND_PARTITION = Messages.StandaloneCommandLineOptions_OptionDescription_GenSmartBundleAndPartition;
	protected static final String OPTION_DESCRIP_PACKCREATE = Messages.StandaloneCommandLineOptions_OptionDescription_PackCreate;
	protected static final String OPTION_DESCRIP_PROJECT_IMPORT = Messages.StandaloneCommandLineOptions_OptionDescription_ProjectImport;
	protected static final String OPTION_DESCRIP_VALIDATE = Messages.StandaloneCommandLineOptions_OptionDescription_Validate;
	protected static final String OPTION_DESCRIP_DAEMON = Messages.StandaloneCommandLineOptions_OptionDescription_Daemon;
	protected static final String OPTION_DESCRIP_PREFERENCE = Messages.StandaloneCommandLineOptions_OptionDescription_Preference;
	protected static final String OPTION_DESCRIP_FSP_VERSIONS = Messages.StandaloneCommandLineOptions_OptionDescription_FspVersions;
	protected static final String OPTION_DESCRIP_PORT = Messages.StandaloneCommandLineOptions_OptionDescription_Port;
	protected static final String OPTION_DESCRIP_KEEPFILES = Messages.StandaloneCommandLineOptions_OptionDescription_KeepFiles;
	protected static final String OPTION_DESCRIP_NOKEEPFILES = Messages.StandaloneCommandLineOptions_OptionDescription_NoKeepFiles;
	protected static final String OPTION_DESCRIP_IPCF = Messages.StandaloneCommandLineOptions_OptionDescription_IPCF;
	protected static final String OPTION_DESCRIP_DEVICE = Messages.StandaloneCommandLineOptions_OptionDescription_Device;
	protected static final String OPTION_DESCRIP_PROJECTDIR = Messages.StandaloneCommandLineOptions_OptionDescription_ProjectDir;
	protected static final String OPTION_DESCRIP_PROJECTNAME = Messages.StandaloneCommandLineOptions_OptionDescription_ProjectName;
	protected static final String OPTION_DESCRIP_SOURCEDIR = Messages.StandaloneCommandLineOptions_OptionDescription_SourceDir;
	protected static final String OPTION_DESCRIP_PROJECTRES = Messages.StandaloneCommandLineOptions_OptionDescription_ProjectResource;
	protected static final String OPTION_DESCRIP_COMPILER = Messages.StandaloneCommandLineOptions_OptionDescription_Compiler;
	protected static final String OPTION_DESCRIP_TOOLCHAINVERSION = Messages.StandaloneCommandLineOptions_OptionDescription_ToolchainVersion;
	protected static final String OPTION_DESCRIP_SHUTDOWN = Messages.StandaloneCommandLineOptions_OptionDescription_ShutDown;
	protected static final String OPTION_DESCRIP_PING = Messages.StandaloneCommandLineOptions_OptionDescription_Ping;
	protected static final String OPTION_DESCRIP_DEBUG = Messages.StandaloneCommandLineOptions_OptionDescription_Debug;
	protected static final String OPTION_DESCRIP_CPP = Messages.StandaloneCommandLineOptions_OptionDescription_CPP;
	protected static final String OPTION_DESCRIP_DEVICE_FAMILY = Messages.StandaloneCommandLineOptions_OptionDescription_DeviceFamily;
	protected static final String OPTION_DESCRIP_BUILD_CONFIGURATION_NAME = Messages.StandaloneCommandLineOptions_OptionDescription_BuildConfigurationName;
	/**
	 * Program name that starts each usage line of INFO_HELP_CMDLINE.
	 */
	protected static final String DDSCSC_EXE_NAME = "rasc"; //$NON-NLS-1$
	/**
	 * File name appended to the project directory when --ipcf is not given.
	 */
	protected static final String NAME_IPCF = "buildinfo.ipcf"; //$NON-NLS-1$
	protected static final String ARG_PORT = "PORT"; //$NON-NLS-1$
	protected static final String ARG_FILE = "FILE"; //$NON-NLS-1$
	protected static final String ARG_DIR = "DIR";
	protected static final String ARG_NAME = "NAME";
	protected static final String ARG_PROJECTRES = "PROJECTRESOURCE";
	protected static final String ARG_TYPE = "TYPE";
	/**
	 * Usage synopsis handed to HelpFormatter as the command-line syntax; each line lists a
	 * workflow's positional words in the order the constructor reads them.
	 */
	protected static final String INFO_HELP_CMDLINE = DDSCSC_EXE_NAME + " [--edit] [OPTIONS] CONFIGURATIONXML" + '\n'//$NON-NLS-1$
			+ DDSCSC_EXE_NAME + " --generate [OPTIONS] CONFIGURATIONXML" + '\n'//$NON-NLS-1$
			+ DDSCSC_EXE_NAME + " --extractsupportfiles [OPTIONS] EXTRACTDIR" + '\n'
			+ DDSCSC_EXE_NAME + " --packcreate [OPTIONS] CONFIGURATIONXML" + '\n'
			+ DDSCSC_EXE_NAME + " --projectimport [OPTIONS] PROJECTTEMPLATENAME NEWPROJECTNAME NEWPROJECTTYPE" + '\n'
			+ DDSCSC_EXE_NAME + " --gensmartbundle [OPTIONS] CONFIGURATIONXML PROJECTEXE" + '\n'//$NON-NLS-1$
			+ DDSCSC_EXE_NAME + " --gensolutionbundle [OPTIONS] SOLUTIONXML" + '\n'//$NON-NLS-1$
			+ DDSCSC_EXE_NAME + " --gensolutionbundle [OPTIONS] " + '\n'//$NON-NLS-1$
			+ DDSCSC_EXE_NAME + " --viewsmartbundle [OPTIONS] SBDFILE" + '\n'//$NON-NLS-1$
			+ DDSCSC_EXE_NAME + " --partition [OPTIONS] CONFIGURATIONXML PROJECTEXE" + '\n'//$NON-NLS-1$
			+ DDSCSC_EXE_NAME + " --partition [OPTIONS] SOLUTIONXML" + '\n'//$NON-NLS-1$
			+ DDSCSC_EXE_NAME + " --preference [OPTIONS]" + '\n'//$NON-NLS-1$
			+ DDSCSC_EXE_NAME + " --fspversions [OPTIONS]" + '\n'//$NON-NLS-1$
			+ DDSCSC_EXE_NAME + " --daemon [OPTIONS]" + '\n'//$NON-NLS-1$
			+ DDSCSC_EXE_NAME + " --ping [OPTIONS]" + '\n'//$NON-NLS-1$
			+ DDSCSC_EXE_NAME + " --validate [OPTIONS] FSPVERSION MODULEDESCRIPTIONFILE DEVICEFAMILY" + '\n'//$NON-NLS-1$
			+ DDSCSC_EXE_NAME + " --shutdown [OPTIONS]" + '\n' + DDSCSC_EXE_NAME + " --gensmartbundleandpartition [OPTIONS] CONFIGURATIONXML PROJECTEXE" + '\n' //$NON-NLS-1$
			+ DDSCSC_EXE_NAME + " --applysdm --sdmfile SDMFILE --softwarecomponentsfile SOFTWARECOMPONENTSFILE [OPTIONS] CONFIGURATIONXML" + '\n' //$NON-NLS-1$
			+ DDSCSC_EXE_NAME + " --generatesdm --sdmfile SDMFILE --softwarecomponentsfile SOFTWARECOMPONENTSFILE --peripheralmappingfile PERIPHERALMAPPINGFILE [OPTIONS] CONFIGURATIONXML" + '\n'; //$NON-NLS-1$
	protected static final String INFO_HELP_USAGE_PREFIX = Messages.StandaloneCommandLineOptions_HelpUsages;
	protected static final String ERROR_INVALID_PORT_NUMBER = Messages.StandaloneCommandLineOptions_Error_InvalidPortNumber;
	protected static final String ERROR_WORKFLOW_INVALID_ARG = Messages.StandaloneCommandLineOptions_Error_InvalidWorkflowArg;
	protected static final String ERROR_WORKFLOW_UNEXPECTED_OPTION = Messages.StandaloneCommandLineOptions_Error_InvalidWorkflowOption;
	protected static final String ERROR_TOO_MANY_ARGS = Messages.StandaloneCommandLineOptions_Error_TooManyArgs;
	protected static final String ERROR_TOO_MANY_EXCLUSIVE_ARGS = Messages.StandaloneCommandLineOptions_Error_TooManyExclusiveArgs;
	protected static final String ERROR_NO_ARGS = Messages.StandaloneCommandLineOptions_Error_NoArgs;
	protected static final String ERROR_INVALID_CONFIG_FILE = Messages.StandaloneCommandLineOptions_Error_InvalidConfigFile;
	protected static final String ERROR_UNKNOWN_COMPILER = Messages.StandaloneCommandLineOptions_Error_UnknownCompiler;
	protected static final String ERROR_UNEXPECTED_COMPILER_IN_CONFIG_FILE = Messages.StandaloneCommandLineOptions_Error_UnexpectedCompilerInConfigFile;
	protected static final String ERROR_NO_CONFIG_FILE_ARG = Messages.StandaloneCommandLineOptions_Error_NoConfigFileArg;
	protected static final String ERROR_NO_EXE_FILE_ARG = Messages.StandaloneCommandLineOptions_Error_NoExeFileArg;
    protected static final String ERROR_NO_EXTRACTDIR_ARG = Messages.StandaloneCommandLineOptions_Error_NoExtractDirArg;
    protected static final String ERROR_INVALID_OPTION_PATH = Messages.StandaloneCommandLineOptions_Error_InvalidOptionPath;
    protected static final String ERROR_OPTION_PATH_NOT_RELATIVE = Messages.StandaloneCommandLineOptions_Error_OptionPathNoRelative;
	protected static final String ERROR_TOO_MANY_EXCLUSIVE_ARGS_KEEPFILES = Messages.StandaloneCommandLineOptions_Error_TooManyExclusiveArgs_KeepFiles;

	/**
	 * Only public way to build an instance; parse and validation problems propagate as
	 * StandaloneOptionException, while a --help request returns normally with the HELP workflow.
	 */
	public static ICommandLineOptions parseCommandLine(final String[] args) throws StandaloneOptionException {
		return new StandaloneCommandLineOptions(args);
	}

	// ///////////////////////////////////////////////////////////
	//
	// Fields
	//
	// ///////////////////////////////////////////////////////////

	private CommandLine line = null;

	/**
	 * Listening port for DAEMON; stays 0 for every other workflow and when --port is absent.
	 */
	private int fDaemonPort;
	/**
	 * Chosen workflow; it must be set before any call to throwHelp, because throwHelp decides
	 * between storing and throwing the text by this value.
	 */
	private Workflow fWorkflow;
	/**
	 * Absolute path of the first positional word for workflows that take a configuration file;
	 * null when none is given or the workflow returns early.
	 */
	private IPath fConfig;
	private IPath fProjectDir;
	private IPath fExtractDir;
	private IPath fIpcfFile;
	private IPath fProjectResourceInfo;
	/**
	 * Executable path: made absolute in PARTITION, kept as written for GEN_SECURE_BUNDLE and
	 * GEN_SMART_BUNDLE_AND_PARTITION.
	 */
	private IPath fProjectExeFile;
	/**
	 * Optional third positional word of the two bundle-with-executable workflows, kept as written.
	 */
	private IPath fUserNscApiListFilePath;

	private IPath fSbdFile;
	private String fProjectName;
	private String fDevicePrefix;
	private String fDeviceFamily;
	private IPath fUserSrcDirName;
	private CompilerType fCompilerType;
	/**
	 * Empty rather than null when --toolchainversion is absent or the workflow skips compiler
	 * settings.
	 */
	private String fToolchainVersion = "";
	private boolean fKeepFiles;
	private boolean fCppProject;
	private String fProjectTemplateName;
	private String fNewProjectName;
	private String fNewProjectLocation;
	private String fNewProjectType;
	private String fFspVersion;
	/**
	 * Filled only for VALIDATE.
	 */
	private List<IPath> fMdfFiles;

	private String fSmartBundle;
	/**
	 * Every "--" token of the raw arguments, without its prefix, mapped to the following word
	 * unless that word is itself an option; the map keeps command-line order.
	 */
	private Map<String, String> fOptionMap;
	/**
	 * Formatted usage text, set only for the HELP workflow.
	 */
	private String fHelpContent;

	// ///////////////////////////////////////////////////////////
	//
	// Constructor
	//
	// ///////////////////////////////////////////////////////////

	private StandaloneCommandLineOptions(final String[] args) throws StandaloneOptionException {
		// Registering every option first lets the parser reject unknown names with a
		// ParseException, which the catch at the end rewraps.
		final Options options = makeOptions();
		final CommandLineParser parser = new BasicParser();
		try {
			line = parser.parse(options, args);

			// getArgs holds only the positional words the parser did not take as options or option
			// values.
			final String[] arguments = line.getArgs();
			fOptionMap = new LinkedHashMap<>();

			// Reads the raw array rather than the parser, so options the parser treats as flags
			// still get the word after them. Example: --sdmfile a.sdm --generate cfg.xml gives
			// sdmfile=a.sdm and generate=cfg.xml, and a trailing --debug gives debug with an empty
			// value. A repeated option keeps its first position but takes its last value.
			for (int i = 0; i < args.length; i++) {
                if (args[i].startsWith(ARG_PREFIX)) {
                    String value = "";
                    if ((i + 1 < args.length) && !args[i + 1].startsWith(ARG_PREFIX)) {
                        value = args[i + 1];
                    }
                    // substring drops the two-character prefix, so keys match the CMD_OPTION_
                    // constants.
                    fOptionMap.put(args[i].substring(ARG_PREFIX.length()), value);
                }
            }

			// --help wins over every other option. No count, workflow or argument check runs, and
			// throwHelp stores the text instead of throwing because fWorkflow is already HELP.
			if (line.hasOption(CMD_OPTION_HELP)) {
                fWorkflow = Workflow.HELP;
                // Store the help text for the caller.
                throwHelp(options, false, false);
                return;
            }

            // Options allowed with the daemon-style workflows. The workflow's own option is
            // inserted at index 0 so the error messages below can name it; debug is always
            // allowed.
            final List<String> okOptions = new ArrayList<>();
            okOptions.add(CMD_OPTION_DEBUG);
            // Daemon, ping and shutdown are tested in this order, so --daemon --ping is classified
            // as daemon and then rejected, because ping is not in daemon's allowed list.
            if (line.hasOption(CMD_OPTION_DAEMON)) {
				okOptions.add(0, CMD_OPTION_DAEMON);
				okOptions.add(CMD_OPTION_PORT);
				fWorkflow = Workflow.DAEMON;
                // Port 0 is the value when --port is absent. Parse failures and negative or
                // out-of-range numbers such as 70000 are rejected.
                fDaemonPort = 0;
                if (line.hasOption(CMD_OPTION_PORT)) {
                    final String portStr = line.getOptionValue(CMD_OPTION_PORT, "0");
                    try {
                        // For example, --port 8080 gives 8080, while --port abc fails here with
                        // the text appended to the message.
                        fDaemonPort = Integer.parseInt(portStr);
                    } catch (NumberFormatException nfe) {
                        throw new StandaloneOptionException(ERROR_INVALID_PORT_NUMBER + portStr, nfe);
                    }
                    if (fDaemonPort < 0 || fDaemonPort > 65535) {
                        throw new StandaloneOptionException(ERROR_INVALID_PORT_NUMBER + portStr);
                    }
                }
            } else if (line.hasOption(CMD_OPTION_PING)) {
                okOptions.add(0, CMD_OPTION_PING);
                okOptions.add(CMD_OPTION_PORT);
                fWorkflow = Workflow.PING;
            } else if (line.hasOption(CMD_OPTION_SHUTDOWN)) {
                okOptions.add(0, CMD_OPTION_SHUTDOWN);
                okOptions.add(CMD_OPTION_PORT);
                fWorkflow = Workflow.SHUTDOWN;
            }

			// For the three daemon-style workflows, any positional word or any option outside
			// okOptions is an error. For example, --ping --port 5000 --debug passes, and --ping
			// cfg.xml fails naming ping.
			if ((fWorkflow != null) && (fWorkflow != Workflow.HELP)) {
                if (arguments.length > 0) {
                    throw new StandaloneOptionException(MessageFormat.format(ERROR_WORKFLOW_INVALID_ARG, okOptions.get(0)));
                }
                for (final Option option : line.getOptions()) {
                    // Options are identified by long name only, since none is registered with a
                    // short name.
                    if (!okOptions.contains(option.getLongOpt())) {
                        throw new StandaloneOptionException(MessageFormat.format(ERROR_WORKFLOW_UNEXPECTED_OPTION,
                                        option.getLongOpt(), okOptions.get(0)));
                    }
                }
                return;
            }

            // Counts the workflow-selecting options that must not be combined. --gensecurebundle
            // and --gensmartbundle count once because they select the same workflow. --validate,
            // --gensolutionbundle and --generatesolution are not counted, so when one is combined
            // with another option the order of the following if-chain decides; --generate
            // --validate gives GENERATE.
            int exclusiveOptionCount = 0;
            exclusiveOptionCount += (line.hasOption(CMD_OPTION_EDIT) ? 1 : 0);
            exclusiveOptionCount += (line.hasOption(CMD_OPTION_GENERATE) ? 1 : 0);
            exclusiveOptionCount += (line.hasOption(CMD_OPTION_EXTRACT_SUPPORT_FILES) ? 1 : 0);
            exclusiveOptionCount += (line.hasOption(CMD_OPTION_GEN_SECURE_BUNDLE) || line.hasOption(CMD_OPTION_GEN_SMART_BUNDLE) ? 1 : 0);
            exclusiveOptionCount += (line.hasOption(CMD_OPTION_VIEW_SMART_BUNDLE) ? 1 : 0);
            exclusiveOptionCount += (line.hasOption(CMD_OPTION_PARTITION) ? 1 : 0);
            exclusiveOptionCount += (line.hasOption(CMD_OPTION_PACKCREATE) ? 1 : 0);
            exclusiveOptionCount += (line.hasOption(CMD_OPTION_PROJECTIMPORT) ? 1 : 0);
            exclusiveOptionCount += (line.hasOption(CMD_OPTION_PREFERENCE) ? 1 : 0);
            exclusiveOptionCount += (line.hasOption(CMD_OPTION_FSP_VERSIONS) ? 1 : 0);
            exclusiveOptionCount += (line.hasOption(CMD_OPTION_GEN_SMART_BUNDLE_AND_PARTITION) ? 1 : 0);
            exclusiveOptionCount += (line.hasOption(CMD_OPTION_APPLY_SDM) ? 1 : 0);
            exclusiveOptionCount += (line.hasOption(CMD_OPTION_GENERATE_SDM) ? 1 : 0);
            exclusiveOptionCount += (line.hasOption(CMD_OPTION_HELP) ? 1 : 0);
            if (exclusiveOptionCount > 1) {
                throw new StandaloneOptionException(ERROR_TOO_MANY_EXCLUSIVE_ARGS);
            }
            // With none of these options present, the chain falls through to EDIT, so a bare
            // configuration file argument means edit.
            if (line.hasOption(CMD_OPTION_GENERATE)) {
                fWorkflow = Workflow.GENERATE;
            } else if (line.hasOption(CMD_OPTION_GEN_SECURE_BUNDLE) || line.hasOption(CMD_OPTION_GEN_SMART_BUNDLE)) {
                fWorkflow = Workflow.GEN_SECURE_BUNDLE;
            } else if (line.hasOption(CMD_OPTION_GEN_SOLUTION_BUNDLE)) {
                fWorkflow = Workflow.GEN_SOLUTION_SMART_BUNDLE;
            } else if (line.hasOption(CMD_OPTION_EXTRACT_SUPPORT_FILES)) {
                fWorkflow = Workflow.EXTRACT_SUPPORT_FILES;
            } else if (line.hasOption(CMD_OPTION_VIEW_SMART_BUNDLE)) {
                fWorkflow = Workflow.VIEW_SMART_BUNDLE;
            } else if (line.hasOption(CMD_OPTION_PARTITION)) {
                fWorkflow = Workflow.PARTITION;
            } else if (line.hasOption(CMD_OPTION_PACKCREATE)) {
                fWorkflow = Workflow.PACKCREATE;
            } else if (line.hasOption(CMD_OPTION_PROJECTIMPORT)) {
                fWorkflow = Workflow.PROJECT_IMPORT;
            } else if (line.hasOption(CMD_OPTION_PREFERENCE)) {
                fWorkflow = Workflow.PREFERENCE;
            } else if (line.hasOption(CMD_OPTION_FSP_VERSIONS)) {
                fWorkflow = Workflow.FSP_VERSIONS;
            } else if (line.hasOption(CMD_OPTION_VALIDATE)) {
                fWorkflow = Workflow.VALIDATE;
            } else if (line.hasOption(CMD_OPTION_GENERATE_SOLUTION)) {
                fWorkflow = Workflow.GENERATE_SOLUTION;
            } else if (line.hasOption(CMD_OPTION_GEN_SMART_BUNDLE_AND_PARTITION)) {
                fWorkflow = Workflow.GEN_SMART_BUNDLE_AND_PARTITION;
            } else if (line.hasOption(CMD_OPTION_APPLY_SDM)) {
                fWorkflow = Workflow.APPLY_SDM;
            } else if (line.hasOption(CMD_OPTION_GENERATE_SDM)) {
                fWorkflow = Workflow.GENERATE_SDM;
			} else {
				fWorkflow = Workflow.EDIT;
			}

			// Both flags drive the positional-count checks below.
			final boolean workflowNeedsExe = NEED_EXE_WORKFLOWS.contains(fWorkflow);
			final boolean multiArgsWorkflow = MULTI_ARGS_WORKFLOWS.contains(fWorkflow);

			// Example: --generate with no file has one option and no positional word. It skips the
			// no-arguments error and reaches throwHelp with missingConfig true.
			if ((arguments.length == 0) && !ZERO_ARGS_OK_WORKFLOWS.contains(fWorkflow)) {

                // An empty command line gets here only when EDIT is outside the zero-argument set,
                // that is, with the system property set to false.
                if (line.getOptions().length == 0) {
                    throw new StandaloneOptionException(ERROR_NO_ARGS, true);
                }

                // Checks the raw array so that a missing extraction directory gets its own
                // message, without the usage text.
                if (Arrays.asList(args).contains("--" + CMD_OPTION_EXTRACT_SUPPORT_FILES)) {
                    throw new StandaloneOptionException(ERROR_NO_EXTRACTDIR_ARG, false);
                }

                // Prepare help option object and throw an exception to the main caller.
                throwHelp(options, true, workflowNeedsExe);
            }

            // Reached with one positional word for an exe workflow, such as --gensmartbundle
            // cfg.xml. throwHelp throws here because fWorkflow is not HELP.
            if ((arguments.length < 2) && workflowNeedsExe) {
                // Prepare help option object and throw an exception to the main caller.
                throwHelp(options, false, true);
            }

            // A one-argument workflow fails on its second word, an exe workflow on its third, and
            // multi-argument workflows have no limit. For example, --generate a.xml b.xml fails
            // naming b.xml, while --gensmartbundle a.xml app.elf list.txt passes because
            // GEN_SECURE_BUNDLE is also in the multi-argument set.
            if ((arguments.length > 1) && !workflowNeedsExe && !multiArgsWorkflow) {
                throw new StandaloneOptionException(ERROR_TOO_MANY_ARGS + arguments[1]);
            }
            if ((arguments.length > 2) && !multiArgsWorkflow) {
                throw new StandaloneOptionException(ERROR_TOO_MANY_ARGS + arguments[2]);
            }
            // --keepfiles and --nokeepfiles are mutually exclusive; with neither, fKeepFiles ends
            // up false.
            if (line.hasOption(CMD_OPTION_KEEP_DESELECTED_FILES) && line.hasOption(CMD_OPTION_NOKEEP_DESELECTED_FILES)) {
                throw new StandaloneOptionException(ERROR_TOO_MANY_EXCLUSIVE_ARGS_KEEPFILES);
            }
            // Only the bundle file is recorded; compiler, project and path settings stay unset for
            // this workflow.
            if (fWorkflow == Workflow.VIEW_SMART_BUNDLE) {
                fSbdFile = new Path(arguments[0]);
                return;
            }
            if (fWorkflow == Workflow.PROJECT_IMPORT) {
                // Fewer than three words makes throwHelp throw, so arguments[0] to arguments[2]
                // exist below.
                if (arguments.length < 3) {
                    // Prepare help option object and throw an exception to the main caller.
                    throwHelp(options, false, false);
                }
                fProjectTemplateName = arguments[0];
                // Example: demo/MyProj run from /work becomes /work/demo/MyProj. That gives name
                // MyProj, location /work/demo and that location as project directory; an optional
                // fourth word is kept as the smart bundle.
                final IPath newProject = getAbsolutePath(arguments[1]);
                fNewProjectName = newProject.lastSegment();
                // toOSString renders the location with the platform's separators.
                fNewProjectLocation = newProject.removeLastSegments(1).toOSString();
                fProjectDir = getAbsolutePath(fNewProjectLocation);
                fNewProjectType = arguments[2];
                if (arguments.length > 3) {
                    fSmartBundle = arguments[3];
                }
                // Import always uses the default source folder; --srcdir is not read for this
                // workflow.
                fUserSrcDirName = new Path(SRCDIR_DEFAULT);
                return;
            }
            // The first argument is the FSP version. Every later argument except the last is
            // added to fMdfFiles; the last one is the device family.
            if (fWorkflow == Workflow.VALIDATE) {
                fFspVersion = arguments[0];
                fMdfFiles = new ArrayList<IPath>();
                // Example: --validate 1.2 a.xml b.xml FAM1 gives version 1.2, files a.xml and
                // b.xml, and family FAM1. With exactly two words, the file list is empty.
                for (int i = 1; i < arguments.length - 1; i++) {
                    fMdfFiles.add(new Path(arguments[i]));
                }
                fDeviceFamily = arguments[arguments.length - 1];
                return;
            }
            if (fWorkflow == Workflow.PARTITION) {
                // Project directory and name come from the configuration file's folder:
                // /w/blinky/cfg.xml gives /w/blinky and blinky. --projectdir and --projectname are
                // not read in this workflow.
                fConfig = getAbsolutePath(arguments[0]);
                fProjectDir = fConfig.removeLastSegments(1);
                fProjectName = fConfig.removeLastSegments(1).lastSegment();
                if (arguments.length > 1) {
                    fProjectExeFile = getAbsolutePath(arguments[1]);
                }
                return;
            }
            // These two workflows return with no configuration, compiler or path settings, and
            // their positional words are not stored.
            if ((fWorkflow == Workflow.PREFERENCE) || (fWorkflow == Workflow.GENERATE_SOLUTION)) {
                return;
            }

            if (arguments.length > 0) {
                // Paths.get may reject the text with InvalidPathException, which becomes an
                // invalid-configuration error carrying the exception's message.
                try {
                    fConfig = getAbsolutePath(arguments[0]);
                } catch (final InvalidPathException ipe) {
                    throw new StandaloneOptionException(ERROR_INVALID_CONFIG_FILE + ipe.getMessage(), ipe);
                }
                // A root such as / has zero segments and is rejected, because the project folder
                // and name are derived from the file's parent.
                if (fConfig.segmentCount() < 1) {
                    throw new StandaloneOptionException(ERROR_INVALID_CONFIG_FILE + arguments[0]);
                }
            }

            // Indexing is safe because the earlier check guarantees at least two positional words
            // for these workflows.
            if (workflowNeedsExe) {
                fProjectExeFile = new Path(arguments[1]);
            }
            // Both values come from fOptionMap, so a value counts as missing when its option is
            // absent or blank. For example, --applysdm --softwarecomponentsfile c.xml cfg.xml
            // fails with the sdm-file message naming applysdm.
            if ((fWorkflow == Workflow.APPLY_SDM) || (fWorkflow == Workflow.GENERATE_SDM)) {
                String operation = (fWorkflow == Workflow.APPLY_SDM) ? CMD_OPTION_APPLY_SDM : CMD_OPTION_GENERATE_SDM;
                String sdmFileValue = fOptionMap.get(CMD_OPTION_SDM_FILE);
                if (sdmFileValue == null || sdmFileValue.isBlank()) {
                    throw new StandaloneOptionException(
                            MessageFormat.format(Messages.StandaloneCommandLineOptions_Error_NoSdmFileArg, operation));
                }
                String softwareComponentsFileValue = fOptionMap.get(CMD_OPTION_SOFTWARE_COMPONENTS_FILE);
                if (softwareComponentsFileValue == null || softwareComponentsFileValue.isBlank()) {
                    throw new StandaloneOptionException(
                            MessageFormat.format(Messages.StandaloneCommandLineOptions_Error_NoSoftwareComponentsFileArg, operation));
                }
            }

            // The third positional word, allowed because both workflows are in the multi-argument
            // set, is kept as an optional list file path.
            if (((fWorkflow == Workflow.GEN_SECURE_BUNDLE) || (fWorkflow == Workflow.GEN_SMART_BUNDLE_AND_PARTITION)) && (arguments.length > 2)) {
                fUserNscApiListFilePath = new Path(arguments[2]);
            }
            // Path options are made absolute against the working directory; a malformed value
            // becomes an error naming the option.
            if (line.hasOption(CMD_OPTION_PROJECTRES)) {
                fProjectResourceInfo = getAbsolutePathOption(line, CMD_OPTION_PROJECTRES);
            }
            // The default name is the configuration file's parent folder, so /w/blinky/cfg.xml
            // gives blinky; without a file, the constant default applies.
            String projectNameDefault = CMD_OPTION_PROJECTNAME_DEFAULT;
            if (fConfig != null) {
                projectNameDefault = fConfig.removeLastSegments(1).lastSegment();
            }
            fProjectName = line.getOptionValue(CMD_OPTION_PROJECTNAME, projectNameDefault);
            // --projectdir overrides the configuration file's folder; with neither, the directory
            // stays null, and so does the ipcf default below.
            if (line.hasOption(CMD_OPTION_PROJECTDIR)) {
                fProjectDir = getAbsolutePathOption(line, CMD_OPTION_PROJECTDIR);
            } else if (fConfig != null) {
                fProjectDir = fConfig.removeLastSegments(1);
            }
            // For extraction, the single positional word is the target directory; the generic step
            // above has also stored it as fConfig.
            if (line.hasOption(CMD_OPTION_EXTRACT_SUPPORT_FILES)) {
                fExtractDir = getAbsolutePath(arguments[0]);
            }
            // The default is buildinfo.ipcf inside the project directory, so it follows
            // --projectdir when that is given.
            if (line.hasOption(CMD_OPTION_IPCF)) {
                fIpcfFile = getAbsolutePathOption(line, CMD_OPTION_IPCF);
            } else {
                if (fProjectDir != null) {
                    fIpcfFile = fProjectDir.append(NAME_IPCF);
                }
            }
            // Plain strings, null when the option is absent; device family is read by its literal
            // option name.
            fDevicePrefix = line.getOptionValue(CMD_OPTION_DEVICE);
            fDeviceFamily = line.getOptionValue("devicefamily");
            // --srcdir must be relative: gen/src is accepted and /abs/src is rejected.
            if (line.hasOption(CMD_OPTION_SOURCEDIR)) {
                fUserSrcDirName = getRelativePathOption(line, CMD_OPTION_SOURCEDIR);
            } else {
                fUserSrcDirName = new Path(SRCDIR_DEFAULT);
            }
            // Extraction skips compiler resolution, leaving fCompilerType null and
            // fToolchainVersion empty, so no configuration file is read for it.
            if (fWorkflow != Workflow.EXTRACT_SUPPORT_FILES) {
                // getCompilerType reads fConfig, so this call must come after the configuration
                // path has been set.
                fCompilerType = getCompilerType(line.getOptionValue("compiler", (String) null));
                fToolchainVersion = line.getOptionValue("toolchainversion", "");
			}
            // --cplusplus is a plain flag; its presence alone selects a C++ project.
            if (line.hasOption(CMD_OPTION_PROJECT_CPP)) {
                fCppProject = true;
            } else {
                fCppProject = false;
            }
            if (line.hasOption(CMD_OPTION_KEEP_DESELECTED_FILES)) {
                fKeepFiles = true;
            } else {
                fKeepFiles = false;
            }
        } catch (final ParseException e) {
            throw new StandaloneOptionException(e.getMessage(), e);
        }
    }

	/**
	 * Resolves the compiler in three ways. An explicit --compiler value must name a CompilerType
	 * constant exactly; valueOf is case-sensitive, so ARMv6 succeeds and armv6 fails. Without it,
	 * an existing configuration file must yield a known toolchain. With neither, ARMv6 is used.
	 */
	private CompilerType getCompilerType(String compilerType) throws StandaloneOptionException {
		try {
			// The configuration file is consulted only when no --compiler was given and the file
			// exists on disk; a missing file falls through to the ARMv6 default.
			if ((compilerType == null) && (fConfig != null) && fConfig.toFile().exists()) {
				{
					final Document document = DocumentUtils.parseDocument(fConfig.toFile());
					// A null parse result is reported as an invalid configuration file, naming the
					// path.
					if (document == null) {
						throw new StandaloneOptionException(ERROR_INVALID_CONFIG_FILE + fConfig.toOSString());
					}

					final ConfigurationSettings settings = new ConfigurationSettings();
					settings.load(DocumentUtils.parseDocument(fConfig.toFile()));
					// Reads the toolchain setting from the loaded settings and maps it to
					// compiler-type information; an absent setting and an unknown toolchain both
					// end in the unexpected-compiler error below.
					compilerType = new ConfigurationSettingsProviderAdapter(settings)
							.getSettingString("#SELECTED_TOOLCHAIN#");
					if (compilerType != null) {
						final ICompilerTypeInfo compilerTypeInfo = CommonToolchainUtils
								.getCompilerTypeInfo(compilerType);
						if (compilerTypeInfo != null) {
							return compilerTypeInfo.getCompilerType();
						}
					}
					throw new StandaloneOptionException(ERROR_UNEXPECTED_COMPILER_IN_CONFIG_FILE);
				}
			}
			if (compilerType == null) {
				compilerType = CompilerType.ARMv6.toString();
			}
			// Explicit names and the default go through valueOf, whose IllegalArgumentException is
			// turned into the unknown-compiler message.
			return CompilerType.valueOf(compilerType);
		} catch (IllegalArgumentException | SAXException e) {
			throw new StandaloneOptionException(MessageFormat.format(ERROR_UNKNOWN_COMPILER, compilerType, allCompilerTypes()), e);
		}
	}
	
	/**
	 * Joins the string form of every CompilerType with ", ", giving "A, B, C" for three constants;
	 * used in the unknown-compiler error and the --compiler help text.
	 */
	private static String allCompilerTypes() {
	    return Stream.of(CompilerType.values())
                     .map(CompilerType::toString)
                     .collect(Collectors.joining(", "));
    }
	
	/**
	 * Formats the usage text with an optional leading error line, then either stores it or throws
	 * it. missingConfig takes precedence over missingExeFile, so a call with both true prints only
	 * the configuration message. For any workflow but HELP, this method never returns normally.
	 */
	private void throwHelp(final Options options, final boolean missingConfig, final boolean missingExeFile)
			throws StandaloneOptionException {
		final HelpFormatter formatter = new HelpFormatter();
		// The usage prefix replaces HelpFormatter's default "usage: " heading.
		formatter.setSyntaxPrefix(INFO_HELP_USAGE_PREFIX);

		// print help content to custom char array
		final CharArrayWriter out = new CharArrayWriter();
		// Output goes to an in-memory buffer so the text can travel inside the exception or the
		// field instead of being printed.
		final PrintWriter pw = new PrintWriter(out);
		if (missingConfig) {
		    formatter.printWrapped(pw, HelpFormatter.DEFAULT_WIDTH, ERROR_NO_CONFIG_FILE_ARG);
        } else if (missingExeFile) {
		    formatter.printWrapped(pw, HelpFormatter.DEFAULT_WIDTH, ERROR_NO_EXE_FILE_ARG);
        }
        // A blank line separates the error line from the usage block; it is written even when
        // neither flag is set.
        pw.println();
		// Prints the synopsis, then one entry per registered option with its description, at the
		// library's default widths and padding.
		formatter.printHelp(pw, HelpFormatter.DEFAULT_WIDTH, INFO_HELP_CMDLINE, null,
					options, HelpFormatter.DEFAULT_LEFT_PAD,
					HelpFormatter.DEFAULT_DESC_PAD, null);

		// the help workflow keeps the text; any other workflow reports it as an error
		if (fWorkflow == Workflow.HELP) {
			fHelpContent = new String(out.toString());
		} else {
			// missingConfig is passed to the exception along with the text.
			throw new StandaloneOptionException(out.toString(), missingConfig);
		}
	}
	
	/**
	 * Wraps getAbsolutePath for an option value, turning InvalidPathException into an error that
	 * names the option and the exception's message.
	 */
	private IPath getAbsolutePathOption(final CommandLine line, final String opt) throws StandaloneOptionException {
	    try {
	        final String optionValue = line.getOptionValue(opt);
            return getAbsolutePath(optionValue);
        }
        catch (InvalidPathException ipe) {
            throw new StandaloneOptionException(MessageFormat.format(ERROR_INVALID_OPTION_PATH, opt, ipe.getMessage()), ipe);
        }
	}
	
	/**
	 * Resolves a relative path against the JVM working directory: cfg.xml run from /w/blinky
	 * becomes /w/blinky/cfg.xml. Paths.get throws InvalidPathException for text the platform
	 * cannot parse.
	 */
	private IPath getAbsolutePath(String optionValue) throws InvalidPathException {
	    return new Path(Paths.get(optionValue).toAbsolutePath().toString());
	}
	
	/**
	 * Validates a path option that must stay relative. Syntax is checked first through
	 * Path.EMPTY.isValidPath; then an absolute path, or one carrying a device, is rejected with
	 * the not-relative message.
	 */
	private IPath getRelativePathOption(final CommandLine line, final String opt) throws StandaloneOptionException {
	    final String value = line.getOptionValue(opt);
	    if (!Path.EMPTY.isValidPath(value)) {
	        throw new StandaloneOptionException(MessageFormat.format(ERROR_INVALID_OPTION_PATH, opt, value));
	    }
	    final Path path = new Path(value);
        if (!path.isAbsolute() && (path.getDevice() == null)) {
            return path;
        }
        throw new StandaloneOptionException(MessageFormat.format(ERROR_OPTION_PATH_NOT_RELATIVE, opt, value));
	}

	/**
	 * Registers every option under a long name only. OptionBuilder keeps its settings in static
	 * state that each create() consumes and resets, so every withLongOpt group must end in create
	 * before the next group starts. Option.builder() entries carry no such shared state.
	 */
	private Options makeOptions() {
		final Options options = new Options();

		OptionBuilder.withLongOpt(CMD_OPTION_HELP); // "help"
		OptionBuilder.withDescription(OPTION_DESCRIP_HELP);
		options.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(CMD_OPTION_EDIT); // "edit"
		OptionBuilder.withDescription(OPTION_DESCRIP_EDIT);
		options.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(CMD_OPTION_GENERATE); // "generate"
		OptionBuilder.withDescription(OPTION_DESCRIP_GENERATE);
		options.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(CMD_OPTION_EXTRACT_SUPPORT_FILES); // extractsupportfiles
		OptionBuilder.withDescription(OPTION_DESCRIP_EXTRACT_SUPPORT_FILES);
		options.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(CMD_OPTION_GEN_SECURE_BUNDLE); // "gensecurebundle"
		OptionBuilder.withDescription(OPTION_DESCRIP_GEN_SECURE_BUNDLE);
		options.addOption(OptionBuilder.create());

		// Uses the gensecurebundle description because both options select the same workflow.
		OptionBuilder.withLongOpt(CMD_OPTION_GEN_SMART_BUNDLE); // "gensmartbundle"
		OptionBuilder.withDescription(OPTION_DESCRIP_GEN_SECURE_BUNDLE);
		options.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(CMD_OPTION_GEN_SOLUTION_BUNDLE); // "gensolutionbundle"
		OptionBuilder.withDescription(OPTION_DESCRIP_GEN_SOLUTION_SMART_BUNDLE);
		options.addOption(OptionBuilder.create());

		// Registered as a flag with no argument through the helper.
		addOption(options, CMD_OPTION_GENERATE_SOLUTION, OPTION_DESCRIP_GENERATE_SOLUTION);

		OptionBuilder.withLongOpt(CMD_OPTION_VIEW_SMART_BUNDLE); // "viewsmartbundle"
		OptionBuilder.withDescription(OPTION_DESCRIP_VIEW_SMART_BUNDLE);
		options.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(CMD_OPTION_PARTITION); // "partition"
		OptionBuilder.withDescription(OPTION_DESCRIP_PARTITION);
		options.addOption(OptionBuilder.create());

		addOption(options, CMD_OPTION_GEN_SMART_BUNDLE_AND_PARTITION, OPTION_DESCRIP_GEN_SMART_BUNDLE_AND_PARTITION);
		addOption(options, CMD_OPTION_APPLY_SDM, Messages.StandaloneCommandLineOptions_OptionDescription_ApplySdm);
		addOption(options, CMD_OPTION_GENERATE_SDM, Messages.StandaloneCommandLineOptions_OptionDescription_GenerateSdm);
		// The three file options require a value for the parser, yet the constructor and the SDM
		// getters read their values through fOptionMap.
		addArgOption(options, CMD_OPTION_SDM_FILE, Messages.StandaloneCommandLineOptions_OptionDescription_SdmFile);
		addArgOption(options, CMD_OPTION_SOFTWARE_COMPONENTS_FILE, Messages.StandaloneCommandLineOptions_OptionDescription_SoftwareComponentsFile);
		addArgOption(options, CMD_OPTION_PERIPHERAL_MAPPING_FILE, Messages.StandaloneCommandLineOptions_OptionDescription_PeripheralMappingFile);

		OptionBuilder.withLongOpt(CMD_OPTION_PACKCREATE); // "packcreate"
		OptionBuilder.withDescription(OPTION_DESCRIP_PACKCREATE);
		options.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(CMD_OPTION_PROJECTIMPORT); // "projectimport"
		OptionBuilder.withDescription(OPTION_DESCRIP_PROJECT_IMPORT);
		options.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(CMD_OPTION_VALIDATE); // "validate"
		OptionBuilder.withDescription(OPTION_DESCRIP_VALIDATE);
		options.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(CMD_OPTION_DAEMON); // "daemon"
		OptionBuilder.withDescription(OPTION_DESCRIP_DAEMON);
		options.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(CMD_OPTION_PREFERENCE); // "preference"
		OptionBuilder.withDescription(OPTION_DESCRIP_PREFERENCE);
		options.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(CMD_OPTION_FSP_VERSIONS); // "fspversions"
		OptionBuilder.withDescription(OPTION_DESCRIP_FSP_VERSIONS);
		options.addOption(OptionBuilder.create());

		// Port and the path and name options below take exactly one value; the parser fails when
		// the value is missing or is another option.
		OptionBuilder.withLongOpt(CMD_OPTION_PORT); // "port"
		OptionBuilder.withArgName(ARG_PORT);
		OptionBuilder.hasArg();
		OptionBuilder.withDescription(OPTION_DESCRIP_PORT);
		options.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(CMD_OPTION_KEEP_DESELECTED_FILES); // "keepfiles"
		OptionBuilder.withDescription(OPTION_DESCRIP_KEEPFILES);
		options.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(CMD_OPTION_NOKEEP_DESELECTED_FILES); // "nokeepfiles"
		OptionBuilder.withDescription(OPTION_DESCRIP_NOKEEPFILES);
		options.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(CMD_OPTION_IPCF); // "ipcf"
		OptionBuilder.withArgName(ARG_FILE);
		OptionBuilder.hasArg();
		OptionBuilder.withDescription(OPTION_DESCRIP_IPCF);
		options.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(CMD_OPTION_DEVICE); // "device"
		OptionBuilder.withArgName(ARG_NAME);
		OptionBuilder.hasArg();
		OptionBuilder.withDescription(OPTION_DESCRIP_DEVICE);
		options.addOption(OptionBuilder.create());

        // devicefamily, compiler and toolchainversion have no named constant, so the constructor
        // reads them by these literal strings.
        options.addOption(
        		Option.builder().longOpt("devicefamily")
        			.argName(ARG_NAME)
        			.hasArg()
        			.desc(OPTION_DESCRIP_DEVICE_FAMILY).get());
		
		OptionBuilder.withLongOpt(CMD_OPTION_PROJECTDIR); // "projectdir"
		OptionBuilder.withArgName(ARG_DIR);
		OptionBuilder.hasArg();
		OptionBuilder.withDescription(OPTION_DESCRIP_PROJECTDIR);
		options.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(CMD_OPTION_PROJECTNAME); // "projectname"
		OptionBuilder.withArgName(ARG_NAME);
		OptionBuilder.hasArg();
		OptionBuilder.withDescription(OPTION_DESCRIP_PROJECTNAME);
		options.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(CMD_OPTION_SOURCEDIR); // "srcdir"
		OptionBuilder.withArgName(ARG_DIR);
		OptionBuilder.hasArg();
		// The description embeds the default source folder name.
		OptionBuilder.withDescription(MessageFormat.format(OPTION_DESCRIP_SOURCEDIR, SRCDIR_DEFAULT));
		options.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(CMD_OPTION_PROJECTRES); // "projectresource"
		OptionBuilder.withArgName(ARG_PROJECTRES);
		OptionBuilder.hasArg();
		OptionBuilder.withDescription(OPTION_DESCRIP_PROJECTRES);
		options.addOption(OptionBuilder.create());

		// The description names ARMv6 as the default and lists every valid type, matching the
		// fallback in getCompilerType.
		options.addOption(
				Option.builder().longOpt("compiler")
						.argName(ARG_TYPE).hasArg().desc(MessageFormat.format(OPTION_DESCRIP_COMPILER, CompilerType.ARMv6.name(), allCompilerTypes()))
						.get());
		OptionBuilder.withLongOpt(CMD_OPTION_PROJECT_CPP); // "cplusplus"
		OptionBuilder.withDescription(OPTION_DESCRIP_CPP);
		options.addOption(OptionBuilder.create());

		// These are registered without an argument, so the parser treats each as a presence flag;
		// the constructor's option map still pairs each with the word that follows it.
		addOption(options, CMD_OPTION_FSP_VERSION, Messages.StandaloneCommandLineOptions_OptionDescription_FspVersion);
		addOption(options, CMD_OPTION_BOARD_ID, Messages.StandaloneCommandLineOptions_OptionDescription_BoardId);
		addOption(options, CMD_OPTION_BOARD_NAME, Messages.StandaloneCommandLineOptions_OptionDescription_BoardName);
		addOption(options, CMD_OPTION_DEVICE_NAME, Messages.StandaloneCommandLineOptions_OptionDescription_DeviceName);
		addOption(options, CMD_OPTION_TEMPLATE_ID, Messages.StandaloneCommandLineOptions_OptionDescription_TemplateId);
		addOption(options, CMD_OPTION_TEMPLATE_FILE, Messages.StandaloneCommandLineOptions_OptionDescription_TemplateFile);
		addOption(options, CMD_OPTION_IDE_PROJECT_TYPE_ID, Messages.StandaloneCommandLineOptions_OptionDescription_IdeProjectTypeId);
		addOption(options, CMD_OPTION_IDE_PROJECT_NAME, Messages.StandaloneCommandLineOptions_OptionDescription_IdeProjectTypeName);
		addOption(options, CMD_OPTION_TOOLCHAIN_ID, Messages.StandaloneCommandLineOptions_OptionDescription_ToolchainId);
		addOption(options, CMD_OPTION_TOOLCHAIN_NAME, Messages.StandaloneCommandLineOptions_OptionDescription_ToolchainName);

		// buildconfiguration, newfspproject and newsolution are registered so the parser accepts
		// them. No field holds them, so callers see them only through hasExplicitOption or
		// getOptionMap.
		options.addOption(
				Option.builder().longOpt("buildconfiguration")
						.argName(ARG_NAME).hasArg()
						.desc(OPTION_DESCRIP_BUILD_CONFIGURATION_NAME).build());

		options.addOption(
				Option.builder().longOpt("newfspproject")
						.desc(Messages.StandaloneCommandLineOptions_OptionDescription_NewFspProject).build());

		options.addOption(
				Option.builder().longOpt("newsolution")
						.desc(Messages.StandaloneCommandLineOptions_OptionDescription_NewSolution).build());

		OptionBuilder.withLongOpt(CMD_OPTION_SHUTDOWN);
		OptionBuilder.withDescription(OPTION_DESCRIP_SHUTDOWN);
		options.addOption(OptionBuilder.create());

		OptionBuilder.withLongOpt(CMD_OPTION_PING);
		OptionBuilder.withDescription(OPTION_DESCRIP_PING);
		options.addOption(OptionBuilder.create());

		// debug is, with port, the only option accepted alongside daemon, ping and shutdown.
		OptionBuilder.withLongOpt(CMD_OPTION_DEBUG);
		OptionBuilder.withDescription(OPTION_DESCRIP_DEBUG);
		options.addOption(OptionBuilder.create());

		options.addOption(
				Option.builder().longOpt("toolchainversion")
						.argName(ARG_TYPE).hasArg().desc(OPTION_DESCRIP_TOOLCHAINVERSION)
						.get());

		return options;
	}
	
	/**
	 * Adds a flag option with no argument and no argument name.
	 */
	void addOption(final Options options, final String longOpt, final String description) {
	    options.addOption(Option.builder().longOpt(longOpt).desc(description).build());
	}
	
	/**
	 * Adds an option that requires one value.
	 */
	private void addArgOption(final Options options, final String longOpt, final String description) {
        options.addOption(Option.builder().longOpt(longOpt).hasArg().desc(description).get());
	}

	// ///////////////////////////////////////////////////////////
	//
	// Methods
	//
	// ///////////////////////////////////////////////////////////

	@Override
	public Workflow getWorkflow() {
		return fWorkflow;
	}

	/**
	 * Absolute configuration path, or null for workflows that return early or received no
	 * positional word.
	 */
	public IPath getConfigurationFile() {
		return fConfig;
	}

	public String getDevicePrefix() {
		return fDevicePrefix;
	}
	
	@Override
	public String getDeviceFamily() {
		return fDeviceFamily;
	}
	
	/**
	 * Comes from --projectdir, the configuration file's folder or the import location, depending
	 * on the workflow.
	 */
	public IPath getProjectDir() {
		return fProjectDir;
	}

	public String getProjectName() {
		return fProjectName;
	}

	@Override
	public IPath getProjectExeFile() {
		return fProjectExeFile;
	}

	@Override
	public IPath getSbdFile() {
		return fSbdFile;
	}

	public IPath getUserSrcDirName() {
		return fUserSrcDirName;
	}

	@Override
	public CompilerType getCompilerType() {
		return fCompilerType;
	}

	public String getToolchainVersion() {
		return fToolchainVersion;
	}

	@Override
	public IPath getExtractSupportFilesDir() {
		return fExtractDir;
	}

	@Override
	public IPath getBuildInfoFile() {
		return fIpcfFile;
	}

	@Override
	public IPath getProjectResourceFile() {
		return fProjectResourceInfo;
	}

	public boolean isCppProject() {
		return fCppProject;
	}

	/**
	 * Always EXECUTABLE; no option changes it.
	 */
	public BuildArtefactType getBuildArtefactType() {
		return BuildArtefactType.EXECUTABLE;
	}

	public boolean isKeepFiles() {
		return fKeepFiles;
	}

	@Override
	public int getDaemonPort() {
		return fDaemonPort;
	}

	@Override
	@Deprecated
	public boolean isDecryptFiles() {
		// Always false, whatever options were given.
		return false;
	}

	@Override
	public IStandaloneOptions getStandaloneOptions() {
		// Returned for every workflow, unlike the guarded views below.
		return this;
	}

	@Override
	public IEditOptions getEditOptions() {
		// Each guarded getter returns this object through the narrower interface only for its own
		// workflows, and otherwise throws IllegalStateException naming the actual workflow.
		if (getWorkflow() == Workflow.EDIT) {
			return this;
		}
		throw new IllegalStateException("Attempt to retrieve EDIT option when workflow is " + getWorkflow());
	}

	@Override
	public IPreferenceOptions getCommonPreferenceOptions() {
		return this;
	}

	@Override
	public IGenerateOptions getGenerateOptions() {
		// Generate options serve three workflows: GENERATE, GEN_SOLUTION_SMART_BUNDLE and
		// GENERATE_SOLUTION.
		if ((getWorkflow() == Workflow.GENERATE) || (getWorkflow() == Workflow.GEN_SOLUTION_SMART_BUNDLE) || (getWorkflow() == Workflow.GENERATE_SOLUTION)) {
			return this;
		}
		throw new IllegalStateException("Attempt to retrieve GENERATE option when workflow is " + getWorkflow());
	}

	@Override
	public IExtractSupportFilesOptions getExtractSupportFilesOptions() {
		if ((getWorkflow() == Workflow.EXTRACT_SUPPORT_FILES)) {
			return this;
		}
		throw new IllegalStateException("Attempt to retrieve EXTRACT_SUPPORT_FILES option when workflow is " + getWorkflow());
	}

	@Override
	public IStandaloneWithExeOptions getGenSecureBundleOptions() {
		// GEN_SECURE_BUNDLE is reached through both --gensecurebundle and --gensmartbundle.
		if ((getWorkflow() == Workflow.GEN_SECURE_BUNDLE)) {
			return this;
		}
		throw new IllegalStateException("Attempt to retrieve GEN_SECURE_BUNDLE option when workflow is " + getWorkflow());
	}

	@Override
	public ISbdViewerOptions getViewSmartBundleOptions() {
		if ((getWorkflow() == Workflow.VIEW_SMART_BUNDLE)) {
			return this;
		}
		throw new IllegalStateException("Attempt to retrieve VIEW_SMART_BUNDLE option when workflow is " + getWorkflow());
	}

	@Override
	public IStandaloneWithExeOptions getPartitionOptions() {
		if ((getWorkflow() == Workflow.PARTITION)) {
			return this;
		}
		throw new IllegalStateException("Attempt to retrieve PARTITION option when workflow is " + getWorkflow());
	}

	@Override
	public IPackCreateOptions getPackCreateOptions() {
		if (getWorkflow() == Workflow.PACKCREATE) {
			return this;
		}
		throw new IllegalStateException("Attempt to retrieve PACKCREATE option when workflow is " + getWorkflow());
	}

	@Override
	public IProjectImportOptions getProjectImportOptions() {
		if (getWorkflow() == Workflow.PROJECT_IMPORT) {
			return this;
		}
		throw new IllegalStateException("Attempt to retrieve PROJECT_IMPORT option when workflow is " + getWorkflow());
	}

	@Override
	public IValidateOptions getValidateOptions() {
		if (getWorkflow() == Workflow.VALIDATE) {
			return this;
		}
		throw new IllegalStateException("Attempt to retrieve VALIDATE option when workflow is " + getWorkflow());
	}

	@Override
	public IDaemonOptions getDaemonOptions() {
		if (getWorkflow() == Workflow.DAEMON) {
			return this;
		}
		throw new IllegalStateException("Attempt to retrieve DAEMON option when workflow is " + getWorkflow());
	}
	
	@Override
	public ISdmOptions getSdmOptions() {		
		// Both SDM workflows share one view, whose file paths come from fOptionMap.
		if (getWorkflow() == Workflow.APPLY_SDM || getWorkflow() == Workflow.GENERATE_SDM) {
			return this;
		}
		throw new IllegalStateException("Attempt to retrieve SDM option when workflow is " + getWorkflow());
	}

	@Override
	public int hashCode() {
		// Combines a subset of fields using the multiply-by-31 scheme; booleans contribute 1231 or
		// 1237, as Boolean.hashCode does. Every hashed field is also compared in equals, so equal
		// instances hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((fIpcfFile == null) ? 0 : fIpcfFile.hashCode());
		result = prime * result + ((fCompilerType == null) ? 0 : fCompilerType.hashCode());
		result = prime * result + (fConfig == null ? 0 : fConfig.hashCode());
		result = prime * result + fDaemonPort;
		result = prime * result + (fKeepFiles ? 1231 : 1237);
		result = prime * result + (fProjectDir == null ? 0 : fProjectDir.hashCode());
		result = prime * result + (fProjectName == null ? 0 : fProjectName.hashCode());
		result = prime * result + (fProjectExeFile == null ? 0 : fProjectExeFile.hashCode());
		result = prime * result + (fDevicePrefix == null ? 0 : fDevicePrefix.hashCode());
		result = prime * result + (fDeviceFamily == null ? 0 : fDeviceFamily.hashCode());
		result = prime * result + (fUserSrcDirName == null ? 0 : fUserSrcDirName.hashCode());
		result = prime * result + (fWorkflow == null ? 0 : fWorkflow.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final StandaloneCommandLineOptions other = (StandaloneCommandLineOptions) obj;
		if (fIpcfFile == null) {
			if (other.fIpcfFile != null) {
				return false;
			}
		} else if (!fIpcfFile.equals(other.fIpcfFile)) {
			return false;
		}
		// Enum constants are single instances, so == is the equality test; the same holds for
		// fWorkflow below.
		if (fCompilerType != other.fCompilerType) {
			return false;
		}
		if (fConfig == null) {
			if (other.fConfig != null) {
				return false;
			}
		} else if (!fConfig.equals(other.fConfig)) {
			return false;
		}
		if (fDaemonPort != other.fDaemonPort) {
			return false;
		}
		if (fKeepFiles != other.fKeepFiles) {
			return false;
		}
		if (fProjectDir == null) {
			if (other.fProjectDir != null) {
				return false;
			}
		} else if (!fProjectDir.equals(other.fProjectDir)) {
			return false;
		}
		if (fDevicePrefix == null) {
			if (other.fDevicePrefix != null) {
				return false;
			}
		} else if (!fDevicePrefix.equals(other.fDevicePrefix)) {
			return false;
		}
		if (fDeviceFamily == null) {
			if (other.fDeviceFamily != null) {
				return false;
			}
		} else if (!fDeviceFamily.equals(other.fDeviceFamily)) {
			return false;
		}
		if (fProjectName == null) {
			if (other.fProjectName != null) {
				return false;
			}
		} else if (!fProjectName.equals(other.fProjectName)) {
			return false;
		}
		if (fProjectExeFile == null) {
			if (other.fProjectExeFile != null) {
				return false;
			}
		} else if (!fProjectExeFile.equals(other.fProjectExeFile)) {
			return false;
		}
		if (fUserSrcDirName == null) {
			if (other.fUserSrcDirName != null) {
				return false;
			}
		} else if (!fUserSrcDirName.equals(other.fUserSrcDirName)) {
			return false;
		}
		if (fWorkflow != other.fWorkflow) {
			return false;
		}
		if (fProjectResourceInfo == null) {
			if (other.fProjectResourceInfo != null) {
				return false;
			}
		} else if (!fProjectResourceInfo.equals(other.fProjectResourceInfo)) {
			return false;
		}
		return true;
	}

	@Override
	public boolean hasExplicitOption(final String optionName) {
		// Asks the parsed command line directly, so the answer covers any registered option; it
		// also works for HELP because line is set before the help branch.
		return line.hasOption(optionName);
	}

	@Override
	public String getProjectTemplateName() {
		return fProjectTemplateName;
	}

	@Override
	public String getNewProjectName() {
		return fNewProjectName;
	}

	@Override
	public String getNewProjectLocation() {
		return fNewProjectLocation;
	}

	@Override
	public String getNewProjectType() {
		return fNewProjectType;
	}

	@Override
	public String getSmartBundle() {
		return fSmartBundle;
	}

	@Override
	public String getFspVersion() {
		return fFspVersion;
	}

	@Override
	public List<IPath> getMdfFiles() {
		// Read-only view, so callers cannot add files to the VALIDATE list.
		return Collections.unmodifiableList(fMdfFiles);
	}

	public IPath getUserNscApiListFilePath() {
		return fUserNscApiListFilePath;
	}

	@Override
	public boolean isSolutionProject() {
		// A solution is recognised by the name of the configuration file.
		if ((fConfig != null) && CommonProjectUtils.getSolutionConfigurationFileName().equals(fConfig.lastSegment())) {
			return true;
		}
		return false;
	}

    @Override
    public Map<String, String> getOptionMap() {
        // Returns a copy, so callers cannot alter the map the SDM getters read.
        return new LinkedHashMap<>(fOptionMap);
    }

    @Override
    public IStandaloneWithExeOptions getGenSmartBundleAndPartitionOptions() {
        if (getWorkflow() == Workflow.GEN_SMART_BUNDLE_AND_PARTITION) {
            return this;
        }
        throw new IllegalStateException("Attempt to retrieve GEN_SMART_BUNDLE_AND_PARTITION option when workflow is " + getWorkflow());
    }

    @Override
    public IHelpOtions getHelpOtions() {
		if (getWorkflow() == Workflow.HELP) {
			return this;
		}
		throw new IllegalStateException("Attempt to retrieve HELP option when workflow is " + getWorkflow());
	}

	@Override
	public String getHelpContent() {
		// Non-null only after a --help parse.
		return fHelpContent;
	}
	
	@Override
	public IPath getSdmFilePath() {
	    // Returns the --sdmfile value as written, whether or not the file exists; relative values
	    // are not made absolute.
	    final String optionValue = fOptionMap.get(CMD_OPTION_SDM_FILE);
	    if (optionValue != null) {
	        return new Path(optionValue);
	    }
	    return null;
	}
	
	@Override
    public IPath getSdmSoftwareComponentsFilePath() {
	    return getOptionMapFileIfExists(CMD_OPTION_SOFTWARE_COMPONENTS_FILE);
    }
	
    @Override
    public IPath getSdmPeripheralMappingFilePath() {
        return getOptionMapFileIfExists(CMD_OPTION_PERIPHERAL_MAPPING_FILE);
    }
    
    /**
     * Unlike getSdmFilePath, returns null unless the named file exists; toFile checks a relative
     * value against the working directory.
     */
    private IPath getOptionMapFileIfExists(String optionKey) {
        final String optionValue = fOptionMap.get(optionKey);
        if (optionValue != null) {
            final Path path = new Path(optionValue);
            if (path.toFile().exists()) {
                return path;
            }
        }
        return null;
    }
}
