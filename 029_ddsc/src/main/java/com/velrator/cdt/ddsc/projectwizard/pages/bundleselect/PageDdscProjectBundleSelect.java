/*
 * Builds a wizard page where the user chooses how a new project refers to its secure side: no
 * reference, an existing workspace project picked from a combo, or a bundle file path that is
 * typed or browsed for, with the chosen bundle's details shown below. createControl builds the SWT
 * widgets top to bottom and stores one observable per widget property in the fields, then calls
 * bind. bind ties those observables to the model's observables in a single DataBindingContext.
 * Model changes then drive enablement, visibility and description texts, and user input flows back
 * into the model. Hide and Show listeners on the None row collapse it and keep one radio button
 * selected. The binding context is created in bind and disposed in dispose.
 */
package com.velrator.cdt.ddsc.projectwizard.pages.bundleselect;

import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.projectwizard.BundleUtils;
import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.model.data.DetailDataModel;
import com.velrator.cdt.ddsc.projectwizard.model.data.IDdscDataModel;
import com.velrator.cdt.ddsc.projectwizard.pages.ui.details.BundleDetailsLabelProvider;
import com.velrator.cdt.ddsc.projectwizard.pages.ui.details.DetailsViewer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.cdtvariables.CdtVariableException;
import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.ui.newui.BuildVarListDialog;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateListStrategy;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.typed.ViewerProperties;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.views.navigator.ResourceComparator;

/**
 * Page implementation whose observable fields stay null until createControl fills them; bind reads
 * every one of them, so it must run only after all widgets exist.
 */
@SuppressWarnings({ "unused", "restriction" })
public class PageDdscProjectBundleSelect extends AbstractPageDdscProjectBundleSelect {

    /**
     * The label width hint in desired chars
     */
    private static final int LABEL_WIDTH_HINT_CHARS = 80;

    /**
     * The name of this wizard page
     */
    private static final String PAGE_NAME = Messages.PageDdscProjectBundleSelect_PageName;

    /**
     * 冒号。
     */
    private final static String COLON = ":";

    /**
     * The required delay in milliseconds before publishing the "Smart Bundle" text widget
     * changes back to the model.
     */
    private static final int INPUT_DELAY_MS = 500;

    // Owns every binding on this page; created in bind and disposed in dispose.
    private DataBindingContext bindContext;

    // Radio selection observables; SWT fires Selection on both the newly selected and the
    // deselected radio, so each of these tracks its own button's state.
    private ISWTObservableValue<Boolean> bundleSelectObservable;
    private ISWTObservableValue<Boolean> projSelectObservable;
    private ISWTObservableValue<Boolean> noneSelectObservable;
    // Post-selection of the project combo, typed to IProject; bound two-way to the model's secure
    // project.
    private IViewerObservableValue<IProject> selectedProjObservable;
    // Combo input; filled only one way, from computeProjectList.
    private IObservableValue<List<IProject>> projInputsObservable;
    // Text observable that publishes edits only after INPUT_DELAY_MS of quiet, so every keystroke
    // does not hit the model.
    private ISWTObservableValue<String> bundleObservable;
    private ISWTObservableValue<Boolean> noneDescEnabledObservable;
    private ISWTObservableValue<Boolean> noneVisibleObservable;
    private ISWTObservableValue<Boolean> noneDescVisibleObservable;
    private ISWTObservableValue<Boolean> projComboEnabledObservable;
    private ISWTObservableValue<String> projDescTextObservable;
    private ISWTObservableValue<Boolean> projDescEnabledObservable;
    private ISWTObservableValue<Boolean> bundleTextEnabledObservable;
    private ISWTObservableValue<String> bundleResolvedLocObservable;
    private ISWTObservableValue<Boolean> bundleResolvedLocEnabledObservable;
    private ISWTObservableValue<Boolean> workspaceBrowseEnabledObservable;
    private ISWTObservableValue<Boolean> fileSystemBrowseEnabledObservable;
    private ISWTObservableValue<Boolean> variablesBrowseEnabledObservable;
    private ISWTObservableValue<String> bundleDescTextObservable;
    private ISWTObservableValue<Boolean> bundleDescEnabledObservable;
    // Input list of the details viewer, fed one way from the model's bundle details.
    private IObservableList<DetailDataModel> detailsInputObservable;

    // Null until the end of bind, so isActive returns null if asked before createControl has run.
    private IObservableValue<Boolean> pageIsActive;

