/*
 * A modal search dialog for the stack analysis view. It collects a function-name pattern with a
 * match condition, stack-size and code-size numbers each with a comparison condition, and two
 * options, then starts a search on the view in one of three directions. open() builds the shell
 * through create(), which calls createDialogArea, copies the static state and history back into
 * the widgets, and runs its own event loop until the shell is disposed. Every edit re-validates
 * the input and toggles the find buttons. A find button first calls updateHistoryInfo to copy the
 * widget values into static fields, which outlive the shell and are read back through the getters,
 * and then starts the view's searching job.
 */
package com.velrator.cdt.stackanalysis.dialogs;

import com.velrator.cdt.stackanalysis.model.ConditionAnalysis;
import com.velrator.cdt.stackanalysis.ui.LocalMessages;
import com.velrator.cdt.stackanalysis.ui.view.StackAnalysisView;

import java.util.ArrayList;
import java.util.Locale;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.wb.swt.ResourceManager;

/**
 * The class is used to prompt the dialog as locating symbols on the view.
 */
public class FindDlg extends TrayDialog {

    /** The id of the help context for this dialog. */
    static final String HELP_CONTEXT = "com.velrator.cdt.stackanalysis.ui" + ".FindDlg_HelpContext"; //$NON-NLS-1$ //$NON-NLS-2$

    /** The maximum number of searching keywords */
    public static final int MAXIMUM_SEARCHING_ITEMS = 20;

    // A forwarding searching order of dialog.
    private static final int FORWARD_DIRECTION = 0;

    // A backward searching order of dialog.
    private static final int BACKWARD_DIRECTION = FORWARD_DIRECTION + 1;

    // An all searching order of dialog.
    private static final int ALL_DIRECTION = BACKWARD_DIRECTION + 1;

    // The hexadecimal radix, used for parsing hexadecimal input.
    private static final int HEXADECIMAL_BASE = 16;

    // The decimal radix, used for parsing decimal input.
    private static final int DECIMAL_BASE = 10;

    /**
     * Search histories shared by all dialog instances. They stay null until the first
     * updateHistoryInfo call, hold the newest entry at index 0, and are capped at
     * MAXIMUM_SEARCHING_ITEMS entries.
     */
    private static ArrayList<String> historySearchStrings;
    private static ArrayList<String> historyStackSize;
    private static ArrayList<String> historyCodeSize;

    // The searched keyword
    private static String currentSymbolName;

    // The searched stack size
    private static String currentStackSize;

    // The searched function code size
    private static String currentCodeSize;

    // The value of case sensitive option
    private static boolean bCaseSensitiveOptValue;

    // The value of only current searching path
    private static boolean bOnlyCurrentPathSearchedOptValue;

    // The condition of symbol name
    private static String currentSymbolNameCondition;

    // The condition of stack size
    private static String currentStackSizeCondition;

    // The condition of code size
    private static String currentCodeSizeCondition;

    /**
     * The three find buttons are always enabled or disabled together by updateBtnStatus, and
     * Cancel is never disabled.
     */
    private Button btnFindNext;
    private Button btnFindPrev;
    private Button btnFindAll;
    private Button btnCaseSensitiveOpt;
    private Button btnOnlyCurrentPathOpt;

    /**
     * Receives startSearchingJob from the find handlers, which skip that call when this is null.
     */
    private StackAnalysisView targetView;
    /**
     * Assigned in createDialogArea. When it is null or disposed, open() must rebuild the dialog,
     * and disposing it ends the event loop in open().
     */
    protected Shell activeShell;

    /**
     * Editable combos whose drop-down lists are filled from the static histories each time open()
     * runs.
     */
    private Combo cbFuncName;
    private Combo cbStackSize;
    private Combo cbCodeSize;
    /**
     * Read-only condition combos. Their selected text is stored as a localized display string in
     * the static condition fields.
     */
    private Combo cbFuncNameCondition;
    private Combo cbStackCondition;
    private Combo cbSizeCondition;

    private Button btnCancel;
    private Group grpOptions;

    // The control decoration to show error description
    private ControlDecoration errForStackSize;
    /**
     * Error decorations for the size combos. They start hidden and are toggled by
     * updatErrorProvider.
     */
    private ControlDecoration errForCodeSize;

