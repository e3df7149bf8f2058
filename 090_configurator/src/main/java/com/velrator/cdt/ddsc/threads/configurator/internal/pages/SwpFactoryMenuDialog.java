/*
 * Shows the items of an already built factory menu as a filterable tree and returns the one the
 * user picks. The content provider walks the Menu's items and their cascade sub menus, the label
 * provider copies their text and icons, and the pattern filter matches item text. The New button
 * and double click accept only an enabled item that carries data. After open returns OK,
 * getSelection gives that MenuItem, and the caller fires it.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;

public class SwpFactoryMenuDialog extends Dialog implements ISelectionChangedListener, IDoubleClickListener {

	/**
	 * Only enabled items with data can be selected; the cascade items that SwpFactoryMenu builds
	 * carry no data.
	 */
	private class SwpFactoryPatternFilter extends PatternFilter {
		@Override
		public boolean isElementSelectable(Object element) {
			if (element instanceof MenuItem) {
				MenuItem item = (MenuItem) element;
				return (item.getData() != null) && (item.getEnabled());
			}
			return false;
		}

		@Override
		protected boolean isLeafMatch(Viewer viewer, Object element) {
			if (element instanceof MenuItem) {
				String menuItemText = ((MenuItem) element).getText();
				// Tries the raw text first and then with underscores as spaces, so Foo_Bar can
				// also be found by typing Foo Bar.
				if (wordMatches(menuItemText)) {
					return true;
				}
				if (menuItemText != null) {
					menuItemText = menuItemText.replace('_', ' ');
				}
				return wordMatches(menuItemText);
			}
			return false;
		}
	}

	private class SwpFactoryTreeContentProvider implements ITreeContentProvider {

		@Override
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof Menu) {
				List<MenuItem> elements = new ArrayList<>();
				for (MenuItem item : ((Menu)inputElement).getItems()) {
					// The top level stops at the first separator, which leaves out the use and
					// search entries that the pop-up appends after it.
					if ((item.getStyle() & SWT.SEPARATOR) != 0) {
						break;
					}
					elements.add(item);
				}

				return elements.toArray(new MenuItem[elements.size()]);
			}
			return new Object[0];
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof MenuItem) {
				Menu childMenu = ((MenuItem)parentElement).getMenu();
				// Null for a plain item ends the branch.
				return (childMenu != null) ? childMenu.getItems() : null;
			}
			return null;
		}

		@Override
		public Object getParent(Object element) {
			if (element instanceof MenuItem) {
				// The parent is the cascade item that owns this item's menu, and for top-level
				// items that is null.
				return ((MenuItem)element).getParent().getParentItem();
			}
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			if (element instanceof MenuItem) {
				return (((MenuItem)element).getMenu() != null);
			}
			return false;
		}
	}

	private class SwpFactoryTreeLabelProvider extends LabelProvider implements IColorProvider {

		@Override
		public String getText(Object element) {
			if (element instanceof MenuItem) {
				return ((MenuItem)element).getText();
			}
			return null;
		}

		@Override
		public Image getImage(Object element) {
			if (element instanceof MenuItem) {
				MenuItem item = (MenuItem) element;
				if ((item.getStyle() & SWT.SEPARATOR) == 0) {
					// Cascade items have no image of their own, so they show a folder icon.
					return (item.getImage() == null) ? FOLDER_IMAGE : item.getImage();
				}
			}
			return null;
		}

		@Override
		public Color getForeground(Object element) {
			if (element instanceof MenuItem) {
				if (!((MenuItem)element).getEnabled()) {
					// Disabled items, such as module factories with unsatisfied dependencies, are
					// drawn gray.
					return Display.getCurrent().getSystemColor(SWT.COLOR_GRAY);
				}
			}
			return null;
		}

		@Override
		public Color getBackground(Object element) {
			return null;
		}
	}

	private static final String NEW_LABEL = Messages.SwpFactoryMenuDialog_New;
	private static final String SHELL_NEW_TEXT = Messages.SwpFactoryMenuDialog_Shell_NewStack;
	private static final String SHELL_EXTEND_TEXT = Messages.SwpFactoryMenuDialog_Shell_ExtendStack;
	private static final Image FOLDER_IMAGE = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
	/**
	 * Tree size in item rows and in average character widths, applied in createDialogArea.
	 */
	private static final int TREE_HEIGHT = 15;
	private static final int TREE_WIDTH = 80;

	private Menu fMenu;
	private MenuItem fSelection;
	/**
	 * Chooses between the extend and the new stack shell titles.
	 */
	private boolean fExtendStack;

	public SwpFactoryMenuDialog(Shell shell, Menu menu, boolean extendStack) {
		super(shell);
		fMenu = menu;
		fSelection = null;
		fExtendStack = extendStack;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		setSelection(event.getSelection());
		getButton(Window.OK).setEnabled(selectionHasData());
	}

	@Override
	public void doubleClick(DoubleClickEvent event) {
		// A double click on a folder or on a disabled item does nothing; otherwise the dialog
		// closes as if New had been pressed.
		if (selectionHasData()) {
			setReturnCode(OK);
			close();
		}
	}

	public MenuItem getSelection() {
		return fSelection;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

	    int charWidth;
		{
			// The GC is needed only to measure the font, so it is disposed at once.
			GC gc = new GC(composite);
			charWidth = gc.getFontMetrics().getAverageCharWidth();
			gc.dispose();
		}

		PatternFilter filter = new SwpFactoryPatternFilter();
		FilteredTree tree = new FilteredTree(composite, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL, filter, true);

		GridData treeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// For example, an average char width of 7 pixels gives a width hint of 560, and the height
		// is 15 item heights.
		treeLayoutData.widthHint = charWidth * TREE_WIDTH;
		treeLayoutData.heightHint = tree.getViewer().getTree().getItemHeight() * TREE_HEIGHT;
		tree.setLayoutData(treeLayoutData);

		// Set focus to filter control
		tree.getFilterControl().setFocus();

	    // Configure viewer
		StructuredViewer viewer = tree.getViewer();

		viewer.addSelectionChangedListener(this);
		viewer.addDoubleClickListener(this);

		viewer.setContentProvider(new SwpFactoryTreeContentProvider());
		viewer.setLabelProvider(new SwpFactoryTreeLabelProvider());

		// The input is set after the providers, so the first content request goes through them.
		viewer.setInput(fMenu);

		return composite;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK starts disabled, and selectionChanged enables it once a selectable item is picked.
		createButton(parent, OK, NEW_LABEL, true).setEnabled(false);
	    createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(fExtendStack ? SHELL_EXTEND_TEXT : SHELL_NEW_TEXT);
	}

	private boolean selectionHasData() {
		// The same test as the filter's isElementSelectable.
		return (getSelection() != null) && (getSelection().getData() != null) && (getSelection().getEnabled());
	}

	private void setSelection(ISelection selection) {
		// Cleared first, so an empty or non-item selection leaves no stale item; only the first
		// element of a multi-selection is taken.
		fSelection = null;
		if (selection instanceof IStructuredSelection) {
			Object element = ((IStructuredSelection) selection).getFirstElement();
			if (element instanceof MenuItem) {
				fSelection = (MenuItem) element;
			}
		}
	}


}
