/*
 * Shows downloadable toolchain packages grouped by category in a filterable checkbox tree, and
 * records an auto-register choice. populateData loads catalogs through ToolchainInstallerManager
 * on a worker thread, then sets the category list as the tree input. The content provider asks the
 * same manager for each category's packages. Check events set the install flag on the package
 * objects themselves, and performFinish has the manager install the flagged packages. It then
 * shows the resulting status and saves the auto-register preference.
 */
package com.velrator.cdt.core.internal.toolchaininstaller;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.software.installer.packages.IComponentPackage;
import com.velrator.software.installer.packages.IComponentPackageCategory;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class ToolchainInstallerWizardPage extends WizardPage {
	/**
	 * Child node and key under the core plug-in's instance scope that store the auto-register
	 * checkbox.
	 */
	private static final String NODE_TOOLCHAIN_DOWNLOAD = "toolchainDownload"; //$NON-NLS-1$
	private static final String PROPERTY_AUTO_REGISTER = "autoRegister"; //$NON-NLS-1$

	private CheckboxTreeViewer treeViewer;
	private ToolchainInstallerManager manager;
	/**
	 * Current checkbox state: read from preferences in the constructor and written back only in
	 * performFinish.
	 */
	private boolean autoRegister;

	/**
	 * Content provider for the TreeViewer
	 */
	private class ToolchainTableContentProvider implements ITreeContentProvider {
		@Override
		public Object[] getElements(Object inputElement) {
			// The viewer input is the category list from the manager; any other input gives an
			// empty tree.
			return inputElement instanceof List ? ((List<?>) inputElement).toArray() : new Object[0];
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof List) {
				return ((List<?>) parentElement).toArray();
			} else if (parentElement instanceof IComponentPackageCategory) {
				return manager.getToolchainInstallerPackages(((IComponentPackageCategory) parentElement).getId())
						.toArray();
			} else {
				return new Object[0];
			}
		}

		@Override
		public Object getParent(Object element) {
			// A package maps back to its category by id. Ids the manager does not know resolve to
			// the shared Other category.
			return element instanceof IComponentPackage ? manager
					.getToolchainInstallerCategory(((IComponentPackage) element).getCategoryId()) : null;
		}

		@Override
		public boolean hasChildren(Object element) {
			// Categories always report children, even when empty; packages are always leaves.
			return element instanceof IComponentPackageCategory;
		}
	}

	/**
	 * Label provider for the table and tree viewers
	 */
	private class ToolchainTableLabelProvider extends LabelProvider implements ITableLabelProvider {
		// The columnIndex is set to 0 for the elementName column because
		// we are using a TreeViewer, not a TableViewer. The viewer does
		// not seem to use the TableLayout configuration, such as column
		// widths, for the Name column. When using the TreeViewer, the
		// checkstate and image will be rendered in the same column as
		// the text, so it makes the most sense to set the text for
		// column 0 (the leftmost column) so that it is correctly
		// enclosed by the grey box shown on hover

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			// No column images; the checkbox is drawn by the viewer itself.
			return null;
		}

		@Override
		public String getText(Object element) {
			String text = null;
			if (element instanceof IComponentPackageCategory) {
				text = ((IComponentPackageCategory) element).getName();
			} else if (element instanceof IComponentPackage) {
				text = ((IComponentPackage) element).getDisplayName();
			}
			return text;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			// Columns are 0 name, 1 version, 2 description. Categories have no version, so column
			// 1 is null for them, as is any other element type or index.
			String text = null;
			if (element instanceof IComponentPackageCategory) {
				if (columnIndex == 0) {
					text = ((IComponentPackageCategory) element).getName();
				} else if (columnIndex == 2) {
					text = ((IComponentPackageCategory) element).getDescription();
				}
			} else if (element instanceof IComponentPackage) {
				if (columnIndex == 0) {
					text = ((IComponentPackage) element).getDisplayName();
				} else if (columnIndex == 1) {
					text = ((IComponentPackage) element).getVersionString();
				} else if (columnIndex == 2) {
					text = ((IComponentPackage) element).getDescription();
				}
			}
			return text;
		}
	}

	public ToolchainInstallerWizardPage() {
		super("toolchainInstallerWizardPage"); //$NON-NLS-1$
		setTitle(ToolchainInstallerMessages.ToolchainInstallerWizardPage_Title);
		setDescription(ToolchainInstallerMessages.ToolchainInstallerWizardPage_Description);
		manager = new ToolchainInstallerManager();
		// Read before the control exists so that createControl can preset the checkbox.
		autoRegister = loadAutoRegister();
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));

		PatternFilter substringPatternFilter = new PatternFilter();
		// A leading wildcard lets typed text match anywhere within a label, not only at its start.
		substringPatternFilter.setIncludeLeadingWildcard(true);

		FilteredTree softwareTree =
				new FilteredTree(composite,
						SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL,
						substringPatternFilter, true, true)
				{
					@Override
					protected TreeViewer doCreateTreeViewer(Composite parent, int style) {
						// Replaces the default viewer so the filtered tree wraps the checkbox
						// viewer; the call also assigns the treeViewer field.
						return createTreeViewer(parent, style);
					}
				};
		softwareTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Button registerButton = new Button(composite, SWT.CHECK);
		registerButton.setText(ToolchainInstallerMessages.ToolchainInstallerWizardPage_Checkbox_Register_Text);
		registerButton.setSelection(autoRegister);
		registerButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		registerButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only the field changes here. The preference is saved in performFinish, so
				// cancelling the wizard leaves the stored value untouched.
				autoRegister = registerButton.getSelection();
			}
		});

		setControl(composite);
		// Finish stays disabled until checkStateChanged sees at least one checked element.
		setPageComplete(false);
	}

	/**
	 * Create and initialize the SoftwareViewer.
	 * @param parent The parent Composite
	 * @param style The SWT style
	 * @return TreeViewer
	 */
	private TreeViewer createTreeViewer(Composite parent, int style) {
		// Kept in a field because checkStateChanged and populateData both use it.
		treeViewer = new CheckboxTreeViewer(parent, style);

		Tree tree = treeViewer.getTree();
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);

		// Column order must match the indices used in getColumnText: name, version, description.
		TreeColumn nameColumn = new TreeColumn(tree, SWT.NONE);
		nameColumn.setWidth(200);
		nameColumn.setText(ToolchainInstallerMessages.ToolchainInstallerWizardPage_TableColumn_Name_Text);

		TreeColumn versionColumn = new TreeColumn(tree, SWT.NONE);
		versionColumn.setWidth(100);
		versionColumn.setText(ToolchainInstallerMessages.ToolchainInstallerWizardPage_TableColumn_Version_Text);

		TreeColumn descriptionColumn = new TreeColumn(tree, SWT.NONE);
		descriptionColumn.setWidth(300);
		descriptionColumn.setText(ToolchainInstallerMessages.ToolchainInstallerWizardPage_TableColumn_Description_Text);

		treeViewer.setContentProvider(new ToolchainTableContentProvider());
		treeViewer.setLabelProvider(new ToolchainTableLabelProvider());

		treeViewer.addCheckStateListener(this::checkStateChanged);

		return treeViewer;
	}

	private void checkStateChanged(final CheckStateChangedEvent event) {
		Object element = event.getElement();
		// Checking or unchecking a category applies the same state to every package in it, both
		// the install flag and the visible check.
		if (element instanceof IComponentPackageCategory) {
			for (IComponentPackage toolchainInstallerPackage : manager.getToolchainInstallerPackages(((IComponentPackageCategory) element).getId())) {
				toolchainInstallerPackage.setInstall(event.getChecked());
				treeViewer.setChecked(toolchainInstallerPackage, event.getChecked());
			}
		} else if (element instanceof IComponentPackage) {
			((IComponentPackage) element).setInstall(event.getChecked());

			IComponentPackageCategory category =
					manager.getToolchainInstallerCategory(((IComponentPackage) element).getCategoryId());
			// After a package change, the category's state is recomputed from all of its packages.
			// None selected clears it, all selected checks it plainly, and a mix shows it grayed
			// and checked: for example, 2 of 3 selected gives the grayed state.
			List<IComponentPackage> packages = manager.getToolchainInstallerPackages(category.getId());
			List<IComponentPackage> installPackages =
					packages.stream().filter(IComponentPackage::isInstall).collect(Collectors.toList());
			if (installPackages.isEmpty()) {
				treeViewer.setGrayChecked(category, false);
			} else if (installPackages.size() == packages.size()) {
				treeViewer.setChecked(category, true);
				treeViewer.setGrayed(category, false);
			} else {
				treeViewer.setGrayChecked(category, true);
			}
		}
		// Categories count as well as packages, so checking an empty category alone also enables
		// Finish.
		setPageComplete(treeViewer.getCheckedElements().length > 0);
	}

	/**
	 * Load the catalogs and populate the list of available software.
	 */
	public void populateData() {
		try {
			// Runs forked and cancelable. Loading happens off the UI thread, so the viewer update
			// is posted back with asyncExec.
			getContainer().run(true, true, progressMonitor -> {
				manager.loadToolchainInstallerCatalogs(progressMonitor);
				// update the viewer on the UI thread
				getShell().getDisplay().asyncExec(() -> treeViewer.setInput(manager.getToolchainInstallerCategories()));
			});
		} catch (InvocationTargetException | InterruptedException e) {
			// Failures are only logged; the tree keeps its previous input.
			RCCorePlugin.logException("Error loading toolchain catalogs", e); //$NON-NLS-1$
		}
	}

	public boolean performFinish() {
		final IStatus[] result = new IStatus[1];

		try {
			// The manager installs the packages whose install flag the check listener set, adding
			// any packages they require.
			getContainer().run(true, true, progressMonitor -> result[0] = manager.downloadAndInstallToolchains(progressMonitor));
		} catch (InvocationTargetException | InterruptedException e) {
			// A failed or interrupted run gets an error status, so the dialog below still has a
			// status to report.
			result[0] = RCCorePlugin.createStatus(IStatus.ERROR,
					ToolchainInstallerMessages.ToolchainInstallerWizardPage_PerformFinish_ErrorMessage, e);
			RCCorePlugin.logException("Error downloading/installing toolchains", e); //$NON-NLS-1$
		}

		// With the ERROR mask, the dialog opens only when the status or one of its children is an
		// error; an all-OK result shows nothing.
		ErrorDialog.openError(getShell(), ToolchainInstallerMessages.ToolchainInstallerWizardPage_ErrorDialog_Title,
				ToolchainInstallerMessages.ToolchainInstallerWizardPage_ErrorDialog_Message, result[0], IStatus.ERROR);

		// Saved after the install attempt, whatever its outcome.
		saveAutoRegister(autoRegister);

		// Returns true in every case, so the wizard closes even after a failed install.
		return true;
	}

	/**
	 * Get the AutoRegister preference from plugin preferences.
	 * @return the stored value, false if not set
	 */
	private boolean loadAutoRegister() {
		// Defaults to false when the node or key has never been written.
		return InstanceScope.INSTANCE.getNode("com.velrator.cdt.core").node(NODE_TOOLCHAIN_DOWNLOAD) //$NON-NLS-1$
				.getBoolean(PROPERTY_AUTO_REGISTER, false);
	}

	/**
	 * Save the value of AutoRegister to plugin preferences.
	 * @param value the value to store
	 */
	private void saveAutoRegister(boolean value) {
		try {
			Preferences prefs =
					InstanceScope.INSTANCE.getNode("com.velrator.cdt.core").node(NODE_TOOLCHAIN_DOWNLOAD); //$NON-NLS-1$
			prefs.putBoolean(PROPERTY_AUTO_REGISTER, value);
			// flush writes the node to its backing store so the value persists. A failure there is
			// logged and does not stop the finish.
			prefs.flush();
		} catch (BackingStoreException e) {
			RCCorePlugin.logException("Error saving auto register selection", e); //$NON-NLS-1$
		}
	}
}
