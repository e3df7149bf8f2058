package com.velrator.cdt.arm.debug.fault.views;

import com.velrator.cdt.arm.debug.fault.CortexMFaultUtils;
import com.velrator.cdt.arm.debug.fault.model.CoreInfoModel;
import com.velrator.cdt.arm.debug.fault.model.FaultStatus;
import com.velrator.cdt.arm.debug.fault.model.FaultStatusContextManager;
import com.velrator.cdt.arm.debug.fault.model.FaultStatusSessionModel;
import com.velrator.cdt.arm.debug.fault.model.FaultStatusViewModel;
import com.velrator.cdt.dsf.ui.views.AbstractDsfViewPart;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.part.PageBook;
import org.osgi.framework.BundleContext;

/**
 * Fault Status view.
 *
 */
public class FaultStatusView extends AbstractDsfViewPart<IRunControl.IExecutionDMContext> implements PropertyChangeListener {

    /**
     * The ID of the view as specified by the extension.
     */
    public static final String ID = "com.velrator.cdt.arm.debug.fault.views.FaultStatusView"; //$NON-NLS-1$

    /**
     * The name of the job
     */
    public static final String FAULT_STATUS_JOB_NAME = "Fault Status"; //$NON-NLS-1$

    /**
     * The view model, which notifies this view of refresh requests.
     */
    private FaultStatusViewModel viewModel = new FaultStatusViewModel();

    /**
     * The fRegistersViewer.
     */
    private TableViewer fRegistersViewer;

    /**
     * The fStatusRegisterViewers list, which contains for each register a content viewer.
     */
    private List<FaultStatusRegisterViewer> fStatusRegisterViewers;

    /**
     * The fAboutAction.
     */
    private Action fAboutAction;

    /**
     * Displays a label to explain that the fault is unsupported.
     */
    private Text lbUnsupported;

    /**
     * The section that displays fault sections.
     */
    private Composite faultStatusSections;

    /**
     * Enable pages containing all fault widgets or a label that explains
     * the core does not support fault or view is not in a suspended state.
     */
    private PageBook pageBook;

    /**
     * Content element
     *
     */
    private class RegisterContent {

        /**
         * Constructor
         *
         * @param name
         * @param value
         */
        public RegisterContent(final String name, final BigInteger value) {
            this.fName = name;
            this.fValue = value;
        }

        /**
         * @return the fName
         */
        public String getName() {
            return this.fName;
        }

        /**
         * @return fValue.
         */
        public BigInteger getValue() {
            return this.fValue;
        }

        /**
         * The Name.
         */
        private String fName;

        /**
         * The fValue.
         */
        private BigInteger fValue;

    };

    /**
     * The fRegisterNames.
     */
    private static final String[] REGISTER_NAMES = { "r0", "r1", "r2", "r3", //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$
            "r12", "lr", "pc", "psr" }; //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$

    /**
     * The Constant REGISTER_IMAGE.
     */
    public final static Image REGISTER_IMAGE = CortexMFaultUtils.getImageDescriptor("icons/register_obj.gif").createImage(); //$NON-NLS-1$

    /**
     * Content provider for register table viewer.
     */
    class RegistersContentProvider implements IStructuredContentProvider {
        /*
         * (non-Javadoc)
         *
         * @see org.eclipse.jface.viewers.IContentProvider#dispose()
         */
        @Override
        public void dispose() {}

        /*
         * (non-Javadoc)
         *
         * @see
         * org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.
         * jface .viewers.Viewer, java.lang.Object, java.lang.Object)
         */
        @Override
        public void inputChanged( Viewer v, Object oldInput, Object newInput) {}