    // The instance of FindDlg class.
    private static FindDlg instance;

    // The dialog result
    private int dialogResult;

    /**
     * The constructor of Find dialog.
     *
     * @param view
     *            The StackAnalysisView instance
     */
    public FindDlg(StackAnalysisView view) {
        // The dialog is parented to the view's shell.
        super(view.getShell());
        // APPLICATION_MODAL blocks input to the other windows while the event loop in open() runs.
        setShellStyle(getShellStyle() | SWT.CLOSE | SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL);
        targetView = view;
        // The most recently constructed dialog replaces any earlier one as the value returned by
        // getInstance.
        instance = this;
    }

    /**
     * Open Find dialog.
     *
     * @return the dialog result
     */
    public int open() {
        // create() runs the dialog construction, which calls createDialogArea and assigns
        // activeShell. The field is cleared first so a disposed shell is never reused.
        if (activeShell == null || activeShell.isDisposed()) {
            activeShell = null;
            create();
        }
        if (activeShell != null) {
            // Inserting entry i at index i keeps the combo list in the same newest-first order as
            // the history. The last searched value is restored only once a history exists.
            if (historySearchStrings != null && historySearchStrings.size() > 0) {
                for (int i = 0; i < historySearchStrings.size(); i++) {
                    cbFuncName.add(historySearchStrings.get(i), i);
                }
                cbFuncName.setText(currentSymbolName);
            }
            if (historyStackSize != null && historyStackSize.size() > 0) {
                for (int i = 0; i < historyStackSize.size(); i++) {
                    cbStackSize.add(historyStackSize.get(i), i);
                }
                cbStackSize.setText(currentStackSize);
            }
            if (historyCodeSize != null && historyCodeSize.size() > 0) {
                for (int i = 0; i < historyCodeSize.size(); i++) {
                    cbCodeSize.add(historyCodeSize.get(i), i);
                }
                cbCodeSize.setText(currentCodeSize);
            }
            btnCaseSensitiveOpt.setSelection(bCaseSensitiveOptValue);
            btnOnlyCurrentPathOpt.setSelection(bOnlyCurrentPathSearchedOptValue);

            // A stored condition is applied only if the combo still offers that exact item.
            // Otherwise the default set in createDialogArea stays, which is Contains for the name
            // or Greater for the sizes.
            if (currentSymbolNameCondition != null && !currentSymbolNameCondition.isEmpty() && cbFuncNameCondition.indexOf(currentSymbolNameCondition) != -1) {
                cbFuncNameCondition.setText(currentSymbolNameCondition);
            }
            if (currentStackSizeCondition != null && !currentStackSizeCondition.isEmpty() && cbStackCondition.indexOf(currentStackSizeCondition) != -1) {
                cbStackCondition.setText(currentStackSizeCondition);
            }
            if (currentCodeSizeCondition != null && !currentCodeSizeCondition.isEmpty() && cbSizeCondition.indexOf(currentCodeSizeCondition) != -1) {
                cbSizeCondition.setText(currentCodeSizeCondition);
            }

            // After the shell opens and is laid out, updateBtnStatus is called explicitly so the
            // buttons match the restored text.
            activeShell.open();

            activeShell.layout();
            updateBtnStatus();
        }
        activeShell.redraw();

        // A local event loop runs instead of returning at once. It ends when the shell is disposed
        // by Cancel, a find handler or the title-bar close, and any Throwable thrown while
        // dispatching also ends it.
        Display display = Display.getCurrent();
        while (activeShell != null && !activeShell.isDisposed()) {
            try {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            } catch (Throwable ex) {
                break;
            }
        }
        return this.dialogResult;
    }

