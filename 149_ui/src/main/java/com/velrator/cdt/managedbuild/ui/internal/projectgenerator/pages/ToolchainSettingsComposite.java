/*
 * Builds the wizard section where the user picks the source language, a toolchain type and a
 * version of that type, and, when an RTOS provider is given, an RTOS and an RTOS version. Choices
 * cascade: a toolchain type refills the toolchain versions, and a toolchain version or an RTOS
 * choice refills the RTOS versions. Each refill keeps the earlier choice when it is still offered
 * and otherwise falls back to the first entry. Every change raises SWT.Modify on the composite so
 * the owning page can call validate and read the getters. The constructor builds the RTOS row
 * first, then loads the toolchain types, so both are chosen before RTOS versions are first looked
 * up.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectgenerator.pages;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.managedbuild.core.rtos.GenericExtensibleRtosProvider;
import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.managedbuild.core.rtos.IRtosProvider;
import com.velrator.cdt.managedbuild.core.rtos.IRtosVersion;
import com.velrator.cdt.managedbuild.core.rtos.IRtosVersionProvider;
import com.velrator.cdt.managedbuild.ui.internal.projectgenerator.rtos.PgRtosUiManager;
import com.velrator.cdt.managedbuild.ui.projectgenerator.rtos.IRtosDownloadUi;
import com.velrator.cdt.managedbuild.ui.projectgenerator.rtos.IRtosSelectionHandler;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class ToolchainSettingsComposite extends Composite {
	/**
	 * Minimum width in pixels for the toolchain type and toolchain version combos, so they stay
	 * readable when the grid column is narrow.
	 */
	private static final int MIN_WIDTH_TOOLCHAIN_COMBO = 200;

	/**
	 * ServiceCaller looks up the IToolchainManager OSGi service at call time and runs the given
	 * lambda only if the service is available. If it is missing, refreshToolchains sees an empty
	 * list.
	 */
	private static final @NonNull ServiceCaller<@NonNull IToolchainManager> TC_MANAGER_CALLER =
			new ServiceCaller<>(ToolchainSettingsComposite.class, IToolchainManager.class);

	private ComboViewer fToolchainVersionComboViewer;
	private Button fCButton;
	private Button fCppButton;

	/**
	 * Toolchain instance chosen in the version combo; null when the selected type has no enabled
	 * instances. Read by validate, passed to the RTOS selection handler and used as the key for
	 * RTOS version lookups.
	 */
	private IToolchainInstance fSelectedToolchain;
	/**
	 * Ids of the toolchain types to offer, in display order; ids that the ToolchainManager does
	 * not know are dropped in populateToolchainTypes.
	 */
	private @NonNull String @NonNull [] fToolchainTypeIds;
	private @Nullable IToolchainType fSelectedToolchainType;
	/**
	 * When null, none of the RTOS widgets below are created, so the RTOS viewers, the RTOS
	 * decoration and the manage link stay null; refreshRtos and refreshRtosVersions test for this.
	 */
	private IRtosProvider	fRtosProvider;
	/**
	 * Optional veto on RTOS choices: when it returns false, the RTOS listener restores the earlier
	 * choice instead of accepting the new one.
	 */
	private @Nullable IRtosSelectionHandler fRtosSelectionHandler;
	/**
	 * Last RTOS accepted by the RTOS listener; it decides which RTOS versions are listed and which
	 * download UI the manage link opens.
	 */
	private @Nullable IRtosInstance fSelectedRtosInstance;
	private ComboViewer fRtosComboViewer;
	private ComboViewer fRtosVersionComboViewer;

	/**
	 * Shared warning image from the default FieldDecorationRegistry, used both for "no toolchain
	 * type" and "no RTOS installed".
	 */
	private Image fWarningDecoration;
	private ControlDecoration fRtosComboDecoration;
	private ComboViewer fToolchainComboViewer;
	private ControlDecoration fToolchainTypeControlDecoration;
	private Link fManageRtosVersionsLink;

	/**
	 * Kept across refreshes so refreshRtosVersions can select the same version again when the new
	 * list still contains it.
	 */
	private IRtosVersion fSelectedRtosVersion;
	/**
	 * Empty until setDevice is called; it is only used to pass the builder device name to the RTOS
	 * download UI.
	 */
	private Optional<IPGDevice> fSelectedDevice = Optional.empty();


	/**
	 * Same as the full constructor with toolchainOnly false, so the language and RTOS rows are
	 * shown.
	 */
	public ToolchainSettingsComposite(
			final Composite parent,
			final int style,
			final @NonNull String @NonNull [] toolchainTypeIds,
			final @Nullable IRtosProvider rtosProvider,
			final @Nullable IRtosSelectionHandler rtosSelectionHandler,
			final boolean enableCpp) {
		this(parent, style, toolchainTypeIds, rtosProvider, rtosSelectionHandler, enableCpp, false);
	}

	/**
	 * When toolchainOnly is true, the language and RTOS widgets are only made invisible; they are
	 * still created and still report their values through the getters.
	 */
	public ToolchainSettingsComposite(
			final Composite parent,
			final int style,
			final @NonNull String @NonNull [] toolchainTypeIds,
			final @Nullable IRtosProvider rtosProvider,
			final @Nullable IRtosSelectionHandler rtosSelectionHandler,
			final boolean enableCpp,
			final boolean toolchainOnly) {
		super(parent, style);
		fToolchainTypeIds = toolchainTypeIds;
		fRtosProvider = rtosProvider;
		fRtosSelectionHandler = rtosSelectionHandler;

		fWarningDecoration =
				FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_WARNING).getImage();

		// Three columns: labels take one cell, combos span the other two and the links span a
		// whole row. Hidden widgets still hold their cells because no GridData exclude is set.
		setLayout(new GridLayout(3, false));

		// Language selection
		Label lblLanguage = new Label(this, SWT.NONE);
		lblLanguage.setText(Messages.ToolchainSettingsComposite_Language);
		lblLanguage.setVisible(!toolchainOnly);

		fCButton = new Button(this, SWT.RADIO);
		// C is the default. SWT radio buttons in the same parent act as one group, so choosing one
		// clears the other.
		fCButton.setSelection(true);
		fCButton.setText(Messages.ToolchainSettingsComposite_Language_C);
		fCButton.setVisible(!toolchainOnly);

		fCppButton = new Button(this, SWT.RADIO);
		fCppButton.setText(Messages.ToolchainSettingsComposite_Language_CPP);
		fCppButton.setEnabled(enableCpp);
		// SWT also sends a Selection event to the radio button that loses its selection, so this
		// one listener reports a switch between C and C++ in either direction.
		fCppButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				notifyListeners(SWT.Modify, null);
			}
		});
		fCppButton.setVisible(!toolchainOnly);

		// Toolchain
		Label lblToolchain = new Label(this,  SWT.NONE);
		lblToolchain.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		lblToolchain.setText(Messages.ToolchainSettingsComposite_Toolchain);

		fToolchainComboViewer = new ComboViewer(this, SWT.READ_ONLY);
		GridData gdToolchainCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		gdToolchainCombo.minimumWidth = MIN_WIDTH_TOOLCHAIN_COMBO;
		fToolchainComboViewer.getCombo().setLayoutData(gdToolchainCombo);
		fToolchainComboViewer.setContentProvider(new ArrayContentProvider());
		fToolchainComboViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				// Only toolchain types are expected as elements; anything else is shown with no
				// text.
				if (element instanceof IToolchainType) {
					return ((IToolchainType)element).getName();
				}
				return null;
			}
		});
		// The chosen type is stored before refreshToolchains runs, because refreshToolchains reads
		// fSelectedToolchainType to decide which instances to list.
		fToolchainComboViewer.addSelectionChangedListener(e -> {
			fSelectedToolchainType = (IToolchainType) fToolchainComboViewer.getStructuredSelection().getFirstElement();
			refreshToolchains();
			notifyListeners(SWT.Modify, null);
		});

		// Decoration for no toolchain support
		fToolchainTypeControlDecoration = new ControlDecoration(fToolchainComboViewer.getCombo(), SWT.TOP | SWT.LEFT);
		fToolchainTypeControlDecoration.setDescriptionText(Messages.ToolchainSettingsComposite_Toolchain_NoSupportError);
		fToolchainTypeControlDecoration.setImage(fWarningDecoration);
		fToolchainTypeControlDecoration.hide();

		Label lblToolchainVersion = new Label(this,  SWT.NONE);
		lblToolchainVersion.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		lblToolchainVersion.setText(Messages.ToolchainSettingsComposite_ToolchainVersion);

		// Toolchain version (read-only selection)
		fToolchainVersionComboViewer = new ComboViewer(this, SWT.READ_ONLY);
		GridData gdToolchainVersionCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		gdToolchainVersionCombo.minimumWidth = MIN_WIDTH_TOOLCHAIN_COMBO;
		fToolchainVersionComboViewer.getCombo().setLayoutData(gdToolchainVersionCombo);
		fToolchainVersionComboViewer.setContentProvider(new ArrayContentProvider());
		fToolchainVersionComboViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof IToolchainInstance) {
					// Only the version string is shown, because the type is already chosen in the
					// combo above.
					return ((IToolchainInstance)element).getVersion().getVersionString();
				}
				return null;
			}
		});
		// Each version change makes the RTOS version list be queried again for the new toolchain
		// type id and version string.
		fToolchainVersionComboViewer.addSelectionChangedListener(e -> {
			fSelectedToolchain = (IToolchainInstance) fToolchainVersionComboViewer.getStructuredSelection().getFirstElement();
			refreshRtosVersions();
			notifyListeners(SWT.Modify, null);
		});

		// Link to open the toolchain management preference page
		Link manageToolchainsLink = new Link(this, SWT.NONE);
		manageToolchainsLink.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 3, 1));
		manageToolchainsLink.setText(Messages.ToolchainSettingsComposite_ManageToolchainsLink);
		manageToolchainsLink.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Opens the toolchain management preference page by id with no parent shell and
				// blocks until it closes. refreshToolchains then picks up instances that were
				// added, enabled or disabled, keeping the current choice if it is still listed.
				final PreferenceDialog dialog = PreferencesUtil
						.createPreferenceDialogOn(null, "com.velrator.toolchain.management.preferences.TmuPreferencePage", //$NON-NLS-1$
								new String[0], null);
				dialog.setBlockOnOpen(true);
				dialog.open();
				refreshToolchains();
			}
		});

		// The RTOS rows exist only when a provider was passed; without one, the toolchain rows are
		// the whole composite.
		if (fRtosProvider != null) {

			// RTOS selection
			Label lblRtos = new Label(this,  SWT.NONE);
			lblRtos.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
			lblRtos.setText(Messages.ToolchainSettingsComposite_RTOS);
			lblRtos.setVisible(!toolchainOnly);

			fRtosComboViewer = new ComboViewer(this, SWT.READ_ONLY);
			final Combo rtosCombo = fRtosComboViewer.getCombo();
			rtosCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			rtosCombo.setVisible(!toolchainOnly);
			fRtosComboViewer.setContentProvider(new ArrayContentProvider());
			// A NullRtosInstance sorts before every other RTOS, and the rest sort by name. For
			// example, Zeta, the null entry and Alpha are shown as the null entry, Alpha, Zeta.
			// Elements that are not RTOS instances fall back to the default comparison.
			fRtosComboViewer.setComparator(new ViewerComparator() {
				@Override
				public int compare(final Viewer viewer, final Object e1, final Object e2) {
					final Comparator<IRtosInstance> rtosComparator =
							(IRtosInstance r1, IRtosInstance r2) -> {
								if (r1 instanceof GenericExtensibleRtosProvider.NullRtosInstance) {
									return -1;
								}
								if (r2 instanceof GenericExtensibleRtosProvider.NullRtosInstance) {
									return 1;
								}
								return r1.getName().compareTo(r2.getName());
							};
					if ((e1 instanceof IRtosInstance) && (e2 instanceof IRtosInstance)) {
						return rtosComparator.compare((IRtosInstance) e1, (IRtosInstance) e2);
					}
					return super.compare(viewer, e1, e2);
				}
			});
			fRtosComboViewer.setLabelProvider(new LabelProvider() {
				@Override
				public String getText(final Object element) {
					if (element instanceof IRtosInstance) {
						return ((IRtosInstance) element).getName();
					}
					return super.getText(element);
				}
			});

			// The handler, if any, may reject the choice. On rejection, the earlier accepted RTOS
			// is selected again when there is one and it differs; otherwise a non-null choice is
			// cleared. Both setSelection calls run this listener again with the new selection.
			// Only an accepted choice is stored and raises Modify. At construction the handler can
			// be called with a null toolchain, because refreshRtos runs before any toolchain is
			// chosen.
			fRtosComboViewer.addSelectionChangedListener(e -> {
				final IRtosInstance selectedRtosInstance =
						(IRtosInstance) fRtosComboViewer.getStructuredSelection().getFirstElement();
				final IRtosSelectionHandler selectionHandler = fRtosSelectionHandler;
				if (selectionHandler != null &&
						!selectionHandler.handleSelection(fSelectedToolchain, selectedRtosInstance)) {
					if ((selectedRtosInstance != fSelectedRtosInstance) && (fSelectedRtosInstance != null)) {
						fRtosComboViewer.setSelection(new StructuredSelection(fSelectedRtosInstance));
					} else if (selectedRtosInstance != null) {
						fRtosComboViewer.setSelection(new StructuredSelection());
					}
				} else {
					fSelectedRtosInstance = selectedRtosInstance;
					notifyListeners(SWT.Modify, null);
				}
				refreshRtosVersions();
			});

			// Decoration for no RTOS installed
			fRtosComboDecoration = new ControlDecoration(
					rtosCombo, SWT.TOP | SWT.LEFT);
			fRtosComboDecoration.setDescriptionText(
					Messages.ToolchainSettingsComposite_RTOS_NoInstallError);
			fRtosComboDecoration.setImage(fWarningDecoration);

			// RTOS version
			Label lblVersionRtos = new Label(this,  SWT.NONE);
			lblVersionRtos.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
			lblVersionRtos.setText("RTOS Version:"); //$NON-NLS-1$
			lblVersionRtos.setVisible(!toolchainOnly);

			fRtosVersionComboViewer = new ComboViewer(this, SWT.READ_ONLY);
			final Combo rtosVersionCombo = fRtosVersionComboViewer.getCombo();
			rtosVersionCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			rtosVersionCombo.setVisible(!toolchainOnly);
			fRtosVersionComboViewer.setContentProvider(new ArrayContentProvider());
			fRtosVersionComboViewer.setLabelProvider(new LabelProvider() {
				@Override
				public String getText(final Object element) {
					if (element instanceof IRtosVersion) {
						return ((IRtosVersion) element).getDisplayString();
					}
					return super.getText(element);
				}
			});
			// A null version, when the list is empty or cleared, is stored as is; getRtosVersion
			// then returns null.
			fRtosVersionComboViewer.addSelectionChangedListener(e -> {
				fSelectedRtosVersion =
						(IRtosVersion) fRtosVersionComboViewer.getStructuredSelection().getFirstElement();
				notifyListeners(SWT.Modify, null);
			});

			// Link to manage RTOS versions (view/download)
			fManageRtosVersionsLink = new Link(this, SWT.NONE);
			fManageRtosVersionsLink.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 3, 1));
			fManageRtosVersionsLink.setText("<a>Manage RTOS Versions...</a>"); //$NON-NLS-1$
			fManageRtosVersionsLink.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					final IRtosInstance instance = fSelectedRtosInstance;
					boolean refresh = false;
					final Shell shell = getShell();
					if (shell != null && (instance != null)) {
						final IRtosDownloadUi downloadUi = PgRtosUiManager.getInstance().getDownloadUI(instance.getId());
						if (downloadUi != null) {
							refresh = downloadUi.open(shell, fSelectedDevice.map(
									IPGDevice::getBuilderDeviceName)
									.orElseGet(String::new));
						}
					}
					if (refresh) {
						refreshRtosVersions();
					}
				}
			});
			// This sets only the starting state; refreshRtosVersions later shows or hides the link
			// depending on the download UI and the version information.
			fManageRtosVersionsLink.setVisible(!toolchainOnly);

			// Selecting the first RTOS here, before any toolchain exists, makes
			// refreshRtosVersions clear the version combo. The toolchain selection that follows
			// then fills it.
			refreshRtos();
		}

		// Runs last, so the toolchain and version selection events find all widgets, including the
		// RTOS ones, already built.
		populateToolchainTypes();
	}

	/**
	 * Resolves the ids through the ToolchainManager singleton, keeps their order and skips unknown
	 * ids. For example, if "a" is unknown and "b" is known, ids "a","b" show only b. Selecting the
	 * first type fires the type listener, which calls refreshToolchains. The explicit call at the
	 * end also covers an empty list, where no selection event is raised and the version combo must
	 * still be emptied.
	 */
	private void populateToolchainTypes() {
		final ArrayList<IToolchainType> tcTypes = new ArrayList<>();
		for (String tcTypeId : fToolchainTypeIds) {
			IToolchainType tcType = ToolchainManager.getInstance().getTypeById(tcTypeId);
			if (tcType != null) {
				tcTypes.add(tcType);
			}
		}
		fToolchainComboViewer.setInput(tcTypes);

		if (tcTypes.isEmpty()) {
			fToolchainTypeControlDecoration.show();
		} else {
			fToolchainComboViewer.setSelection(new StructuredSelection(tcTypes.get(0)));
		}
		refreshToolchains();
	}

	/**
	 * Lists the enabled instances of the selected type, newest first, because b is compared to a.
	 * For example, versions 9.2 and 10.1 are listed as 10.1, 9.2. The earlier instance stays
	 * selected if the list still contains it; otherwise the newest is chosen, and with an empty
	 * list fSelectedToolchain becomes null, so validate reports an error.
	 */
	@SuppressWarnings("null")
	private void refreshToolchains() {
		IToolchainInstance currentSelected = fSelectedToolchain;
		IToolchainType tcType = fSelectedToolchainType;
		String toolchainTypeId = tcType != null ? tcType.getId() : null;
		final List<@NonNull IToolchainInstance> toolchains = new ArrayList<>();
		TC_MANAGER_CALLER.call(tcm -> {
			for (final IToolchainInstance toolchain: tcm.getEnabledInstancesByType(toolchainTypeId)) {
				if (toolchain != null) {
					toolchains.add(toolchain);
				}
			}
		});
		// Objects.requireNonNull throws if an instance has no version, so each listed instance
		// must report one.
		toolchains.sort((a, b) -> b.getVersion().compareTo(Objects.requireNonNull(a.getVersion())));
		fToolchainVersionComboViewer.setInput(toolchains);
		// setSelection also runs the version listener, which updates fSelectedToolchain and the
		// RTOS versions before the explicit calls below.
		if (toolchains.contains(currentSelected)) {
			fToolchainVersionComboViewer.setSelection(new StructuredSelection(currentSelected));
		} else {
			if (!toolchains.isEmpty()) {
				fToolchainVersionComboViewer.setSelection(new StructuredSelection(toolchains.get(0)));
				fSelectedToolchain = toolchains.get(0);
			} else {
				fSelectedToolchain = null;
			}
		}
		refreshRtosVersions();

		notifyListeners(SWT.Modify, null);
	}

	/**
	 * Fills the RTOS combo from the provider and selects instances[0], which is the provider's
	 * first entry, not necessarily the first one shown after sorting. With no instances the
	 * warning decoration is shown and nothing is selected.
	 */
	private void refreshRtos() {
		if (fRtosProvider != null && fRtosComboViewer != null) {
			final IRtosInstance[] instances = fRtosProvider.getInstances();
			fRtosComboViewer.setInput(instances);
			if (instances.length == 0) {
				fRtosComboDecoration.show();
			} else {
				fRtosComboDecoration.hide();
				fRtosComboViewer.setSelection(new StructuredSelection(instances[0]));
			}
		}
	}

	/**
	 * RTOS versions are queried only when the selected RTOS has a version provider and a toolchain
	 * is chosen. A null result means the provider gave no version information, so the combo is
	 * disabled. An empty array keeps the combo enabled with nothing to select. Otherwise the
	 * earlier version is kept if listed, or else the first one is chosen.
	 */
	private void refreshRtosVersions() {
		if (fRtosVersionComboViewer != null) {
			final IRtosInstance instance = fSelectedRtosInstance;
			final IRtosVersionProvider versionProvider = (instance != null) ? instance.getVersionProvider() : null;
			if (versionProvider != null && fSelectedToolchain != null) {
				final IRtosVersion[] versions = versionProvider.getAvailableVersions(
						fSelectedToolchain.getTypeId(), fSelectedToolchain.getVersion().getVersionString());
				final IRtosVersion currentSelection = fSelectedRtosVersion;
				if (versions == null) {
					// No version information: disable the combo
					fRtosVersionComboViewer.setInput(null);
					fRtosVersionComboViewer.getCombo().setEnabled(false);
				} else if (versions.length == 0) {
					// Empty version list: keep the combo enabled
					fRtosVersionComboViewer.setInput(versions);
					fRtosVersionComboViewer.getCombo().setEnabled(true);
				} else {
					fRtosVersionComboViewer.setInput(versions);
					if (Arrays.asList(versions).contains(currentSelection)) {
						fRtosVersionComboViewer.setSelection(new StructuredSelection(currentSelection));
					} else {
						fRtosVersionComboViewer.setSelection(new StructuredSelection(versions[0]));
					}
					fRtosVersionComboViewer.getCombo().setEnabled(true);
				}
				if (instance != null) {
					final IRtosDownloadUi downloadUi = PgRtosUiManager.getInstance().getDownloadUI(instance.getId());
					// The manage link is shown only when a download UI exists, the provider gave
					// version information and the RTOS row is shown.
					fManageRtosVersionsLink.setVisible(downloadUi != null && versions != null
							&& fRtosComboViewer.getCombo().getVisible());
				}
			} else {
				fRtosVersionComboViewer.setInput(null);
				// Setting an empty selection runs the version listener, which resets
				// fSelectedRtosVersion to null and raises Modify.
				fRtosVersionComboViewer.setSelection(new StructuredSelection());
				fRtosVersionComboViewer.getCombo().setEnabled(false);
				fManageRtosVersionsLink.setVisible(false);
			}

		}
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	/**
	 * Setting a selection from code does not send SWT Selection events, so no Modify notification
	 * is raised here.
	 */
	public void setCppProject(final boolean cppProject) {
		fCButton.setSelection(!cppProject);
		fCppButton.setSelection(cppProject);
	}

	/**
	 * This reads the radio button even when the language row is hidden, so in toolchainOnly mode
	 * it reports C unless setCppProject was called.
	 */
	public boolean isCppProject() {
		return fCppButton.getSelection();
	}

	/**
	 * A null device clears the stored one. Nothing is refreshed; the device is only read when the
	 * manage RTOS versions link is clicked.
	 */
	public void setDevice(final IPGDevice selectedDevice) {
		fSelectedDevice = Optional.ofNullable(selectedDevice);
	}

	/**
	 * Only the toolchain is checked; the RTOS choices are not. With a toolchain chosen, its own
	 * status is returned as is.
	 */
	public IStatus validate() {
		if (fSelectedToolchain == null) {
			return new Status(IStatus.ERROR,
					"unknown", Messages.ToolchainSettingsComposite_Error_NoToolchainSelected); //$NON-NLS-1$
		}

		return fSelectedToolchain.getToolchainStatus();
	}

	/**
	 * Null when no enabled instance of the selected type exists.
	 */
	public IToolchainInstance getToolchainInstance() {
		return fSelectedToolchain;
	}

	/**
	 * Null until the listener accepts a choice, or when no RTOS provider was given.
	 */
	public @Nullable IRtosInstance getRtosInstance() {
		return fSelectedRtosInstance;
	}

	/**
	 * Null when no versions are listed, the combo was cleared or there are no RTOS rows.
	 */
	public @Nullable IRtosVersion getRtosVersion() {
		return fSelectedRtosVersion;
	}
}