        /*
         * (non-Javadoc)
         *
         * @see
         * org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.
         * lang.Object)
         */
        @Override
        public Object[] getElements( Object parent) {
            // A null input, or a context with no fault status yet, yields an empty table rather
            // than an error.
            if (parent != null) {
                // The viewer input is always the IDMContext set in doRefreshView, so this cast
                // relies on nothing else ever being passed to setInput.
                FaultStatus status = FaultStatusContextManager.getInstance().getFaultStatus((IDMContext) parent);
                if ((status != null)) {
                    List<RegisterContent> result = new ArrayList<RegisterContent>();
                    // Build the register content provider only when fault is present.
                    if (status.hasFault()) {
                        BigInteger[] regs = status.getRegisters();
                        // Names are looked up by position, so the register array is assumed to
                        // hold at most eight values in the order r0, r1, r2, r3, r12, lr, pc, psr;
                        // a longer array would throw ArrayIndexOutOfBoundsException.
                        for (int n = 0; n < regs.length; n++) {
                            result.add(new RegisterContent(REGISTER_NAMES[n], regs[n]));
                        }
                    }
                    // When the status exists but reports no fault, this returns an empty array so
                    // the table clears instead of showing stale values.
                    return result.toArray();
                }
            }
            return new Object[0];
        }
    }

    /**
     * RegistersLabelProvider.
     */
    class RegistersLabelProvider extends LabelProvider implements ITableLabelProvider {

        /*
         * (non-Javadoc)
         *
         * @see
         * org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.
         * lang.Object, int)
         */
        @Override
        public String getColumnText( Object obj, int index) {
            RegisterContent content = (RegisterContent) obj;
            // Column 0 shows the register name and every other column the hex value, so adding a
            // third column would repeat the value.
            return (index == 0) ? content.getName() : getHexString(content.getValue());
        }

        /**
         * Returns the image for the label of the given element. The image is owned by the receiver and should not be disposed by the caller.
         *
         * @param obj
         *            the element for which to provide the label image
         * @return the image used to label the element, or null if there is no image for the given object
         */
        @Override
        public Image getImage( Object obj) {
            // The image is a shared static instance, so callers and this provider must not dispose
            // it.
            return REGISTER_IMAGE;
        }

        /*
         * (non-Javadoc)
         *
         * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
         */
        @Override
        public Image getColumnImage( Object obj, int index) {
            return (index == 0) ? getImage(obj) : null;
        }

    }

    /**
     * Convert big integer to hex string.
     *
     * @param value
     * @return the hex string
     */
    private String getHexString(final BigInteger value) {
        // Lowercase hex with no zero padding, so a value of 255 shows as 0xff and zero shows as
        // 0x0; a null value throws NullPointerException.
        return "0x" + value.toString(16); //$NON-NLS-1$
    }

    private static final String HELP_CONTEXT = "com.velrator.cdt.arm.debug.fault.help.faultStatusContext"; //$NON-NLS-1$

    /**
     * The constructor.
     */
    public FaultStatusView() {
        // Restricts context tracking to execution contexts, which is what contextChanged receives.
        super(IRunControl.IExecutionDMContext.class);
        // Registered before any UI exists, so a REFRESH_VIEW event arriving early still queues
        // work through asyncExec.
        viewModel.addPropertyChangeListener(this);
        fStatusRegisterViewers = new ArrayList<FaultStatusRegisterViewer>();
    }

