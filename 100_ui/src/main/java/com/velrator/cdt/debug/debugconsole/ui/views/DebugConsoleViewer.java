/*
 * Shows a console's document in a StyledText widget and turns keyboard and clipboard input into
 * bytes sent to the console, instead of editing the text directly. Typed or pasted text is
 * normalized to LF line breaks, encoded in the console's encoding and passed to the console's
 * sendBuffer. When the echo button is on, the input is also written into the document, the log
 * file and the selected core's text held by the controller. A listener on the console document
 * runs after every change: it schedules a trim job when the high water mark is exceeded and a job
 * that scrolls to the end, and it brings the view forward when pinned. The document, the trim job
 * and the echo path share the same document lock.
 */
package com.velrator.cdt.debug.debugconsole.ui.views;

import com.velrator.cdt.debug.debugconsole.ui.ConvertHelper;
import com.velrator.cdt.debug.debugconsole.ui.DebugConsoleMessages;
import com.velrator.cdt.debug.debugconsole.ui.DebugConsolePlugin;
import com.velrator.cdt.debug.debugconsole.ui.controller.DebugConsoleController;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentAdapter;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.LineStyleEvent;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.TextConsoleViewer;
import org.eclipse.ui.progress.WorkbenchJob;

/**
 * Debugconsole viewer.
 *
 */
public class DebugConsoleViewer extends TextConsoleViewer {

    /**
     * The basic document listener.
     *
     */
    class DocumentListener implements IDocumentListener {
        @Override
        public void documentAboutToBeChanged(DocumentEvent event) {}

        /**
         * Runs after every change to the console document. The buffer check and the reveal job are
         * scheduled first, so they still happen when the later page lookup throws. Any exception,
         * for example when there is no active workbench window or page, is swallowed.
         */
        @Override
        public void documentChanged(DocumentEvent event) {
            try {

                checkBufferSize();

                revealJob.schedule();

                // If we append text to a not-active DebugConsole,
                // we activate it.
                IWorkbenchPage page = PlatformUI.getWorkbench().
                        getActiveWorkbenchWindow().getActivePage();
                // When the pin button is on, the view is shown only if the active part's title
                // does not match the console name. Both titles are normalized and compared
                // ignoring case, so "Debug Console" and "debug-console" count as the same title.
                if (fconsole.getStatePinButton()) {
                    if (!normalizeTitle(DebugConsoleMessages
                            .DebugConsole_this_name).
                            equalsIgnoreCase(normalizeTitle(
                                         page.getActivePart().getTitle()))) {
                        // Pin is active and view not showing -> show the view
                        page.showView("com.velrator.cdt.debug.debugconsole.ui.views.DebugConsoleView");
                    }
                }
            } catch (Exception e) {}
        }

        /**
         * Normalize the string.
         *
         * @param str
         * @return String
         */
        private String normalizeTitle(String str) {
            String newStr = "";
            // An empty string stays empty. Otherwise each single space becomes a dash after
            // trimming, so " a  b " becomes "a--b".
            if (!str.isEmpty()) {
                String blank = " ";
                // First remove blank at both leading and ending,
                // then replace all blanks inside the string with "-".
                newStr = str.trim().replaceAll(blank, "-");
            }
            return newStr;
        }
    }

    /**
     * Text verify listener.
     *
     */
    class TextVerifyListener implements VerifyListener {

        /**
         * Every text change the widget would make is routed through handleVerifyEvent, which sends
         * the input to the console and cancels the local edit.
         */
        @Override
        public void verifyText(VerifyEvent e) {
            handleVerifyEvent(e);
        }
    }

    /**
     * Removes old text from the start of the document so that only the low water mark's worth of
     * characters remains. It runs in the UI thread as a system job, so it does not show up in the
     * progress view.
     */
    private class TrimJob extends WorkbenchJob {

        TrimJob() {
            super("Trim Job");
            setSystem(true);
        }

