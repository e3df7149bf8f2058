/*
 * Builds the wizard page on which the user picks the software platform version, board, device,
 * core, language, IDE project type, toolchain and debugger. It binds each widget to the wizard
 * model's user-selection observables through a JFace DataBindingContext. createControl lays out
 * the widgets and stores their observables in fields, then calls bind(), which links them to the
 * model through converters between ids or names and model objects, and registers side effects and
 * validation status providers. The last chosen IDE project type id is kept in
 * selectedIdeProjectType, which the combo listener updates, restoreSettings reads from the dialog
 * settings and saveSettings writes back. The core row exists only outside solution-wizard mode,
 * and the toolchain and debugger controls only when their flags are set.
 */
package com.velrator.cdt.ddsc.projectwizard.pages.devicetools;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneDeviceCore;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccore.internal.ddsccoreutils.DeviceRestrictionUtils;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.projectwizard.pages.ui.devices.DeviceSelectionControl;
import com.velrator.cdt.ddsc.projectwizard.BundleUtils;
import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.model.ToolchainInfo;
import com.velrator.cdt.ddsc.projectwizard.model.data.DetailDataModel;
import com.velrator.cdt.ddsc.projectwizard.pages.AbstractDdscWizardPage;
import com.velrator.cdt.ddsc.projectwizard.pages.DeviceToolsValidationContext;
import com.velrator.cdt.ddsc.projectwizard.pages.IDeviceToolsValidationContributor;
import com.velrator.cdt.ddsc.projectwizard.pages.ui.boards.BoardSelectionControl;
import com.velrator.cdt.ddsc.projectwizard.pages.ui.details.BundleDetailsLabelProvider;
import com.velrator.cdt.ddsc.projectwizard.pages.ui.details.DetailsViewer;
import com.velrator.cdt.ddsc.projectwizard.pages.ui.toolchains.ToolchainSelectionControl;
import com.velrator.cdt.ddsc.projectwizard.pages.ui.toolchains.debuggers.DebuggerSelectionControl;
import com.velrator.cdt.ddsc.projectwizard.utils.WizardUtils;
import com.velrator.cdt.ddsc.projectwizard.validation.ModelValueStatusProvider;
import com.velrator.cdt.ddsc.projectwizard.validation.ModelValueWarningStatusProvider;
import com.velrator.cdt.ddsc.projectwizard.validation.NonNullModelValueStatusProvider;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateListStrategy;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.sideeffect.ISideEffect;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.databinding.viewers.IViewerObservableValue;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.typed.ViewerProperties;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IElementComparer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;

import projgen.Device;
import projgen.Identifier;
import projgen.impl.DeviceImpl;

/**
 * Wizard Page of DDSC based wizard to guide user setting project settings for device, board, tools, IDE project type, etc.
 */
public class PageDdscProjectDeviceTools extends AbstractDdscWizardPage {

    /**
     * Page name handed to the superclass constructor.
     */
    private static final String PAGE_NAME = Messages.PageDdscProjectDeviceTools_PageName;
    /**
     * Appended to every field label, so each label reads as "Name: ".
     */
    private static final String COLON_SPACE = ": ";
    /**
     * Board descriptions are parsed as FormText markup only when the trimmed text both starts with
     * FORM_OPEN and ends with FORM_CLOSE.
     */
    private static final String FORM_OPEN = "<form>"; //$NON-NLS-1$
    private static final String FORM_CLOSE = "</form>"; //$NON-NLS-1$
    /**
     * Dialog-settings key under which saveSettings stores the selected IDE project type id and
     * restoreSettings reads it back.
     */
    private static final String ATTR_SELECTED_IDE = "SELECTED_IDE"; //$NON-NLS-1$
    /**
     * Only the length of this text is used, by computeWidth, to size the board control's width
     * hint.
     */
    private static final String LONGEST_BOARD_NAME = "Custom User Board (Any Device)";
    /**
     * Side effects created in bind(); they are not owned by bindContext, so dispose must dispose
     * them here.
     */
    private final List<ISideEffect> sideEffects = new ArrayList<>();

    private final IDeviceFamilyContext deviceFamilyContext;
    private final String helpContextId;
    /**
     * Selects which availability flag filters the IDE project types, and whether the toolchain
     * version list and version selection are bound.
     */
    private final boolean isIde;
    private final boolean toolchainSelectionEnabled;
    private final boolean debuggerSelectionEnabled;
    /**
     * When true, no core label or combo is created, so labelCore, comboCore and both core
     * observables stay null; every use of them is guarded by this same flag. It also adds the
     * major-version check on the platform version.
     */
    private final boolean isSolutionWizard;

    /**
     * Null unless toolchainSelectionEnabled; every use is guarded by that flag.
     */
    private ToolchainSelectionControl toolchainControl;
    /**
     * Null unless debuggerSelectionEnabled; the board side effect checks that flag before calling
     * it.
     */
    private DebuggerSelectionControl debuggerControl;
    private DeviceSelectionControl deviceControl;
    private BoardSelectionControl boardControl;
    /**
     * Created in bind(), so it is null until createControl has run; dispose checks for that.
     */
    private DataBindingContext bindContext;

