package com.velrator.cdt.ddsc.packsinfo.internal.pages.packs.ui;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.ddsccommon.ui.resources.DDSCSharedImages;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.importpack.WizardImportCMSISPack;
import com.velrator.cdt.ddsc.packs.io.IPackIOManagerAdmin;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.packscore.manager.IPackInfo;
import com.velrator.cdt.ddsc.packsinfo.PacksInfoPlugin;
import com.velrator.cdt.ddsc.packsinfo.internal.common.data.IPacksModelListener;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonWorkspaceUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Composite for Work with Device Packs.
 */
@SuppressWarnings("nls")
public class PacksComposite extends Composite implements IPacksModelListener, DisposeListener {

    private static final int PACK_LOCATION_WIDTH_HINT = 80;
    private static final int TREEVIEWER_ROWS_HEIGHT = 12;

    /* Section Toolbar - Icons Images */
    private final Image imageExpandAll = DDSCSharedImages.getImageExpandAll();
    private final Image imageCollapseAll = DDSCSharedImages.getImageCollapseAll();
    private final Image imageImportPack = DDSCSharedImages.getImageSymbolAdd();
    private final Image imageDeletePack = DDSCSharedImages.getImageSymbolRemove();
    private final Image imageDetails = DDSCSharedImages.getImageInfo();
    private final Image imageProblems = PlatformUI.getWorkbench().getSharedImages().
            getImageDescriptor(ISharedImages.IMG_OBJS_WARN_TSK).createImage();

    /* Family Context */
    private final IDeviceFamilyContext fDeviceFamilyContext;

    /* Pack Manager */
    private final IPackIOManagerAdmin fPackManager;

    /* Tree Viewer and Model */
    private PacksUIModel fModel;

    /* Developer Mode */
    private boolean fDeveloperModeEnabled;

    /* Main UI Members */
    private Text fPacksLocation;
    private Text fDescription;
    private TreeViewer fTreeViewer;
    private Link fLinkOpenLocation;
    private Text fTextSearch;

    /* Section Toolbar - Items */
    private ToolItem tiExpandAll;
    private ToolItem tiCollapseAll;
    private ToolItem tiDetails;
    private ToolItem tiImportPack;
    private ToolItem tiDeletePack;
    private ToolItem tiProblemsOnly;