        @SuppressWarnings("unused")
        @Override
        public IStatus runInUIThread(IProgressMonitor monitor) {
            IDocument doc = getDocument();
            if (doc == null) {
                return Status.OK_STATUS;
            }
            int length = doc.getLength();
            // delta is the number of leading characters to drop. For example, with a length of
            // 12000 and a low water mark of 8000, delta is 4000, and the last 8000 characters are
            // kept.
            int delta = length - fconsole.getLowWaterMark();
            // The condition holds only when the low water mark is positive. A low water mark above
            // the current length gives a negative delta, which makes replace throw, and that error
            // is logged.
            if (delta < length) {
                try {
                    // handleVerifyEvent echoes input while holding the same document lock, so a
                    // trim and an echo cannot interleave.
                    synchronized (doc) {
                        doc.replace(0, delta, "");
                    }
                } catch (Exception e) {
                    DebugConsolePlugin.logError(e.getMessage(), e);
                }
            }
            return Status.OK_STATUS;
        }
    }

    /**
     * Scheduled after each document change. It puts the caret at the end of the document and
     * scrolls it into view, then refreshes the console's selection-dependent actions. Nothing
     * happens once the widget has been disposed.
     */
    WorkbenchJob revealJob = new WorkbenchJob("Reveal End of Document") {

        /*
         * (non-Javadoc)
         *
         * @see
         * org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime
         * .IProgressMonitor)
         */
        @SuppressWarnings("restriction")
        @Override
        public IStatus runInUIThread(IProgressMonitor monitor) {
            StyledText text = getTextWidget();
            if (!text.isDisposed()) {
                text.setCaretOffset(getDocument().getLength());
                text.showSelection();
                fconsole.refreshSelectionActions();
            }
            return Status.OK_STATUS;
        }
    };

    /**
     * A single instance is reused. checkBufferSize schedules it only when its state is Job.NONE,
     * so trims never queue up behind each other.
     */
    private TrimJob trimJob = new TrimJob();

    public static final String PLUGIN_VIEW_ID =
            "com.velrator.cdt.debug.debugconsole.ui.console.DebugConsoleViewer";
    public static final String HELP_CONTEXT = "com.velrator.cdt.debug.debugconsole.ui."
            + "DebugConsole_Helpviewer";
    /**
     * These initializers run after the superclass constructor, which has already built the widget
     * through createControl, so getDisplay can return its display. The enabled color defaults to
     * white and the disabled color to the system widget background.
     */
    private Color enabledColor = getDisplay().
            getSystemColor(SWT.COLOR_WHITE);
    private Color disabledColor = getDisplay().
            getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
    /**
     * The cursor and caret the widget starts with are saved so that selectEnable can restore them
     * after hiding both.
     */
    private Cursor defaultCursor;
    private Caret defaultCaret;
    private StyledText fTextWidget;
    private IDocument fDocument;
    private DocumentListener fDocumentListener = new DocumentListener();

    /**
     * Stays the same as fDocument, because setDocument passes the input document straight to
     * setVisibleDocument.
     */
    private IDocument fVisibleDocument;

    /**
     * Created lazily the first time widget contents are initialized, then reused for every later
     * document.
     */
    private IDocumentAdapter fDocumentAdapter;
    /**
     * Stays null while the superclass constructor runs. setDocument treats that as having no
     * console yet.
     */
    private DebugConsole fconsole;

    /**
     * The DebugConsoleViewer constructor.
     *
     * @param parent
     * @param debugConsole
     */
    public DebugConsoleViewer(Composite parent, DebugConsole debugConsole) {
        // The superclass constructor may call setDocument before fconsole is assigned, and
        // setDocument ignores any such call. That is why setDocument is called again here, once
        // the console is set and the listener is registered.
        super(parent, debugConsole);
        this.fconsole = debugConsole;
        revealJob.setSystem(true);
        IDocument document = debugConsole.getDocument();
        document.addDocumentListener(fDocumentListener);
        setDocument(document);
        PlatformUI.getWorkbench().getHelpSystem()
                .setHelp(parent, HELP_CONTEXT);
    }

