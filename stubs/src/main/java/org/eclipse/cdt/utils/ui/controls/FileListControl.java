/* Stand-in for Eclipse CDT's UI controls (org.eclipse.cdt.utils.ui.controls.FileListControl): a
 * titled list of entries (paths or plain text, by browse type) with add, delete, edit, move up and
 * move down buttons; listeners are told the items before and after each change. Only the members
 * that are called. */
package org.eclipse.cdt.utils.ui.controls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.utils.cdtvariables.IVariableContextInfo;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;

/**
 * Lays out a title label, a single-selection list and Add, Delete, Edit, Up and Down push buttons;
 * each button action, setList and removeAll end in checkNotificationNeeded, which calls listeners
 * only when the items differ from oldValue. The context given to setContext resolves no entry here
 * and only shows in toString, while CDT's FileListControl uses it for the build variables in its
 * entries.
 */
public class FileListControl {

	public static final int BROWSE_NONE = 0;
	public static final int BROWSE_FILE = 1;
	public static final int BROWSE_DIR = 2;

	private final int browseType;
	private final Label title;
	private final org.eclipse.swt.widgets.List list;
	private final Button[] buttons;
	private final List<IFileListChangeListener> listeners = new ArrayList<>();
	private String[] oldValue = new String[0];
	private String filterPath;
	private String[] filterExtensions;
	private boolean workspaceSupport;
	private IVariableContextInfo context;

	public FileListControl(Composite parent, String compTitle, int type) {
		this.browseType = type;
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout(2, false));
		panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		title = new Label(panel, SWT.NONE);
		title.setText(compTitle);
		title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		list = new org.eclipse.swt.widgets.List(panel, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		list.setLayoutData(new GridData(GridData.FILL_BOTH));
		list.addListener(SWT.Selection, e -> selectionChanged());
		Composite buttonPanel = new Composite(panel, SWT.NONE);
		buttonPanel.setLayout(new GridLayout(1, true));
		buttonPanel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		String[] labels = { "Add...", "Delete", "Edit...", "Up", "Down" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		buttons = new Button[labels.length];
		for (int i = 0; i < labels.length; i++) {
			int action = i;
			buttons[i] = new Button(buttonPanel, SWT.PUSH);
			buttons[i].setText(labels[i]);
			buttons[i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			buttons[i].addListener(SWT.Selection, e -> act(action));
		}
		selectionChanged();
	}

	private void act(int action) {
		int index = list.getSelectionIndex();
		switch (action) {
		case 0 -> {
			String value = askValue(null);
			if (value != null && !value.isEmpty()) {
				list.add(value, index + 1);
				list.setSelection(index + 1);
			}
		}
		case 1 -> list.remove(index);
		case 2 -> {
			String value = askValue(list.getItem(index));
			if (value != null && !value.isEmpty()) {
				list.setItem(index, value);
			}
		}
		default -> {
			int other = action == 3 ? index - 1 : index + 1;
			String item = list.getItem(index);
			list.setItem(index, list.getItem(other));
			list.setItem(other, item);
			list.setSelection(other);
		}
		}
		checkNotificationNeeded();
		selectionChanged();
	}

	/** The new value: from a file or directory dialog by browse type, else typed in; null if cancelled. */
	private String askValue(String current) {
		if (browseType == BROWSE_FILE) {
			FileDialog dialog = new FileDialog(list.getShell(), SWT.OPEN);
			dialog.setFilterPath(current != null ? current : filterPath);
			if (filterExtensions != null) {
				dialog.setFilterExtensions(filterExtensions);
			}
			return dialog.open();
		}
		if (browseType == BROWSE_DIR) {
			DirectoryDialog dialog = new DirectoryDialog(list.getShell());
			dialog.setFilterPath(current != null ? current : filterPath);
			return dialog.open();
		}
		InputDialog dialog = new InputDialog(list.getShell(), title.getText(), title.getText(), current, null);
		return dialog.open() == Window.OK ? dialog.getValue().trim() : null;
	}

	private void checkNotificationNeeded() {
		String[] items = getItems();
		if (!Arrays.equals(oldValue, items)) {
			String[] previous = oldValue;
			oldValue = items;
			for (IFileListChangeListener listener : new ArrayList<>(listeners)) {
				listener.fileListChanged(this, previous, items);
			}
		}
	}

	public void addChangeListener(IFileListChangeListener listener) {
		listeners.add(listener);
	}

	public void setList(String[] listVal) {
		list.removeAll();
		for (String item : listVal) {
			list.add(item);
		}
		checkNotificationNeeded();
	}

	public void removeAll() {
		list.removeAll();
		checkNotificationNeeded();
	}

	public String[] getItems() {
		return list.getItems();
	}

	public void setSelection(int sel) {
		if (list.getItemCount() > 0) {
			list.setSelection(sel);
		}
		selectionChanged();
	}

	/** Enables delete and edit with a selection, up and down where the selection can move. */
	public void selectionChanged() {
		int index = list.getSelectionIndex();
		int size = list.getItemCount();
		boolean on = list.isEnabled();
		buttons[0].setEnabled(on);
		buttons[1].setEnabled(on && index >= 0);
		buttons[2].setEnabled(on && index >= 0);
		buttons[3].setEnabled(on && index > 0);
		buttons[4].setEnabled(on && index >= 0 && index < size - 1);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setFilterPath(String filterPath) {
		this.filterPath = filterPath;
	}

	public void setFilterExtensions(String[] filterExtensions) {
		this.filterExtensions = filterExtensions;
	}

	/** Whether the entries may name workspace resources (kept; the dialogs browse the file system). */
	public void setWorkspaceSupport(boolean workspaceSupport) {
		this.workspaceSupport = workspaceSupport;
	}

	/** The context the entries' macros are resolved in. */
	public void setContext(IVariableContextInfo info) {
		this.context = info;
	}

	public org.eclipse.swt.widgets.List getListControl() {
		return list;
	}

	public Label getLabelControl() {
		return title;
	}

	public void setEnabled(boolean enabled) {
		title.setEnabled(enabled);
		list.setEnabled(enabled);
		selectionChanged();
	}

	@Override
	public String toString() {
		return title.getText() + Arrays.toString(getItems()) + (workspaceSupport ? " (workspace)" : "") //$NON-NLS-1$ //$NON-NLS-2$
				+ (context == null ? "" : " " + context); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
