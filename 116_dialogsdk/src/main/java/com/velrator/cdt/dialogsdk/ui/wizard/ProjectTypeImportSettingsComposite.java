/*
 * Builds one project type's settings block and keeps it in step with a shared import model. The
 * constructor lays out a toolchain area and a device area, each only when the type requires it.
 * setInput must supply the model before updateSettings, which reloads the shown values from it.
 * Toolchain types come from the toolchain manager service, filtered to the type's supported ids;
 * choosing a type reloads its enabled instances newest first, and user selections are written back
 * to the model. When the model reports differing values across projects, placeholder text replaces
 * the selection; when toolchains are not changeable, the combos are disabled and version labels
 * come from the projects' supported versions.
 */
package com.velrator.cdt.dialogsdk.ui.wizard;

import com.velrator.cdt.core.common.CommonTextMenu;
import com.velrator.cdt.dialogsdk.ui.Messages;
import com.velrator.cdt.dialogsdk.ui.project.DialogSDKProjectImportModel;
import com.velrator.cdt.dialogsdk.ui.project.DialogSDKProjectImportModel.SelectionState;
import com.velrator.cdt.dialogsdk.ui.project.DialogSDKProjectType;
import com.velrator.cdt.dialogsdk.ui.project.ProjectImport;
import com.velrator.cdt.launch.dsf.gdbremote.VelratorTargetDeviceContentProvider;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * A composite for setting up the import settings for a corresponding
 * {@code DialogSDKProjectType}
 */
public class ProjectTypeImportSettingsComposite extends Composite {

	/**
	 * Server id whose GDB server contribution feeds the target device list.
	 */
	private static final String JLINK_ARM_SEVER_ID = "com.velrator.hardwaredebug.rz.jlink";

	private ComboViewer toolchainTypeCombo;
	private ComboViewer toolchainVersionCombo;
	private CommonTextMenu targetDeviceCommonTextMenu;

	private DialogSDKProjectType projectType;
	private DialogSDKProjectImportModel importModel;
	/**
	 * When false, both combos are disabled, version selections are not written to the model, and
	 * version labels come from the projects' supported versions.
	 */
	private boolean isToolchainChangeable;

	/**
	 * projectType and isToolchainChangeable are set before createControl, which reads them; the
	 * model arrives later through setInput.
	 */
	public ProjectTypeImportSettingsComposite(Composite parent, int style, DialogSDKProjectType projectType, boolean isToolchainChangeable) {
		super(parent, style);
		this.projectType = projectType;
		this.isToolchainChangeable = isToolchainChangeable;
		createControl();
	}

	private void createControl() {
		setLayout(GridLayoutFactory.fillDefaults().create());

		Group projectTypeGroup = new Group(this, SWT.NONE);
		projectTypeGroup.setText(projectType.getName());
		projectTypeGroup.setLayout(new GridLayout());
		projectTypeGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// toolchain settings - only for project types that require a toolchain
		if (projectType.isToolchainRequired()) {
			createToolchainSettingsArea(projectTypeGroup);
		}
		// device settings - only for project types that require a device
		if (projectType.isDeviceRequired()) {
			createDeviceSettingsArea(projectTypeGroup);
		}
	}

