/*
 * Eclipse incremental builder that, for executable projects only, regenerates interlock bundle
 * content from the build artifact, then may run a boot image command and write a GDB run commands
 * file next to the artifact. build reads configuration ids from the builder arguments, or falls
 * back to the default configuration, and for each one picks a full regeneration or a delta check;
 * clean builds do nothing. Every regeneration goes through generateContent, which runs the bundle
 * generator, the boot image step, a refresh of the artifact's folder and the GDB run commands
 * step, in that order. getRule, which the platform consults when scheduling a build, also attaches
 * console streams to the shared generator, and fHeadless decides which console is used.
 */
package com.velrator.cdt.ddsc.internal.contentgen.builder;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.contentgen.projectsettings.IdeSettingsContributorFactory;
import com.velrator.cdt.ddsc.contentgen.projectsettings.ToolchainSettingsContributorFactory;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.configurator.model.utils.InterlockBundleHelper;
import com.velrator.cdt.ddsc.internal.contentgen.Activator;
import com.velrator.cdt.ddsc.internal.trustzone.elf.ElfSymbolsExtractor;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.enums.BuildArtefactType;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.CommandLauncher;
import org.eclipse.cdt.core.ICommandLauncher;
import org.eclipse.cdt.core.cdtvariables.CdtVariableException;
import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.resources.IConsole;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.osgi.framework.Bundle;

@SuppressWarnings({ "rawtypes" })
public class DDSCInterlockBundleBuilder extends IncrementalProjectBuilder {

	// The progress constants split one monitor of 100 units into 90 for the generator and 10 for
	// the folder refresh, so the two split calls in generateContent use it up exactly.
	@SuppressWarnings("unused")
	private static final int PROGRESS_TOTAL = 100;
	private static final int PROGRESS_REFRESH = 10;
	private static final int PROGRESS_GENERATE = 90;

	// Project-relative path looked up in the resource delta; a change to it forces regeneration in
	// incrementalBuild.
	private static final Path CPROJECT_PATH = new Path(".cproject");

    // Time-of-day prefix for console info lines, for example 14:05:09.
    private static final String INFO_DATE_FORMAT = "HH:mm:ss"; //$NON-NLS-1$

    // Group 1 captures a quoted token without its quotes and group 2 any run of non-space
    // characters, so "C:/my tools/gen.exe" -o out.bin yields C:/my tools/gen.exe, -o and out.bin.
    private static final Pattern COMMAND_TOKENIZER_PATTERN = Pattern.compile("\"([^\"]*)\"|(\\S+)"); //$NON-NLS-1$

    // Console used when the CDT UI is active; in headless runs the default CDT console is taken
    // instead.
    private static final String C_BUILD_CONSOLE_ACCESSOR_ID = "com.velrator.cdt.ddsc.contentgen.ui.ddscCBuildConsoleAccessor"; //$NON-NLS-1$
    // Key into the builder arguments map read by build; if it is absent or blank, the default
    // configuration is built.
    private static final String BUILD_CONFIGURATION_IDS_KEY = "org.eclipse.cdt.make.core.configurationIds"; //$NON-NLS-1$

	// Target device attributes: the first names the file to write beside the build artifact, and
	// the second holds command text whose <symbol> placeholders are replaced with addresses.
	private static final String ATTR_RUN_COMMANDS_FILE = "com.velrator.cdt.core.runCommandsFile";
	private static final String ATTR_RUN_COMMANDS = "com.velrator.cdt.core.runCommands";

    /**
     * Builder id.
     */
    public static final String BUILDER_ID = "com.velrator.cdt.ddsc.contentgen.ddscInterlockBundleBuilder";    //$NON-NLS-1$

    // One formatter per builder instance, used only by writeInfoToConsole.
    private final SimpleDateFormat fInfoDateFormat = new SimpleDateFormat(INFO_DATE_FORMAT);
    // Shared generator that does the bundle work; its output and info streams are attached once,
    // by initConsoleStream.
    private final DDSCInterlockBundleGenerator fBundleBuilder;
    private final boolean fHeadless;

