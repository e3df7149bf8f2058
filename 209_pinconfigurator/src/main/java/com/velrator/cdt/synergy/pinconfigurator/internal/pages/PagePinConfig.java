/*
 * Hosts the pin configuration page of a multi-page form editor and links editor settings events to
 * a pin configurator, which it reaches through PinConfiguratorFacade under a key equal to the
 * project name. initialize prepares a builder and a notifier, and openContent queues saved
 * configuration nodes. createContents then fills device details from the settings provider, builds
 * the configurator and, if the build succeeds, creates its providers and UI. Later settings events
 * take one of two paths: board, device or fragment changes are applied at once through a migrator,
 * while a device or mapping change sets a pending model change that checkAndMigrate completes once
 * both device name and family are known again. Results go back to the editor as settings entries,
 * dirty and error notifications, saved XML and report records.
 */
package com.velrator.cdt.synergy.pinconfigurator.internal.pages;

import com.velrator.cdt.synergy.configurator.model.bsp.BspBoard;
import com.velrator.cdt.synergy.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.synergy.configurator.model.bsp.BspDevice;
import com.velrator.cdt.synergy.configurator.model.pins.DeviceInfoProvider;
import com.velrator.cdt.synergy.configurator.model.pins.IPinConfiguration;
import com.velrator.cdt.synergy.configurator.model.pins.IPinsProvider;
import com.velrator.cdt.synergy.configurator.model.pins.LegacyPinConfigInfo;
import com.velrator.cdt.synergy.configurator.model.pins.PinConfigFactory;
import com.velrator.cdt.synergy.configurator.model.pins.PinConfiguration;
import com.velrator.cdt.synergy.configurator.model.pins.PinConfigurationUtil;
import com.velrator.cdt.synergy.configurator.model.pins.PinMappingLocator;
import com.velrator.cdt.synergy.configurator.model.pins.ProjectInfoProvider;
import com.velrator.cdt.synergy.configurator.model.properties.SwpEnumeration;
import com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPageSession;
import com.velrator.cdt.synergy.pagecommon.pages.IEditorPageSupport;
import com.velrator.cdt.synergy.pagecommon.pages.IWizardPageSupport;
import com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.synergy.pagecommon.settings.SynergyReportRecord;
import com.velrator.cdt.synergy.pagecommon.ui.SelectionProviderIntermediate;
import com.velrator.cdt.synergy.pinconfigurator.BundleUtils;
import com.velrator.cdt.synergy.pinconfigurator.internationalize.Messages;
import com.velrator.cdt.synergy.pinconfigurator.model.EditorInfoProvider;
import com.velrator.cdt.synergy.pinconfigurator.model.VelratorSynergyPinsProvider;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.tools.pinconfigurator.api.INotifier;
import com.velrator.tools.pinconfigurator.api.IPinConfigurationInfo;
import com.velrator.tools.pinconfigurator.api.IPinConfiguratorBuilder;
import com.velrator.tools.pinconfigurator.api.IPinInfoProvider;
import com.velrator.tools.pinconfigurator.api.IPinMigrator;
import com.velrator.tools.pinconfigurator.api.IPinReport;
import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;
import com.velrator.tools.pinconfigurator.api.PinLegacySupport;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.resource.ImageDescriptor;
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
 * The PagePinConfig class is a page implementation supporting pins configurator within the configurator tool.
 */
public class PagePinConfig implements IConfigurationPageSession {

    // config page static info
    private static final String PAGE_ID = "PinConfiguration";
    private static final String PAGE_SHORT_NAME = Messages.PinPage_ShortName;
    private static final String PAGE_NAME = Messages.PinPage_Name;
    private static final String PAGE_DESCRIPTION = Messages.PinPage_Description;
    private static final String PAGE_ID_PRECEDING = "ClockGeneration"; //$NON-NLS-1$
    /**
     * Returned unchanged by getPageSummaryPriority.
     */
    private static final int SUMMARY_PAGE_ORDER_PRIORITY = 0;

    // event processing types
    private static final String EVENT_PIN_CONFIG = "pinConfig"; //$NON-NLS-1$
    /**
     * Together with the key above, this is a settings key under which the pins provider and the
     * pin configuration provider are published for other pages; both the notifier and
     * openPagesCompletedDeferred write these keys.
     */
    private static final String EVENT_PINS_CONFIG = "pinsConfig"; //$NON-NLS-1$

