package com.velrator.cdt.managedbuilder.custom.ui.preferences;

import com.velrator.cdt.managedbuilder.custom.core.tools.CustomToolsManager;

import org.eclipse.cdt.core.settings.model.ICResourceDescription;
import org.eclipse.cdt.ui.newui.AbstractPrefPage;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Custom tools configuration page.
 */
public class CustomToolsPreferencePage extends AbstractPrefPage {

	/**
	 * Held in a static field and fetched when the class loads, which requires a running workbench
	 * at that time. Shared images belong to the workbench and must not be disposed.
	 */
	private static final Image WARNING_IMAGE = PlatformUI.getWorkbench().getSharedImages()
	        .getImage(ISharedImages.IMG_OBJS_WARN_TSK);

	/**
	 * This implementation provides content for {@link TableViewer}s in the form of the tools array returned from the
	 * {@link CustomToolsManager}.
	 */
	private class CustomToolsProvider implements IStructuredContentProvider {
		// @formatter:off
        /**
         * Unused, but must be implemented.
         */
		// @formatter:on
		@Override
		public void dispose() {
			// Ignore.
		}

		// @formatter:off
        /**
         * Unused.
         */
		// @formatter:on
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// Ignore.
		}

		// @formatter:off
        /**
         * Queries the custom tools manager for the (argument specified) input, which is supposed to be an instance of
         * <code>CustomToolsManager</code> for extracting the elements to display in the table viewer.
         */
		// @formatter:on
		@Override
		public Object[] getElements(Object inputElement) {
			// The viewer input is always the manager singleton set in createWidgets, so the cast
			// holds for every input this page sets.
			CustomToolsManager manager = (CustomToolsManager) inputElement;
			return manager.getTools();
		}
	}

	/**
	 * Compares two tools of the table viewer by their name attribute.
	 */
	private class CustomToolsComparator extends ViewerComparator {
		// @formatter:off
        /**
         * Extracts the name attribute from each of the argument tools and compares them with the comparator of this
         * viewer comparator.
         */
		// @formatter:on
		@Override
		public int compare(Viewer viewer, Object e1, Object e2) {
			// Sorting is by the tool name through the default comparator of ViewerComparator, so
			// rows stay ordered after adds, edits and refreshes.
			CustomToolsManager manager = CustomToolsManager.getDefault();
			return getComparator().compare(manager.getToolAttribute(e1, "name"), //$NON-NLS-1$
			        manager.getToolAttribute(e2, "name")); //$NON-NLS-1$
		}
	}

	// @formatter:off
    /**
     * Unused, but must be implemented.
     */
	// @formatter:on
	@Override
	protected String getHeader() {
		return null;
	}

	// @formatter:off
    /**
     * Unused, but must be implemented.
     */
	// @formatter:on
	@Override
	public ICResourceDescription getResDesc() {
		return null;
	}

	// @formatter:off
    /**
     * Saves the tools configuration of the custom tools manager in case the OK button is pressed.
     */
	// @formatter:on
	@Override
	public boolean performOk() {
		// Changes made through Add, Edit and Delete are applied to the manager at once; this only
		// persists them, and cancelling the page does not reload or undo them.
		CustomToolsManager.getDefault().saveTools();
		return true;
	}

	// @formatter:off
    /**
     * Must be implemented; always returns true.
     */
	// @formatter:on
	@Override
	protected boolean isSingle() {
		return true;
	}

	// @formatter:off
    /**
     * Creates all the GUI elements with their data and resizing properties and associates the behavior (if interaction
     * is provided) via event listeners for the user.
     */
	// @formatter:on
	@Override
	public void createWidgets(Composite c) {
		// Initialize main composite with two columns: table, buttons.
		Composite composite = new Composite(c, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(new GridLayout(2, false));

		// Initialize data composite with two columns: table or warning.
		Composite tableComposite = new Composite(composite, SWT.NONE);
		tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tableComposite.setLayout(new GridLayout(2, false));
		// Initialize table on data composite spanning two columns and three rows: tools table.
		Composite table = new Composite(tableComposite, SWT.NONE);
		// The table sits in its own composite because TableColumnLayout must be the layout of the
		// table's parent; it spans both columns so the image and label below share one row.
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 3));
		TableViewer toolsViewer = new TableViewer(table, SWT.BORDER | SWT.FULL_SELECTION);
		toolsViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		toolsViewer.getTable().setHeaderVisible(true);
		toolsViewer.getTable().setLinesVisible(true);
		toolsViewer.setContentProvider(new CustomToolsProvider());
		toolsViewer.setComparator(new CustomToolsComparator());

		// Add columns with label provider for each tool attribute.
		TableViewerColumn nameColumn = new TableViewerColumn(toolsViewer, SWT.NONE);
		nameColumn.getColumn().setText(Messages.CustomToolsPreferencePage_NameColumnText);
		nameColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return CustomToolsManager.getDefault().getToolAttribute(element, "name"); //$NON-NLS-1$
			}
		});

		TableViewerColumn commandColumn = new TableViewerColumn(toolsViewer, SWT.NONE);
		commandColumn.getColumn().setText(Messages.CustomToolsPreferencePage_CommandColumnText);
		commandColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return CustomToolsManager.getDefault().getToolAttribute(element, "command"); //$NON-NLS-1$
			}
		});

		TableViewerColumn sourcesColumn = new TableViewerColumn(toolsViewer, SWT.NONE);
		sourcesColumn.getColumn().setText(Messages.CustomToolsPreferencePage_SourcesColumnText);
		sourcesColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return CustomToolsManager.getDefault().getToolAttribute(element, "sources"); //$NON-NLS-1$
			}
		});

		TableViewerColumn outputsColumn = new TableViewerColumn(toolsViewer, SWT.NONE);
		outputsColumn.getColumn().setText(Messages.CustomToolsPreferencePage_OutputsColumnText);
		outputsColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return CustomToolsManager.getDefault().getToolAttribute(element, "outputs"); //$NON-NLS-1$
			}
		});

		TableViewerColumn commandLinePatternColumn = new TableViewerColumn(toolsViewer, SWT.NONE);
		commandLinePatternColumn.getColumn().setText(Messages.CustomToolsPreferencePage_CommandLinePatternColumnText);
		commandLinePatternColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return CustomToolsManager.getDefault().getToolAttribute(element, "commandLinePattern"); //$NON-NLS-1$
			}
		});

		// Set column weights. These represent the relative share of space each column receives when resizing occurs.
		TableColumnLayout toolsLayout = new TableColumnLayout();
		// Weights sum to 11, so the command line pattern column gets about 4/11 of the width and
		// sources and outputs about 1/11 each.
		toolsLayout.setColumnData(nameColumn.getColumn(), new ColumnWeightData(3));
		toolsLayout.setColumnData(commandColumn.getColumn(), new ColumnWeightData(2));
		toolsLayout.setColumnData(sourcesColumn.getColumn(), new ColumnWeightData(1));
		toolsLayout.setColumnData(outputsColumn.getColumn(), new ColumnWeightData(1));
		toolsLayout.setColumnData(commandLinePatternColumn.getColumn(), new ColumnWeightData(4));
		table.setLayout(toolsLayout);

		// Add warning image & label on bottom of data composite.
		Label warningImage = new Label(tableComposite, SWT.NONE);
		warningImage.setImage(WARNING_IMAGE);
		Label warningLabel = new Label(tableComposite, SWT.NONE);
		warningLabel.setText(Messages.CustomToolsPreferencePage_RestartWarningText);

		// Initialize button composite on right side: add button.
		Composite buttons = new Composite(composite, SWT.NONE);
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		buttons.setLayout(new GridLayout());
		Button addButton = new Button(buttons, SWT.NONE);
		GridData addGridData = new GridData(SWT.FILL, SWT.TOP, false, false);
		addButton.setText(Messages.CustomToolsPreferencePage_AddButtonText);
		addButton.setLayoutData(addGridData);
		addButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Open dialog for user input.
				CustomToolsEditDialog dlg = new CustomToolsEditDialog(addButton.getShell());
				if (dlg.open() == Window.OK) {
					// Create new tool with user input in tools manager and add it to the tools table viewer.
					CustomToolsManager manager = CustomToolsManager.getDefault();
					// The argument order here differs from the dialog's field order: the command
					// line pattern comes before sources and outputs.
					Object tool = manager.createTool(dlg.getName(), dlg.getCommand(), dlg.getCommandLinePattern(),
					        dlg.getSources(), dlg.getOutputs());
					// add() inserts only this element and leaves the other rows untouched; the
					// comparator places it in sorted position.
					toolsViewer.add(tool);
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// not implemented
			}
		});

		// Edit button which is disabled by default and only enabled if a tool row is selected in the table viewer.
		Button editButton = new Button(buttons, SWT.NONE);
		GridData editGridData = new GridData(SWT.FILL, SWT.TOP, false, false);
		editButton.setText(Messages.CustomToolsPreferencePage_EditButtonText);
		editButton.setEnabled(false);
		editButton.setLayoutData(editGridData);
		editButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				CustomToolsManager manager = CustomToolsManager.getDefault();
				// Open dialog for user input with the selected tool as edit dialog content.
				Object selection = toolsViewer.getSelection();
				// Only the first selected element is used; the viewer has no SWT.MULTI style, so
				// at most one row can be selected.
				if (selection instanceof IStructuredSelection) {
					// The button is enabled only while the selection is non-empty, so a tool is
					// present here.
					Object tool = ((IStructuredSelection) selection).getFirstElement();
					CustomToolsEditDialog dlg = new CustomToolsEditDialog(editButton.getShell());
					// A non-empty name disables the name field in the dialog, so the name is not
					// changed on edit even though it is written back below.
					dlg.setName(manager.getToolAttribute(tool, "name")); //$NON-NLS-1$
					dlg.setCommand(manager.getToolAttribute(tool, "command")); //$NON-NLS-1$
					dlg.setSources(manager.getToolAttribute(tool, "sources")); //$NON-NLS-1$
					dlg.setOutputs(manager.getToolAttribute(tool, "outputs")); //$NON-NLS-1$
					dlg.setCommandLinePattern(manager.getToolAttribute(tool, "commandLinePattern")); //$NON-NLS-1$
					if (dlg.open() == Window.OK) {
						// Assign all attributes of the selected tool to the new values from user input and refresh the
						// tools table viewer.
						manager.setToolAttribute(tool, "name", dlg.getName()); //$NON-NLS-1$
						manager.setToolAttribute(tool, "command", dlg.getCommand()); //$NON-NLS-1$
						manager.setToolAttribute(tool, "sources", dlg.getSources()); //$NON-NLS-1$
						manager.setToolAttribute(tool, "outputs", dlg.getOutputs()); //$NON-NLS-1$
						manager.setToolAttribute(tool, "commandLinePattern", dlg.getCommandLinePattern()); //$NON-NLS-1$
						// refresh() redraws every row and re-sorts, since the edited attributes
						// may change the row order.
						toolsViewer.refresh();
					}
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// not implemented
			}
		});

		// Delete button which is disabled by default and only enabled if a tool row is selected in the table viewer.
		Button deleteButton = new Button(buttons, SWT.NONE);
		GridData deleteGridData = new GridData(SWT.FILL, SWT.TOP, false, false);
		deleteButton.setText(Messages.CustomToolsPreferencePage_DeleteButtonText);
		deleteButton.setEnabled(false);
		deleteButton.setLayoutData(deleteGridData);
		deleteButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				CustomToolsManager manager = CustomToolsManager.getDefault();
				// Delete selected tool after prompting and remove from the tools table viewer.
				Object selection = toolsViewer.getSelection();
				if (selection instanceof IStructuredSelection) {
					Object tool = ((IStructuredSelection) selection).getFirstElement();
					if (MessageDialog.openQuestion(deleteButton.getShell(),
					        Messages.CustomToolsPreferencePage_DeleteConfirmDialogTitle,
					        Messages.CustomToolsPreferencePage_DeleteConfirmDialogMessage
					                .replace("{}", manager.getToolAttribute(tool, "name")))) { //$NON-NLS-1$ //$NON-NLS-2$
						// The tool is deleted in the manager before it leaves the viewer; it is
						// only persisted later, when performOk runs.
						manager.deleteTool(tool);
						toolsViewer.remove(tool);
					}
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// not implemented
			}
		});

		// Add a listener to the tool table viewer on tool rows selection to enable/disable the edit and delete buttons.
		toolsViewer.addSelectionChangedListener(event -> {
			// Edit and Delete assume a tool is selected, so both are tied to a non-empty
			// selection.
			boolean emptySelection = event.getSelection().isEmpty();
			editButton.setEnabled(!emptySelection);
			deleteButton.setEnabled(!emptySelection);
		});

		// Load the tools into the custom tools manager.
		CustomToolsManager.getDefault().loadTools();
		// Setting input data to the tools table viewer is done after the tools have been loaded.
		toolsViewer.setInput(CustomToolsManager.getDefault());
	}
}
