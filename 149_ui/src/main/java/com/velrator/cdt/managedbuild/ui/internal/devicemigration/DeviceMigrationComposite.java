/*
 * A three-column SWT panel for moving a managed build project to another device. A checkbox
 * unlocks a device menu filled with CPU types. Choosing a device writes it into the project
 * generation model and recomputes, through the adapter factory's file calculator, the files shown
 * in a checkable tree. When both a validator and a toolchain are set, the panel also shows the
 * device validation message. While the checkbox is clear, the menu is disabled and held at the
 * current device, which is resolved by name from the CPU types. The adapter factory, validator and
 * toolchain should be set before the model, because setPgModel runs the first recompute.
 */
package com.velrator.cdt.managedbuild.ui.internal.devicemigration;

import com.velrator.cdt.build.core.projectgenerator.IPGFile;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerationFileCalculator;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.core.common.TextMenu;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.ui.internal.projectgenerator.targetxmi.CPUSeriesTreeContentProvider;
import com.velrator.cdt.managedbuild.ui.internal.projectgenerator.targetxmi.TargetXmiSearcher;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.IDeviceSelectionValidationProvider;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;

import projgen.CpuType;
import projgen.Device;
import projgen.Identifier;

@Deprecated
public class DeviceMigrationComposite<T extends IManagedBuildProjectGenerationModel> extends Composite {
	private Button fChangeDeviceCheckbox;
	private TextMenu fDeviceMenu;
	private CheckboxTreeViewer fFilesTreeViewer;
	private  PgFileContentProvider fFilesContentProvider;
	private Button fUpdateBuildSettingsCheckbox;
	private Button fRenameButton;

	private IManagedBuildProjectGenerationModelAdapterFactory<T> fAdapterFactory;
	private @Nullable T fPgModel;
	/**
	 * Copied from the second argument of setPgModel. While the device is not being changed, this
	 * flag alone decides whether the update build settings checkbox is enabled.
	 */
	private boolean fCanReset;
	/**
	 * Resolved from fCurrentDeviceName through the searcher. It is null when the name or the
	 * searcher is unset.
	 */
	private @Nullable Device fCurrentDevice;
	private @Nullable String fCurrentDeviceName;

	/**
	 * Rebuilt whenever the input devices change, and null after null input.
	 */
	private TargetXmiSearcher fTargetXmiSearcher;
	private @Nullable IDeviceSelectionValidationProvider fDeviceSelectionValidator;
	private @Nullable IToolchainInstance fCurrentToolchain;
	private Label fLblDeviceValidation;

