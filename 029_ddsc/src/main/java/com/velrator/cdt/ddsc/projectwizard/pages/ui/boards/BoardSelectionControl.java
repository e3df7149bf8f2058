/*
 * Lets the user pick one board from a list of BspBoard objects, either by typing a name into a
 * combo, with Ctrl+Space completion, or by choosing it from a nested popup menu opened by the
 * "..." button. Each new input list is turned into a tree by splitting every board's display
 * string on "|", and the leaves are indexed by board id in boardMap, which feeds the combo items,
 * the completions and the typed-name lookup. All selection paths go through selectBoard, which
 * keeps selectedBoard, the combo and the menu check marks in step and then reports the change
 * either to a bound observable holding the board id or, when none is bound, to the
 * ISelectionProvider listeners.
 */
package com.velrator.cdt.ddsc.projectwizard.pages.ui.boards;

import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.projectwizard.Messages;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ComboContentAdapter;
import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Composite combining a combo for board selection and a button opening a menu of the boards.
 */
public class BoardSelectionControl extends Composite implements ISelectionProvider {
    /**
     * One segment of a board's "|"-separated display path; the root has an empty name, inner nodes
     * group boards, and a node reached at the end of a path holds the board and is registered in
     * boardMap.
     */
    private class BoardNode {
        private String name;
        private BspBoard board;
        /**
         * TreeMap keeps sibling nodes ordered by name, so the popup menu lists them
         * alphabetically.
         */
        private Map<String, BoardNode> children;
        /**
         * Set only for leaf nodes when the menu is built, so markSelection does nothing on inner
         * nodes or before the menu exists.
         */
        private MenuItem menuItem;

        public BoardNode(String name) {
            this.name = name;
            children = new TreeMap<>();
        }

        /**
         * Walks the path one segment per call, creating missing children; for
         * "Vendor|Family|Board1" the root gets child "Vendor", then "Family", then "Board1", which
         * stores the board and is put into boardMap under the board id, replacing any earlier node
         * with the same id.
         */
        public void addNode(List<String> branches, BspBoard board) {
            if (!branches.isEmpty()) {
                String currentBranch = branches.get(0);
                children.putIfAbsent(currentBranch, new BoardNode(currentBranch));
                children.get(currentBranch)
                        .addNode(branches.subList(1, branches.size()), board);
            } else {
                this.board = board;
                boardMap.put(board.getId(), this);
            }
        }

        public String getName() {
            return name;
        }

        public List<BoardNode> getChildren() {
            // Returns a copy in name order, so callers can iterate while the tree is changed.
            return List.copyOf(children.values());
        }

        public BspBoard getBoard() {
            return board;
        }

        public void setMenuItem(MenuItem menuItem) {
            this.menuItem = menuItem;
        }

        public void markSelection(boolean selection) {
            // The menu item is disposed once the menu is rebuilt, so old nodes may still be asked
            // to unmark themselves afterwards.
            if (menuItem != null && !menuItem.isDisposed()) {
                menuItem.setSelection(selection);
            }
        }
    }

    /**
     * Offers the names of all boards whose last path segment contains the typed text, ignoring
     * case; the cursor position is not used.
     */
    private class BoardProposalProvider implements IContentProposalProvider {
        @Override
        public IContentProposal[] getProposals(String contents, int position) {
            List<IContentProposal> proposals = new ArrayList<>();
            for (BoardNode boardNode : boardMap.values()) {
                if (boardNode.getName()
                        .toLowerCase()
                        .contains(contents.toLowerCase())) {
                    proposals.add(new ContentProposal(boardNode.getName()));
                }
            }

            // With input "board1" and exactly one match named "Board1", no popup is shown, since
            // accepting it would change nothing.
            if (proposals.size() == 1 && boardMap.values()
                    .stream()
                    .anyMatch(boardNode -> boardNode.getName()
                            .equalsIgnoreCase(contents))) {
                // Remove single completions which match input
                return new IContentProposal[0];
            }

            // Sorted with case-sensitive String order, since boardMap is a HashMap and its
            // iteration order is not defined.
            proposals.sort(Comparator.comparing(IContentProposal::getContent));

            return proposals.toArray(new IContentProposal[0]);
        }
    }

