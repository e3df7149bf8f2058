/*
 * Shows the items of an SWT menu as a filterable tree in a resizable dialog, so the user can pick
 * an entry without opening each cascade. The menu given to the constructor becomes the viewer
 * input. The content provider walks its items and sub menus, the label provider supplies text and
 * icons, and the pattern filter matches on item text. Selection and double-click events from the
 * viewer update fSelection, and only items that carry data count as a choice; this decides whether
 * OK is enabled and whether a double-click closes the dialog. After the dialog closes,
 * getSelection returns the chosen item.
 */
package com.velrator.cdt.synergy.threads.configurator.internal.pages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;

public class SwpFactoryMenuDialog extends Dialog implements ISelectionChangedListener, IDoubleClickListener
{
	/**
	 * Replaces the default text of the OK button.
	 */
	private static final String		NEW_LABEL				= "New";								//$NON-NLS-1$
	/**
	 * Fallback icon for items without an image of their own; it is fetched from the workbench when
	 * the class loads, so the workbench must already be running.
	 */
	private static final Image		FOLDER_IMAGE			= PlatformUI.getWorkbench()
																	.getSharedImages()
																	.getImage(ISharedImages.IMG_OBJ_FOLDER);

	/**
	 * Tree size measured in item rows and in average character widths; createDialogArea turns
	 * these into pixel hints.
	 */
	private static final int		TREE_HEIGHT				= 15;
	private static final int		TREE_WIDTH				= 80;

	private static final String		SHELL_NEW_TEXT			= "New Stack";							//$NON-NLS-1$
	private static final String		SHELL_EXTEND_TEXT		= "Extend Stack";						//$NON-NLS-1$

	private Menu					fMenu;
	/**
	 * Item most recently selected in the viewer; null when the selection is empty or is not a menu
	 * item, and read by callers after the dialog closes.
	 */
	private MenuItem				fSelection;
	/**
	 * Only decides the shell title.
	 */
	private boolean					fExtendStack;

	public SwpFactoryMenuDialog(Shell shell, Menu menu, boolean extendStack)
	{
		super(shell);
		fMenu = menu;
		fSelection = null;
		fExtendStack = extendStack;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event)
	{
		setSelection(event.getSelection());
		// OK follows the selection, so it is disabled while a cascade or any other item without
		// data is selected.
		getButton(Dialog.OK).setEnabled(selectionHasData());

	}

	@Override
	public void doubleClick(DoubleClickEvent event)
	{
		if (selectionHasData())
		{
			// Return code 0 is the OK code, so callers see the same result as pressing the button;
			// selectionChanged has already stored the item.
			setReturnCode(0);
			close();
		}
	}