    /**
     * This is a callback that will allow us to create the viewer and initialize it.
     */
    @Override
    public void createPartControl( final Composite parent) {
        final FormToolkit toolkit = new FormToolkit(parent.getDisplay());
        ScrolledForm form = toolkit.createScrolledForm(parent);
        // Ties the toolkit's lifetime to the form so its colours are released when the view closes.
        form.addDisposeListener( ( event) -> { toolkit.dispose(); } );
        form.getBody().setLayout(new GridLayout());

        // Add help to decorator
        IWorkbench workbench = PlatformUI.getWorkbench();
        IWorkbenchHelpSystem workbenchHelpSystem = workbench.getHelpSystem();
        workbenchHelpSystem.setHelp(form, HELP_CONTEXT);

        // Add a page book to display messages
        pageBook = new PageBook(form.getBody(), SWT.NONE);
        // Fills horizontally but does not grab vertical space, so the page book only takes the
        // height of the visible page.
        pageBook.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        // Add a label to indicate fault unsupported by core
        lbUnsupported = new Text(pageBook, SWT.SINGLE);
        GridData lbUnsupportedGridData = new GridData(SWT.FILL, SWT.FILL, false, false);
        lbUnsupported.setLayoutData(lbUnsupportedGridData);
        lbUnsupported.setEditable(false);
        lbUnsupported.setText(Messages.FaultStatusView_Message_Unsupported);
        // Set font to bold
        FontData[] fontData = lbUnsupported.getFont().getFontData();
        // Derived from the text's current font so only the weight changes; the new Font is owned
        // here and must be disposed explicitly.
        Font font = new Font(Display.getCurrent(), new FontData(fontData[0].getName(), fontData[0].getHeight(), SWT.BOLD));
        lbUnsupported.setFont(font);
        // Ties the font's lifetime to the text widget so it is released when the view closes.
        lbUnsupported.addDisposeListener( ( event) -> { font.dispose(); } );

        // Add a container to list all fault widgets
        faultStatusSections = new Composite(pageBook, SWT.NONE);
        faultStatusSections.setLayoutData(new GridData());
        GridLayout sectionsLayout = new GridLayout();
        sectionsLayout.marginWidth = 0;
        sectionsLayout.marginHeight = 0;
        faultStatusSections.setLayout(sectionsLayout);
        // Matches the form body background, since a plain Composite does not take the form toolkit
        // colours.
        faultStatusSections.setBackground(form.getBody().getBackground());

        // Add fault section for HFSR
        Section hfsrSection = toolkit.createSection(faultStatusSections, ExpandableComposite.TWISTIE | ExpandableComposite.TITLE_BAR);
        hfsrSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        hfsrSection.setToolTipText(Messages.FaultStatusView_ToolTip_HFSR);
        // The order of these additions fixes the top-to-bottom order of the sections and the order
        // in which they are refreshed.
        fStatusRegisterViewers.add(new FaultStatusRegisterViewer(toolkit, hfsrSection, Messages.FaultStatusView_Title_HFSR, new HfsrContentProvider()));

        // Add fault section for MMFSR
        Section mmfsrSection = toolkit.createSection(faultStatusSections, ExpandableComposite.TWISTIE | ExpandableComposite.TITLE_BAR);
        mmfsrSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        mmfsrSection.setToolTipText(Messages.FaultStatusView_ToolTip_MMFSR);
        fStatusRegisterViewers.add(new FaultStatusRegisterViewer(toolkit, mmfsrSection, Messages.FaultStatusView_Title_MMFSR, new MmfsrContentProvider()));

        // Add fault section for BFSR
        Section bfsrSection = toolkit.createSection(faultStatusSections, ExpandableComposite.TWISTIE | ExpandableComposite.TITLE_BAR);
        bfsrSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        bfsrSection.setToolTipText(Messages.FaultStatusView_ToolTip_BFSR);
        fStatusRegisterViewers.add(new FaultStatusRegisterViewer(toolkit, bfsrSection, Messages.FaultStatusView_Title_BFSR, new BfsrContentProvider()));

        // Add fault section for UFSR
        Section ufsrSection = toolkit.createSection(faultStatusSections, ExpandableComposite.TWISTIE | ExpandableComposite.TITLE_BAR);
        ufsrSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        ufsrSection.setToolTipText(Messages.FaultStatusView_ToolTip_UFSR);
        fStatusRegisterViewers.add(new FaultStatusRegisterViewer(toolkit, ufsrSection, Messages.FaultStatusView_Title_UFSR, new UfsrContentProvider()));

    // Add fault section for SFSR
        Section sfsrSection = toolkit.createSection(faultStatusSections, ExpandableComposite.TWISTIE | ExpandableComposite.TITLE_BAR);
        sfsrSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        sfsrSection.setToolTipText(Messages.FaultStatusView_ToolTip_SFSR);
        fStatusRegisterViewers.add(new FaultStatusRegisterViewer(toolkit, sfsrSection, Messages.FaultStatusView_Title_SFSR, new SfsrContentProvider()));


        // Add registers section
        Section registerSection = toolkit.createSection(faultStatusSections, ExpandableComposite.TWISTIE
                | ExpandableComposite.TITLE_BAR);
        registerSection.setLayout(new GridLayout());
        registerSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        registerSection.setText(Messages.FaultStatusView_Title_Registers);

        // Create composite for the register viewer
        Composite registerComposite = toolkit.createComposite(registerSection);
        GridData registerCompositeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
        registerComposite.setLayoutData(registerCompositeLayoutData);

        GridLayout registerLayout = new GridLayout();
        registerLayout.marginHeight = 0;
        registerLayout.marginWidth = 0;
        registerComposite.setLayout(registerLayout);

        // The section only shows and collapses its client once setClient is called, so the
        // composite must be set here.
        registerSection.setClient(registerComposite);

        // Create composite for the register viewer table
        Composite tableComposite = toolkit.createComposite(registerComposite);
        GridData tableCompositeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
        // A zero width hint stops the table's preferred width from widening the form; the table
        // then takes the width the layout gives it.
        tableCompositeLayoutData.widthHint = 0;
        tableComposite.setLayoutData(tableCompositeLayoutData);

        TableColumnLayout tableColumnLayout = new TableColumnLayout();
        tableComposite.setLayout(tableColumnLayout);

        // Create the register viewer
        fRegistersViewer = new TableViewer(tableComposite, SWT.NONE);

        // Add the columns
        TableViewerColumn nameColumn = new TableViewerColumn(fRegistersViewer, SWT.LEFT);
        // Weights 2 and 3 split the table width, so the name column gets 40% and the value column
        // 60%.
        tableColumnLayout.setColumnData(nameColumn.getColumn(), new ColumnWeightData(2));

        TableViewerColumn valueColumn = new TableViewerColumn(fRegistersViewer, SWT.LEFT);
        tableColumnLayout.setColumnData(valueColumn.getColumn(), new ColumnWeightData(3));

        // Assign the table content provider and the table label provider to the viewer
        fRegistersViewer.setContentProvider(new RegistersContentProvider());
        fRegistersViewer.setLabelProvider(new RegistersLabelProvider());

        // Allow registers view to be selection provider to property sheet
        getSite().setSelectionProvider(fRegistersViewer);

        // makeActions must run before contributeToActionBars, which adds fAboutAction and would
        // otherwise add null.
        makeActions();
        contributeToActionBars();
        // Picks up the current debug context now instead of waiting for the next change.
        updateDebugContext();

        //Activate first page
        pageBook.showPage(faultStatusSections);

    }