    // swp enumeration constants
    private static final String PINCFG_ENUM_ID = "_pincfg"; //$NON-NLS-1$
    /**
     * Option ids in the enumeration built by initPinConfigurator are this prefix plus a
     * configuration symbol, so the symbol "cfg1" yields the option id "_pincfg.cfg1".
     */
    private static final String PINCFG_ENUM_OPTION_ID_PREFIX = "_pincfg."; //$NON-NLS-1$
    private static final String PINCFG_ENUM_OPTION_ID_DISABLED = "_disabled"; //$NON-NLS-1$

    // help id constants
    private static final String HELP_CONTEXT_ID = "com.velrator.cdt.synergy.help.mcuPackageView"; //$NON-NLS-1$

    // images
    private static final Image ERROR_IMAGE = PlatformUI.getWorkbench().getSharedImages().getImage(
        ISharedImages.IMG_OBJS_ERROR_TSK);

    // instance fields
    private IConfigurationSettingsProvider settingsProvider;
    private IEditorPageSupport editorPageSupport;
    /**
     * Non-null from initialize until a build succeeds; a failed build keeps it so that
     * checkAndMigrate can build again with a newly located mapping file.
     */
    private IPinConfiguratorBuilder builder;
    private FormEditor editor;
    private Composite composite;

    /**
     * Mapping file located for the current part number and SSP version; on a version change it is
     * compared with a freshly located file to decide whether the model must be rebuilt.
     */
    private File mappingFile;
    private INotifier notifier;
    /**
     * Both providers are created only by initPinConfigurator, so they stay null while no build has
     * succeeded.
     */
    private IPinsProvider pinsProvider;
    private IPinConfiguration pinConfigsProvider;

    private PinMappingLocator pinMappingLocator;
    private DeviceInfoProvider deviceInfoProvider;

    /**
     * Project name used as the facade key; it is null until createContents and again after
     * dispose, and handleImportFragment and handleBSPConfigChange use that null to tell that no
     * model exists yet.
     */
    private String pincfgKey;
    /**
     * Migrator collecting configurations for a pending change; it is cleared after it runs in
     * checkAndMigrate or in openPagesCompletedDeferred.
     */
    private IPinMigrator pinMigrator;
    /**
     * True while a device or mapping change waits for the device name and device family to be set
     * again.
     */
    private boolean initModelChange;
    /**
     * Saved and imported configuration nodes gathered before the first build; createContents
     * merges them into one configuration and then sets the list to null.
     */
    private List<Node> configFragments;