	// Toolchain Settings Area
	private void createToolchainSettingsArea(Composite parent) {
		Group toolchainGroup = new Group(parent, SWT.NONE);
		toolchainGroup.setText(Messages.ProjectTypeImportSettingsComposite_Group_ToolchainSettings);
		toolchainGroup.setLayout(new GridLayout(2, false));
		toolchainGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// Toochain type
		Label toolchainLabel = new Label(toolchainGroup, SWT.NONE);
		toolchainLabel.setText(Messages.ProjectTypeImportSettingsComposite_Label_Toolchain);
		toolchainLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		toolchainTypeCombo = new ComboViewer(new CCombo(toolchainGroup, SWT.BORDER | SWT.READ_ONLY));
		toolchainTypeCombo.getCCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		toolchainTypeCombo.setContentProvider(ArrayContentProvider.getInstance());

		if (!isToolchainChangeable) {
			toolchainTypeCombo.getCCombo().setEnabled(false);
		}
		
		toolchainTypeCombo.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return element instanceof IToolchainType toolchainType ? toolchainType.getName() : null;
			}
		});
		// Stores the chosen type in the model, then rebuilds the version list, which reads the
		// type back from the model. JFace also notifies this listener on programmatic setSelection
		// calls, so defaults chosen in refreshToolchainTypes reach the model the same way.
		toolchainTypeCombo.addSelectionChangedListener(e -> {
			Object firstElement;
			if ((firstElement = toolchainTypeCombo.getStructuredSelection().getFirstElement()) instanceof IToolchainType toolchainType) {
				importModel.setToolchainType(projectType, toolchainType);
				refreshToolchainVersions();
			}
		});

		// Toolchain version
		Label toolchainVersionLabel = new Label(toolchainGroup, SWT.NONE);
		toolchainVersionLabel.setText(Messages.ProjectTypeImportSettingsComposite_Label_ToolchainVersion);
		toolchainVersionLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		toolchainVersionCombo = new ComboViewer(new CCombo(toolchainGroup, SWT.BORDER | SWT.READ_ONLY));
		toolchainVersionCombo.getCCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		toolchainVersionCombo.setContentProvider(new ArrayContentProvider());

		if (!isToolchainChangeable) {
			toolchainVersionCombo.getCCombo().setEnabled(false);
		}

		toolchainVersionCombo.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return getToolchainVersion(element);
			}
		});
		// The flag check keeps programmatic selections in a disabled combo from overwriting the
		// model's toolchain instance.
		toolchainVersionCombo.addSelectionChangedListener(e -> {
			Object firstElement;
			if (isToolchainChangeable
					&& (firstElement = toolchainVersionCombo.getStructuredSelection().getFirstElement()) instanceof IToolchainInstance toolchainInstance) {
				importModel.setToolchainInstance(projectType, toolchainInstance);
			}
		});
	}

	/**
	 * Rebuilds the type combo from the project type's supported toolchain ids and skips ids the
	 * manager does not know. If the service is unavailable the consumer does not run and the list
	 * stays empty.
	 */
	private void refreshToolchainTypes() {
		List<IToolchainType> toolchainTypes = new ArrayList<>();
		ServiceCaller.callOnce(DialogSDKToolchainSettingPage.class, IToolchainManager.class, toochainManager -> {
			for (String toolchainTypeId : projectType.getSupportedToolchains()) {
				IToolchainType toolchainType = toochainManager.getTypeById(toolchainTypeId);
				if (toolchainType != null) {
					toolchainTypes.add(toolchainType);
				}
			}
		});

		toolchainTypeCombo.setInput(toolchainTypes);
		// An empty list clears the model's type for this project type.
		if (toolchainTypes.isEmpty()) {
			importModel.setToolchainType(projectType, null);
		} else {
			SelectionState toolchainTypeSelectionState = importModel.getToolchainTypeSelectionState(projectType);
			// MULTIPLE leaves the combo unselected with placeholder text and the model untouched.
			// SINGLE reselects the model's type if it is still offered, and any other case selects
			// the first entry. Example: supported ids resolve to [A, B] and the model holds SINGLE
			// C, so A is selected.
			if (SelectionState.MULTIPLE.equals(toolchainTypeSelectionState)) {
				toolchainTypeCombo.getCCombo().setText(Messages.ProjectTypeImportSettingsComposite_Message_DifferentToolchains);				
			} else if (SelectionState.SINGLE.equals(toolchainTypeSelectionState) && toolchainTypes.contains(importModel.getToolchainType(projectType))) {
				toolchainTypeCombo.setSelection(new StructuredSelection(importModel.getToolchainType(projectType)));
			} else {
				toolchainTypeCombo.setSelection(new StructuredSelection(toolchainTypes.get(0)));
			}
		}
		// Runs even when nothing was selected, so a MULTIPLE or empty state also resets the
		// version combo.
		refreshToolchainVersions();
	}

	/**
	 * Lists enabled instances of the type currently stored in the model, so the type must be
	 * written there before this runs.
	 */
	private void refreshToolchainVersions() {
		IToolchainType selectedToolchainType = importModel.getToolchainType(projectType);
		if (selectedToolchainType != null) {
			List<IToolchainInstance> toolchainInstances = new ArrayList<>();
			ServiceCaller.callOnce(DialogSDKToolchainSettingPage.class, IToolchainManager.class,
					toochainManager -> toolchainInstances
							.addAll(List.of(toochainManager.getEnabledInstancesByType(selectedToolchainType.getId()))));
			// Newest first: versions 12.1, 10.3 and 9.2 stay in that order, which makes index 0
			// the highest version for the fallback below.
			toolchainInstances.sort(Comparator.comparing(IToolchainInstance::getVersion).reversed());
			toolchainVersionCombo.setInput(toolchainInstances);
			// No instances clears the model's instance.
			if (toolchainInstances.isEmpty()) {
				importModel.setToolchainInstance(projectType, null);
			} else {
				SelectionState toolchainInstanceSelectionState = importModel.getToolchainInstanceSelectionState(projectType);
				if (SelectionState.MULTIPLE.equals(toolchainInstanceSelectionState)) {
					toolchainVersionCombo.getCCombo().setText(Messages.ProjectTypeImportSettingsComposite_Message_DifferentToolchainVersions);				
				} else if (SelectionState.SINGLE.equals(toolchainInstanceSelectionState) && toolchainInstances.contains(importModel.getToolchainInstance(projectType))) {
					toolchainVersionCombo.setSelection(new StructuredSelection(importModel.getToolchainInstance(projectType)));
				} else {
					// When neither MULTIPLE nor a still-offered SINGLE instance applies, the SDK
					// path and the sorted list choose a default.
					IToolchainInstance defaultToolchain = DialogSDKInfoHelper.getDefaultToolchain(importModel.getSDKPath(), toolchainInstances);
					if (defaultToolchain != null) {
						toolchainVersionCombo.setSelection(new StructuredSelection(defaultToolchain));
					} else {
						// With no default, a fixed toolchain is handed to the model as the whole
						// list rather than selected in the combo, while a changeable one falls
						// back to the newest instance.
						if (!isToolchainChangeable) {
							importModel.setToolchainSelectionLlvm(projectType, toolchainInstances);
						} else {
							toolchainVersionCombo.setSelection(new StructuredSelection(toolchainInstances.get(0)));
						}
					}
				}
			}
		} else {
			// Without a type the version list is emptied; differing types across projects show the
			// same placeholder as the type combo.
			toolchainVersionCombo.setInput(new ArrayList<>());
			if (SelectionState.MULTIPLE.equals(importModel.getToolchainTypeSelectionState(projectType))) {
				toolchainVersionCombo.getCCombo().setText(Messages.ProjectTypeImportSettingsComposite_Message_DifferentToolchains);
			}
		}
	}

	// Device Settings Area
	private void createDeviceSettingsArea(Composite parent) {
		Group deviceGroup = new Group(parent, SWT.NONE);
		deviceGroup.setText(Messages.ProjectTypeImportSettingsComposite_Group_DeviceSettings);
		deviceGroup.setLayout(new GridLayout(2, false));
		deviceGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// Target device
		Label targetDeviceLabel = new Label(deviceGroup, SWT.NONE);
		targetDeviceLabel.setText(Messages.ProjectTypeImportSettingsComposite_Label_TargetDevice);
		targetDeviceLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		// Starts empty; its content provider and the server found below supply the device choices.
		targetDeviceCommonTextMenu = new CommonTextMenu(deviceGroup, SWT.SINGLE);
		targetDeviceCommonTextMenu.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		targetDeviceCommonTextMenu.setValue(""); //$NON-NLS-1$
		targetDeviceCommonTextMenu.setContentProvider(new VelratorTargetDeviceContentProvider());
		// Writes the chosen device name to the model, or null when the menu has no value.
		targetDeviceCommonTextMenu.addListener(SWT.Selection,
				e -> importModel.setDeviceName(projectType, targetDeviceCommonTextMenu.getValue() != null ? targetDeviceCommonTextMenu.getValue().toString() : null));

		// Only the first contribution with the matching server id is used; if none matches, the
		// menu gets no input.
		for (GDBServerContribution availableProbe : GDBServerContributionFactory.getInstance().getGDBServerContribution()) {
			if (JLINK_ARM_SEVER_ID.equals(availableProbe.getServerId())) {
				targetDeviceCommonTextMenu.setInput(availableProbe.getServer());
				break;
			}
		}
	}

	/**
	 * Sets only the displayed text; the model is written solely by the selection listener.
	 */
	private void refreshTargetDevice() {
		SelectionState deviceSelectionState = importModel.getDeviceSelectionState(projectType);
		if (SelectionState.MULTIPLE.equals(deviceSelectionState)) {
			targetDeviceCommonTextMenu.setText(Messages.ProjectTypeImportSettingsComposite_Message_DifferentDevices);
		} else if (SelectionState.SINGLE.equals(deviceSelectionState)) {
			targetDeviceCommonTextMenu.setText(importModel.getDeviceName(projectType));
		} else {
			targetDeviceCommonTextMenu.setText("");
		}
	}

	/*-------------------------------------------
	 *   API
	 *-------------------------------------------*/
	public void setInput(DialogSDKProjectImportModel importModel) {
		this.importModel = importModel;
	}

	/**
	 * Requires setInput first. It refreshes only the areas that createControl built, since the
	 * widgets of the other area are null.
	 */
	public void updateSettings() {
		if (projectType.isToolchainRequired()) {
			refreshToolchainTypes();
		}
		if (projectType.isDeviceRequired()) {
			refreshTargetDevice();
		}
	}
	
	/**
	 * For a changeable toolchain the label is the instance's own version. Otherwise it depends on
	 * the projects of this type: if each one names this instance's type id and version string, the
	 * label is that version, which also holds when there are no projects. If all projects name one
	 * and the same pair, it is that pair's version; otherwise it is a differing-versions message.
	 * Example: two projects both listing [X, 1.2] label an instance of X at 1.3 as 1.2.
	 */
	private String getToolchainVersion(Object element) {
		if (element instanceof IToolchainInstance toolchainInstance) {
			if (isToolchainChangeable) {
				return toolchainInstance.getVersion().getVersionString();
			} else {
				List<ProjectImport> projects = importModel.getProjectsByType(projectType);
				if (projects.stream()
						.allMatch(project -> project.getSupportedVersion() != null
								&& project.getSupportedVersion().get(0).equals(toolchainInstance.getTypeId())
								&& project.getSupportedVersion().get(1).equals(toolchainInstance.getVersion().getVersionString()))) {
					return toolchainInstance.getVersion().getVersionString();
				} else if (!projects.isEmpty()) {
					if (!projects.stream().anyMatch(project -> project.getSupportedVersion() == null)
							&& (projects.stream().map(ProjectImport::getSupportedVersion).distinct().count() <= 1)) {
						return projects.get(0).getSupportedVersion().get(1);
					} else {
						return Messages.ProjectTypeImportSettingsComposite_Message_DifferentToolchainVersions;
					}
				}
			}
		}
		// Elements that are not toolchain instances get no label.
		return null;
	}
}
