package com.velrator.cdt.managedbuild.ui.properties;

import com.velrator.cdt.build.boards.IBoard;
import com.velrator.cdt.devicesupport.devicedb.IDeviceConfiguration;
import com.velrator.cdt.devicesupport.devicedb.IDeviceConfigurationIds;
import com.velrator.cdt.devicesupport.devicedb.IDeviceDataService;
import com.velrator.cdt.devicesupport.devicedb.IDeviceMode;
import com.velrator.cdt.managedbuild.core.device.DeviceConfigurationStore;
import com.velrator.cdt.managedbuild.core.internal.board.BoardInfoStore;
import com.velrator.common.utils.DeviceNameUtils;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.eclipse.cdt.core.settings.model.ICResourceDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.ui.properties.AbstractCBuildPropertyTab;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Abstract Device configuration property tab.
 */
public abstract class AbstractDeviceConfigurationTab extends AbstractVelratorBuildPropertyTab {

	/**
	 * The row labels are created in createControls and refreshed by updateData, which must not run
	 * first.
	 */
	private Label fCurrentDeviceGroupLabel;		/* general group, RAx, RX, etc */
	private Label fCurrentDeviceLabel;			/* device name RA6M3 */
	private Label fCurrentBoardLabel;			/* board name */
	private Group fCurrentDeviceGroup;
	private Label fCurrentDeviceModesLabel;		/* device modes */
	private Label fPinCountLabel;				/* pin count */
	
	protected AbstractDeviceConfigurationTab() {
		// Nothing to do
	}
	
	@Override
	public final void createControls(Composite parent) {
		super.createControls(parent);
		
		usercomp.setLayout(new GridLayout(1, false));

		fCurrentDeviceGroup = new Group(usercomp, SWT.NONE);
		fCurrentDeviceGroup.setText(BuildPropertiesTabMessages.AbstractDeviceTab_CurrentDevice);
		fCurrentDeviceGroup.setLayout(new GridLayout(2, false));
		Label lblCurrentBoard = new Label(fCurrentDeviceGroup, SWT.NONE);
		lblCurrentBoard.setText("Board:");
		fCurrentBoardLabel = new Label(fCurrentDeviceGroup, SWT.NONE);
		fCurrentBoardLabel.setText("Custom");
		
		Label lblCurrentDeviceGroup = new Label(fCurrentDeviceGroup, SWT.NONE);
		lblCurrentDeviceGroup.setText(BuildPropertiesTabMessages.AbstractDeviceTab_Group);
		fCurrentDeviceGroupLabel = new Label(fCurrentDeviceGroup, SWT.NONE);
		fCurrentDeviceGroupLabel.setText(""); //$NON-NLS-1$

		Label lblCurrentDevice = new Label(fCurrentDeviceGroup, SWT.NONE);
		lblCurrentDevice.setText(BuildPropertiesTabMessages.AbstractDeviceTab_Device);
		fCurrentDeviceLabel = new Label(fCurrentDeviceGroup, SWT.NONE);
		fCurrentDeviceLabel.setText(""); //$NON-NLS-1$
		
		Label lblPinCount = new Label(fCurrentDeviceGroup, SWT.NONE);
		lblPinCount.setText("Pins:");
		fPinCountLabel = new Label(fCurrentDeviceGroup, SWT.NONE);
		fPinCountLabel.setText(""); //$NON-NLS-1$
		
		Label lblCurrentDeviceModes= new Label(fCurrentDeviceGroup, SWT.NONE);
		lblCurrentDeviceModes.setText("Modes:");
		fCurrentDeviceModesLabel = new Label(fCurrentDeviceGroup, SWT.NONE);
		fCurrentDeviceModesLabel.setText(""); //$NON-NLS-1$
	}

	/**
	 * Return the device currently associated with the given Configuration
	 * 
	 * @param config the configuration to query
	 * @return the device associated with the configuration.
	 */
	protected abstract @Nullable String getDevice(@NonNull IConfiguration config);
	