    /**
     * Create the dialog area
     *
     * @param parent
     *            Composite
     * @return Control
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        // A 12-column grid. Each row fills all 12 columns: a 3-column label plus a 9-column combo,
        // a 3-column spacer plus a 3-column label plus a 6-column condition combo, or a single
        // 12-column spacer.
        GridLayout layout = new GridLayout(12, false);
        layout.horizontalSpacing = 20;
        layout.verticalSpacing = 10;
        Composite container = (Composite) super.createDialogArea(parent);
        container.setLayout(layout);

        // activeShell is assigned here, during create(), because open() relies on it being set
        // once create() returns.
        activeShell = container.getShell();
        activeShell.setText(LocalMessages.FindDialog_Title);

        // 1st row
        Label lbEmpty = new Label(container, SWT.NONE);
        // A full-width empty label that acts as a vertical spacer between groups of rows.
        lbEmpty.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 12, 1));
        lbEmpty.setSize(100, 100);

        // 2nd row
        Label lbFuncName = new Label(container, SWT.NONE);
        lbFuncName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
        lbFuncName.setText(LocalMessages.FindDialog_TextField);

        cbFuncName = new Combo(container, SWT.NONE);
        // Every edit to the name re-evaluates the button state. The name text itself is never
        // validated, only checked for emptiness.
        cbFuncName.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                updateBtnStatus();
            }
        });
        cbFuncName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 9, 1));

        // 3rd row
        lbEmpty = new Label(container, SWT.NONE);
        lbEmpty.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

        Label lbSymbolCondition = new Label(container, SWT.NONE);
        lbSymbolCondition.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
        lbSymbolCondition.setText(LocalMessages.FindDlg_LabelCondition);

        // Name-matching conditions. The default selection is Contains.
        String[] items = { LocalMessages.Search_Condition_Equals, LocalMessages.Search_Condition_Begins, LocalMessages.Search_Condition_Ends,
                LocalMessages.Search_Condition_Contains };
        cbFuncNameCondition = new Combo(container, SWT.READ_ONLY);
        cbFuncNameCondition.setItems(items);
        cbFuncNameCondition.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 6, 1));
        cbFuncNameCondition.setText(LocalMessages.Search_Condition_Contains);

        // 4th row
        lbEmpty = new Label(container, SWT.NONE);
        lbEmpty.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 12, 1));
        lbEmpty.setSize(100, 100);

        // 5th row
        Label lblStackSize = new Label(container, SWT.NONE);
        lblStackSize.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
        lblStackSize.setText(LocalMessages.FindDlg_LabelStackSize);

        cbStackSize = new Combo(container, SWT.NONE);
        cbStackSize.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 9, 1));
        // Each edit first shows or hides the decoration for this field, then recomputes the button
        // state.
        cbStackSize.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                updatErrorProvider(cbStackSize);
                updateBtnStatus();
            }
        });
        // Placed at the left-center of the combo and hidden until updatErrorProvider finds text
        // that is not a non-negative number.
        errForStackSize = new ControlDecoration(cbStackSize, SWT.LEFT | SWT.CENTER);
        errForStackSize.setDescriptionText(LocalMessages.FindDlg_Error_Description);
        errForStackSize.setImage(ResourceManager.getPluginImage("com.velrator.cdt.stackanalysis.ui", "icons/icon_error.gif")); //$NON-NLS-1$ //$NON-NLS-2$
        errForStackSize.setShowOnlyOnFocus(false);
        errForStackSize.hide();

        // 6th row
        lbEmpty = new Label(container, SWT.NONE);
        lbEmpty.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

        Label lbStackCondition = new Label(container, SWT.NONE);
        lbStackCondition.setText(LocalMessages.FindDialog_LabelCondition);
        lbStackCondition.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

        // Comparison conditions for stack size, ordered from Greater to Less. The default
        // selection is Greater.
        items = new String[] { LocalMessages.Search_Condition_Greater, LocalMessages.Search_Condition_GreaterOrEquals, LocalMessages.Search_Condition_EqualsTo,
                LocalMessages.Search_Condition_LessOrEquals, LocalMessages.Search_Condition_Less };
        cbStackCondition = new Combo(container, SWT.READ_ONLY);
        cbStackCondition.setItems(items);
        cbStackCondition.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 6, 1));
        cbStackCondition.setText(LocalMessages.Search_Condition_Greater);

        // 7th row
        lbEmpty = new Label(container, SWT.NONE);
        lbEmpty.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 12, 1));
        lbEmpty.setSize(100, 100);

        // 8th row
        Label lblCodeSize = new Label(container, SWT.NONE);
        lblCodeSize.setText(LocalMessages.FindDlg_LabelCodeSize);
        lblCodeSize.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

        cbCodeSize = new Combo(container, SWT.NONE);
        cbCodeSize.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 9, 1));
        cbCodeSize.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                updatErrorProvider(cbCodeSize);
                updateBtnStatus();
            }
        });
        errForCodeSize = new ControlDecoration(cbCodeSize, SWT.LEFT | SWT.CENTER);
        errForCodeSize.setDescriptionText(LocalMessages.FindDlg_Error_Description);
        errForCodeSize.setImage(ResourceManager.getPluginImage("com.velrator.cdt.stackanalysis.ui", "icons/icon_error.gif")); //$NON-NLS-1$ //$NON-NLS-2$
        errForStackSize.setShowOnlyOnFocus(false);
        errForCodeSize.hide();

        // 9th row
        lbEmpty = new Label(container, SWT.NONE);
        lbEmpty.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

        Label lbCodeCondition = new Label(container, SWT.NONE);
        lbCodeCondition.setText(LocalMessages.FindDialog_LabelCondition);
        lbCodeCondition.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

        // The same five comparison items and the same Greater default, used for the code-size
        // condition.
        items = new String[] { LocalMessages.Search_Condition_Greater, LocalMessages.Search_Condition_GreaterOrEquals, LocalMessages.Search_Condition_EqualsTo,
                LocalMessages.Search_Condition_LessOrEquals, LocalMessages.Search_Condition_Less };
        cbSizeCondition = new Combo(container, SWT.READ_ONLY);
        cbSizeCondition.setItems(items);
        cbSizeCondition.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 6, 1));
        cbSizeCondition.setText(LocalMessages.Search_Condition_Greater);

        // 10th row
        grpOptions = new Group(container, SWT.NONE);
        grpOptions.setText(LocalMessages.FindDlg_grpOptions);
        grpOptions.setLayout(new GridLayout());
        grpOptions.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 12, 1));

        btnCaseSensitiveOpt = new Button(grpOptions, SWT.CHECK);
        btnCaseSensitiveOpt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 12, 1));
        btnCaseSensitiveOpt.setText(LocalMessages.FindDlg_CaseSensitive_Opt);

        btnOnlyCurrentPathOpt = new Button(grpOptions, SWT.CHECK);
        btnOnlyCurrentPathOpt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 12, 1));
        btnOnlyCurrentPathOpt.setText(LocalMessages.FindDlg_OnlyCurrentPath_Opt);

        // 11th row
        GridData gd = new GridData(110, 30);
        gd.verticalAlignment = SWT.CENTER;
        gd.horizontalSpan = 3;

        lbEmpty = new Label(container, SWT.NONE);
        lbEmpty.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

        btnFindNext = new Button(container, SWT.NONE);
        btnFindNext.setLayoutData(gd);
        btnFindNext.setText(LocalMessages.FindDialog_btnNext);
        btnFindNext.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                findNextBtnSelected();
            }
        });

        btnFindPrev = new Button(container, SWT.NONE);
        btnFindPrev.setLayoutData(gd);
        btnFindPrev.setText(LocalMessages.FindDlg_btnPrevious);
        btnFindPrev.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                findPreviousBtnSelected();
            }
        });

        lbEmpty = new Label(container, SWT.NONE);
        lbEmpty.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

        // 12th row
        lbEmpty = new Label(container, SWT.NONE);
        lbEmpty.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

        btnFindAll = new Button(container, SWT.NONE);
        btnFindAll.setLayoutData(gd);
        btnFindAll.setText(LocalMessages.FindDlg_btnFindAll);
        btnFindAll.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                findAllBtnSelected();
            }
        });

        btnCancel = new Button(container, SWT.NONE);
        btnCancel.setLayoutData(gd);
        btnCancel.setText(LocalMessages.FindDialog_Cancel);
        btnCancel.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Cancel only closes the shell. That ends the loop in open() without updating the
                // history or the static fields.
                activeShell.close();
            }
        });
        // Pressing Enter triggers Find Next, provided that button is enabled.
        activeShell.setDefaultButton(btnFindNext);

        // Positions the shell in the middle of the primary monitor rather than relative to the
        // view.
        moveToCenter();
        setDialogHelpAvailable(true);

        // The help context is attached only if the workbench returns a help system.
        IWorkbenchHelpSystem helpSystem = PlatformUI.getWorkbench().getHelpSystem();
        if (helpSystem != null) {
            helpSystem.setHelp(activeShell, FindDlg.HELP_CONTEXT);
        }

        return container;
    }

    /**
     * Adds no buttons to the button bar; the dialog area holds its own buttons.
     *
     * @param parent
     *            the button bar composite
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Nothing to do here.
    }

    /**
     * Packs the shell and returns its size as the initial size.
     *
     * @return the initial size of the shell
     */
    protected Point getInitialSize() {
        // pack() computes the shell's preferred size from the 12-column grid, and that size is
        // used as the initial size.
        activeShell.pack();
        return activeShell.getSize();
    }

