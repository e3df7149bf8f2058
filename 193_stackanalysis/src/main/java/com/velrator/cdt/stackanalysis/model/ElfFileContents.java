/*
 * Finds the toolchain directory and tool-name prefix for a project's active managed-build
 * configuration, then uses them to parse a resource as an ELF binary. getBinary walks project,
 * description, active configuration and toolchain, and derives a prefix and a directory from the
 * toolchain id. It hands both to a GNUToolPathProvider, which the parser queries for each tool's
 * executable. The directory comes either from a support-files service, which is also asked to
 * extract its files, or from the ${TCINSTALL} macro or a project preference. Problems are left in
 * errorMessage rather than thrown, so callers read getErrorMessage after a lookup.
 */
package com.velrator.cdt.stackanalysis.model;

import com.velrator.cdt.stackanalysis.ui.Activator;
import com.velrator.cdt.stackanalysis.ui.LocalMessages;
import com.velrator.common.supportfiles.service.ISupportFilesService;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.cdt.core.settings.model.ICConfigExtensionReference;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.cdt.utils.elf.parser.GNUElfParser;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.prefs.BackingStoreException;

@SuppressWarnings("restriction")
public class ElfFileContents {
    /**
     * Serves as the configuration extension reference that the parser and its tool factory
     * consult. Only getExtensionData does work: it maps a tool name to a full executable path in
     * appDirectory, while the other methods return null or do nothing. It keeps outer so that a
     * missing executable is reported through the enclosing object's error message.
     */
    class GNUToolPathProvider implements ICConfigExtensionReference {
        private IPath appDirectory;
        private String appPrefix;
        private ElfFileContents outer;

        public GNUToolPathProvider(final ElfFileContents outer, IPath appDirectory, String appPrefix) {
            this.outer = outer;
            this.appDirectory = appDirectory;
            this.appPrefix = appPrefix;
        }

        @Override
        public void setExtensionData(final String key, final String value) throws CoreException {
        }

        @Override
        public String getExtensionPoint() {
            return null;
        }

        @Override
        public String getID() {
            return null;
        }

        @Override
        public ICConfigurationDescription getConfiguration() {
            return null;
        }

        @Override
        public String getExtensionData(String toolName) {
            // With no directory, or when the executable is not a file, the result is the empty
            // string; LLVMToolFactory treats an empty value as a cue to fall back to its own
            // prefix-based name.
            if (this.appDirectory != null) {
                // Example: prefix "llvm-" and tool "c++filt" give key "llvm-c++filt", which is
                // replaced by "llvm-cxxfilt", and on Windows this becomes llvm-cxxfilt.exe. Names
                // with no entry stay as prefix plus tool name.
                String toolReplacement = toolReplacementMap.get(this.appPrefix + toolName);
                String extension = "win32".equals(Platform.getOS()) ? ".exe" : "";
                String application = (toolReplacement != null ? toolReplacement : this.appPrefix + toolName) + extension;

                String gnuToolPath = this.appDirectory.toString() + "/" + application;
                
                if (new File(gnuToolPath).isFile()) {
                    IPath gdbPath = new Path(gnuToolPath);
                    return gdbPath.toString();
                } else if (!appDirectory.isEmpty()) {
                    outer.setErrorMessage(MessageFormat.format(LocalMessages.StackAnalysis_InfoMessage_CannotOpenSource_NotAvailableApplication, application, this.appDirectory));
                }
            }
            return "";
        }
    }

