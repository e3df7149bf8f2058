/*
 * Builds and validates a wizard page where the user picks a toolchain with an optional RTOS, a
 * device and, when a configuration mapping factory is given, build configurations, then copies
 * those choices into a project generation model. createControl creates the composites and wires
 * their Modify events: a toolchain change pushes the toolchain and RTOS into the device composite,
 * a device change pushes the device into the configurations and toolchain composites, and each
 * change ends in validate. validate merges the statuses of the composites, the RTOS version
 * provider, the RTOS setup tool and an optional extended validator into the page's message and
 * completion state. Subclasses customise it through protected hooks that return null by default.
 */
package com.velrator.cdt.managedbuild.ui.projectgenerator.pages;

import com.velrator.cdt.build.core.codeassist.CodeAssistToolManager;
import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractCodeAssistToolAttributeProvider;
import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.MbsCodeAssistProjectType;
import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.managedbuild.core.rtos.IRtosProvider;
import com.velrator.cdt.managedbuild.core.rtos.IRtosVersionProvider;
import com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages.ConfigurationsSettingsComposite;
import com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages.DeviceDialogColumnProvider;
import com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages.DeviceSettingsComposite;
import com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages.IDeviceSettingsComposite;
import com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages.ToolchainSettingsComposite;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IVelratorMBWizardPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.rtos.IRtosSelectionHandler;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

import projgen.Device;

public class CommonProjectSettingsPage extends WizardPage implements IVelratorMBWizardPage<IManagedBuildProjectGenerationModel> {

	private ToolchainSettingsComposite fToolchainSettingsComp;
	/**
	 * Stays null when no configuration mapping factory was given; every use checks for null, so
	 * the Configurations group and its mappings are simply left out.
	 */
	private ConfigurationsSettingsComposite fConfigurationsSettingsComp;
	/**
	 * Built by createDeviceSettingsComposite so a subclass can supply another implementation;
	 * getStatus, saveSettings and updateFromModel dereference it and the toolchain composite
	 * without a null check, so they need createControl to have run first.
	 */
	private IDeviceSettingsComposite fDeviceSettingsComp;
	private @NonNull String @NonNull [] fToolchainTypeIds;
	private @Nullable IRtosProvider fRtosProvider;
	private @Nullable IRtosSelectionHandler fRtosSelectionHandler;

	/**
	 * Passed unchanged to the device composite's setToolchain in updateFromModel.
	 */
	private @NonNull String fXmiToolchain;
	private final @Nullable IPGBuildConfigMappingFactory fConfigMappingFactory;
	private final boolean fEnableCpp;
	/**
	 * Code assist tool ids offered as device dialog columns; an empty set means no column provider
	 * is installed.
	 */
	private @NonNull Set<@NonNull String> fSelectableCodeAssistTools;

	/**
	 * 無効化
	 *
	 * @param pageName
	 * @param toolchainTypeId
	 * @param rtosProvider
	 * @deprecated
	 */
	@Deprecated
	public CommonProjectSettingsPage(String pageName, @NonNull String toolchainTypeId,
			@Nullable IRtosProvider rtosProvider) {
		// The single id serves both as the only toolchain type and as the Xmi toolchain id; with
		// no mapping factory the page gets no Configurations group.
		this(pageName, new String[] { toolchainTypeId }, rtosProvider, toolchainTypeId, null);
	}

	public CommonProjectSettingsPage(String pageName, @NonNull String @NonNull [] toolchainTypeIds,
			@Nullable IRtosProvider rtosProvider, @NonNull String xmiToolchainId,
			@Nullable IPGBuildConfigMappingFactory configMappingFactory) {
		// C++ is enabled by default in this form.
		this(pageName, toolchainTypeIds, rtosProvider, xmiToolchainId, configMappingFactory, true);
	}

	public CommonProjectSettingsPage(String pageName, @NonNull String @NonNull [] toolchainTypeIds,
			@Nullable IRtosProvider rtosProvider, @NonNull String xmiToolchainId,
			@Nullable IPGBuildConfigMappingFactory configMappingFactory, final boolean enableCpp) {
		// No RTOS selection handler and an empty tool set, so the device dialog gets no extra
		// columns.
		this(pageName, toolchainTypeIds, rtosProvider, null, xmiToolchainId, configMappingFactory, enableCpp,
				new LinkedHashSet<>());
	}

