package com.velrator.cdt.ddsc.pinconfigurator.internal.pages;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZonePeripheralPartitionSlot;
import com.velrator.cdt.ddsc.contentgen.internal.config.IPinsProvider;
import com.velrator.cdt.ddsc.contentgen.internal.config.PinConfiguration;
import com.velrator.cdt.ddsc.contentgen.internal.config.ProjectInfoProvider;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspBoard;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspDevice;
import com.velrator.cdt.ddsc.internal.configurator.model.pins.DeviceInfoProvider;
import com.velrator.cdt.ddsc.internal.configurator.model.pins.IPinConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEnumeration;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPeripheral;
import com.velrator.cdt.ddsc.internal.contentgen.pins.LegacyPinConfigInfo;
import com.velrator.cdt.ddsc.internal.contentgen.pins.PinConfigFactory;
import com.velrator.cdt.ddsc.internal.contentgen.pins.PinConfigurationUtil;
import com.velrator.cdt.ddsc.internal.contentgen.pins.PinMappingLocator;
import com.velrator.cdt.ddsc.internal.contentgen.pins.VelratorDDSCPinsProvider;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.DDSCReportRecord;
import com.velrator.cdt.ddsc.pagecommon.pages.IConfigurationPageSession;
import com.velrator.cdt.ddsc.pagecommon.pages.IEditorPageSupport;
import com.velrator.cdt.ddsc.pagecommon.ui.SelectionProviderIntermediate;
import com.velrator.cdt.ddsc.pinconfigurator.BundleUtils;
import com.velrator.cdt.ddsc.pinconfigurator.internationalize.Messages;
import com.velrator.cdt.ddsc.pinconfigurator.model.EditorInfoProvider;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.tools.pinconfigurator.api.IInteroperator;
import com.velrator.tools.pinconfigurator.api.INotifier;
import com.velrator.tools.pinconfigurator.api.IPinConfiguratorBuilder;
import com.velrator.tools.pinconfigurator.api.IPinMigrator;
import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;
import com.velrator.tools.pinconfigurator.api.PinLegacySupport;
import com.velrator.tools.pinconfigurator.ui.api.PinConfiguratorUIFacade;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Editor page hosting the pin configurator. Device, board and FSP version
 * changes are collected and the pin configuration is migrated once the new
 * device is fully known.
 */
@SuppressWarnings({"nls", "unused"})
public class PagePinConfig implements IConfigurationPageSession {

    /* Pin Configurator Page settings ID */
    private static final String PAGE_ID = "PinConfiguration"; //$NON-NLS-1$
    private static final String PAGE_ID_PRECEDING = "ClockGeneration"; //$NON-NLS-1$
    private static final int SUMMARY_PAGE_ORDER_PRIORITY = 0;

    /* Property listener events */
    private static final String EVENT_PIN_CONFIG = "pinConfig";

    /* Pin configuration enumeration IDs */
    private static final String PINCFG_ENUM_ID = "_pincfg"; //$NON-NLS-1$
    private static final String PINCFG_ENUM_OPTION_ID_PREFIX = "_pincfg."; //$NON-NLS-1$
    private static final String PINCFG_ENUM_OPTION_ID_DISABLED = "_disabled"; //$NON-NLS-1$

    private static final String HELP_CONTEXT_ID = "com.velrator.cdt.ddsc.help.ddscFSPVisualizationContext"; //$NON-NLS-1$

    private static final Image ERROR_IMAGE = PlatformUI.getWorkbench().getSharedImages()
            .getImage(ISharedImages.IMG_OBJS_ERROR_TSK);

    // Pin configuration for RZG2L families is on unless the system property is set to exactly
    // "false"; any other value, or no value, keeps it enabled.
    private static final boolean RZG2L_DISABLED = Boolean.FALSE.toString()
            .equals(System.getProperty("com.velrator.cdt.ddsc.enablePinConfigRZG2L", Boolean.TRUE.toString())); //$NON-NLS-1$

    private IConfigurationSettingsProvider settingsProvider;

    /**
     * support of editor functions designed to minimize direct coupling between
     * components
     */
    private IEditorPageSupport editorPageSupport;

