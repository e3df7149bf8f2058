/*
 * Provides the wizard page where the user picks the device, the toolchain and, when a mapping
 * factory is supplied, the build configurations for an ASSP project. The composites report edits
 * through Modify listeners. A device change is pushed to the toolchain and configurations
 * composites. A toolchain change is pushed to the device composite and switches the configurations
 * composite between the IAR and GCC mapping factories. After every change, the page merges the
 * composites' validation into one status that drives its message and completion. saveSettings and
 * updateFromModel copy state to and from the generation model and rely on createControl having run
 * first.
 */
package com.velrator.cdt.managedbuild.re.ui.wizardpages;

import com.velrator.cdt.managedbuild.re.management.IManagedBuildCpuAsspProjectGenerationModel;
import com.velrator.cdt.managedbuild.re.projectgenerator.AsspToolchainCalculator;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IPGBuildConfigMappingFactory;
import com.velrator.cdt.managedbuild.ui.projectgenerator.IVelratorMBWizardPage;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.ICpuTypeFilter;
import com.velrator.cdt.managedbuild.ui.projectgenerator.pages.IDeviceSelectionValidationProvider;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;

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

/**
 * This is a wizard page implementation for ASSP projects.
 * This consists of:
 * <ul>
 * <li>A toolchain settings composite
 * <li>A device settings composite
 * <li>A configurations composite
 * </ul>
 *
 *
 */