    /**
     * Get the FindDlg instance.
     *
     * @return FindDlg an instance of FindDlg.
     */
    public static FindDlg getInstance() {
        // Returns the dialog constructed most recently, or null before any has been built.
        return instance;
    }

    /**
     * Move the dialog to center of screen.
     */
    private void moveToCenter() {
        if (activeShell != null && !activeShell.isDisposed()) {
            Monitor primary = activeShell.getDisplay().getPrimaryMonitor();
            Rectangle bounds = primary.getBounds();
            Rectangle rect = activeShell.getBounds();

            // Centering example: for a monitor at x=0 with width 1920 and a shell 400 wide, x = 0
            // + (1920 - 400) / 2 = 760. The same formula gives y.
            int x = bounds.x + (bounds.width - rect.width) / 2;
            int y = bounds.y + (bounds.height - rect.height) / 2;

            activeShell.setLocation(x, y);
        }
    }

    /**
     * Disables all find buttons when the name, stack and code fields are all empty, or when a
     * non-empty size field is not a non-negative long. Examples: "0x1A" becomes "1A" parsed in
     * radix 16, which is 26 and valid; "-5" and "0x" are rejected; "12abc" and values beyond the
     * long range throw NumberFormatException and are rejected.
     */
    private void updateBtnStatus() {
        String name = cbFuncName.getText();
        String stack = cbStackSize.getText();
        String code = cbCodeSize.getText();

        if (name.isEmpty() && stack.isEmpty() && code.isEmpty()) {
            btnFindNext.setEnabled(false);
            btnFindPrev.setEnabled(false);
            btnFindAll.setEnabled(false);
        } else {
            boolean hasProblem = false;
            try {
                if (stack.length() > 0) {
                    int radix = DECIMAL_BASE;

                    // Lowercasing with the English locale lets "0X" count as a hex prefix as well,
                    // and keeps the check independent of the default locale's case rules.
                    if (stack.toLowerCase(Locale.ENGLISH).startsWith("0x")) { //$NON-NLS-1$
                        stack = stack.substring(2);
                        radix = HEXADECIMAL_BASE;
                    }

                    long tmp = Long.parseLong(stack, radix);
                    if (tmp < 0) {
                        // Negative results are thrown into the same catch block as parse failures,
                        // so both disable the buttons. "0x-5" parses to -5 in radix 16 and is
                        // rejected here.
                        throw new Exception();
                    }
                }

                if (code.length() > 0) {
                    int radix = DECIMAL_BASE;

                    if (code.toLowerCase(Locale.ENGLISH).startsWith("0x")) { //$NON-NLS-1$
                        code = code.substring(2);
                        radix = HEXADECIMAL_BASE;
                    }

                    long tmp = Long.parseLong(code, radix);
                    if (tmp < 0) {
                        throw new Exception();
                    }
                }
            } catch (Throwable ex) {
                hasProblem = true;
            }

            if (hasProblem) {
                btnFindNext.setEnabled(false);
                btnFindPrev.setEnabled(false);
                btnFindAll.setEnabled(false);
            } else {
                // A valid state hides both decorations. An invalid state leaves the decorations to
                // updatErrorProvider, which decides per field.
                hideAllErrorProviders();
                btnFindNext.setEnabled(true);
                btnFindPrev.setEnabled(true);
                btnFindAll.setEnabled(true);
            }
        }
    }