    /**
     * Get focus to the viewer.
     */
    public void setFocus() {
        // Locks the widget, as selectEnable does, so giving focus does not overlap with a change
        // of enabled state.
        if (fTextWidget != null) {
            synchronized (fTextWidget) {
                fTextWidget.setFocus();
            }
        }
    }

    /**
     * Return the color of the enabled editable area.
     *
     * @return Color
     */
    public Color getEnabledColor() {
        return this.enabledColor;
    }

    /**
     * Return the color of the disabled editable area.
     *
     * @return Color
     */
    public Color getDisabledColor() {
        return this.disabledColor;
    }

    /**
     * Set the color of the enabled editable area.
     *
     * @param color
     */
    public void setEnabledColor(Color color) {
        this.enabledColor = color;
    }

    /**
     * Return true if the editable area is enabled and text is selected.
     *
     * @return boolean
     */
    public boolean canCopy() {
        boolean canCopy = false;
        // Copying needs both the editable area to be enabled and a non-empty selection in the
        // widget.
        canCopy = this.isEnable() && this.fTextWidget.getSelectionCount() > 0;
        return canCopy;
    }

    /**
     * Return true if paste is enabled to editable area.
     *
     * @return boolean
     */
    public boolean canPaste() {
        boolean canPaste = false;
        // Opens a new clipboard on every call and disposes it right after reading. Paste is
        // offered only for non-empty text while the editable area is enabled.
        Clipboard clipboard = new Clipboard(getDisplay());
        String strData = (String) clipboard
                .getContents(TextTransfer.getInstance());
        clipboard.dispose();
        if (strData != null && !strData.isEmpty()) {
            if (this.isEnable()) {
                canPaste = true;
            }
        }
        return canPaste;
    }

    /**
     * Set default tab width.
     *
     * @param tabWidth
     */
    public void setTabWidth(int tabWidth) {
        StyledText textWidget = getTextWidget();
        int oldTabWidth = textWidget.getTabs();
        // The widget is updated only when the tab width actually changes.
        if (tabWidth != oldTabWidth) {
            textWidget.setTabs(tabWidth);
        }
    }

    /**
     * Set font.
     *
     * @param font
     */
    public void setFont(Font font) {
        StyledText textWidget = getTextWidget();
        Font old = textWidget.getFont();
        // The same font object means nothing changes. A null font, or one that differs from the
        // current one, is applied.
        if (old == font) {
            return;
        }

        if (font == null || !font.equals(old)) {
            textWidget.setFont(font);
        }

    }

    /**
     * Set the background color.
     *
     * @param color
     */
    public void setBackground(Color color) {
        StyledText textWidget = getTextWidget();
        // The current color is read from getControl, which is the same widget, and the same
        // same-object and equality rules as setFont apply.
        Color old = getControl().getBackground();
        if (old == color) {
            return;
        }

        if (color == null || !color.equals(old)) {
            textWidget.setBackground(color);
        }
    }

    /**
     * Returns null when the widget is missing or disposed, or when its display has been disposed.
     */
    private Display getDisplay() {
        if (fTextWidget == null || fTextWidget.isDisposed()) {
            return null;
        }
        Display display = fTextWidget.getDisplay();
        if (display != null && display.isDisposed()) {
            return null;
        }
        return display;
    }

    /**
     * Get text widget used to display the text in the viewer.
     *
     * @return StyledText
     */
    public StyledText getTextWidget() {
        return fTextWidget;
    }