    /**
     * family context for retrieving DDSC paths
     */
    private IDeviceFamilyContext familyContext = null;

    /**
     * pin configurator builder
     */
    private IPinConfiguratorBuilder builder;
    private FormEditor editor;
    private Composite composite;
    private File mappingFile;

    /**
     * provider of notifications sent to the integrator
     */
    private INotifier notifier;

    /**
     * provider of pin scraping and pin location data
     */
    private IPinsProvider pinsProvider;

    /**
     * interoperator with outside pin configurator
     */
    private IInteroperator interoperator;

    /**
     * provider of pin configuration list
     */
    private IPinConfiguration pinConfigsProvider;

    /**
     * provider of scraped pin/pad data
     */
    private PinConfiguration fPinConfiguration;

    private PinMappingLocator pinMappingLocator;

    /**
     * holder of chip/board info, can be quieried by the pin configurator
     */
    private DeviceInfoProvider deviceInfoProvider;

    private SelectionProviderIntermediate selectionProviderIntermediate;

    /**
     * provider of pin content copiable from pin configurator
     */
    private ISelectionProvider selectionProvider;

    /**
     * foreward info to the pin configurator regarding the conditional equivalent
     * settings
     */
    private ProjectInfoProvider projectInfoProvider;

    private String pincfgKey;

    /**
     * edits the configuration fragements regarding current device.
     */
    private IPinMigrator pinMigrator;

    private boolean initModelChange;

    private boolean isChangingToNonCustom = false;

    private List<Node> configFragments;

    /**
     * Get the page id
     *
     * @return Page id
     */
    @Override
    public String getPageId() {
        return PAGE_ID;
    }

    /**
     * Get the page title name
     *
     * @return Page name
     */
    @Override
    public String getPageName() {
        return Messages.PinPage_Name;
    }

    /**
     * Get the page title short name
     *
     * @return Page short name
     */
    @Override
    public String getPageShortName() {
        return Messages.PinPage_ShortName;
    }

    /**
     * Get the page title description
     *
     * @return Page description
     */
    @Override
    public String getPageDescription() {
        return Messages.PinPage_Description;
    }

    /**
     * Get the page id of the page preceding this page
     *
     * @return Page name of the predecessor page
     */
    @Override
    public String getPageIdPreceding() {
        return PAGE_ID_PRECEDING;
    }

    /**
     * We do not supply an icon
     */
    @Override
    public ImageDescriptor getIcon() {
        return null;
    }

    /**
     * Get image adjusted to the Error icon in case Error messages are available .
     * Null is returned in case no Error is asserted.
     *
     * @return Error image, or null
     */
    @Override
    public Image getPageImage() {
        return PinConfiguratorUIFacade.hasError(editor) ? ERROR_IMAGE : null;
    }