    /**
     * Chooses the decoration by identity: cbStackSize gets errForStackSize, and any other combo
     * gets errForCodeSize. Empty text hides it; otherwise it applies the same non-negative decimal
     * or 0x-hex long rule as updateBtnStatus.
     */
    private void updatErrorProvider(Combo targetWidget) {
        Combo cb = targetWidget;

        if (cb != null) {
            ControlDecoration cd = cb.equals(cbStackSize) ? errForStackSize : errForCodeSize;
            String value = cb.getText();

            // Clearing a field removes its error mark, because an empty size means that criterion
            // is not used.
            if (value != null && value.isEmpty()) {
                cd.hide();
            } else {
                try {
                    if (value.length() > 0) {
                        int radix = DECIMAL_BASE;

                        if (value.toLowerCase(Locale.ENGLISH).startsWith("0x")) { //$NON-NLS-1$
                            value = value.substring(2);
                            radix = HEXADECIMAL_BASE;
                        }

                        long tmp = Long.parseLong(value, radix);
                        if (tmp < 0) {
                            throw new Exception();
                        }
                    }
                    cd.hide();
                } catch (Throwable ex) {
                    // Shows the error icon and pops up its description straight away, without
                    // waiting for a mouse hover.
                    cd.show();
                    cd.showHoverText(LocalMessages.FindDlg_Error_Description);
                }
            }
        }
    }