    /**
     * Creates and returns the text viewer's text widget. The default
     * implementation creates a SWT multi-line text widget of the given style.
     *
     * @param parent
     *            the parent control
     * @param styles
     *            the styles to use for creating the widget
     * @return the text widget used by this viewer
     */
    protected StyledText createTextWidget(Composite parent, int styles) {
        // The styles argument is ignored. The widget is always multi-line with both scroll bars,
        // and the left margin is raised to at least 2 pixels.
        StyledText widget = new StyledText(parent, SWT.MULTI
                | SWT.H_SCROLL | SWT.V_SCROLL);
        widget.setLeftMargin(Math.max(widget.getLeftMargin(), 2));
        widget.setDoubleClickEnabled(true);
        // Enable editable area forever
        widget.setEditable(true);
        // Takes its initial font from the parent. setFont can change it later.
        widget.setFont(parent.getFont());

        // Disposing the widget triggers handleDispose, which detaches the document listener.
        widget.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent e) {
                DebugConsoleViewer.this.handleDispose();
            }
        });

        // Runs before any key changes the widget. Clearing event.doit stops the key from editing
        // the text, and it also stops the key's text from reaching handleVerifyEvent and being
        // sent to the console.
        VerifyKeyListener verifyListener = new VerifyKeyListener() {
            @Override
            public void verifyKey(VerifyEvent event) {

                // Prevent alt and control keys reaching the device
                int state = event.stateMask;
                // A key pressed with Alt or Ctrl is cancelled here. The switch below still runs,
                // but a cancelled backspace is not sent.
                if ((state & SWT.ALT) != 0 || (state & SWT.CTRL) != 0) {
                    event.doit = false;
                }

                // Manipulate editing keys only

                int count = widget.getCharCount();
                // count is the widget's character count, so ch[count - 1] below is the last
                // character of the whole text, not the character before the caret.
                switch (event.keyCode) {
                case SWT.BS:
                    // User cannot delete past the last line break;
                    // otherwise the backspace is sent to the device.
                    if (count > 0) {
                        char[] ch = widget.getText().toCharArray();
                        // When the text ends in a line break, the backspace is cancelled and
                        // nothing is sent.
                        if (ch[count - 1] == '\n') {
                            event.doit = false;
                            break;
                        }
                    }
                    // Other backspaces, when no Alt or Ctrl cancelled them and the area is editable,
                    // are sent to the console as a '\b' in the console's encoding and are not applied locally.
                    byte[] data = ConvertHelper.getBytesFromString(
                            Character.toString('\b'), fconsole.getEncoding());
                    // data can be null when the conversion fails, and in that case nothing is
                    // sent.
                    if (data != null && event.doit && fconsole.getStateEditableArea()) {
                        fconsole.sendBuffer(data);
                    }
                    // Move the caret to the end of the text
                    widget.setCaretOffset(count);
                    widget.showSelection();
                    break;
                // Delete is always cancelled, so nothing in front of the caret can be removed.
                case SWT.DEL:
                    event.doit = false;
                    break;
                default:
                    break;
                }
                // No editing or keyboard input while the editable area is disabled
                if (!fconsole.getStateEditableArea()) {
                    // This check comes last so that it overrides every case above, including a
                    // backspace whose byte has already been sent.
                    event.doit = false;
                }
            }
        };

        widget.addVerifyKeyListener(verifyListener);
        TextVerifyListener textListener = new TextVerifyListener();
        widget.addVerifyListener(textListener);

        // Shift+Tab is stopped here, so it does not move keyboard focus out of the console.
        widget.addTraverseListener(new TraverseListener() {
            @Override
            public void keyTraversed(TraverseEvent e) {
                // Suppress Shift+Tab traversal
                if ((e.stateMask & SWT.SHIFT) != 0 && SWT.TAB == e.character) {
                    e.doit = false;
                }
            }
        });
        widget.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // SWT selection events carry the start in x and the end in y, so the selection
                // length is y minus x.
                selectionChanged(e.x, e.y - e.x);
            }

            @Override
            public void widgetSelected(SelectionEvent e) {
                selectionChanged(e.x, e.y - e.x);
            }
        });
        return widget;
    }

    @Override
    protected void createControl(Composite parent, int styles) {
        // Create the StyledText widget.
        fTextWidget = createTextWidget(parent, styles);
        // The widget's initial cursor and caret are saved right after it is created, before
        // selectEnable can replace them with null.
        defaultCursor = fTextWidget.getCursor();
        defaultCaret = fTextWidget.getCaret();
    }

    /**
     * Applies no per-line styles, so every line uses the widget's default appearance.
     */
    @Override
    public void lineGetStyle(LineStyleEvent event) {
    }

    @Override
    public Control getControl() {
        return fTextWidget;
    }

    @Override
    public IDocument getDocument() {
        return fDocument;
    }

    @Override // do notification at last
    public void setDocument(IDocument document) {

        // The input is ignored while no console is attached, as is the case during the superclass
        // constructor.
        if (fconsole == null) {
            // No console attached yet
            return;
        }

        // Listeners are told before the swap and again after it. The final notification comes only
        // after the visible document, the plugins and the input have all been updated.
        fireInputDocumentAboutToBeChanged(fDocument, document);
        IDocument oldDocument = fDocument;
        fDocument = document;
        setVisibleDocument(fDocument);
        resetPlugins();
        inputChanged(fDocument, oldDocument);

        fireInputDocumentChanged(oldDocument, fDocument);
    }

    public IDocument getVisibleDocument() {
        return fVisibleDocument;
    }

    public void setVisibleDocument(IDocument visibleDocument) {
        // Nothing happens when the same document is set again. Otherwise the previous document is
        // released as a slave document before the new one is mapped and shown.
        if (fVisibleDocument == visibleDocument) {
            return;
        }

        if (fVisibleDocument != null) {
            freeSlaveDocument(fVisibleDocument);
        }

        fVisibleDocument = visibleDocument;
        initializeDocumentInformationMapping(fVisibleDocument);
        initializeWidgetContents();
    }

    private void initializeWidgetContents() {

        if (fTextWidget != null && fVisibleDocument != null) {
            // The adapter is bound to the current visible document before it becomes the widget's
            // content.
            if (fDocumentAdapter == null) {
                fDocumentAdapter = createDocumentAdapter();
            }

            fDocumentAdapter.setDocument(fVisibleDocument);
            fTextWidget.setContent(fDocumentAdapter);

            // A connected console is refreshed after the widget gets new content, and the text
            // presentation is then invalidated so it is redrawn.
            if (fconsole != null && fconsole.isConnected()) {
                this.fconsole.refreshConsole();
            }
            invalidateTextPresentation();
        }
    }

    /**
     * Handles every text change the widget verifies. The change is never applied directly: the
     * text is encoded and sent to the console, and any echo is written into the document. On the
     * successful path doit is cleared, and in every case the caret is moved back to the end.
     */
    @Override
    protected void handleVerifyEvent(VerifyEvent e) {
        IDocument doc = getDocument();

        // Replace all CRLF and CR to LF
        e.text = e.text.replace("\r\n", "\n");
        // CRLF pairs are replaced first, so "\r\n" becomes one "\n" and not two. Any CR left alone
        // then becomes LF.
        e.text = e.text.replace('\r', '\n');

        // Holds the same document lock as the trim job while the document is read or changed.
        synchronized (doc) {
            String text = e.text;
            StyledText st = (StyledText) e.widget;
            try {
                byte[] buffer = ConvertHelper.getBytesFromString(text,
                        this.fconsole.getEncoding());
                // Non-empty input is sent to the console. When echo is on, the same bytes go to
                // the log file, and the text is appended both to the document and to the selected
                // core's text buffer.
                if (buffer != null && buffer.length > 0) {
                    this.fconsole.sendBuffer(buffer);
                    if (this.fconsole.getStateEchoButton()) {
                        this.fconsole.writeLogfile(buffer);
                        // reflect keyboard input into inside viewer
                        doc.replace(doc.getLength(), 0, text);
                        DebugConsoleController.getInstance()
                                .getTextOfSelectedCore(this.fconsole.getViewModel())
                                .append(text);
                    }
                } else if (this.fconsole.getStateEchoButton()) {

                    // A deletion produces no bytes. With echo on, it removes the last document
                    // character from both the document and the core's buffer, unless that
                    // character is a line break. For example, "ab" becomes "a", while "ab\n" stays
                    // unchanged.
                    int docLength = doc.getLength();
                    // Note doc.getChar(0) is the start
                    if (docLength > 0
                            && doc.getChar(docLength - 1) != '\n') {
                        doc.replace(docLength - 1, 1, text);
                        StringBuilder docContent = DebugConsoleController
                                .getInstance().
                                getTextOfSelectedCore(
                                this.fconsole.getViewModel());
                        docContent.replace(
                                docContent.length() - 1, docContent.length(),
                                text);
                    }
                }
                // The widget never applies the change itself. Shown text changes only through the
                // echo writes above or through data the console receives.
                e.doit = false;
            } catch (BadLocationException ex) {
            } finally {
                // Reset caret to end of document
                st.setCaretOffset(st.getCharCount());
            }
        }
    }

    @Override
    protected void handleDispose() {
        // Removes the listener the constructor added to the console document, so later changes no
        // longer call into this disposed viewer.
        if (fDocument != null) {
            fDocument.removeDocumentListener(fDocumentListener);
        }
        super.handleDispose();
    }

    /**
     * Do some special operation for TextViewer.
     *
     * @param operation
     */
    @Override
    public void doOperation(int operation) {
        // Nothing happens without a widget or while redrawing is turned off.
        if (fTextWidget == null || !redraws()) {
            return;
        }

        switch (operation) {
        case COPY:
            // With no widget selection, the viewer's marked region is copied instead.
            if (fTextWidget.getSelectionCount() == 0) {
                copyMarkedRegion(false);
            } else {
                fTextWidget.copy();
            }
            this.fconsole.refreshSelectionActions();
            break;

        case PASTE:
            // The pasted text is sent to the console, not inserted into the widget.
            setFocus();
            selectPaste();
            break;

        case SELECT_ALL:
            // Selects the whole document, from offset 0 to its length, and refreshes the console's
            // selection-dependent actions.
            IDocument doc = getDocument();
            if (doc != null) {
                setFocus();
                setSelectedRange(0, doc.getLength());
                this.fconsole.refreshSelectionActions();
            }
            break;

        // The shift and prefix operations are handed to the inherited shift method, with flags
        // that choose between prefix and indent, right and left, and whether whitespace is
        // ignored.
        case SHIFT_RIGHT:
            shift(false, true, false);
            break;

        case SHIFT_LEFT:
            shift(false, false, false);
            break;

        case PREFIX:
            shift(true, true, true);
            break;

        case STRIP_PREFIX:
            shift(true, false, true);
            break;
        }
    }

    /**
     * Checking which operation can be performed.
     *
     * @param operation
     * @return boolean
     */
    @Override
    public boolean canDoOperation(int operation) {
        if (fTextWidget == null || !redraws()) {
            return false;
        }

        switch (operation) {
        // Undo, redo, cut, delete and print are never offered, because the user can only send
        // input to the console and cannot edit the text.
        case UNDO:
            return false;

        case REDO:
            return false;

        case CUT:
            return false;

        case COPY:
            return canCopy();

        case PASTE:
            return canPaste();

        case DELETE:
            return false;

        case SELECT_ALL:
            return this.isEnable();

        case SHIFT_RIGHT:
        case SHIFT_LEFT:
            // Shifting needs an enabled editable area, configured indent characters, and a
            // selection that spans more than one line.
            if (!this.isEnable() || fIndentChars == null) {
                return false;
            }
            return areMultipleLinesSelected();

        case PRINT:
            return false;

        case PREFIX:
        case STRIP_PREFIX:
            // Prefix operations need an enabled editable area and configured default prefix
            // characters.
            if (this.isEnable() && fDefaultPrefixChars != null) {
                return true;
            }
            return false;
        }

        return false;
    }

    /**
     * Set the selected range.
     *
     * @param offset
     * @param length
     */
    @Override
    public void setSelectedRange(int offset, int length) {
        if (fTextWidget == null) {
            return;
        }

        // Maps the document range to the closest widget range. A null result leaves the selection
        // unchanged.
        IRegion r = modelRange2ClosestWidgetRange(new Region(offset, length));
        if (r != null) {
            int widgetSelection[] = new int[] { r.getOffset(), r.getLength() };
            validateSelectionRange(widgetSelection);
            // A negative offset after validation means there is no usable widget range, so the
            // selection and listeners are left alone.
            if (widgetSelection[0] >= 0) {
                fTextWidget.setSelectionRange(widgetSelection[0],
                        widgetSelection[1]);
                selectionChanged(widgetSelection[0], widgetSelection[1]);
            }
        }
    }

    /**
     * Return true if editable area is enabled.
     *
     * @return boolean
     */
    public boolean isEnable() {
        // Reports false when there is no widget or no console. Otherwise it reflects the console's
        // editable-area state.
        boolean ret = false;
        if (fTextWidget != null) {
            if (fconsole != null) {
                ret = this.fconsole.getStateEditableArea();
            }
        }
        return ret;
    }

    /**
     * Enable or disable the selection.
     *
     * @param enable
     */
    public void selectEnable(boolean enable) {

        // Collapses the selection to the caret, then sets whether the widget can be edited, and
        // shows or hides the cursor and caret. The background switches between the enabled and
        // disabled colors.
        if (fTextWidget == null || fTextWidget.isDisposed()) {
            return;
        }
        synchronized (fTextWidget) {
            int caretOffset = fTextWidget.getCaretOffset();
            fTextWidget.setSelectionRange(caretOffset, 0);
            // When virtual console support is reported, the widget stays enabled. Otherwise it is
            // disabled no matter what the enable argument says.
            if (this.fconsole.isDebugVirtualConsoleSupported()) {
                fTextWidget.setEnabled(true);
            } else {
                // Set the StyledText enabled to false. then inputting text
                // cannot be executed forever. Thus editing mode is disabled
                // forever.
                fTextWidget.setEnabled(false);
            }
            fTextWidget.setEditable(enable);
            if (enable) {
                fTextWidget.setCursor(defaultCursor);
                fTextWidget.setCaret(defaultCaret);
                setBackground(getEnabledColor());
            } else {
                // Hide the cursor and the caret in StyledText widget.
                fTextWidget.setCursor(null);
                fTextWidget.setCaret(null);
                setBackground(getDisabledColor());
            }
        }
    }

    /**
     * Select the paste operation.
     */
    public void selectPaste() {
        // Reads clipboard text, changes CRLF and CR to LF in that order, and sends the encoded
        // bytes to the console. When the clipboard holds no text, the null contents make the
        // replace calls throw, the exception is logged, and nothing is sent.
        Clipboard clipboard = new Clipboard(getDisplay());
        String strData = "";
        try {
            strData = (String) clipboard.getContents(TextTransfer
                    .getInstance());
            clipboard.dispose();

            strData = strData.replace("\r\n", "\n");
            strData = strData.replace("\r", "\n");

            byte[] buffer = null;
            buffer = ConvertHelper
                    .getBytesFromString(strData, fconsole.getEncoding());

            if (buffer != null) {
                // With echo on, the bytes are handed to the console's receive path before being
                // sent, so the pasted text shows up as received data.
                if (fconsole.getStateEchoButton()) {
                	// Received data is reflected to display at first
                    fconsole.receiveBuffer(buffer);
                }
                fconsole.sendBuffer(buffer);
            }
        } catch (Exception e) {
            DebugConsolePlugin.logError(e.getMessage(), e);
        }
    }

    /**
     * Check the size of buffer.
     */
    public void checkBufferSize() {
        // trim output
        IDocument doc = getDocument();
        // A high water mark of 0 or less turns trimming off. For example, with a high mark of
        // 10000 and 10050 characters, the trim job is scheduled and cuts the text down to the low
        // water mark.
        int bufferSize = fconsole.getHighWaterMark();
        if (doc != null && bufferSize > 0) {
            int length = doc.getLength();
            // The trim job is scheduled only while it is neither waiting nor running, so frequent
            // document changes produce at most one pending trim.
            if (length > bufferSize && trimJob.getState() == Job.NONE) {
                trimJob.schedule();
            }
        }
    }
}