    /**
     * Maps a prefixed tool name to the executable name used instead; filled once in the static
     * block and only read afterwards.
     */
    private static final Map<String, String> toolReplacementMap = new HashMap<>();
    private static final String BUILDER_TYPE_CCRX = "com.velrator.cdt.managedbuild.velrator.ccrx";
    private static final String BUILDER_TYPE_CCRL = "com.velrator.cdt.managedbuild.velrator.ccrl";
    private static final String BUILDER_TYPE_CCRH = "com.velrator.cdt.managedbuild.velrator.ccrh";
    private static final String BUILDER_TYPE_GCCRX = "com.velrator.cdt.managedbuild.gcc.rx";
    private static final String BUILDER_TYPE_GCCRL78 = "com.velrator.cdt.managedbuild.gcc.rl78";
    private static final String BUILDER_TYPE_GCCRZ = "com.velrator.cdt.managedbuild.gcc.rz";
    private static final String BUILDER_TYPE_AARCH64_GCC = "com.velrator.cdt.managedbuild.gcc.rz.aarch64";
    private static final String BUILDER_TYPE_LLVMRL78 = "com.velrator.cdt.managedbuild.llvm.rl78";
    private static final String BUILDER_TYPE_LLVMRISCV = "com.velrator.cdt.managedbuild.llvm.riscvmcu";
    private static final String BUILDER_TYPE_LLVM_ARM = "com.velrator.cdt.managedbuild.llvm.arm.toolchain";
    private static final String BUILDER_TYPE_GCCASSP = "com.velrator.cdt.managedbuild.assp.toolchain.gcc";
    private static final String BUILDER_TYPE_GNUARM = "com.velrator.cdt.managedbuild.gnuarm.toolchain.elf.debug";
    private static final String BUILDER_TYPE_GNUDA = "ilg.gnuarmeclipse.managedbuild.cross.toolchain.elf";
    private static final String TC_LOCATION_VAR = "${TCINSTALL}";

    /**
     * Keys are matched by containment, so any key in the cross ARM core node whose name includes
     * this text supplies the DA toolchain path.
     */
    public static final String KEY_DA_TOOLCHAIN_PATH = "toolchain.path";
    private static final String CROSS_ARM_CORE_NODE_ID = "org.eclipse.embedcdt.managedbuild.cross.arm.core";

    static
    {
        toolReplacementMap.put("llvm-c++filt", "llvm-cxxfilt");
    }

    /**
     * Holds the last message set by getApplicationDirectory or GNUToolPathProvider; it starts
     * empty and nothing in this class resets it.
     */
    private String errorMessage;

