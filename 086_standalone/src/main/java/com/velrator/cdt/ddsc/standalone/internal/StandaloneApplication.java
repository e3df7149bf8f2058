package com.velrator.cdt.ddsc.standalone.internal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.contentgen.utils.MdfValidator;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.DocumentUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.PlatformUtils;
import com.velrator.cdt.ddsc.internal.pagecommon.genassist.ContentGenAssistUtils;
import com.velrator.cdt.ddsc.internal.project.extension.IDDSCProjectExeProvider;
import com.velrator.cdt.ddsc.internal.project.extension.IDDSCProjectInitializer;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IdeProjectTypeManager;
import com.velrator.cdt.ddsc.internal.projectgen.helper.ProjectGenerationUtils;
import com.velrator.cdt.ddsc.internal.trustzone.ui.dialogs.SmartBundleDialog;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.DDSCExportUserPackWizardStandalone;
import com.velrator.cdt.ddsc.packs.io.IPackIOManager;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.standalone.IStandaloneOptions;
import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;
import com.velrator.cdt.ddsc.projectgen.helper.ISolutionGeneration;
import com.velrator.cdt.ddsc.standalone.internal.options.ICommandLineOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.ICommandLineOptions.Workflow;
import com.velrator.cdt.ddsc.standalone.internal.options.IDaemonOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.IEditOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.IExtractSupportFilesOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.IGenerateOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.IHelpOtions;
import com.velrator.cdt.ddsc.standalone.internal.options.IOperationOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.IPackCreateOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.IProjectImportOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.ISbdViewerOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.ISdmOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.IStandaloneWithExeOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.IValidateOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.StandaloneCommandLineOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.StandaloneOptionException;
import com.velrator.cdt.ddsc.standalone.internal.project.StandaloneDDSCEditorInput;
import com.velrator.cdt.ddsc.standalone.nonui.ConsoleProgressMonitor;
import com.velrator.cdt.ddsc.standalone.nonui.PrintStreamWrapper;
import com.velrator.cdt.ddsc.standalone.nonui.StandaloneDeviceFamilyHolder;
import com.velrator.cdt.ddsc.standalone.nonui.StandaloneOperations;
import com.velrator.cdt.ddsc.standalone.wizard.internal.BundleUtils;
import com.velrator.cdt.ddsc.standalone.wizard.internal.StandaloneDdscProjectGenerator;
import com.velrator.cdt.ddsc.standalone.wizard.internal.StandaloneDdscSgModel;
import com.velrator.cdt.ddsc.standalone.wizard.internal.StandaloneImportProjectModel;
import com.velrator.tools.sc.common.sdm.core.api.ISdmConfigurationService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.osgi.framework.Bundle;
import org.osgi.service.prefs.BackingStoreException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