    /**
     * Creates interlock bundle builder.
     */
    public DDSCInterlockBundleBuilder() {
        // The CDT UI bundle not being active (or not installed: its stand-in lives in another
        // bundle) is treated as a headless run, which selects the default CDT console instead of
        // the build console accessor.
        Bundle cdtUi = Platform.getBundle("org.eclipse.cdt.ui"); //$NON-NLS-1$
        fHeadless = cdtUi == null || Bundle.ACTIVE != cdtUi.getState();
        fBundleBuilder = new DDSCInterlockBundleGenerator(fHeadless);
    }

    @Override
    protected IProject[] build(final int kind, final Map<String, String> args, final IProgressMonitor monitor)
            throws CoreException {
        // Projects that don't adapt to IDDSCProject, or whose artifact is not an executable, get
        // no interlock processing; returning null asks for no other projects' deltas.
        IDDSCProject ddscProject = getDDSCProject();
        if (ddscProject == null || !BuildArtefactType.EXECUTABLE.equals(ddscProject.getBuildArtefactType()))
            return null;

        IProject project = getProject();
        // args may contain '|' separated build configuration ids
        final String buildConfigIds = args.get(BUILD_CONFIGURATION_IDS_KEY);
        // Without explicit ids the default configuration name is used, the helpers are called with
        // null as the configuration, and the step runs only if the artifact file already exists.
        if (buildConfigIds == null || buildConfigIds.isBlank()) {
            String buildConfigId = CommonProjectUtils.getDefaultBuildConfigurationName(project);
            String[] environment = CommonProjectUtils.getEnvironment(project, null);
            IFile buildArtifactFile = CommonProjectUtils.getBuildArtifactFile(project, null);
            if (buildArtifactFile.exists())
                build(kind, buildConfigId, environment, buildArtifactFile, monitor);
        } else {
            // For example "idA||idB" splits into idA, an empty entry and idB, and the empty entry
            // is skipped; the environment is looked up by id, but the artifact file by the
            // configuration name derived from that id.
            for (String buildConfigId : buildConfigIds.split("\\|")) { //$NON-NLS-1$
                if (!buildConfigId.isBlank()) {
                    String[] environment = CommonProjectUtils.getEnvironment(project, buildConfigId);
                    String buildConfigName = CommonProjectUtils.getBuildConfigName(project, buildConfigId);
                    IFile buildArtifactFile = CommonProjectUtils.getBuildArtifactFile(project, buildConfigName);
                    build(kind, buildConfigName, environment, buildArtifactFile, monitor);
                }
            }
        }
        return null;
    }

    // Returning the project as the rule keeps other jobs that need this project waiting while it
    // builds; console streams are set up here as a side effect.
    @Override
    public ISchedulingRule getRule(int kind, @SuppressWarnings("hiding") Map<String, String> args) {
        IProject project = getProject();
        initConsoleStream(project);
        return project;
    }

    // Full builds regenerate unconditionally and clean builds fall through and do nothing; other
    // kinds use the resource delta, and when no delta is available they are treated as full
    // builds.
    private void build(int kind, String buildConfigId, String[] environment, IFile buildArtifactFile,
            IProgressMonitor monitor) throws CoreException {
        if (kind == IncrementalProjectBuilder.FULL_BUILD) {
            fullBuild(buildConfigId, environment, buildArtifactFile, monitor);
        } else if (kind != IncrementalProjectBuilder.CLEAN_BUILD) {
            IResourceDelta delta = getDelta(getProject());
            if (delta == null) {
                fullBuild(buildConfigId, environment, buildArtifactFile, monitor);
            } else {
                incrementalBuild(buildConfigId, environment, buildArtifactFile, delta, monitor);
            }
        }
    }

    // A null name selects the default configuration; otherwise the configuration is looked up by
    // name in the managed project.
    private IConfiguration getBuildConfig(String configName) {
        if (configName != null)
            return ManagedBuildManager.getBuildInfo(getProject()).getManagedProject().getConfiguration(configName);
        return ManagedBuildManager.getBuildInfo(getProject()).getDefaultConfiguration();
    }

    private IDDSCProject getDDSCProject() {
        return Adapters.adapt(getProject(), IDDSCProject.class);
    }