	public MenuItem getSelection()
	{
		return fSelection;
	}

	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);
		// A temporary GC measures the dialog font's average character width and is disposed at
		// once because it holds a system resource.
		GC gc = new GC(composite);
		int charWidth = gc.getFontMetrics()
							.getAverageCharWidth();
		gc.dispose();
		PatternFilter filter = new SwpFactoryPatternFilter();
		FilteredTree tree = new FilteredTree(composite, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL, filter, true);
		GridData treeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);

		// Example: with an average character width of 7 pixels the width hint is 7 * 80 = 560
		// pixels, and the height hint is 15 tree rows.
		treeLayoutData.widthHint = charWidth * TREE_WIDTH;
		treeLayoutData.heightHint = tree.getViewer()
										.getTree()
										.getItemHeight() * TREE_HEIGHT;

		tree.setLayoutData(treeLayoutData);
		// Focus goes to the filter text so the user can start typing at once.
		tree.getFilterControl()
			.setFocus();

		StructuredViewer viewer = tree.getViewer();
		viewer.addSelectionChangedListener(this);
		viewer.addDoubleClickListener(this);
		viewer.setContentProvider(new SwpFactoryTreeContentProvider());
		viewer.setLabelProvider(new SwpFactoryTreeLabelProvider());
		// The input is set last, after both providers are in place, so the first fill uses them.
		viewer.setInput(fMenu);
		return composite;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// OK starts disabled because nothing is selected yet; selectionChanged enables it later.
		createButton(parent, IDialogConstants.OK_ID, NEW_LABEL, true).setEnabled(false);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected boolean isResizable()
	{
		return true;
	}

	@Override
	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText(fExtendStack ? SHELL_EXTEND_TEXT : SHELL_NEW_TEXT);
	}

	private class SwpFactoryTreeContentProvider implements ITreeContentProvider
	{
		public Object[] getElements(Object inputElement)
		{
			// Top-level elements are the menu's items up to, but not including, the first
			// separator; any other input gives no elements.
			if (inputElement instanceof Menu)
			{
				List<MenuItem> elements = new ArrayList<MenuItem>();
				for (MenuItem item : ((Menu) inputElement).getItems())
				{
					// stop at the first separator
					if ((item.getStyle() & SWT.SEPARATOR) != 0)
					{
						break;
					}
					elements.add(item);

				}
				return elements.toArray(new MenuItem[elements.size()]);
			}

			return new Object[0];
		}

		public Object[] getChildren(Object parentElement)
		{
			if (parentElement instanceof MenuItem)
			{
				Menu childMenu = ((MenuItem) parentElement).getMenu();
				if (childMenu != null)
				{
					// Children are all items of the sub menu, separators included; the label
					// provider gives separators no icon.
					return childMenu.getItems();
				}
			}
			return null;
		}

		public Object getParent(Object element)
		{
			if (element instanceof MenuItem)
			{
				// The parent is the cascade item whose sub menu holds this item; a top-level item
				// gets null because its menu has no parent item.
				return ((MenuItem) element).getParent()
											.getParentItem();
			}
			return null;
		}

		@Override
		public boolean hasChildren(Object element)
		{
			if (element instanceof MenuItem)
			{
				// Agrees with getChildren: any item with a sub menu can be expanded, even if that
				// sub menu is empty.
				if (((MenuItem) element).getMenu() != null)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}
	}

	private class SwpFactoryTreeLabelProvider extends LabelProvider
	{
		@Override
		public String getText(Object element)
		{
			if (element instanceof MenuItem)
			{
				return ((MenuItem) element).getText();
			}
			return null;
		}

		@Override
		public Image getImage(Object element)
		{
			if (element instanceof MenuItem)
			{
				MenuItem item = (MenuItem) element;
				if ((item.getStyle() & SWT.SEPARATOR) == 0)
				{
					// Items without an image of their own show the folder icon.
					return item.getImage() == null ? FOLDER_IMAGE : item.getImage();
				}
			}
			return null;
		}
	}

	private class SwpFactoryPatternFilter extends PatternFilter
	{
		@Override
		public boolean isElementSelectable(Object element)
		{
			if (element instanceof MenuItem)
			{
				// Only items that carry data can be selected through the filter, which matches the
				// selectionHasData check.
				if (((MenuItem) element).getData() != null)
				{
					return true;
				}
			}
			return false;
		}

		@Override
		protected boolean isLeafMatch(Viewer viewer, Object element)
		{
			if (element instanceof MenuItem)
			{
				String itemText = ((MenuItem) element).getText();
				// Matching uses the item's visible text, split into words by
				// PatternFilter.wordMatches.
				return wordMatches(itemText);
			}
			else
			{
				return false;
			}
		}
	}

	private boolean selectionHasData()
	{
		// An item counts as a choice only when data is attached to it.
		if (getSelection() != null && getSelection().getData() != null)
		{
			return true;
		}

		return false;
	}

	private void setSelection(ISelection selection)
	{
		// Cleared first so that an empty or non-menu selection leaves no stale item; only the
		// first element of a multiple selection is used.
		fSelection = null;
		if (selection instanceof IStructuredSelection)
		{
			Object element = ((IStructuredSelection) selection).getFirstElement();
			if (element instanceof MenuItem)
			{
				fSelection = (MenuItem) element;
			}
		}
	}
}
