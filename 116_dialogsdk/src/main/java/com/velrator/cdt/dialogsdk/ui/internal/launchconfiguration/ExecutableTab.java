/*
 * Lets the user choose which executable to launch from the build outputs of the launch
 * configuration's project, and stores that choice as the program name attribute. initializeFrom
 * fills the read-only project and build configuration fields and the program field in a fixed
 * order. It also caches the project and the list of candidate binaries in fields that the search
 * dialog and isValid both read. Candidates are the build outputs whose CPU matches the toolchain's
 * "arch" property and that are executable. The build configuration is resolved from the provider
 * named in the configuration, its toolchain, and the launch bar's active target and mode.
 */
package com.velrator.cdt.dialogsdk.ui.internal.launchconfiguration;

import com.velrator.cdt.build.cmake.core.ITargetedCBuildConfigurationProvider;
import com.velrator.cdt.build.cmake.core.RToolchainHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.cdt.core.build.ICBuildConfiguration;
import org.eclipse.cdt.core.build.ICBuildConfigurationManager;
import org.eclipse.cdt.core.build.ICBuildConfigurationProvider;
import org.eclipse.cdt.core.build.IToolChain;
import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.launch.LaunchUtils;
import org.eclipse.cdt.ui.CElementLabelProvider;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.launchbar.core.ILaunchBarManager;
import org.eclipse.launchbar.core.target.ILaunchTarget;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.TwoPaneElementSelector;

public class ExecutableTab extends AbstractLaunchConfigurationTab {

	/**
	 * Used to clear the text fields, and as the default program name when the attribute is absent.
	 */
	private static final String EMPTY_STRING = ""; //$NON-NLS-1$

	/**
	 * The text fields stay null until createControl runs, so initializeFrom and performApply
	 * depend on the control having been created first.
	 */
	private Text projectText = null;
	private Text cBuildConfigNameText = null;
	private Text programText = null;

	// Active project, build configuration and binary files
	private IProject project = null;
	/**
	 * A null value means initializeFrom stopped before or during the binary lookup. An empty list
	 * means the lookup ran but found nothing, which includes the case where no build configuration
	 * was resolved.
	 */
	private List<IBinary> binaryFiles = null;

	@Override
	public String getId() {
		return "com.velrator.cdt.launch.dsf.gdbremote.ui.cmake.executableTab"; //$NON-NLS-1$
	}

	@Override
	public String getName() {
		return Messages.ExecutableTab_tabName;
	}