	public CommonProjectSettingsPage(String pageName, @NonNull String @NonNull [] toolchainTypeIds,
			@Nullable IRtosProvider rtosProvider, @Nullable IRtosSelectionHandler rtosSelectionHandler,
			@NonNull String xmiToolchainId, @Nullable IPGBuildConfigMappingFactory configMappingFactory,
			boolean enableCpp) {
		this(pageName, toolchainTypeIds, rtosProvider, rtosSelectionHandler, xmiToolchainId, configMappingFactory,
				enableCpp, new LinkedHashSet<>());
	}

	public CommonProjectSettingsPage(String pageName, @NonNull String @NonNull [] toolchainTypeIds,
			@Nullable IRtosProvider rtosProvider, @Nullable IRtosSelectionHandler rtosSelectionHandler,
			@NonNull String xmiToolchainId, @Nullable IPGBuildConfigMappingFactory configMappingFactory,
			boolean enableCpp, @NonNull Set<@NonNull String> selectableCodeAssistTools) {
		super(pageName);
		setDescription("Select toolchain, device & debug settings");
		this.fToolchainTypeIds = toolchainTypeIds;
		this.fRtosProvider = rtosProvider;
		this.fRtosSelectionHandler = rtosSelectionHandler;
		this.fXmiToolchain = xmiToolchainId;
		this.fConfigMappingFactory = configMappingFactory;
		this.fEnableCpp = enableCpp;
		// Copies the caller's set so later changes to it don't reach the page, keeping the set's
		// iteration order.
		this.fSelectableCodeAssistTools = new LinkedHashSet<>(selectableCodeAssistTools);
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new GridLayout(2, false));

		Group grpToolchainSettings = new Group(container, SWT.NONE);
		grpToolchainSettings.setLayout(new FillLayout(SWT.HORIZONTAL));
		grpToolchainSettings.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		grpToolchainSettings.setText("Toolchain Settings");

		// Disposes a composite left from an earlier createControl call before replacing it; the
		// same pattern repeats for the device and configurations composites.
		if (this.fToolchainSettingsComp != null) {
			this.fToolchainSettingsComp.dispose();
		}
		this.fToolchainSettingsComp = new ToolchainSettingsComposite(grpToolchainSettings, SWT.NONE,
				this.fToolchainTypeIds, this.fRtosProvider, this.fRtosSelectionHandler, this.fEnableCpp);
		// Each toolchain or RTOS edit pushes the new choice to the device composite and
		// revalidates.
		this.fToolchainSettingsComp.addListener(SWT.Modify, e -> toolchainSettingsChanges());

		Label lblDebuggerImage = new Label(container, SWT.BORDER);
		lblDebuggerImage.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

		Group grpDeviceSettings = new Group(container, SWT.NONE);
		grpDeviceSettings.setLayout(new FillLayout(SWT.HORIZONTAL));
		grpDeviceSettings.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		grpDeviceSettings.setText("Device Settings");

		if (this.fDeviceSettingsComp != null) {
			this.fDeviceSettingsComp.dispose();
		}
		// Goes through the overridable factory so a subclass can substitute its own device
		// composite; the filter, validator and mode hooks set next are null unless a subclass
		// overrides them.
		this.fDeviceSettingsComp = createDeviceSettingsComposite(grpDeviceSettings);
		this.fDeviceSettingsComp.setCpuTypeFilter(getCpuTypeFilter());
		this.fDeviceSettingsComp.setDeviceSelectionValidator(getDeviceSelectionValidator());
		this.fDeviceSettingsComp.addListener(SWT.Modify, (e) -> deviceSettingsChanged());
		this.fDeviceSettingsComp.setModeSupportProvider(getModeSupportProvider());
		// Lets the device composite check a candidate device against the currently chosen RTOS
		// version; with no device, no RTOS or no version provider it returns null instead of a
		// status.
		this.fDeviceSettingsComp.setDeviceRtosValidator(device -> {
			if (device == null) {
				return null;
			}
			IRtosInstance instance = this.fToolchainSettingsComp.getRtosInstance();
			IRtosVersionProvider provider = (instance != null) ? instance.getVersionProvider() : null;
			if (provider != null) {
				return provider.validateRtosSelection(this.fToolchainSettingsComp.getToolchainInstance(), device,
						this.fToolchainSettingsComp.getRtosVersion());
			}
			return null;
		});
		// Columns are only added when tools were given and getProjectTypeId returns an id.
		setDeviceDialogColumnProvider(this.fDeviceSettingsComp, this.fSelectableCodeAssistTools);