    /**
     * Hides only the decorations that are currently visible.
     */
    private void hideAllErrorProviders() {
        if (errForStackSize.isVisible()) {
            errForStackSize.hide();
        }
        if (errForCodeSize.isVisible()) {
            errForCodeSize.hide();
        }
    }

    /**
     * Return the string of searched item.
     *
     * @return currentSymbolName A string of searched item.
     */
    public String getSearchedSymbolName() {
        // Returns the text saved by the last updateHistoryInfo call, or null if no search has run
        // in this session.
        return currentSymbolName;
    }

    /**
     * Returns the localized display text of the chosen name condition, so callers compare it
     * against the same message strings.
     */
    public String getSymbolNameCondition() {
        return currentSymbolNameCondition;
    }

    /**
     * Return the searched stack size.
     *
     * @return String The searched stack size.
     */
    public String getSearchedStackSize() {
        // Returns the raw text as typed, which may be decimal or 0x-prefixed hex. It is not parsed
        // here.
        return currentStackSize;
    }

    public String getStackSizeCondition() {
        return currentStackSizeCondition;
    }

    /**
     * Return the searched function code size.
     *
     * @return String The searched function code size.
     */
    public String getSearchedCodeSize() {
        return currentCodeSize;
    }

    /**
     * Returns the localized text of the code-size comparison, or null before the first search.
     */
    public String getCodeSizeCondition() {
        return currentCodeSizeCondition;
    }

    /**
     * Return the value of case sensitive option.
     *
     * @return true The case sensitive option is selected.
     * @return false The case sensitive option isn't selected.
     */
    public boolean getCaseSensitiveOpt() {
        // Returns the value of the static field, which persists across dialog instances once a
        // search has run.
        return bCaseSensitiveOptValue;
    }

    /**
     * Return the value of only current searching path
     *
     * @return true The only current path option is selected
     * @return false The only current path option isn't selected
     */
    public boolean getOnlyCurrentPathSearchedOpt() {
        return bOnlyCurrentPathSearchedOptValue;
    }

