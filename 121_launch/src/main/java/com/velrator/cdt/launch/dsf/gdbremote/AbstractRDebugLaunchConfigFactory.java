/*
 * Base class for factories that build GDB remote debug launch configurations from a string
 * key/value model. Each registered GDB server contribution that the subclass accepts becomes a
 * launch subtype, and the subtype list and the id-to-contribution map are built together, lazily,
 * under the object's lock. createConfig makes an unsaved working copy for a chosen subtype and
 * project, fills in image loading, a single download module, build, stop-at-main and device
 * defaults, and computes the server start arguments last. setupConfiguration copies
 * DebugToolSettings entries from the model and applies board attributes obtained through OSGi
 * services.
 */
package com.velrator.cdt.launch.dsf.gdbremote;

import com.velrator.cdt.build.boards.IBoard;
import com.velrator.cdt.build.boards.IBoardService;
import com.velrator.cdt.launch.ICLaunchConfigurationFactory;
import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ILaunchSubType;
import com.velrator.cdt.launch.IProjectCLaunchConfigurationModifierFactory;
import com.velrator.cdt.launch.dsf.ui.DownloadModuleHelper;
import com.velrator.cdt.launch.dsf.ui.DownloadModuleItem;
import com.velrator.cdt.launch.dsf.ui.DownloadTargetType;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;
import com.velrator.hardwaredebug.launch.device.IVelratorGDBDevice;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;

@NonNullByDefault
public abstract class AbstractRDebugLaunchConfigFactory implements ICLaunchConfigurationFactory
{

    /**
     * A launch subtype backed by one GDB server device. Its id is the server id, which
     * createConfig stores as the JTAG device id.
     */
    public static class RDebugLaunchSubtype implements ILaunchSubType
    {
        private final String fId;
        private final String fName;
        private final IVelratorGDBDevice fContribution;

        private RDebugLaunchSubtype(String id, String name, IVelratorGDBDevice contribution)
        {
            fId = id;
            fName = name;
            fContribution = contribution;
        }

        @Override
        public String getId()
        {
            return fId;
        }

        public String getName()
        {
            return fName;
        }

        public IVelratorGDBDevice getDevice()
        {
            return fContribution;
        }

        /**
         * Matches on the model's DEVICE value, so a model without that key passes null to the
         * device check.
         */
        public boolean isApplicable(Map<String, String> model)
        {
            return fContribution.supportsTargetDevice(model.get("DEVICE")); //$NON-NLS-1$
        }

        /**
         * Delegates to the device, and the result may be null.
         */
        public @Nullable String getDebuggerType()
        {
            return getDevice().getDebuggerType();
        }
    }

    /**
     * initProbeMap rebuilds both collections in the same pass, so every subtype's id is a key in
     * this map.
     */
    private Map<String, GDBServerContribution> fContributionMap = new HashMap<>();
    private ArrayList<RDebugLaunchSubtype> fSubTypes = new ArrayList<>();

    /**
     * Reject probes that does not match the launch type
     */
    protected abstract boolean isApplicableGDBServerContribution(GDBServerContribution probe);

    /**
     * Skips contributions the subclass rejects and those lacking an id, name or server, so every
     * subtype has non-null fields. The fields are replaced with new collections rather than
     * cleared, which leaves any map a caller already holds unchanged.
     */
    protected synchronized void initProbeMap()
    {
        fContributionMap = new HashMap<>();
        fSubTypes = new ArrayList<>();
        GDBServerContribution[] contributions = GDBServerContributionFactory.getInstance().getGDBServerContribution();
        for (GDBServerContribution probe : contributions) {
            if (!isApplicableGDBServerContribution(probe)) {
                continue;
            }
            String id = probe.getServerId();
            String name = probe.getServerName();
            IVelratorGDBDevice server = probe.getServer();
            if (id == null || name == null || server == null) {
                continue;
            }
            fSubTypes.add(new RDebugLaunchSubtype(id, name, server));
            fContributionMap.put(id, probe);
        }
    }

    /**
     * The scan runs lazily on first use. It runs again whenever the map is empty, so if no
     * contribution is accepted, every call repeats the scan.
     */
    protected synchronized Map<String, GDBServerContribution> getContributionMap()
    {
        if (fContributionMap == null || fContributionMap.isEmpty()) {
            initProbeMap();
        }
        return fContributionMap;
    }

