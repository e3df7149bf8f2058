/*
 * Builds the device-selection panel for migrating a project to another device of one fixed family,
 * and reports what the project currently uses. setProject reads every managed-build configuration
 * of the project and joins their distinct device names and board display names into two label
 * texts. createPartControl then shows those texts above a DdbDeviceSettingsComposite, which it
 * configures with the family, wizard container and optional subclass hooks. The selection getters
 * and validate are answered by that composite, and each of its Modify events is passed on to every
 * registered selection listener.
 */
package com.velrator.cdt.managedbuild.ui.devicemigration;

import com.velrator.cdt.build.boards.IBoard;
import com.velrator.cdt.core.ui.devicemigration.IDeviceSelectionUI;
import com.velrator.cdt.managedbuild.core.internal.board.BoardInfoStore;
import com.velrator.cdt.managedbuild.ui.internal.devicemigration.DeviceMigrationMessages;
import com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages.DdbDeviceSettingsComposite;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.ICpuTypeFilter;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.IDeviceModeSupportProvider;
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

public abstract class AbstractDdbDeviceSelectionUI implements IDeviceSelectionUI {

	/**
	 * Passed unchanged to the settings composite as its device family.
	 */
	private final @NonNull String family;

	private DdbDeviceSettingsComposite fDeviceSettingsComp;

	/**
	 * Listeners added here are called on each Modify event from the settings composite, in the
	 * order ListenerList returns them.
	 */
	private ListenerList<IDeviceSelectionChangeListener> fSelectionListeners = new ListenerList<>();

	/**
	 * Set by setProject and copied into a label only when createPartControl runs, so setProject
	 * must be called first or the label stays empty.
	 */
	private String fDeviceText = ""; //$NON-NLS-1$

	private String fBoardText = ""; //$NON-NLS-1$

	/**
	 * Handed to the composite's constructor, so setWizardContainer must run before
	 * createPartControl to have any effect.
	 */
	private IWizardContainer fWizardContainer;

	protected AbstractDdbDeviceSelectionUI(@NonNull String deviceFamily) {
		this.family = deviceFamily;
	}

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

		// Each hook below defaults to null here unless a subclass overrides it.
		fDeviceSettingsComp = new DdbDeviceSettingsComposite(control, SWT.NONE, true, family, fWizardContainer);
		fDeviceSettingsComp.setModeSupportProvider(getModeSupportProvider());
		fDeviceSettingsComp.setCpuTypeFilter(getCpuTypeFilter());
		fDeviceSettingsComp.setDeviceSelectionValidator(getDeviceSelectionValidator());

		fDeviceSettingsComp.addListener(SWT.Modify, e -> {
			deviceSettingsChanged();
		});

		fDeviceSettingsComp.setToolchain(getToolchainId(), true);

		fDeviceSettingsComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	}

	/**
	 * Fans one composite Modify event out to every registered listener.
	 */
	private void deviceSettingsChanged() {
		for (IDeviceSelectionChangeListener listener : fSelectionListeners) {
			listener.deviceSelectionChanged();
		}
	}

	protected abstract @NonNull String getToolchainId();

	protected abstract @Nullable IToolchainInstance getToolchainInstance();

	/**
	 * Default hook with no CPU type filter; subclasses override to supply one.
	 */
	protected @Nullable ICpuTypeFilter getCpuTypeFilter() {
		return null;
	}

	protected @Nullable IDeviceModeSupportProvider getModeSupportProvider() {
		return null;
	}

	protected @Nullable IDeviceSelectionValidationProvider getDeviceSelectionValidator() {
		return null;
	}

	@Override
	public Object getSelectedDevice() {
		// Needs createPartControl to have run first; before that the composite field is null and
		// this call throws NullPointerException, as do getSelectedBoard and validate.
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
	 * Reads the project description without requesting write access. Configurations with no
	 * managed-build configuration are skipped, and a project with no description gives an empty
	 * array.
	 */
	private @NonNull IConfiguration[] getConfigs(IProject project) {
		List<IConfiguration> configs = new ArrayList<>();

		ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(project, false);
		if (desc != null) {
			ICConfigurationDescription[] configDeis = desc.getConfigurations();
			for (ICConfigurationDescription cfgDes : configDeis) {
				IConfiguration config = ManagedBuildManager.getConfigurationForDescription(cfgDes);
				if (config != null) {
					configs.add(ManagedBuildManager.getConfigurationForDescription(cfgDes));
				}
			}
		}
		return configs.toArray(new IConfiguration[0]);
	}

	@Override
	public void setProject(IProject project) {
		@NonNull IConfiguration[] configs = getConfigs(project);

		// LinkedHashSet keeps names in configuration order and stores each only once, so two
		// configurations on the same device list it a single time.
		Set<String> devices = new LinkedHashSet<>();
		Set<String> boards = new LinkedHashSet<>();

		for (IConfiguration config : configs) {
			String deviceName = DeviceNameUtils.getConfigurationDevice(config, true, false);
			// Null or empty device names are left out, so configurations without a device do not
			// add blank entries.
			if (deviceName != null && deviceName.isEmpty() == false && !devices.contains(deviceName)) {
				devices.add(deviceName);
			}

			IBoard board = BoardInfoStore.getBoard(config);
			if (board != null && board.getDisplayName().isEmpty() == false
					&& !boards.contains(board.getDisplayName())) {
				boards.add(board.getDisplayName());
			}
		}

		// Joins the names with ", ": for devices A then B the joined text is "A, B", which is then
		// placed into the localized label pattern.
		if (!devices.isEmpty()) {
			StringBuilder deviceString = new StringBuilder();
			Iterator<String> it = devices.iterator();
			deviceString.append(it.next());
			while (it.hasNext()) {
				deviceString.append(String.format(", %s", it.next())); //$NON-NLS-1$
			}
			fDeviceText = MessageFormat.format(DeviceMigrationMessages.AbstractXmiDeviceSelectionUI_CurrentDevice_Label,
						deviceString.toString());
		} else {
			// With no device found in any configuration, the localized unknown-device text is
			// shown instead.
			fDeviceText = DeviceMigrationMessages.AbstractXmiDeviceSelectionUI_CurrentDevice_Unknown;
		}

		if (!boards.isEmpty()) {
			StringBuilder boardString = new StringBuilder();
			Iterator<String> it = boards.iterator();
			boardString.append(it.next());
			while (it.hasNext()) {
				boardString.append(String.format(", %s", it.next())); //$NON-NLS-1$
			}
			// Boards are joined the same way, for example "Current Board: X, Y", using a fixed
			// English pattern.
			fBoardText = MessageFormat.format("Current Board: {0}", boardString.toString()); //$NON-NLS-1$
		} else {
			fBoardText = "Custom"; //$NON-NLS-1$
		}
	}

	@Override
	public void setWizardContainer(IWizardContainer container) {
		this.fWizardContainer = container;
	}

}
