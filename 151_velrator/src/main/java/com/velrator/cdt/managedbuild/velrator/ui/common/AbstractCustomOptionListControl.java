package com.velrator.cdt.managedbuild.velrator.ui.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.ui.CDTSharedImages;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Titled list of option entries with toolbar buttons to add, delete, edit and reorder them. Each
 * entry is made or edited in the dialog that the subclass supplies; listeners are told the old and
 * new item arrays whenever the contents or order change.
 */
public abstract class AbstractCustomOptionListControl {

	private static final int CONFIG_HEIGHT_HINT_VALUE = 3;

	private final Label title;
	private final ToolBar toolBar;
	private final ToolItem addItem;
	private final ToolItem deleteItem;
	private final ToolItem editItem;
	private final ToolItem moveUpItem;
	private final ToolItem moveDownItem;
	private final org.eclipse.swt.widgets.List list;
	private SelectionListener selectionListener;
	private final List<ICustomOptionListChangeListener> listeners = new ArrayList<>();

	/**
	 * Snapshot of the last reported items. It stays null until the first check, which only records
	 * the items and does not notify.
	 */
	private String[] oldValue;

	/** The configuration whose option the list edits; handed to the add and edit dialogs. */
	protected IConfiguration config;

	protected AbstractCustomOptionListControl(Composite parent, String compTitle) {
		Composite filePanel = new Composite(parent, SWT.NULL);
		GridLayout form1 = new GridLayout();
		form1.marginHeight = 0;
		form1.marginWidth = 0;
		form1.verticalSpacing = 0;
		filePanel.setLayout(form1);
		filePanel.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite titlePanel = new Composite(filePanel, SWT.BORDER);
		GridLayout titleform = new GridLayout(2, false);
		titleform.marginHeight = 0;
		titleform.marginWidth = 0;
		titlePanel.setLayout(titleform);
		titlePanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		this.title = new Label(titlePanel, SWT.NONE);
		this.title.setText("  " + compTitle); //$NON-NLS-1$
		this.title.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		this.toolBar = new ToolBar(titlePanel, SWT.FLAT | SWT.RIGHT | SWT.HORIZONTAL);
		this.addItem = createItem("icons/elcl16/list-add.gif", Messages.FileListControlAdd); //$NON-NLS-1$
		this.deleteItem = createItem("icons/elcl16/list-delete.gif", Messages.FileListControlDelete); //$NON-NLS-1$
		this.editItem = createItem("icons/elcl16/list-edit.gif", Messages.FileListControlEdit); //$NON-NLS-1$
		this.moveUpItem = createItem("icons/elcl16/list-moveup.gif", Messages.FileListControlMoveUp); //$NON-NLS-1$
		this.moveDownItem = createItem("icons/elcl16/list-movedown.gif", Messages.FileListControlMoveDown); //$NON-NLS-1$

		this.list = new org.eclipse.swt.widgets.List(filePanel, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData listData = new GridData(GridData.FILL_BOTH);
		listData.heightHint = titlePanel.computeSize(-1, -1).y * CONFIG_HEIGHT_HINT_VALUE;
		this.list.setLayoutData(listData);
		this.list.addSelectionListener(getSelectionListener());
		// A double click edits the entry, as the edit button does.
		this.list.addListener(SWT.MouseDoubleClick, e -> editSelection());
		selectionChanged();
	}

	private ToolItem createItem(String image, String tip) {
		ToolItem item = new ToolItem(this.toolBar, SWT.PUSH);
		item.setImage(CDTSharedImages.getImage(image));
		item.setToolTipText(tip);
		item.addSelectionListener(getSelectionListener());
		return item;
	}

	private SelectionListener getSelectionListener() {
		if (selectionListener == null) {
			selectionListener = new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					Widget widget = event.widget;
					if (widget == addItem) {
						addPressed();
					} else if (widget == deleteItem) {
						deletePressed();
					} else if (widget == editItem) {
						editSelection();
					} else if (widget == moveUpItem) {
						movePressed(-1);
					} else if (widget == moveDownItem) {
						movePressed(1);
					} else {
						selectionChanged();
					}
				}
			};
		}
		return selectionListener;
	}

	/** The dialog that makes a new entry or edits the item; its result becomes the entry. */
	protected abstract Dialog getAddDialog(Shell parent, String dialogTitle, String item, IConfiguration config);

	/**
	 * Opens the add dialog and returns the entry it gives: the command of a CRC option dialog's
	 * model. Null when the dialog is cancelled or gives none.
	 */
	protected String getNewInput(String dialogTitle, String selectedItem) {
		Dialog dialog = getAddDialog(list.getShell(), dialogTitle, selectedItem, config);
		if (dialog.open() == Dialog.OK && dialog instanceof AbstractConverterCRCOptionAddDialog) {
			ConverterCRCOptionModel model = ((AbstractConverterCRCOptionAddDialog) dialog).getModel();
			return model == null ? null : model.getCommand();
		}
		return null;
	}

	/** Adds the new entry after the current selection (at the top without one). */
	protected void addPressed() {
		String result = getNewInput(Messages.FileListControlAdd, null);
		if (result != null && !result.isEmpty()) {
			int index = list.getSelectionIndex();
			list.add(result, index + 1);
			list.setSelection(index + 1);
			checkNotificationNeeded();
			selectionChanged();
		}
	}

	/** Replaces the selected entry by the edited one; an unchanged or empty result changes nothing. */
	protected void editSelection() {
		int index = list.getSelectionIndex();
		if (index != -1) {
			String selItem = list.getItem(index);
			String newItem = getNewInput(Messages.FileListControlEdit, selItem);
			if (newItem != null && !newItem.isEmpty() && !newItem.equals(selItem)) {
				list.setItem(index, newItem);
				checkNotificationNeeded();
				selectionChanged();
			}
		}
	}

	private void deletePressed() {
		int index = list.getSelectionIndex();
		if (index != -1) {
			list.remove(index);
			// The entry that took the deleted one's place is selected, or the new last one.
			if (list.getItemCount() > 0) {
				list.setSelection(Math.min(index, list.getItemCount() - 1));
			}
			checkNotificationNeeded();
			selectionChanged();
		}
	}

	private void movePressed(int step) {
		int index = list.getSelectionIndex();
		int other = index + step;
		if (index != -1 && other >= 0 && other < list.getItemCount()) {
			String item = list.getItem(index);
			list.setItem(index, list.getItem(other));
			list.setItem(other, item);
			list.setSelection(other);
			checkNotificationNeeded();
			selectionChanged();
		}
	}

	public void setConfig(IConfiguration config) {
		this.config = config;
	}

	public void setList(String[] listVal) {
		list.removeAll();
		for (String element : listVal) {
			list.add(element);
		}
		checkNotificationNeeded();
	}

	public void addChangeListener(ICustomOptionListChangeListener listener) {
		this.listeners.add(listener);
	}

	public void removeChangeListener(ICustomOptionListChangeListener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * Notifies listeners only when the items differ from the stored snapshot, then keeps a copy of
	 * the items as the new snapshot.
	 */
	public void checkNotificationNeeded() {
		String[] items = getItems();
		if (this.oldValue == null) {
			this.oldValue = items.clone();
		} else if (!Arrays.equals(this.oldValue, items)) {
			String[] previousValue = this.oldValue;
			this.oldValue = items.clone();
			for (ICustomOptionListChangeListener listener : new ArrayList<>(this.listeners)) {
				listener.fileListChanged(previousValue, items);
			}
		}
	}

	public void setSelection(int sel) {
		if (list.getItemCount() > 0) {
			list.setSelection(sel);
		}
		selectionChanged();
	}

	public void removeAll() {
		list.removeAll();
		checkNotificationNeeded();
	}

	public String[] getItems() {
		return list.getItems();
	}

	/** Delete and edit need a selection; up and down need room to move it. */
	public void selectionChanged() {
		int index = list.getSelectionIndex();
		int size = list.getItemCount();
		boolean enabled = list.isEnabled();
		addItem.setEnabled(enabled);
		deleteItem.setEnabled(enabled && index >= 0);
		editItem.setEnabled(enabled && index >= 0);
		moveUpItem.setEnabled(enabled && index > 0);
		moveDownItem.setEnabled(enabled && index >= 0 && index < size - 1);
	}

	public org.eclipse.swt.widgets.List getListControl() {
		return this.list;
	}

	public Label getLabelControl() {
		return this.title;
	}

	public void setEnabled(boolean enabled) {
		this.title.setEnabled(enabled);
		this.toolBar.setEnabled(enabled);
		this.list.setEnabled(enabled);
		selectionChanged();
	}
}