    /**
     * Turns typed or accepted text into a selection: the first board whose name equals the text
     * ignoring case is selected with notification, and any other text clears the selection.
     */
    private class BoardModifyListener implements ModifyListener {
        @Override
        public void modifyText(ModifyEvent event) {
            for (BoardNode boardNode : boardMap.values()) {
                if (boardNode.getName()
                        .equalsIgnoreCase(boardNameCombo.getCombo()
                                .getText())) {
                    selectBoard(boardNode, true);
                    return;
                }
            }
            selectBoard(null, true);
        }
    }

    /**
     * Label shown in place of the special "_none" display value.
     */
    private static final String BOARD_NAME_GENERIC = Messages.PageDdscProjectDeviceTools_NotSpecified;

    private final ListenerList<ISelectionChangedListener> fSelectionChangedListeners = new ListenerList<>();

    private ComboViewer boardNameCombo;
    private Button boardBrowseButton;
    /**
     * Tracked so that selectBoard leaves text the user is still typing in place instead of
     * clearing it.
     */
    private boolean hasFocus = false;

    /**
     * Board id to leaf node of the current tree; rebuilt on each input change.
     */
    private Map<String, BoardNode> boardMap = new HashMap<>();
    /**
     * Node of the current tree, or of the previous tree until preserveSelection swaps it for the
     * node with the same id.
     */
    private BoardNode selectedBoard;

    /**
     * When set, selection changes are written here as a board id and the ISelectionProvider
     * listeners are not called.
     */
    private IObservableValue<String> boardSelectionObservable;

    private ModifyListener boardModifyListener;

    public BoardSelectionControl(Composite parent, int style) {
        super(parent, style);
        createControls();
    }