    // Fetches the user Nsc API paths anew; incrementalBuild calls the other overload when it
    // already holds them.
    private void generateContent(String buildConfigName, String[] toolEnvironment, IFile buildArtifactFile,
            IProgressMonitor monitor) throws CoreException {
        generateContent(buildConfigName, toolEnvironment, buildArtifactFile, monitor,
                getUserNscApiPaths(buildConfigName));
    }

	private void generateContent(String buildConfigName, String[] toolEnvironment, IFile buildArtifactFile,
			IProgressMonitor monitor, List<IPath> userNscApiPaths) throws CoreException {

        IDDSCProject project = getDDSCProject();
        // The caller's monitor is split 90/10 between generation and refresh; generateBootImage
        // gets the caller's monitor, not a split.
        SubMonitor subMonitor = SubMonitor.convert(monitor, PROGRESS_TOTAL);
        // The artifact is passed project-relative, for example Debug/app.elf.
        fBundleBuilder.generateContent(project, buildConfigName, toolEnvironment,
                buildArtifactFile.getProjectRelativePath(), userNscApiPaths, subMonitor.split(PROGRESS_GENERATE));
        // The boot image step runs after generation and before the refresh, so anything it writes
        // into the artifact's folder is picked up by the depth-one refresh.
        generateBootImage(buildConfigName, toolEnvironment, monitor);
        // Refresh the folder containing the build artifact
        buildArtifactFile.getParent().refreshLocal(IResource.DEPTH_ONE, subMonitor.split(PROGRESS_REFRESH));
		// The GDB run commands file is written last, after the refresh, with a plain file-system
		// write.
		generateGdbRunCommandsFile(buildArtifactFile);
    }

    @SuppressWarnings("unchecked")
	protected void fullBuild(String buildConfigId, String[] toolEnvironment, IFile buildArtifactFile,
            IProgressMonitor monitor) throws CoreException {
        generateContent(buildConfigId, toolEnvironment, buildArtifactFile, monitor);
    }

    private List<IPath> getUserNscApiPaths(String buildConfigName) {
        IDDSCProject ddscProject = getDDSCProject();
        return ddscProject.getUserNscApiPaths(buildConfigName);
    }

    // Reports true as soon as one listed file appears in the delta as added, removed or changed;
    // for a project at /ws/p, the file /ws/p/api/x.h is looked up as member api/x.h.
    private boolean anyUserNscApiFileChanged(IResourceDelta projectDelta, List<IPath> userNscApiFiles) {
        IPath projectPath = getProject().getLocation();

        for (IPath file : userNscApiFiles) {
            // Paths outside the project location can't appear in this project's delta, so they are
            // skipped.
            if (projectPath.isPrefixOf(file)) {
                IResourceDelta fileDelta = projectDelta.findMember(file.makeRelativeTo(projectPath));
                if (fileDelta != null
                        && (fileDelta.getKind() == IResourceDelta.ADDED || fileDelta.getKind() == IResourceDelta.REMOVED
                                || fileDelta.getKind() == IResourceDelta.CHANGED)) {
                    return true;
                }
            }
        }
        return false;
    }

	@SuppressWarnings("unchecked")
	private void incrementalBuild(String buildConfigName, String[] toolEnvironment, IFile buildArtifactFile,
			IResourceDelta delta, IProgressMonitor monitor) throws CoreException {
        // If the build artifact has changed regenerate content without
        // checking further details.
		IResourceDelta elfDelta = delta.findMember(buildArtifactFile.getProjectRelativePath());
		if (elfDelta != null && (elfDelta.getKind() == IResourceDelta.ADDED || elfDelta.getKind() == IResourceDelta.REMOVED
				|| elfDelta.getKind() == IResourceDelta.CHANGED)) {
            generateContent(buildConfigName, toolEnvironment, buildArtifactFile, monitor);
            return;
        }

        // If no sbd file exists next to the build artifact, regenerate content.
        IPath secureBundle = buildArtifactFile.getLocation().removeFileExtension().addFileExtension("sbd"); //$NON-NLS-1$
        // For /ws/p/Debug/app.elf the file checked is /ws/p/Debug/app.sbd; this is a file-system
        // check, not a delta lookup.
        if (!secureBundle.toFile().exists()) {
            generateContent(buildConfigName, toolEnvironment, buildArtifactFile, monitor);
            return;
        }

        // if cproject file changes generate content without further
        // checking
        IResourceDelta cProjectDelta = delta.findMember(CPROJECT_PATH);
        // .cproject counts only when CHANGED, while for the artifact additions and removals count
        // as well.
        if (cProjectDelta != null && cProjectDelta.getKind() == IResourceDelta.CHANGED) {
            generateContent(buildConfigName, toolEnvironment, buildArtifactFile, monitor);
            return;
        }

        // Reaching here means the artifact, the sbd file and .cproject gave no reason to
        // regenerate; if no user path changed either, nothing is regenerated.
        List<IPath> userNscApiFiles = getUserNscApiPaths(buildConfigName);
        if (anyUserNscApiFileChanged(delta, userNscApiFiles)) {
            // The list already fetched is passed on so the paths are not read a second time.
            generateContent(buildConfigName, toolEnvironment, buildArtifactFile, monitor, userNscApiFiles);
            return;
        }
	}