    @Override
    public String getPageId() {
        return PAGE_ID;
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    @Override
    public String getPageShortName() {
        return PAGE_SHORT_NAME;
    }

    @Override
    public String getPageDescription() {
        return PAGE_DESCRIPTION;
    }

    @Override
    public String getPageIdPreceding() {
        return PAGE_ID_PRECEDING;
    }

    @Override
    public ImageDescriptor getIcon() {
        return null;
    }

    @Override
    public Image getPageImage() {
        // The shared error task icon appears on the page while the facade reports an error for
        // this editor; otherwise there is no image.
        return PinConfiguratorFacade.hasError(editor) ? ERROR_IMAGE : null;
    }

    @Override
    public void setConfigurationSettingsProvider(IConfigurationSettingsProvider settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    @Override
    public void validate() {
        // not used
    }

    @Override
    public boolean canFlipToNextPage() {
        return true;
    }

    @Override
    public void propertyChangeNotication(PropertyChangeEvent evt) {

        // Dispatches on the settings key that changed; any key not listed here is ignored.
        switch (evt.getPropertyName()) {
            case "bspConfig": //$NON-NLS-1$
                if (evt.getNewValue() instanceof BspConfiguration) {
                    handleBSPConfigChange((BspConfiguration) evt.getNewValue());
                }
                // Called even when the new value is not a BspConfiguration, so a pending model
                // change can still finish if device name and family are already set.
                checkAndMigrate();
                break;
            case "CPU": //$NON-NLS-1$
                // MCU Type
                String newDevName = (String) evt.getNewValue();
                String oldDevName = deviceInfoProvider.getDeviceName();
                
                // A first device name (old value null) is only recorded; a different later name
                // starts a model change, which clears the name before it is set again below.
                if (oldDevName != null && !oldDevName.equals(newDevName)) {
                    initModelChange();
                }
                deviceInfoProvider.setDeviceName(newDevName);
                checkAndMigrate();
                break;
            case "#TargetName#": //$NON-NLS-1$
                // The new part number is stored before initModelChange, so checkAndMigrate locates
                // the mapping file and default configuration for the new part.
                if (!evt.getNewValue().equals(deviceInfoProvider.getDevicePartNumber())) {
                    deviceInfoProvider.setDevicePartNumber((String) evt.getNewValue());
                    initModelChange();
                }
                break;
            case "#SSPVersion#": //$NON-NLS-1$
                // The version is read back from the settings provider rather than from the event;
                // the mappingFile field is not updated here, only by checkAndMigrate.
                deviceInfoProvider.setSspVersion(settingsProvider.getSettingString("#SSPVersion#")); //$NON-NLS-1$
                File newMappingFile = pinMappingLocator.getMappingFile(deviceInfoProvider.getDevicePartNumber(),
                        deviceInfoProvider.getSspVersion());
                // With no mapping file yet nothing happens; a version that maps to a different
                // file starts a model change.
                if (mappingFile != null && !mappingFile.equals(newMappingFile)) {
                    initModelChange();
                }
                break;
            case "CPUType": //$NON-NLS-1$
                // Setting the family may complete the pair of values that checkAndMigrate waits
                // for.
                deviceInfoProvider.setDeviceFamilyName((String) evt.getNewValue());
                checkAndMigrate();
                break;
            case "ImportConfigurationFragment": //$NON-NLS-1$
                if (evt.getNewValue() instanceof Document) {
                    handleImportFragment((Document) evt.getNewValue());
                }
                break;

        }

    }

    @Override
    public void generateProjectContent(ISynergyProject SynergyProject, Document doc) {
        // not used

    }

    @Override
    public String getMessage() {
        return null;
    }

    @Override
    public int getMessageType() {
        return 0;
    }

    @Override
    public void initialize(SelectionProviderIntermediate selectionProviderIntermediate,
            IEditorPageSupport parentCallback, FormEditor editor) {

        // Both the callback and its project are required, because pincfgKey, the working directory
        // and fragment locations all come from the project.
        if (parentCallback == null || parentCallback.getSynergyProject() == null) {
            throw new IllegalArgumentException("Null project parameter"); //$NON-NLS-1$
        } else {
            this.editorPageSupport = parentCallback;
            this.editor = editor;

            pinMappingLocator = new PinMappingLocator();
            // common part
            notifier = new INotifier() {

                @Override
                public void notifyDirtyChanged(Object source) {
                    // Marks this page dirty in the editor and republishes the pins provider so
                    // that listening pages see the new pin state.
                    editorPageSupport.notifyDirtyChanged(PagePinConfig.this);
                    settingsProvider.putSetting(EVENT_PINS_CONFIG, pinsProvider);
                }

                @Override
                public void notifyErrorChanged(Object source) {
                    // Runs later on the UI thread so that the page icon from getPageImage is
                    // recomputed for the new error state.
                    Display.getDefault().asyncExec(() -> editorPageSupport.updatePageImages());
                }

                @Override
                public void notifyGoToMarkerInvoked(IMarker marker) {
                    // Invoking a marker switches the editor to this page by its id.
                    editor.setActivePage(PAGE_ID);
                }

                @Override
                public void notifyPinConfigurationChanged(Object source) {
                    // Published asynchronously on the display thread, the same way
                    // openPagesCompletedDeferred publishes it.
                    Display.getDefault()
                            .asyncExec(() -> settingsProvider.putSetting(EVENT_PIN_CONFIG, pinConfigsProvider));
                }
            };

            // Only the editor-wide parts are configured here; key, mapping file, device info and
            // configurations are added in createContents, and project info in openContent.
            builder = PinConfiguratorFacade.buildPinConfigurator()
                    .associateWith(editor, HELP_CONTEXT_ID)
                    .notifyVia(notifier)
                    .queryEditorInfoFrom(new EditorInfoProvider(editor, PAGE_ID));

            deviceInfoProvider = new DeviceInfoProvider();
            configFragments = new ArrayList<>();
        }
    }

    @Override
    public void openContent(Document pageNode) {
        builder.queryProjectInfoFrom(new ProjectInfoProvider());
        // Each call queues the saved pin configuration node of the page document, resolved against
        // the project location, for the merge in createContents.
        configFragments
                .add(PinConfigFactory.createLoader(pageNode, editorPageSupport.getSynergyProject().getLocation())
                .getConfigNode());
    }

    @Override
    public Control createContents(Composite parent) {
        this.composite = new Composite(parent, SWT.NONE);
        // Grabs all available space, with a zero size hint so that the layout grab rather than the
        // content decides the size of the pin UI.
        this.composite.setLayoutData(
                GridDataFactory.fillDefaults().grab(true, true).hint(0, 0).create());

        // Seeds the device details from the current settings so that the mapping file and default
        // configuration below match the project.
        deviceInfoProvider.setBoardId(settingsProvider.getSettingString("#Board#")); //$NON-NLS-1$
        deviceInfoProvider.setDeviceName(settingsProvider.getSettingString("CPU")); //$NON-NLS-1$
        deviceInfoProvider.setDevicePartNumber(settingsProvider.getSettingString("#TargetName#")); //$NON-NLS-1$
        deviceInfoProvider.setSspVersion(settingsProvider.getSettingString("#SSPVersion#")); //$NON-NLS-1$
        deviceInfoProvider.setDeviceFamilyName(settingsProvider.getSettingString("CPUType")); //$NON-NLS-1$

        mappingFile = pinMappingLocator.getMappingFile(deviceInfoProvider.getDevicePartNumber(),
                deviceInfoProvider.getSspVersion());
        // From here on pincfgKey is non-null, which takes handleImportFragment and
        // handleBSPConfigChange out of their no-model branches.
        pincfgKey = editorPageSupport.getSynergyProject().getName();

        // All queued fragments are merged into a single loaded configuration; the default
        // configuration passed alongside is null if the legacy conversion yields nothing.
        builder.mapTo(pincfgKey)
                .parsing(mappingFile)
                .queryDeviceInfoFrom(deviceInfoProvider)
                .loadConfiguration(PinConfigurationUtil.mergeConfigurations(configFragments))
                .defaultConfiguration(loadDefaultConfiguration(deviceInfoProvider.getDevicePartNumber()));

        // The UI is only created when the build succeeds. If it fails, the builder is kept so that
        // a later checkAndMigrate can retry.
        if (builder.build()) {
            // Creates the providers and the pin UI inside composite under the new key.
            initPinConfigurator();
            builder = null;
        }

        // The pending fragments are only needed for the initial build. A null fragment list
        // afterwards means fragments go straight to the migrator.
        configFragments = null;
        return composite;

    }

    @Override
    public void openContentDeferred() {

    }

    @Override
    public void openPagesCompleted() {

    }

    @Override
    public void openPagesCompletedDeferred() {
        // A migrator queued by a BSP change before the model existed runs once here; otherwise the
        // current pin configuration provider is published.
        if (pinMigrator != null) {
            pinMigrator.migrate();
            pinMigrator = null;
        } else {
            Display.getDefault().asyncExec(() -> settingsProvider.putSetting(EVENT_PIN_CONFIG, pinConfigsProvider));
        }

        // The pins provider is always published, and it is still null if no build has succeeded.
        Display.getDefault().asyncExec(() -> settingsProvider.putSetting(EVENT_PINS_CONFIG, pinsProvider));
        configFragments = null;
    }

    @Override
    public boolean canBeHidden() {
        return false;
    }

    @Override
    public void saveContent(Document doc, SynergyReportRecord reportRecord) {
        if (doc != null) {
            // Writes the configuration held by the facade under pincfgKey into the given document.
            PinConfigFactory.createSaver().save(pincfgKey, doc);
        }

        if (reportRecord != null) {
            // The report has a header record, one child per pin configuration labelled "name ->
            // symbol", and under each child one line per pin made of every report column value,
            // each followed by a space.
            IPinInfoProvider pinInfoProvider = PinConfiguratorFacade.getPinInfoProvider(pincfgKey);
            String[] reportColumns = IPinReport.getAllColumns();
            SynergyReportRecord record = reportRecord
                    .createRecord(Messages.PinRecord_Header);

            List<IPinConfigurationInfo> listPinCfgInfo = pinInfoProvider.getPinConfigurationInfo();

            if (!listPinCfgInfo.isEmpty()) {
                listPinCfgInfo.forEach(pinCfgInfo -> {
                    SynergyReportRecord subRecord = record
                            .createRecord(pinCfgInfo.getName() + " -> " //$NON-NLS-1$
                            + pinCfgInfo.getSymbol());
                    List<? extends IPinReport> listPinReport = pinInfoProvider
                            .getPinSettingInfo(pinCfgInfo.getName());

                    listPinReport.forEach(pinReport -> {
                        StringBuilder result = new StringBuilder();
                        for (String col : reportColumns) {
                            result.append(pinReport.getFieldValue(col));
                            result.append(" "); //$NON-NLS-1$
                        }
                        subRecord.createRecord(result.toString());
                    });
                });
                // A trailing empty record is added only when there was at least one pin
                // configuration.
                record.createRecord();
            }
        }
    }

    @Override
    public void applyChanges() {
        // not used

    }

    @Override
    public void notifyPageActivated(boolean activated) {
        if (activated) {
            setFocus();
        }
    }

    @Override
    public void notifyParentEditorClosed() {

    }

    @Override
    public IEditorPart getPageEditor() {
        return null;
    }

    @Override
    public boolean isDirty() {
        // Dirty state is kept by the facade instance for this key, not by the page.
        return PinConfiguratorFacade.isDirty(pincfgKey);
    }

    @Override
    public String getPageSummaryDescription() {
        return Messages.PinPage_SumaryDescription;
    }

    @Override
    public String getPageSummaryStatus(boolean allowsHTML) {
        return null;
    }

    @Override
    public int getPageSummaryPriority() {
        return SUMMARY_PAGE_ORDER_PRIORITY;
    }

    @Override
    public void setFocus() {
        // Focus goes to the composite that holds the pin UI.
        composite.setFocus();
    }

    @Override
    public void setConfigurationPageSupport(IWizardPageSupport parentCallback) {
    }

    @Override
    public void dispose() {
        // Drops the facade instance; the null key afterwards marks the page as having no pin
        // model.
        PinConfiguratorFacade.removeInstance(pincfgKey);
        pincfgKey = null;
    }

    private void handleImportFragment(Document fragment) {
        // The fragment is resolved against the pin config path for the SSP version currently in
        // settings.
        Node node = PinConfigFactory
                .createLoader(fragment,
                        PinConfigurationUtil
                        .getPinConfigPath(settingsProvider.getSettingString("#SSPVersion#"))) //$NON-NLS-1$
                .getConfigNode();

        // pending model change: queue the fragment for the migrator
        if (initModelChange) {
            // Before the fragment is queued, every pincfg child is marked inactive with an empty
            // symbol, so it adds no option to the pin configuration enumeration.
            disableCodeGen(node);
            pinMigrator.addConfigurations(node);

        } else if (pincfgKey == null) {
            // init model
            configFragments.add(node);
        } else {
            // not init model - import config. phase ->
            // fragments
            disableCodeGen(node);
            // With a live model the fragment is migrated at once through a migrator for this key.
            PinConfiguratorFacade.getPinMigrator(pincfgKey).addConfigurations(node).migrate();
        }
    }

    private void handleBSPConfigChange(BspConfiguration newConfig) {
        
        // no pin model
        if (pincfgKey == null) {
            // Without a model there is no pending change to finish, so the flag is cleared.
            initModelChange = false;
            // Work is queued only once an SSP version is known, because fragment paths and default
            // configuration files depend on it.
            if (deviceInfoProvider.getSspVersion() != null) {
                if (pinMigrator == null) {
                // Keyed by project name, which is the same key createContents later uses, so
                // openPagesCompletedDeferred can run the queued work.
                pinMigrator = PinConfiguratorFacade.getPinMigrator(editorPageSupport.getSynergyProject().getName());
                }
                
                loadConfigurationFragments(newConfig, pinMigrator);
                BspDevice selectedDevice = newConfig.getSelectedDevice();
                if (selectedDevice != null) {
                    // The default configuration of the selected device id is queued after the
                    // component fragments.
                    Document doc = loadDefaultConfiguration(selectedDevice.getId());
                    pinMigrator.addConfigurations(doc);
                }
            }
            return;

        // evaluate BSP config change in case MCU already exists and pin configuration created.
        } else if (initModelChange) {
            // During a pending change the fragments and board id are only recorded;
            // checkAndMigrate performs the migration.
            loadConfigurationFragments(newConfig, pinMigrator);
            BspBoard selectedBoard = newConfig.getSelectedBoard();
            deviceInfoProvider.setBoardId(selectedBoard == null ? null : selectedBoard.getId());
            
            return;
        } else {
        
        String boardId = null;
        BspBoard board = newConfig.getSelectedBoard();
        
        if (board != null) {
            boardId = board.getId();
        }

        String deviceId = null;
        BspDevice device = newConfig.getSelectedDevice();
        if (device != null) {
            deviceId = device.getId();
        }

        // Both flags compare the current device info with the new BSP selection; a null selection
        // counts as different.
        boolean sameDevice = deviceInfoProvider.getDevicePartNumber().equals(deviceId);
        boolean sameBoard = deviceInfoProvider.getBoardId().equals(boardId);

        // The board id is updated even when no migration follows.
        deviceInfoProvider.setBoardId(boardId);

        // the same => we do not need any model change => no migration
        if (sameBoard && sameDevice) {
            return;
        }

        // devices differ and board changed but device is default one for new
        // selected
        // board => no device reset
        boolean sameDefault = (board == null || deviceId == null) ? false : deviceId.equals(board.getDefaultDeviceId());
        // Migration runs when the device is unchanged but the board changed, or when the device
        // changed and is not the new board's default. For example, keeping part A while switching
        // boards migrates, but selecting board B together with its default part B gives
        // sameDefault true and sameDevice false, so migration is skipped.
        if (!(sameDefault ^ sameDevice) || sameDevice) { // resets the model in case
                                                            // of
                                                            // changing the device

            IPinMigrator migrator = PinConfiguratorFacade.getPinMigrator(pincfgKey);
            loadConfigurationFragments(newConfig, migrator);
            // The default is loaded for the stored part number, which this method does not change.
            Document doc = loadDefaultConfiguration(deviceInfoProvider.getDevicePartNumber());
            migrator.addConfigurations(doc);
            migrator.migrate();
        }
    }
  }

    private void checkAndMigrate() {
        // Runs only during a pending model change, and only after both device name and family have
        // been set again. For example, after a part number change a CPU event alone returns here,
        // and the CPUType event that follows performs the migration.
        if (!initModelChange || deviceInfoProvider.getDeviceName() == null
                || deviceInfoProvider.getDeviceFamilyName() == null) {
            return;
        }

        String deviceId = deviceInfoProvider.getDevicePartNumber();
        mappingFile = pinMappingLocator.getMappingFile(deviceId, deviceInfoProvider.getSspVersion());
        // A builder that is still present means the first build failed; it is retried with the new
        // mapping file, and the UI is created if it succeeds.
        if (builder != null) {
            builder.parsing(mappingFile);
            if (builder.build()) {
                initPinConfigurator();
                builder = null;
            }
        }

        // The default configuration is added as a configuration and also set as the migrator's
        // default before migrating with the new mapping file.
        Document doc = loadDefaultConfiguration(deviceId);
        pinMigrator.addConfigurations(doc);
        pinMigrator.parsing(mappingFile);
        pinMigrator.defaultConfiguration(loadDefaultConfiguration(deviceInfoProvider.getDevicePartNumber()))
                .migrate();
        // Clearing the migrator and the flag ends the pending change, so later events take the
        // direct paths again.
        pinMigrator = null;
        initModelChange = false;
    }

    private void loadConfigurationFragments(BspConfiguration bspConfig, IPinMigrator pinMigrator) {
        // configuration fragments of the required BSP components
        bspConfig.getRequiredComponents().stream().filter(component -> {
            // Null components are skipped; each remaining component's fragment is resolved against
            // the pin config path of the current SSP version and queued on the given migrator.
            return Objects.nonNull(component);
        }).forEach(component -> {
            Node node = PinConfigFactory.createLoader(component.getConfigurationFragment(), getPinConfigPath())
                    .getConfigNode();

            pinMigrator.addConfigurations(node);
        });
    }

    private Document loadDefaultConfiguration(String devicePartNumber) {
        String sspVersion = deviceInfoProvider.getSspVersion();
        File file = PinConfigurationUtil.getDefaultConfigurationFile(devicePartNumber, sspVersion);
        Document doc = null;
        try {
            // A new empty DOM document receives, as its root, the legacy default file converted to
            // the current format.
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            LegacyPinConfigInfo info = new LegacyPinConfigInfo();
            info.setName(file.getName());
            Node pincfg = PinLegacySupport.toNewConfiguration(file, doc, info);

            // Null is returned when conversion yields no node, and also when the parser cannot be
            // configured, because doc is then still null.
            if (pincfg == null) {
                return null;
            }

            doc.appendChild(pincfg);
        } catch (ParserConfigurationException e) {
            BundleUtils.logException(e);
        }

        return doc;
    }

    private void initModelChange() {
        // Later fragments and BSP changes are queued on the migrator instead of being migrated at
        // once.
        initModelChange = true;
        // reset device family and device so that migration waits until
        // both are set again
        deviceInfoProvider.setDeviceFamilyName(null);
        deviceInfoProvider.setDeviceName(null);
        // A migrator is obtained only if none is pending, so fragments already queued by earlier
        // events are kept.
        if (pinMigrator == null) {
            pinMigrator = PinConfiguratorFacade.getPinMigrator(pincfgKey);
        }
    }

    private void initPinConfigurator() {
        // The working directory is the project location, which is also the location used to
        // resolve saved fragments.
        PinConfiguratorFacade.setWorkingDirectory(pincfgKey, editorPageSupport.getSynergyProject().getLocation());

        pinsProvider = new VelratorSynergyPinsProvider(pincfgKey);
        // This anonymous provider rebuilds the enumeration on every call from the facade's current
        // pin configurations.
        pinConfigsProvider = new PinConfiguration() {

            @Override
            public SwpEnumeration getEnumeration() {
                // The enumeration starts with the disabled option id; only active configurations
                // add options, each with its prefixed symbol as id and the symbol for both
                // remaining arguments.
                SwpEnumeration enumeration = new SwpEnumeration(PINCFG_ENUM_ID, PINCFG_ENUM_OPTION_ID_DISABLED);
                IPinInfoProvider pinProvider = PinConfiguratorFacade.getPinInfoProvider(pincfgKey);

                pinProvider.getPinConfigurationInfo().forEach(pinConfig -> {
                    if (pinConfig.isActive()) {
                        enumeration.createOption(PINCFG_ENUM_OPTION_ID_PREFIX + pinConfig.getSymbol(),
                                pinConfig.getSymbol(),
                                pinConfig.getSymbol());
                    }
                });
                return enumeration;
            }
        };
        // The UI is created last, inside the composite made in createContents.
        PinConfiguratorFacade.createContents(pincfgKey, composite);
    }

    private void disableCodeGen(Node elementPinConfig) {
        // Only direct children of the node are visited; null input is ignored.
        if (elementPinConfig == null) {
            return;
        }
        NodeList childNodes = elementPinConfig.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); ++i) {
            Node child = childNodes.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("pincfg")) { //$NON-NLS-1$
                child.getAttributes().getNamedItem("active").setNodeValue(Boolean.FALSE.toString()); //$NON-NLS-1$
                child.getAttributes().getNamedItem("symbol").setNodeValue(""); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    private IPath getPinConfigPath() {
        // Resolved from the SSP version stored in deviceInfoProvider rather than from the
        // settings.
        return PinConfigurationUtil.getPinConfigPath(deviceInfoProvider.getSspVersion());
    }

}