    /**
     * Input list and post-selection of the platform version combo; bind() connects both to the
     * model.
     */
    private IObservableValue<List<SemVersion>> fspVersionsInputObservable;
    private IViewerObservableValue<SemVersion> fspVersionsSelectionObservable;

    /**
     * Input list and selection of the core combo; both are null in solution-wizard mode.
     */
    private IObservableValue<List<ICmsisZoneDeviceCore>> deviceCoresInputObservable;
    private IViewerObservableValue<ICmsisZoneDeviceCore> deviceCoresSelectionObservable;

    private ISWTObservableValue<Boolean> langCppSelectionObservable;
    private IObservableList<DetailDataModel> deviceDetailsInputObservable;
    private IViewerObservableValue<IIdeProjectType> idesSelectionObservable;

    private FormText textBoardDetails;
    private Label labelCore;
    private ComboViewer comboCore;
    private ComboViewer comboIde;

    /**
     * Id of the IDE project type last selected in the combo, or null. It survives the combo being
     * refiltered and refilled, so the list listener can select the same type again.
     */
    private String selectedIdeProjectType;

    /**
     * Device name for which the first core was last auto-selected. It stops the core selection
     * from being reset when the core side effect runs again for the same device.
     */
    private String cachedDeviceValue;

    /**
     * Constructor.
     * 
     * @param wizardName the wizard name
     * @param helpContextId Eclipse help page id
     * @param deviceFamilyContext the device family context
     * @param isIde if true then page running in IDE, else in Standalone Device Configurator
     * @param toolchainSelectionEnabled if true then user is able to select toolchain
     * @param debuggerSelectionEnabled if true then user is able to select debugger
     */
    public PageDdscProjectDeviceTools(String wizardName, String helpContextId, IDeviceFamilyContext deviceFamilyContext, boolean isIde,
            boolean toolchainSelectionEnabled, boolean debuggerSelectionEnabled) {
        // Delegates with isSolutionWizard set to false, so the core row is created.
        this(wizardName, helpContextId, deviceFamilyContext, isIde, toolchainSelectionEnabled, debuggerSelectionEnabled, false);
    }

    /**
     * Constructor.
     * 
     * @param wizardName the wizard name
     * @param helpContextId Eclipse help page id
     * @param deviceFamilyContext the device family context
     * @param isIde if true then page running in IDE, else in Standalone Device Configurator
     * @param toolchainSelectionEnabled if true then user is able to select toolchain
     * @param debuggerSelectionEnabled if true then user is able to select debugger
     * @param isSolutionWizard if in a solution wizard
     */
    public PageDdscProjectDeviceTools(String wizardName, String helpContextId, IDeviceFamilyContext deviceFamilyContext, boolean isIde,
            boolean toolchainSelectionEnabled, boolean debuggerSelectionEnabled, boolean isSolutionWizard) {
        super(wizardName, PAGE_NAME);
        this.deviceFamilyContext = deviceFamilyContext;
        this.helpContextId = helpContextId;
        this.isIde = isIde;
        this.toolchainSelectionEnabled = toolchainSelectionEnabled;
        this.debuggerSelectionEnabled = debuggerSelectionEnabled;
        this.isSolutionWizard = isSolutionWizard;
    }

