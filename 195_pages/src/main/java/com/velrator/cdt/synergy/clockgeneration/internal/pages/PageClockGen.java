package com.velrator.cdt.synergy.clockgeneration.internal.pages;

import com.velrator.cdt.synergy.clockgeneration.Activator;
import com.velrator.cdt.synergy.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.synergy.configurator.model.clock.ClockCell;
import com.velrator.cdt.synergy.configurator.model.clock.ClockLabel;
import com.velrator.cdt.synergy.configurator.model.clock.ClockNode;
import com.velrator.cdt.synergy.configurator.model.clock.ClockOption;
import com.velrator.cdt.synergy.configurator.model.properties.SwpConstraint;
import com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPageSession;
import com.velrator.cdt.synergy.pagecommon.pages.IEditorPageSupport;
import com.velrator.cdt.synergy.pagecommon.pages.IWizardPageSupport;
import com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.synergy.pagecommon.settings.SynergyReportRecord;
import com.velrator.cdt.synergy.pagecommon.ui.SelectionProviderIntermediate;
import com.velrator.cdt.synergy.pagecommon.utils.AvailableSynergyComponent;
import com.velrator.cdt.synergy.pagecommon.utils.CommonUiUtils;
import com.velrator.cdt.synergy.project.ISynergyProject;

import java.beans.PropertyChangeEvent;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.w3c.dom.Document;

