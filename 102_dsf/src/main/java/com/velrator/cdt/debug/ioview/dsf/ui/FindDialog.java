/*
 * Searches the viewer's register model for nodes whose name or address matches the typed text, and
 * steps through the matches by selecting each one in the tree. The column combo, the text field
 * and the two check boxes set the search. Any change to them clears the stored results, so the
 * next press of Next runs a new search through the lazy content provider instead of stepping. Once
 * results exist, Next and Previous cycle through them with wrap-around using currentIndex. Before
 * each selection, the viewer items on the path from the module down to the match are filled in
 * with replace.
 */
package com.velrator.cdt.debug.ioview.dsf.ui;

import com.velrator.cdt.debug.ioview.dsf.model.IORegisterModelNode;
import com.velrator.cdt.debug.ioview.dsf.model.IoRegisterModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class FindDialog extends Dialog {

    private Text findText;
    private Label lblItemsFound;
    /**
     * Null means no search has run since the parameters last changed, and Next treats null or an
     * empty list as a request to search.
     */
    private ArrayList<IORegisterModelNode> currentResults;
    /**
     * Position in currentResults of the match shown now; it is reset to 0 whenever the results are
     * cleared.
     */
    private int currentIndex;
    private TreeViewer activeViewer;
    private Button previousButton;
    private Combo columnCombo;
    private Button btnExactMatch;
    /**
     * Flipped on every click of the exact-match box rather than read from it, so it starts false
     * to match the unchecked box.
     */
    private boolean exactMatchState;
    private Button findNextButton;
    /**
     * Inverse of the case-sensitive box; it starts true because the box starts unchecked.
     */
    private boolean isCaseInsensitive;
    private Button btnCaseSensitive;

    /**
     * Create the dialog.
     * @param toChange
     * @param parentShell
     */
    public FindDialog(TreeViewer toChange, Shell parentShell) {
        // The viewer must have an IoRegisterModel as input and an IoRegisterLazyContentProvider,
        // because the search and select code casts to both.
        super(parentShell);
        this.activeViewer = toChange;
        exactMatchState = false;
        currentIndex = 0;
        isCaseInsensitive = true;
    }

    /**
     * Create contents of the dialog.
     * @param parent
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        container.setLayout(new GridLayout(2, false));

        Label lblColumn = new Label(container, SWT.NONE);
        lblColumn.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblColumn.setText(IoViewMessages.FindDialog_lblColumn_text);

        columnCombo = new Combo(container, SWT.READ_ONLY);
        columnCombo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                findParamsChanged();
            }
        });
        columnCombo.setItems(new String[] {IoViewMessages.FindDialog_columnCombo_nameValue, IoViewMessages.FindDialog_columnCombo_addressValue});
        columnCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        // Index 0 means search by name and index 1 means search by address, which is how
        // buttonPressed reads the selection.
        columnCombo.select(0);

        Label lblFind = new Label(container, SWT.NONE);
        lblFind.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblFind.setText(IoViewMessages.FindDialog_lblFind_text);

        findText = new Text(container, SWT.BORDER);
        findText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                findParamsChanged();
            }
        });
        findText.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                findParamsChanged();
            }
        });
        findText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        // Empty cell in the two-column grid, so the check box lines up under the input fields.
        new Label(container, SWT.NONE);

        btnExactMatch = new Button(container, SWT.CHECK);
        btnExactMatch.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                do_btnExactMatch_widgetSelected(e);
            }
        });
        btnExactMatch.setText(IoViewMessages.FindDialog_btnExactMatch_text);

        new Label(container, SWT.NONE);

        btnCaseSensitive = new Button(container, SWT.CHECK);
        btnCaseSensitive.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                handleCaseSensitive();
            }
        });
        btnCaseSensitive.setText(IoViewMessages.FindDialog_btnCaseSensitive_text);

        Label lblResults = new Label(container, SWT.NONE);
        lblResults.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblResults.setText(IoViewMessages.FindDialog_lblResults_text);

        lblItemsFound = new Label(container, SWT.NONE);
        lblItemsFound.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        return container;
    }

    /**
     * Create contents of the button bar.
     * @param parent
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {

        // Both navigation buttons are created as default buttons, so the later one, Next, is left
        // as the shell default. Both start disabled until resetSearchResult sees text in the
        // field.
        previousButton = createButton(parent, IDialogConstants.BACK_ID, IoViewMessages.FindDialog_other_Text, true);
        previousButton.setEnabled(false);
        previousButton.setText(IoViewMessages.FindDialog_button_text);

        findNextButton = createButton(parent, IDialogConstants.NEXT_ID, IoViewMessages.FindDialog_other_Text, true);
        findNextButton.setText(IoViewMessages.FindDialog_button_text_1);
        findNextButton.setEnabled(false);

        // Close uses OK_ID, so buttonPressed passes it to the base dialog, which closes the
        // dialog.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, false);
    }

    /**
     * Return the initial size of the dialog.
     */
    @Override
    protected Point getInitialSize() {
        // Sizes the shell to its preferred size instead of a fixed one.
        return getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(IoViewMessages.FindDialog_shell_text);
    }

    /**
     * Walks from the match up through its parents and records each node's index within its parent.
     * LinkedHashMap keeps the order leaf first. For a bit field under a register under a module,
     * the array is [bit, register, module]. The loop runs from the module back down to the bit, so
     * each parent item is placed before its child.
     */
    private void selectResultInView(IORegisterModelNode toSelect) {
        LinkedHashMap<IORegisterModelNode, Integer> resultIndexes = new LinkedHashMap<>();
        IoRegisterModel activeModel = (IoRegisterModel) activeViewer.getInput();
        IORegisterModelNode lastNode = toSelect;
        IORegisterModelNode currentNode = toSelect.getParent();
        while (currentNode != null) {
            if (activeViewer.getContentProvider() instanceof SelectedIoRegisterLazyContentProvider) {
                // The selected-register provider shows only selected children, so the index must
                // be taken among those and not among all child nodes.
                resultIndexes.put(lastNode, currentNode.getIndexOfSelectedChildNode(lastNode));
            } else {
                resultIndexes.put(lastNode, currentNode.getIndexOfChildNode(lastNode));
            }
            lastNode = currentNode;
            currentNode = currentNode.getParent();
        }

        // After the walk, lastNode is the top-level module with no parent, so its index comes from
        // the model itself.
        resultIndexes.put(lastNode, activeModel.getIndexOfModule(lastNode));

        IORegisterModelNode pathNodes[] = new IORegisterModelNode[resultIndexes.size()];
        resultIndexes.keySet().toArray(pathNodes);

        for (int i = pathNodes.length - 1; i >= 0; i--) {
            currentNode = pathNodes[i];
            Object parentNode = pathNodes[i].getParent();
            // The viewer input, the model, is the parent of the top-level items.
            if (parentNode == null) {
                parentNode = activeModel;
            }
            int index = resultIndexes.get(currentNode);
            activeViewer.replace(parentNode, index, currentNode);
            activeViewer.refresh(currentNode);
        }
        activeViewer.refresh();
        // Selection comes last, after every item on the path exists in the viewer.
        activeViewer.setSelection(new StructuredSelection(toSelect));
    }

    /**
     * Replaces the results with the provider's matches and shows their count. It enables Previous
     * only when there is more than one match and selects the first match. currentIndex is not
     * changed here, so it stays at the 0 set by the last reset.
     */
    private void findByName(String name, boolean exact, boolean isCaseInsensitive) {
        IoRegisterLazyContentProvider contentProvider = (IoRegisterLazyContentProvider) activeViewer.getContentProvider();
        ArrayList<IORegisterModelNode> newResults = contentProvider.findNodesMatchingName(name, exact, isCaseInsensitive);
        currentResults = newResults;
        setNumberItemsFound(currentResults.size());
        if (currentResults.size() > 1) {
            previousButton.setEnabled(true);
        } else {
            previousButton.setEnabled(false);
        }
        if (currentResults.size() > 0) {
            selectResultInView(currentResults.get(0));
        }
    }

    /**
     * Same flow as findByName, but it matches against addresses.
     */
    private void findByAddress(String address, boolean exact, boolean isCaseInsensitive) {
        IoRegisterLazyContentProvider contentProvider = (IoRegisterLazyContentProvider) activeViewer.getContentProvider();
        ArrayList<IORegisterModelNode> newResults = contentProvider.findNodesMatchingAddress(address, exact, isCaseInsensitive);
        currentResults = newResults;
        setNumberItemsFound(currentResults.size());
        if (currentResults.size() > 1) {
            previousButton.setEnabled(true);
        } else {
            previousButton.setEnabled(false);
        }
        if (currentResults.size() > 0) {
            selectResultInView(currentResults.get(0));
        }
    }

    @Override
    protected void buttonPressed(int buttonId) {
        switch (buttonId) {
            case IDialogConstants.BACK_ID:
                // Back can fire before any search only through a direct call, so a null list is
                // ignored.
                if (currentResults != null) {
                    currentIndex--;
                    if (currentIndex < 0) {
                        currentIndex = currentResults.size() - 1;
                    }
                    selectResultInView(currentResults.get(currentIndex));
                }
                break;
            case IDialogConstants.NEXT_ID:
                // An empty result list also triggers a new search, so Next retries with the same
                // text.
                if (currentResults == null || currentResults.size() <= 0) {
                    if (columnCombo.getSelectionIndex() == 0) {
                        findByName(findText.getText(), exactMatchState, isCaseInsensitive);
                    } else if (columnCombo.getSelectionIndex() == 1) {
                        findByAddress(findText.getText(), exactMatchState, isCaseInsensitive);
                    }
                } else {
                    currentIndex++;
                    if (currentIndex >= currentResults.size()) {
                        currentIndex = 0;
                    }
                    selectResultInView(currentResults.get(currentIndex));
                }
                break;
            default:
                super.buttonPressed(buttonId);
                break;
        }
    }

    private void setNumberItemsFound(int n) {
        // The count is put in front of the message text, for example 3 followed by the found-items
        // label.
        lblItemsFound.setText(n + IoViewMessages.FindDialog_lblItemsFound_text);
    }

    protected void do_combo_widgetSelected(SelectionEvent e) {
    }

    protected void findParamsChanged() {
        // Every parameter change drops the current results, so the next press of Next searches
        // again.
        resetSearchResult();
    }

    protected void do_btnExactMatch_widgetSelected(SelectionEvent e) {
        // Toggling depends on one event per click to stay in step with the check box.
        exactMatchState = !exactMatchState;
        resetSearchResult();
    }

    private void resetSearchResult() {
        currentResults = null;
        currentIndex = 0;
        previousButton.setEnabled(false);
        // Next is enabled only when there is text to search for. Previous stays disabled until a
        // search finds more than one match.
        findNextButton.setEnabled(findText.getText().length() > 0);
        lblItemsFound.setText(""); //$NON-NLS-1$
    }

    protected void handleCaseSensitive() {
        // Reads the button state directly, so it cannot drift from the check box.
        isCaseInsensitive = !btnCaseSensitive.getSelection();
        resetSearchResult();
    }
}