    @Override
    public void createControl(Composite parent) {
        // The container becomes the page control; every widget below is created beneath it.
        Composite container = new Composite(parent, SWT.NONE);
        setControl(container);

        GridLayout glContainer = new GridLayout(1, false);
        glContainer.marginWidth = 0;
        container.setLayout(glContainer);

        Composite compositeParent = new Composite(container, SWT.NONE);
        // Two equal columns: the device selection group spans both, and the IDE/toolchain
        // composite and, when enabled, the debugger control share the next row.
        GridLayout glCompositeParent = new GridLayout(2, true);
        glCompositeParent.marginWidth = 0;
        compositeParent.setLayout(glCompositeParent);
        compositeParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        // Device details group
        Group grpDeviceSelection = new Group(compositeParent, SWT.NONE);
        GridData gdDeviceSelection = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        grpDeviceSelection.setLayoutData(gdDeviceSelection);
        grpDeviceSelection.setText(Messages.PageDdscProjectDeviceTools_DeviceSelection);
        // Two equal columns: the selection fields on the left and the board and device
        // descriptions on the right.
        grpDeviceSelection.setLayout(new GridLayout(2, true));

        // Collection of labels and comboboxes for version, board, etc. on left
        Composite compositeDeviceDetails = new Composite(grpDeviceSelection, SWT.NONE);
        compositeDeviceDetails.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1));
        // Label/field pairs in two columns. Each label must be followed by exactly one control,
        // which is why the core label and combo are added or skipped together.
        compositeDeviceDetails.setLayout(new GridLayout(2, false));

        // FSP version label and dropdown
        Label labelFspVersion = new Label(compositeDeviceDetails, SWT.NONE);
        // The label text is the message with the platform display name formatted into it.
        labelFspVersion.setText(MessageFormat.format(Messages.PageDdscProjectDeviceTools_FspVersion, deviceFamilyContext.getSoftwarePlatformDisplayName()) + COLON_SPACE);

        ComboViewer comboFspVersion = new ComboViewer(compositeDeviceDetails, SWT.READ_ONLY);
        comboFspVersion.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        comboFspVersion.setContentProvider(new ObservableListContentProvider());
        // Versions are matched with isVersionEqual rather than identity, so a model value that is
        // a different SemVersion object for the same version still selects the matching combo
        // entry. Other elements fall back to Objects.equals and Objects.hashCode.
        comboFspVersion.setComparer(new IElementComparer() {
            @Override
            public int hashCode(Object element) {
                if (element instanceof SemVersion) {
                    SemVersion version = (SemVersion) element;
                    return version.toString().hashCode();
                }
                return Objects.hashCode(element);
            }

            @Override
            public boolean equals(Object a, Object b) {
                if (a instanceof SemVersion && b instanceof SemVersion) {
                    return SemVersion.isVersionEqual((SemVersion) a, (SemVersion) b);
                }
                return Objects.equals(a, b);
            }
            
        });
        // Entries are ordered by the SemVersion comparator, wrapped so that it is applied to
        // SemVersion elements.
        comboFspVersion.setComparator(WizardUtils.wrapComparator(SemVersion.SemVersionComparator, SemVersion.class));

        // The input observable sets the list the combo shows; the selection observable follows
        // post-selection events of the combo.
        fspVersionsInputObservable = ViewerProperties.<ComboViewer, List<SemVersion>> input().observe(comboFspVersion);
        fspVersionsSelectionObservable = ViewerProperties.singlePostSelection(SemVersion.class).observe(comboFspVersion);

        // Board label and dropdown
        Label labelBoard = new Label(compositeDeviceDetails, SWT.NONE);
        labelBoard.setText(Messages.PageDdscProjectDeviceTools_Board + COLON_SPACE);

        boardControl = new BoardSelectionControl(compositeDeviceDetails, SWT.NONE);
        // The width hint comes from computeWidth, so the board field is wide enough for the
        // longest board name; -1 keeps the default height.
        boardControl.setLayoutData(GridDataFactory.createFrom(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1))
                .hint(computeWidth(boardControl, LONGEST_BOARD_NAME), -1).create());

        // Device label and dropdown
        Label labelDevice = new Label(compositeDeviceDetails, SWT.NONE);
        labelDevice.setText(Messages.PageDdscProjectDeviceTools_Device + COLON_SPACE);

        deviceControl = new DeviceSelectionControl(compositeDeviceDetails, SWT.NONE);
        deviceControl.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        // Whenever the device menu button is resized, its width is copied to the board control's
        // button hint, so the two buttons line up.
        deviceControl.getTextMenu().getMenuButton().addListener(SWT.Resize, event -> 
            boardControl.setButtonWidthHint(deviceControl.getTextMenu().getMenuButton().getSize().x));

        // Core label and dropdown
        if (!isSolutionWizard) {
            labelCore = new Label(compositeDeviceDetails, SWT.NONE);
            labelCore.setText(Messages.PageDdscProjectDeviceTools_Core + COLON_SPACE);

            comboCore = new ComboViewer(compositeDeviceDetails, SWT.READ_ONLY);
            comboCore.getCombo().setLayoutData(GridDataFactory.createFrom(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1)).create());
            comboCore.setContentProvider(new ObservableListContentProvider());
            // Two cores match by name only when both are found in the current core input list;
            // otherwise the comparer falls back to Objects.equals. For example, two listed cores
            // both named "cm33" compare equal and hash alike, while a core absent from the list is
            // compared only by its own equals.
            comboCore.setComparer(new IElementComparer() {
                @Override
                public int hashCode(Object element) {
                    if (element instanceof ICmsisZoneDeviceCore deviceCore && coreExists(deviceCore)) {
                        return deviceCore.getName().hashCode();
                    }
                    return Objects.hashCode(element);
                }

                @Override
                public boolean equals(Object a, Object b) {
                    if (a instanceof ICmsisZoneDeviceCore deviceCoreA && coreExists(deviceCoreA)) {
                        if (b instanceof ICmsisZoneDeviceCore deviceCoreB && coreExists(deviceCoreB)) {
                            return deviceCoreA.getName().equals(deviceCoreB.getName());
                        }
                    }
                    return Objects.equals(a, b);
                }

                // True when any entry of the current core input equals the element under that
                // element's own equals.
                private boolean coreExists(ICmsisZoneDeviceCore element) {
                    return !deviceCoresInputObservable.getValue().stream()
                            .filter(core -> element.equals(core))
                            .findAny()
                            .isEmpty();
                }
            });
            // Shows the core's display text, or its name when the display text is null; non-core
            // elements get an empty label.
            comboCore.setLabelProvider(new LabelProvider() {
                @Override
                public String getText(Object element) {
                    if (element instanceof ICmsisZoneDeviceCore core) {
                        return Optional.ofNullable(core.getDisplay()).orElse(core.getName());
                    }
                    return ""; //$NON-NLS-1$
                }
            });

            // Stored only in non-solution mode; bind() binds them under the same guard.
            deviceCoresInputObservable = ViewerProperties.<ComboViewer, List<ICmsisZoneDeviceCore>> input().observe(comboCore);
            deviceCoresSelectionObservable = ViewerProperties.singlePostSelection(ICmsisZoneDeviceCore.class).observe(comboCore);
        }

        // Language label and radio buttons
        Label labelLanguage = new Label(compositeDeviceDetails, SWT.NONE);
        labelLanguage.setText(Messages.PageDdscProjectDeviceTools_Language + COLON_SPACE);

        Composite compositeLanguages = new Composite(compositeDeviceDetails, SWT.NONE);
        compositeLanguages.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        compositeLanguages.setLayout(new GridLayout(2, false));

        Button radioLangC = new Button(compositeLanguages, SWT.RADIO);
        radioLangC.setText("C"); //$NON-NLS-1$

        Button radioLangCpp = new Button(compositeLanguages, SWT.RADIO);
        radioLangCpp.setText("C++"); //$NON-NLS-1$

        // C is preselected, and only the C++ button is observed, so the model's cpp flag is true
        // for C++ and false for C.
        radioLangC.setSelection(true);
        langCppSelectionObservable = WidgetProperties.buttonSelection().observe(radioLangCpp);

        // NOTE: the following assumes the layout is a GridData - update as necessary
        gdDeviceSelection.minimumHeight = grpDeviceSelection.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;

        // Description types (based on user device/board selection), on right
        Composite compDetails = new Composite(grpDeviceSelection, SWT.NONE);
        compDetails.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        compDetails.setLayout(GridLayoutFactory.fillDefaults().create());

        Group grpBoardDetails = new Group(compDetails, SWT.NONE);
        grpBoardDetails.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        grpBoardDetails.setText(Messages.PageDdscProjectDeviceTools_BoardDescription);
        grpBoardDetails.setLayout(GridLayoutFactory.swtDefaults().create());

        // createScrolledComposite and createFormText together make the FormText the scroller's
        // content.
        ScrolledComposite boardDetailsScroller = createScrolledComposite(grpBoardDetails);
        boardDetailsScroller.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        boardDetailsScroller.setLayout(new GridLayout());

        textBoardDetails = createFormText(boardDetailsScroller);
        textBoardDetails.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        Group grpDeviceDetails = new Group(compDetails, SWT.NONE);
        grpDeviceDetails.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        grpDeviceDetails.setText(Messages.PageDdscProjectDeviceTools_DeviceDescription);
        grpDeviceDetails.setLayout(GridLayoutFactory.swtDefaults().create());

        // The viewer gets a factory that builds, for the value it is passed, a label provider
        // using the model's value label providers.
        DetailsViewer viewerDeviceDetails = new DetailsViewer(grpDeviceDetails,
                x -> new BundleDetailsLabelProvider(x, getModel().getValueLabelProviders()));
        viewerDeviceDetails.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        // Bound in bind() one way, from the model's device details list to the viewer.
        deviceDetailsInputObservable = viewerDeviceDetails.getInputObservable();

        // Composite for project type(IDE or Standalone) and toolchain control
        Composite compIdeAndTc = new Composite(compositeParent, SWT.NONE);
        // Takes extra horizontal space but not vertical space.
        GridData gdCompIdeAndTc = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
        compIdeAndTc.setLayoutData(gdCompIdeAndTc);
        compIdeAndTc.setLayout(GridLayoutFactory.fillDefaults().create());

        // IDE Project type selection group
        Group groupIde = new Group(compIdeAndTc, SWT.NONE);
        groupIde.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        groupIde.setLayout(new GridLayout());
        groupIde.setText(Messages.PageDdscProjectDeviceTools_IdeProjectType);

        comboIde = new ComboViewer(groupIde, SWT.READ_ONLY);
        comboIde.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        comboIde.setContentProvider(new ObservableListContentProvider());
        comboIde.setLabelProvider(LabelProvider.createTextProvider(o -> o instanceof IIdeProjectType ? ((IIdeProjectType) o).getName() : "")); //$NON-NLS-1$
        // Records the id of the selected type, or null when the selection is empty or not an
        // IIdeProjectType. saveSettings persists this id, and the list listener uses it to
        // reselect the type.
        comboIde.addSelectionChangedListener(event -> {
            String id;
            Object firstElement = event.getStructuredSelection().getFirstElement();
            if (firstElement instanceof IIdeProjectType) {
                IIdeProjectType ideProjectType = (IIdeProjectType) firstElement;
                id = ideProjectType.getId();
            } else {
                id = null;
            }
            selectedIdeProjectType = id;
        });

        // Bound two-way to the model's IDE project type in bind().
        idesSelectionObservable = ViewerProperties.singlePostSelection(IIdeProjectType.class).observe(comboIde);

        // Toolchain control
        if (toolchainSelectionEnabled) {
            // Toolchain management is switched off exactly when debugger selection is off; the
            // flag is the control's last constructor argument.
            final boolean toolchainManagementIsDisabled = !debuggerSelectionEnabled;
            toolchainControl = new ToolchainSelectionControl(compIdeAndTc, SWT.NONE, true, getModel().getPrimaryPgInputs(), toolchainManagementIsDisabled);
        }

        // Debugger control
        if (debuggerSelectionEnabled) {
            // Placed in compositeParent, so it takes the second column beside the IDE/toolchain
            // composite.
            debuggerControl = new DebuggerSelectionControl(compositeParent, SWT.NONE, true);
        }

        // bind() reads the widget fields assigned above, so it must follow their creation.
        // restoreSettings runs after it, so the restored id is only applied by the list listener
        // when the IDE type list next changes.
        bind();
        restoreSettings();

        // Help is registered only when a workbench is running.
        if (PlatformUI.isWorkbenchRunning()) {
            PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), helpContextId);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // deviceControl is null before createControl; once it exists, showing the page moves focus
        // to the device menu button.
        if (visible && deviceControl != null) {
            // Set focus on device combobox
            deviceControl.getTextMenu().getMenuButton().setFocus();
        }
        super.setVisible(visible);
    }

    @Override
    public void dispose() {
        // Disposing the context removes its bindings and validation providers; it is null if
        // createControl never ran.
        if (bindContext != null) {
            bindContext.dispose();
        }
        sideEffects.forEach(ISideEffect::dispose);
        super.dispose();
    }

    private void bind() {
        // Owns every binding and validation provider added below; WizardPageSupport at the end
        // reports its status.
        bindContext = new DataBindingContext();

        // Converters from model type to string and back
        IConverter<ToolchainInfo, String> idFromToolchain = IConverter.create(ToolchainInfo.class, String.class,
                tc -> Optional.ofNullable(tc).map(ToolchainInfo::getId).orElse(null));
        IConverter<String, ToolchainInfo> toolchainFromId = IConverter.create(String.class, ToolchainInfo.class,
                id -> getModel().getPrimaryPgInputs().getToolchains().stream()
                        .filter(tc -> tc.getId().equals(id))
                        .findFirst().orElse(null));
        IConverter<GDBServerContribution, String> nameFromDebugger = IConverter.create(
                GDBServerContribution.class, String.class,
                con -> Optional.ofNullable(con).map(GDBServerContribution::getServerName).orElse(null));
        IConverter<String, GDBServerContribution> debuggerFromName = IConverter.create(
                String.class, GDBServerContribution.class,
                name -> getModel().getPrimaryPgInputs().getDebuggers().stream()
                        .filter(con -> con.getServerName().equals(name))
                        .findFirst().orElse(null));
        // The device is looked up by name through DeviceRestrictionUtils in the current devices
        // value.
        IConverter<String, Device> deviceFromName = IConverter.create(
                String.class, Device.class,
                name -> DeviceRestrictionUtils.getDevice(getModel().getPrimaryPgInputs().getDevices().getValue(), name));
        IConverter<Device, String> nameFromDevice = IConverter.create(
                Device.class, String.class,
                dev -> Optional.ofNullable(dev).map(Identifier::getShortName).orElse(null));
        IConverter<BspBoard, String> idFromBoard = IConverter.create(
                BspBoard.class, String.class,
                b -> Optional.ofNullable(b).map(AbstractSwpContainer::getId).orElse(null));
        IConverter<String, BspBoard> boardFromId = IConverter.create(
                String.class, BspBoard.class,
                id -> getModel().getPrimaryPgInputs().getBoards().stream()
                        .filter(b -> b.getId().equals(id))
                        .findFirst().orElse(null));

        // Cores are identified by name; coreFromId returns the first core in the device core list
        // with that name.
        IConverter<ICmsisZoneDeviceCore, String> idFromCore = IConverter.create(
                ICmsisZoneDeviceCore.class, String.class,
                b -> Optional.ofNullable(b).map(ICmsisZoneDeviceCore::getName).orElse(null));
        IConverter<String, ICmsisZoneDeviceCore> coreFromId = IConverter.create(
                String.class, ICmsisZoneDeviceCore.class,
                id -> getModel().getPrimaryPgInputs().getDeviceCores().stream()
                        .filter(b -> b.getName().equals(id))
                        .findFirst().orElse(null));

        // Define target triggers
        IObservableValue<SemVersion> fspVersion = getModel().getUserSelDataModel().getFspVersion();
        IObservableValue<String> boardId = getModel().getUserSelDataModel().getBoardId();
        IObservableValue<String> coreId = getModel().getUserSelDataModel().getCoreId();
        IObservableValue<IIdeProjectType> ideProjType = getModel().getUserSelDataModel().getIdeProjType();
        IObservableValue<String> toolchainId = getModel().getUserSelDataModel().getToolchainId();
        IObservableValue<String> toolchainVer = getModel().getUserSelDataModel().getToolchainVersion();
        IObservableValue<String> debugger = getModel().getUserSelDataModel().getDebuggerId();
        IObservableValue<String> device = getModel().getUserSelDataModel().getTargetDevice();
        IObservableValue<Boolean> cpp = getModel().getUserSelDataModel().getCpp();

        // Inputs
        bindContext.bindValue(fspVersionsInputObservable, Observables.constantObservableValue(getModel().getPrimaryPgInputs().getFspVersions()), UpdateValueStrategy.never(), null);
        // Two-way without converters, because the model holds SemVersion directly; the comparer
        // matches equal versions held in different objects.
        bindContext.bindValue(fspVersionsSelectionObservable, fspVersion);

        // The board control binds its own input list and selection to the board list and the board
        // id.
        boardControl.bindBoardInput(getModel().getPrimaryPgInputs().getBoards());
        boardControl.bindBoardSelection(boardId);

        if (!isSolutionWizard) {
            bindContext.bindValue(deviceCoresInputObservable, Observables.constantObservableValue(getModel().getPrimaryPgInputs().getDeviceCores()), UpdateValueStrategy.never(), null);
            // A selected core goes to the model as its name through idFromCore, and a model name
            // comes back as a core through coreFromId.
            bindContext.bindValue(deviceCoresSelectionObservable, coreId, UpdateValueStrategy.create(idFromCore), UpdateValueStrategy.create(coreFromId));
        }
        // Radio Buttons (no "multi" widgets, just a boolean value)
        bindContext.bindValue(langCppSelectionObservable, getModel().getUserSelDataModel().getCpp());

        // Fill board description based on currently selected board
        sideEffects.add(ISideEffect.create(() -> boardFromId.convert(boardId.getValue()), board -> {

            // A null board, or a board with a null description, gives empty text.
            String text = Optional.ofNullable(board).map(BspBoard::getDescription).orElse(""); //$NON-NLS-1$
            // For example, " <form><p>x</p></form> " trims to text with both tags, so it is parsed
            // as markup with whitespace normalized, while "plain text" is shown as it stands.
            final boolean hasTags = text.trim().startsWith(FORM_OPEN) && text.trim().endsWith(FORM_CLOSE);
            textBoardDetails.setWhitespaceNormalized(hasTags);
            try {
                // The third argument makes plain URLs in the text render as links.
                textBoardDetails.setText(text, hasTags, true);
            } catch (IllegalArgumentException e) {
                // Fall back to plain text if the markup cannot be parsed
                BundleUtils.logException(e);
                // The fallback shows the raw text with neither tag parsing nor URL expansion.
                textBoardDetails.setText(text, false, false);
            }
            textBoardDetails.requestLayout();

            // Select the board's default debugger, if it has one
            String defaultDebuggerId = board != null ? board.getDefaultDebugger() : null;
            if (debuggerSelectionEnabled && defaultDebuggerId != null) {
                debuggerControl.setDebuggerByID(defaultDebuggerId);
            }
        }));

        // Enable and disable core combobox if there is one or no Core for the selected device family
        if (!isSolutionWizard) {
            // The supplier tracks the device name and the device list; the consumer ignores the
            // device it is given and reads the device core list instead.
            sideEffects.add(ISideEffect.create(() -> deviceFromName.convert(device.getValue()), d -> {
                IObservableList<ICmsisZoneDeviceCore> cores = getModel().getPrimaryPgInputs().getDeviceCores();
                int coreCount = cores.size();
                // The label is enabled when there is at least one core, the combo only with two or
                // more. With one core, the label stays on and the combo is disabled but still
                // shows that core; with none, both are disabled.
                labelCore.setEnabled(coreCount > 0);
                comboCore.getControl().setEnabled(0 < coreCount && 1 < coreCount);
                String deviceValue = device.getValue();
                // The first core is auto-selected only when the device name differs from the
                // cached one and cores exist. Switching from device A to B selects cores[0] and
                // caches B; another run for B keeps the user's core. With no cores the cache is
                // not updated, so a later run for the same device selects again.
                if (deviceValue != null && !deviceValue.equals(cachedDeviceValue) && !cores.isEmpty()) {
                    comboCore.setSelection(new StructuredSelection(cores.get(0)));
                    cachedDeviceValue = deviceValue;
                }
            }));
        }

        // Fill device description based on currently selected device
        bindContext.bindList(deviceDetailsInputObservable, getModel().getDeviceDetailsDataModel(), UpdateListStrategy.never(), null);

        // IDE Project Types
        IObservableList<IIdeProjectType> ideProjectTypes = getModel().getPrimaryPgInputs().getIdeProjectTypes();
        // The filtered list wraps the source list rather than copying it, so the entries removed
        // here are removed from the source list too, and added ones reach it.
        WritableList<IIdeProjectType> filteredIdeProjectTypes = new WritableList<>(ideProjectTypes.getRealm(), ideProjectTypes, ideProjectTypes.getElementType());
        // Filtering runs only when the source list changes; the list is shown unfiltered until the
        // first change event.
        ideProjectTypes.addListChangeListener(event -> {
            // toList() collects the entries to drop before removeAll starts, so the source list is
            // not changed while it is being streamed. Types not available in the current mode are
            // removed.
            if (isIde) {
                filteredIdeProjectTypes.removeAll(ideProjectTypes.stream()
                        .filter(e -> !e.isAvailableOnIde())
                        .toList());
            } else {
                filteredIdeProjectTypes.removeAll(ideProjectTypes.stream()
                        .filter(e -> !e.isAvailableOnStandalone())
                        .toList());
            }
            // Types whose project family the device family does not support are then removed.
            filterProjectIdeTypesSupportedByDeviceFamily(filteredIdeProjectTypes);
            // The combo is given the filtered list again, then the entry whose id equals
            // selectedIdeProjectType is selected if present; a null id matches nothing.
            comboIde.setInput(filteredIdeProjectTypes);
            filteredIdeProjectTypes.stream()
                    .filter(ideProjectType -> ideProjectType.getId().equals(selectedIdeProjectType))
                    .findFirst().ifPresent(ideProjectType -> comboIde.setSelection(new StructuredSelection(ideProjectType)));
        });
        // Two-way binding of the IDE type selection to the model's IDE project type.
        bindContext.bindValue(idesSelectionObservable, ideProjType);

        // Toolchains
        if (this.toolchainSelectionEnabled) {
            // Toolchain list pushed one way; the selection goes to the model as an id and comes
            // back through toolchainFromId.
            bindContext.bindValue(toolchainControl.getToolchainsInputObservable(),
                    Observables.constantObservableValue(getModel().getPrimaryPgInputs().getToolchains()),
                    UpdateValueStrategy.never(), null);
            bindContext.bindValue(toolchainControl.getSelectedToolchainObservable(),
                    toolchainId,
                    UpdateValueStrategy.create(idFromToolchain),
                    UpdateValueStrategy.create(toolchainFromId));
            // For an IDE wizard version, the Toolchain version selection is to be enabled
            if (isIde) {
                // IDE mode also binds the version list and the selected version. The check passes
                // when no versions exist or a version is chosen: an empty list with a null version
                // passes, while two versions with a null selection fails.
                bindContext.bindValue(toolchainControl.getVersionsInputObservable(), Observables.constantObservableValue(getModel().getPrimaryPgInputs().getToolchainVersions()), UpdateValueStrategy.never(), null);
                bindContext.bindValue(toolchainControl.getSelectedVersionObservable(), toolchainVer);
                bindContext.addValidationStatusProvider(new ModelValueStatusProvider<>(toolchainVer,
                        v -> getModel().getPrimaryPgInputs().getToolchainVersions().isEmpty() || v != null,
                        Messages.PageDdscProjectDeviceTools_NoTcVerSelected));
            }
        }

        // Debuggers
        if (debuggerSelectionEnabled) {
            // Same pattern as toolchains: the debugger list one way, and the selection converted
            // to and from the server name.
            bindContext.bindValue(debuggerControl.getDebuggersInputObservable(), Observables.constantObservableValue(getModel().getPrimaryPgInputs().getDebuggers()),
                    UpdateValueStrategy.never(), null);
            bindContext.bindValue(debuggerControl.getSelectedDebuggerObservable(), debugger,
                    UpdateValueStrategy.create(nameFromDebugger),
                    UpdateValueStrategy.create(debuggerFromName));
        }

        // Devices
        bindContext.bindValue(deviceControl.getInputObservable(), getModel().getPrimaryPgInputs().getDevices(), UpdateValueStrategy.never(), null);
        bindContext.bindValue(deviceControl.getSelectionObservable(), device, UpdateValueStrategy.create(nameFromDevice), UpdateValueStrategy.create(deviceFromName));

        // Validate!
        bindContext.addValidationStatusProvider(getModel().getPgInputsStatusProvider());
        // A null platform version fails with a message that includes the platform display name.
        bindContext.addValidationStatusProvider(new NonNullModelValueStatusProvider<>(fspVersion,
                MessageFormat.format(Messages.PageDdscProjectDeviceTools_NoFspVerSelected, deviceFamilyContext.getSoftwarePlatformDisplayName())));
        if (isSolutionWizard) {
            // Solution wizards also check the platform version: the check holds only for major
            // version 6 or higher, so a 5.x version or a null version fails it.
            bindContext.addValidationStatusProvider(new ModelValueWarningStatusProvider<>(fspVersion, version -> 
                    version != null && version.getMajorVersion() >= 6,
                    Messages.PageDdscProjectDeviceTools_IncorrectFspVerSelected));
        }
        // A board and a device must both be selected.
        bindContext.addValidationStatusProvider(new NonNullModelValueStatusProvider<>(boardId, Messages.PageDdscProjectDeviceTools_NoBoardSelected));
        bindContext.addValidationStatusProvider(new NonNullModelValueStatusProvider<>(device, Messages.PageDdscProjectDeviceTools_NoDeviceSelected));
        if (toolchainSelectionEnabled) {
            // Added only with toolchain selection enabled, since toolchainId is only set through
            // that control.
            bindContext.addValidationStatusProvider(new NonNullModelValueStatusProvider<>(toolchainId, Messages.PageDdscProjectDeviceTools_NoToolchainSelected));
            // Don't require toolchain version, but don't allow user to select NULL, either, if the list is not empty
            bindContext.addValidationStatusProvider(new ModelValueStatusProvider<>(toolchainVer,
                    v -> getModel().getPrimaryPgInputs().getToolchainVersions().isEmpty() || v != null,
                    Messages.PageDdscProjectDeviceTools_NoTcVerSelected));
        }
        if (debuggerSelectionEnabled) {
            // Required only when the debugger control exists.
            bindContext.addValidationStatusProvider(new NonNullModelValueStatusProvider<>(debugger, Messages.PageDdscProjectDeviceTools_NoDebuggerSelected));
        }

        // Add the validation provider contributed for the device family, if any
        IDeviceToolsValidationContributor contributor =
                DeviceToolsValidationContributorFactory.getInstance().getContributor(deviceFamilyContext);
        if (contributor != null) {
            DeviceToolsValidationContext validationContext = DeviceToolsValidationContext.builder()
                    .fspVersion(fspVersion)
                    .boardId(boardId)
                    .coreId(coreId)
                    .ideProjType(ideProjType)
                    .toolchainId(toolchainId)
                    .toolchainVer(toolchainVer)
                    .debugger(debugger)
                    .device(device)
                    .cpp(cpp)
                    .build();

            ValidationStatusProvider validationProvider = contributor.getValidationProvider(validationContext);
            if (validationProvider != null) {
                bindContext.addValidationStatusProvider(validationProvider);
            }
        }
        
        // When the model's device name changes, the device menu text is set to the matching
        // device; a name with no match leaves the text as it is.
        device.addChangeListener(changeEvent -> {
            var deviceTextMenu = deviceControl.getTextMenu();
            DeviceImpl dev = deviceTextMenu.findDevice(device.getValue());
            if (dev != null) {
                deviceTextMenu.setText(dev);
            }
        });

        // WizardPageSupport reflects the context's validation status in the page message and
        // completion state; it runs last, after every provider has been added.
        WizardPageSupport.create(this, bindContext);
    }

    /**
     * Filter the list of Project Ide Types according to the supported project families from the device family context
     * @param filteredIdeProjectTypes list of project ide types to be read from the device family context
     */
    private void filterProjectIdeTypesSupportedByDeviceFamily(WritableList<IIdeProjectType> filteredIdeProjectTypes) {
        // An empty set of supported families means no restriction. Otherwise types whose family is
        // not in the set are removed: with only one family supported, types of every other family
        // are dropped.
        Set<IdeProjectFamilyType> ideProjectFamilies = deviceFamilyContext.getSupportedIdeProjectFamilies();
        if (!ideProjectFamilies.isEmpty()) {
            filteredIdeProjectTypes.removeAll(filteredIdeProjectTypes.stream()
                    .filter(e -> !ideProjectFamilies.contains(e.getIdeProjectFamily()))
                    .toList());
        }
    }

    /**
     * Content stretches both ways. The minimum size is recomputed on each resize at the current
     * client width, so the wrapped text's height decides when the vertical scrollbar appears.
     */
    private static ScrolledComposite createScrolledComposite(Composite parent) {
        ScrolledComposite scroller;
        scroller = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
        scroller.setExpandHorizontal(true);
        scroller.setExpandVertical(true);
        // Recompute the minimum content size on every resize
        scroller.addControlListener(ControlListener.controlResizedAdapter(e -> {
            // The disposed check skips the recomputation once the scroller has been disposed.
            if (!scroller.isDisposed()) {
                scroller.setMinSize(scroller.getContent().computeSize(scroller.getClientArea().width, SWT.DEFAULT));
            }
        }));
        return scroller;
    }

    private static FormText createFormText(ScrolledComposite parent) {

        // The FormText is set as the scroller's content; it wraps, is read-only and takes no
        // focus.
        FormText formText = new FormText(parent, SWT.NO_FOCUS | SWT.WRAP | SWT.READ_ONLY);
        parent.setContent(formText);

        formText.addHyperlinkListener(new HyperlinkAdapter() {
            @Override
            public void linkActivated(HyperlinkEvent event) {
                // A String href is parsed as a URL and opened in the external browser; malformed
                // URLs or browser failures are only logged.
                if (event.getHref() instanceof String) {
                    try {
                        URL url = new URL((String) event.getHref());
                        PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(url);
                    } catch (PartInitException | MalformedURLException e) {
                        BundleUtils.logException(e);
                    }
                }
            }
        });

        return formText;
    }

    private static int computeWidth(Composite c, String s) {
        // Width is the control's trim around a client width of s.length() average character
        // widths; for LONGEST_BOARD_NAME that is 30 characters.
        return c.computeTrim(0, 0, //
                new PixelConverter(c).convertWidthInCharsToPixels(s.length()), //
                0) //
                .width;
    }

    @Override
    public void saveSettings() {
        // getDialogSettings can return null, so nothing is saved then.
        IDialogSettings dialogSettings = getDialogSettings();
        if (dialogSettings != null) {
            // Stores null when no IDE type was selected.
            dialogSettings.put(ATTR_SELECTED_IDE, selectedIdeProjectType);
        }
    }

    private void restoreSettings() {
        final IDialogSettings dialogSettings = getDialogSettings();
        if (dialogSettings != null) {
            // The restored id is used by the list listener to reselect a type, and is what
            // saveSettings writes back if the combo never changes.
            selectedIdeProjectType = dialogSettings.get(ATTR_SELECTED_IDE);
        }
    }

}
