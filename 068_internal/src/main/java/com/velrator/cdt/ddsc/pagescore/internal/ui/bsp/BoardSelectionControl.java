/*
 * Lets the user pick one board through an editable combo, or through a nested menu on a "..."
 * button, and publishes that choice as a JFace selection. refresh runs the whole pipeline: the
 * content provider yields elements, every filter must accept them, and each label is split on "|"
 * into a sorted tree of BoardNodes. Leaves are registered in boardMap, keyed by input element. The
 * combo lists the leaves and the button gets a menu of check items. The previous choice is then
 * found again through the element comparer. Typing an exact name, accepting a Ctrl+Space proposal
 * or clicking a menu leaf notifies listeners. select and refresh do not notify.
 */
package com.velrator.cdt.ddsc.pagescore.internal.ui.bsp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ComboContentAdapter;
import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalListener2;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IElementComparer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class BoardSelectionControl extends Composite
								   implements IPostSelectionProvider {

	/**
	 * Holds BoardNode elements rather than input objects. getSelection maps the node back to its
	 * input element.
	 */
	private ComboViewer boardNameCombo = null;

    private Button boardBrowseButton = null;

	/**
	 * These setters do not refresh, so set them before setInput or call refresh afterwards.
	 */
	private IStructuredContentProvider contentProvider = null;
	private ILabelProvider labelProvider = null;
	private List<ViewerFilter> filters = null;
	private IElementComparer elementComparer = null;

	/**
	 * One segment of a "|" label path. Children are kept in a TreeMap, so the menu is sorted by
	 * segment text. Only nodes where a path ended carry a board object and appear in boardMap.
	 */
	private class BoardNode {
		private String name = null;
		private Object boardObject = null;
		private Map<String, BoardNode> children;
		private MenuItem menuItem = null;

		public BoardNode(final String name) {
			this.name = name;
			this.children = new TreeMap<String, BoardNode>();
		}

		/**
		 * Consumes the first segment and recurses on the rest. "A|B|C" creates A, then B, then C,
		 * and C gets the object. A repeated label reuses the same leaf, overwrites its object, and
		 * leaves both elements mapped to that node.
		 */
		public void addNode(final List<String> branches, final Object boardObject) {
			if (!branches.isEmpty()) {
				final String currentBranch = branches.get(0);
				children.putIfAbsent(currentBranch, new BoardNode(currentBranch));
				children.get(currentBranch).addNode(branches.subList(1, branches.size()), boardObject);
			}
			else {
				this.boardObject = boardObject;
				boardMap.put(boardObject, this);
			}
		}

		public String getName() {
			return name;
		}

		public List<BoardNode> getChildren() {
			// Returned as an unmodifiable copy, so callers cannot change the tree.
			return List.copyOf(children.values());
		}

		public Object getBoardObject() {
			return boardObject;
		}

		public void setMenuItem(final MenuItem menu) {
			this.menuItem = menu;
		}

		public void markSelection(final boolean markedSelection) {
			// Only leaves shown in the menu have an item. Items are disposed whenever the menu is
			// rebuilt, so disposed items are ignored here.
			if (menuItem != null && !menuItem.isDisposed()) {
				menuItem.setSelection(markedSelection);
			}
		}
	}

	private class BoardProposalProvider implements IContentProposalProvider {

		@Override
		public IContentProposal[] getProposals(final String contents, final int position) {
			final List<IContentProposal> proposals = new ArrayList<IContentProposal>();

			for (final BoardNode boardNode: boardMap.values()) {
				// Matches case-insensitively on any part of a leaf name. Leaves with the same name
				// in different branches produce duplicate proposals.
				if (boardNode.getName().toLowerCase().contains(contents.toLowerCase())) {
					proposals.add(new ContentProposal(boardNode.getName()));
				}
			}

			// Suppresses the popup when the text already names a board exactly. For example,
			// "stm32" matching only "STM32" returns no proposals.
			if (proposals.size() == 1 && boardMap.values().stream().anyMatch(b -> b.getName().equalsIgnoreCase(contents))) {
				return new IContentProposal[0];
			}
			else {
				proposals.sort(Comparator.comparing(IContentProposal::getContent));
				return proposals.toArray(new IContentProposal[0]);
			}
		}
	}

	/**
	 * Tells the popup-close handler whether focus has already left the combo.
	 */
	private boolean hasFocus = false;

	private Object input = null;
	/**
	 * Insertion order follows the filtered input, and getBoards returns boards in that order.
	 */
	private Map<Object, BoardNode> boardMap = null;
	private BoardNode selectedBoard = null;

	private final ListenerList<ISelectionChangedListener> selectionChangedListeners = new ListenerList<>();
	private final ListenerList<ISelectionChangedListener> postSelectionChangedListeners = new ListenerList<>();


	public BoardSelectionControl(final Composite parent, final int swtStyle) {
        super(parent, swtStyle);
		// Created before the controls because their listeners and the proposal provider read it.
		this.boardMap = new LinkedHashMap<Object, BoardNode>();
        createControls();
	}

	private void createControls() {
		setLayout(GridLayoutFactory.swtDefaults().margins(0, 0).numColumns(2).create());

		boardNameCombo = new ComboViewer(new CCombo(this, SWT.BORDER));
		boardNameCombo.getCCombo().setBackground(getBackground());
		boardNameCombo.getCCombo().setLayoutData(GridDataFactory.fillDefaults()
																.align(SWT.FILL, SWT.CENTER)
																.grab(true, false)
																.create());
		boardNameCombo.setContentProvider(ArrayContentProvider.getInstance());
		boardNameCombo.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(final Object element) {
				return (element instanceof BoardNode) ? ((BoardNode)element).getName() : ""; //$NON-NLS-1$
			}
		});
		// Sorts combo entries by their label text.
		boardNameCombo.setComparator(new ViewerComparator());
		boardNameCombo.getCCombo().addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(final ModifyEvent e) {
			    for (final BoardNode boardNode: boardMap.values()) {
			        // Only a full name, ignoring case, selects a board and notifies listeners;
			        // partial text leaves the selection as it is. The combo update made by
			        // selectBoard fires this listener again, but it then finds the same node and
			        // does nothing.
			        if (boardNode.getName().equalsIgnoreCase(boardNameCombo.getCCombo().getText())) {
			            selectBoard(boardNode, true);
			            break;
			        }
			    }
			}
		});

		final ContentProposalAdapter boardProposalAdapter = new ContentProposalAdapter(boardNameCombo.getControl(),
																				  	   new ComboContentAdapter(),
																				  	   new BoardProposalProvider(),
																				  	   KeyStroke.getInstance(SWT.CTRL, ' '),
																				  	   null);
		// An accepted proposal replaces the whole text, and the modify listener then selects that
		// board.
		boardProposalAdapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
		boardProposalAdapter.addContentProposalListener(new IContentProposalListener2() {

			@Override
			public void proposalPopupOpened(final ContentProposalAdapter adapter) {
				// Nothing to do here.
			}

			@Override
			public void proposalPopupClosed(final ContentProposalAdapter adapter) {
				// If focus left while the popup was open, focusLost skipped the reset, so the
				// selected board's name is restored here.
				if (!hasFocus && selectedBoard != null) {
					boardNameCombo.getCCombo().setText(selectedBoard.getName());
				}
			}
		});
		boardNameCombo.getCCombo().addFocusListener(new FocusListener() {

			@Override
			public void focusLost(final FocusEvent e) {
				hasFocus = false;
				// Discards partly typed text when focus leaves. While the popup is open, the close
				// handler does this instead.
				if (!boardProposalAdapter.isProposalPopupOpen() && selectedBoard != null) {
					boardNameCombo.getCCombo().setText(selectedBoard.getName());
				}
			}

			@Override
			public void focusGained(final FocusEvent e) {
				hasFocus = true;
			}
		});

		boardBrowseButton = new Button(this, SWT.PUSH);
		boardBrowseButton.setText("..."); //$NON-NLS-1$
		boardBrowseButton.setLayoutData(GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).create());
		// Opens the menu built by createMenu. When there are no boards, the button is disabled.
		boardBrowseButton.addListener(SWT.Selection, event -> showMenu());
	}

	private void showMenu() {
		final Menu boardMenu = boardBrowseButton.getMenu();

		if (boardMenu != null && !boardMenu.isDisposed()) {
			boardMenu.setVisible(true);
		}
    }


    public void setButtonWidthHint(final int widthHint) {
        GridData gridData;

        if (boardBrowseButton != null && !boardBrowseButton.isDisposed() &&
            (boardBrowseButton.getLayoutData() instanceof GridData)) {

            gridData = (GridData) boardBrowseButton.getLayoutData();
            // Takes effect on the next layout of this composite.
            gridData.widthHint = widthHint;
        }
    }


    public void setContentProvider(final IStructuredContentProvider contentProvider) {
		this.contentProvider = contentProvider;
	}

	public void setLabelProvider(final ILabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}

	public void setFilters(final ViewerFilter... filters) {
		// A null or empty array clears all filters, and the boards are rebuilt immediately.
		if (filters != null && filters.length != 0) {
			this.filters = Arrays.asList(filters);
		}
		else {
			this.filters = null;
		}
		refresh();
	}

	public void setElementComparer(final IElementComparer comparer) {
		this.elementComparer = comparer;
	}

	public void setInput(final Object input) {
		this.input = input;
		refresh();
	}

	public void refresh() {
		// Null input clears boards and selection and disables the button, without notifying
		// listeners.
		if (input == null) {
			boardMap.clear();
			boardNameCombo.setInput(null);
			selectBoard(null, false);
			boardBrowseButton.setEnabled(false);
			return;
		}
		else {
			// Filter the input elements for future processing.
			final List<Object> filteredInputElements = filterInputElements(input);

			// Create board tree.
			final BoardNode boardTree = createBoardTree(filteredInputElements);

			// Add the board nodes to the Combo.
			boardNameCombo.setInput(boardMap.values());

			// Create a menu with boards from the board tree.
			createMenu(boardTree);

			// Preserve the currently selected board, if there is one.
			preserveSelection();
		}
	}


	private List<Object> filterInputElements(final Object input) {
		final List<Object> filteredInputElements = new ArrayList<Object>();

		if (contentProvider != null) {
			final Object[] inputElements = contentProvider.getElements(input);

			if (inputElements != null) {
				for (final Object inputElement: inputElements) {
					// The filters get null for both viewer and parent, so they must decide from
					// the element alone. Without a content provider, the result is empty.
					if (filters == null || filters.stream().allMatch(f -> f.select(null, null, inputElement))) {
						filteredInputElements.add(inputElement);
					}
				}
			}
		}

		return filteredInputElements;
	}


	private BoardNode createBoardTree(final List<Object> inputElements) {
		// Rebuilds boardMap from scratch. Elements with a null label, and all elements when no
		// label provider is set, are left out.
		boardMap.clear();

		final BoardNode boardTree = new BoardNode(""); //$NON-NLS-1$

		if (labelProvider != null) {
			for (final Object inputElement: inputElements) {
				final String displayString = labelProvider.getText(inputElement);

				if (displayString != null) {
					// Example: "Vendor|Kit|Board" becomes a three-level path.
					final List<String> branches = List.of(displayString.split("\\|")); // $NON-NLS-1$
					boardTree.addNode(branches, inputElement);
				}
			}
		}

		return boardTree;
	}


	private void createMenu(final BoardNode boardTree) {
		if (boardBrowseButton == null || boardBrowseButton.isDisposed()) {
			return;
		}

		Menu boardMenu = boardBrowseButton.getMenu();

		if (boardMenu != null && !boardMenu.isDisposed()) {
			// The old menu is disposed on every refresh, together with the items held by the old
			// nodes.
			boardMenu.dispose();
		}

		// An empty tree disables the button and leaves it with no menu.
		if (!boardTree.getChildren().isEmpty()) {
			boardMenu = new Menu(boardBrowseButton);
			createSubMenu(boardMenu, boardTree.getChildren());
			boardBrowseButton.setMenu(boardMenu);
			boardBrowseButton.setEnabled(true);
		}
		else {
			boardBrowseButton.setEnabled(false);
		}
	}


	private void createSubMenu(final Menu parentMenu, final List<BoardNode> boardNodes) {
		final Iterator<BoardNode> nodes = boardNodes.iterator();

		while (nodes.hasNext()) {
			final BoardNode boardNode = nodes.next();
			final MenuItem menuItem;

			// A node with children always becomes a cascade, even when a board label also ended
			// there. Such a board can then be chosen only through the combo.
			if (!boardNode.getChildren().isEmpty()) {
				menuItem = new MenuItem(parentMenu, SWT.CASCADE);
				menuItem.setText(boardNode.getName());

				final Menu subMenu = new Menu(menuItem);
				createSubMenu(subMenu, boardNode.getChildren());
				menuItem.setMenu(subMenu);
			}
			else {
				menuItem = new MenuItem(parentMenu, SWT.CHECK);
				menuItem.setText(boardNode.getName());
				menuItem.addListener(SWT.Selection, event -> {
					selectBoard(boardNode, true);
					// Re-marks the item because a click toggles a check item. When the board was
					// already selected, selectBoard does nothing, so without this the click would
					// clear the check.
					boardNode.markSelection(true);
				});
				boardNode.setMenuItem(menuItem);
			}
		}
	}


	private void preserveSelection() {
		boolean selectionFound = false;

		// The rebuilt nodes are new objects, so the old board object is matched against them
		// through the comparer. With no comparer, an existing selection is always dropped, and
		// dropping it sends no notification.
		if (selectedBoard != null) {
			if (elementComparer != null) {
				for (final BoardNode node: boardMap.values()) {
					if (elementComparer.equals(selectedBoard.getBoardObject(), node.getBoardObject())) {
						// A matching board was found.
						selectBoard(node, false);
						selectionFound = true;
						break;
					}
				}
			}

			if (!selectionFound) {
				// Previous selection could not be preserved.
				selectBoard(null, false);
			}
		}
	}


	private void selectBoard(final BoardNode boardNode, final boolean notify) {
		// Compares by identity, so choosing the current node again does nothing and sends no
		// notification. Otherwise the old menu check is cleared, the new one is set and the combo
		// text is synchronised.
		if (selectedBoard != boardNode) {
			if (selectedBoard != null) {
				selectedBoard.markSelection(false);
			}

			selectedBoard = boardNode;

			if (selectedBoard != null) {
				selectedBoard.markSelection(true);
				boardNameCombo.setSelection(new StructuredSelection(selectedBoard));
			}
			else {
				boardNameCombo.setSelection(StructuredSelection.EMPTY);
			}

			if (notify) {
				notifyBoardChanged();
			}
		}
	}


	public List<Object> getBoards() {
		// A copy of the board elements, in input order.
		return new ArrayList<Object>(boardMap.keySet());
	}


	public void select(final Object board) {
		if (board != null) {
			// An element that is not a known board is ignored, and the current selection stays.
			if (boardMap.containsKey(board)) {
				selectBoard(boardMap.get(board), false);
			}
		}
		else {
			selectBoard(null, false);
		}
	}


	@Override
	public ISelection getSelection() {
		// Returns the underlying input element, not the BoardNode.
		return (selectedBoard != null) ? new StructuredSelection(selectedBoard.getBoardObject()) : StructuredSelection.EMPTY;
	}


	@Override
	public void setSelection(final ISelection selection) {
		boolean notify = true;

		// Structured and null selections always notify, even when nothing changed; an empty
		// structured selection clears the choice. Any other selection type is ignored and does not
		// notify.
		if (selection instanceof IStructuredSelection) {
			select(((IStructuredSelection) selection).getFirstElement());
		}
		else if (selection == null) {
			select(null);
		}
		else {
			notify = false;
		}

		if (notify) {
			notifyBoardChanged();
		}
	}


	private void notifyBoardChanged() {
		// One event is sent to both lists, normal listeners first and post-selection listeners
		// second.
		final SelectionChangedEvent event = new SelectionChangedEvent(this, getSelection());
		fireSelectionChanged(event);
		firePostSelectionChanged(event);
	}



	@Override
	public void addSelectionChangedListener(final ISelectionChangedListener listener) {
		selectionChangedListeners.add(listener);
	}


	@Override
	public void removeSelectionChangedListener(final ISelectionChangedListener listener) {
		selectionChangedListeners.remove(listener);
	}


	private void fireSelectionChanged(final SelectionChangedEvent event) {
		for (final ISelectionChangedListener listener: selectionChangedListeners) {
			// SafeRunnable catches and reports a listener failure, so the remaining listeners
			// still run.
			SafeRunnable.run(() -> listener.selectionChanged(event));
		}
	}


	@Override
	public void addPostSelectionChangedListener(final ISelectionChangedListener listener) {
		postSelectionChangedListeners.add(listener);
	}


	@Override
	public void removePostSelectionChangedListener(final ISelectionChangedListener listener) {
		postSelectionChangedListeners.remove(listener);
	}


	private void firePostSelectionChanged(final SelectionChangedEvent event) {
		for (final ISelectionChangedListener listener: postSelectionChangedListeners) {
			SafeRunnable.run(() -> listener.selectionChanged(event));
		}
	}
}