@SuppressWarnings("restriction")
public class StandaloneApplication
		implements IApplication, IStandaloneListener, IStandaloneControl {
	/**
	 * Flag whether to prompt user for configuration.xml when option is not
	 * given.
	 * <p>
	 * Disabled unless the system property
	 * com.velrator.cdt.ddsc.standalone.enableConfigPrompt is set to true.
	 */
	private static final boolean CONFIG_PROMPT_ENABLED = Boolean.TRUE.toString()
			.equals(System.getProperty("com.velrator.cdt.ddsc.standalone.enableConfigPrompt")); //$NON-NLS-1$

	private static final String SDM_JSON_FILENAME = ".sdm_json"; //$NON-NLS-1$
	private static final String R365_PROJECT_FILENAME = ".r365project"; //$NON-NLS-1$

	/**
	 * The application failed to run
	 */
	private static final int EXIT_NOT_OK = 1;

	/**
	 * Default project types sort first, because natural Boolean order puts false before true and
	 * reversed() flips it. Ties are broken by name. For example, {B default, A, C} sorts as B, A,
	 * C.
	 */
	private static final java.util.Comparator<IIdeProjectType> IDE_PROJ_TYPE_COMPARATOR = Comparator
			.comparing(IIdeProjectType::isDefault).reversed()
			.thenComparing(IIdeProjectType::getName);
	private StandaloneDaemon standaloneDaemon;

	private volatile boolean allowShutdown = true;
	private BlockingQueue<DaemonControl> daemonControlQueue = new ArrayBlockingQueue<>(
			1);
	private BlockingQueue<StandaloneOperation> operationsQueue = new LinkedBlockingQueue<>();

	/**
	 * Whether the product version has changed or not.
	 */
	private final ProductVersionChangeDetector changeDetector = new ProductVersionChangeDetector();

	@SuppressWarnings("rawtypes")
	@Override
	public Object start(IApplicationContext context) throws Exception {
		long time = System.currentTimeMillis();
		// options is null only after the error has already been printed in parseOptions.
		ICommandLineOptions options = parseOptions(context);
		if (options == null) {
			return EXIT_NOT_OK;
		}

		// Store common options to preferences.
		storeCommonPreferences(options);

		// Check device family validity
		if (!checkAndSetDeviceFamily(options)) {
			return EXIT_NOT_OK; // Error already displayed in checkAndSetDeviceFamily()
		}

		// Report time needed for command parsing and pack manager
		// initialization.
		logElapsedTime(time, "Command parsing and pack initialization"); //$NON-NLS-1$
		// Retrieve workflow
		switch (options.getWorkflow()) {
		case DAEMON:
			return doRcpDaemon(options.getDaemonOptions());
		case EDIT:
			// EDIT always reports EXIT_OK, because its result is seen only through the UI.
			return doRcpEdit(options.getEditOptions());
		case GENERATE:
			return doRcpGenerate(options.getGenerateOptions());
		case EXTRACT_SUPPORT_FILES:
			return doRcpExtractSupportFiles(options.getExtractSupportFilesOptions());
		case GEN_SECURE_BUNDLE:
			return doRcpGenSecureBundle(options.getGenSecureBundleOptions());
		case GENERATE_SOLUTION:
			return doGenerateSolution(options.getGenerateOptions().getStandaloneOptions());
		case GEN_SOLUTION_SMART_BUNDLE:
			return doRcpGenSolutionSmartBundle(options.getGenerateOptions());
		case VIEW_SMART_BUNDLE:
			return doRcpViewSmartBundle(options.getViewSmartBundleOptions());
		case PACKCREATE:
			return doRcpPackCreate(options.getPackCreateOptions());
		case PARTITION:
			return doRcpPartition(options.getPartitionOptions());
		case GEN_SMART_BUNDLE_AND_PARTITION:
			return doRcpGenSmartBundleAndPartition(options.getGenSmartBundleAndPartitionOptions());
		case APPLY_SDM:
			return doRcpApplySdm(options.getSdmOptions());
		case GENERATE_SDM:
			return doRcpGenerateSdm(options.getSdmOptions());
		case PROJECT_IMPORT:
			return doRcpProjectImport(options.getProjectImportOptions());
		case VALIDATE:
			return doRcpValidate(options.getValidateOptions());
		case FSP_VERSIONS:
			return doRcpFspVersions();
		case HELP:
			return doRcpHelpContent(options.getHelpOtions());
		default: {
			StandaloneConnection.getDefault().displayError(
					Messages.StandaloneApplication_Error_UnsupportedWorkflow);
		}
		}
		return EXIT_NOT_OK;
	}

	/**
	 * Logs the time used from the given start time
	 *
	 * @param startTime
	 *            is the start time as reported by
	 *            {@link System#currentTimeMillis()} or
	 *            {@link PlatformUtils#currentTimeMillis()}.
	 */
	private void logElapsedTime(long startTime, String message) {
		// The parameter is reused to hold the elapsed milliseconds. For example, a start of 1000
		// read at 1250 logs "took 250 ms".
		startTime = System.currentTimeMillis() - startTime;
		ILog.get().info(message + " took " + Long.toString(startTime) + " ms"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Parses the command-line options. The command-line arguments are obtained
	 * from the argument map with the key "application.args".
	 *
	 * @param context
	 *            the application context.
	 * @return null if there is an error; otherwise the command-line options.
	 */
	@SuppressWarnings("rawtypes")
	private ICommandLineOptions parseOptions(IApplicationContext context) {
		Map arguments = context.getArguments();
		Object object = arguments.get("application.args"); //$NON-NLS-1$
		ICommandLineOptions options = null;
		String error;
		String[] args;
		// When "application.args" is not a String[], parsing still runs on an empty argument
		// array. The prefix message is kept so that any parse error reported below starts with it.
		if (object instanceof String[] strArray) {
			error = ""; //$NON-NLS-1$
			args = strArray;
		} else {
			error = MessageFormat.format(
					Messages.StandaloneApplication_Error_NoApplicationArgs,
					object);
			args = new String[0];
		}
		boolean canPromptForConfig = CONFIG_PROMPT_ENABLED;
		// The loop runs at most twice. A parse failure caused only by a missing configuration file
		// may prompt once for a folder and retry with the chosen path added as an extra argument.
		// canPromptForConfig is cleared after the first pass, so a second failure returns null.
		while (options == null) {
			try {
				options = StandaloneCommandLineOptions.parseCommandLine(args);
			} catch (StandaloneOptionException e) {
				boolean haveError = true;
				if (canPromptForConfig && e.missingConfigFile()) {
					String configFile = getConfigFile();
					if (configFile != null) {
						haveError = false;
						// The array grows by one element and the configuration path is placed
						// last. For example, {"-a"} becomes {"-a", "<dir>/configuration file
						// name"}.
						args = Arrays.copyOf(args, args.length + 1);
						args[args.length - 1] = configFile;
					}
				}
				if (haveError) {
					Activator.logException(e);
					// error is empty when the arguments were a String[], so only the exception
					// message is printed in that case.
					System.err.println(error + e.getLocalizedMessage());
					return null;
				}
			}
			canPromptForConfig = false;
		}
		return options;
	}

	/**
	 * Prompts for the folder containing configuration.xml.
	 *
	 * @return The full path to configuration.xml; null if user cancelled the
	 *         dialog.
	 */
	private static String getConfigFile() {
		// Create an SWT display and shell so that we can use file dialog.
		Display display = new Display();
		try {
			Shell shell = new Shell(display);
			try {
				// Prompt the user.
				DirectoryDialog dialog = new DirectoryDialog(shell,
						SWT.OPEN);
				dialog.setText(
						Messages.StandaloneApplication_SelectFolder_Text);
				dialog.setFilterPath(System.getProperty("user.dir")); //$NON-NLS-1$
				String path = dialog.open();
				if (path != null) {
					// The result is the chosen folder resolved against the project configuration
					// file name, not the folder itself.
					return Paths.get(path).resolve(
							CommonProjectUtils.getProjectConfigurationFileName())
							.toString();
				}
			} finally {
				shell.dispose();
			}
		} finally {
			display.dispose();
		}
		return null;
	}

	/**
	 * Hook for storing common options in the preference store. Currently
	 * stores nothing.
	 *
	 * @param options
	 *            the command line options
	 */
	private static void storeCommonPreferences(ICommandLineOptions options) {
	}

	/**
	 * Performs RCP operation for EDIT.
	 *
	 * @param editOptions
	 *            the EDIT options
	 */
	private Object doRcpEdit(IEditOptions editOptions) {
		StandaloneDDSCProject ddscProject = StandaloneUtil.createStandaloneDDSCProject(editOptions);

		// Create the initial connection.
		StandaloneConnection connection = new StandaloneConnection(ddscProject,
				System.out, System.err);

		StandaloneOperation operation = new StandaloneOperation(connection,
				ddscProject, editOptions, Workflow.EDIT);

		// For EDIT without a daemon, this call runs the workbench and returns only after it
		// closes, so EXIT_OK below reflects the workbench ending, not the editor result.
		queueWorkbenchOperation(operation);

		return IApplication.EXIT_OK;
	}

	/**
	 * Performs RCP operation for GENERATE.
	 *
	 * @param generateOptions
	 *            the GENERATE options
	 */
	private Object doRcpGenerate(IGenerateOptions generateOptions) {
		StandaloneDDSCProject ddscProject = StandaloneUtil.createStandaloneDDSCProject(generateOptions);

		// Create the initial connection.
		StandaloneConnection connection = new StandaloneConnection(ddscProject,
				System.out, System.err);
		boolean success = generate(connection);
		if (success) {
			return IApplication.EXIT_OK;
		}
		return EXIT_NOT_OK;
	}

	/**
	 * Performs RCP operation for EXTRACT_SUPPORT_FILES.
	 *
	 * @param extractSupportFilesOptions
	 *            the EXTRACT_SUPPORT_FILES options
	 */
	private Object doRcpExtractSupportFiles(IExtractSupportFilesOptions extractSupportFilesOptions) {
		StandaloneDDSCProject ddscProject = StandaloneUtil.createStandaloneDDSCProject(extractSupportFilesOptions);

		// Create the initial connection.
		StandaloneConnection connection = new StandaloneConnection(ddscProject,
				System.out, System.err);
		boolean success = extractSupportFiles(connection);
		if (success) {
			return IApplication.EXIT_OK;
		}
		return EXIT_NOT_OK;
	}

	/**
	 * Performs RCP operation for GENERATE_SOLUTION.
	 *
	 * @param generateOptions
	 *            the GENERATE_SOLUTION options
	 */
	private Object doGenerateSolution(IStandaloneOptions generateOptions) {
		boolean success;
		StandaloneConnection connection = StandaloneConnection.getDefault();
		String familyId = StandaloneDeviceFamilyHolder.getInstance().getActiveDeviceFamilyContext().getFamilyId();
		ISolutionGeneration solutionGeneration = new StandaloneDdscSgModel(familyId);
		CommandLineSolutionGenerator cliSolutionGenerator = new CommandLineSolutionGenerator(solutionGeneration);
		success = cliSolutionGenerator.run(generateOptions.getOptionMap(), connection);
		if (success) {
			return IApplication.EXIT_OK;
		}
		return EXIT_NOT_OK;
	}

	/**
	 * Performs RCP operation for GEN_SECURE_BUNDLE.
	 *
	 * @param generateOptions
	 *            the GEN_SECURE_BUNDLE options
	 */
	private Object doRcpGenSecureBundle(IStandaloneWithExeOptions generateOptions) {
		StandaloneDDSCProject ddscProject = StandaloneUtil.createStandaloneDDSCProject(generateOptions);

		// Create the initial connection.
		StandaloneConnection connection = new StandaloneConnection(ddscProject,
				System.out, System.err);
		boolean success = genSecureBundle(connection);
		if (success) {
			return IApplication.EXIT_OK;
		}
		return EXIT_NOT_OK;
	}

	/**
	 * Performs RCP operation for GEN_SOLUTION_SMART_BUNDLE.
	 *
	 * @param generateOptions
	 *            the GEN_SOLUTION_SMART_BUNDLE options
	 */
	private Object doRcpGenSolutionSmartBundle(IGenerateOptions generateOptions) {
		StandaloneDDSCProject ddscProject = StandaloneUtil.createStandaloneDDSCProject(generateOptions);

		// Create the initial connection.
		StandaloneConnection connection = new StandaloneConnection(ddscProject, System.out, System.err);
		boolean success = genSolutionSmartBundle(connection);
		if (success) {
			return IApplication.EXIT_OK;
		}
		return EXIT_NOT_OK;
	}

	/**
	 * Performs RCP operation for VIEW_SMART_BUNDLE.
	 *
	 * @param viewBundleOptions
	 *            the VIEW_SMART_BUNDLE options
	 */
	private Object doRcpViewSmartBundle(ISbdViewerOptions viewBundleOptions) {
		// No project is needed to view a bundle, so the connection and the operation carry a null
		// project.
		StandaloneConnection connection = new StandaloneConnection(null,
				System.out, System.err);

		StandaloneOperation operation = new StandaloneOperation(connection,
				null, viewBundleOptions, Workflow.VIEW_SMART_BUNDLE);

		// Blocking operation
		boolean success = performRcpUIOperation(operation);
		if (success) {
			return IApplication.EXIT_OK;
		}
		return EXIT_NOT_OK;
	}

	/**
	 * Performs RCP operation for PACKCREATE.
	 *
	 * @param packCreateOptions
	 *            the PACKCREATE options
	 */
	private Object doRcpPackCreate(IPackCreateOptions packCreateOptions) {
		// create project with configuration file
		StandaloneDDSCProject ddscProject = StandaloneUtil.createStandaloneDDSCProject(packCreateOptions, System.err);

		// Create the initial connection.
		StandaloneConnection connection = new StandaloneConnection(ddscProject,
				System.out, System.err);

		StandaloneOperation operation = new StandaloneOperation(connection,
				ddscProject, packCreateOptions, Workflow.PACKCREATE);

		boolean success = performRcpUIOperation(operation);
		if (success) {
			return IApplication.EXIT_OK;
		}
		return EXIT_NOT_OK;
	}

	/**
	 * Performs RCP operation for PROJECT_IMPORT.
	 *
	 * @param projectImportOptions
	 *            the PROJECT_IMPORT options
	 */
	private Object doRcpProjectImport(IProjectImportOptions projectImportOptions) {
		StandaloneDDSCProject ddscProject = StandaloneUtil.createStandaloneDDSCProject(projectImportOptions);

		// Only this workflow passes System.in, because project import may ask the user a y/n
		// question on the console.
		StandaloneConnection connection = new StandaloneConnection(ddscProject, System.in, System.out, System.err);

		StandaloneOperation operation = new StandaloneOperation(connection, ddscProject, projectImportOptions,
				Workflow.PROJECT_IMPORT);

		boolean success = runProjectImport(operation);
		if (success) {
			return IApplication.EXIT_OK;
		}
		return EXIT_NOT_OK;
	}

	/**
	 * Performs RCP operation for VALIDATE.
	 * @param validateOptions The options for the VALIDATE workflow
	 * @return IApplication.EXIT_OK
	 */
	private Object doRcpValidate(IValidateOptions validateOptions) {
		String fspVersion = validateOptions.getFspVersion();
		List<IPath> mdfFiles = validateOptions.getMdfFiles();
		String deviceFamily = validateOptions.getDeviceFamily();
		StandaloneConnection connection = new StandaloneConnection(null, System.out, System.err);
		ConsoleProgressMonitor monitor = createConsoleMonitor(Messages.StandaloneApplication_Validate_MdfFiles, connection);
		MdfValidator mdfValidator = new MdfValidator();
		// Each invalid element is printed under its decoded file path. Validation problems do not
		// change the exit code.
		Map<Document, Map<Node, List<MdfValidator.InvalidModuleElement>>> invalidModuleDocMap = mdfValidator.validateModuleDescriptionFiles(DeviceFamilyContextManager.getInstance().getFamilyContext(deviceFamily), mdfFiles, fspVersion, monitor);

		for (Map.Entry<Document, Map<Node, List<MdfValidator.InvalidModuleElement>>> invalidModuleDoc : invalidModuleDocMap.entrySet()) {
			StandaloneConnection.getDefault().getOutPrintStream().println("\n" + MessageFormat.format(Messages.StandaloneApplication_Validate_MdfFile, URLDecoder.decode(new Path(invalidModuleDoc.getKey().getDocumentURI()).toOSString(), StandardCharsets.UTF_8)));
			for (Map.Entry<Node, List<MdfValidator.InvalidModuleElement>> invalidModuleMap : invalidModuleDoc.getValue().entrySet()) {
				for (MdfValidator.InvalidModuleElement invalidModuleElement : invalidModuleMap.getValue()) {
					StandaloneConnection.getDefault().getOutPrintStream().println(invalidModuleElement.getSeverity() + " " + MessageFormat.format(Messages.StandaloneApplication_Validate_InvalidElement, invalidModuleElement.getInvalidIdRef(), invalidModuleElement.getLineNumber()));
				}
			}
		}
		return IApplication.EXIT_OK;
	}

	/**
	 * Performs RCP operation for FSP_VERSIONS.
	 *
	 * @return whether successful or not.
	 */
	private Object doRcpFspVersions() {
		StandaloneConnection connection = StandaloneConnection.getDefault();
		// a device family is needed to initialize the PackIOManager and so get the available FSP versions 
		boolean deviceFamilyDetermined = StandaloneDeviceFamilyHolder.getInstance().isDeviceFamilyDetermined();
		// Listing FSP versions needs a pack manager, which needs a single active family. Several
		// candidates without a command-line choice is reported as an error listing all of them,
		// separated by commas.
		if (!deviceFamilyDetermined) {
			List<String> available = StandaloneDeviceFamilyHolder.getInstance().getAvailableDeviceFamilies();
			String options = String.join(",", available.toArray(new String[available.size()]));
			connection.displayError(MessageFormat.format(Messages.StandaloneApplication_Error_Ambiguous_Device_Family, options));
			return EXIT_NOT_OK;
		}
		IDeviceFamilyContext context = StandaloneDeviceFamilyHolder.getInstance().getActiveDeviceFamilyContext();
		IPackIOManager packManager = PackIOManagerFactory.getInstance().getPackManager(context);
		Map<String, String> mapPacksToVersions = packManager.getFSPPackFilesVersions();
		// The pack-to-version map may repeat versions. Sorting with the semantic-version
		// comparator and collecting into a LinkedHashSet prints each version once, in sorted
		// order.
		Set<String> versions = mapPacksToVersions.values().stream()
			.sorted(SemVersion.SemVersionStringComparator)
			.collect(Collectors.toCollection(LinkedHashSet::new));
		PrintStream out = connection.getOutPrintStream();
		versions.stream().forEach(out::println);
		return IApplication.EXIT_OK;
	}

	/**
	 * Performs RCP operation for PARTITION.
	 *
	 * @param partitionOptions
	 *            the PARTITION options
	 */
	private Object doRcpPartition(IStandaloneWithExeOptions partitionOptions) {
		StandaloneDDSCProject ddscProject = StandaloneUtil.createStandaloneDDSCProject(partitionOptions);
		// The solution-project flag must be set on the project before partition() reads it.
		ddscProject.setSolutionProject(partitionOptions.getStandaloneOptions().isSolutionProject());
		// Create the initial connection.
		StandaloneConnection connection = new StandaloneConnection(ddscProject,
				System.out, System.err);
		boolean success = partition(connection);
		if (success) {
			return IApplication.EXIT_OK;
		}
		return EXIT_NOT_OK;
	}

	/**
	 * Performs RCP operation for GEN_SMART_BUNDLE_AND_PARTITION.
	 *
	 * @param generateOptions
	 *            the GEN_SMART_BUNDLE_AND_PARTITION options
	 */
	private Object doRcpGenSmartBundleAndPartition(IStandaloneWithExeOptions generateOptions) {
		StandaloneDDSCProject ddscProject = StandaloneUtil.createStandaloneDDSCProject(generateOptions);
		// Create the initial connection.
		StandaloneConnection connection = new StandaloneConnection(ddscProject,
				System.out, System.err);
		boolean success = genSmartBundleAndPartition(connection);
		if (success) {
			return IApplication.EXIT_OK;
		}
		return EXIT_NOT_OK;
	}

	/**
	 * Performs RCP operation for APPLY_SDM.
	 *
	 * @param sdmOptions
	 *            the APPLY_SDM options
	 */
	private Object doRcpApplySdm(ISdmOptions sdmOptions) {
		// Create project without configuration:
		StandaloneDDSCProject ddscProject = StandaloneUtil.createStandaloneDDSCProject(null, sdmOptions.getStandaloneOptions(), null);
		StandaloneConnection connection = createStandaloneConnection(ddscProject);
		StandaloneOperation operation = new StandaloneOperation(connection, ddscProject, sdmOptions, Workflow.APPLY_SDM, true /* isBlocking */);
		
		return getReturnCode(runApplySdm(operation));
	}

	/**
	 * Performs RCP operation for GENERATE_SDM.
	 *
	 * @param sdmOptions
	 *            the GENERATE_SDM options
	 */
	private Object doRcpGenerateSdm(ISdmOptions sdmOptions) {
		// Create a stand-alone DDSC Project
		StandaloneDDSCProject ddscProject = StandaloneUtil.createStandaloneDDSCProject(null, sdmOptions.getStandaloneOptions(), null);

		StandaloneConnection connection = createStandaloneConnection(ddscProject);
		StandaloneOperation operation = new StandaloneOperation(connection, ddscProject, sdmOptions, Workflow.GENERATE_SDM, true /* isBlocking */);

		return getReturnCode(runGenerateSdm(operation));
	}

	/**
	 * Creates a ready-configured StandaloneConnection.
	 * @param ddscProject The DDSC Project used for SDM operations
	 * @return The StandAloneConnection
	 */
	private StandaloneConnection createStandaloneConnection(StandaloneDDSCProject ddscProject) {
		return new StandaloneConnection(ddscProject, System.out, System.err);
	}

	/**
	 * Converts a boolean value to a return code.
	 * @param success Whether the operation was successful or not
	 * @return IApplication.EXIT_OK if successful; EXIT_NOT_OK otherwise
	 */
	private Object getReturnCode(boolean success) {
		if (success) {
			return IApplication.EXIT_OK;
		}
		return EXIT_NOT_OK;
	}

	/**
	 * Performs RCP operation for DAEMON.
	 *
	 * @param options
	 *            DAEMON options
	 * @return Return code to be returned from start().
	 */
	private Object doRcpDaemon(IDaemonOptions options) {
		// allowShutdown is cleared before the daemon thread starts, so that a workbench it later
		// asks for will refuse to close on window close until exit() is called.
		allowShutdown = false;
		standaloneDaemon = new StandaloneDaemon(options, this);
		Thread thread = new Thread(standaloneDaemon, "StandaloneDaemon"); //$NON-NLS-1$
		// As a daemon thread, the listener does not keep the JVM alive once start() returns.
		thread.setDaemon(true);
		thread.start();

		// This method will block until the daemon sends a control request.
		DaemonControl control;
		try {
			// This blocks the main thread until the daemon thread or exit() offers a control
			// value. The capacity-one queue means only one pending request is ever held.
			control = daemonControlQueue.take();
		} catch (InterruptedException e) {
			// The interrupt flag is restored so that callers further up can still see it. An
			// interrupted wait ends the application with EXIT_OK.
			Thread.currentThread().interrupt();
			return IApplication.EXIT_OK;
		}
		// START_WORKBENCH runs the workbench on this main thread and returns its code, which may
		// be EXIT_RESTART. SHUTDOWN_ERROR maps to exit code 1, and every other value maps to
		// EXIT_OK.
		return switch (control) {
		case START_WORKBENCH -> runWorkbench();
		case SHUTDOWN_ERROR -> EXIT_NOT_OK;
		default -> IApplication.EXIT_OK;
		};
	}

	/**
	 * Performs RCP operation for HELP.
	 * @param options the HELP options
	 * 
	 * @return Return code to be returned from start().
	 */
	private Object doRcpHelpContent(IHelpOtions options) {
		StandaloneConnection connection = StandaloneConnection.getDefault();
		String helpContent = options.getHelpContent();
		connection.getOutPrintStream().println(helpContent);
		return EXIT_OK;
	}

	/**
	 * Creates and starts the workbench.
	 * This creates an OpenDocumentEventProcessor and ApplicationWorkbenchAdvisor.
	 */
	private Object runWorkbench() {
		Display display = PlatformUI.createDisplay();
		OpenDocumentEventProcessor processor = new OpenDocumentEventProcessor(display);
		try {
			int returnCode = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor(this, processor));
        	if (returnCode == PlatformUI.RETURN_RESTART) {
        		return IApplication.EXIT_RESTART;
        	}
        	return IApplication.EXIT_OK;
        } finally {
        	display.dispose();
        }
	}

	/**
	 * Performs GENERATE operation using the given standalone connection.
	 *
	 * @param connection
	 *            for the STANDALONE request
	 * @return true if successful; false otherwise
	 */
	private boolean runGenerate(StandaloneConnection connection) {
		StandaloneDDSCProject ddscProject = connection.getDDSCProject();
		Map<String, String> options = new HashMap<>();
		options.put("buildconfiguration", //$NON-NLS-1$
				ddscProject.getBuildConfigName());
		IStatus status = StandaloneOperations.generateProjectContent(
				ddscProject, options, new PrintStreamWrapper(connection.getOutPrintStream()));
		if (status.isOK()) {
			return true;
		}
		// A non-OK status that is neither ERROR nor INFO (for example WARNING or CANCEL) prints
		// nothing but still returns false.
		if (status.matches(IStatus.ERROR)) {
			connection.displayError(status.getMessage());
		} else if (status.matches(IStatus.INFO)) {
			connection.getOutPrintStream().println(status.getMessage());
		}
		return false;
	}

	/**
	 * Performs EXTRACT_SUPPORT_FILES operation using the given standalone connection.
	 *
	 * @param connection
	 *            for the STANDALONE request
	 * @return true if successful; false otherwise
	 */
	private boolean runExtract(StandaloneConnection connection) {
		boolean success = true;
		StandaloneDDSCProject ddscProject = connection.getDDSCProject();
		IPath extractSupportFilesTargetDir = ddscProject.getExtractSupportFilesTargetDirectory();
		String familyName = ddscProject.getDeviceFamily();
		// A null family means support files are extracted for every available family into the same
		// target directory. The result is false if any one extraction fails, but the loop still
		// goes through the remaining families.
		if (familyName == null) {
			for (String availableFamily : StandaloneDeviceFamilyHolder.getInstance().getAvailableDeviceFamilies()) {
				IPackIOManager packIOManager = PackIOManagerFactory.getInstance().getPackManager(availableFamily);
				if (!packIOManager.extractSupportFiles(extractSupportFilesTargetDir, new NullProgressMonitor())) {
					success = false;
				}
			}
		} else {
			IPackIOManager packIOManager = PackIOManagerFactory.getInstance().getPackManager(familyName);
			success = packIOManager.extractSupportFiles(extractSupportFilesTargetDir, new NullProgressMonitor());
		}
		return success;
	}

	/**
	 * Performs GEN_SECURE_BUNDLE operation using the given standalone
	 * connection.
	 *
	 * @param connection
	 *            for the STANDALONE request
	 * @return true if successful; false otherwise
	 */
	private boolean runGenSecureBundle(StandaloneConnection connection) {
		StandaloneDDSCProject ddscProject = connection.getDDSCProject();
		Map<String, String> options = new HashMap<>();
		// If the project cannot be adapted to an exe provider, or it has no exe file, a null
		// "executablefile" entry is passed on.
		String exePath = Optional.ofNullable(Adapters.adapt(ddscProject, IDDSCProjectExeProvider.class))
				.map(IDDSCProjectExeProvider::getProjectExeFile).map(IPath::toString).orElse(null);
		options.put("executablefile", exePath); //$NON-NLS-1$
		options.put("buildconfiguration", ddscProject.getBuildConfigName()); //$NON-NLS-1$
		IStatus status = StandaloneOperations.generateSmartBundle(ddscProject, options,
				new PrintStreamWrapper(connection.getOutPrintStream()));
		if (!status.isOK()) {
			connection.displayError(status.getMessage());
			return false;
		}
		return true;
	}

	private ConsoleProgressMonitor createConsoleMonitor(String name, StandaloneConnection connection) {
		return new ConsoleProgressMonitor(name, new PrintStreamWrapper(connection.getOutPrintStream()));
	}

	/**
	 * Performs GEN_SOLUTION_SMART_BUNDLE operation using the given standalone connection.
	 *
	 * @param connection
	 *            for the STANDALONE request
	 * @return true if successful; false otherwise
	 */
	private boolean runGenSolutionSmartBundle(StandaloneConnection connection) {
		StandaloneDDSCProject ddscProject = connection.getDDSCProject();
		IStatus status = StandaloneOperations.generateSolutionSmartBundle(ddscProject, new PrintStreamWrapper(connection.getOutPrintStream()));
		if (!status.isOK()) {
			connection.displayError(status.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Performs PARTITION operation using the given standalone connection.
	 *
	 * @param connection
	 *            for the STANDALONE request
	 * @return true if successful; false otherwise
	 */
	private boolean runPartition(StandaloneConnection connection) {
		StandaloneDDSCProject ddscProject = connection.getDDSCProject();
		IStatus status = StandaloneOperations.generatePartition(ddscProject);
		// Only an INFO status counts as success here. An OK status goes to the error branch with
		// its message.
		if (status.matches(IStatus.INFO)) {
			connection.getOutPrintStream().println(status.getMessage());
			return true;
		}
		connection.displayError(status.getMessage());
		return false;
	}

	/**
	 * Performs GEN_SMART_BUNDLE_AND_PARTITION operation using the given standalone
	 * connection.
	 *
	 * @param connection for the STANDALONE request
	 * @return true if successful; false otherwise
	 */
	private boolean runGenSmartBundleAndPartition(StandaloneConnection connection) {
		// Partition runs only when the bundle generation succeeded. The first failure's message is
		// the one displayed.
		boolean result = runGenSecureBundle(connection);
		if (result) {
			result = runPartition(connection);
		}
		return result;
	}

	/**
	 * Performs PACKCREATE operation using the given standalone connection.
	 *
	 * @param shell
	 *            to be used as parent.
	 * @param connection
	 *            for the STANDALONE request
	 * @return true if successful; false otherwise
	 */
	private boolean runPackCreate(Shell shell, StandaloneConnection connection) {
		// Check the configuration file, then open the export wizard
		StandaloneDDSCProject ddscProject = connection.getDDSCProject();
		// This check comes before the wizard is built so that a missing configuration gives a
		// specific message rather than a wizard failure.
		if (!ddscProject.getConfigurationFile().exists()) {
			connection.displayError(MessageFormat.format(Messages.StandaloneApplication_Error_PackCreate_ConfigFileNotFound,
					ddscProject.getConfigurationFile()));
			return false;
		}
		try {
			DDSCExportUserPackWizardStandalone wizard = new DDSCExportUserPackWizardStandalone();
			wizard.init(ddscProject);
			WizardDialog wd = new WizardDialog(shell, wizard);
			wd.setTitle(wizard.getWindowTitle());
			// true only means the wizard dialog was opened and closed. Cancelling the wizard also
			// returns true.
			wd.open();
			return true;
		} catch (Exception e) {
			Activator.logException(e);
			connection.displayError(MessageFormat.format(
					Messages.StandaloneApplication_Error_PackCreate_WizardFailed,
					e.getLocalizedMessage()));
			return false;
		}
	}

	/**
	 * Performs Project Import operation using the given standalone
	 * connection.
	 *
	 * @param operation
	 *            the operation that contains the connection to request
	 *            information from the user through outStream/inStream and
	 *            the import options
	 * @return true if successful; false otherwise
	 */
	@SuppressWarnings("resource")
	private boolean runProjectImport(StandaloneOperation operation) {
		StandaloneConnection connection = operation.getConnection();
		StandaloneDDSCProject ddscProject = connection.getDDSCProject();
		StandaloneImportProjectModel model = new StandaloneImportProjectModel();

		IOperationOptions options = operation.getOptions();

		// With options of any other type, nothing is imported and true is still returned.
		if (options instanceof IProjectImportOptions) {
			IProjectImportOptions projectImportOptions = (IProjectImportOptions) operation.getOptions();

			String projectName = projectImportOptions.getProjectTemplateName();
			model.setProjectName(projectName);

			// Read data from the configuration file.
			File configFile = new File(
					projectName + File.separator + CommonProjectUtils.getProjectConfigurationFileName());
			if (!configFile.exists()) {
				Activator.logException(new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.standalone", //$NON-NLS-1$
						"configuration.xml does not exist for project " + projectName))); //$NON-NLS-1$
				return false;
			}

			Document configDoc = null;
			try {
				configDoc = DocumentUtils.parseDocument(configFile);
			} catch (SAXException e) {
				BundleUtils.logException("Error parsing configuration: ", e);
				return false;
			}

			ConfigurationSettings configSettings = model.getConfigSettings();
			configSettings.load(configDoc);

			List<IIdeProjectType> projectTypes = IdeProjectTypeManager.getInstance().getProjectTypes().stream()
					.sorted(IDE_PROJ_TYPE_COMPARATOR).collect(Collectors.toList());

			String newProjectName = projectImportOptions.getNewProjectName();
			model.setNewProjectName(newProjectName);

			String newProjectLocation = projectImportOptions.getNewProjectLocation();
			model.setNewProjectLocation(newProjectLocation + File.separator + newProjectName);

			String newProjectType = projectImportOptions.getNewProjectType();
			// Project type names are matched exactly and case-sensitively. If several types share
			// a name, any one of them may be chosen.
			IIdeProjectType newIdeProjectType = projectTypes.stream()
					.filter(projectType -> newProjectType.equals(projectType.getName())).findAny().orElse(null);
			if (newIdeProjectType == null) {
				Activator.logException(new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.standalone", //$NON-NLS-1$
						"No project type exists for " + newProjectType))); //$NON-NLS-1$
				return false;
			}
			model.setNewProjectType(newIdeProjectType);

			IDDSCProjectInitializer.TzType tzType = model.getProjectTemplateTzType(projectName);

			// Set the secure bundle location if not secure project
			if (IDDSCProjectInitializer.TzType.NON_SECURE == tzType) {
				model.setSecureBundleLoc(projectImportOptions.getSmartBundle());
			}

			String fspVersion = (String) configSettings.getPropertyValue("#FSPVersion#"); //$NON-NLS-1$
			String availableFspVersion = ContentGenAssistUtils.getInstalledFspVersion(ddscProject.getDeviceFamilyContext(), fspVersion);
			// An installed version that differs from the one requested asks the user on the
			// console whether to continue. The question repeats until the user answers "y" or "n"
			// in any case. End of input or a read error cancels the import.
			if (!fspVersion.equals(availableFspVersion)) {
				String inputString;
				do {
					connection.getOutPrintStream()
							.println(MessageFormat.format(
									Messages.StandaloneApplication_Warning_FspVersionNotInstalled,
									fspVersion, availableFspVersion));

					// The reader is not closed on purpose, because closing it would close the
					// connection's input stream, which may be System.in. That is why the method
					// suppresses "resource".
					BufferedReader input = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					try {
						inputString = input.readLine();
					} catch (IOException e) {
						Activator.logException(e);
						return false;
					}
					// End of input: no answer can be given
					if (inputString == null) {
						return false;
					}
				} while (!"y".equalsIgnoreCase(inputString) && !"n".equalsIgnoreCase(inputString)); //$NON-NLS-1$ //$NON-NLS-2$
				if ("n".equalsIgnoreCase(inputString)) { //$NON-NLS-1$
					return false;
				}
			}

			// Set a default project name.
			ddscProject.setProjectName("FSP_Project"); //$NON-NLS-1$

			ProjectGenerationUtils projectGenerationUtils = new ProjectGenerationUtils(ddscProject.getDeviceFamilyContext());
			List<String> toolchainIds = projectGenerationUtils.getAvailableToolchains(newIdeProjectType);

			// The first available toolchain is used. An empty list cancels the import.
			String toolchainId = !toolchainIds.isEmpty() ? toolchainIds.get(0) : null;
			if (toolchainId == null) {
				Activator.logException(new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.standalone", //$NON-NLS-1$
						"No toolchain id exists for " + newProjectType))); //$NON-NLS-1$
				return false;
			}
			ddscProject.setCompilerType(projectGenerationUtils.getCompilerType(toolchainId));

			// Set ProjectImport model content and perform any needed initialization
			model.setProjectConfigSettings(ddscProject);
			ConsoleProgressMonitor monitor = createConsoleMonitor(
					MessageFormat.format(Messages.StandaloneApplication_Monitor_GeneratingNewIdeProject,
							newIdeProjectType.getName(),
							new Path(newProjectLocation + File.separator + newProjectName)),
					connection);

			StandaloneDdscProjectGenerator projectGenerator = new StandaloneDdscProjectGenerator(ddscProject,
					configSettings.getAllProperties());
			try {
				projectGenerator.generate(monitor);
				// Secure project documents are updated only after generation completes without an
				// exception.
				if (ddscProject.isSecureProject()) {
					model.updateSecureDoc(ddscProject);
				}
			} catch (CoreException | TransformerException | TransformerFactoryConfigurationError | IOException
					| SAXException e) {
				Activator.logException(new InvocationTargetException(e));
				return false;
			}
		}
		return true;
	}

	/**
	 * Performs VIEW_SMART_BUNDLE operation using the given standalone connection.
	 *
	 * @param shell
	 *            to be used as parent.
	 * @param operation
	 *            for the STANDALONE request
	 * @return true if successful; false otherwise
	 */
	private boolean runViewSmartBundle(Shell shell, StandaloneOperation operation) {
		IOperationOptions options = operation.getOptions();
		if (options instanceof ISbdViewerOptions viewerOptions) {
			IPath sbdFile = viewerOptions.getSbdFile();
			if (!sbdFile.toFile().exists()) {
				operation.getConnection().displayError(MessageFormat.format(Messages.StandaloneApplication_Error_SmartBundleViewer_SmartBundleNotFound, sbdFile.toOSString()));
				return false;
			}
			new SmartBundleDialog(shell, sbdFile).open();
			return true;
		}
		return false;
	}

	/**
	 * Apply an SDM file
	 *
	 * @param operation The operation with the project and SDM data
	 * @return true if successful, false if failed
	 */
	private boolean runApplySdm(StandaloneOperation operation) {
		IOperationOptions options;
		if ((options = operation.getOptions()) instanceof ISdmOptions opts) {
			IDDSCProject ddscProject = operation.getProject();

			// The SDM stream stays open until the service call finishes, because callOnce runs the
			// callback synchronously. It is closed by the try-with-resources block afterwards.
			try (InputStream inputSdm = new FileInputStream(opts.getSdmFilePath().toFile())) {
				// A one-element array lets the lambda report a failure back to this method. It
				// stays null when the service call succeeds, and also when no service is
				// registered and the callback never runs.
				IStatus[] status = { null };
				ServiceCaller.callOnce(getClass(), ISdmConfigurationService.class, service -> {
					try {
						service.applySdm(
								ddscProject.getName(),
								ddscProject.getLocation(),
								this.getSoftwareProjectId(ddscProject),
								inputSdm,
								opts.getSdmSoftwareComponentsFilePath(),
								true);
					} catch (CoreException e) {
						status[0] = Status.error("Error applying ECO", e);
					}
				});
				if (status[0] != null) {
					ILog.get().error("Error applying ECO", status[0].getException());
					return false;
				}
				return true;
			} catch (IOException e) {
				ILog.get().error("Error applying ECO: " + e.getLocalizedMessage(), e);
			}
		}
		return false;
	}

	/**
	 * Generate an SDM file
	 *
	 * @param operation The operation with the project and SDM data
	 * @return true if successful, false if failed
	 */
	private boolean runGenerateSdm(StandaloneOperation operation) {
		IOperationOptions options;
		if ((options = operation.getOptions()) instanceof ISdmOptions opts) {
			IDDSCProject ddscProject = operation.getProject();
			// the SDM processor reads the given peripheral mapping instead of downloading one
			if (opts.getSdmPeripheralMappingFilePath() != null) {
				System.setProperty("com.velrator.cdt.ddsc.r365.sdm.peripheralMappingFile", //$NON-NLS-1$
						opts.getSdmPeripheralMappingFilePath().toOSString());
			}

			IStatus[] status = { null };
			ServiceCaller.callOnce(getClass(), ISdmConfigurationService.class, service -> {
				try {
					service.generateSdm(
							ddscProject.getName(),
							ddscProject.getLocation(),
							this.getSoftwareProjectId(ddscProject),
							opts.getSdmFilePath(),
							opts.getSdmSoftwareComponentsFilePath());
				} catch (CoreException e) {
					status[0] = Status.error("Error generating ECO", e);
				}
			});
			if (status[0] != null) {
				ILog.get().error("Error generating ECO", status[0].getException());
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Get the software project ID from the .r365project file in the DDSC Project.
	 * @param ddscProject The DDSC Project to query
	 * @return The software project ID
	 */
	private String getSoftwareProjectId(IDDSCProject ddscProject) {
		try {
			// A missing .r365project file, or one parsed as null, gives a null ID rather than an
			// error. A read or parse failure is logged and also yields null.
			final File r365ProjectFile = ddscProject.getLocation().append(R365_PROJECT_FILENAME).toFile();
			if (!r365ProjectFile.isFile()) {
				return null;
			}
			// The file is read as YAML. Unknown keys are ignored through the annotation on
			// R365SoftwareProjectInfo.
			final ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
			final R365SoftwareProjectInfo r365ProjectInfo = mapper.readValue(r365ProjectFile, R365SoftwareProjectInfo.class);
			if (r365ProjectInfo == null) {
				return null;
			}
			return r365ProjectInfo.softwareProjectId();
		} catch (IOException e) {
			ILog.get().error("Error getting software project ID: " + e.getLocalizedMessage(), e);
		}
		return null;
	}

	/**
	 * Stops the application by requesting the daemon and the workbench to shut
	 * down.
	 */
	@Override
	public void stop() {
		exit(true);
	}

	/**
	 * Executes the configurator flow using the standalone connection.
	 *
	 * @param window the workbench window used to open the editor
	 * @param operation The input StandaloneOperation.
	 */
	public void runConfiguratorFlow(IWorkbenchWindow window, StandaloneOperation operation) {
		StandaloneConnection connection = operation.getConnection();
		IDDSCProject ddscProject = connection.getDDSCProject();

		// An existing configuration opens the settings editor. Without one, a wizard command is
		// run only when the option map has "newfspproject", or otherwise "newsolution". With
		// neither, nothing is opened.
		if (ddscProject.getConfigurationFile() != null
				&& ddscProject.getConfigurationFile().exists()) {
			StandaloneDDSCEditorInput editorInput = new StandaloneDDSCEditorInput(ddscProject);
			try {
				window.getActivePage().openEditor(editorInput,
						"com.velrator.cdt.ddsc.settingseditor.editors.DDSCSettingsEditor"); //$NON-NLS-1$
			} catch (PartInitException e) {
				Activator.logException(e);
				connection.displayError(
						Messages.StandaloneApplication_Error_Configurator_FailedToOpen
								+ e.getLocalizedMessage());
			}
		} else {
			IOperationOptions options;
			if ((options = operation.getOptions()) instanceof IStandaloneOptions standaloneOptions) {
				// newfspproject --> com.velrator.cdt.ddsc.standalone.newProjectWizard
				if (standaloneOptions.getOptionMap().containsKey("newfspproject")) {
					this.executeCommand(ddscProject, "com.velrator.cdt.ddsc.standalone.newProjectWizard");
				}
				// newsolution --> com.velrator.cdt.ddsc.standalone.newFspSolutionProjectWizard
				else if (standaloneOptions.getOptionMap().containsKey("newsolution")) {
					this.executeCommand(ddscProject, "com.velrator.cdt.ddsc.standalone.newFspSolutionProjectWizard");
				}
			}
		}
	}


	private void executeCommand(IDDSCProject ddscProject, String commandId) {
		ICommandService commandService = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getService(ICommandService.class);
		Command command = commandService.getCommand(commandId);
		Map<String, IDDSCProject> parameters = new HashMap<>();
		// The project is passed to the wizard handler under the "FSP_Project" key of the event
		// parameters.
		parameters.put("FSP_Project", ddscProject); //$NON-NLS-1$
		try {
			final ExecutionEvent event = new ExecutionEvent(null, parameters, null,
					new EvaluationContext(null, new Object()));
			// executeWithChecks throws when the command is undefined, disabled or unhandled. Those
			// failures are only logged.
			command.executeWithChecks(event);
		} catch (ExecutionException | NotDefinedException | NotEnabledException | NotHandledException e) {
			Activator.logException("Error executing command: " + command.getId(), e); //$NON-NLS-1$
		}
	}

	/**
	 * Performs some operations after the workbench window is opened.
	 */
	@Override
	public void workbenchWindowPostOpen() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.getDisplay().asyncExec(() -> {
			IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
			CloseAllEditorsRunnable closeAllEditors = new CloseAllEditorsRunnable(windows);
			SafeRunner.run(closeAllEditors);
			// The perspective is reset only on the first run after the product version changed, as
			// recorded by changeDetector when this application object was created.
			if (changeDetector.hasChanged()) {
				// Runnable may take more time so use safe runner
				SafeRunner.run(new ResetPerspectiveRunnable(windows));
			}
		});
		// Process queued operations in the background
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean interrupted = false;
				while (!interrupted) {
					try {
						StandaloneOperation operation = operationsQueue.take();
						performWorkbenchOperation(operation);
					} catch (InterruptedException e) {
						interrupted = true;
					}
				}
			}
		}, "StandaloneQueueProcessor"); //$NON-NLS-1$
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Performs any operations before shutting down workbench.
	 *
	 * @return true to allow workbench to shut down; false to prevent shutdown.
	 */
	@Override
	public boolean workbenchPreShutdown() {
		// In daemon mode (allowShutdown false), closing the last window must not end the
		// application. Editors are saved and closed, the windows are hidden, and false is returned
		// so the workbench stays alive for later daemon requests. Only exit() sets allowShutdown
		// back to true.
		if (!allowShutdown && PlatformUI.isWorkbenchRunning()) {
			final IWorkbench workbench = PlatformUI.getWorkbench();
			// saveAllEditors(true) may prompt the user. If the user cancels, the windows stay
			// visible, but shutdown is still refused because of the return below.
			boolean success = workbench.saveAllEditors(true);
			if (success) {
				IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
				CloseAllEditorsRunnable closeAllEditors = new CloseAllEditorsRunnable(windows);
				SafeRunner.run(closeAllEditors); // may prompt user and operation may take time
				if (!closeAllEditors.isCloseAllSuccess()) {
					return false; // cancel shutdown
				}
				// Hiding is posted with asyncExec so it runs after this pre-shutdown callback
				// returns. The first window is hidden first, then every other window in order.
				if (windows.length > 0) {
					workbench.getDisplay().asyncExec(() -> {
						windows[0].getShell().setVisible(false);
						for (int i = 1; i < windows.length; i++) {
							IWorkbenchWindow window = windows[i];
							window.getShell().setVisible(false);
						}
					});
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public boolean generate(StandaloneConnection connection) {
		// This uses the PlatformUtils timer and logger, unlike the other timed operations, which
		// use logElapsedTime here.
		long time = PlatformUtils.currentTimeMillis();
		boolean result = runGenerate(connection);
		PlatformUtils.logElapsedTime(time, "Content generation");
		return result;
	}

	@Override
	public boolean extractSupportFiles(StandaloneConnection connection) {
		long time = System.currentTimeMillis();
		boolean result = runExtract(connection);
		logElapsedTime(time, "Support file extraction");
		return result;
	}

	@Override
	public boolean genSecureBundle(StandaloneConnection connection) {
		long time = System.currentTimeMillis();
		boolean result = runGenSecureBundle(connection);
		logElapsedTime(time, "Secure bundle generation"); //$NON-NLS-1$
		return result;
	}

	@Override
	public boolean partition(StandaloneConnection connection) {
		long time = System.currentTimeMillis();
		boolean result = runPartition(connection);
		logElapsedTime(time, "Partition generation"); //$NON-NLS-1$
		return result;
	}

	@Override
	public void openConfiguration(StandaloneConnection connection, StandaloneDDSCProject ddscProject, IOperationOptions options) {
		// Edit requests from the daemon are non-blocking.
		StandaloneOperation operation = new StandaloneOperation(connection, ddscProject, options, Workflow.EDIT);
		queueWorkbenchOperation(operation);
	}

	@Override
	public void openPackCreator(StandaloneConnection connection, StandaloneDDSCProject ddscProject, IOperationOptions options) {
		// Pack creation requested by the daemon is blocking, so the queue thread waits until the
		// wizard closes.
		StandaloneOperation operation = new StandaloneOperation(connection, ddscProject, options, Workflow.PACKCREATE, true);
		queueWorkbenchOperation(operation);
	}

	@Override
	public void saveCommonPreferences(ICommandLineOptions options) {
		storeCommonPreferences(options);
	}

	@Override
	public void exit(boolean ok) {
		// Set before the workbench is closed so that workbenchPreShutdown() lets the close through
		// instead of hiding the windows and cancelling it.
		allowShutdown = true;
		// Inform the main thread to shutdown
		if (!ok) {
			// The daemon control queue holds at most one entry, so offer() returns false instead
			// of blocking when an earlier control request is still waiting to be taken by the main
			// thread. A failed offer is only logged, and the request already queued is the one
			// start() acts on.
			if (!daemonControlQueue.offer(DaemonControl.SHUTDOWN_ERROR)) {
				Activator.log(Messages.StandaloneApplication_Error_Exit_DaemonShutDown_DaemonShutFailed);
			}
		} else {
			if (!daemonControlQueue.offer(DaemonControl.SHUTDOWN_OK)) {
				Activator.log(Messages.StandaloneApplication_Error_Exit_DaemonShutDown_DaemonShutFailed2);
			}
		}

		// Without a running workbench, the control request above is the only way this call ends
		// the application, by waking doRcpDaemon().
		if (!PlatformUI.isWorkbenchRunning()) {
			// No workbench to close.
			return;
		}
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final Display display = workbench.getDisplay();
		// syncExec blocks this thread until the close has run on the UI thread. The disposal check
		// inside covers a display that was disposed between the queue offer and this runnable.
		display.syncExec(new Runnable() {
			@Override
			public void run() {
				if (!display.isDisposed()) {
					workbench.close();
				}
			}
		});
	}

	/**
	 * Performs some UI operation
	 *
	 * @param operation
	 *            with connection to be used as parent.
	 * @return true if successful; false otherwise
	 */
	private boolean performRcpUIOperation(StandaloneOperation operation) {
		// The array lets the UI runnable hand its result back. The default is true, so an
		// unsupported operation type shows an error but still counts as success.
		boolean[] result = new boolean[1];
		result[0] = true;

		Display display = PlatformUI.createDisplay();
		try {
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					switch (operation.getOperationType()) {
					case VIEW_SMART_BUNDLE:
						result[0] = runViewSmartBundle(display.getActiveShell(), operation);
						break;
					case PACKCREATE:
						result[0] = runPackCreate(display.getActiveShell(), operation.getConnection());
						break;
					default:
						StandaloneConnection.getDefault().displayError(
								Messages.StandaloneApplication_Error_RcpUI_UnsupportedWorkflow);
						break;
					}
				}
			};

			// The workbench may not be running for this operation
			// Display does not process events, but can be used to show windows (e.g. a file dialog).
			display.syncExec(runnable);

		} catch (Exception e) {
			Activator.logException(e);
			operation.getConnection().displayError(MessageFormat.format(
					Messages.StandaloneApplication_Error_RcpUI_CmdLineFailed,
					e.getLocalizedMessage()));
			result[0] = false;
		} finally {
			// The display is disposed in every case, so a later runWorkbench() in the same process
			// can create a new one.
			if (display != null) {
				display.dispose();
			}
		}
		return result[0];
	}

	/**
	 * Queues an operation that will be performed in the workbench.
	 * If the workbench is not running, the workbench will be started.
	 * @param operation the operation that will be queued.
	 */
	private void queueWorkbenchOperation(StandaloneOperation operation) {
		// The operation is queued before the workbench is started. The queue processor thread is
		// only started in workbenchWindowPostOpen(), and it drains anything added earlier.
		operationsQueue.add(operation);
		if (!PlatformUI.isWorkbenchRunning()) {
			// In daemon mode the main thread is blocked in doRcpDaemon() and must be the one to
			// create the workbench, so it is signalled through the control queue. Without a
			// daemon, runWorkbench() is called directly on the current thread and blocks until the
			// workbench closes.
			if (standaloneDaemon != null) {
				if (!daemonControlQueue.offer(DaemonControl.START_WORKBENCH)) {
					Activator.log(Messages.StandaloneApplication_Error_Workbench_DaemonWbFailed);
				}
			} else {
				runWorkbench();
			}
		}
	}

	/**
	 * Performs an operation that will be performed in the workbench.
	 * @param operation the operation that will be performed
	 */
	private void performWorkbenchOperation(final StandaloneOperation operation) {
		final IWorkbench workbench = PlatformUI.getWorkbench();
		// Non-blocking operations are posted with asyncExec and the queue thread goes on to take
		// the next one. Blocking ones use syncExec, so the queue thread waits until the UI work
		// has finished.
		if (!operation.isBlocking()) {
			// Operation will be asynchronous
			workbench.getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
					Shell shell = window.getShell();
					// The window may have been hidden by workbenchPreShutdown() in daemon mode, so
					// it is made visible again before any dialog or editor is opened.
					shell.setVisible(true);
					// Bring the application to the front.
					shell.forceActive();
					performWorkbenchOperation(operation, window);
				}
			});
		} else {
			workbench.getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
					Shell shell = window.getShell();
					shell.setVisible(true);
					// Bring the application to the front.
					shell.forceActive();
					performWorkbenchOperation(operation, window);
				}
			});
		}
	}

	/**
	 * Performs an operation that will be performed in the workbench.
	 * @param window the workbench window that will be used as parent of any
	 * shells that are opened.
	 * @param operation the operation that will be performed
	 */
	private void performWorkbenchOperation(final StandaloneOperation operation, IWorkbenchWindow window) {
		switch (operation.getOperationType()) {
		case EDIT:
			if (selectDeviceFamily(window)) {
				runConfiguratorFlow(window, operation);
			}
			break;
		case PACKCREATE:
			if (selectDeviceFamily(window)) {
				runPackCreate(window.getShell(), operation.getConnection());
			}
			break;
		default:
			StandaloneConnection.getDefault().displayError(
					Messages.StandaloneApplication_Error_Workbench_UnsupportedWorkflow);
			break;
		}
	}

	/**
	 * Prompts user for device family if not yet set.
	 * @param window for setting as parent of the opened dialog box.
	 * @return true if a device family is determined; false otherwise.
	 */
	private boolean selectDeviceFamily(IWorkbenchWindow window) {
		if (StandaloneDeviceFamilyHolder.getInstance().isDeviceFamilyDetermined()) {
			return true;
		}
		List<String> availableFamilies = StandaloneDeviceFamilyHolder.getInstance().getAvailableDeviceFamilies();
		// The check at startup already fails when no family exists, so this branch is only a
		// fallback.
		if (availableFamilies.isEmpty()) {
			// We should never reach here since this error is detected upon start up
			MessageDialog.openError(window.getShell(),
					Messages.StandaloneApplication_ErrorMessageDialogTitle,
					Messages.StandaloneApplication_NoDeviceFamilyFound);
			StandaloneConnection.getDefault().displayError(
					Messages.StandaloneApplication_NoDeviceFamilyFound);
			return false;
		}
		// With exactly one family, no dialog is shown. With several, the dialog's result is not
		// checked and true is returned either way.
		if (availableFamilies.size() > 1) {
			// Device family is not determined yet and there are more than one choice.
			// Open a dialog box to let user select a device family
			StandaloneDeviceFamilySelectionDialog dialog = new StandaloneDeviceFamilySelectionDialog(window.getShell(),
					availableFamilies);
			dialog.open();
		}
		// If execution proceeds here, the device family is determined
		return true;
	}

	/**
	 * Checks whether the supplied device family is valid and sets that as active if OK.
	 * @param options ICommandLineOptions for checking.
	 * @return true if the device family is valid; false otherwise.
	 */
	private boolean checkAndSetDeviceFamily(ICommandLineOptions options) {
		if (StandaloneDeviceFamilyHolder.getInstance().getAvailableDeviceFamilies().isEmpty()) {
			StandaloneConnection.getDefault().displayError(
					Messages.StandaloneApplication_NoDeviceFamilyFound);
			return false;

		}
		// A family given on the command line must be one of the available ones. Otherwise the
		// error lists all known families and the run stops. With no family given, the selection is
		// left to the holder.
		if (options instanceof StandaloneCommandLineOptions standaloneCommandLineOptions) {
		String deviceFamilyCmdLineSelection = standaloneCommandLineOptions.getDeviceFamily();
			if (deviceFamilyCmdLineSelection != null) {
				if (StandaloneDeviceFamilyHolder.getInstance().isDeviceFamilyAvailable(deviceFamilyCmdLineSelection)) {
					StandaloneDeviceFamilyHolder.getInstance().setUserDeviceFamilySelection(deviceFamilyCmdLineSelection);
				} else {
					StandaloneConnection.getDefault().displayError(MessageFormat.format(
							Messages.StandaloneApplication_InvalidDeviceFamilyParameter,
							deviceFamilyCmdLineSelection,
							DeviceFamilyContextManager.getInstance().getFamilies()));
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Performs SMART_BUNDLE_GEN operation for solutions using the given standalone
	 * connection.
	 *
	 * @param connection
	 *            for the STANDALONE request
	 * @return true if successful; false otherwise
	 */
	@Override
	public boolean genSolutionSmartBundle(StandaloneConnection connection) {
		long time = System.currentTimeMillis();
		boolean result = runGenSolutionSmartBundle(connection);
		logElapsedTime(time, "Solution smart bundle generation"); //$NON-NLS-1$
		return result;
	}

	/**
	 * Performs GEN_SMART_BUNDLE_AND_PARTITION operation using the given standalone
	 * connection.
	 *
	 * @param connection for the STANDALONE request
	 * @return true if successful; false otherwise
	 */
	@Override
	public boolean genSmartBundleAndPartition(StandaloneConnection connection) {
		long time = System.currentTimeMillis();
		boolean result = runGenSmartBundleAndPartition(connection);
		logElapsedTime(time, "Smart bundle and partition generation"); //$NON-NLS-1$
		return result;
	}

	/**
	 * Apply SDM data
	 *
	 * @param connection The StandAloneConnection to use for the project for this
	 * operation
	 * @param options    The SDM options
	 * @return true if successful, false if failed
	 */
	@Override
	public boolean applySdm(StandaloneConnection connection, ISdmOptions options) {
		// The project is taken from the connection, and the SDM work runs on the calling thread.
		StandaloneOperation operation = new StandaloneOperation(connection, connection.getDDSCProject(), options,
				Workflow.APPLY_SDM, true /* isBlocking */);
		return runApplySdm(operation);
	}

	/**
	 * Generate SDM data
	 *
	 * @param connection The StandAloneConnection to use for the project for this
	 * operation
	 * @param options    The SDM options
	 * @return true if successful, false if failed
	 */
	@Override
	public boolean generateSdm(StandaloneConnection connection, ISdmOptions options) {
		StandaloneOperation operation = new StandaloneOperation(connection, connection.getDDSCProject(), options,
				Workflow.GENERATE_SDM, true /* isBlocking */);
		return runGenerateSdm(operation);
	}

	/**
	 * This holder is immutable after construction. Any of its values may be null, for example the
	 * project for VIEW_SMART_BUNDLE. isBlocking decides whether the queue thread waits for the UI
	 * work.
	 */
	class StandaloneOperation {
		/**
		 * Connection with console in/out streams and associated StandaloneDDSCProject.
		 * May be null.
		 */
		private StandaloneConnection connection = null;
		/**
		 * The DDSC Project content being used for this operation. May be null.
		 */
		private StandaloneDDSCProject ddscProject = null;
		/**
		 * The operation-specific options being used for this operation.
		 */
		private IOperationOptions options = null;
		/**
		 * The operation to be performed.
		 */
		private Workflow operationType = null;
		/**
		 * True if the calling thread must wait for this operation to
		 * be complete before continuing. Default is false.
		 */
		private boolean isBlocking = false;

		/**
		 * Constructor using non-blocking mode.
		 * @param connection with console in/out streams and associated StandaloneDDSCProject
		 * @param ddscProject the DDSC Project used for this operation
		 * @param options the operation-specific options
		 * @param operationType the operation to be performed
		 */
		public StandaloneOperation(
				StandaloneConnection connection,
				StandaloneDDSCProject ddscProject,
				IOperationOptions options,
				Workflow operationType) {
			// Operations are non-blocking by default, so the queue processor goes on to the next
			// one without waiting.
			this(connection, ddscProject, options, operationType, false);
		}

		/**
		 * Constructor with blocking mode.
		 * @param connection with console in/out streams and associated StandaloneDDSCProject
		 * @param ddscProject the DDSC Project used for this operation
		 * @param options the operation-specific options
		 * @param operationType the operation to be performed
		 * @param isBlocking whether this operation blocks the calling thread
		 */
		public StandaloneOperation(
				StandaloneConnection connection,
				StandaloneDDSCProject ddscProject,
				IOperationOptions options,
				Workflow operationType,
				boolean isBlocking) {
			this.connection = connection;
			this.ddscProject = ddscProject;
			this.options = options;
			this.operationType = operationType;
			this.isBlocking = isBlocking;
		}

		public StandaloneConnection getConnection() {
			return connection;
		}

		public StandaloneDDSCProject getProject() {
			return ddscProject;
		}

		public IOperationOptions getOptions() {
			return options;
		}

		public ICommandLineOptions.Workflow getOperationType() {
			return operationType;
		}

		public boolean isBlocking() {
			return isBlocking;
		}
	}

	/**
	 * The information in the .r365project file in the DDSC Project
	 * @param workspaceId
	 * @param solutionId
	 * @param softwareProjectId
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	private record R365SoftwareProjectInfo(
			String workspaceId,
			String solutionId,
			String softwareProjectId) {}

	/**
	 * Whether the RCP application version has changed
	 * across application executions.
	 */
	private static class ProductVersionChangeDetector {
		// Persistent preference store IDs
		private static final String PRODUCT_VERSION_ID = "rasc.product.bundle.version"; //$NON-NLS-1$

		private final IEclipsePreferences fNode = InstanceScope.INSTANCE.getNode("com.velrator.cdt.ddsc.standalone"); //$NON-NLS-1$
		private final boolean fChanged;
		
		public ProductVersionChangeDetector() {
			// Without a product or its defining bundle, the version counts as changed on every run
			// and nothing is stored.
			String version = getCurrentVersion();
			if (version == null) {
				// No version to store so assume it has changed
				fChanged = true;
			} else {
				String versionPrev = getPreviousVersion();
				// The stored version is updated only when it differs. A null previous version, as
				// on a first run, counts as changed.
				if (!version.equals(versionPrev)) {
					// version has changed
					fChanged = true;
					storeVersion(version);
				} else {
					fChanged = false;
				}
			}
		}

		public boolean hasChanged() {
			return fChanged;
		}

		private String getPreviousVersion() {
			return fNode.get(PRODUCT_VERSION_ID, null);
		}

		private void storeVersion(String version) {
			fNode.put(PRODUCT_VERSION_ID, version);
			try {
				// flush() persists the value at once. If it fails, the change is only logged, and
				// the next run sees the version as changed again.
				fNode.flush();
			} catch (BackingStoreException e) {
				Activator.logException(e);
			}
		}

		/**
		 * Returns the current version of the product.
		 * @return the product version including the qualifier. May be null. 
		 */
		private static String getCurrentVersion() {
			IProduct product = Platform.getProduct();
			if (product != null) { // may be null
				Bundle bundle = product.getDefiningBundle();
				if (bundle != null) { // may be null
					return bundle.getVersion().toString();
				}
			}
			return null;
		}
	}

	/**
	 * Used to control the DaemonThread.
	 */
	private enum DaemonControl {
		/** workbench should be started */
		START_WORKBENCH,
		/** workbench should be shutdown due to an error */
		SHUTDOWN_ERROR,
		/** workbench should be shutdown normally */
		SHUTDOWN_OK
	}
}
