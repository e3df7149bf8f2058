package com.velrator.cdt.managedbuild.ui.internal.devicemigration.change;

import com.velrator.cdt.build.boards.IBoard;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.managedbuild.core.internal.utils.MBSHelper;
import com.velrator.cdt.managedbuild.core.internal.utils.PgMbsUtilities;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.ui.internal.RCMbUiPluginUtils;
import com.velrator.cdt.managedbuild.ui.internal.devicemigration.DeviceMigrationMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;

/**
 * Change for build configuration.
 */
public class BuildConfigDeviceMigrationChange extends CompositeChange {

    private BuildConfigDeviceMigrationChange(IConfiguration config, Change[] settings) {
        super(config.getName(), settings);
    }

    private BuildConfigDeviceMigrationChange(IConfiguration config, Change[] deviceNameSettings,
            BuildOptionDeviceMigrationChange[] optionSettings) {
        super(config.getName(), new Change[] {
                new CompositeChange(DeviceMigrationMessages.BuildConfigDeviceMigrationChange_DeviceName,
                        deviceNameSettings),
                new CompositeChange(DeviceMigrationMessages.BuildConfigDeviceMigrationChange_ToolchainSettings,
                        optionSettings) });

    }

    /**
     * Create composite change. This create list of changes for build options. If no option values need changing then this may
     * return a build configuration device migration change with zero children.
     *
     * @param config - configuration object.
     * @param settings - list of build setting objects.
     * @param pm - progress object.
     * @return - change object.
     */
    public static BuildConfigDeviceMigrationChange create(IConfiguration config,
            IPGBuildSetting<?>[] settings, Set<String> deviceNameSettings, IPGDevice device, IBoard board, SubMonitor pm)
            throws OperationCanceledException {

        List<BuildOptionDeviceMigrationChange> optionChanges = new ArrayList<>();
        List<Change> deviceNameOptionChanges = new ArrayList<>();

        pm.beginTask(MessageFormat.format(DeviceMigrationMessages.BuildConfigDeviceMigrationChange_Job_GettingOptions,
                config.getName()), settings.length);

        // The board change goes first among the device-name changes. It is added only when the
        // board id actually differs; a null board differs from any stored board that has a
        // non-empty id.
        BoardDeviceMigrationChange boardChange = new BoardDeviceMigrationChange(config, board);
        if (boardChange.isBoardValueDifferent()) {
            deviceNameOptionChanges.add(boardChange);
        }

        // Added only when the device is a DdbPGDevice whose configuration differs from the stored
        // one. A null or other device never yields a change.
        DeviceConfigDeviceMigrationChange deviceConfigChange = new DeviceConfigDeviceMigrationChange(config, device);
        if (deviceConfigChange.isDeviceValueDifferent()) {
            deviceNameOptionChanges.add(deviceConfigChange);
        }

        for (IPGBuildSetting<?> setting : settings) {
            IOption option = null;
            try {
                // The option may come back null. The change is still created, and its isValid then
                // reports a fatal error.
                option = MBSHelper.getOptionForConfig(setting.getBaseId(), config);
                if (!PgMbsUtilities.isConfigOptionValueEqual(config, setting)) {
                    // Settings whose base id is in deviceNameSettings are grouped with the board
                    // and device changes. All other differing settings go to the toolchain group.
                    if (deviceNameSettings.contains(setting.getBaseId())) {
                        deviceNameOptionChanges.add(new BuildOptionDeviceMigrationChange(config, option, setting));
                    } else {
                        optionChanges.add(new BuildOptionDeviceMigrationChange(config, option, setting));
                    }
                }
            } catch (BuildException e) {
                RCMbUiPluginUtils.logException("Error getting option " + setting.getBaseId(), e); //$NON-NLS-1$
            }
            pm.worked(1);
            // Cancellation is checked after each setting and aborts the whole creation; no partial
            // change is returned.
            if (pm.isCanceled()) {
                throw new OperationCanceledException();
            }
        }
        pm.done();

        // With only one group non-empty, the children are added flat, without group headings. With
        // both empty, the result has zero children.
        if (deviceNameOptionChanges.isEmpty() || optionChanges.isEmpty()) {
            if (optionChanges.isEmpty()) {
                // This also covers the case where both lists are empty.
                return new BuildConfigDeviceMigrationChange(config, deviceNameOptionChanges.toArray(new Change[0]));
            } else {
                return new BuildConfigDeviceMigrationChange(config, optionChanges.toArray(new Change[0]));
            }
        } else {
            // Both groups are non-empty, so they are wrapped in two named sub-composites, device
            // name first and then toolchain settings.
            return new BuildConfigDeviceMigrationChange(config, deviceNameOptionChanges.toArray(new Change[0]),
                    optionChanges.toArray(new BuildOptionDeviceMigrationChange[0]));
        }
    }

    /**
     * Create composite change. This create list of changes for build options. If no option values need changing then this may
     * return a build configuration device migration change with zero children.
     *
     * @param config - configuration object.
     * @param settings - list of build setting objects.
     * @param pm - progress object.
     * @return - change object.
     */
    public static BuildConfigDeviceMigrationChange create(IConfiguration config,
            IPGBuildSetting<?>[] settings, Set<String> deviceNameSettings, IBoard board, SubMonitor pm)
            throws OperationCanceledException {
        // No device is given, so no device-configuration change is produced.
        return create(config, settings, deviceNameSettings, null, board, pm);
    }

    /**
     * Create composite change. This create list of changes for build options. If no option values need changing then this may
     * return a build configuration device migration change with zero children.
     *
     * @param config - configuration object.
     * @param settings - list of build setting objects.
     * @param pm - progress object.
     * @return - change object.
     */
    public static BuildConfigDeviceMigrationChange create(IConfiguration config,
            IPGBuildSetting<?>[] settings, Set<String> deviceNameSettings, SubMonitor pm)
            throws OperationCanceledException {
        // No board is given. The board change is still added if the configuration currently has a
        // board with a non-empty id.
        return create(config, settings, deviceNameSettings, null, pm);
    }

    /**
     * Create composite change. This create list of changes for build options. If no option values need changing then this may
     * return a build configuration device migration change with zero children.
     *
     * @param config - configuration object.
     * @param settings - list of build setting objects.
     * @param pm - progress object.
     * @return - change object.
     */
    public static BuildConfigDeviceMigrationChange create(IConfiguration config,
            IPGBuildSetting<?>[] settings, SubMonitor pm)
            throws OperationCanceledException {
        // With an empty set, every differing setting is placed in the toolchain group.
        return create(config, settings, new HashSet<String>(), pm);
    }
}