    public PageDdscProjectBundleSelect(String wizardName) {
        // The page name is the localized PAGE_NAME; the wizard name is passed through unchanged.
        super(wizardName, PAGE_NAME);
    }

    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        // The container is registered as the page control before any child is built, so getControl
        // works for the rest of this method.
        setControl(container);
        // Zero margins so the two groups below sit directly inside the page area.
        container.setLayout(GridLayoutFactory.swtDefaults().margins(0, 0).create());

        //bundle select group
        Group bundleGroup = new Group(container, SWT.NONE);
        // This group grabs only horizontal space; the details group grabs both directions and so
        // takes the remaining height.
        bundleGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        bundleGroup.setLayout(new GridLayout());

        //selection composite
        Composite selectComp = new Composite(bundleGroup, SWT.NONE);
        selectComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Two-column grid: column one holds a radio button or an empty placeholder label, column
        // two holds the matching control or description. Each row must add exactly two cells, or
        // every later widget moves to the wrong column.
        selectComp.setLayout(GridLayoutFactory.swtDefaults().numColumns(2).margins(0, 0).create());

        Button noneButton = new Button(selectComp, SWT.RADIO);
        GridData noneButtonGridData = new GridData(SWT.FILL, SWT.TOP, false, false);
        noneButton.setLayoutData(noneButtonGridData);
        noneButton.setText(Messages.PageDdscProjectBundleSelect_None);
        // Show/Hide listeners set GridData.exclude so a hidden None row takes no space, and move
        // the radio selection when the button appears or disappears.
        noneButton.addListener(SWT.Hide, this::requestLayoutOnVisibilityChange);
        noneButton.addListener(SWT.Show, this::requestLayoutOnVisibilityChange);
        this.noneSelectObservable = WidgetProperties.buttonSelection().observe(noneButton);
        this.noneVisibleObservable = WidgetProperties.visible().observe(noneButton);

        PixelConverter pixelConverter = new PixelConverter(container);
        // Wrapped labels get a width hint of 80 average characters; with an average character
        // width of 7 pixels that is 560 pixels, which sets where their text wraps.
        int labelWidthHint = pixelConverter.convertWidthInCharsToPixels(LABEL_WIDTH_HINT_CHARS);

        Label noneDescLabel = new Label(selectComp, SWT.WRAP);
        noneDescLabel.setLayoutData(GridDataFactory.fillDefaults()
                .grab(false, true)
                .hint(labelWidthHint, SWT.DEFAULT)
                .align(SWT.FILL, SWT.TOP)
                .create());
        noneDescLabel.setText(Messages.PageDdscProjectBundleSelect_NoneDescription);
        // The description label gets the same listeners so it collapses together with its button;
        // being a Label, it skips the radio logic.
        noneDescLabel.addListener(SWT.Hide, this::requestLayoutOnVisibilityChange);
        noneDescLabel.addListener(SWT.Show, this::requestLayoutOnVisibilityChange);
        this.noneDescEnabledObservable = WidgetProperties.enabled().observe(noneDescLabel);
        this.noneDescVisibleObservable = WidgetProperties.visible().observe(noneDescLabel);

        Button projButton = new Button(selectComp, SWT.RADIO);
        projButton.setLayoutData(new GridData());
        projButton.setText(Messages.PageDdscProjectBundleSelect_SecureProject + COLON);
        this.projSelectObservable = WidgetProperties.buttonSelection().observe(projButton);