	@Override
	public void createControl(Composite parent) {
		Composite mainComp = new Composite(parent, SWT.NONE);
		setControl(mainComp);
		// Two columns: each label goes in the first column and its field in the second.
		mainComp.setLayout(new GridLayout(2, false));
		mainComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// A spacer that spans both columns keeps the label and field pairs aligned.
		createVerticalSpacer(mainComp, 2);

		// Add read only project, build config name and widgets
		Label label = new Label(mainComp, SWT.NONE);
		label.setText(Messages.ExecutableTab_projectLabel);
		label.setLayoutData(new GridData());

		projectText = new Text(mainComp, SWT.SINGLE | SWT.BORDER);
		// Read-only because these values come from the configuration and performApply never saves
		// them.
		projectText.setEditable(false);
		projectText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		createVerticalSpacer(mainComp, 2);
		label = new Label(mainComp, SWT.NONE);
		label.setText(Messages.ExecutableTab_buildConfigLabel);
		label.setToolTipText(Messages.ExecutableTab_buildConfigLabelTip);
		label.setLayoutData(new GridData());

		cBuildConfigNameText = new Text(mainComp, SWT.SINGLE | SWT.BORDER);
		cBuildConfigNameText.setEditable(false);
		cBuildConfigNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		createVerticalSpacer(mainComp, 2);

		// Add program name widgets
		label = new Label(mainComp, SWT.NONE);
		label.setText(Messages.ExecutableTab_applicationLabel);
		label.setToolTipText(Messages.ExecutableTab_applicationTip);
		label.setLayoutData(new GridData());

		programText = new Text(mainComp, SWT.SINGLE | SWT.BORDER);
		programText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Every edit asks the dialog to refresh, so isValid re-checks the typed program name right
		// away.
		programText.addModifyListener(evt -> updateLaunchConfigurationDialog());

		Button searchButton = createPushButton(mainComp, Messages.ExecutableTab_searchLabel, null);
		searchButton.setLayoutData(new GridLayout());

		// The button spans both grid columns and is right-aligned, so it sits on its own row under
		// the program field.
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gd.horizontalSpan = 2;
		searchButton.setLayoutData(gd);

		searchButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				// The selection may change the program text, so the dialog is refreshed afterwards
				// to validate the new value.
				handleSearchButtonSelected();
				updateLaunchConfigurationDialog();
			}
		});

		// The initial refresh lets the dialog show validation messages as soon as the tab is
		// built.
		updateLaunchConfigurationDialog();
	}

	/**
	 * Handle Search button selection
	 */
	protected void handleSearchButtonSelected() {
		// The upper pane shows only the file name, for example "app.elf" for a binary at
		// build/app.elf.
		ILabelProvider programLabelProvider = new CElementLabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof IBinary) {
					IBinary bin = (IBinary) element;
					StringBuilder name = new StringBuilder();
					name.append(bin.getPath().lastSegment());
					return name.toString();
				}
				return super.getText(element);
			}

			@Override
			public Image getImage(Object element) {
				// Executable binaries get the run icon; all other elements keep the default C
				// element image.
				if (element instanceof ICElement) {
					ICElement celement = (ICElement) element;
					if (celement.getElementType() == ICElement.C_BINARY) {
						IBinary belement = (IBinary) celement;
						if (belement.isExecutable()) {
							return DebugUITools.getImage(IDebugUIConstants.IMG_ACT_RUN);
						}
					}
					return super.getImage(element);
				}
				return super.getImage(element);
			}
		};

		// The lower pane tells apart binaries that share a name, for example "x86_64le -
		// /proj/build/app" as CPU, then endianness, then full path.
		ILabelProvider qualifierLabelProvider = new CElementLabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof IBinary) {
					IBinary bin = (IBinary) element;
					StringBuilder name = new StringBuilder();
					name.append(bin.getCPU()).append(bin.isLittleEndian() ? "le" : "be"); //$NON-NLS-1$ //$NON-NLS-2$
					name.append(" - "); //$NON-NLS-1$
					name.append(bin.getPath().toString());
					return name.toString();
				}
				return super.getText(element);
			}
		};

		// Without a cached list, no dialog opens and the only feedback is a log entry.
		if (binaryFiles != null) {
			TwoPaneElementSelector dialog = new TwoPaneElementSelector(getShell(), programLabelProvider, qualifierLabelProvider);
			dialog.setElements(binaryFiles.toArray(new IBinary[0]));
			dialog.setMessage(Messages.ExecutableTab_chooseProgramLabel);
			dialog.setTitle(Messages.ExecutableTab_ProgSelLabel);
			dialog.setUpperListLabel(Messages.ExecutableTab_BinLabel);
			dialog.setLowerListLabel(Messages.ExecutableTab_QualLabel);
			// With single selection, getFirstResult is the one binary the user picked.
			dialog.setMultipleSelection(false);
			if (dialog.open() == Window.OK) {
				IBinary binary = (IBinary) dialog.getFirstResult();
				// Stores the same project-relative form that initializeFrom uses when it fills in
				// a lone binary automatically.
				programText.setText(getProjectRelativePath(binary));
			}
		} else {
			ILog.of(ExecutableTab.class).error("Cannot get binary files from project; a toolchain should be selected in Launch Configuration > CMake > Toolchain settings"); //$NON-NLS-1$
		}

	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {}

	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
		// Resets the state and fields first, so a failed step below cannot leave values from a
		// previously selected configuration on show.
		project = null;
		binaryFiles = null;
		projectText.setText(EMPTY_STRING);
		cBuildConfigNameText.setText(EMPTY_STRING);
		programText.setText(EMPTY_STRING);
		try {
			// Each step below returns on failure, so later fields stay empty and binaryFiles
			// stays null.
			project = LaunchUtils.getProject(configuration);
			// A null project without an exception does not stop the later steps. isValid still
			// rejects the tab because the project is null.
			if (project != null) {
				projectText.setText(project.getName());
			}
		} catch (CoreException e) {
			ILog.of(ExecutableTab.class).error("Error initialising Executable tab - project not available", e); //$NON-NLS-1$
			return;
		}

		// Set build config name
		try {
			// Null when no build configuration could be resolved. The field then stays empty but
			// initialisation goes on.
			String buildConfigName = getBuildConfigName(configuration);
			if (buildConfigName != null) {
				cBuildConfigNameText.setText(buildConfigName);
			}
		} catch (CoreException e) {
			// project may be null here.
			ILog.of(ExecutableTab.class).error("Error getting Build Configuration for project " + (project != null ? project.getName() : EMPTY_STRING), e); //$NON-NLS-1$
			return;
		}

		// Get current binary files
		try {
			// Throws when the toolchain or its architecture is missing, which leaves binaryFiles
			// null. isValid then reports a toolchain warning.
			binaryFiles = getBinaryFiles(configuration);
		} catch (CoreException e) {
			ILog.of(ExecutableTab.class).error("Error getting binaries for project " + (project != null ? project.getName() : EMPTY_STRING), e); //$NON-NLS-1$
			return;
		}

		// Set selected executable
		try {
			// A stored program name always wins over the automatic choice below.
			String programName = configuration.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, EMPTY_STRING);
			programText.setText(programName);
			// Auto-fills only when nothing is stored and exactly one candidate exists, for example
			// a single executable at build/app gives "build/app". This change fires the modify
			// listener.
			if (programName.isBlank() && binaryFiles.size() == 1) {
				programText.setText(getProjectRelativePath(binaryFiles.get(0)));
			}
		} catch (CoreException e) {
			ILog.of(ExecutableTab.class).error("Error initialising Executable tab value - program name cannot be accessed", e); //$NON-NLS-1$
		}
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// The text is saved as typed, even when blank. A blank value is reported by isValid
		// instead.
		configuration.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, programText.getText());
	}

	@Override
	public boolean isValid(ILaunchConfiguration configuration) {
		// Both messages are cleared first so a message from an earlier check does not stay visible
		// once the problem is gone.
		setErrorMessage(null);
		setWarningMessage(null);

		if (project == null) {
			setErrorMessage(Messages.ExecutableTab_isValidErrorProject);
			return false;
		}

		try {
			// This is a fresh lookup, not the cached result. A missing configuration only raises a
			// warning and validation goes on, but a lookup exception makes the tab invalid.
			ICBuildConfiguration buildConfiguration = getBuildConfiguration(configuration);
			if (buildConfiguration == null) {
				setWarningMessage(Messages.ExecutableTab_isValidWarningToolchain);
			}
		} catch (CoreException e) {
			ILog.of(ExecutableTab.class).error("Cannot get Build Configuration for project " + project.getName(), e); //$NON-NLS-1$
			return false;
		}

		// A null list here means initializeFrom failed before finishing the binary lookup.
		if (binaryFiles == null) {
			setWarningMessage(Messages.ExecutableTab_isValidWarningBinToolchain);
			return false;
		}

		// Trimming makes whitespace-only input count as blank.
		String programName = programText.getText().trim();
		if (programName.isBlank()) {
			// Every blank case returns false. No candidates or one candidate gives a warning,
			// while several candidates give an error because the user must choose one.
			if (binaryFiles.isEmpty()) {
				setWarningMessage(Messages.ExecutableTab_isValidWarningBinEmpty);
			} else if (binaryFiles.size() == 1) {
				setWarningMessage(Messages.ExecutableTab_isValidWarningBin1);
			} else if (binaryFiles.size() > 1) {
				setErrorMessage(Messages.ExecutableTab_isValidWarningBinMulti);
			} else {
				setErrorMessage(Messages.ExecutableTab_isValidErrorUnexpected);
			}
			return false;
		}

		return true;
	}

	/**
	 * Get the project-relative path of a binary
	 *
	 * @param binary
	 * @return
	 */
	private String getProjectRelativePath(IBinary binary) {
		// The path is relative to the project root, for example "build/app" rather than
		// "/proj/build/app".
		return binary.getResource().getProjectRelativePath().toString();
	}

	/**
	 * Get a list of binary files compatible with the current build configuration
	 *
	 * @param configuration
	 * @return
	 * @throws CoreException
	 */
	private @NonNull List<IBinary> getBinaryFiles(ILaunchConfiguration configuration) throws CoreException {
		List<IBinary> retVal = new ArrayList<>();

		// Resolving the architecture first means a missing toolchain or "arch" property throws
		// before any build configuration lookup is made.
		String arch = getTargetArch(configuration);
		@Nullable
		ICBuildConfiguration cBuildConfig = getBuildConfiguration(configuration);
		// With no build configuration the result is an empty list, not an exception.
		if (cBuildConfig != null) {
			for (IBinary binary : cBuildConfig.getBuildOutput()) {
				String cpu = binary.getCPU();
				// Normalises "amd64" so it can match the toolchain's "x86_64". For example, a
				// binary whose CPU is "amd64" is kept when arch is "x86_64".
				if ("amd64".equals(cpu)) { //$NON-NLS-1$
					cpu = "x86_64"; //$NON-NLS-1$
				}
				// Outputs for another CPU, and outputs that are not flagged executable, are left
				// out.
				if (arch.equals(cpu) && binary.isExecutable()) {
					retVal.add(binary);
				}
			}
		}

		return retVal;
	}

	/**
	 * Get the current build configuration from the Build Configuration provider
	 * extension
	 *
	 * @return
	 * @throws CoreException
	 */
	private @Nullable ICBuildConfiguration getBuildConfiguration(ILaunchConfiguration configuration) throws CoreException {
		// The lookup needs the provider, the toolchain and the launch bar's active target and
		// mode. It uses the cached project field, so initializeFrom must have set it first.
		ITargetedCBuildConfigurationProvider provider = getCBuildConfigurationProvider(configuration);
		if (provider != null) {
			IToolChain toolchain = getToolchain(configuration);
			if (toolchain != null) {
				ILaunchTarget launchTarget = getActiveLaunchTarget();
				String activeLaunchMode = getActiveLaunchMode();
				return provider.getCBuildConfiguration(project, toolchain, launchTarget, activeLaunchMode, new NullProgressMonitor());
			}
			ILog.of(ExecutableTab.class).error("Error getting CBuildConfiguration; toolchain is null"); //$NON-NLS-1$
		}
		// Reached when the provider or the toolchain is missing. Callers get null rather than an
		// exception and treat that as "no build configuration".
		ILog.of(ExecutableTab.class).error("Error cannot get build configuration for project " + (project != null ? project.getName() : EMPTY_STRING)); //$NON-NLS-1$

		return null;
	}

	/**
	 * Returns the active Launch Target from the Launch Bar
	 *
	 * @return
	 * @throws CoreException
	 */
	private ILaunchTarget getActiveLaunchTarget() throws CoreException {
		// getLaunchBarManager returns null when no service is registered, so this call then fails
		// with a NullPointerException rather than a CoreException.
		return getLaunchBarManager().getActiveLaunchTarget();
	}

	/**
	 * Returns the identifier of the active Launch Mode
	 *
	 * @return
	 * @throws CoreException
	 */
	private String getActiveLaunchMode() throws CoreException {
		return getLaunchBarManager().getActiveLaunchMode().getIdentifier();
	}

	/**
	 * Get the CBuildConfiguration provider named in the Launch Configuration
	 *
	 * @return
	 */
	private @Nullable ITargetedCBuildConfigurationProvider getCBuildConfigurationProvider(ILaunchConfiguration configuration) throws CoreException {
		ITargetedCBuildConfigurationProvider retVal = null;

		// Get the provider from the launch configuration
		String providerId = configuration.getAttribute("cdt.cBuildConfigurationProviderId.attr", (String) null); //$NON-NLS-1$
		if (providerId != null && !providerId.isEmpty()) {
			ICBuildConfigurationProvider provider = getICBuildConfigurationManager().getProvider(providerId);
			// Only providers that support launch targets are accepted. Any other registered
			// provider gives null, just as an unknown id does.
			if (provider instanceof ITargetedCBuildConfigurationProvider) {
				retVal = (ITargetedCBuildConfigurationProvider) provider;
			}
		}

		return retVal;
	}

	/**
	 * Get the target processor architecture from the toolchain of the launch
	 * configuration
	 *
	 * @return
	 * @throws CoreException
	 */
	@SuppressWarnings("restriction")
	private @NonNull String getTargetArch(@NonNull ILaunchConfiguration configuration) throws CoreException {
		IToolChain toolchain = getToolchain(configuration);
		if (toolchain != null) {
			// The toolchain's "arch" property is compared with each binary's CPU in
			// getBinaryFiles. A missing or empty value throws instead of returning a value that
			// would match nothing.
			String arch = toolchain.getProperty("arch"); //$NON-NLS-1$
			if (arch != null && !arch.isEmpty()) {
				return arch;
			} else {
				throw new CoreException(Status.error("Failed to get target architecture from toolchain")); //$NON-NLS-1$
			}
		}

		throw new CoreException(Status.error("Failed to get toolchain from launch configuration")); //$NON-NLS-1$
	}

	/**
	 * Get the current toolchain for the launch configuration
	 *
	 * @return
	 */
	private @Nullable IToolChain getToolchain(@NonNull ILaunchConfiguration configuration) throws CoreException {
		// Uses the same provider id attribute as getCBuildConfigurationProvider. Without it there
		// is no toolchain, and getTargetArch then throws.
		String providerId = configuration.getAttribute("cdt.cBuildConfigurationProviderId.attr", (String) null); //$NON-NLS-1$
		if (providerId != null) {
			RToolchainHelper rTcHelper = new RToolchainHelper(providerId);
			return rTcHelper.getCoreToolchain(configuration);
		}
		return null;
	}

	/**
	 * Retrieve a service from OSGI
	 *
	 * @return
	 */
	private ILaunchBarManager getLaunchBarManager() {
		AtomicReference<ILaunchBarManager> retVal = new AtomicReference<>();
		// ServiceCaller.callOnce calls the consumer only when the service is available, so the
		// reference stays null otherwise.
		ServiceCaller.callOnce(ExecutableTab.class, ILaunchBarManager.class, retVal::set);
		return retVal.get();
	}

	/**
	 * Retrieve a service from OSGI
	 *
	 * @return
	 */
	@SuppressWarnings("restriction")
	private @NonNull ICBuildConfigurationManager getICBuildConfigurationManager() throws CoreException {
		AtomicReference<ICBuildConfigurationManager> retVal = new AtomicReference<>();
		ServiceCaller.callOnce(ExecutableTab.class, ICBuildConfigurationManager.class, retVal::set);
		ICBuildConfigurationManager manager = retVal.get();
		// Unlike the launch bar manager lookup, a missing service here becomes a CoreException
		// that callers already handle.
		if (manager == null) {
			throw new CoreException(Status.error("Failed to get C Build Configuration Manager")); //$NON-NLS-1$
		}
		return manager;
	}

	/**
	 * Gives the display name of the resolved build configuration, or null when none was resolved
	 * or it has no name.
	 */
	private @Nullable String getBuildConfigName(ILaunchConfiguration configuration) throws CoreException {
		@Nullable
		ICBuildConfiguration cBuildConfig = getBuildConfiguration(configuration);

		if (cBuildConfig != null) {
			String name = cBuildConfig.getBuildConfiguration().getName();
			if (name != null) {
				String retVal = name;
				// For a two-part name "a/b", keep only the part after the '/'
				String[] segments = name.split("/"); //$NON-NLS-1$
				// "x86_64/debug" becomes "debug". A name with no '/' is kept as is, and so is a
				// name with more than one, such as "a/b/c", which gives three segments.
				if (segments.length == 2) {
					retVal = segments[1];
				}
				return retVal;
			}
		}
		return null;
	}
}