    /**
     * <p>
     * Creates a boot image using the bootloader data of the given build
     * configuration, if the project has bootloader data.
     * </p>
     *
     * @param buildConfigName name of build configuration
     * @param toolEnvironment tool environment
     * @param monitor         progress monitor
     * @throws CoreException if the boot image command cannot be resolved or
     *                       its output cannot be written to the console
     */
    private void generateBootImage(String buildConfigName, String[] toolEnvironment, IProgressMonitor monitor)
            throws CoreException {
        IDDSCProject ddscProject = getDDSCProject();

        IPath bldPath = ddscProject.getBootloaderDataPath(buildConfigName);
        if (bldPath != null) {
            ICProjectDescription projectDescr = CoreModel.getDefault().getProjectDescription(getProject(), false);
            // A null configuration name falls back to the active configuration; a name with no
            // match gives null and the step is skipped.
            ICConfigurationDescription configDescr = (buildConfigName == null) ? projectDescr.getActiveConfiguration()
                    : projectDescr.getConfigurationByName(buildConfigName);
            if (configDescr != null) {
                ICdtVariableManager manager = CCorePlugin.getDefault().getCdtVariableManager();
                // The command comes from the bootloader data and is chosen by whether the project
                // is non-secure; a null command skips the step.
                String unresolvedCommand = getBootImageCommand(bldPath, ddscProject.isNonSecureProject());
                if (unresolvedCommand != null) {
                    try {
                        // ${_python3} is replaced as plain text before CDT variable resolution, so
                        // "${_python3} gen.py" becomes "python gen.py" on Windows and "python3
                        // gen.py" elsewhere; the remaining variables resolve against configDescr.
                        String command = manager.resolveValue(
                                unresolvedCommand.replace("${_python3}", //$NON-NLS-1$
                                        Platform.OS_WIN32.equals(Platform.getOS())
                                                ? "python" //$NON-NLS-1$
                                                : "python3"), //$NON-NLS-1$
                                null, null, configDescr);
                        createBootImageProcess(buildConfigName, toolEnvironment, command, monitor);
                    } catch (CdtVariableException e) {
                        throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.contentgen",
                                "Error resolving boot image generation command", e));
                    }
                }
            }
        }
    }

    private void createBootImageProcess(String buildConfigName, String[] toolEnvironment, String command,
            IProgressMonitor monitor) throws CoreException {
        // The process runs inside the project folder named after the configuration, for example
        // <project>/Debug.
        IPath workingPath = getProject().getFolder(buildConfigName).getLocation();
        ICommandLauncher launcher = new CommandLauncher();
        launcher.setProject(getProject());

        // Tokenize command string. Variables that have spaces inside them are
        // enclosed with quotes. These quotes are stripped away during tokenization
        List<String> splitCommand = new ArrayList<>();
        Matcher matcher = COMMAND_TOKENIZER_PATTERN.matcher(command);
        while (matcher.find()) {
            splitCommand.add(Optional.ofNullable(matcher.group(1)).orElse(matcher.group(2)));
        }
        // The first token is the executable and the rest are its arguments; a command with no
        // tokens makes remove(0) throw IndexOutOfBoundsException.
        IPath commandPath = new Path(splitCommand.remove(0));
        IConsole console = fHeadless ? CCorePlugin.getDefault().getConsole()
                : CCorePlugin.getDefault().getConsole(C_BUILD_CONSOLE_ACCESSOR_ID);
        console.start(getProject());
        writeInfoToConsole(console,
                String.format(com.velrator.cdt.ddsc.contentgen.internal.console.Messages.DdscInterlockBundleBuilder_boot_image_build_begin, buildConfigName, getProject().getName()));
        // showCommand makes the launcher echo the command line to the console before running it.
        launcher.showCommand(true);
        launcher.execute(commandPath, splitCommand.toArray(new String[splitCommand.size()]), toolEnvironment,
                workingPath, null);
        // waitAndRead copies the process output to the console until the process ends; a result of
        // -1 is treated as a failed launch, and the launcher's own error message is written
        // instead.
        if (-1 == launcher.waitAndRead(console.getOutputStream(), console.getErrorStream(), monitor)) {
            try {
                console.getErrorStream().write(launcher.getErrorMessage());
            } catch (IOException e) {
                throw new CoreException(Status.error("Error writing launcher message to console", e)); //$NON-NLS-1$
            }
        }
        // The end message is written whether the launch succeeded or not.
        writeInfoToConsole(console, com.velrator.cdt.ddsc.contentgen.internal.console.Messages.DdscInterlockBundleBuilder_boot_image_build_end);
    }

    // Each info line is the current time, a space, the text and a line separator, for example
    // "14:05:09 " followed by the message; an IOException is wrapped in a CoreException.
    private void writeInfoToConsole(IConsole console, String text) throws CoreException {
        try {
            console.getInfoStream().write(String.format("%s %s%n", fInfoDateFormat.format(new Date(System.currentTimeMillis())), text)); //$NON-NLS-1$
        } catch (IOException e) {
            throw new CoreException(
                    new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.contentgen", "Error writing boot image message to console", e)); //$NON-NLS-1$
        }
    }

    // Reads the bootloader data at bldPath and asks it for the command matching the project's
    // secure or non-secure kind.
    private String getBootImageCommand(IPath bldPath, boolean isNonSecure) throws CoreException {
        return InterlockBundleHelper.getBootloaderData(bldPath).getImageCommand(isNonSecure);
    }

	// A project that doesn't exist is skipped. A stream is attached only if the generator has none
	// yet, so later builds keep the first streams; failures are logged and the build goes on
	// without that stream.
	private void initConsoleStream(IProject project) {
        if ((project != null) && project.exists()) {
            IConsole console = fHeadless ? CCorePlugin.getDefault().getConsole()
                    : CCorePlugin.getDefault().getConsole(C_BUILD_CONSOLE_ACCESSOR_ID);
            console.start(project);
            if (fBundleBuilder.getOutputStream() == null) {
                try {
                    fBundleBuilder.setOutputStream(console.getOutputStream());
                } catch (CoreException e) {
                    Activator.log(Status.error("Cannot get console output stream", e)); //$NON-NLS-1$
                    Activator.logException(e);
                }
            }
            if (fBundleBuilder.getInfoStream() == null) {
                try {
                    fBundleBuilder.setInfoStream(console.getInfoStream());
                } catch (CoreException e) {
                    Activator.log(Status.error("Cannot get console info stream", e)); //$NON-NLS-1$
                    Activator.logException(e);
                }
            }
        }
    }

	// The debug device name is empty unless the project is set up for a multi-core device, so
	// other projects get no run commands file.
	private void generateGdbRunCommandsFile(IFile buildArtifactFile) {
		String debugDeviceName = getDebugDeviceName();

		if (debugDeviceName.isBlank()) {
			return;
		}

		// Each GDB server contribution that supports the device and returns it gets a file
		// written; if two of them name the same file, the later write replaces the earlier one.
		for (GDBServerContribution contribution : GDBServerContributionFactory.getInstance().getGDBServerContribution()) {
			if (contribution.getServer().supportsTargetDevice(debugDeviceName)) {
				IVelratorTargetDevice dev = contribution.getServer().getDevice(debugDeviceName);
				if (dev != null) {
					createGdbRunCommandsFile(buildArtifactFile, dev);
				}
			}
		}
	}

    // Each nested check needs its property present as a String; any failed check falls through to
    // the empty string at the end.
    private String getDebugDeviceName()	{
		ConfigurationSettings configurationSettings = CommonProjectUtils.getProjectConfigSettingsReadOnly(getProject());
		if (configurationSettings != null) {
			Object fspVersionValue = configurationSettings.getPropertyValue("#FSPVersion#");
			if (fspVersionValue instanceof String) {
				String fspVersion = (String) fspVersionValue;
				Object targetNameValue = configurationSettings.getPropertyValue("#TargetName#");
				if (targetNameValue instanceof String) {
					String deviceName = (String) targetNameValue;
					IDDSCProject ddscProject = getDDSCProject();
					List<ICmsisZoneDeviceCore> cores = ToolchainSettingsContributorFactory.getInstance()
							.getToolchainSettingsContributor(ddscProject.getDeviceFamilyContext()).getDeviceCores(
									SemVersion.getValidatedVersion(fspVersion), deviceName, ddscProject.getDeviceFamilyContext().getFamilyId());
					// Only devices that report more than one core get a name, built from the
					// device command and the selected core.
					if (cores.size() > 1) {
						Object deviceCommandValue = configurationSettings
								.getPropertyValue("#DeviceCommand#");
						if (deviceCommandValue instanceof String) {
							String deviceCommand = (String) deviceCommandValue;
							Object coreValue = configurationSettings.getPropertyValue("Core");
							if (coreValue instanceof String) {
								String coreName = (String) coreValue;
								return IdeSettingsContributorFactory.getInstance()
										.getIdeSettingsContributor(ddscProject.getDeviceFamilyContext())
										.getDeviceFamilyIdeSettings(ddscProject, configurationSettings, false)
										.getMultiCoreDebugDeviceName(deviceCommand, coreName);
							}
						}
					}
				}
			}
		}
		return "";
    }

	// Anything thrown, including I/O and ELF reading errors, is logged and swallowed, so this step
	// never fails the build.
	private void createGdbRunCommandsFile(IFile buildArtifactFile, IVelratorTargetDevice dev) {
		try {
			String gdbRunCommandsFileName = dev.getAttribute(ATTR_RUN_COMMANDS_FILE, "");
			if (!gdbRunCommandsFileName.isBlank()) {
				// Check for symbols within the run commands and substitute them with address numbers.
				ElfSymbolsExtractor extractor = new ElfSymbolsExtractor(buildArtifactFile.getLocation());
				// Symbol names and their addresses are read from the built artifact at its
				// file-system location.
				Map<String, BigInteger> symbols = extractor.getSymbols(
						1, Set.of(Byte.valueOf((byte) 0), Byte.valueOf((byte) 1)));
				String gdbRunCommands = dev.getAttribute(ATTR_RUN_COMMANDS, "");
				// The pattern is reluctant, so on a line holding two placeholders such as "<a> <b>"
				// each placeholder is matched and looked up on its own.
				// Placeholders with no matching symbol are left in the text unchanged.
				Matcher symbolMatcher = Pattern.compile("<.+?>").matcher(gdbRunCommands);
				while (symbolMatcher.find()) {
					String symbolName = symbolMatcher.group();
					// Strips the angle brackets, so <main> becomes main.
					symbolName = symbolName.substring(1, symbolName.length() - 1);
					BigInteger address = symbols.get(symbolName);
					if (address != null) {
						// Addresses are written as lowercase hex without padding, so 4096 becomes
						// 0x1000; replace changes every copy of the placeholder, while the matcher
						// keeps scanning the unchanged original text.
						gdbRunCommands = gdbRunCommands.replace(symbolMatcher.group(), "0x" + address.toString(16));
					}
				}
				// The file goes into the artifact's folder; it is created if absent and truncated
				// if present.
				Files.writeString(
						new File(buildArtifactFile.getLocation().removeLastSegments(1).append(gdbRunCommandsFileName).toString()).toPath(),
						gdbRunCommands, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
			}
		} catch (Exception e) {
			ILog.get().error("Error creating GDB run commands file", e);
		}
	}
}