        ComboViewer projCombo = new ComboViewer(selectComp, SWT.READ_ONLY);
        projCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        projCombo.setContentProvider(new ArrayContentProvider());
        projCombo.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                // Projects show their name; any other element falls back to Objects.toString,
                // which yields "null" for a null element.
                if (element instanceof IProject) {
                    return ((IProject) element).getName();
                }
                return Objects.toString(element);
            }
        });
        this.selectedProjObservable = ViewerProperties.singlePostSelection(IProject.class).observe(projCombo);
        this.projInputsObservable = ViewerProperties.<ComboViewer, List<IProject>> input().observe(projCombo);
        this.projComboEnabledObservable = WidgetProperties.enabled().observe(projCombo.getCombo());

        //secure project description
        new Label(selectComp, SWT.NONE).setLayoutData(new GridData());
        Label projDescLabel = new Label(selectComp, SWT.WRAP);
        projDescLabel.setLayoutData(GridDataFactory.fillDefaults()
                .grab(false, true)
                .hint(labelWidthHint, SWT.DEFAULT)
                .create());
        // Text is set from computeProjectDescription through a binding in bind.
        this.projDescTextObservable = WidgetProperties.text().observe(projDescLabel);
        this.projDescEnabledObservable = WidgetProperties.enabled().observe(projDescLabel);

        //bundle selection
        Button bundleButton = new Button(selectComp, SWT.RADIO);
        bundleButton.setLayoutData(new GridData());
        bundleButton.setText(Messages.PageDdscProjectBundleSelect_SecureBundle + COLON);
        this.bundleSelectObservable = WidgetProperties.buttonSelection().observe(bundleButton);

        //smart bundle text
        Text bundleText = new Text(selectComp, SWT.BORDER | SWT.SINGLE);
        bundleText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        //delayed binding: text changes are published only after INPUT_DELAY_MS milliseconds
        this.bundleObservable = WidgetProperties.text(SWT.Modify).observeDelayed(INPUT_DELAY_MS, bundleText);
        this.bundleTextEnabledObservable = WidgetProperties.enabled().observe(bundleText);

        //smart bundle resolved location
        new Label(selectComp, SWT.NONE).setLayoutData(new GridData());
        // Shows the resolved form of the bundle path; text comes from the resolvedPath converter
        // in bind.
        Label bundleResolvedLocLabel = new Label(selectComp, SWT.WRAP);
        bundleResolvedLocLabel.setLayoutData(GridDataFactory.fillDefaults()
                .grab(true, false)
                .hint(labelWidthHint, SWT.DEFAULT)
                .create());
        this.bundleResolvedLocObservable = WidgetProperties.text().observe(bundleResolvedLocLabel);
        this.bundleResolvedLocEnabledObservable = WidgetProperties.enabled().observe(bundleResolvedLocLabel);

        //smart bundle browse buttons
        Composite bundleBrowseComposite = new Composite(selectComp, SWT.NONE);
        // Spans both grid columns and is right-aligned, so the three browse buttons sit below the
        // text field.
        bundleBrowseComposite.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 2, 1));
        // Three equal-width columns keep the browse buttons the same size.
        bundleBrowseComposite.setLayout(GridLayoutFactory.swtDefaults().numColumns(3).equalWidth(true).margins(0, 0).create());

        // Buttons get the standard dialog button width, converted from dialog units to pixels for
        // the current font.
        int buttonWidthHint = pixelConverter.convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);

        //workspace button
        Button workspaceBrowseButton = new Button(bundleBrowseComposite, SWT.PUSH);
        workspaceBrowseButton.setText(Messages.PageDdscProjectBundleSelect_Workspace);
        workspaceBrowseButton.setLayoutData(GridDataFactory.swtDefaults().hint(buttonWidthHint, SWT.DEFAULT).create());
        workspaceBrowseButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(getShell(),
                        new WorkbenchLabelProvider(),
                        new WorkbenchContentProvider());
                dialog.setTitle(Messages.PageDdscProjectBundleSelect_SelectSecureBundle);
                dialog.setMessage(Messages.PageDdscProjectBundleSelect_SelectSmartBundle_Message);
                dialog.setHelpAvailable(false);
                dialog.setAllowMultiple(false);
                dialog.setComparator(new ResourceComparator(ResourceComparator.NAME));
                dialog.setValidator(selection -> {
                    // OK is allowed only when the first selected element is a resource whose name
                    // ends in ".sbd"; folders, projects and other files return an error with an
                    // empty message, which keeps OK disabled.
                    if (selection == null || selection.length <= 0 || !(selection[0] instanceof IResource) || !((IResource) selection[0]).getName().endsWith(".sbd")) { //$NON-NLS-1$
                        return Status.error(""); //$NON-NLS-1$
                    }
                    return Status.OK_STATUS;
                });
                // The tree starts at the workspace root, so every open project is browsable.
                dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());

                int open = dialog.open();
                if (open == Window.OK) {
                    Object result = dialog.getFirstResult();
                    if (result instanceof IResource) {
                        String path = ((IResource) result).getFullPath().toString();

                        // The workspace full path becomes a workspace_loc variable expression, for
                        // example "/proj/a.sbd" becomes "${workspace_loc:/proj/a.sbd}", so the
                        // stored value does not depend on the workspace's disk location.
                        String variablePath = VariablesPlugin.getDefault().getStringVariableManager().generateVariableExpression("workspace_loc", path); //$NON-NLS-1$
                        // setText fires Modify, so the delayed observable sends the new value to
                        // the model after INPUT_DELAY_MS.
                        bundleText.setText(variablePath);
                    }
                }
            }
        });
        this.workspaceBrowseEnabledObservable = WidgetProperties.enabled().observe(workspaceBrowseButton);

        //file system button
        Button fileSystemBrowseButton = new Button(bundleBrowseComposite, SWT.PUSH);
        fileSystemBrowseButton.setText(Messages.PageDdscProjectBundleSelect_FileSystem);
        fileSystemBrowseButton.setLayoutData(GridDataFactory.swtDefaults().hint(buttonWidthHint, SWT.DEFAULT).create());
        fileSystemBrowseButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Opened as a sheet where the platform supports it; the filter shows only .sbd
                // files.
                FileDialog dialog = new FileDialog(getShell(), SWT.SHEET);
                dialog.setText(Messages.PageDdscProjectBundleSelect_SelectSecureBundle);
                dialog.setFilterExtensions(new String[] { "*.sbd" }); //$NON-NLS-1$
                dialog.setFilterNames(new String[] { Messages.PageDdscProjectBundleSelect_SecureBundles });

                // open returns the absolute path of the chosen file, or null on cancel, in which
                // case the text is left unchanged.
                String filePath = dialog.open();
                if (filePath != null) {
                    // An absolute file system path is stored as is, unlike the workspace button's
                    // variable expression.
                    bundleText.setText(filePath);
                }
            }
        });
        this.fileSystemBrowseEnabledObservable = WidgetProperties.enabled().observe(fileSystemBrowseButton);

        //variables button
        Button variablesBrowseButton = new Button(bundleBrowseComposite, SWT.PUSH);
        variablesBrowseButton.setText(Messages.PageDdscProjectBundleSelect_Variables);
        variablesBrowseButton.setLayoutData(GridDataFactory.swtDefaults().hint(buttonWidthHint, SWT.DEFAULT).create());
        variablesBrowseButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                BuildVarListDialog dialog = new BuildVarListDialog(getShell(),
                        CCorePlugin.getDefault().getCdtVariableManager().getVariables(null));
                dialog.setTitle(Messages.PageDdscProjectBundleSelect_SelectVariable);
                dialog.setHelpAvailable(false);

                int open = dialog.open();
                if (open == Window.OK) {
                    Object result = dialog.getFirstResult();
                    if (result instanceof ICdtVariable) {
                        // The trimmed variable name is wrapped as ${name} and inserted at the
                        // caret, replacing any selected text, so it can be combined with text
                        // already typed.
                        bundleText.insert(String.format("${%s}", ((ICdtVariable) result).getName().trim())); //$NON-NLS-1$
                    }
                }
            }
        });
        this.variablesBrowseEnabledObservable = WidgetProperties.enabled().observe(variablesBrowseButton);

        //smart bundle description text
        new Label(selectComp, SWT.NONE).setLayoutData(new GridData());
        Label bundleDescLabel = new Label(selectComp, SWT.WRAP);
        bundleDescLabel.setLayoutData(GridDataFactory.fillDefaults()
                .grab(false, true)
                .hint(labelWidthHint, SWT.DEFAULT)
                .create());
        this.bundleDescTextObservable = WidgetProperties.text().observe(bundleDescLabel);
        this.bundleDescEnabledObservable = WidgetProperties.enabled().observe(bundleDescLabel);

        //bundle details group
        Group detailsGroup = new Group(container, SWT.NONE);
        detailsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        detailsGroup.setLayout(new GridLayout());
        detailsGroup.setText(Messages.PageDdscProjectBundleSelect_BundleDetails);

        //bundle details viewer
        DetailsViewer detailsViewer = new DetailsViewer(detailsGroup, (x -> new BundleDetailsLabelProvider(x, getModel().getValueLabelProviders())));
        detailsViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Captured here so bind can feed the viewer from the model's details list.
        this.detailsInputObservable = detailsViewer.getInputObservable();

        //bind model to UI
        bind();
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // Requests a layout of the page before it is shown, so wrapped labels and collapsed
            // rows are sized for their current texts and visibility.
            getControl().requestLayout();
        }

        super.setVisible(visible);
    }

    @Override
    public IObservableValue<Boolean> isActive() {
        return this.pageIsActive;
    }

    @Override
    public void dispose() {
        // Null when createControl never ran; disposing the context removes all bindings and their
        // listeners from the model observables.
        if (this.bindContext != null) {
            this.bindContext.dispose();
        }

        super.dispose();
    }

    /**
     * Gathers all binding in this wizard page in one place. In order to prevent possible errors,
     * all bindings should be performed prior to possible failure points (NPE, exception, etc) that
     * might prevent full binding from being completed!
     */
    private void bind() {
        // Bindings follow: the project list is pushed one way (POLICY_NEVER from the widget), the
        // bundle text goes only widget to model so model updates never reset the caret, and the
        // resolved location goes only model to widget through resolvedPath.
        this.bindContext = new DataBindingContext();

        //Convert model secure bundle variable path to user-friendly "Resolved Location:" UI text
        IConverter<String, String> resolvedPath = IConverter.create(String.class, String.class, input -> {
            // A null path yields just the prefix. Otherwise CDT variables are resolved with no
            // context and backslashes become forward slashes: a resolution of "C:\w\a.sbd" shows
            // as the prefix plus "C:/w/a.sbd".
            String result = Messages.PageDdscProjectBundleSelect_ResolvedLocation;
            return Optional.ofNullable(input).map(variablePath -> {
                try {
                    return result + CCorePlugin.getDefault().getCdtVariableManager().resolveValue(variablePath, null, null, null).replace("\\", "/"); //$NON-NLS-1$
                } catch (CdtVariableException e) {
                    // On a resolution failure the error is logged and the unresolved path is shown
                    // after the prefix instead.
                    BundleUtils.logException("Error resolving Smart Bundle location", e); //$NON-NLS-1$
                    return result + variablePath;
                }
            }).orElse(Messages.PageDdscProjectBundleSelect_ResolvedLocation);

        });

        //LOCALS
        IObservableValue<Boolean> secureRefIsBundle = getModel().getUserSelDataModel().getSecureRefIsBundle();
        // The bundle and project flags come from the user selection model, so the radio buttons
        // and the enablement bindings read and write the same values.
        IObservableValue<Boolean> secureRefIsProject = getModel().getUserSelDataModel().getSecureRefIsProj();
        // The None flag is a local value, not part of the model, starting at TRUE; it drives only
        // the None radio and the None description's enablement.
        IObservableValue<Boolean> secureRefIsNone = new WritableValue<Boolean>(Boolean.TRUE, Boolean.class);

        //PROJECT SELECTION
        //based on the consumer specific criteria, determine the secure projects to be displayed for selections
        this.bindContext.bindValue(this.projInputsObservable, ComputedValue.create(this::computeProjectList),
                new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);

        //bind Secure Project model to Project Selection viewer UI component
        this.bindContext.bindValue(this.selectedProjObservable, getModel().getUserSelDataModel().getSecureProject());

        //BUNDLE SELECTION
        //securable bundle text to model, do not update UI text if model has changed after UI change (otherwise,
        //the text widget cursor goes to back of text widget - impossible to edit text in middle or front
        this.bindContext.bindValue(this.bundleObservable, getModel().getUserSelDataModel().getSecureBundleVariableLoc(),
                null, UpdateValueStrategy.never());

        //resolve secure bundle variable location path on change to user friendly value
        this.bindContext.bindValue(this.bundleResolvedLocObservable, getModel().getUserSelDataModel().getSecureBundleVariableLoc(),
                UpdateValueStrategy.never(), UpdateValueStrategy.create(resolvedPath));

        //SECURE REF SELECTION
        //secure ref selection radio buttons
        this.bindContext.bindValue(this.bundleSelectObservable, secureRefIsBundle);
        // Radio bindings are two-way: clicking a radio sets its flag true, and the Selection event
        // on the deselected sibling sets that flag false.
        this.bindContext.bindValue(this.projSelectObservable, secureRefIsProject);
        // Enablement bindings below are one way, model to widget (never back), so disabling a
        // widget never changes the model flag.
        this.bindContext.bindValue(this.noneSelectObservable, secureRefIsNone);

        //enable/disable project combo if secure reference is a secure project
        this.bindContext.bindValue(this.projComboEnabledObservable, secureRefIsProject, UpdateValueStrategy.never(), null);

        //update project description
        this.bindContext.bindValue(this.projDescTextObservable, ComputedValue.create(this::computeProjectDescription));

        //enable/disable project description
        this.bindContext.bindValue(this.projDescEnabledObservable, secureRefIsProject, UpdateValueStrategy.never(), null);

        //NONE
        this.bindContext.bindValue(this.noneDescEnabledObservable, secureRefIsNone, UpdateValueStrategy.never(), null);

        //show/hide None
        this.bindContext.bindValue(this.noneVisibleObservable, ComputedValue.create(this::computeNoneVisible));
        // Button and description share the same computed visibility; when it turns false,
        // setVisible fires SWT.Hide, which collapses the row and moves the selection off the None
        // radio.
        this.bindContext.bindValue(this.noneDescVisibleObservable, ComputedValue.create(this::computeNoneVisible));

        //enable/disable smart bundle widgets if secure reference is a secure bundle
        this.bindContext.bindValue(this.bundleTextEnabledObservable, secureRefIsBundle, UpdateValueStrategy.never(), null);
        // All bundle-related widgets are enabled together exactly while the bundle flag is true.
        this.bindContext.bindValue(this.bundleResolvedLocEnabledObservable, secureRefIsBundle, UpdateValueStrategy.never(), null);
        this.bindContext.bindValue(this.workspaceBrowseEnabledObservable, secureRefIsBundle, UpdateValueStrategy.never(), null);
        this.bindContext.bindValue(this.fileSystemBrowseEnabledObservable, secureRefIsBundle, UpdateValueStrategy.never(), null);
        this.bindContext.bindValue(this.variablesBrowseEnabledObservable, secureRefIsBundle, UpdateValueStrategy.never(), null);

        //update bundle description
        this.bindContext.bindValue(this.bundleDescTextObservable, ComputedValue.create(this::computeBundleDescription));

        //enable/disable bundle description
        this.bindContext.bindValue(this.bundleDescEnabledObservable, secureRefIsBundle, UpdateValueStrategy.never(), null);

        //bind details model to details viewer
        IObservableList<DetailDataModel> details = getModel().getBundleDetailsDataModel();
        // Details flow one way from the model list into the viewer.
        this.bindContext.bindList(this.detailsInputObservable, details, UpdateListStrategy.never(), null);

        //status providers for page validation
        this.bindContext.addValidationStatusProvider(getModel().getPgInputsStatusProvider());
        // Validation status from these three providers is picked up by WizardPageSupport below,
        // which shows it as the page message and sets whether the page is complete.
        this.bindContext.addValidationStatusProvider(getModel().getBundleStatusProvider());
        this.bindContext.addValidationStatusProvider(new DetailsStatusProvider(details));

        // Created after all bindings, so any observables computePageIsActive reads are already
        // wired.
        this.pageIsActive = ComputedValue.create(this::computePageIsActive);

        // Must be last, after every binding and status provider has been added to the context.
        WizardPageSupport.create(this, this.bindContext);
    }

    private String computeBundleDescription() {
        // More than one core gives the short alternative text; zero or one core gives the full
        // description.
        if (getModel().getPrimaryPgInputs().getDeviceCores().size() > 1) {
            return Messages.PageDdscProjectBundleSelect_PrecedingBundleDescription1;
        }
        String familyHwSecurityName = getModel().getFamilyContext().getFamilyHwSecurityName();
        // Four sentences joined by single spaces; the first two get the family hardware security
        // name as their message argument. Any observables read here become dependencies of the
        // ComputedValue, and a change to them recomputes the text.
        return String.join(" ", //$NON-NLS-1$
                MessageFormat.format(Messages.PageDdscProjectBundleSelect_SecureBundleDescription1, familyHwSecurityName),
                MessageFormat.format(Messages.PageDdscProjectBundleSelect_SecureBundleDescription2, familyHwSecurityName),
                Messages.PageDdscProjectBundleSelect_SecureBundleDescription3,
                Messages.PageDdscProjectBundleSelect_SecureBundleDescription4);
    }

    private String computeProjectDescription() {
        // Same core-count rule as computeBundleDescription: more than one core gives the short
        // text.
        if (getModel().getPrimaryPgInputs().getDeviceCores().size() > 1) {
            return Messages.PageDdscProjectBundleSelect_PrecedingProjDescription1;
        }
        // Five sentences joined by spaces, only the first formatted with the family hardware
        // security name.
        return String.join(" ", //$NON-NLS-1$
                MessageFormat.format(Messages.PageDdscProjectBundleSelect_SecureProjDescription1, getModel().getFamilyContext().getFamilyHwSecurityName()),
                Messages.PageDdscProjectBundleSelect_SecureProjDescription2,
                Messages.PageDdscProjectBundleSelect_SecureProjDescription3,
                Messages.PageDdscProjectBundleSelect_SecureProjDescription4,
                Messages.PageDdscProjectBundleSelect_SecureProjDescription5);
    }

    private void requestLayoutOnVisibilityChange(Event event) {
        if (event.widget instanceof Control) {
            Control control = (Control) event.widget;
            Object gridData;
            // Acts only on controls laid out with GridData; other layout data is left untouched.
            if ((gridData = control.getLayoutData()) instanceof GridData) {
                GridData gd = (GridData) gridData;
                //force update of grid data based on the visibility
                gd.exclude = (SWT.Hide == event.type);
                // exclude is true on Hide and false on Show, and requestLayout relays the parent
                // so the row collapses or reappears.
                control.requestLayout();
                //if button or radio button, ensure single select behavior
                if (control instanceof Button) {
                    Button button = (Button) control;
                    if (SWT.Show == event.type) {
                        // Showing a radio button selects it, so the None option becomes the choice
                        // whenever it appears.
                        selectRadioButton(button);
                    } else if (SWT.Hide == event.type) {
                        // Hiding a selected radio button passes the selection to the first other
                        // radio button.
                        deselectRadioButton(button);
                    }
                }
            }
        }

    }

    /**
     * If button is not selected, select it and deselect all sibling buttons
     * @param button
     */
    private void selectRadioButton(Button button) {
        // Does nothing when the button is already selected. In selectComp only the three radio
        // buttons are Button children, since the browse buttons live in their own composite.
        if (!button.getSelection()) {
            for (Control sibling : button.getParent().getChildren()) {
                if (sibling instanceof Button) {
                    Button otherButton = (Button) sibling;
                    // setSelection fires no event, so each button gets an explicit Selection
                    // notification; without it the selection observables and the model would keep
                    // the old state.
                    otherButton.setSelection(otherButton.equals(button));
                    //notify that selection has changed (to sync with model
                    otherButton.notifyListeners(SWT.Selection, new Event());
                }
            }
        }
    }

    /**
     * If button is selected, deselect and select first sibling button
     * @param button
     */
    private void deselectRadioButton(Button button) {
        // Does nothing when the button is not selected, so hiding an unselected None button leaves
        // the current choice alone.
        if (button.getSelection()) {
            button.setSelection(false);
            // Notified first so the hidden button's bound flag turns false before another radio
            // becomes true.
            button.notifyListeners(SWT.Selection, new Event());

            // Only the first other radio in child order is selected, the rest are cleared: with
            // the order None, project, bundle, hiding None selects the project radio.
            boolean selectNext = true;
            for (Control control : button.getParent().getChildren()) {
                if (control instanceof Button && !(control.equals(button))) {
                    Button otherButton = (Button) control;
                    otherButton.setSelection(selectNext);
                    otherButton.notifyListeners(SWT.Selection, new Event());
                    selectNext = false;
                }
            }
        }
    }

    private List<IProject> computeProjectList() {
        //first, determine if the current context is a non-secure project on a single-core device...
        if ((getModel().getUserSelDataModel().getTzType().getValue() == IDdscDataModel.ProjectTzType.NONSECURE) && (getModel().getPrimaryPgInputs().getDeviceCores().size() == 1)) {
            //filter list based on secure project adapter
            List<IProject> filteredProjectList = new ArrayList<>();
            // Non-secure project on a single-core device: only candidates that adapt to
            // IDDSCProject and report isSecureProject are kept.
            getModel().getPrimaryPgInputs().getSecureProjects().stream().forEach(p -> {
                // adapt returns null for projects that cannot be adapted; those are skipped.
                IDDSCProject project = Adapters.adapt(p, IDDSCProject.class);
                if (project != null && project.isSecureProject()) {
                    filteredProjectList.add(p);
                }
            });
            // A new list is returned on each call, for both branches, so the combo input never
            // shares the model's own list.
            return filteredProjectList;
        }

        //return all projects
        return new ArrayList<>(getModel().getPrimaryPgInputs().getSecureProjects());
    }

}