    private void createControls() {
        setLayout(GridLayoutFactory.swtDefaults()
                .margins(0, 0)
                .numColumns(2)
                .create());

        boardNameCombo = new ComboViewer(this, SWT.NONE);
        boardNameCombo.getCombo()
                .setLayoutData(GridDataFactory.fillDefaults()
                        .align(SWT.FILL, SWT.CENTER)
                        .grab(true, false)
                        .create());
        boardNameCombo.setContentProvider(ArrayContentProvider.getInstance());
        boardNameCombo.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                return element instanceof BoardNode boardNode ? boardNode.getName() : ""; //$NON-NLS-1$
            }
        });
        // Sorts combo items by their label, that is by the last path segment.
        boardNameCombo.setComparator(new ViewerComparator());

        boardNameCombo.getCombo()
                .addFocusListener(new FocusListener() {
                    @Override
                    public void focusLost(FocusEvent e) {
                        hasFocus = false;
                    }

                    @Override
                    public void focusGained(FocusEvent e) {
                        hasFocus = true;
                    }
                });

        boardModifyListener = new BoardModifyListener();
        boardNameCombo.getCombo()
                .addModifyListener(boardModifyListener);

        // Ctrl+Space opens the completion popup; PROPOSAL_REPLACE replaces the whole combo text
        // with the chosen name, which then fires BoardModifyListener.
        ContentProposalAdapter boardProposalAdapter = new ContentProposalAdapter(
                boardNameCombo.getControl(), new ComboContentAdapter(), new BoardProposalProvider(),
                KeyStroke.getInstance(SWT.CTRL, ' '));
        boardProposalAdapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);

        boardBrowseButton = new Button(this, SWT.PUSH);
        boardBrowseButton.setText("..."); //$NON-NLS-1$
        boardBrowseButton.setLayoutData(GridDataFactory.fillDefaults()
                .align(SWT.FILL, SWT.CENTER)
                .create());
        // The button only opens the menu built by createMenu; with no boards it is disabled.
        boardBrowseButton.addListener(SWT.Selection, event -> showMenu());
    }

    private void showMenu() {
        Menu boardMenu = boardBrowseButton.getMenu();
        if (boardMenu != null && !boardMenu.isDisposed()) {
            boardMenu.setVisible(true);
        }
    }

    /**
     * Only works while the button still carries the GridData set in createControls.
     */
    public void setButtonWidthHint(int widthHint) {
        if (boardBrowseButton != null && !boardBrowseButton.isDisposed()) {
            Object layoutData = boardBrowseButton.getLayoutData();
            if (layoutData instanceof GridData gd) {
                gd.widthHint = widthHint;
                layout();
            }
        }
    }

    /**
     * The tree is rebuilt on each change of the list; the contents present at binding time are
     * loaded only by a later change or by setInput.
     */
    public void bindBoardInput(IObservableList<BspBoard> boardInputObservable) {
        boardInputObservable.addChangeListener(event -> inputChanged(boardInputObservable));
    }

    public void setInput(List<BspBoard> boards) {
        inputChanged(boards);
    }

    private void inputChanged(List<BspBoard> boards) {
        // Detached while the combo items are replaced, so any text changes this causes don't
        // select or clear a board through BoardModifyListener.
        boardNameCombo.getCombo()
                .removeModifyListener(boardModifyListener);

        boardMap.clear();
        BoardNode boardTree = new BoardNode(""); //$NON-NLS-1$

        for (BspBoard board : boards) {
            String boardDisplay = board.getDisplay();
            if ("_none".equals(boardDisplay)) { //$NON-NLS-1$
                // fix special case of '_none'
                boardDisplay = BOARD_NAME_GENERIC;
            }
            // Board names made only of "|" separators give an empty path, so the board is stored
            // on the root node itself.
            boardTree.addNode(List.of(boardDisplay.split("\\|")), board); //$NON-NLS-1$
        }

        boardNameCombo.setInput(boardMap.values());

        // Built after boardMap is filled, so that selectBoard on the new nodes finds their menu
        // items.
        createMenu(boardTree);

        boardNameCombo.getCombo()
                .addModifyListener(boardModifyListener);

        // Runs after the listener is back, so a selection lost with the old input is reported to
        // observers.
        preserveSelection();
    }

    private void createMenu(BoardNode boardTree) {
        if (boardBrowseButton == null || boardBrowseButton.isDisposed()) {
            return;
        }

        Menu boardMenu = boardBrowseButton.getMenu();

        if (boardMenu != null && !boardMenu.isDisposed()) {
            // Disposing the old menu also disposes its items, which the old nodes still reference.
            boardMenu.dispose();
        }

        if (!boardTree.getChildren()
                .isEmpty()) {
            boardMenu = new Menu(boardBrowseButton);
            createSubMenu(boardMenu, boardTree.getChildren());

            boardBrowseButton.setMenu(boardMenu);
            boardBrowseButton.setEnabled(true);
        } else {
            boardBrowseButton.setEnabled(false);
        }
    }

    /**
     * Nodes with children become cascade items with their own submenu, built recursively; all
     * other nodes become check items linked to their node.
     */
    private void createSubMenu(Menu parentMenu, List<BoardNode> boardNodes) {
        for (BoardNode boardNode : boardNodes) {
            if (!boardNode.getChildren()
                    .isEmpty()) {
                MenuItem menuItem = new MenuItem(parentMenu, SWT.CASCADE);
                menuItem.setText(boardNode.getName());

                Menu subMenu = new Menu(menuItem);
                createSubMenu(subMenu, boardNode.getChildren());

                menuItem.setMenu(subMenu);
            } else {
                MenuItem menuItem = new MenuItem(parentMenu, SWT.CHECK);
                menuItem.setText(boardNode.getName());
                // SWT toggles a check item when clicked, so clicking the already selected board
                // would uncheck it while selectBoard returns early; markSelection(true) checks it
                // again.
                menuItem.addListener(SWT.Selection, event -> {
                    selectBoard(boardNode, true);
                    boardNode.markSelection(true);
                });

                boardNode.setMenuItem(menuItem);
            }
        }
    }

    private void preserveSelection() {
        // A board that is gone from the new input is cleared, with notification.
        if (selectedBoard != null) {
            // Matches by board id, because the old node belongs to the discarded tree; the
            // matching new node is a different object, so selectBoard does not return early and
            // marks the new menu item.
            for (BoardNode boardNode : boardMap.values()) {
                if (selectedBoard.getBoard()
                        .getId()
                        .equals(boardNode.getBoard()
                                .getId())) {
                    selectBoard(boardNode, false);
                    return;
                }
            }
            selectBoard(null, true);
        }
    }

    private void selectBoard(BoardNode boardNode, boolean notify) {
        // Also ends the loop when the combo's setSelection below changes the text and
        // BoardModifyListener selects the same node again, and when the bound observable echoes a
        // value written here.
        if (selectedBoard == boardNode) {
            // nothing to do
            return;
        }

        if (selectedBoard != null) {
            selectedBoard.markSelection(false);
        }

        selectedBoard = boardNode;

        if (selectedBoard != null) {
            selectedBoard.markSelection(true);
            // Setting the combo selection also updates its text to the board's name.
            boardNameCombo.setSelection(new StructuredSelection(selectedBoard));
        } else if (!hasFocus) {
            // if combo doesn't have focus remove invalid input
            // (combo should handle filtering of input itself)
            boardNameCombo.setSelection(StructuredSelection.EMPTY);
        }

        // notify listeners of change
        if (notify) {
            if (boardSelectionObservable != null) {
                // Writing the id triggers the listener added in bindBoardSelection, which resolves
                // to the same node and stops at the identity check.
                boardSelectionObservable.setValue(selectedBoard != null ? selectedBoard.getBoard()
                        .getId() : null);
            } else {
                fireSelectionChanged(new SelectionChangedEvent(this, getSelection()));
            }
        }
    }

    /**
     * Changes made on the observable side select the node by id without notifying back; an id not
     * in boardMap clears the selection.
     */
    public void bindBoardSelection(IObservableValue<String> boardSelectionObservable) {
        this.boardSelectionObservable = boardSelectionObservable;
        this.boardSelectionObservable.addChangeListener(event -> {
            String selectedBoardId = this.boardSelectionObservable.getValue();
            selectBoard(selectedBoardId != null ? boardMap.get(selectedBoardId) : null, false);
        });
    }

    // === ISelectionProvider ===========

    @Override
    public void addSelectionChangedListener(ISelectionChangedListener listener) {
        fSelectionChangedListeners.add(listener);
    }

    @Override
    public void removeSelectionChangedListener(ISelectionChangedListener listener) {
        fSelectionChangedListeners.remove(listener);
    }

    private void fireSelectionChanged(SelectionChangedEvent event) {
        for (ISelectionChangedListener listener : fSelectionChangedListeners) {
            // SafeRunnable handles a listener's exception so the remaining listeners are still
            // called.
            SafeRunnable.run(() -> listener.selectionChanged(event));
        }
    }

    @Override
    public ISelection getSelection() {
        // Exposes the BspBoard itself, not the internal tree node, matching what setSelection
        // accepts.
        return selectedBoard != null ? new StructuredSelection(selectedBoard.getBoard()) : StructuredSelection.EMPTY;
    }

    @Override
    public void setSelection(ISelection selection) {
        // Only the first element is used; a non-empty selection of anything but a BspBoard leaves
        // the current board unchanged.
        if (selection instanceof IStructuredSelection structuredSelection
                && structuredSelection.getFirstElement() instanceof BspBoard board) {
            select(board.getId());
        } else if (selection == null || selection.isEmpty()) {
            select(null);
        }
    }

    /**
     * Selects the board with the provided id without notifying listeners or the bound observable.
     *
     * @param board the id of the board to select, or {@code null} to signify no board.
     */
    public void select(Object board) {
        // An id not present in the current input is ignored and the current board stays selected,
        // unlike a null id, which clears it.
        if (board != null) {
            if (boardMap.containsKey(board)) {
                selectBoard(boardMap.get(board), false);
            }
        } else {
            // no selection
            selectBoard(null, false);
        }
    }
}
