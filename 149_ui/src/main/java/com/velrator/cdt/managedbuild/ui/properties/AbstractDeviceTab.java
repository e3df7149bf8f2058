package com.velrator.cdt.managedbuild.ui.properties;

import com.velrator.cdt.build.boards.IBoard;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.managedbuild.core.internal.board.BoardInfoStore;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.common.utils.DeviceNameUtils;

import org.eclipse.cdt.core.settings.model.ICResourceDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.ui.properties.AbstractCBuildPropertyTab;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Kept for existing subclasses; the constructor arguments are ignored.
 */
@Deprecated
public abstract class AbstractDeviceTab<T extends IManagedBuildProjectGenerationModel> extends AbstractVelratorBuildPropertyTab {

	private Label fCurrentDeviceGroupLabel;
	private Label fCurrentDeviceLabel;
	private Label fCurrentBoardLabel;		// board name
	
	private Group fCurrentDeviceGroup;

	/**
	 * The arguments are accepted but never used or stored.
	 */
	@Deprecated
	public AbstractDeviceTab(@NonNull Class<T> pgModelClass, @NonNull String xmiTargetId) {
		// Only here for migration to Device Tab constructor without
		// arguments.
	}
	
	public AbstractDeviceTab() {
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
	}

	/**
	 * Return the Device PG adapter factory for the particular Device tab
	 * being presented. The implementing method should return an instance
	 * cached by the instance since it is expected to have been already
	 * bound to a valid InstanceScope.
	 * 
	 * @return the Device PG adapter factory.
	 */
	protected abstract @NonNull IManagedBuildProjectGenerationModelAdapterFactory<T> getPGAdapterFactory();

	/**
	 * Return the device currently associated with the given Configuration
	 * 
	 * @param config the configuration to query
	 * @return the device associated with the configuration.
	 */
	protected abstract @Nullable String getDevice(@NonNull IConfiguration config);
	
	/**
	 * Returns null unless a subclass overrides it.
	 */
	protected @Nullable T readPgModel(@NonNull IProject proj) {
		// Base implementation has no model to read.
		return null;
	}

	/**
	 * Set non-persistent model information based on the MBS {@link IConfiguration}.
	 * @param config
	 * @param pgModel
	 */
	protected abstract void setNonPersitentModelValues(
			IConfiguration config, T pgModel);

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
		// Contributed tabs must fill this in
	}
	
	@Override
	protected void performDefaults() {
		// Contributed tabs must fill this in
	}
	
	/**
	 * Sets the device for the given configuration.
	 * <p>
	 * Contributors should override this method to set the device in the corresponding
	 * PG model. Base implementation does nothing.
	 * </p>
	 * 
	 * @param config the configuration to set the device for.
	 * @param device the device to set
	 */
	protected void setDevice(@NonNull IConfiguration config, @NonNull IPGDevice device) {
		// Contributed tabs must fill this in
	}

	/**
	 * Call when device is changed. Can be overridden by sub-classes.
	 */
	@Override
	protected void updateData(ICResourceDescription cfg) {
		// Unlike the configuration tab, the device comes only from the subclass lookup.
		String device = null;
		IBoard  board = null;
		IConfiguration config = AbstractCBuildPropertyTab.getCfg(cfg.getConfiguration());
		if (config != null) {
			device = getDevice(config);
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
		
		// An empty board display name is shown as empty, not as Custom.
		if (board != null) {
			fCurrentBoardLabel.setText(board.getDisplayName());
		} else {
			fCurrentBoardLabel.setText("Custom");
		}
		
		// Relayout because the label texts change width after creation.
		fCurrentDeviceGroup.layout();
		usercomp.layout();
	}
	
	protected void updateButtons() {
		// Contributed tabs must fill this in
	}

}