    /**
     * Constructor
     * 
     * @param parent
     *            Parent
     * @param style
     *            Style
     * @param deviceFamilyContext
     *            Device Family Context
     */
    public PacksComposite(Composite parent, int style, IDeviceFamilyContext deviceFamilyContext) {
        super(parent, style);

        /* Initialize the Members */
        fDeviceFamilyContext = deviceFamilyContext;
        fPackManager = PackIOManagerFactory.getInstance().getPackManagerAdmin(fDeviceFamilyContext);
        fDeveloperModeEnabled = CommonWorkspaceUtils.getDDSCModuleDeveloperModeOption();

        final IPath pathPacksFolder = fPackManager.getPacksFolder();

        /* This Composite has Grid Layout of 1X1 */
        setLayout(new GridLayout(1, false));

        /* Sash Form to divide the available screen */
        final SashForm sashForm = new SashForm(this, SWT.VERTICAL);
        sashForm.setLayout(new GridLayout(1, false));
        sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        /* - 1st area in the SashForm */
        /* Composite in First area of Sash Form */
        final Composite compositeSashMainArea = new Composite(sashForm, SWT.NONE);
        compositeSashMainArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        compositeSashMainArea.setLayout(new GridLayout(1, false));

        /* Composite for Location - in compositeSashMainArea */
        final Composite compositeLocation = new Composite(compositeSashMainArea, SWT.NONE);
        compositeLocation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        compositeLocation.setLayout(new GridLayout(1, false));

        final Label lblPacksLocation = new Label(compositeLocation, SWT.NONE);
        lblPacksLocation.setText(Messages.PmdPacksPage_Label_PacksLocation);

        fPacksLocation = new Text(compositeLocation, SWT.BORDER | SWT.READ_ONLY);
        fPacksLocation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        final GridData gdPacksLocationLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        // Width is 80 average character widths of the field's font, so the hint scales with the
        // font size.
        gdPacksLocationLayoutData.widthHint = new PixelConverter(fPacksLocation).convertWidthInCharsToPixels(PACK_LOCATION_WIDTH_HINT);
        fPacksLocation.setLayoutData(gdPacksLocationLayoutData);

        fLinkOpenLocation = new Link(compositeLocation, SWT.NONE);
        fLinkOpenLocation.setText("<a href=\"\">" + Messages.PmdPacksPage_Link_OpenLocation + "</a>"); //$NON-NLS-1$ //$NON-NLS-2$
        fLinkOpenLocation.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
        // Opens the packs folder captured at construction time with the system handler; the link
        // is disabled by updateUIStates whenever that folder does not exist.
        fLinkOpenLocation.addSelectionListener(SelectionListener.widgetSelectedAdapter(event -> Program.launch(pathPacksFolder.toString())));

        /* Composite for Packs Tree View - in compositeSashMainArea */
        final Composite compositePacks = new Composite(compositeSashMainArea, SWT.NONE);
        final GridLayout glPacks = new GridLayout(1, false);
        glPacks.verticalSpacing = 0;
        compositePacks.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        compositePacks.setLayout(glPacks);

        /* Section Panel with Toolbar */
        final Composite compositeSectionPanel = new Composite(compositePacks, SWT.BORDER);

        final GridLayout glSectionPanel = new GridLayout(2, false);
        glSectionPanel.horizontalSpacing = 0;
        glSectionPanel.verticalSpacing = 0;
        glSectionPanel.marginHeight = 0;
        glSectionPanel.marginWidth = 0;
        compositeSectionPanel.setLayout(glSectionPanel);

        final GridData gdSectionPanel = new GridData(GridData.FILL_HORIZONTAL);
        gdSectionPanel.horizontalSpan = 1;
        gdSectionPanel.heightHint = 25;
        compositeSectionPanel.setLayoutData(gdSectionPanel);

        final Label labelSectionTitle = new Label(compositeSectionPanel, SWT.NONE);
        labelSectionTitle.setText(Messages.PmdPacksPage_Label_AvailablePacks);

        final GridData gdSectionTitle = new GridData(GridData.FILL_HORIZONTAL);
        gdSectionTitle.horizontalIndent = 5;
        labelSectionTitle.setLayoutData(gdSectionTitle);

        /* Panel for Toolbar */
        final Composite compositeTBPanel = new Composite(compositeSectionPanel, SWT.NONE);

        final GridLayout glTBPanel = new GridLayout();
        glTBPanel.numColumns = 5;
        glTBPanel.horizontalSpacing = 0;
        glTBPanel.verticalSpacing = 0;
        glTBPanel.marginWidth = 0;
        glTBPanel.marginHeight = 0;
        compositeTBPanel.setLayout(glTBPanel);

        /* Toolbar */
        final ToolBar toolBar = new ToolBar(compositeTBPanel, SWT.FLAT | SWT.RIGHT | SWT.HORIZONTAL);

        /* TreeViewer for Pack Data - in compositePacks */
        final Composite compositeTreeViewer = new Composite(compositePacks, SWT.NONE);

        final TreeColumnLayout treeColumnLayout = new TreeColumnLayout();

        final GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        // The tree's minimum height is 12 text lines in the current font, which keeps the table
        // usable when the sash area shrinks.
        gd.heightHint = new PixelConverter(compositeTreeViewer).convertHeightInCharsToPixels(TREEVIEWER_ROWS_HEIGHT);
        compositeTreeViewer.setLayoutData(gd);
        compositeTreeViewer.setLayout(treeColumnLayout);

        fTreeViewer = new TreeViewer(compositeTreeViewer, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
        fTreeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        fTreeViewer.addSelectionChangedListener(event -> updateUIStates());
        fTreeViewer.setComparator(new PacksViewerComparator());
        // The search filter reads fTextSearch lazily on each refresh; the field is assigned
        // further down, so this lambda must not be evaluated before the search box is created, and
        // the Modify listener on it triggers the refresh.
        fTreeViewer.addFilter(new ViewerFilterSearchText(() -> fTextSearch.getText()));
        // The problems-only filter is active only in developer mode; the mode check comes first so
        // tiProblemsOnly, which is created only in developer mode, is never read while it is null.
        fTreeViewer.addFilter(new ViewerFilterProblemsOnly(() -> fDeveloperModeEnabled &&
                tiProblemsOnly.getSelection()));
        ColumnViewerToolTipSupport.enableFor(fTreeViewer, ToolTip.NO_RECREATE);

        final Tree tree = fTreeViewer.getTree();
        tree.setSortDirection(SWT.DOWN);
        tree.setLinesVisible(true);
        tree.setHeaderVisible(true);

        /* Column 1 - Category */
        final TreeViewerColumn tvColumn1 = new TreeViewerColumn(fTreeViewer, SWT.NONE);
        final TreeColumn columnCategory = tvColumn1.getColumn();
        columnCategory.setText(Messages.PmdPacksPage_TreeColumn_Category);
        // The weights 5:1:2 share the tree width among Category, Version and Status in proportion
        // to these values, so Category gets 5/8 of the width.
        treeColumnLayout.setColumnData(columnCategory, new ColumnWeightData(5));
        tvColumn1.setLabelProvider(new PacksLabelProviderMain(fDeveloperModeEnabled));

        /* Column 2 - Version */
        final TreeViewerColumn tvColumn2 = new TreeViewerColumn(fTreeViewer, SWT.NONE);
        final TreeColumn columnVersion = tvColumn2.getColumn();
        columnVersion.setText(Messages.PmdPacksPage_TreeColumn_Version);
        treeColumnLayout.setColumnData(columnVersion, new ColumnWeightData(1));
        tvColumn2.setLabelProvider(new PacksLabelProviderVersion());

        /* Column 3 - Status */
        final TreeViewerColumn tvColumn3 = new TreeViewerColumn(fTreeViewer, SWT.NONE);
        final TreeColumn columnStatus = tvColumn3.getColumn();
        columnStatus.setText(Messages.PmdPacksPage_TreeColumn_Status);
        treeColumnLayout.setColumnData(columnStatus, new ColumnWeightData(2));
        tvColumn3.setLabelProvider(new PacksLabelProviderStatus(fDeveloperModeEnabled));

        /* Composite for Search - in compositePacks */
        final Composite compositeSearch = new Composite(compositePacks, SWT.NONE);
        final GridLayout glSearch = new GridLayout(1, false);
        glSearch.horizontalSpacing = 0;
        glSearch.verticalSpacing = 0;
        glSearch.marginHeight = 5;
        glSearch.marginWidth = 0;
        compositeSearch.setLayout(glSearch);
        compositeSearch.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        fTextSearch = new Text(compositeSearch, SWT.BORDER);
        fTextSearch.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        fTextSearch.setMessage(Messages.PmdPacksPage_Text_Search);
        fTextSearch.addListener(SWT.Modify, e -> fTreeViewer.refresh());

        /* - 2nd area in the SashForm */
        /* Composite in Second area of Sash Form */
        final Composite compositeSashDescriptionArea = new Composite(sashForm, SWT.NONE);
        compositeSashDescriptionArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        compositeSashDescriptionArea.setLayout(new GridLayout(1, false));

        /* Composite for Description - in compositeSashDescriptionArea */
        final Composite compositeDescription = new Composite(compositeSashDescriptionArea, SWT.NONE);
        final GridData gdDescriptionLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        compositeDescription.setLayoutData(gdDescriptionLayoutData);
        compositeDescription.setLayout(new FillLayout(SWT.HORIZONTAL));

        fDescription = new Text(compositeDescription, SWT.MULTI | SWT.BORDER |
                SWT.READ_ONLY | SWT.V_SCROLL);

        /* Adjust the sash weights */
        sashForm.setWeights(new int[] { 3, 1 });

        /**************** Data Population ****************/

        /* Add Items to the Toolbar */
        tiExpandAll = new ToolItem(toolBar, SWT.PUSH);
        tiExpandAll.setImage(imageExpandAll);
        tiExpandAll.setToolTipText(Messages.PmdPacksPage_Toolbar_ExpandAll_Tooltip);
        tiExpandAll.addSelectionListener(SelectionListener.widgetSelectedAdapter(event -> fTreeViewer.expandAll()));

        tiCollapseAll = new ToolItem(toolBar, SWT.PUSH);
        tiCollapseAll.setImage(imageCollapseAll);
        tiCollapseAll.setToolTipText(Messages.PmdPacksPage_Toolbar_CollapseAll_Tooltip);
        tiCollapseAll.addSelectionListener(SelectionListener.widgetSelectedAdapter(event -> fTreeViewer.collapseAll()));

        new ToolItem(toolBar, SWT.SEPARATOR);

        tiDetails = new ToolItem(toolBar, SWT.PUSH);
        tiDetails.setImage(imageDetails);
        tiDetails.setToolTipText(Messages.PmdPacksPage_Toolbar_PackDetails_Tooltip);

        tiImportPack = new ToolItem(toolBar, SWT.PUSH);
        tiImportPack.setImage(imageImportPack);
        tiImportPack.setToolTipText(Messages.PmdPacksPage_Toolbar_ImportPack_Tooltip);
        tiImportPack.addSelectionListener(SelectionListener.widgetSelectedAdapter(event -> openPackImportWizard()));

        /* If Developer Mode is enabled */
        if (fDeveloperModeEnabled) {
            tiProblemsOnly = new ToolItem(toolBar, SWT.CHECK);
            tiProblemsOnly.setImage(imageProblems);
            tiProblemsOnly.setToolTipText(Messages.PmdPacksPage_Toolbar_ProblemsOnly_Tooltip);
            tiProblemsOnly.addSelectionListener(SelectionListener.widgetSelectedAdapter(event -> fTreeViewer.refresh()));
        }

        /* Set Pack Location */
        fPacksLocation.setText(pathPacksFolder.toOSString());

        /* Set the Content Provider of Tree Viewer */
        fTreeViewer.setContentProvider(new PacksContentProvider());

        /* Create the data model and set is for the view */
        fModel = new PacksUIModel(fPackManager);
        fModel.addModelListener(this);
        // The listener is registered before setInput so changes made while the tree loads are
        // still reported; widgetDisposed removes it again before destroying the model.
        addDisposeListener(this);
        fTreeViewer.setInput(fModel);

        /* Initialize the UI States */
        updateUIStates();
    }

    /**
     * Allows this composite to be subclassed.
     */
    @Override
    protected void checkSubclass() {
    }

    /**
     * Sets the focus to tree viewer of PacksCompositeUI.
     */
    @Override
    public boolean setFocus() {
        final boolean hasFocus = super.setFocus();
        // The tree viewer may still be null if focus is requested before the constructor has
        // created it.
        if (hasFocus && fTreeViewer != null) {
            fTreeViewer.getControl().setFocus();
        }
        return hasFocus;
    }

    /**
     * Update the UI states.
     */
    private void updateUIStates() {
        /* Selected Node */
        final ITreeSelection selection = fTreeViewer.getStructuredSelection();
        // node stays null for an empty selection; every is*Node helper below accepts null and
        // returns false, so all selection-dependent items become disabled.
        final IPackNode node;
        IPackInfo packInfoSelection = null;

        if (!selection.isEmpty()) {
            node = (IPackNode) selection.getFirstElement();
            // Nodes whose data is not an IPackInfo, such as FSP version nodes holding a
            // SemVersion, leave packInfoSelection null and therefore do not change the
            // description.
            if (node.getData() instanceof IPackInfo) { /* Normal Pack */
                packInfoSelection = (IPackInfo) node.getData();
            }
        } else {
            node = null;
        }

        /* FSP version node selected */
        final boolean isFspSelection = isFspVersionNode(node);

        /* Non FSP Pack node selected */
        final boolean isNonFspSelection = isNonFspPackNode(node);

        /* Pack content node selected */
        final boolean isPackContentSelection = isPackContentNode(node);

        /* Error Pack node selected */
        final boolean isErrorPackSelection = isErrorPackNode(node);

        /* No Packs in the list */
        final boolean isPacksExist = fModel.hasAnyPacks();

        /* Packs Folder existence */
        final boolean isValidPacksPath = new File(fPackManager.getPacksFolder().toString()).exists();

        /* Set the toolbar item states */
        fLinkOpenLocation.setEnabled(isValidPacksPath);
        tiExpandAll.setEnabled(isPacksExist);
        tiCollapseAll.setEnabled(isPacksExist);
        // The details button follows pack content nodes, which include FSP packs; FSP version and
        // error pack nodes keep it disabled.
        tiDetails.setEnabled(isPackContentSelection);
        tiImportPack.setEnabled(isValidPacksPath);
        fTextSearch.setEnabled(isValidPacksPath);

        /* If Developer Mode is enabled */
        if (fDeveloperModeEnabled) {
            // tiProblemsOnly exists only when developer mode is on, so this guard must match the
            // one that created it.
            tiProblemsOnly.setEnabled(isValidPacksPath && isPacksExist);
        }

        // Order matters: a missing packs folder takes precedence over an empty model, and only
        // when both checks pass is the selected pack's description shown. With no pack selected
        // the previous description text is left unchanged.
        if (!isValidPacksPath) {
            /* Did not exist the Packs folder - show the warning */
            setDescription(MessageFormat.format(Messages.PmdPacksPage_Warning_PacksFolderNotExist,
                    fDeviceFamilyContext.getFamilyDisplayName(), fPackManager.getPacksFolder().toOSString()));
        } else if (!isPacksExist) {
            /* No packs information found - show the warning */
            setDescription(Messages.PmdPacksPage_Warning_NoPacksPresent);
        } else if (packInfoSelection != null) {
            setDescription(packInfoSelection);
        }
    }

    /**
     * Set the Pack Description or Pack Error or Pack Warning.
     * 
     * @param packInfo
     *            The pack
     */
    private void setDescription(IPackInfo packInfo) {
        if (packInfo != null) {
            // A pack with an error status shows only its error details; warnings are appended
            // beneath the description, separated by a blank line, only when there are no errors.
            if (packInfo.getPackErrorStatus() == IPackInfo.PackErrorStatus.NOERROR) {
                if (!packInfo.getPackWarnings().isEmpty()) {
                    setDescription(new StringBuilder(packInfo.getPackDescription()).append("\n\n")
                            .append(getPackWarningInformation(packInfo)).toString());
                } else {
                    setDescription(packInfo.getPackDescription());
                }
            } else {
                setDescription(getPackErrorInformation(packInfo));
            }
        } else {
            setDescription(""); //$NON-NLS-1$
        }
    }

    /*
     * Set the text in Description area.
     * 
     * @param s The string to set
     */
    private void setDescription(String s) {
        fDescription.setText(s);
    }

    /*
     * Return a warning information about the Pack
     *
     * @param packInfo The pack
     *
     * @return Warning information about the Pack.
     */
    private String getPackWarningInformation(IPackInfo packInfo) {
        final List<String> warningDetails = packInfo.getPackWarnings();
        final StringBuilder sbWarnings = new StringBuilder(Messages.PmdPacksPage_Warning_Pack);
        // One warning per line beneath the heading; an empty list yields the heading alone.
        warningDetails.forEach(warning -> sbWarnings.append("\n").append(warning));

        return sbWarnings.toString();
    }

    /**
     * Return an error details about the Pack.
     * 
     * @param packInfo
     *            The pack
     * 
     * @return Error details about the Pack.
     */
    private String getPackErrorInformation(IPackInfo packInfo) {
        final List<StringPair> errorDetails = packInfo.getPackErrors();
        final StringBuilder sbErrors = new StringBuilder(Messages.PmdPacksPage_Error_Pack).append("\n"); //$NON-NLS-1$
        // Each error is listed as its key line followed by its value line, after a blank line
        // below the heading.
        errorDetails.forEach(error -> sbErrors.append("\n").append(error.getKey()).append("\n").append(error.getValue()));

        return sbErrors.toString();
    }

    /**
     * Method Opens the Pack Import Wizard.
     */
    private void openPackImportWizard() {
        final WizardImportCMSISPack wizardImportPack = new WizardImportCMSISPack(fDeviceFamilyContext.getFamilyId());
        new WizardDialog(getShell(), wizardImportPack).open();
    }

    /**
     * Delete the Selected Pack(s).
     */
    @SuppressWarnings("unused")
    private void deleteSelectedPacks() {
        /* Selected Node */
        final ITreeSelection selection = fTreeViewer.getStructuredSelection();

        /* Only a single selected node is handled. */
        if (selection.size() == 1 && selection.getFirstElement() instanceof IPackNode) {
            final IPackNode node = (IPackNode) selection.getFirstElement();

            // The node type and the data type are both checked before the cast, since the tree can
            // hold node kinds whose data is of a different type.
            if (isFspVersionNode(node) && (node.getData() instanceof SemVersion)) {
                /* If Node is of the Type FSP version */

                /* The FSP version */
                final SemVersion fspVersion = (SemVersion) node.getData();

                // The deletion proceeds only when the first button of the question dialog is
                // chosen; cancel or close returns false.
                if (MessageDialog.open(MessageDialog.QUESTION_WITH_CANCEL, getShell(), Messages.PmdPacksPage_Prompt_Delete_Title,
                        MessageFormat.format(Messages.PmdPacksPage_Prompt_Delete_FSP_Version, fspVersion.toString()),
                        SWT.NONE)) {
                    try {
                        final ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());
                        dialog.setCancelable(false);

                        // The deletion runs forked on a non-UI thread with cancel disabled, so the
                        // model must not touch widgets directly; UI updates come back through
                        // notifyModelContentChanged, which re-posts them to the display thread.
                        dialog.run(true, // fork
                                false, // cancelable
                                pm -> fModel.deleteFSPVersion((SemVersion) node.getData(), new NullProgressMonitor()));
                    } catch (Exception e) {
                        PacksInfoPlugin.logException(e);
                    }
                }
            } else if ((isNonFspPackNode(node) || isErrorPackNode(node)) && node.getData() instanceof IPackInfo) {
                /* If Node is of the Type Pack or Error Pack */

                /* The pack */
                final IPackInfo packInfo = (IPackInfo) node.getData();

                if (MessageDialog.open(MessageDialog.QUESTION_WITH_CANCEL, getShell(), Messages.PmdPacksPage_Prompt_Delete_Title,
                        MessageFormat.format(Messages.PmdPacksPage_Prompt_Delete_Pack, packInfo.getShortName()),
                        SWT.NONE)) {
                    // Runs synchronously on the UI thread, unlike the FSP version deletion, which
                    // goes through a progress dialog.
                    fModel.deletePacks(Arrays.asList(packInfo), new NullProgressMonitor());
                }
            }
        }
    }