    public ElfFileContents() {
        errorMessage = "";
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Returns the binary parsed from the resource's file location, or null when the resource,
     * project, C project description, managed configuration or toolchain id is missing, or when
     * any step throws; exceptions are logged, not rethrown.
     */
    public IBinaryParser.IBinaryObject getBinary(IResource resource) {
        IBinaryParser.IBinaryObject binary = null;

        if (resource != null) {
            try {
                IProject project = resource.getProject();
                if (project == null)
                    return binary;

                ICProjectDescription projDes = CCorePlugin.getDefault().getProjectDescription(project);
                if (projDes == null) {
                    return null;
                }

                ICConfigurationDescription configuration = projDes.getActiveConfiguration();
                IConfiguration cfg = null;
                if (configuration != null) {
                    cfg = ManagedBuildManager.getConfigurationForDescription(configuration);
                }
                if (cfg == null) {
                    return null;
                }

                IToolChain builder = cfg.getToolChain();
                if (builder == null || builder.getId() == null) {
                    return null;
                }

                String builderId = builder.getId();
                String appPrefix = getPrefixApplicationName(builderId);
                IPath appDirectory = getApplicationDirectory(builderId, cfg);
                GNUElfParser parser;

                // Only base ids starting with the LLVM ARM id get LLVMElfParser and its symbolizer
                // line lookups; the LLVM RL78 and RISC-V ids still use GNUElfParser, though with
                // the "llvm-" prefix.
                if (builder.getBaseId().startsWith(BUILDER_TYPE_LLVM_ARM)) {
                    parser = new LLVMElfParser();
                } else {
                    parser = new GNUElfParser();
                }
                // Set before parsing so that tool lookups made while the binary is read go through
                // the provider.
                parser.setExtensionReference(new GNUToolPathProvider(this, appDirectory, appPrefix));
                binary = (IBinaryParser.IBinaryObject) parser.getBinary(resource.getLocation());
            } catch (Exception ex) {
                Activator.logError(ex.getMessage(), ex);
            }
        }
        return binary;
    }

    /**
     * Performs the same project-to-toolchain walk as getBinary, returning null at the first
     * missing link, then delegates to the builder-id overload, which may open a progress dialog
     * for support-file extraction.
     */
    public IPath getApplicationDirectory(IProject project) {
        IPath appDirectory = null;

        if (project != null) {
            ICProjectDescription projDes = CCorePlugin.getDefault().getProjectDescription(project);
            if (projDes == null) {
                return null;
            }

            ICConfigurationDescription configuration = projDes.getActiveConfiguration();
            IConfiguration cfg = null;
            if (configuration != null) {
                cfg = ManagedBuildManager.getConfigurationForDescription(configuration);
            }
            if (cfg == null) {
                return null;
            }

            IToolChain builder = cfg.getToolChain();
            if (builder == null || builder.getId() == null) {
                return null;
            }

            String builderId = builder.getId();
            appDirectory = getApplicationDirectory(builderId, cfg);
        }
        return appDirectory;
    }

    /**
     * Uses startsWith on the id, so order matters: the AARCH64 id begins with the GCC RZ id, and
     * checking it first yields "aarch64-none-elf-" instead of "arm-none-eabi-". An id matching
     * none gives the empty prefix, so tools are looked up by bare name.
     */
    private String getPrefixApplicationName(String builderId) {
        String appPrefix = "";

        if (builderId.startsWith(BUILDER_TYPE_CCRX) ||
            builderId.startsWith(BUILDER_TYPE_GCCRX)) {
            appPrefix = "rx-elf-";
        } else if (builderId.startsWith(BUILDER_TYPE_CCRL) ||
                   builderId.startsWith(BUILDER_TYPE_GCCRL78)) {
            appPrefix = "rl78-elf-";
        } else if (builderId.startsWith(BUILDER_TYPE_AARCH64_GCC)) {
            appPrefix = "aarch64-none-elf-";
        } else if (builderId.startsWith(BUILDER_TYPE_GCCRZ) ||
                   builderId.startsWith(BUILDER_TYPE_GCCASSP) ||
                   builderId.startsWith(BUILDER_TYPE_GNUARM) ||
                   builderId.startsWith(BUILDER_TYPE_GNUDA)) {
            appPrefix = "arm-none-eabi-";
        } else if (builderId.startsWith(BUILDER_TYPE_LLVMRL78) ||
                   builderId.startsWith(BUILDER_TYPE_LLVMRISCV) ||
                   builderId.startsWith(BUILDER_TYPE_LLVM_ARM)) {
            appPrefix = "llvm-";
        } else if (builderId.startsWith(BUILDER_TYPE_CCRH)) {
            appPrefix = "v850-elf-";
        }
        return appPrefix;
    }

    /**
     * For the CCRX, CCRL and CCRH ids the directory is the support-files target location, and that
     * target is extracted. For the GCC and LLVM groups it is the resolved ${TCINSTALL} plus
     * "/bin", or the DA preference path as is. Returns null when nothing applies.
     */
    public IPath getApplicationDirectory(String builderId, IConfiguration cfg) {
        String targetId = "";
        IPath appDirectory = null;
        String tcLocation = null;

        if (builderId.startsWith(BUILDER_TYPE_CCRX)) {
            targetId = "com.velrator.ide.supportfiles.rx.debug.debugSupportFileTarget";
        } else if (builderId.startsWith(BUILDER_TYPE_CCRL)) {
            targetId = "com.velrator.ide.supportfiles.rl78.debug.debugSupportFileTarget";
        } else if (builderId.startsWith(BUILDER_TYPE_CCRH)) {
            targetId = "com.velrator.ide.supportfiles.rh850.debug.debugSupportFileTarget";
        } else {
            boolean isGCCVelrator = builderId.startsWith(BUILDER_TYPE_GCCRX) ||
                                      builderId.startsWith(BUILDER_TYPE_GCCRL78);

            boolean isGCCARM = builderId.startsWith(BUILDER_TYPE_GCCRZ) ||
                                  builderId.startsWith(BUILDER_TYPE_GCCASSP) ||
                                  builderId.startsWith(BUILDER_TYPE_GNUARM) ||
                                  builderId.startsWith(BUILDER_TYPE_GNUDA);

            boolean isLLVM = builderId.startsWith(BUILDER_TYPE_LLVMRL78) ||
                                builderId.startsWith(BUILDER_TYPE_LLVMRISCV) ||
                                builderId.startsWith(BUILDER_TYPE_LLVM_ARM);

            if (builderId.startsWith(BUILDER_TYPE_GNUDA)) {
                tcLocation = this.getDAToolChainPath(cfg);
            } else {
                tcLocation = parsePlaceHolder(cfg, TC_LOCATION_VAR);
            }
            // A null location or an id outside all groups leaves appDirectory null. Because
            // parsePlaceHolder resolves undefined macros to "", an unset TCINSTALL arrives here
            // empty and sets the add-and-enable-compiler message.
            if ((isGCCVelrator || isGCCARM || isLLVM) && tcLocation != null) {
                if (tcLocation.isEmpty()) {
                    this.setErrorMessage(LocalMessages.StackAnalysis_InfoMessage_CannotOpenSource+
                            System.lineSeparator()+LocalMessages.StackAnalysis_InfoMessage_AddAndEnableCompiler);
                } else {
                	// Example: TCINSTALL resolving to /opt/tc gives /opt/tc/bin, while a DA
                	// preference value is used unchanged.
                	appDirectory = (builderId.startsWith(BUILDER_TYPE_GNUDA)) ? new Path(tcLocation) : new Path(tcLocation + "/bin");
                }
            }
        }
        // only the Velrator compilers use support files
        if (!targetId.isEmpty()) {
            ISupportFilesService service = getSupportFilesService(targetId);
            if (service != null) {
                // If no service is registered, appDirectory stays null for these ids.
                appDirectory = service.getTargetLocation(targetId);
                // Extraction runs on every call for these ids and creates a Shell, so this path
                // must be reached on the SWT UI thread.
                extractSupportFiles(service, targetId);
            }
        }
        return appDirectory;
    }

    /**
     * Gets the service through this bundle's OSGi context; it returns null when the context or the
     * reference is missing, or when the lookup throws.
     */
    private ISupportFilesService getSupportFilesService(String targetId) {
        ISupportFilesService srv = null;
        try {
            BundleContext context = Activator.getDefault().getBundle().getBundleContext();
            if (context != null) {
                ServiceReference<ISupportFilesService> srvRef = context
                        .getServiceReference(ISupportFilesService.class);
                if (srvRef != null) {
                    srv = context.getService(srvRef);
                }
            }
        } catch (Exception e) {
            Activator.logError("Cannot get ISupportFilesService " + targetId, e);
        }
        return srv;
    }

    /**
     * Runs the extraction in a forked, non-cancelable progress dialog over a temporary Shell and
     * blocks until it ends. Failures are logged, never thrown, and the Shell is disposed
     * afterwards.
     */
    protected void extractSupportFiles(final ISupportFilesService service, final String targetId) {
        Shell parent = new Shell();
        ProgressMonitorDialog dialog = new ProgressMonitorDialog(parent);
        try {
            dialog.run(true, false, new IRunnableWithProgress() {
                @Override
                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                    monitor.beginTask("Extracting support files", IProgressMonitor.UNKNOWN);
                    try {
                        service.extractTarget(targetId, false, monitor);
                    } catch (Exception e) {
                        Activator.logError("Unable to extract debug support " + targetId, e);
                        monitor.done();
                    }
                    monitor.done();
                }
            });
        } catch (Exception e) {
            Activator.logError("Unable to extract debug support file" + targetId, e);
        }
        parent.dispose();
    }