		// デバッガ設定
		IPGBuildConfigMappingFactory configMappingFactory = this.fConfigMappingFactory;
		if (configMappingFactory != null) {
			Group grpDebugger = new Group(container, SWT.NONE);
			grpDebugger.setLayout(new FillLayout(SWT.HORIZONTAL));
			grpDebugger.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
			grpDebugger.setText("Configurations");
			if (this.fConfigurationsSettingsComp != null) {
				this.fConfigurationsSettingsComp.dispose();
			}
			this.fConfigurationsSettingsComp = new ConfigurationsSettingsComposite(grpDebugger, SWT.NONE,
					configMappingFactory);
			this.fConfigurationsSettingsComp.addListener(SWT.Modify, e -> validate());
		}

		// Syncs the initial selections in order: toolchain first so the device composite knows the
		// toolchain and RTOS, then the device so the configurations and toolchain composites see
		// it; each call also validates, so validate runs three times here.
		toolchainSettingsChanges();
		deviceSettingsChanged();
		validate();
	}

	protected IDeviceSettingsComposite createDeviceSettingsComposite(Composite grpDeviceSettings) {
		return new DeviceSettingsComposite(grpDeviceSettings, SWT.NONE, false, getContainer());
	}

	protected @Nullable ICpuTypeFilter getCpuTypeFilter() {
		return null;
	}

	protected @Nullable IDeviceSelectionValidationProvider getDeviceSelectionValidator() {
		return null;
	}

	/**
	 * Hook for an extra check run on a model snapshot at the end of getStatus; null skips it.
	 */
	protected @Nullable ICommonProjectSettingsValidator getExtendedValidator() {
		return null;
	}

	/**
	 * Checks run in a fixed order (toolchain, device, RTOS version, RTOS setup tool,
	 * configurations, extended validator) and the result is the first ERROR, else the first
	 * WARNING, else OK; other severities such as INFO count as OK. For example, a toolchain
	 * WARNING and a device ERROR give the device ERROR, and two ERRORs give the toolchain's, since
	 * a later status never replaces an earlier one of the same severity.
	 */
	protected IStatus getStatus() {
		IStatus firstError = null;
		IStatus firstWarning = null;
		IStatus status = this.fToolchainSettingsComp.validate();
		if (status.getSeverity() == IStatus.ERROR) {
			firstError = status;
		} else if (status.getSeverity() == IStatus.WARNING) {
			firstWarning = status;
		}
		status = this.fDeviceSettingsComp.validate();
		if (firstError == null && status.getSeverity() == IStatus.ERROR) {
			firstError = status;
		} else if (firstWarning == null && status.getSeverity() == IStatus.WARNING) {
			firstWarning = status;
		}

		// Reset to OK so a missing version provider adds nothing.
		status = Status.OK_STATUS;
		IRtosInstance instance = this.fToolchainSettingsComp.getRtosInstance();
		IRtosVersionProvider provider = (instance != null) ? instance.getVersionProvider() : null;
		if (provider != null) {
			status = provider.validateRtosSelection(this.fToolchainSettingsComp.getToolchainInstance(),
					this.fDeviceSettingsComp.getSelectedDevice(), this.fToolchainSettingsComp.getRtosVersion());
		}
		if (firstError == null && status.getSeverity() == IStatus.ERROR) {
			firstError = status;
		} else if (firstWarning == null && status.getSeverity() == IStatus.WARNING) {
			firstWarning = status;
		}

		// Only checked when an RTOS is chosen; this builds a model snapshot through saveSettings.
		status = (instance != null) ? getRtosToolStatus(instance) : Status.OK_STATUS;
		if (firstError == null && status.getSeverity() == IStatus.ERROR) {
			firstError = status;
		} else if (firstWarning == null && status.getSeverity() == IStatus.WARNING) {
			firstWarning = status;
		}

		status = Status.OK_STATUS;
		if (this.fConfigurationsSettingsComp != null) {
			status = this.fConfigurationsSettingsComp.validate();
		}
		if (firstError == null && status.getSeverity() == IStatus.ERROR) {
			firstError = status;
		} else if (firstWarning == null && status.getSeverity() == IStatus.WARNING) {
			firstWarning = status;
		}

		// Runs last, so its status only surfaces when no earlier check produced one of the same
		// severity.
		status = getExtendedValidatorStatus();
		if (firstError == null && status.getSeverity() == IStatus.ERROR) {
			firstError = status;
		} else if (firstWarning == null && status.getSeverity() == IStatus.WARNING) {
			firstWarning = status;
		}

		return (firstError != null) ? firstError
				: (firstWarning != null) ? firstWarning : Status.OK_STATUS;
	}

	/**
	 * Hook: null makes getRtosToolStatus skip the tool's support check and makes
	 * setDeviceDialogColumnProvider install no provider; a subclass returns a project type id to
	 * enable both.
	 */
	protected @Nullable String getProjectTypeId() {
		return null;
	}

	/**
	 * Empty concrete subclass used only as a throwaway model for snapshots during validation and
	 * attribute lookup.
	 */
	private class ValidationPgModel extends AbstractManagedBuildProjectGenerationModel {
	}

	/**
	 * Concrete attribute provider bound to that model type; its populateModel fills an attribute
	 * map from a snapshot.
	 */
	private class ValidationCodeAssistToolAttributeProvider
			extends AbstractCodeAssistToolAttributeProvider<ValidationPgModel> {
	}

	/**
	 * Snapshots the page into a fresh model, then asks the RTOS's code assist tool whether it
	 * supports the project type, the device's builder name and the snapshot's attributes. An RTOS
	 * without a tool id gives OK, a tool id that CodeAssistToolManager doesn't know gives an ERROR
	 * naming the RTOS, and a known tool with no project type id or no selected device also gives
	 * OK.
	 */
	private IStatus getRtosToolStatus(@NonNull IRtosInstance rtosInstance) {
		ValidationPgModel pgModel = new ValidationPgModel();
		this.saveSettings(pgModel);

		String rtosAssistId = rtosInstance.getCodeAssistToolId();
		ICodeAssistToolExtension rtosTool = null;
		String projectTypeId = this.getProjectTypeId();
		MbsCodeAssistProjectType projectType = (projectTypeId != null) ? new MbsCodeAssistProjectType(projectTypeId)
				: null;
		IPGDevice device = this.fDeviceSettingsComp.getSelectedDevice();
		if (rtosAssistId != null) {
			rtosTool = CodeAssistToolManager.getInstance().getTool(rtosAssistId);
		}
		if ((rtosTool != null) && (projectType != null) && (device != null)) {
			ValidationCodeAssistToolAttributeProvider attribProvider = new ValidationCodeAssistToolAttributeProvider();

			Map<@NonNull String, @NonNull Object> attribs = new HashMap<>();
			attribProvider.populateModel(pgModel, attribs);

			return rtosTool.isSupported(projectType, device.getBuilderDeviceName(), attribs);
		} else if (rtosTool == null && rtosAssistId != null) {
			return new Status(IStatus.ERROR, "unknown",
					MessageFormat.format("Missing setup tool for {0}", rtosInstance.getName()));
		}
		return Status.OK_STATUS;
	}

	/**
	 * Builds a fresh snapshot on every call, even when no extended validator is set, and hands it
	 * to the validator.
	 */
	private IStatus getExtendedValidatorStatus() {
		ValidationPgModel pgModel = new ValidationPgModel();
		this.saveSettings(pgModel);

		ICommonProjectSettingsValidator validator = getExtendedValidator();
		if (validator != null) {
			return validator.getStatus(pgModel);
		}
		return Status.OK_STATUS;
	}

	/**
	 * Skips the hand-off while the device composite does not exist yet, then revalidates.
	 */
	protected void toolchainSettingsChanges() {
		if (this.fDeviceSettingsComp != null) {
			this.fDeviceSettingsComp.setToolchainInstance(this.fToolchainSettingsComp.getToolchainInstance(),
					this.fToolchainSettingsComp.getRtosInstance());
		}
		validate();
	}

	/**
	 * Feeds the selected device, and for configurations the board too, to the other composites
	 * before revalidating so validation sees the updated state.
	 */
	protected void deviceSettingsChanged() {
		if (this.fConfigurationsSettingsComp != null) {
			this.fConfigurationsSettingsComp.setDevice(this.fDeviceSettingsComp.getSelectedDevice(),
					this.fDeviceSettingsComp.getSelectedBoard());
		}
		if(this.fToolchainSettingsComp != null) {
			this.fToolchainSettingsComp.setDevice(this.fDeviceSettingsComp.getSelectedDevice());
		}
		validate();
	}

	/**
	 * An ERROR blocks completion and shows its message as the error; a WARNING leaves the page
	 * completable and shows its message as a warning; any other severity clears both messages.
	 */
	protected void validate() {
		IStatus status = getStatus();
		setPageComplete(status.getSeverity() != IStatus.ERROR);
		if (status.getSeverity() == IStatus.ERROR) {
			setErrorMessage(status.getMessage());
		} else {
			setErrorMessage(null);
		}
		if (status.getSeverity() == IStatus.WARNING) {
			setMessage(status.getMessage(), IMessageProvider.WARNING);
		} else {
			setMessage(null, IMessageProvider.WARNING);
		}
	}

	/**
	 * Also called on throwaway models during every validation and for each device attribute
	 * lookup; configuration mappings are only written when the configurations composite exists,
	 * otherwise the model's value is left as it was.
	 */
	@Override
	public void saveSettings(IManagedBuildProjectGenerationModel model) {
		model.setCppProject(this.fToolchainSettingsComp.isCppProject());
		model.setToolchainInstance(this.fToolchainSettingsComp.getToolchainInstance());
		model.setRtosInstance(this.fToolchainSettingsComp.getRtosInstance());
		model.setRtosVersion(this.fToolchainSettingsComp.getRtosVersion());

		model.setBoard(this.fDeviceSettingsComp.getSelectedBoard());
		model.setDevice(this.fDeviceSettingsComp.getSelectedDevice());
		model.setProjectType(this.fDeviceSettingsComp.getSelectedProjectType());
		model.setEndian(this.fDeviceSettingsComp.getSelectedEndian());

		if (this.fConfigurationsSettingsComp != null) {
			model.setConfigurationMappings(this.fConfigurationsSettingsComp.getConfigMappings());
		}
	}

	/**
	 * Only the Xmi toolchain id and the C++ flag are pushed into the page; other model fields are
	 * not read. Needs createControl to have run, since both composites are dereferenced.
	 */
	@Override
	public void updateFromModel(IManagedBuildProjectGenerationModel model) {
		this.fDeviceSettingsComp.setToolchain(this.fXmiToolchain);

		this.fToolchainSettingsComp.setCppProject(model.isCppProject());
	}

	/**
	 * Attributes for a candidate device in the device dialog: snapshots the current page, clears
	 * the board and swaps in the given device wrapped as XmiPGDevice, so the attributes describe
	 * that device rather than the current selection.
	 */
	private @NonNull Map<@NonNull String, @NonNull Object> getAttributesForDevice(@NonNull Device device) {
		ValidationPgModel pgModel = new ValidationPgModel();
		this.saveSettings(pgModel);
		pgModel.setBoard(null);
		pgModel.setDevice(new XmiPGDevice(device));

		ValidationCodeAssistToolAttributeProvider attribProvider = new ValidationCodeAssistToolAttributeProvider();

		@NonNull Map<@NonNull String, @NonNull Object> attributes = new HashMap<>();
		attribProvider.populateModel(pgModel, attributes);
		return attributes;
	}

	/**
	 * Package-private so the Ddb subclass in the same package can override it. Installs null when
	 * the tool set is empty or no project type id is available; otherwise the provider gets the
	 * tools, the id and getAttributesForDevice to compute per-device attributes.
	 */
	void setDeviceDialogColumnProvider(IDeviceSettingsComposite deviceSettingsComp,
			Set<@NonNull String> selectableCodeAssistTools) {
		if (selectableCodeAssistTools.isEmpty()) {
			deviceSettingsComp.setDeviceDialogColumnProvider(null);
			return;
		}
		String mbsProjectTypeId = getProjectTypeId();
		if (mbsProjectTypeId == null) {
			deviceSettingsComp.setDeviceDialogColumnProvider(null);
		} else {
			deviceSettingsComp.setDeviceDialogColumnProvider(new DeviceDialogColumnProvider(
					selectableCodeAssistTools, mbsProjectTypeId, this::getAttributesForDevice));
		}
	}

	/**
	 * Hook: null means the device composite gets no mode support provider.
	 */
	protected @Nullable IDeviceModeSupportProvider getModeSupportProvider() {
		return null;
	}
}