    /**
     * Method return true if the node passing as an parameter is FSP version node.
     * 
     * @param node
     *            The Node.
     * 
     * @return <code>true</code> if passed node is FSP version node; <code>false</code> otherwise.
     */
    @SuppressWarnings({ "unused", "null" })
    private boolean isFspVersionNode(IPackNode node) {
        /* Check if the selected node is an FSP version node */
        if (node != null && node.getPackNodeType() == IPackNode.PackNodeType.FSP_VERSION) {
            return true;
        }

        return false;
    }

    /**
     * Method return true if the node passing as an parameter is non FSP Pack node.
     * 
     * @param node
     *            The Node.
     * 
     * @return <code>true</code> if passed node is non FSP Pack node; <code>false</code> otherwise.
     */
    @SuppressWarnings({ "unused", "null" })
    private boolean isNonFspPackNode(IPackNode node) {
        /* Check if the selected node is a normal Pack node */
        if (node != null &&
                (node.getPackNodeType() == IPackNode.PackNodeType.COMPANION_PACK ||
                        node.getPackNodeType() == IPackNode.PackNodeType.CMSIS_PACK)) {
            return true;
        }

        return false;
    }

    /**
     * Method return true if the node passing as an parameter is an Error Pack node.
     * 
     * @param node
     *            The Node.
     * 
     * @return <code>true</code> if passed node is an Error Pack node; <code>false</code> otherwise.
     */
    @SuppressWarnings({ "unused", "null" })
    private boolean isErrorPackNode(IPackNode node) {
        /* Check if the selected node is an Error Pack node */
        if (node != null && node.getPackNodeType() == IPackNode.PackNodeType.ERRORS_PACK) {
            return true;
        }

        return false;
    }