@SuppressWarnings("nls")
public class AsspProjectSettingsPage extends WizardPage implements
		IVelratorMBWizardPage<IManagedBuildCpuAsspProjectGenerationModel> {
	
	// Main GUI composites
	private AsspToolchainSettingsComposite fToolchainSettingsComp;
	private AsspConfigurationsSettingsComposite fConfigurationsSettingsComp;
	private AsspDeviceSettingsComposite fDeviceSettingsComp;
	
	/**
	 * Classifies the selected toolchain type as IAR through isExternalToolchain, and in
	 * updateFromModel supplies the toolchain handed to the device composite.
	 */
	private @NonNull AsspToolchainCalculator fTcCalculator;

	/**
	 * Decides whether the Configurations group is built at all. When it is null,
	 * fConfigurationsSettingsComp stays null, so every later use checks that field first.
	 */
	private final @Nullable IPGBuildConfigMappingFactory fConfigMappingFactory;

	/**
	 * Handed to the toolchain composite when it is created.
	 */
	private final boolean fEnableCpp;

	/**
	 * Constructor.
	 * 
	 * @param pageName
	 * @param tcCal
	 * @param configMappingFactory
	 * @param enableCpp
	 */
	public AsspProjectSettingsPage(String pageName,
			@NonNull AsspToolchainCalculator tcCal,
			@Nullable IPGBuildConfigMappingFactory configMappingFactory,
			boolean enableCpp) {
		super(pageName);
		setDescription("Select toolchain, device & debug settings");

		fConfigMappingFactory = configMappingFactory;

		fEnableCpp = enableCpp;

		this.fTcCalculator = tcCal;
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		container.setLayout(new GridLayout(2, false));
		
		
		Group grpDeviceSettings = new Group(container, SWT.NONE);
		grpDeviceSettings.setLayout(new FillLayout(SWT.HORIZONTAL));
		grpDeviceSettings.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		grpDeviceSettings.setText("Device Settings");

		// If createControl runs again, the earlier composite is disposed before the field is
		// replaced.
		if (fDeviceSettingsComp != null) {
			fDeviceSettingsComp.dispose();
		}
		fDeviceSettingsComp = new AsspDeviceSettingsComposite(grpDeviceSettings, SWT.NONE);
		fDeviceSettingsComp.setCpuTypeFilter(getCpuTypeFilter());

		fDeviceSettingsComp.setDeviceSelectionValidator(getDeviceSelectionValidator());

		// Device edits go through deviceSettingsChanged, which updates the other composites before
		// revalidating.
		fDeviceSettingsComp.addListener(SWT.Modify, e -> deviceSettingsChanged());
		
		// This bordered label has no text. It fills the second column of the two-column grid, so
		// the toolchain group starts on a new row beside the optional Configurations group.
		Label lblNewLabel = new Label(container, SWT.BORDER);
		lblNewLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		
		Group grpToolchainSettings = new Group(container, SWT.NONE);
		grpToolchainSettings.setLayout(new FillLayout(SWT.HORIZONTAL));
		grpToolchainSettings.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		grpToolchainSettings.setText("Toolchain Settings");
		if (fToolchainSettingsComp != null) {
			fToolchainSettingsComp.dispose();
		}
		fToolchainSettingsComp = new AsspToolchainSettingsComposite(grpToolchainSettings, SWT.NONE, fTcCalculator,fEnableCpp);
		
		fToolchainSettingsComp.addListener(SWT.Modify, e -> toolchainSettingsChanged());
		
		// Copying the field into a local lets the null check carry over to the constructor call
		// below.
		final IPGBuildConfigMappingFactory configMappingFactory = fConfigMappingFactory;
		if (configMappingFactory != null) {
			Group grpDebugger = new Group(container, SWT.NONE);
			grpDebugger.setLayout(new FillLayout(SWT.HORIZONTAL));
			grpDebugger.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
			grpDebugger.setText("Configurations");
			if (fConfigurationsSettingsComp != null) {
				fConfigurationsSettingsComp.dispose();
			}
			fConfigurationsSettingsComp = new AsspConfigurationsSettingsComposite(grpDebugger, SWT.NONE, configMappingFactory);
			fConfigurationsSettingsComp.addListener(SWT.Modify, e -> validate());
		}
		// One validation after building sets the initial message and completion before any
		// listener has fired.
		validate();
	}

	/**
	 * Override this to provide a CPU type filter
	 * @return
	 */
	protected @Nullable ICpuTypeFilter getCpuTypeFilter() {
		return null;
	}

	/**
	 * Override this to provide a custom device selection validation
	 * @return
	 */
	protected @Nullable IDeviceSelectionValidationProvider getDeviceSelectionValidator() {
		return null;
	}

	/**
	 * Calculate the status of the page based on the validation in the
	 * the subcomposites.
	 */
	protected IStatus getStatus() {
		// The composites are checked in a fixed order: toolchain, device, then configurations. The
		// first error wins over any warning; otherwise the first warning wins; any other severity,
		// such as INFO, counts as OK. For example, a toolchain WARNING with a device ERROR returns
		// the device error, while toolchain and configurations warnings return the toolchain one.
		IStatus firstError = null;
		IStatus firstWarning = null;

		IStatus toolchainSettingsStatus = fToolchainSettingsComp.validate();
		if(toolchainSettingsStatus.getSeverity() == IStatus.ERROR) {
			firstError = toolchainSettingsStatus;
		} else if(toolchainSettingsStatus.getSeverity() == IStatus.WARNING) {
			firstWarning = toolchainSettingsStatus;
		}

		IStatus deviceSettingsStatus = fDeviceSettingsComp.validate();
		if(firstError == null && deviceSettingsStatus.getSeverity() == IStatus.ERROR) {
			firstError = deviceSettingsStatus;
		} else if(firstWarning == null && deviceSettingsStatus.getSeverity() == IStatus.WARNING) {
			firstWarning = deviceSettingsStatus;
		}

		// Without a configurations composite, that part of the check counts as OK.
		IStatus configSettingsStatus = Status.OK_STATUS;
		if(fConfigurationsSettingsComp != null) {
			configSettingsStatus = fConfigurationsSettingsComp.validate();
		}
		if(firstError == null && configSettingsStatus.getSeverity() == IStatus.ERROR) {
			firstError = configSettingsStatus;
		} else if(firstWarning == null && configSettingsStatus.getSeverity() == IStatus.WARNING) {
			firstWarning = configSettingsStatus;
		}

		if(firstError != null) {
			return firstError;
		} else if(firstWarning != null) {
			return firstWarning;
		} else {
			return Status.OK_STATUS;
		}
	}

	/**
	 * React to the toolchain setting changing.
	 */
	protected void toolchainSettingsChanged() {
		if (fDeviceSettingsComp != null) {
			// The device composite receives the toolchain instance of the newly chosen toolchain.
			fDeviceSettingsComp.setToolchainInstance(fToolchainSettingsComp.getToolchainInstance());
		}
		if (fConfigurationsSettingsComp != null) {
			IPGBuildConfigMappingFactory configMappingFactory;
			// The factory comes from the toolchain type selected now, not from the constructor
			// argument. After each toolchain change, the configurations follow either the IAR or
			// the GCC mapping factory.
			if (isIarToolchainSelected()) {
				configMappingFactory = new AsspIarExecutablePGConfigMappingFactory();
			} else {
				configMappingFactory = new AsspGccExecutablePGConfigMappingFactory();
			}
			// The selected device goes along with the new factory; null is passed when there is no
			// device composite.
			fConfigurationsSettingsComp.setToolchain(fDeviceSettingsComp != null ? fDeviceSettingsComp.getSelectedDevice() : null,
													 configMappingFactory);
		}
		validate();
	}

	/**
	 * React to the device setting changing.
	 */
	protected void deviceSettingsChanged() {
		if(fConfigurationsSettingsComp != null) {
			// Only this update is guarded, because the configurations composite is optional; the
			// toolchain composite is always created in createControl.
			fConfigurationsSettingsComp.setDevice(fDeviceSettingsComp.getSelectedDevice());
		}

		fToolchainSettingsComp.setDevice(fDeviceSettingsComp.getSelectedDevice());

		validate();
	}

	/**
	 * Validate this page, make sure the error message and message
	 * matches that of the returned status object.
	 */
	protected void validate() {
		IStatus status = getStatus();
		// Only an ERROR blocks the page, so the user can still finish with a warning showing.
		setPageComplete(status.getSeverity() != IStatus.ERROR);

		if(status.getSeverity() == IStatus.ERROR) {
			setErrorMessage(status.getMessage());
		} else {
			setErrorMessage(null);
		}

		if(status.getSeverity() == IStatus.WARNING) {
			setMessage(status.getMessage(), IMessageProvider.WARNING);
		} else {
			// Passing null clears any earlier warning once the status is OK or has become an
			// error.
			setMessage(null, IMessageProvider.WARNING);
		}
	}

	@Override
	public void saveSettings(IManagedBuildCpuAsspProjectGenerationModel model) {
		// Toolchain settings
		model.setCppProject(fToolchainSettingsComp.isCppProject());
		model.setToolchainInstance(fToolchainSettingsComp.getToolchainInstance());
		model.setToolchainType(fToolchainSettingsComp.getSelectedToolchainType());
		// The IAR flag is written only when a toolchain type is selected; with none, the model
		// keeps whatever flag it had.
		if(fToolchainSettingsComp.getSelectedToolchainType() != null) {
			model.setIsIarToolchainSelected(fTcCalculator.isExternalToolchain(fToolchainSettingsComp.getSelectedToolchainType()));
		}

		// Device settings
		model.setDevice(fDeviceSettingsComp.getSelectedDevice());
		model.setProjectType(fDeviceSettingsComp.getSelectedProjectType());

		// Configurations
		if(fConfigurationsSettingsComp != null) {
			// Mappings are saved only when the Configurations group exists; otherwise the model's
			// mappings stay as they were.
			model.setConfigurationMappings(fConfigurationsSettingsComp.getConfigMappings());
		}
	}

	/**
	 * Only the C++ flag is read from the model. The device composite's toolchain is looked up from
	 * its own selected device, not from the model's toolchain.
	 */
	@Override
	public void updateFromModel(IManagedBuildCpuAsspProjectGenerationModel model) {
		// Toolchain settings
		fToolchainSettingsComp.setCppProject(model.isCppProject());

		// Device settings
		fDeviceSettingsComp.setToolchain(fTcCalculator.getXmiToolchain(fDeviceSettingsComp.getSelectedDevice()));
	}

	/**
	 * An external toolchain type counts as IAR. With no type selected the result is false, so the
	 * GCC factory is chosen.
	 */
	protected boolean isIarToolchainSelected() {
		boolean retVal = false;
		IToolchainType tct = fToolchainSettingsComp.getSelectedToolchainType();
		if(tct != null) {
			retVal = fTcCalculator.isExternalToolchain(tct);
		}

		return retVal;
	}

}
