package com.velrator.cdt.managedbuild.ui.internal.toolchainversionmigration.change;

import com.velrator.cdt.managedbuild.core.internal.utils.MBSHelper;
import com.velrator.cdt.managedbuild.core.internal.utils.PgMbsUtilities;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.ui.internal.RCMbUiPluginUtils;
import com.velrator.cdt.managedbuild.ui.internal.devicemigration.DeviceMigrationMessages;
import com.velrator.cdt.managedbuild.ui.internal.devicemigration.change.BuildOptionDeviceMigrationChange;
import com.velrator.cdt.managedbuild.ui.internal.toolchainversionmigration.ToolchainVersionMigrationMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;

/**
 * This is a refactoring change for toolchain version migration of a single IConfiguration.<br/>
 * If both a toolchain version change and option changes are present, this {@link CompositeChange} contains
 * the following directly as child elements:
 * <ol>
 * <li>the toolchain version change wrapped in a {@link CompositeChange} containing it.</li>
 * <li>{@link CompositeChange} containing all {@link BuildOptionDeviceMigrationChange}s</li>
 * </ol>
 * Otherwise it directly contains either only the toolchain version change or only the
 * BuildOptionDeviceMigrationChanges.
 */
public class BuildConfigToolchainVersionMigrationChange extends CompositeChange {
	
	/** Constructor for just the settings of a single IConfiguration */
	private BuildConfigToolchainVersionMigrationChange(IConfiguration config, Change[] settings) {
		super(config.getName(), settings);
	}

	/**
	 * Groups each kind of change under its own labelled node so the preview tree shows toolchain
	 * and option changes apart.
	 */
	private BuildConfigToolchainVersionMigrationChange(IConfiguration config, Change toolchainVersionChange, BuildOptionDeviceMigrationChange[] optionSettings) {
		super(config.getName(), new Change[] {
				// 1. CompositeChange containing the toolchain version change
				new CompositeChange(ToolchainVersionMigrationMessages.BuildConfigToolchainVersionMigrationChange_ToolchainVersion,
									new Change[] { toolchainVersionChange }
						),
				// 2. CompositeChange containing the compiler/linker/assembler settings
				new CompositeChange(DeviceMigrationMessages.BuildConfigDeviceMigrationChange_ToolchainSettings,
									optionSettings)
		});
	}
	
	/**
	 * Set up a BuildConfigToolchainVersionMigrationChange
	 * @param config The backing IConfiguration
	 * @param settings the build settings to migrate
	 * @param toolchainVersionChange The Change to change the toolchain version (or null if there wouldn't have been any change needed)
	 * @param monitor a progress monitor for tracking the progress of getting the old values
	 * @return the change for the given configuration
	 * @throws OperationCanceledException if the operation is canceled through the progress monitor. 
	 */
	public static BuildConfigToolchainVersionMigrationChange create(IConfiguration config, final IPGBuildSetting<?>[] settings, Change toolchainVersionChange, IProgressMonitor monitor) throws OperationCanceledException
	{
		final List<BuildOptionDeviceMigrationChange> optionChanges = new ArrayList<>();
		// One unit of progress per setting; split checks for cancellation and throws
		// OperationCanceledException before each setting is read.
		SubMonitor loopMonitor = SubMonitor.convert(monitor,
									MessageFormat.format(DeviceMigrationMessages.BuildConfigDeviceMigrationChange_Job_GettingOptions, config.getName()),
									settings.length
								);
		for (final IPGBuildSetting<?> setting : settings) {
			loopMonitor.split(1);
			final IOption option;
			try {
				option = MBSHelper.getOptionForConfig(setting.getBaseId(), config);
				// The inline note reads the test backwards: a change is added only when the
				// config's current value differs from the setting, so settings already matching
				// are skipped.
				if (!PgMbsUtilities.isConfigOptionValueEqual(config, setting)) { // Option value has not been changed -> ignore
					optionChanges.add(new BuildOptionDeviceMigrationChange(config, option, setting));
				}
			} catch (BuildException e) {
				// A setting whose option cannot be resolved is logged and left out, so one bad
				// option does not abort migration of the rest.
				RCMbUiPluginUtils.logException("Error getting option " + setting.getBaseId(), e); //$NON-NLS-1$
			}
		}
		
		// Both parts present gives the two-level layout; if either is missing the children sit
		// directly under this change.
		if ((toolchainVersionChange != null) && !optionChanges.isEmpty()) {
			return new BuildConfigToolchainVersionMigrationChange(config, toolchainVersionChange, optionChanges.toArray(new BuildOptionDeviceMigrationChange[]{}));
		} else if (optionChanges.isEmpty()) {
			// Reached with no option changes; if toolchainVersionChange is also null the change
			// has no children, as CompositeChange.add skips a null child.
			return new BuildConfigToolchainVersionMigrationChange(config, new Change[] {toolchainVersionChange});
		} else {
			// Only option changes and no toolchain change, so they become direct children without
			// the grouping composite.
			return new BuildConfigToolchainVersionMigrationChange(config, optionChanges.toArray(new Change[] {}));
		}
	}
}