    /**
     * Method return true if the node passing as a parameter is a pack info node.
     * 
     * @param node
     *            The Node.
     * 
     * @return <code>true</code> if passed node is a pack info node; <code>false</code> otherwise.
     */
    private boolean isPackContentNode(IPackNode node) {
        /* Check if the selected node is a pack content node */
        if (node != null &&
                (node.getPackNodeType() == IPackNode.PackNodeType.FSP_PACK ||
                        node.getPackNodeType() == IPackNode.PackNodeType.COMPANION_PACK ||
                        node.getPackNodeType() == IPackNode.PackNodeType.CMSIS_PACK)) {
            return true;
        }

        return false;
    }

    /**
     * Pack Model Listener Method of IPacksModelListener.
     */
    @Override
    public void notifyModelContentChanged() {
        /* Refresh tree viewer and update UI states */
        Display.getDefault().asyncExec(() -> {
            // Runs later on the UI thread because model notifications may arrive from a worker
            // thread, such as the forked deletion job; touching SWT widgets off the UI thread
            // throws an invalid thread access error.
            fTreeViewer.refresh();
            updateUIStates();
        });
    }

    /**
     * Dispose Listener Method to clean the allocated resources, whether this composite is disposed
     * itself or with its parent.
     */
    @Override
    public void widgetDisposed(DisposeEvent event) {
        /* Remove model listener - deregister the listener */
        fModel.removeModelListener(this);
        /* Destroy the model object */
        fModel.destroy();

        // Only this image is disposed here because it alone is created by this class through
        // createImage(); the other toolbar images come from DDSCSharedImages and are left to their
        // owner.
        imageProblems.dispose();
    }

}