    /**
     * getContributionMap is called only for its side effect of filling fSubTypes before the list
     * is copied.
     */
    public ILaunchSubType[] getSubTypes()
    {
        getContributionMap(); // initialization

        ILaunchSubType[] subtypes = fSubTypes.toArray(new ILaunchSubType[0]);
        Assert.isNotNull(subtypes);
        return subtypes;
    }

    /**
     * Throws CoreException when typeId is not a registered launch configuration type. The model
     * supplies PROGRAM and DEVICE, and optionally ENDIAN and BUILD_ID. The working copy is
     * returned without being saved.
     */
    protected ILaunchConfigurationWorkingCopy createConfig(String typeId, String baseName, RDebugLaunchSubtype subtype, IProject project, Map<String, String> model) throws CoreException
    {
        ILaunchConfigurationType configType = DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType(typeId);
        if (configType == null) {
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf",
                    "Launch configuration type missing: " + typeId));
        }
        // The launch manager makes the base name unique among existing configurations, so a name
        // already in use gets a numeric suffix.
        String configName = DebugPlugin.getDefault().getLaunchManager().generateLaunchConfigurationName(baseName);
        ILaunchConfigurationWorkingCopy wc = configType.newInstance(project, configName);
        wc.setMappedResources(new IResource[] {
            project
        });

        // Records which GDB server subtype this configuration was created for.
        wc.setAttribute("com.velrator.cdt.core.jtagDeviceId", subtype.getId());

        wc.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", project.getName());
        wc.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", model.get("PROGRAM")); //$NON-NLS-1$

        wc.setAttribute("com.velrator.cdt.core.loadImage", true);
        wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForImage", true);
        wc.setAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols", true);

        // This placeholder stays as the module's core for single-core devices, for devices the
        // server does not resolve, and for multicore devices whose first core name is blank.
        String defaultCore = "No core"; // used for single core devices
        IVelratorTargetDevice device = subtype.getDevice().getDevice(model.get("DEVICE")); //$NON-NLS-1$
        if (device != null && device.isMulticoreDevice() == true) {
            // Only the first listed core becomes the default. The second-GDB flag is set only when
            // that name is non-blank and the device has more than one GDB launch group.
            if (!device.getCores().get(0).isBlank()) {
                defaultCore = device.getCores().get(0);
                // store the information about support for the GDB Secondary support
                if (device.getGDBLaunchGroups().size() > 1) {
                    wc.setAttribute("com.velrator.cdt.core.secondGDBSupport", true);
                }
            }
        }

        // create a singleton list with default module attributes
        DownloadModuleItem dlItemDefault = new DownloadModuleItem(
                /*downloadModulePath*/ "",
                /*isDownloadModuleProgramBinary*/ true,
                /*offsetIsEnabled*/ true,
                /*isUsedForDebug*/ true,
                /*elfOffsetValue*/ "0",
                /*lockedToProgramBinaryCheckboxEnabled*/ true,
                /*coreName*/ defaultCore,
                /*boardAreaName*/ DownloadTargetType.getDefaultTypeDisplayString(),
                /*boardAreaFileName*/  "",
                /*downloadOrLoadFlag*/ false);

        // Serializes the default item into one attribute string, so the stored module list holds
        // exactly one entry: the program binary, used for debugging, at offset 0.
        String programBinaryModuleAttribute = DownloadModuleHelper.convertDownloadModuleToAttributeString(dlItemDefault);
        List<String> downloadModulesAttributesList = new ArrayList<>();
        downloadModulesAttributesList.add(programBinaryModuleAttribute);

        // add new launch criteria
        wc.setAttribute("com.velrator.cdt.launch.dsf.downloadImages", downloadModulesAttributesList);

        // Store a list of download modules for the processed c_configuration in a launch configuration file
        wc.setAttribute("com.velrator.cdt.launch.dsf.downloadImages", downloadModulesAttributesList);
        wc.setAttribute("com.velrator.cdt.launch.dsf.downloadImagesUpgradedV30", true);

        // When BUILD_ID is present, the configuration is tied to that build configuration with
        // auto-selection enabled. Without it, both attributes are left unset.
        if (model.containsKey("BUILD_ID")) { //$NON-NLS-1$
            wc.setAttribute("org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_AUTO_ATTR", true);
            wc.setAttribute("org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_ID_ATTR", model.get("BUILD_ID")); //$NON-NLS-1$
        }

        // set breakpoint at main
        wc.setAttribute("com.velrator.cdt.core.setStopAt", true);
        wc.setAttribute("com.velrator.cdt.core.stopAt", "main");

        wc.setAttribute("com.velrator.cdt.core.setResume", true);
        wc.setAttribute("org.eclipse.debug.ui.ATTR_LAUNCH_IN_BACKGROUND", false);

        // Configure device specific defaults
        subtype.getDevice().setDefaults(wc, model.get("DEVICE")); //$NON-NLS-1$

        // Only the exact string BIG turns big-endian on. A missing ENDIAN, or any other value such
        // as lower-case big, leaves it off.
        boolean isBigEndian = "BIG".equals(model.get("ENDIAN")); //$NON-NLS-1$ //$NON-NLS-2$
        subtype.getDevice().setBigEndian(wc, isBigEndian);

        // Recalculate the startup arguments after all custom overrides are set.
        String newStartArgs = subtype.getDevice().getServerStartArgs(wc);
        // This step must follow setDefaults and setBigEndian, because any attribute changed
        // afterwards is not reflected in serverParam.
        wc.setAttribute("com.velrator.cdt.core.serverParam", newStartArgs);

        return wc;
    }

    /**
     * Checks only that the DEVICE and PROGRAM keys are present; their values may still be null or
     * empty.
     */
    public boolean validateModel(Map<String, String> model)
    {
        if (!model.containsKey("DEVICE") || !model.containsKey("PROGRAM")) { //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        }
        return true;
    }

    /**
     * Set values from model that start text "DebugToolSettings"
     */
    public void setupConfiguration(ILaunchConfigurationWorkingCopy wc, Map<String, String> model) throws CoreException
    {
        // For example, the key DebugToolSettings.foo with value 1 sets attribute foo to 1. Because
        // the pattern is a regular expression, its dot matches any single character.
        for (Map.Entry<String, String> entry : model.entrySet()) {
            @Nullable
            String key = entry.getKey();
            if (key != null && key.startsWith("DebugToolSettings")) { //$NON-NLS-1$
                String attrib = key.replaceFirst("DebugToolSettings.", ""); //$NON-NLS-1$ //$NON-NLS-2$
                wc.setAttribute(attrib, entry.getValue());
            }
        }

        // Board attributes are applied only when an IBoardService is registered and returns a
        // board for the model's toolchain type and board ids.
        IBoard board = getService(IBoardService.class).map(boardService -> getBoard(boardService, model)).orElse(null);
        if (board != null) {
            setBoardAttributes(wc, board);
        }
    }

    /**
     * ServiceCaller.callOnce looks up the service through this class's bundle and passes it to the
     * consumer, returning false when none is registered. The AtomicReference carries the instance
     * out of the lambda.
     */
    private static <T> Optional<T> getService(Class<T> serviceClass)
    {
        AtomicReference<T> service = new AtomicReference<>();
        if (ServiceCaller.callOnce(AbstractRDebugLaunchConfigFactory.class, serviceClass, service::set)) {
            return Optional.ofNullable(service.get());
        }
        return Optional.empty();
    }

    /**
     * Either id may be missing from the model, in which case null is passed to the service.
     */
    private @Nullable IBoard getBoard(IBoardService boardService, Map<String, String> model)
    {
        String boardId = model.get("BOARD_ID"); //$NON-NLS-1$
        String toolchainTypeId = model.get("TOOLCHAIN_TYPE_ID"); //$NON-NLS-1$

        return boardService.getBoard(toolchainTypeId, boardId, new NullProgressMonitor());
    }

    /**
     * Writes the board's attributes through a modifier created for the configuration and then
     * calls save on it. Nothing happens when no modifier factory service or modifier is available.
     */
    private void setBoardAttributes(ILaunchConfiguration launchConfig, IBoard board) throws CoreException
    {
        IProjectCLaunchConfigurationModifierFactory factory = getService(IProjectCLaunchConfigurationModifierFactory.class).orElse(null);
        if (factory != null) {
            ICLaunchConfigurationModifier modifier = factory.createModifierForLaunchConfig(launchConfig);
            if (modifier != null) {
                board.getLaunchAttributes().entrySet().stream().forEach(entry -> modifier.setAttribute(entry.getKey(), entry.getValue()));
                modifier.save();
            }
        }
    }
}
