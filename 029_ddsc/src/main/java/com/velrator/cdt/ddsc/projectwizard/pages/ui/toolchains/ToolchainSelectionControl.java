/*
 * Builds a toolchain chooser: a single-select table of toolchains and, unless toolchain management
 * is disabled, a read-only version combo and a link that opens a preference page. Both widgets use
 * observable list content providers. The constructor wraps their inputs and post-selections as
 * observables that callers bind to a model. The version observables stay null when no combo is
 * built. The five-argument constructor also keeps the primary-inputs model, so its toolchain cache
 * can be refreshed after the preference dialog closes.
 */
package com.velrator.cdt.ddsc.projectwizard.pages.ui.toolchains;

import com.velrator.cdt.ddsc.internal.projectwizard.model.data.DdscPgPrimaryInputsDataModel;
import com.velrator.cdt.ddsc.projectwizard.model.ToolchainInfo;
import com.velrator.cdt.ddsc.projectwizard.model.data.IDdscPgPrimaryInputsDataModel;

import java.util.List;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.IViewerUpdater;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.typed.ViewerProperties;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class ToolchainSelectionControl {

	private TableViewer tableToolchains;
	private ComboViewer comboToolchainVersion;
	/**
	 * Observes the table's input, so setting this value calls setInput on the table.
	 */
	private IObservableValue<List<ToolchainInfo>> toolchainsInput;
	/**
	 * Null when toolchain management is disabled, because no combo exists then; the same holds for
	 * selectedVersion.
	 */
	private IObservableValue<List<String>> versionsInput;
	/**
	 * Post-selection observables report after the selection settles, for example once keyboard
	 * navigation pauses, not on every intermediate change.
	 */
	private IViewerObservableValue<ToolchainInfo> selectedToolchain;
	private IViewerObservableValue<String> selectedVersion;
	/**
	 * Null when the four-argument constructor is used.
	 */
	private DdscPgPrimaryInputsDataModel ddscPgInputDM;


	public ToolchainSelectionControl(final Composite parent,
			final int style,
			final boolean useGroupForParentComposite,
			final boolean toolchainManagementIsDisabled) {

		createToolchainUI(parent, style, useGroupForParentComposite, toolchainManagementIsDisabled);

		toolchainsInput = ViewerProperties.<TableViewer, List<ToolchainInfo>> input()
				.observe(tableToolchains);

		if (comboToolchainVersion != null) {

			versionsInput = ViewerProperties.<ComboViewer, List<String>> input()
					.observe(comboToolchainVersion);

			selectedVersion = ViewerProperties.singlePostSelection(String.class)
					.observe(comboToolchainVersion);
		}

		selectedToolchain = ViewerProperties.singlePostSelection(ToolchainInfo.class)
				.observe(tableToolchains);
	}

	public ToolchainSelectionControl(final Composite parent,
			final int style,
			final boolean useGroupForParentComposite,
			final IDdscPgPrimaryInputsDataModel ddscPgInputDM,
			final boolean toolchainManagementIsDisabled) {

		// All UI and observable setup runs first. The model is stored afterwards, which is still
		// before any link click can read it.
		this(parent, style, useGroupForParentComposite, toolchainManagementIsDisabled);
		// The cast needs the concrete model class; any other implementation of the interface
		// throws ClassCastException here.
		this.ddscPgInputDM = (DdscPgPrimaryInputsDataModel) ddscPgInputDM;
	}

	public IObservableValue<List<ToolchainInfo>> getToolchainsInputObservable() {

		return toolchainsInput;
	}

	public IObservableValue<List<String>> getVersionsInputObservable() {

		return versionsInput;
	}

	public IViewerObservableValue<ToolchainInfo> getSelectedToolchainObservable() {

		return selectedToolchain;
	}

	public IViewerObservableValue<String> getSelectedVersionObservable() {

		return selectedVersion;
	}

	private void createToolchainUI(final Composite parent,
			final int style,
			final boolean useGroupForParentComposite,
			final boolean toolchainManagementIsDisabled) {

		Composite container = null;

		// With a group, the container also shows the toolchains heading; otherwise it is a plain
		// composite with the same style bits.
		if (useGroupForParentComposite) {

			final Group groupToolchainSelection = new Group(parent, style);
			groupToolchainSelection.setText(Messages.ToolchainSelection_Label_Toolchains);
			container = groupToolchainSelection;

		} else {

			container = new Composite(parent, style);
		}

		final GridLayout glContainer = new GridLayout(1, false);
		glContainer.marginRight = 0;
		glContainer.marginLeft = 0;
		container.setLayout(glContainer);

		// GridData is set only under a GridLayout parent, since other layouts expect their own
		// layout data types.
		if (parent.getLayout() instanceof GridLayout) {

			container.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		}

		tableToolchains = new TableViewer(container, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
		final GridData gdTableToolchains = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		// Keeps the table at least five rows tall; for example, a 20-pixel item height gives a
		// minimum of 100 pixels.
		gdTableToolchains.minimumHeight = tableToolchains.getTable().getItemHeight() * 5;
		tableToolchains.getControl().setLayoutData(gdTableToolchains);
		tableToolchains.setContentProvider(new ObservableListContentProvider<>());
		tableToolchains.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(final Object element) {
				// Rows show only the toolchain name, and every element is cast to ToolchainInfo.
				return ((ToolchainInfo) element).getName();
			}
		});

		if (!toolchainManagementIsDisabled) {

			final Composite compositeToolchainVersion = new Composite(container, SWT.NONE);
			compositeToolchainVersion.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
			// Two equal-width columns, with the combo on the left and the manage link on the
			// right.
			final GridLayout glCompositeToolchainVersion = new GridLayout(2, true);
			glCompositeToolchainVersion.marginWidth = 0;
			glCompositeToolchainVersion.marginHeight = 0;
			glCompositeToolchainVersion.verticalSpacing = 0;
			compositeToolchainVersion.setLayout(glCompositeToolchainVersion);

			comboToolchainVersion = new ComboViewer(compositeToolchainVersion, SWT.DROP_DOWN | SWT.READ_ONLY);
			comboToolchainVersion.getControl().setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
			// This custom updater passes the content provider's list changes straight to the
			// combo. Replace and move are done as a remove followed by an insert at the target
			// position.
			comboToolchainVersion.setContentProvider(new ObservableListContentProvider<>(new IViewerUpdater<Object>() {

				@Override
				public void insert(final Object element, final int position) {

					comboToolchainVersion.insert(element, position);
				}

				@Override
				public void remove(final Object element, final int position) {

					// The position is not used, because the combo removes by element.
					comboToolchainVersion.remove(element);
				}

				@Override
				public void replace(final Object oldElement, final Object newElement, final int position) {

					remove(oldElement, position);
					insert(newElement, position);
				}

				@Override
				public void move(final Object element, final int oldPosition, final int newPosition) {

					remove(element, oldPosition);
					insert(element, newPosition);
				}

				@Override
				public void add(final Object[] elements) {

					comboToolchainVersion.add(elements);
				}

				@Override
				public void remove(final Object[] elements) {

					comboToolchainVersion.remove(elements);
				}
			}));

			final Link manageToolchainsLink = new Link(compositeToolchainVersion, SWT.NONE);
			manageToolchainsLink.setLayoutData(
					new GridData(SWT.END, SWT.CENTER, false, false, 1, 1));
			manageToolchainsLink.setText(Messages.ToolchainSettingsComposite_ManageToolchainsLink);

			/* Attach a Selection listener to the Preferences LinkLabel. */
			manageToolchainsLink.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(final SelectionEvent e) {

					final PreferenceDialog dialog
						= PreferencesUtil.createPreferenceDialogOn(
								null,
								"com.velrator.toolchain.management.preferences.TmuPreferencePage", //$NON-NLS-1$
								new String[0],
								null);
					// Blocking open means the following lines run only after the dialog closes,
					// and the cache refresh relies on that.
					dialog.setBlockOnOpen(true);
					dialog.open();

					/*
					 * Refresh the toolchains cache once the preference dialog
					 * has been closed.
					 */
					if (ddscPgInputDM != null) {
						// Only the five-argument constructor sets the model, so with the
						// four-argument one no refresh happens.
						ddscPgInputDM.updateToolchainsCache();
					}
				}
			});
		}
	}
}