	protected @Nullable IDeviceConfiguration getDeviceConfiguration(@NonNull IConfiguration config) {
		// Holds the lookup result because the service callback can only hand it out through a
		// captured object; it stays null when there are no ids or the service gives nothing.
		AtomicReference<IDeviceConfiguration> deviceConfig = new AtomicReference<>();
		IDeviceConfigurationIds deviceConfigIds = DeviceConfigurationStore.getDeviceConfiguation(config);
		if(deviceConfigIds != null) {
			// callOnce gets the service, runs the call and releases it; if no service is
			// registered the callback does not run and null is returned.
			ServiceCaller.callOnce(AbstractDeviceConfigurationTab.class, IDeviceDataService.class, s -> {
				s.getDeviceConfiguration(deviceConfigIds).ifPresent(deviceConfig::set);
			});
		}
		return deviceConfig.get();
	}

	/**
	 * Utility function to check that all elements of an object list are non-null.
	 * 
	 * @param objects the object list to check
	 * @return true IFF all objects are non-null.
	 */
	protected boolean isAllNonNull(Object... objects) {
		for (Object obj : objects) {
			if (obj == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Perform the application of the device changes on the given Configurations 
	 * as well as any changes in any subclasses.
	 *
	 * @param src
	 *            the current configuration to copy settings FROM
	 * @param dst
	 *            the configuration to copy settings TO
	 */
	@Override
	protected void performApply(@NonNull IConfiguration src, @NonNull IConfiguration dst) {
		// Nothing to do
	}
	
	@Override
	protected void performDefaults() {
		// do nothing
	}
	
	/**
	 * Call when device is changed. Can be overridden by sub-classes.
	 */
	@Override
	protected void updateData(ICResourceDescription cfg) {
		IDeviceConfiguration deviceConfig = null;
		String device = null;
		String deviceModes =null;
		Integer pinCount=null;
		IBoard  board = null;
		
		// A description without a managed build configuration leaves every value null, so every
		// row shows its fallback text.
		IConfiguration config = AbstractCBuildPropertyTab.getCfg(cfg.getConfiguration());
		if (config != null) {
			deviceConfig = getDeviceConfiguration(config);
			// The device database entry is preferred; the subclass lookup is used only when no
			// entry is found, and then modes and pins show None and Unknown.
			if(deviceConfig!=null) {
				device = deviceConfig.getFullName();
				List<String> modeNames = deviceConfig.getModes().stream().map(IDeviceMode::getName).collect(Collectors.toList());
				// Example: modes A and B give "A, B"; no modes give an empty string, shown as
				// None.
				deviceModes = String.join(", ", modeNames);
				Optional<@NonNull Integer> pinCountOpt = deviceConfig.getProperties().getPinCount();
				if(pinCountOpt.isPresent()) {
					pinCount = pinCountOpt.get();
				}
			}
			else {
				device = getDevice(config);
			}
			board = BoardInfoStore.getBoard(config);
		}
			
		if (device != null) {
			fCurrentDeviceLabel.setText(device);
		} else {
			fCurrentDeviceLabel.setText(""); //$NON-NLS-1$
			fCurrentDeviceGroupLabel.setText(""); //$NON-NLS-1$
		}

		// Runs even for a null device, so the group label is always reset here.
		String devGroup = DeviceNameUtils.getDeviceGroup(device);
		if (devGroup != null) {
			fCurrentDeviceGroupLabel.setText(devGroup);
		} else {
			fCurrentDeviceGroupLabel.setText(""); //$NON-NLS-1$
		}
		
		// A board with an empty display name is shown as Custom, the same as no board.
		if (board != null && !board.getDisplayName().isEmpty()) {
			fCurrentBoardLabel.setText(board.getDisplayName());
		} else {
			fCurrentBoardLabel.setText("Custom");
		}
		
		if(deviceModes != null && !deviceModes.isBlank()) {
			fCurrentDeviceModesLabel.setText(deviceModes);
		}
		else {
			fCurrentDeviceModesLabel.setText("None");
		}
		
		if(pinCount !=null) {
			fPinCountLabel.setText(pinCount.toString());
		}
		else {
			fPinCountLabel.setText("Unknown");
		}
		
		// Relayout because the label texts change width after creation.
		fCurrentDeviceGroup.layout();
		usercomp.layout();
	}
	
	protected void updateButtons() {
		// Nothing to do;
	}
}