    /**
     * Expands build macros in value for the configuration, with undefined macros becoming "" and
     * list values joined by spaces. If resolution throws, the error is logged and the input is
     * returned unchanged.
     */
    private String parsePlaceHolder(final IConfiguration config, final String value)
    {
        try {
            IBuildMacroProvider macro = ManagedBuildManager.getBuildMacroProvider();
            return macro.resolveValueToMakefileFormat(value, "", " ", IBuildMacroProvider.CONTEXT_CONFIGURATION, config);
        } catch (Exception e) {
            Activator.logError(e.getMessage(), e);
        }
        return value;
    }

    /**
     * Returns the value of the first key, in keys() order, that contains KEY_DA_TOOLCHAIN_PATH in
     * the project's cross ARM core preferences. It returns "" when the project or node is missing,
     * no key matches, or the store cannot be read, and the caller then reports a missing compiler.
     */
    private String getDAToolChainPath(final IConfiguration cfg) {
        IProject proj = cfg.getOwner().getProject();
        if (proj == null) {
            return "";
        }
        IScopeContext projectScope = new ProjectScope(proj);
        IEclipsePreferences prefNode = projectScope.getNode(CROSS_ARM_CORE_NODE_ID);
        if (prefNode == null) {
            return "";
        }
        try {
            for (String keyToolchain : prefNode.keys()) {
                if (keyToolchain.contains(KEY_DA_TOOLCHAIN_PATH)) {
                    return prefNode.get(keyToolchain, "");
                }
            }
            return "";
        } catch (BackingStoreException e) {
            ILog.of(ElfFileContents.class).error("Can not get DA Toolchain path",e); //$NON-NLS-1$
        }
        return "";
    }

}