public class PageClockGen implements IConfigurationPageSession {
    private static final String pageId = "ClockGeneration"; //$NON-NLS-1$
    private static final String pageName = "Clocks Configuration"; //$NON-NLS-1$
    private static final String PAGE_SHORT_NAME = "Clocks"; //$NON-NLS-1$
    private static final String pageDescription = "Set up Clock Generation settings for the project.  Settings can be made via the Clock Setting user interface or visually in the Block Diagram."; //$NON-NLS-1$
    private static final String pageIdPrecedingThis = "DeviceAndToolSelection"; //$NON-NLS-1$
    // The order that the summary page is listed in
    private static final int SUMMARY_PAGE_ORDER_PRIORITY = 0;
    private static final String pageSummaryDescription = "  + Allows configuration of the clock generation circuit"; //$NON-NLS-1$
    private static final Image WARNING_IMAGE = PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_WARN_TSK).createImage();
    
    private static final String RESTORE_CONF_TITLE = "Restore Clock Settings";
    private static final String RESTORE_CONF_MESSAGE = "Are you sure you want to restore all clock settings to their default values for the selected board?";

    private FormEditor fEditor = null;
    private IEditorPageSupport fParentCallback = null;
    private IConfigurationSettingsProvider fSettingsProvider = null;
    private BspConfiguration fConfig;
    private ScrolledComposite fScrolledComposite;
    private Canvas fCanvas;

    // Constants for drawing clock routes between nodes
    private static final int ARROW_SIZE = 3;
    private static final int CHAMFER_SIZE = 4;
    private static final int NODE_WIDTH = 19;
    
    boolean isDirty = false;
    private boolean hasProblems = false;

    /**
     * Configuration fragments of type 'Document' received while
     * the configuration model is not yet available.
     */
    private List<Document> fImportFragments;
    
    private Image imageRestoreDefaults = null;
    
    private Control[][] fNodeControls;

    public PageClockGen() {
        fImportFragments = new ArrayList<Document>();
    }
    
    public void initialize(SelectionProviderIntermediate selectionProvider, IEditorPageSupport parentCallback, FormEditor parentEditor) {
        fParentCallback = parentCallback;
        fEditor = parentEditor;
    }

    public void setConfigurationSettingsProvider(IConfigurationSettingsProvider settingsProvider) {
        fSettingsProvider = settingsProvider;
    }

    public void setConfigurationPageSupport(IWizardPageSupport wizardPageSupport) {
        // not used
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPageShortName() {
        return PAGE_SHORT_NAME;
    }

    public String getPageDescription() {
        return pageDescription;
    }

    @Override
    public String getPageIdPreceding() {
        return pageIdPrecedingThis;
    }

    public boolean canFlipToNextPage() {
        return true;
    }

    public void validate() {
        // not used
    }

    public void setFocus() {
        if (fCanvas != null)
            fCanvas.setFocus();
    }

    public Control createContents(Composite parent) {
        
        // Filled is needed for scrolled region to know when to display scroll bars
        parent.setLayout(new FillLayout());

        // Active Toolbar support
        // -- Create a grid container to host the toolbar and the scrolled area
        Composite wrapper = CommonUiUtils.createAdaptedComposite(getToolkit(), parent, SWT.NONE);
        
        // -- No margin in grid layout
        GridLayout wrapperLayout = new GridLayout();
        wrapperLayout.marginHeight = 0;
        wrapperLayout.marginWidth = 0;
        wrapperLayout.verticalSpacing = 0;
        wrapper.setLayout(wrapperLayout);

        // -- Toolbar
        final ToolBar bar = new ToolBar(wrapper, SWT.RIGHT | SWT.FLAT
                | SWT.HORIZONTAL);
        bar.setBackground(wrapper.getBackground());
        GridData barData = new GridData(SWT.END, SWT.CENTER, true, false);
        barData.verticalIndent = 2;
        bar.setLayoutData(barData);
        
        // -- Button for Restore Defaults
        ToolItem item = new ToolItem(bar, SWT.PUSH);
        imageRestoreDefaults = Activator.getImageDescriptor("icons/defaults_ps.gif").createImage();
        item.setImage(imageRestoreDefaults);
        item.setText("Restore Defaults");
        item.setToolTipText("Restores all clock settings to their default values for the selected board");
        item.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Prompt for restore; without a selected board there is nothing to restore
                if (fConfig.getSelectedBoard() != null && confirmRestoreDialog(bar.getShell())) {
                    // Restore the board defaults
                    fConfig.getSelectedBoard().getClocks().restoreDefaults();
                    
                    // Load clocks from all components, overwriting board defaults
                    for (AvailableSynergyComponent newBoardComponent : fConfig.getRequiredComponents()) {
                        if (newBoardComponent.getConfigurationFragment() != null) {
                            fConfig.loadClocks(newBoardComponent.getConfigurationFragment());
                        }
                    }

                    updateNodeControls();
                    updateValues();
                }
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // Nothing to do
            }
        });
        
        // Create the scrolled composite, place in bottom grid
        fScrolledComposite = new ScrolledComposite(wrapper, SWT.H_SCROLL
                | SWT.V_SCROLL);
        fScrolledComposite.setBackground(fScrolledComposite.getDisplay()
                .getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        GridData scgd = new GridData(SWT.FILL, SWT.FILL, true, true);
        scgd.heightHint = 0;
        scgd.widthHint = 0;
        scgd.verticalIndent = 2;
        fScrolledComposite.setLayoutData(scgd);

        // fConfig must already be set through the "bspConfig" property before contents are
        // created; createNodes and updateValues dereference it without a null check.
        createNodes(fConfig);

        return wrapper;
    }
    
    /**
     * Asks if the user wants to restore the clock settings to default values.
     * 
     * @param parent
     * @return true if the user confirmed
     */
    private static boolean confirmRestoreDialog(Shell parent) {
        return MessageDialog.openConfirm(parent, RESTORE_CONF_TITLE, RESTORE_CONF_MESSAGE);
    }
    
    /**
     * Refreshes the node controls from the clock node setup after a Restore Defaults.
     */
    private void updateNodeControls() {
        // update selected nodes in combos and labels in form objects
        for (int x = 0; x < fNodeControls.length; ++x)
            for (int y = 0; y < fNodeControls[x].length; ++y) {
                if (fNodeControls[x][y] instanceof Combo) {                    
                    Combo combo = (Combo)fNodeControls[x][y];
                    ClockNode node = (ClockNode)combo.getData();
                    // indexOf returns -1 when the selection is not among the options;
                    // Combo.select(-1) is ignored, so the combo keeps its old selection.
                    int index = node.getClockOptions().indexOf(node.getSelection());
                    if (combo.getSelectionIndex() != index) {
                        combo.select(index);
                        setDirty(true);
                    }
                } else if (fNodeControls[x][y] instanceof Text) {                    
                    Text text = (Text)fNodeControls[x][y];
                    ClockNode node = (ClockNode)text.getData();
                    // Text cells only mark the page dirty here. updateValues, called right after,
                    // writes the new text, so the comparison must happen before that call.
                    if (node.getSelection().getId().equals("_edit")) {
                        String newDisplayText = node.getSelection().getDisplayText().replace("${value}", valueToString(node.calcClockValue()));
                        // The old text still shows the value from before restoreDefaults, so a
                        // difference means the restore changed this node.
                        String oldDisplayText = text.getText();
                        
                        if (!oldDisplayText.equals(newDisplayText)) {
                            setDirty(true);
                        }
                    }
                }
            }
    }
    
    private void createNodes(BspConfiguration config) {
        if (fCanvas != null)
            fCanvas.dispose();
        
        // Create the canvas whose size controls the scrolled region
        fCanvas = new Canvas(fScrolledComposite, SWT.NONE) {
            @Override
            public boolean setFocus() {
                // Returning true without moving focus stops the canvas from handing focus to its
                // first child, such as a combo, when the page is activated.
                return true; // suppress auto focus change
            }
        };
        fCanvas.setBackground(fScrolledComposite.getBackground());
        
        // Add painting for clock routes
        fCanvas.addPaintListener(new PaintListener() {
            @Override
            public void paintControl(PaintEvent e) {
                generateClockRoutes(e.gc);
            }
        });
        
        // Find upper limits
        int hintMaxX = 0;
        int hintMaxY = 0;
        if (config.getSelectedBoard() != null) {
            // Use selected board if available
            for (ClockCell cell : config.getSelectedBoard().getClocks().getClockCells()) {
                hintMaxX = Math.max(hintMaxX, cell.getHintX());
                hintMaxY = Math.max(hintMaxY, cell.getHintY());
            }
        }
        
        // Grid formatter for the canvas
        GridLayout canvasLayout = new GridLayout(hintMaxX + 1, true); // make equal width
        canvasLayout.horizontalSpacing = 24;
        canvasLayout.verticalSpacing = 18;
        fCanvas.setLayout(canvasLayout);

        // Get width of pina for widths of custom widgets
        GC gc = new GC(fCanvas);
        // Nodes are NODE_WIDTH (19) average characters wide. Example: an 8 px average width gives
        // 152 px.
        int nodeWidth = gc.getFontMetrics().getAverageCharWidth() * NODE_WIDTH;
        gc.dispose();
        
        // Configure widget formats for pina widgets
        GridData comboNodeData = new GridData(SWT.FILL, SWT.FILL, false, false);
        comboNodeData.widthHint = nodeWidth;
        comboNodeData.minimumWidth = nodeWidth;
        GridData textNodeData = new GridData(SWT.FILL, SWT.FILL, false, false);
        textNodeData.widthHint = nodeWidth;
        textNodeData.minimumWidth = nodeWidth;
        GridData labelData = new GridData(SWT.FILL, SWT.CENTER, false, false);
        labelData.widthHint = nodeWidth;
        labelData.minimumWidth = nodeWidth;
        GridData emptyNodeData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
        emptyNodeData.widthHint = 0;
        
        // Add pinas
        List<Control> tabList = new ArrayList<Control>();
        // The array is indexed [x][y], column first, while creation loops over rows outermost.
        // Every other method must keep the [x][y] order.
        fNodeControls = new Control[hintMaxX + 1][hintMaxY + 1];
        for (int y = 0; y <= hintMaxY; ++y) {
            for (int x = 0; x <= hintMaxX; ++x) {
                ClockCell cell = findClockCell(x, y);
                if (cell == null) {
                    // Add empty space
                    Label label = CommonUiUtils.createAdaptedLabel(getToolkit(), fCanvas, "", SWT.NONE);
                    label.setLayoutData(emptyNodeData);
                    fNodeControls[x][y] = label;
                } else if (cell instanceof ClockLabel) {

                    Label label = CommonUiUtils.createAdaptedLabel(getToolkit(), fCanvas, ((ClockLabel)cell).getDisplay(), SWT.NONE);
                    label.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
                    label.setLayoutData(labelData);
                    label.setToolTipText(cell.getTooltip());
                    fNodeControls[x][y] = label;
                } else if (cell instanceof ClockNode) {
                    final ClockNode node = (ClockNode)cell;
                    // Nodes with several options get a read-only combo, and nodes with exactly one
                    // get a text field. A node with no options gets no control, leaving its cell
                    // null, and the loops here skip it.
                    if (node.getClockOptions().size() > 1) {
                        // Setup combos for nodes
                        Combo combo = new Combo(fCanvas, SWT.DROP_DOWN | SWT.READ_ONLY);
                        combo.setLayoutData(comboNodeData);                        
                        combo.setData(node);
                        combo.setToolTipText(node.getTooltip());
                        
                        // Add options to combo and set default
                        for (ClockOption option : node.getClockOptions()) {
                            combo.add(option.getDisplayText());
                            if (option.equals(node.getSelection())) {
                                // The index of the last added item equals the option's position,
                                // so combo indexes and getClockOptions() indexes stay aligned.
                                // Item order must not be changed.
                                combo.select(combo.getItemCount() - 1);
                            }
                        }
                        combo.addSelectionListener(new SelectionListener() {
                            @Override
                            public void widgetSelected(SelectionEvent e) {
                                ClockNode node = (ClockNode)e.widget.getData();
                                // Setup to the selected option
                                node.selectOption(node.getClockOptions().get(((Combo)e.widget).getSelectionIndex()));
                                setDirty(true);
                                updateValues();
                            }

                            @Override
                            public void widgetDefaultSelected(SelectionEvent e) {
                                // Nothing to do
                            }
                        });
                        fNodeControls[x][y] = combo;
                        tabList.add(combo);
                    } else if (node.getClockOptions().size() == 1) {
                        // Setup display for fixed frequency nodes
                        boolean editable = node.getSelection().getId().equals("_edit"); 
                        final Text text = CommonUiUtils.createAdaptedText(getToolkit(), fCanvas, "", SWT.BORDER | SWT.SINGLE | (editable? SWT.NONE: SWT.READ_ONLY));
                        if (editable) {
                            text.addFocusListener(new FocusListener() {
                                @Override
                                public void focusGained(FocusEvent e) {
                                    // While focused, the field shows the raw multiplier instead of
                                    // the formatted frequency, so the user edits the number
                                    // itself.
                                    text.setText(node.getSelection().calcMultiplier().toString());
                                }

                                @Override
                                public void focusLost(FocusEvent e) {
                                    try {
                                        // Long.decode also accepts hex ("0x10") and octal ("010")
                                        // forms. Text that does not parse is dropped silently, and
                                        // updateValues then restores the displayed frequency.
                                        BigInteger newValue = BigInteger.valueOf(Long.decode(text.getText()));
                                        if (node.getSelection().calcMultiplier().compareTo(newValue) != 0) {
                                            setDirty(true);
                                            node.getSelection().setMultiplier(newValue);
                                        }
                                        
                                    } catch (NumberFormatException exception) {
                                        // Invalid
                                    }
                                    // Set back to the previous value
                                    updateValues();
                                }
                            });
                            text.addKeyListener(new KeyListener() {
                                @Override
                                public void keyReleased(KeyEvent e) {
                                    // Nothing to do
                                }
                                
                                @Override
                                public void keyPressed(KeyEvent e) {
                                    // Enter moves the focus to the next control
                                    if (e.character == SWT.CR) {
                                        text.traverse(SWT.TRAVERSE_TAB_NEXT);
                                    }
                                }
                            });
                            tabList.add(text);
                        }
                        
                        text.setLayoutData(textNodeData);
                        text.setData(node);
                        text.setText(node.getSelection().getDisplayText());
                        text.setBackground(fCanvas.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                        text.setToolTipText(node.getTooltip());
                        fNodeControls[x][y] = text;
                    }
                }
            }
        }
        
        // One-time listener on the first control, removed on its first move
        fNodeControls[0][0].addControlListener(new ControlListener() {
            // The listener detaches itself on the first move of the top-left control, so it runs
            // at most once per rebuild; it throws if the grid is empty, but hintMaxX and hintMaxY
            // start at 0, so the array is never smaller than 1 by 1.
            @Override
            public void controlResized(ControlEvent e) {
                // Nothing to do
            }

            @Override
            public void controlMoved(ControlEvent e) {
                // One time only
                ((Control)e.widget).removeControlListener(this);
            }
        });

        // Placing canvas within the scrolled composite activates the scrolled look and feel
        // -- Set the scrolled object
        fScrolledComposite.setContent(fCanvas);
        // Needed to finalize layout (ScrolledComposite doesn't do this automatically!)
        fCanvas.setSize(fCanvas.computeSize(SWT.DEFAULT, SWT.DEFAULT, true));
        fCanvas.setTabList(tabList.toArray(new Control[tabList.size()]));
        updateValues();
    }

    @Override
    public ImageDescriptor getIcon() {
        return null;
    }

    @Override
    public void generateProjectContent(ISynergyProject synergyProject, Document configDoc) {
        // do nothing here
    }

    @Override
    public void propertyChangeNotication(PropertyChangeEvent event) {
        if (event.getPropertyName().equals("#Board#")) {
            if (event.getNewValue() instanceof String) {
                String board = (String)event.getNewValue();
                if (fScrolledComposite != null)
                    setBoard(board);
            }
        } else if (event.getPropertyName().equals("#AvailableSynergyComponents#")) {
            // Rebuilding is deferred to the UI thread with asyncExec, since the event may come
            // from a non-UI thread and createNodes builds widgets.
            if (event.getNewValue() instanceof List && fConfig != null) {
                Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        updateClockNodes();
                    }
                });
            }
        } else if (event.getPropertyName().equals("ImportConfigurationFragment")){
            if (event.getNewValue() instanceof Document) {
                importConfigurationFragment((Document)event.getNewValue());
            }
        } else if (event.getPropertyName().equals("bspConfig")) {
            if (event.getNewValue() instanceof BspConfiguration) {
                BspConfiguration newConfig = (BspConfiguration)event.getNewValue();
                
                // A rebuild happens only when the config actually differs. updateValues
                // republishes fConfig under "bspConfig", and its listeners could send the same
                // object back here.
                if (!newConfig.equals(fConfig)) {
                    fConfig = (BspConfiguration)event.getNewValue();
                    if (fScrolledComposite != null) {
                        updateClockNodes();
                    }
                }
            }
        }
    }

    @Override
    public void openContent(Document doc) {
        // do nothing here
    }

    @Override
    public void openContentDeferred() {
        // do nothing here
    }

    @Override
    public void openPagesCompleted() {
        // do nothing here
    }

    @Override
    public void openPagesCompletedDeferred() {
        // do nothing here
    }

    @Override
    public boolean canBeHidden() {
        // This page is always visible.        
        return false;
    }

    @Override
    public void saveContent(Document configDoc, SynergyReportRecord report) {
        // Persist the config model elements here.
        fConfig.save(configDoc);
        setDirty(false);
    }

    @Override
    public void notifyPageActivated(boolean activated) {
        if (activated) {
            setFocus();
        }
    }

    @Override
    public IEditorPart getPageEditor() {
        // This page is not associated with a single editor.        
        return null;
    }

    @Override
    public String getPageSummaryDescription() {        
        return pageSummaryDescription;
    }

    @Override
    public String getPageSummaryStatus(boolean forHTMLReport) {
        return null;
    }

    /** If we need to create any composites using the form toolkit, use this method to fetch it.
     * Don't let the NPE happen
     * 
     * @return The forms toolkit for this page or null
     */
    protected FormToolkit getToolkit() {
        // Use the main parent editor's toolkit
        FormToolkit toolkit = null;
        if (fEditor != null) {
            toolkit = fEditor.getToolkit();
        }
        return toolkit;
    }
    
    private void importConfigurationFragment(Document configDoc) {
        // Fragments that arrive before a config exists are queued in fImportFragments; the code
        // shown never replays them.
        if (fConfig == null) {
            // The config model is not yet established, save the given doc
            // for later when it is created.
            fImportFragments.add(configDoc);
        } else {
            // The config model is already established, so import the given doc immediately
            fConfig.load(configDoc);
        }
    }
    
    /**
     * Draws the clock routes between the nodes; non-selected routes are drawn
     * first so that the selected routes appear on top.
     * @param gc
     */
    private void generateClockRoutes(GC gc) {
        // Clear clock routes
        gc.setBackground(fCanvas.getBackground());
        gc.fillRectangle(0, 0, fCanvas.getBounds().width, fCanvas.getBounds().height);

        // Draw clock routes
        gc.setLineWidth(1);
        gc.setLineCap(SWT.CAP_ROUND);
        gc.setAntialias(SWT.ON);
        
        if (fConfig.getSelectedBoard() != null) {
            // Use the selected board if available
            
            // First all non-selected routes to show them behind select routes
            for (ClockNode node : fConfig.getSelectedBoard().getClocks().getClockNodes()) {
                // Input node of the current selection
                ClockNode selectedInputNode = node.getSelection().getInputNode();
    
                // Show unselected paths in grey to show the alternatives (non-exclusive)
                Set<ClockNode> nonSelectedInputNodeSet = new HashSet<ClockNode>();
                for (ClockOption option : node.getClockOptions()) {
                    ClockNode inputNode = option.getInputNode();
                    if (inputNode != null && !inputNode.equals(selectedInputNode)) {
                        nonSelectedInputNodeSet.add(inputNode);
                    }
                }
                
                // Block 1:  Routes to show a non-selected paths (behind)
                for (ClockNode inputNode : nonSelectedInputNodeSet) {
                    generateClockRoute(gc, inputNode, node, false);
                }
            }
            
            // Then the selected routes
            for (ClockNode node : fConfig.getSelectedBoard().getClocks().getClockNodes()) {
                // Input node of the current selection
                ClockNode selectedInputNode = node.getSelection().getInputNode();

                // Block 2:  Routes to show selected path (front)
                generateClockRoute(gc, selectedInputNode, node, true);
            }
        }
    }

    private void generateClockRoute(GC gc, ClockNode inputNode, ClockNode node, boolean selected) {
        if (inputNode != null) {
            // Nodes to avoid
            boolean verticalThenHorizontal = false;
            // The route is L-shaped only when the target is more than one column right and in
            // another row. If any cell between the two in the source row holds something other
            // than a Label, a horizontal-first route would run through it, so the vertical leg is
            // drawn first instead.
            if (node.getHintX() > inputNode.getHintX() + 1 && node.getHintY() != inputNode.getHintY()) {
                for (int x = inputNode.getHintX() + 1; x < node.getHintX(); ++x) {
                    // If a non-vertical pina remains, then do vertical then horizontal
                    if (!(fNodeControls[x][inputNode.getHintY()] instanceof Label)) {
                        verticalThenHorizontal = true;
                        break;
                    }
                }
            }
            gc.setForeground(selected? fCanvas.getParent().getForeground(): Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
            drawClockRoute(gc, fNodeControls[inputNode.getHintX()][inputNode.getHintY()], fNodeControls[node.getHintX()][node.getHintY()], verticalThenHorizontal);
        }
    }
    
    /**
     * Draws a route from one control to another: a horizontal arrow, a vertical
     * arrow (down or up), or an L shaped arrow with a chamfered bend.
     * 
     * @param gc
     * @param control1
     * @param control2
     * @param verticalThenHorizontal
     */
    private void drawClockRoute(GC gc, Control control1, Control control2, boolean verticalThenHorizontal) {
        Rectangle rect1 = control1.getBounds();
        Rectangle rect2 = control2.getBounds();
        
        // Routes only run left to right horizontally. A same-row source to the right of its target
        // draws nothing. So does a source up and left, or any other layout not covered below.
        if (rect1.y == rect2.y && rect1.x < rect2.x) {
            // Draw horizontal arrow
            drawHorizArrow(gc, rect2.x - 1, rect2.y + rect2.height / 2, rect2.x - rect1.x - rect1.width - 1);
        } else if (rect1.x == rect2.x) {
            // Draw vertical arrow
            if (rect1.y < rect2.y) {
                drawDownArrow(gc, rect2.x + rect2.width / 2, rect2.y - 1, rect2.y - rect1.y - rect1.height - 1);
            } else if (rect1.y > rect2.y) {
                drawUpArrow(gc, rect2.x + rect2.width / 2, rect2.y + rect2.height, rect1.y - rect2.y - rect2.height - 1);
            }
        } else if (rect1.x < rect2.x) {
            // Draw L shaped arrows (left to right)
            
            int horizSpacing = ((GridLayout)fCanvas.getLayout()).horizontalSpacing;
            // The bend column sits 4 * ARROW_SIZE (12 px) left of the target. When
            // verticalThenHorizontal, the bend sits that far left of the gap just after the source
            // instead, so the vertical run stays in the first column gap and does not cross
            // controls in the source row. Example: source x=0, width=150, spacing 24 gives bendX =
            // 0 + 150 + 24 - 1 - 12 = 161.
            int bendX = verticalThenHorizontal? rect1.x + rect1.width + horizSpacing - 1 - ARROW_SIZE * 4: rect2.x - 1 - ARROW_SIZE * 4;
            int bendY1 = rect1.y + rect1.height / 2;
            int bendY2 = rect2.y + rect2.height / 2;

            // The chamfer offset takes the sign of the vertical direction, so the two diagonal
            // strokes bend toward the target row whether the route goes down or up.
            int chamferOffset = (bendY1 < bendY2)? CHAMFER_SIZE: -CHAMFER_SIZE;
            
            // Draw horizontal arrow
            drawHorizArrow(gc, rect2.x - 1, bendY2, verticalThenHorizontal? rect2.x - rect1.x - rect1.width - horizSpacing + ARROW_SIZE * 4 - CHAMFER_SIZE: ARROW_SIZE * 4 - CHAMFER_SIZE);

            // Chamfered bend
            gc.drawLine(bendX, bendY2 - chamferOffset, bendX + CHAMFER_SIZE, bendY2);
            gc.drawLine(bendX, bendY1 + chamferOffset, bendX, bendY2 - chamferOffset);
            gc.drawLine(bendX - CHAMFER_SIZE, bendY1, bendX, bendY1 + chamferOffset);
            
            // Draw segment from source
            gc.drawLine(rect1.x + rect1.width, bendY1, bendX - CHAMFER_SIZE, bendY1);
        }
    }

    private void drawHorizArrow(GC gc, int tipX, int tipY, int length) {
        // This blanks a box behind the arrow head before drawing, so routes drawn earlier (grey
        // ones first) do not show through the head.
        gc.fillRectangle(tipX-ARROW_SIZE*2-1, tipY-ARROW_SIZE-1, ARROW_SIZE*2+2, ARROW_SIZE*2+3);
        gc.drawLine(tipX - length, tipY, tipX, tipY);
        gc.drawLine(tipX - ARROW_SIZE * 2, tipY + ARROW_SIZE, tipX, tipY);
        gc.drawLine(tipX - ARROW_SIZE * 2, tipY - ARROW_SIZE, tipX, tipY);
    }
    
    private void drawDownArrow(GC gc, int tipX, int tipY, int length) {
        gc.drawLine(tipX, tipY - length, tipX, tipY);
        gc.drawLine(tipX + ARROW_SIZE, tipY - ARROW_SIZE * 2, tipX, tipY);
        gc.drawLine(tipX - ARROW_SIZE, tipY - ARROW_SIZE * 2, tipX, tipY);
    }
    
    private void drawUpArrow(GC gc, int tipX, int tipY, int length) {
        gc.drawLine(tipX, tipY + length, tipX, tipY);
        gc.drawLine(tipX + ARROW_SIZE, tipY + ARROW_SIZE * 2, tipX, tipY);
        gc.drawLine(tipX - ARROW_SIZE, tipY + ARROW_SIZE * 2, tipX, tipY);
    }
    
    /**
     * Formats a frequency value.
     * 
     * @param value
     * @return A string for the frequency, with the suffix G, M, or k when the value divides evenly
     */
    private static String valueToString(BigInteger value) {
        // Units are tried from largest to smallest, and only exact multiples get a suffix.
        // Example: 2000000000 gives "2G", 48000000 gives "48M", 32768 stays "32768". Zero is
        // handled first because it divides evenly by everything.
        if (value.compareTo(BigInteger.ZERO) == 0) {
            return value.toString(); // "0"
        } else {
            BigInteger[] giga = value.divideAndRemainder(BigInteger.valueOf(1000L * 1000L * 1000L));
            if (giga[1].compareTo(BigInteger.ZERO) == 0) {
                return giga[0].toString() + 'G';
            } else {
                BigInteger[] mega = value.divideAndRemainder(BigInteger.valueOf(1000L * 1000L));
                if (mega[1].compareTo(BigInteger.ZERO) == 0) {
                    return mega[0].toString() + 'M';
                } else {
                    BigInteger[] kilo = value.divideAndRemainder(BigInteger.valueOf(1000L));
                    if (kilo[1].compareTo(BigInteger.ZERO) == 0) {
                        return kilo[0].toString() + 'k';
                    } else {
                        // Plain Hertz
                        return value.toString();
                    }
                }            
            }
        }
    }
    
    private void updateValues() {
        boolean oldProblems = hasProblems;
        
        // Look for problem conditions; without a selected board there are no clock nodes
        Map<ClockNode, Set<SwpConstraint>> problemNodes = fConfig.getSelectedBoard() != null
                ? fConfig.getSelectedBoard().getClocks().calcProblemClockNodes() : Collections.emptyMap();
        hasProblems = !problemNodes.isEmpty();
        
        // Update values
        // For each row...
        for (int y = 0; y < fNodeControls[0].length; ++y) {
            // For each nodes in row...
            for (int x = 0; x < fNodeControls.length; ++x) {
                if (fNodeControls[x][y] instanceof Text) {
                    Text control = (Text)fNodeControls[x][y];
                    
                    // Test if value
                    ClockNode node = (ClockNode)control.getData();
                    if (node.getSelection().getDisplayText().contains("${value}")) {
                        // Set text and colors for value string
                        BigInteger value = node.calcClockValue();
                        boolean valueZero = value.equals(BigInteger.ZERO); 
                        // A zero value is never flagged as out of limits; it is shown with the
                        // widget background instead, as an inactive clock. A node listed by
                        // calcProblemClockNodes is flagged even when its value is within range.
                        boolean outsideLimits = ((value.compareTo(node.getSelection().getValueMin()) < 0 || value.compareTo(node.getSelection().getValueMax()) > 0) && !valueZero) 
                                || problemNodes.containsKey(node);
                        // hasProblems is OR-ed per node on top of the constraint result, so any
                        // out-of-range field raises the page warning.
                        hasProblems |= outsideLimits;
                        control.setBackground(control.getDisplay().getSystemColor(valueZero? SWT.COLOR_WIDGET_BACKGROUND: SWT.COLOR_LIST_BACKGROUND));
                        control.setForeground(control.getDisplay().getSystemColor(outsideLimits? SWT.COLOR_RED: SWT.COLOR_LIST_FOREGROUND));
                        control.setText(node.getSelection().getDisplayText().replace("${value}", valueToString(value)));
                        
                        StringBuffer tooltip = new StringBuffer();
                        if (node.getTooltip() != null) {
                            tooltip.append(node.getTooltip());
                        }
                        if (problemNodes.containsKey(node)) {
                            tooltip.append('\n');
                            for (SwpConstraint constraint : problemNodes.get(node)) {
                                tooltip.append('\n');
                                tooltip.append(constraint.getDisplay());
                            }
                        }
                        control.setToolTipText(tooltip.toString());
                    }
                }
            }
        }
        
        // The editor tab icon is refreshed only when the problem state flips, since getPageImage
        // depends only on hasProblems.
        if (oldProblems != hasProblems) {
            // If the page image changes then update the editor's tab icon
            fParentCallback.updatePageImages();
        }
        
        fCanvas.redraw();
        // Update other registered (listening) pages
        fSettingsProvider.putSetting("bspConfig", fConfig);
    }
    
    /**
     * Finds a clock cell at the given location
     * @param x
     * @param y
     * @return A cell found at the given location, or null if not found
     */
    private ClockCell findClockCell(int x, int y) {
        if (fConfig.getSelectedBoard() != null) {
            for (ClockCell cell : fConfig.getSelectedBoard().getClocks().getClockCells()) {
                if (cell.getHintX() == x && cell.getHintY() == y) {
                    return cell;
                }
            }
        }
        return null;
    }
    
    private void updateClockNodes() {
        createNodes(fConfig);
        updateValues();
    }
        
    /**
     * Rebuilds the clock nodes from the current configuration.
     * 
     * @param board
     */
    public void setBoard(String board) {
        updateClockNodes();
    }

    public void setDirty(boolean isDirty) {
        this.isDirty = isDirty;
        fParentCallback.notifyDirtyChanged(this);
    }

    @Override
    public boolean isDirty() {
        return isDirty;
    }

    @Override
    public void applyChanges() {
        // never used by this page
    }

    @Override
    public void notifyParentEditorClosed() {
        // never used by this page
    }

    /**
     * Return a message to be published, if any, when this page has an error or is otherwise problematic
     * 
     * @return String message to be published, or null if nothing needs to be published
     */
    @Override
    public String getMessage() {
        return null;
    }

    /**
     * Return a message type to be published, if any, when this page has an error or is otherwise problematic
     * 
     * @return int message type (e.g. IMessageProvider.NONE, IMessageProvider.ERROR, IMessageProvider.WARNING)
     */
    @Override
    public int getMessageType() {
        return IMessageProvider.NONE;
    }

    /**
     * Return an image to be shown, if any, when this page has an error or is otherwise problematic
     * 
     * @return Image warning image or null if nothing needs to be shown
     */
    @Override
    public Image getPageImage() {
        return hasProblems? WARNING_IMAGE: null;
    }
    
    @Override
    public void dispose(){
        if(imageRestoreDefaults!=null)
            imageRestoreDefaults.dispose();
    }
    
    public int getPageSummaryPriority() {
        return SUMMARY_PAGE_ORDER_PRIORITY;
    }
    
}