    /**
     * Give this page an instance of the settings provider. the settings provider
     * saves the user edits
     *
     * @param settingsProvider
     *            Settings provider
     */
    @Override
    public void setConfigurationSettingsProvider(IConfigurationSettingsProvider settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    /**
     * Provide an internal validation of user setting consistency before saving
     * settings to xml
     */
    @Override
    public void validate() {
    }

    /**
     * Is it allowed to flip to the next pages. (We have extra items we can add, so
     * we always allow this)
     */
    @Override
    public boolean canFlipToNextPage() {
        return true;
    }

    /**
     * Notification of a change in one of the control settings
     *
     * @param evt
     *            Event causing the callback
     */
    @Override
    public void propertyChangeNotication(PropertyChangeEvent evt) {
        switch (evt.getPropertyName()) {

        case "#TargetName#":
            // This throws if the new target name is null. A device change starts only when the
            // part number really changes.
            if (!evt.getNewValue().equals(deviceInfoProvider.getDevicePartNumber())) {
                deviceInfoProvider.setDevicePartNumber((String) evt.getNewValue());
                initModelChange();
            }
            break;

        case "#FSPVersion#":
            deviceInfoProvider.setFspVersion(settingsProvider.getSettingString("#FSPVersion#")); //$NON-NLS-1$

            File newMappingFile = pinMappingLocator.getMappingFile(deviceInfoProvider.getDevicePartNumber(),
                    deviceInfoProvider.getFspVersion());

            // A mapping file that differs from the current one starts a device change. If
            // mappingFile is still null, because createContents has not run, nothing is done.
            if (mappingFile != null && !mappingFile.equals(newMappingFile)) {
                initModelChange();
            }
            break;

        case "bspConfig":
            if (evt.getNewValue() instanceof BspConfiguration) {
                handleBSPConfigChange((BspConfiguration) evt.getNewValue());
            }
            // This is called even when the new value is not a BspConfiguration, so a pending
            // device change can still finish.
            checkAndMigrate();
            break;

        case "ImportConfigurationFragment":
            if (evt.getNewValue() instanceof Document) {
                handleImportFragment((Document) evt.getNewValue());
            }
            break;

        case "CPUType":
            final String newFamilyName = (String) evt.getNewValue();
            final String oldFamilyName = deviceInfoProvider.getDeviceFamilyName();
            // A change is only detected after a family name is already known. The first value that
            // arrives just records the name.
            if (oldFamilyName != null && !oldFamilyName.equals(newFamilyName)) {
                initModelChange();
            }
            deviceInfoProvider.setDeviceFamilyName((String) evt.getNewValue());
            checkAndMigrate();
            break;

        case "CPU":
            final String newDevName = (String) evt.getNewValue();
            final String oldDevName = deviceInfoProvider.getDeviceName();
            if (oldDevName != null && !oldDevName.equals(newDevName)) {
                initModelChange();
            }
            deviceInfoProvider.setDeviceName(newDevName);
            checkAndMigrate();
            break;

        case "pinNavigate":
            editor.setActivePage(PAGE_ID);
            if (interoperator != null) {
                interoperator.navigateToFunctionalPin((String) evt.getNewValue());
            }
            break;

        case "usedPinsConfig":
            if (interoperator != null) {
                interoperator.notifyPinUsageChanged((List<String>) evt.getNewValue());
            }
            break;

        case "selectedPinConfigs":
            if (interoperator != null) {
                final List<SwpPeripheral> peripherals = (List<SwpPeripheral>) evt.getNewValue();
                for (final SwpPeripheral peripheral : peripherals) {
                    interoperator.notifyPinConfigChanged(peripheral.getConfiguration(), peripheral.getAlt());
                }
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void generateProjectContent(IDDSCProject ddscProject, Document configDoc) {
        // no op
    }

    /**
     * Get message (optional). null implies no message
     *
     * @return Element to display in the summary view
     */
    @Override
    public String getMessage() {
        return null;
    }

    /**
     * Get message type
     *
     * @return The message type, which is should be set according {@link IMessageProvider}
     */
    @Override
    public int getMessageType() {
        return IMessageProvider.NONE;
    }

    /**
     * Initialize
     *
     * @param selectionProviderIntermediate
     *            Selection provider
     * @param parentCallback
     *            Parent callback function-set
     * @param editor
     *            Parent editor
     * @throws IllegalArgumentException
     */
    @Override
    public void initialize(SelectionProviderIntermediate selectionProviderIntermediate,
            IEditorPageSupport parentCallback, FormEditor editor) {
        if ((parentCallback == null) || (parentCallback.getDDSCProject() == null)) {
            throw new IllegalArgumentException("Null project parameter"); //$NON-NLS-1$
        }
        this.selectionProviderIntermediate = selectionProviderIntermediate;
        this.editorPageSupport = parentCallback;
        this.editor = editor;
        this.familyContext = parentCallback.getDDSCProject().getDeviceFamilyContext();
        pinMappingLocator = new PinMappingLocator(familyContext);
        selectionProvider = new PinSelectionProvider(familyContext, parentCallback.getDDSCProject().getName());
        // Callbacks from the configurator. Settings updates are posted with asyncExec so they run
        // on the UI thread.
        notifier = new INotifier() {

            @Override
            public void notifyDirtyChanged(Object source) {
                // The pins provider is republished on every dirty change so that other pages see
                // the current pin state.
                editorPageSupport.notifyDirtyChanged(PagePinConfig.this);
                if (pinsProvider != null) {
                    settingsProvider.putSetting("pinsConfig", pinsProvider);
                }
            }

            @Override
            public void notifyErrorChanged(Object source) {
                Display.getDefault().asyncExec(() -> editorPageSupport
                        .updatePageImages());
            }

            @Override
            public void notifyGoToMarkerInvoked(Object marker) {
                editor.setActivePage(PAGE_ID);
            }

            @Override
            public void notifyPinConfigurationChanged(Object source) {
                Display.getDefault().asyncExec(
                        () -> settingsProvider.putSetting(EVENT_PIN_CONFIG, PagePinConfig.this.pinConfigsProvider));
            }
        };

        this.builder = PinConfiguratorFacade.buildPinConfigurator().associateWith(editor, HELP_CONTEXT_ID)
                .notifyVia(notifier).queryEditorInfoFrom(new EditorInfoProvider(editor, PAGE_ID));
        this.deviceInfoProvider = new DeviceInfoProvider();

        configFragments = new ArrayList<>();
    }

    /**
     * Initialize
     *
     * @param document
     *            XML document to use for loading, or NULL, if program defaults
     *            shall be used
     */
    @Override
    public void openContent(Document document) {
        // Additional work for configuration loading to be executed in parallel to
        // documents loading
        // should be performed here. The priority of the calling thread provides that
        // this work if the
        // potential user of this thread is not yet active, while the method is
        // typically used only for
        // loading the primary support for the editor (e.g. object model).
        this.projectInfoProvider = new ProjectInfoProvider(editorPageSupport.getDDSCProject(), settingsProvider);
        // This must run before createContents builds the configurator, so that project information
        // is available to it.
        this.builder.queryProjectInfoFrom(projectInfoProvider);
        fPinConfiguration = new PinConfiguration(editorPageSupport.getDDSCProject(), settingsProvider);
        // Defaults are filled in before the document is read, so values the document does not set
        // keep their defaults.
        fPinConfiguration.init(); //init node with default values
        configFragments.add(fPinConfiguration.getConfigNode(document));

    }

    /**
     * Initialize secure content
     *
     * @param secureDocument
     */
    @Override
    public void openSecureContent(Document secureDocument, Document coreDocument, ICmsisZoneAssignments azone) {
        // Maps each peripheral, or each of its slots, to the display text of its core with a
        // security suffix. Names that have no zone or no matching core are left out.
        final Map<String, String> securePinMap = new HashMap<>();
        azone.getPeripherals().forEach(peripheral -> {
            if (!peripheral.getSlots().isEmpty()) {
                for (final ICmsisZonePeripheralPartitionSlot slot : peripheral.getSlots()) {
                    updateSecurePinMap(securePinMap, slot.getName(), azone);
                }
            } else {
                updateSecurePinMap(securePinMap, peripheral.getName(), azone);
            }
        });

        final Map<String, String> coreDisplayNames = new HashMap<>();
        // The first display name seen for each core name is kept; later duplicates are ignored.
        azone.getDevice().getCores().forEach(core -> coreDisplayNames.putIfAbsent(core.getName(), core.getDisplay()));
        this.projectInfoProvider.setCoreDisplayNames(coreDisplayNames);

        this.builder.setSecurePinMap(securePinMap);

        this.builder.loadSecureConfiguration(secureDocument);

    }

    private void updateSecurePinMap(final Map<String, String> securePinMap, final String name,
            final ICmsisZoneAssignments azone) {
        azone.getPeripheralZone(name).ifPresent(zone -> {
            azone.getDevice().getCores().stream().filter(c -> c.getName().equals(zone.getCore())).findFirst()
                    .ifPresent(deviceCore -> {
                        // Falls back to the core name when the core has no display name. An
                        // undefined security value leaves the plain name.
                        final String display = Optional.ofNullable(deviceCore.getDisplay())
                                .orElse(deviceCore.getName());
                        final ICmsisZoneAssignments.Security security = Optional.ofNullable(zone.getSecurity())
                                .orElse(ICmsisZoneAssignments.Security.UNDEFINED);
                        String value = display;
                        if (security.equals(ICmsisZoneAssignments.Security.SECURE)) {
                            value = MessageFormat.format(Messages.Key_Secure, display);
                        } else if (security.equals(ICmsisZoneAssignments.Security.NON_SECURE)
                                || security.equals(ICmsisZoneAssignments.Security.NON_SECURE_CALLABLE)) {
                            value = MessageFormat.format(Messages.Key_Non_Secure, display);
                        }
                        securePinMap.put(name, value);
                    });
        });
    }

    /**
     * Create controls of this page
     */
    @Override
    public Control createContents(Composite parent) {
        composite = new Composite(parent, SWT.NONE);
        // A zero size hint lets the page fill its parent without the configurator's preferred size
        // enlarging the editor.
        composite.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).hint(0, 0).create());
        deviceInfoProvider.setBoardId(settingsProvider.getSettingString("#Board#")); //$NON-NLS-1$
        deviceInfoProvider.setDeviceName(settingsProvider.getSettingString("CPU")); //$NON-NLS-1$
        deviceInfoProvider.setDevicePartNumber(settingsProvider.getSettingString("#TargetName#")); //$NON-NLS-1$
        deviceInfoProvider.setFspVersion(settingsProvider.getSettingString("#FSPVersion#")); //$NON-NLS-1$
        deviceInfoProvider.setDeviceFamilyName(settingsProvider.getSettingString("CPUType")); //$NON-NLS-1$

        // mappingFile is also kept as the reference value when later FSP version changes are
        // compared.
        mappingFile = pinMappingLocator.getMappingFile(deviceInfoProvider.getDevicePartNumber(),
                deviceInfoProvider.getFspVersion());

        pincfgKey = editorPageSupport.getDDSCProject().getName();

        // the loadConfiguration and defaultConfiguration methods must be invoked
        // before building the pin configurator
        builder.mapTo(pincfgKey).parsing(mappingFile).queryDeviceInfoFrom(deviceInfoProvider)
                .loadConfiguration(PinConfigurationUtil.mergeConfigurations(configFragments))
                .defaultConfiguration(loadDefaultConfiguration(deviceInfoProvider.getDevicePartNumber()));

        // A failed build is retried once after dropping any instance already registered under the
        // same project key. If the second build also fails, the builder is kept so that
        // checkAndMigrate can try again after a device change.
        if (builder.build()) {
            initPinConfigurator();
            builder = null;
        } else {
            PinConfiguratorFacade.removeInstance(pincfgKey);
            if (builder.build()) {
                initPinConfigurator();
                builder = null;
            }
        }

        return composite;
    }

    /**
     * Initialize deferred part of the page
     */
    @Override
    public void openContentDeferred() {
        // Deferred initialization parallel to initialization of other editor pages
        // can be invoked here.
    }

    /**
     * Initialize completed
     */
    @Override
    public void openPagesCompleted() {
    }

    /**
     * Initialize completed (deferred)
     */
    @Override
    public void openPagesCompletedDeferred() {
        // A migrator still held here comes from BSP changes made before the build. Running it now
        // applies those changes, and it also publishes the pin configuration. Otherwise the
        // configuration is only published.
        if (pinMigrator != null) {
            // If there is nothing worth migrating during import, this call must be placed
            // here.
            pinMigrator.migrate();
            pinMigrator = null;
        } else {
            Display.getDefault().asyncExec(() -> settingsProvider.putSetting(EVENT_PIN_CONFIG, pinConfigsProvider));
        }
        Display.getDefault().asyncExec(() -> settingsProvider.putSetting("pinsConfig", pinsProvider));
        // The fragment list is no longer needed once loading is over. After this,
        // handleImportFragment must not reach the configFragments branch.
        this.configFragments = null;
        // For RZG2L families that are disabled, the pin selection provider is not installed when
        // the pages open.
        if (!hasProblemPinmappingFiles()) {
            selectionProviderIntermediate.setSelectionProviderDelegate(selectionProvider);
        }
    }

    private boolean hasProblemPinmappingFiles() {
        String name = deviceInfoProvider.getDeviceFamilyName();
        // This only checks the name prefix. For example, "RZG2LC" also counts as a problem family.
        if (RZG2L_DISABLED && name != null && name.startsWith("RZG2L")) {
            return true;
        }
        return false;
    }

    /**
     * This page cannot be hidden.
     *
     * @return False
     */
    @Override
    public boolean canBeHidden() {
        return false;
    }

    /**
     * Save the content
     *
     * @param document
     *            The document
     * @param secureFragment
     * @param coreFragment
     * @param report
     */
    @Override
    public void saveContent(Document document, Document secureFragment, Document coreFragment, DDSCReportRecord report) {
        fPinConfiguration.save(document, secureFragment, editorPageSupport.getDDSCProject());
        fPinConfiguration.generateReport(report, Messages.PinRecord_Header);
    }

    /**
     * Apply the changes across other pages if needed
     */
    @Override
    public void applyChanges() {
        // Intentionally left blank
    }

    /**
     * Inform the page the page was activated
     *
     * @param active
     *            Page status
     */
    @Override
    public void notifyPageActivated(boolean active) {
        if (active) {
            setFocus();
            selectionProviderIntermediate.setSelectionProviderDelegate(selectionProvider);
        }
    }

    /**
     * Inform the page that the parent editor is closed and the page will be disposed
     */
    @Override
    public void notifyParentEditorClosed() {
        // intentionally left blank

    }

    /**
     * Get the page editor if any
     *
     * @return The page editor, or null
     */
    @Override
    public IEditorPart getPageEditor() {
        return null;
    }

    /**
     * Assert is dirty
     */
    @Override
    public boolean isDirty() {
        return PinConfiguratorFacade.isDirty(pincfgKey);
    }

    /**
     * Get summary page description
     *
     * @return Page summary description
     */
    @Override
    public String getPageSummaryDescription() {
        return Messages.PinPage_SumaryDescription;
    }

    /**
     * Get summary page status (optional). Null if no message
     *
     * @param allowsHTML
     *            Should HTML be reported
     * @return Page summary status
     */
    @Override
    public String getPageSummaryStatus(boolean allowsHTML) {
        return null;
    }

    /**
     * Get summary page priority
     *
     * @return Page summary priority
     */
    @Override
    public int getPageSummaryPriority() {
        return SUMMARY_PAGE_ORDER_PRIORITY;
    }

    /**
     * Set the focus on the page contents
     */
    @Override
    public void setFocus() {
        composite.setFocus();
    }

    @Override
    public void dispose() {
        // release the pin configurator instance mapped to this project
        PinConfiguratorFacade.removeInstance(pincfgKey);
        pincfgKey = null;
        interoperator = null;
    }

    // Imported fragments go to whichever target currently collects configuration. That is the
    // pending device-change migrator, the fragment list used by the first build, or an immediate
    // migration on a configurator that is already built.
    private void handleImportFragment(Document document) {
        Node node = PinConfigFactory.createLoader(document, PinConfigurationUtil.getPinConfigPath(familyContext, settingsProvider.getSettingString("#FSPVersion#"))).getConfigNode(); //$NON-NLS-1$
        if (initModelChange) {
            disableCodeGen(node);
            pinMigrator.addConfigurations(node);
        } else {
            if (pincfgKey == null) {
                // Before createContents these fragments are merged into the configuration that is
                // loaded at the first build.
                configFragments.add(node);
            } else {
                disableCodeGen(node);
                PinConfiguratorFacade.getPinMigrator(pincfgKey).addConfigurations(node).migrate();
            }

        }
    }

    // While pincfgKey is null the configurator has not been built yet, so BSP fragments go into a
    // migrator that is applied later in openPagesCompletedDeferred. After the build, fragments are
    // either queued for a pending device change or migrated at once.
    private void handleBSPConfigChange(BspConfiguration newConfig) {
        if (pincfgKey == null) {
            initModelChange = false;
            // With no FSP version the default configuration file cannot be located, so nothing is
            // queued.
            if(deviceInfoProvider.getFspVersion() != null) {
                if (pinMigrator == null) {
                    pinMigrator = PinConfiguratorFacade.getPinMigrator(editorPageSupport.getDDSCProject().getName());
                }
                loadConfigurationFragments(newConfig, pinMigrator);
                BspDevice selectedDevice = newConfig.getSelectedDevice();
                if (selectedDevice != null) {
                    Document doc = loadDefaultConfiguration(selectedDevice.getDeviceName());
                    pinMigrator.addConfigurations(doc);
                }
            }
        }else {
            if (initModelChange) {
                loadConfigurationFragments(newConfig, pinMigrator);
                BspBoard selectedBoard = newConfig.getSelectedBoard();
                deviceInfoProvider.setBoardId(selectedBoard == null ? null : selectedBoard.getId());
            } else {
                String boardId = null;

                BspBoard board = newConfig.getSelectedBoard();
                if (board != null) {
                    boardId = board.getId();
                }

                String deviceName = null;
                String deviceId = null;
                BspDevice device = newConfig.getSelectedDevice();
                if (device != null) {
                    deviceName = device.getDeviceName();
                    deviceId = device.getId();
                }

                // These calls throw if the stored part number or board id is null, because equals
                // is called on the stored value. A null board or device from the new config only
                // makes the comparison false.
                final boolean sameDevice = deviceInfoProvider.getDevicePartNumber().equals(deviceName);
                final boolean sameBoard = deviceInfoProvider.getBoardId().equals(boardId);
                deviceInfoProvider.setBoardId(boardId);

                // This remembers a switch to any board other than "board.custom". The flag reaches
                // the migrator in checkAndMigrate and is reset there.
                if (!sameBoard && (!"board.custom".equals(boardId))) {
                    isChangingToNonCustom = true;
                }

                if (sameBoard && sameDevice) {
                    return;
                }

                // sameDefault is true only when the selected device is the board's default device,
                // and it is false whenever the board or the device id is missing.
                boolean sameDefault = board == null || deviceId == null ? false : deviceId.equals(board.getDefaultDeviceId());

                // Migrates when sameDefault and sameDevice agree, meaning both are true or both
                // are false. When only one of them holds, the BSP change is left alone. For
                // example, a new board whose default is the current device gives true/true and
                // migrates; a different device that is not the board default gives false/false and
                // also migrates.
                if (!(sameDefault ^ sameDevice)) {
                    IPinMigrator migrator = PinConfiguratorFacade.getPinMigrator(pincfgKey);
                    loadConfigurationFragments(newConfig, migrator);
                    Document doc = loadDefaultConfiguration(deviceInfoProvider.getDevicePartNumber());
                    migrator.addConfigurations(doc);
                    migrator.migrate();
                }
            }
        }
    }

    // Runs the deferred migration only after initModelChange has been set and both names are known
    // again. Before that point it returns without effect, so the order in which the device events
    // arrive does not matter.
    private void checkAndMigrate() {
        if (!initModelChange) {
            return;
        }

        if (deviceInfoProvider.getDeviceName() == null || deviceInfoProvider.getDeviceFamilyName() == null) {
            // wait until both the device name and the family name are known
            return;
        }

        String deviceId = deviceInfoProvider.getDevicePartNumber();

        mappingFile = pinMappingLocator.getMappingFile(deviceId, deviceInfoProvider.getFspVersion());
        // If the first build in createContents failed, the builder is still held, and it is
        // retried here with the mapping file for the new device.
        if (builder != null) {
            builder.parsing(mappingFile);
            // builds the pin configurator right away if the mapping file is ready to parse
            if (builder.build()) {
                initPinConfigurator();
                this.builder = null;
            }
        }
        // The default configuration is loaded twice: once as an extra fragment and once as the
        // migrator's default.
        Document doc = loadDefaultConfiguration(deviceId);

        pinMigrator.isChangingToNonCustom(isChangingToNonCustom);
        pinMigrator.addConfigurations(doc);
        pinMigrator.parsing(mappingFile);
        pinMigrator.defaultConfiguration(loadDefaultConfiguration(deviceInfoProvider.getDevicePartNumber())).migrate();
        // The migrator is single use. Clearing it together with both flags lets the next device
        // change start from a fresh migrator.
        pinMigrator = null;
        initModelChange = false;
        isChangingToNonCustom = false;
    }

    private void loadConfigurationFragments(BspConfiguration bspConfig, IPinMigrator pinMigrator) {
        bspConfig.getRequiredComponents().stream().filter(Objects::nonNull).forEach(component -> {
            Node node = PinConfigFactory.createLoader(component.getConfigurationFragment(), getPinConfigPath()).getConfigNode();
            disableCodeGen(node);
            pinMigrator.addConfigurations(node);
        });
    }

    // Returns null when the legacy file cannot be converted, and also when no document builder can
    // be created, because doc stays null after the logged exception.
    private Document loadDefaultConfiguration(String device) {
        String fspVersion = deviceInfoProvider.getFspVersion();
        File file = PinConfigurationUtil.getDefaultConfigurationFile(familyContext, device, fspVersion);

        Document doc = null;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

            LegacyPinConfigInfo info = new LegacyPinConfigInfo();
            info.setName(file.getName());
            Node pincfg = PinLegacySupport.toNewConfiguration(file, doc, info);
            if (pincfg == null) {
                return null;
            }
            doc.appendChild(pincfg);

        } catch (ParserConfigurationException e) {
            BundleUtils.logException(e);
        }

        return doc;
    }

    // Starts a device change: the family and device names are cleared so that checkAndMigrate
    // waits until both "CPUType" and "CPU" have reported the new values, and one migrator is kept
    // to collect fragments until then.
    private void initModelChange() {
        initModelChange = true;
        deviceInfoProvider.setDeviceFamilyName(null);
        deviceInfoProvider.setDeviceName(null);
        if (pinMigrator == null) {
            pinMigrator = PinConfiguratorFacade.getPinMigrator(pincfgKey);
        }
    }

    private void initPinConfigurator() {
        PinConfiguratorFacade.setWorkingDirectory(pincfgKey, editorPageSupport.getDDSCProject().getLocation());

        pinsProvider = new VelratorDDSCPinsProvider(pincfgKey);
        this.interoperator = PinConfiguratorFacade.getInteroperator(pincfgKey);
        interoperator.uponDriverNavigationClicked(pinId -> settingsProvider.putSetting("stackNavigate", pinId));
        // Recomputed on each call: an enumeration of the symbols of active pin configurations,
        // with "_disabled" as its default option id.
        pinConfigsProvider = () -> {
            SwpEnumeration enumeration = new SwpEnumeration(PINCFG_ENUM_ID, PINCFG_ENUM_OPTION_ID_DISABLED);
            PinConfiguratorFacade.getPinInfoProvider(pincfgKey).getPinConfigurationInfo().forEach(pinConfig -> {
                if (pinConfig.isActive()) {
                    // Option ids take the form "_pincfg." followed by the symbol. For example, the
                    // symbol "g_pins" gives "_pincfg.g_pins".
                    enumeration.createOption(PINCFG_ENUM_OPTION_ID_PREFIX + pinConfig.getSymbol(), pinConfig.getSymbol(),
                            pinConfig.getSymbol());
                }
            });
            return enumeration;
        };

        PinConfiguratorUIFacade.createContents(pincfgKey, composite);
    }

    // Imported fragments are made inactive and their symbol is cleared, so they add no pin
    // configuration symbols. Only direct "pincfg" children are changed.
    private void disableCodeGen(Node node) {
        if (node == null) {
            return;
        }
        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node config = list.item(i);
            if (config.getNodeType() == Node.ELEMENT_NODE) {
                if (config.getNodeName().equals("pincfg")) {
                    // This assumes every "pincfg" element has both the "active" and "symbol"
                    // attributes; a missing attribute gives a NullPointerException.
                    config.getAttributes().getNamedItem("active")
                            .setNodeValue(Boolean.FALSE.toString());
                    config.getAttributes().getNamedItem("symbol").setNodeValue("");
                }
            }
        }
    }

    private IPath getPinConfigPath() {
        return PinConfigurationUtil.getPinConfigPath(familyContext, deviceInfoProvider.getFspVersion());
    }

    private IDeviceFamilyContext getFamilyContext() {
        return familyContext;
    }
}