	public DeviceMigrationComposite(Composite parent, int style) {
		super(parent, style);
		fCanReset = false;
		// Row 0 holds the checkbox and a menu spanning two columns. Row 3 holds the tree spanning
		// two columns next to the rename button. The labels and the last checkbox span all three
		// columns.
		setLayout(new GridLayout(3, false));

		// Row 0 - Change Device
		fChangeDeviceCheckbox = createCheckbox(this,
				DeviceMigrationMessages.DeviceMigrationComposite_ChangeDevice_Label, 1);
		fChangeDeviceCheckbox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				refreshUi();
			}
		});

		// Row 0 - Choose device menu
		fDeviceMenu = new TextMenu(this, SWT.NONE);
		fDeviceMenu.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 2, 1));
		fDeviceMenu.setContentProvider(new CPUSeriesTreeContentProvider());
		fDeviceMenu.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateSelectedDevice();
			}
		});
		fDeviceMenu.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof Identifier) {
					return ((Identifier) element).getShortName();
				}
				return ""; //$NON-NLS-1$
			}
		});

		// Row 1 - Status message bar
		fLblDeviceValidation = new Label(this, SWT.NONE);
		fLblDeviceValidation.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));
		fLblDeviceValidation.setText(""); //$NON-NLS-1$
		fLblDeviceValidation.setVisible(false);

		// Row 2 - Generate Files label
		Label lblGenerateFiles = new Label(this, SWT.NONE);
		lblGenerateFiles.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));
		lblGenerateFiles.setText(DeviceMigrationMessages.DeviceMigrationComposite_GenerateFiles_Label);

		// Row 3 - Generate Files tree
		fFilesTreeViewer = new CheckboxTreeViewer(this, SWT.BORDER);
		Tree filesTree = fFilesTreeViewer.getTree();
		filesTree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Rename is enabled only while some tree item is selected.
				fRenameButton.setEnabled(!fFilesTreeViewer.getStructuredSelection().isEmpty());
			}
		});
		filesTree.setLinesVisible(true);
		filesTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

		fFilesContentProvider = new PgFileContentProvider();
		fFilesTreeViewer.setContentProvider(fFilesContentProvider);
		fFilesTreeViewer.setLabelProvider(new PgFileLabelProvider());
		PgFileCheckStateProvider checkProvider = new PgFileCheckStateProvider();
		fFilesTreeViewer.setCheckStateProvider(checkProvider);
		// The same provider supplies the check states and records check changes made by the user.
		fFilesTreeViewer.addCheckStateListener(checkProvider);

		// Row 3 - Rename button
		fRenameButton = new Button(this, SWT.NONE);
		fRenameButton.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		fRenameButton.setText(DeviceMigrationMessages.DeviceMigrationComposite_Rename_Label);
		fRenameButton.setEnabled(false);

		// Row 4 - Update build settings
		fUpdateBuildSettingsCheckbox = new Button(this, SWT.CHECK);
		fUpdateBuildSettingsCheckbox.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 3, 1));
		fUpdateBuildSettingsCheckbox
				.setText(DeviceMigrationMessages.DeviceMigrationComposite_UpdateBuildSettings_Label);

		// Initial sync: the checkbox starts clear, so the menu is disabled. The build settings
		// checkbox is also disabled, because fCanReset is still false.
		refreshUi();
	}

	private Button createCheckbox(Composite parent, String text, int columnSpan) {
		Button btn = new Button(parent, SWT.CHECK);
		btn.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, columnSpan, 1));
		btn.setText(text);
		return btn;
	}

	@Override
	protected void checkSubclass() {
		// Allow subclassing of SWT components
	}

	public void setInputDevices(Collection<CpuType> cpuTypes) {
		fDeviceMenu.setInput(cpuTypes);
		// Null input clears the searcher, so refreshCurrentDevice then resolves the current device
		// to null.
		if (cpuTypes != null) {
			fTargetXmiSearcher = new TargetXmiSearcher(cpuTypes);
		} else {
			fTargetXmiSearcher = null;
		}
		refreshCurrentDevice();
	}

	public void setCurrentDevice(String devName) {
		fCurrentDeviceName = devName;
		refreshCurrentDevice();
	}

	private void refreshCurrentDevice() {
		String currentDev = fCurrentDeviceName;
		if (currentDev != null && fTargetXmiSearcher != null) {
			fCurrentDevice = fTargetXmiSearcher.findFirstDevice(currentDev);
		} else {
			fCurrentDevice = null;
		}
		refreshUi();
	}

	private void setDeviceStatusMessage(@Nullable String message) {
		if (message == null) {
			fLblDeviceValidation.setText(""); //$NON-NLS-1$
			fLblDeviceValidation.setVisible(false);

		} else {
			fLblDeviceValidation.setText(message);
			fLblDeviceValidation.setVisible(true);
		}
		// The label's text and visibility change, so both the label and its parent are asked to
		// lay out again.
		fLblDeviceValidation.requestLayout();
		fLblDeviceValidation.getParent().requestLayout();
	}

	private void refreshUi() {
		boolean canUpdateFilesSettings = false;
		if (!fChangeDeviceCheckbox.getSelection()) {
			canUpdateFilesSettings = fCanReset;
			// Compares by reference. When the menu holds any other device, it is reset to the
			// current one, and the files and validation are recomputed for it.
			if (fDeviceMenu.getValue() != fCurrentDevice) {
				fDeviceMenu.setValue(fCurrentDevice);
				updateSelectedDevice();
			}
			fDeviceMenu.setEnabled(false);
		} else {
			// While the device is being changed, build settings can be updated whenever a model is
			// present.
			canUpdateFilesSettings = fPgModel != null;
			fDeviceMenu.setEnabled(true);
		}
		fUpdateBuildSettingsCheckbox.setEnabled(canUpdateFilesSettings);
	}

	public void setPgModel(@Nullable T model, boolean presisted) {
		fPgModel = model;
		fCanReset = presisted;
		refreshUi();
		// refreshUi recomputes only if the menu had to be reset. This call always applies the new
		// model to the device already in the menu.
		updateSelectedDevice();
	}

	private void updateSelectedDevice() {
		T pgModel = fPgModel;
		if (pgModel == null) {
			// Without a model the tree keeps its previous input.
			return;
		}

		Device dev = (Device) fDeviceMenu.getValue();
		List<IPGFile> files = new ArrayList<>();
		if (dev != null) {
			// The model is changed here, so selecting a device in the menu updates the model's
			// device right away, not only when the user confirms.
			pgModel.setDevice(new XmiPGDevice(dev));
			IProjectGenerationFileCalculator<T> fileCalc = null;
			if (fAdapterFactory != null) {
				fileCalc = fAdapterFactory.getFileCalculator(pgModel);
			}

			if (fileCalc != null) {
				files.addAll(Arrays.asList(fileCalc.calculateFiles(pgModel)));
			}

			IDeviceSelectionValidationProvider devDelectionProvider = fDeviceSelectionValidator;
			// Validation runs only when both a validator and a toolchain are set. Otherwise, or
			// when no device is chosen, the previous message stays as shown.
			if (devDelectionProvider != null && fCurrentToolchain != null) {
				IStatus deviceStatus = devDelectionProvider.validateDeviceSelection(fCurrentToolchain,
						pgModel.getDevice());
				if (deviceStatus.isOK()) {
					setDeviceStatusMessage(null);
				} else {
					setDeviceStatusMessage(deviceStatus.getMessage());
				}
			}
		}

		// With no device or no calculator, the list is empty and the tree is cleared.
		fFilesTreeViewer.setInput(files);
		fFilesTreeViewer.expandAll();

	}

	public void setPGAdapterFactory(IManagedBuildProjectGenerationModelAdapterFactory<T> factory) {
		fAdapterFactory = factory;
	}

	public boolean getChangeDevice() {
		return fChangeDeviceCheckbox.getSelection();
	}

	public PgFileContentProvider.@Nullable IPgFileNode getPgFiles() {
		return fFilesContentProvider.getRootNode();
	}

	public boolean getSetBuildSettings() {
		return fUpdateBuildSettingsCheckbox.getSelection();
	}

	public @Nullable Device getSelectedDevice() {
		return (Device) fDeviceMenu.getValue();
	}

	/**
	 * Returns the same checkbox state as getSetBuildSettings.
	 */
	public boolean getUpdateBuildSettings() {
		return fUpdateBuildSettingsCheckbox.getSelection();
	}

	public void setToolchainInstance(@Nullable IToolchainInstance instance) {
		// Read only on the next device update; setting it does not re-run validation.
		fCurrentToolchain = instance;
	}

	public void setDeviceSelectionValidator(@Nullable IDeviceSelectionValidationProvider deviceSelectionValidator) {
		// Like the toolchain, this is used only from the next device update on.
		this.fDeviceSelectionValidator = deviceSelectionValidator;
	}
}