    /**
     * Contribute to action bars.
     */
    private void contributeToActionBars() {
        IActionBars bars = getViewSite().getActionBars();
        fillLocalToolBar(bars.getToolBarManager());
    }

    /**
     * Fill local tool bar.
     *
     * @param manager
     */
    private void fillLocalToolBar( final IToolBarManager manager) {
        manager.add(fAboutAction);
    }

    /**
     * Make actions.
     */
    private void makeActions() {
        fAboutAction = new Action() {
            /*
             * (non-Javadoc)
             *
             * @see org.eclipse.jface.action.Action#run()
             */
            @Override
            public void run() {
                new AboutFaultStatusDialog(getViewSite().getShell()).open();
            }
        };
        fAboutAction.setText(Messages.FaultStatusView_about);
        fAboutAction.setToolTipText(Messages.FaultStatusView_about);
        fAboutAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJS_INFO_TSK));
    }

    /**
     * Passing the focus request to the viewer's control.
     */
    @Override
    public void setFocus() {
        fRegistersViewer.getControl().setFocus();
    }

    protected boolean isDisposed() {
        return false;
    }

    @Override
    protected void contextChanged(IRunControl.IExecutionDMContext oldContext, IRunControl.IExecutionDMContext newContext) {
        // Forwards the change to the shared context manager, which answers later through a
        // REFRESH_VIEW property change on viewModel.
        FaultStatusContextManager.getInstance().contextChanged(viewModel, oldContext, newContext);
    }

    /**
     * Update view.
     */
    private void doRefreshView() {
        // Need to update UI in the UI thread
        Display.getDefault().asyncExec( () -> {
            IDMContext context = null;

            //Get context
            FaultStatusSessionModel sessionModel = getContextManager().getSessionModel(viewModel);
            if (sessionModel != null) {
                context = sessionModel.getCurrentContext();
            }

            //Display supported content or unsupported warning message
            pageBook.showPage( getCurrentPage(context) );
            // Set the input for the content providers using the context
            if (fRegistersViewer.getControl() != null && !fRegistersViewer.getControl().isDisposed()) {
                // Skips setInput when the context is unchanged so the table is not rebuilt;
                // refresh below still reloads its contents.
                if (fRegistersViewer.getInput() != context) {
                    fRegistersViewer.setInput(context);
                }
            }
            for (FaultStatusRegisterViewer viewer : fStatusRegisterViewers) {
                viewer.setInput(context);
            }
            // Runs after the inputs are set, because refresh reads the fault status from the
            // register viewer's input.
            refresh();
        });
    }

    /**
     * Compute current page to display.<br>
     * Two pages can be displayed:
     * 1. The fault view with all fault status available with the current version of the processor core<br>
     * 2. An information about the fault is not supported by the current version of the processor core<br>
     * @param fContext
     * @return the control of the page to display
     */
    private Control getCurrentPage( final IDMContext fContext) {
        // Defaults to the fault sections; the warning is shown only when core support has been
        // checked and found missing, so an unchecked core still shows the sections.
        Control result = faultStatusSections;
        if (fContext != null) {
            CoreInfoModel model = FaultStatusContextManager.getInstance().getCoreInfo(fContext);
            if (model != null) {
                if (model.isCheckedSupport()) {
                    if (!model.doesSupport()) {
                        // Display the message that explains the core version does not provide fault analysis
                        result = lbUnsupported;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Update register values and expanded/hidden sections, except faults section,
     * based on fault analysis.
     */
    private void refresh() {
        if (!fRegistersViewer.getControl().isDisposed()) {
            // Register view is not disposed
            fRegistersViewer.refresh();
            // Get the register section and expand it when fault exists.
            final Section registerSection = (Section) fRegistersViewer.getControl().getParent().getParent().getParent();
            final FaultStatus status = FaultStatusContextManager.getInstance().getFaultStatus((IDMContext) fRegistersViewer.getInput());
            // The register section is expanded only while a fault is present and collapsed
            // otherwise, including when no status is available.
            registerSection.setExpanded((status != null) && status.hasFault());
        }
        // Update all faults section
        for (FaultStatusRegisterViewer viewer : fStatusRegisterViewers) {
            viewer.refresh();
        }
    }

    /**
     * Retrieves bundle context
     * @return BundleContext
     */
    protected BundleContext getBundleContext() {
        return CortexMFaultUtils.getBundle().getBundleContext();
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Any other property name is ignored.
        switch( evt.getPropertyName()) {
            case "REFRESH_VIEW": //$NON-NLS-1$
                doRefreshView();
        }
    }

    /**
     * @return FaultStatusContextManager
     */
    private FaultStatusContextManager getContextManager() {
        return FaultStatusContextManager.getInstance();
    }

}