    /**
     * Update history information.
     */
    public void updateHistoryInfo() {
        // Skipped when the shell is gone, because every value is read from the live widgets.
        if (activeShell != null && !activeShell.isDisposed()) {
            // Update the searching keywords
            currentSymbolName = cbFuncName.getText();
            currentStackSize = cbStackSize.getText();
            currentCodeSize = cbCodeSize.getText();

            // Update the searching options
            bCaseSensitiveOptValue = btnCaseSensitiveOpt.getSelection();
            bOnlyCurrentPathSearchedOptValue = btnOnlyCurrentPathOpt.getSelection();

            // Update searching conditions
            currentSymbolNameCondition = cbFuncNameCondition.getText();
            currentStackSizeCondition = cbStackCondition.getText();
            currentCodeSizeCondition = cbSizeCondition.getText();

            // Each of the three histories keeps unique non-empty entries, most recent first.
            int indexOfText;
            int size;

            if (historySearchStrings == null) {
                historySearchStrings = new ArrayList<String>();
            }

            if (historyStackSize == null) {
                historyStackSize = new ArrayList<String>();
            }

            if (historyCodeSize == null) {
                historyCodeSize = new ArrayList<String>();
            }

            // Update the history drop-down list
            String name = cbFuncName.getText();
            // Move-to-front update. For history [a, b, c], entering b gives [b, a, c]; entering d
            // gives [d, a, b, c]. A 21st entry drops the oldest so the size stays at 20, and empty
            // text is never recorded.
            indexOfText = historySearchStrings.indexOf(name);

            if (indexOfText != -1 && !name.isEmpty()) {
                // The entered item exist in history list
                historySearchStrings.remove(indexOfText); // Remove first
                historySearchStrings.add(0, name); // Insert to first position.
            } else {
                // Entered item does not exist, put to the first position
                if (!name.isEmpty()) {
                    historySearchStrings.add(0, name);
                    size = historySearchStrings.size();

                    // Exceed maximum quantities
                    if (size > MAXIMUM_SEARCHING_ITEMS) {
                        // Remove last item
                        historySearchStrings.remove(size - 1);
                    }
                }
            }

            // The stack-size history compares raw text, so "16" and "0x10" are kept as separate
            // entries.
            String stackSize = cbStackSize.getText();
            indexOfText = historyStackSize.indexOf(stackSize);

            if (indexOfText != -1 && !stackSize.isEmpty()) {
                // The entered item exist in history list
                historyStackSize.remove(indexOfText); // Remove first
                historyStackSize.add(0, stackSize); // Insert to first position.
            } else {
                // Entered item does not exist, put to the first position
                if (!stackSize.isEmpty()) {
                    historyStackSize.add(0, stackSize);
                    size = historyStackSize.size();

                    // Exceed maximum quantities
                    if (size > MAXIMUM_SEARCHING_ITEMS) {
                        // Remove last item
                        historyStackSize.remove(size - 1);
                    }
                }
            }

            // Same move-to-front and cap rules for the code-size history.
            String codeSize = cbCodeSize.getText();
            indexOfText = historyCodeSize.indexOf(codeSize);

            if (indexOfText != -1 && !codeSize.isEmpty()) {
                // The entered item exist in history list
                historyCodeSize.remove(indexOfText); // Remove first
                historyCodeSize.add(0, codeSize); // Insert to first position.
            } else {
                // Entered item does not exist, put to the first position
                if (!codeSize.isEmpty()) {
                    historyCodeSize.add(0, codeSize);
                    size = historyCodeSize.size();

                    // Exceed maximum quantities
                    if (size > MAXIMUM_SEARCHING_ITEMS) {
                        // Remove last item
                        historyCodeSize.remove(size - 1);
                    }
                }
            }

            // Called only after every static value above has been updated, so storeConditions runs
            // after this search's values are in place.
            ConditionAnalysis.getInstance().storeConditions();
        }
    }

    /**
     * The handler of find-next function.
     */
    public void findNextBtnSelected() {
        // The history and static values are saved before the job starts, so they match the input
        // at the moment of the search.
        updateHistoryInfo();

        if (targetView != null) {
            // The searching direction is forward direction
            targetView.startSearchingJob(FORWARD_DIRECTION);
        }
        // Closing disposes the shell, which ends the event loop in open(). It happens even when
        // targetView is null.
        activeShell.close();
    }

    /**
     * The handler of find-previous function.
     */
    public void findPreviousBtnSelected() {
        updateHistoryInfo();

        if (targetView != null) {
            // The searching direction is backward direction
            targetView.startSearchingJob(BACKWARD_DIRECTION);
        }
        activeShell.close();
    }

    /**
     * The handler of find-all function.
     */
    public void findAllBtnSelected() {
        updateHistoryInfo();

        if (targetView != null) {
            // Search in all directions
            targetView.startSearchingJob(ALL_DIRECTION);
        }
        activeShell.close();
    }
}
