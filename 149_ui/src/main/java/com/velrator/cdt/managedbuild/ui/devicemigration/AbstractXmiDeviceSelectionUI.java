/*
 * UI for choosing the target device during migration. setProject collects the distinct devices and
 * boards from the project's managed-build configurations into label texts. createPartControl shows
 * those labels above a DeviceSettingsComposite. The labels and the wizard container are read only
 * at creation, so setProject and setWizardContainer must be called first. Selection and validation
 * delegate to the composite and need createPartControl to have run. Modify events from the
 * composite are forwarded to the registered listeners. Subclasses supply the toolchain id and may
 * supply a CPU filter and a validator.
 */
package com.velrator.cdt.managedbuild.ui.devicemigration;

import com.velrator.cdt.build.boards.IBoard;
import com.velrator.cdt.core.ui.devicemigration.IDeviceSelectionUI;
import com.velrator.cdt.managedbuild.core.internal.board.BoardInfoStore;
import com.velrator.cdt.managedbuild.ui.internal.devicemigration.DeviceMigrationMessages;
import com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages.DeviceSettingsComposite;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.ICpuTypeFilter;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.IDeviceSelectionValidationProvider;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.common.utils.DeviceNameUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

abstract public class AbstractXmiDeviceSelectionUI implements IDeviceSelectionUI {

	/**
	 * Null until createPartControl runs, so the delegating getters fail before then.
	 */
	private DeviceSettingsComposite fDeviceSettingsComp;
	private ListenerList<IDeviceSelectionChangeListener> fSelectionListeners = new ListenerList<IDeviceSelectionChangeListener>();
	/**
	 * Set by setProject. The label copies it at creation and is not updated afterwards.
	 */
	private String fDeviceText = ""; //$NON-NLS-1$
	private String fBoardText = ""; //$NON-NLS-1$
	private IWizardContainer fWizardContainer;

	@Override
	public void createPartControl(Composite parent) {
		Composite control = new Composite(parent, SWT.NONE);
		control.setLayout(new GridLayout(1, true));
		Label currentDeviceLabel = new Label(control, SWT.WRAP);
		currentDeviceLabel.setText(fDeviceText);
		currentDeviceLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		Label currentBoardLabel = new Label(control, SWT.WRAP);
		currentBoardLabel.setText(fBoardText);
		currentBoardLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		fDeviceSettingsComp = new DeviceSettingsComposite(control, SWT.NONE, true, fWizardContainer);
		fDeviceSettingsComp.setCpuTypeFilter(getCpuTypeFilter());
		fDeviceSettingsComp.setDeviceSelectionValidator(getDeviceSelectionValidator());
		// Each Modify event from the composite notifies every registered listener, with no details
		// passed.
		fDeviceSettingsComp.addListener(SWT.Modify, (e) -> deviceSettingsChanged());
		// The toolchain is set after the filter and validator are installed on the composite.
		fDeviceSettingsComp.setToolchain(getToolchainId(), true);
		fDeviceSettingsComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	}

	private void deviceSettingsChanged() {
		for (IDeviceSelectionChangeListener listener : fSelectionListeners)
			listener.deviceSelectionChanged();
	}

	protected abstract @NonNull String getToolchainId();

	protected abstract @Nullable IToolchainInstance getToolchainInstance();

	/**
	 * Defaults to null; subclasses override it to pass a filter to the composite.
	 */
	protected @Nullable ICpuTypeFilter getCpuTypeFilter() {
		return null;
	}

	protected @Nullable IDeviceSelectionValidationProvider getDeviceSelectionValidator() {
		return null;
	}

	@Override
	public Object getSelectedDevice() {
		return fDeviceSettingsComp.getSelectedDevice();
	}

	@Override
	public Object getSelectedBoard() {
		return fDeviceSettingsComp.getSelectedBoard();
	}

	@Override
	public void addDeviceSelectionListener(IDeviceSelectionChangeListener listener) {
		fSelectionListeners.add(listener);
	}

	@Override
	public IStatus validate() {
		return fDeviceSettingsComp.validate();
	}

	/**
	 * Configurations with no managed-build counterpart are skipped. The result is an empty array
	 * when the project has no description.
	 */
	private @NonNull IConfiguration [] getConfigs(IProject project) {
		List<IConfiguration> configs = new ArrayList<IConfiguration>();
		ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(project, false);
		if (desc != null) {
			for (ICConfigurationDescription cfgDes : desc.getConfigurations()) {
				IConfiguration config = ManagedBuildManager.getConfigurationForDescription(cfgDes);
				if (config != null)
					configs.add(ManagedBuildManager.getConfigurationForDescription(cfgDes));
			}
		}

		return configs.toArray(new IConfiguration[0]);
	}

	@Override
	public void setProject(IProject project) {
		@NonNull IConfiguration[] configs = getConfigs(project);
		// Insertion-ordered sets drop duplicates and keep first-seen order. For example, Debug and
		// Release both on device X list X once.
		Set<String> devices = new LinkedHashSet<String>();
		Set<String> boards = new LinkedHashSet<String>();

		for (IConfiguration config : configs) {
			String deviceName = DeviceNameUtils.getConfigurationDevice(config, true, false);
			if (deviceName != null && !deviceName.isEmpty() && !devices.contains(deviceName)) {
				devices.add(deviceName);
			}

			IBoard board = BoardInfoStore.getBoard(config);
			// Boards are de-duplicated by display name, and boards with an empty name are ignored.
			if (board != null && !board.getDisplayName().isEmpty() && !boards.contains(board.getDisplayName())) {
				boards.add(board.getDisplayName());
			}
		}

		if (!devices.isEmpty()) {
			// build label
			StringBuilder deviceString = new StringBuilder();
			Iterator<String> it = devices.iterator();
			// Joins the entries with ", ", so devices {A, B} become "A, B".
			deviceString.append(it.next());
			while (it.hasNext()) {
				deviceString.append(String.format(", %s", it.next())); //$NON-NLS-1$
			}
			fDeviceText = MessageFormat.format(DeviceMigrationMessages.AbstractXmiDeviceSelectionUI_CurrentDevice_Label, deviceString.toString());
		} else {
			fDeviceText = DeviceMigrationMessages.AbstractXmiDeviceSelectionUI_CurrentDevice_Unknown;
		}

		if (!boards.isEmpty()) {
			// build label
			StringBuilder boardString = new StringBuilder();
			Iterator<String> it = boards.iterator();
			boardString.append(it.next());
			while (it.hasNext()) {
				boardString.append(String.format(", %s", it.next())); //$NON-NLS-1$
			}
			fBoardText = MessageFormat.format("Current Board: {0}", boardString.toString()); //$NON-NLS-1$
		} else {
			// Used when no configuration has a board with a non-empty display name.
			fBoardText = "Custom";  //$NON-NLS-1$
		}

	}

	@Override
	public void setWizardContainer(IWizardContainer container) {
		fWizardContainer = container;
	}
}
