package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.pages;

import com.velrator.cdt.ddsc.commonutils.toolchain.DdscToolchainAssist;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.external.toolchain.ToolchainUtils;
import com.velrator.cdt.ddsc.internal.commonutils.compilertypes.ICompilerTypeInfo;
import com.velrator.cdt.ddsc.internal.commonutils.toolchain.ExternalManagedBuildToolchainManager;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonToolchainUtils;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.PWEBundleUtils;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.interfaces.IDdscAppForLibDataModel;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.interfaces.IDdscDataModel;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.wizard.IWizardPageCallback;
import com.velrator.cdt.ddsc.projectwizard.pages.projectdetails.IProjectNameChangedListener;
import com.velrator.cdt.ddsc.projectwizard.ui.epl.ProjectNameLocationComposite;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;
import com.velrator.hardwaredebug.launch.device.GDBServerContribution;
import com.velrator.hardwaredebug.launch.device.GDBServerContributionFactory;

import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

/**
 * A WizardPage for Project Details.
 *
 * The difference with its super implementation is that it allows the configuration
 * of name and location for the project to be created. It also enables the user
 * to select a toolchain for project to be created and lastly, the user can
 * also choose which debugger to be used for launching the project.
 *
 */
@SuppressWarnings("restriction")
public class PageProjectDetails extends AbstractDdscWizardPage
                                implements IProjectNameChangedListener
{
    protected static final String DEFAULT_WIZARD_DESCRIPTION     = Messages.PageProjectDetails_DefaultWizardDescription;

    private static final String WIZARD_MESSAGE_NO_TOOLCHAIN_SELECTED          = Messages.PageProjectDetails_NoToolchainSelected;
    private static final String WIZARD_MESSAGE_NO_TOOLCHAINS_AVAILABLE        = Messages.PageProjectDetails__NoToolchainsAvailable;
    private static final String WIZARD_MESSAGE_NO_TOOLCHAIN_VERSION_SELECTED  = Messages.PageProjectDetails_NoToolchainVersionSelected;

    private static final String PROGRESS_INIT_TASKNAME             = Messages.PageProjectDetails_ProgressConfiguringWizard;
    private static final String PROGRESS_INIT_TOOLCHAINS           = Messages.PageProjectDetails_FetchingToolchainData;
    private static final String PROGRESS_INIT_DEBUGGERS            = Messages.PageProjectDetails_FetchingDebuggers;
    private static final String TOOLCHAIN_VERSION_PREDEFINED       = Messages.PageProjectDetails_ToolchainVersionPredefined;
    private static final String NONE_KEYWORD                       = Messages.Keyword_None;

    private Table                                 tableToolchains;
    private Combo                                 comboToolchainVersion;
    private ProjectNameLocationComposite          projectNameLocation;
    private Combo                                 comboDebugger;

    private List<String>                          allowedToolchains;
    private LinkedHashMap<String, String>         availableToolchains = new LinkedHashMap<>();

    private Map<String, List<String>>             mapToolchainToVersions = new HashMap<>();
    private List<GDBServerContribution>           debuggersList = new ArrayList<>();

    /**
     * Creates a new {@link PageProjectDetails} instance.
     *
     * @param pageName     the name to assign to the WizardPage.
     * @param pgModel      the model for this WizardPage.
     * @param toolchainIds a list of toolchain ids to display to the user.
     * @param callback     WizardPage callback used to get the HelpContext ID.
     */
    public PageProjectDetails(String pageName, @NonNull IDdscDataModel pgModel, List<String> toolchainIds, IWizardPageCallback callback)
    {
        super(pageName, pgModel, callback);
        setDescription(MessageFormat.format(DEFAULT_WIZARD_DESCRIPTION, getFamilyDisplayName()));
        // The allowed ids are copied so later changes to the caller's list do not affect the page.
        allowedToolchains = new ArrayList<>(toolchainIds);
    }

    @Override
    public void createControl(Composite parent) {

        // Suppress model notifications while the controls are being built and filled.
        getModel().setNotificationsEnabled(false);
        initDefault();

        Composite container = new Composite(parent, SWT.NONE);
        setControl(container);
        container.setLayout(new GridLayout(1, false));

        createProjectNameGroup(container);
        createToolchainGroup(container);
        createDebuggerGroup(container);

        // Order matters: fillToolchainsList sets the model's toolchain, which
        // fillToolchainVersionsList and fillDebuggersList then read to decide what to show.
        fillToolchainsList();
        fillToolchainVersionsList();
        fillDebuggersList();

        validate();

        getModel().setNotificationsEnabled(true);

        if (PlatformUI.isWorkbenchRunning() && (wizardCallback != null)) {
            PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), wizardCallback.getHelpContextID());
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (projectNameLocation != null)
        {
            // Focus goes to the name field each time the page is shown.
            projectNameLocation.setFocus();
        }
    }

    /**
     * Fetches the available toolchains, their versions and the debuggers while showing a progress dialog.
     */
    protected void initDefault()
    {
        ProgressMonitorDialog dialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
        dialog.setCancelable(false);

        try
        {
            // Runs forked and not cancelable; exceptions inside are only logged, so on failure the
            // page builds with whatever lists were filled so far, possibly an empty toolchain
            // table.
            dialog.run(true, false, monitor -> {                    // long run operation
                try
                {
                    monitor.beginTask(MessageFormat.format(PROGRESS_INIT_TASKNAME, getFamilyDisplayName()), IProgressMonitor.UNKNOWN);

                    // fetch available toolchains
                    monitor.subTask(PROGRESS_INIT_TOOLCHAINS);
                    getAvailableToolchains();
                    fetchAvailableToolchainVersions();

                    // fetch debuggers
                    monitor.subTask(PROGRESS_INIT_DEBUGGERS);
                    fetchDebuggersList();

                    monitor.done();
                }
                catch (Exception e1)
                {
                    PWEBundleUtils.logException(e1);
                }
            });
        }
        catch (Exception e)
        {
            PWEBundleUtils.logException(e);
        }
    }

    @Override
    protected IStatus getStatus()
    {
        // project name, location and toolchain details
        if (projectNameLocation != null)
        {
            IStatus projectNameStatus = projectNameLocation.getStatus();
            if (!projectNameStatus.isOK())
            {
                return projectNameStatus;
            }
        }

        // Name and location errors are reported first, then toolchain availability, selection and
        // version, so the user sees one problem at a time.
        if (tableToolchains.getItemCount() == 0)
        {
            return (new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.projectwizardexternalfsp", WIZARD_MESSAGE_NO_TOOLCHAINS_AVAILABLE));
        }
        else if (getSelectedToolchain() == null)
        {
            return (new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.projectwizardexternalfsp", WIZARD_MESSAGE_NO_TOOLCHAIN_SELECTED));
        }
        else
        {
            ICompilerTypeInfo info = CommonToolchainUtils.getCompilerTypeInfo(getSelectedToolchainId());
            // A missing version is an error only for toolchain types that allow several versions
            // per id; others use the predefined version.
            if (comboToolchainVersion.getText().isEmpty() && info != null && info.supportsMultipleVersionsPerId())
            {
                return (new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.projectwizardexternalfsp", WIZARD_MESSAGE_NO_TOOLCHAIN_VERSION_SELECTED));
            }
        }
        return Status.OK_STATUS;
    }

    /**
     * Create the Group for specifying the project location.
     * @param parent the parent container.
     */
    private final void createProjectNameGroup(Composite parent)
    {
        projectNameLocation = new ProjectNameLocationComposite(parent, SWT.NONE, true, true);
        projectNameLocation.addProjectNameLocationListener(this);
    }

    /**
     * Creates the upper Toolchain configuration group consisting of (from left to right):
     *  1.) Toolchain selection and
     *  2.) Toolchain version selection
     * @param parent the parent container.
     */
    private final void createToolchainGroup(Composite parent)
    {
        Composite compositeToolchainOuter = new Composite(parent, SWT.NONE);
        compositeToolchainOuter.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        GridLayout glCompositeToolchainSelection = new GridLayout(1, false);
        glCompositeToolchainSelection.verticalSpacing = 0;
        glCompositeToolchainSelection.marginWidth = 0;
        glCompositeToolchainSelection.marginHeight = 0;
        compositeToolchainOuter.setLayout(glCompositeToolchainSelection);

        Group groupToolchainSelection = new Group(compositeToolchainOuter, SWT.NONE);
        groupToolchainSelection.setLayout(new GridLayout(1, false));
        groupToolchainSelection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        groupToolchainSelection.setText(Messages.PageProjectDetails_Group_Toolchains);

        // Composite for wrapping the table and setting up column spoofing
        Composite compositeToolchainSelection = new Composite(groupToolchainSelection, SWT.NONE);
        compositeToolchainSelection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        compositeToolchainSelection.setLayout(new FillLayout(SWT.HORIZONTAL));

        // Spoof out the column for the table
        TableColumnLayout subscriberTableLayout = new TableColumnLayout();
        Composite compositeToolchainSelectionInner = new Composite(compositeToolchainSelection, SWT.NONE);
        compositeToolchainSelectionInner.setLayout(subscriberTableLayout);

        tableToolchains = new Table(compositeToolchainSelectionInner, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);

        TableColumn column = new TableColumn(tableToolchains, SWT.LEFT);
        column.setText(Messages.PageProjectDetails_Columns_Toolchains);
        subscriberTableLayout.setColumnData(column, new ColumnWeightData(1));  // Equal width columns

        tableToolchains.addListener(SWT.Selection, e -> saveSelectedToolchain(getModel()) );

        // the widget for choosing a specific toolchain version
        Composite compositeToolchainVersion = new Composite(groupToolchainSelection, SWT.NONE);
        compositeToolchainVersion.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
        GridLayout glCompositeToolchainVersion = new GridLayout(2, true);
        glCompositeToolchainVersion.marginWidth = 0;
        glCompositeToolchainVersion.marginHeight = 0;
        glCompositeToolchainVersion.verticalSpacing = 0;
        compositeToolchainVersion.setLayout(glCompositeToolchainVersion);

        comboToolchainVersion = new Combo(compositeToolchainVersion, SWT.DROP_DOWN | SWT.READ_ONLY);
        comboToolchainVersion.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
        comboToolchainVersion.addListener(SWT.Selection, e -> saveSelectedToolchainVersion(getModel()));

        // The empty second cell keeps the combo at half the width of the equal-column layout.
        new Label(compositeToolchainVersion, SWT.NONE); // empty label added to expand combobox
    }

    /**
     * Creates the lower Debugger configuration group.
     * @param parent the parent container.
     */
    private final void createDebuggerGroup(Composite parent)
    {
        Group groupDebugger = new Group(parent, SWT.NONE);
        groupDebugger.setText(Messages.PageProjectDetails_Group_Debugger);
        groupDebugger.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
        groupDebugger.setLayout(new GridLayout(2, true));

        comboDebugger = new Combo(groupDebugger, SWT.DROP_DOWN | SWT.READ_ONLY);
        comboDebugger.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        comboDebugger.addListener(SWT.Selection, e -> saveSelectedDebugger(getModel()));

        // the empty label is visible to expand comboDebugger (TODO: get rid of this trick)
        new Label(groupDebugger, SWT.NONE);
    }

    /**
     * Return currently selected Toolchain Name.
     * @return currently selected Toolchain name.
     */
    private String getSelectedToolchain()
    {
        String name = null;

        if ((tableToolchains.getSelectionCount() != 0))
        {
            name = tableToolchains.getSelection()[0].getText();
        }
        return name;
    }

    /**
     * Return currently selected Toolchain Id.
     * @return currently selected Toolchain Id.
     */
    private String getSelectedToolchainId()
    {
        String id = null;

        if ((tableToolchains.getSelectionCount() != 0))
        {
            id = (String)tableToolchains.getSelection()[0].getData();
        }
        return id;
    }

    /**
     * Saves the selected Toolchain.
     *
     * @param model Project attributes repository.
     */
    private void saveSelectedToolchain(@NonNull IDdscDataModel model)
    {
        if ((tableToolchains != null) && (tableToolchains.getSelectionCount() > 0))
        {
            TableItem tiSelected = tableToolchains.getSelection()[0];
            if (tiSelected != null)
            {
                model.setToolchain(tiSelected.getText(), (String) tiSelected.getData());
            }
        }
    }

    /**
     * Stores the selected Toolchain Version to the model.
     *
     * @param model project attributes repository.
     */
    private void saveSelectedToolchainVersion(@NonNull IDdscDataModel model)
    {
        model.setToolchainVersion(comboToolchainVersion.getText());
        setDirty(true);
    }

    /**
     * Copies over the currently specified debugger from the UI to the model.
     *
     * @param model project attributes repository.
     */
    private void saveSelectedDebugger(@NonNull IDdscDataModel model)
    {
        String debugger = comboDebugger.getText();
        // The visible "none" label maps to an empty debugger in the model.
        if (debugger.equals(NONE_KEYWORD))
        {
            debugger = "";
        }
        model.setDebugger(debugger);
        setDirty(true);
    }

    /**
     * Copies over the project name and location settings specified on the UI to the model.
     *
     * @param model project attributes repository.
     */
    private void saveProjectNameAndLocationSettings(@NonNull IDdscDataModel model)
    {
        String projectName = projectNameLocation.getProjectNameFieldValue();
        model.setProjectName(projectName);

        String uriLocation = null;
        // A null location URI is stored as a null location.
        if (projectNameLocation.getLocationURI() != null)
        {
            uriLocation = URIUtil.toUnencodedString(projectNameLocation.getLocationURI());
        }
        model.setProjectLocation(uriLocation);
    }

    /**
     * Receive the different events from the WizardPage's model.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // A toolchain change invalidates both the version list and the debugger list, so both are
        // rebuilt; versions are refetched first because fillToolchainVersionsList reads
        // mapToolchainToVersions.
        if (event.getPropertyName().equals("#SELECTED_TOOLCHAIN#")) {
            fetchAvailableToolchainVersions();
            fillToolchainVersionsList();

            // the lists of the debuggers depends on the value of the selected toolchain as well
            fillDebuggersList();
        }

        // Let the parent class handle whatever else we might be interested in
        super.propertyChange(event);
    }


    /*********************************************************************************************************************
     *                                        IProjectNameChangedListener implementation                                 *
     *********************************************************************************************************************/

    @Override
    public void projectNameChanged(String newName)
    {
        saveProjectNameAndLocationSettings(getModel());
        validate();
    }

    @Override
    public void projectLocationChanged(String newLocation)
    {
        saveProjectNameAndLocationSettings(getModel());
        validate();
    }


    /*********************************************************************************************************************
     *                                                 Toolchain specific functions                                      *
     *********************************************************************************************************************/

    /**
     * Search for all the available toolchains.
     */
    private final void getAvailableToolchains()
    {
        // Always false here, so only toolchains usable for application projects are requested from
        // both the internal GCC check and the external manager.
        boolean isLibraryProject = false;

        LinkedHashMap<String, String> toolchains = new LinkedHashMap<>();

        ServiceCaller.callOnce(PageProjectDetails.class, IToolchainManager.class, toolchainManager -> {

            // first, we retrieve the allowed toolchains that are known to the toolchain manager
            for (String toolchainId: allowedToolchains)
            {
                IToolchainType toolchainType = toolchainManager.getTypeById(toolchainId);

                if (toolchainType != null)
                {
                    // Note: What we do in this piece of code is to check if an internal GCC toolchain(s) is present. If so, then
                    // it is added to the list of supported toolchains.
                    if (DdscToolchainAssist.isGnuArmEmbeddedToolchainTypeId(toolchainId))
                    {
                        if (ToolchainUtils.isInternalGccToolchainAvailable(isLibraryProject))
                        {
                            toolchains.put(toolchainType.getId(), toolchainType.getName());
                        }
                    }
                    else
                    {
                        // if it not GCC
                        toolchains.put(toolchainType.getId(), toolchainType.getName());
                    }
                }
            }
        });

        // also fetch the IAR toolchains
        ExternalManagedBuildToolchainManager externalTcManager = ExternalManagedBuildToolchainManager.getInstance();
        Set<String> externalToolchainIds = externalTcManager.getExternalToolchainIds(isLibraryProject);
        for (String toolchainId : externalToolchainIds)
        {
            // Only external toolchains whose id starts with "iar.arm.toolchain" are added; other
            // external ids are ignored.
            if (toolchainId.startsWith("iar.arm.toolchain"))
            {
                // then IAR
                toolchains.put(toolchainId, externalTcManager.getToolchainName(toolchainId));
            }
        }

        // sort the toolchains by id
        toolchains.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(e -> availableToolchains.put(e.getKey(), e.getValue()));
    }

    /**
     * Fetches the available versions of the current toolchain.
     */
    private void fetchAvailableToolchainVersions()
    {
        mapToolchainToVersions.clear();

        for (Map.Entry<String, String> kvpToolchain : availableToolchains.entrySet())
        {
            String toolchainId = kvpToolchain.getKey();
            ToolchainManager tcManager = ToolchainManager.getInstance();
            // If the manager instance is null no entry is stored, and fillToolchainVersionsList
            // then shows no versions for that id.
            if (tcManager != null)
            {
                IToolchainInstance[] toolchainInstances = tcManager.getEnabledInstancesByType(toolchainId);

                List<IToolchainVersion> listTCVersions = new ArrayList<>();
                for (IToolchainInstance tcInstance : toolchainInstances)
                {
                    listTCVersions.add(tcInstance.getVersion());
                }
                // sort the version numbers in reverse order
                Collections.sort(listTCVersions);
                Collections.reverse(listTCVersions);

                List<String> tcVersions = new ArrayList<>();
                for (IToolchainVersion tcVersion : listTCVersions)
                {
                    tcVersions.add(tcVersion.getVersionString());
                }
                mapToolchainToVersions.put(toolchainId, tcVersions);
            }
        }
    }

    /**
     * Fill out the Toolchain list with all available Toolchains.
     */
    private final void fillToolchainsList()
    {
        String toolchainID = null;
        String toolchainName = null;

        // With no toolchains the table stays empty and the model toolchain is left unset;
        // getStatus then reports that none are available.
        if ((availableToolchains == null) || (availableToolchains.isEmpty() == true))
        {
            return;
        }
        for (Map.Entry<String, String> entry : availableToolchains.entrySet())
        {
            toolchainID = entry.getKey();
            toolchainName = entry.getValue();
            TableItem tableItem = new TableItem(tableToolchains, SWT.NONE);
            tableItem.setText(toolchainName);
            tableItem.setData(toolchainID);
        }

        // The first row is selected and pushed to the model because programmatic selection does
        // not fire the table's selection listener.
        tableToolchains.select(0);
        // Synchronize the model's currently selected toolchain with this table's selection.
        TableItem tiFirstEntry = tableToolchains.getItem(0);
        getModel().setToolchain(tiFirstEntry.getText(), (String) tiFirstEntry.getData());
    }

    /**
     * Fetches all the available debuggers and adds them to the list.
     */
    private void fetchDebuggersList()
    {
        GDBServerContribution[] availableServers = GDBServerContributionFactory.getInstance().getGDBServerContribution();

        debuggersList = new ArrayList<>();
        for (GDBServerContribution gdbServerContribution : availableServers)
        {
            debuggersList.add(gdbServerContribution);
        }
    }

    /**
     * Fill out the Toolchain Version list.
     */
    private final void fillToolchainVersionsList()
    {
        String selectedVersion = "";
        List<String> currentToolchainVersions = new ArrayList<>();
        String tcId = getModel().getToolchainID();
        if (tcId.isEmpty() == false)
        {
            // An id with no entry in the map is treated as having no versions.
            currentToolchainVersions = mapToolchainToVersions.getOrDefault(tcId, currentToolchainVersions);
        }
        ICompilerTypeInfo info = CommonToolchainUtils.getCompilerTypeInfo(tcId);

        comboToolchainVersion.removeAll();
        // With versions, the newest is selected and stored; otherwise a type without multiple
        // versions per id shows a fixed disabled placeholder, and the model keeps an empty
        // version.
        if (currentToolchainVersions.isEmpty() == false)
        {
            for (String tcVersion : currentToolchainVersions)
            {
                comboToolchainVersion.add(tcVersion);
            }
            comboToolchainVersion.setEnabled(true);
            comboToolchainVersion.select(0);        // pick the latest version by default
            selectedVersion = comboToolchainVersion.getText();
        }
        else if (info == null || !info.supportsMultipleVersionsPerId())
        {
            comboToolchainVersion.add(TOOLCHAIN_VERSION_PREDEFINED);
            comboToolchainVersion.select(0);
            comboToolchainVersion.setEnabled(false);
        }
        // The placeholder text is never stored; only a real version string, or empty, reaches the
        // model.
        getModel().setToolchainVersion(selectedVersion);
    }

    /**
     * Fills out the list of debuggers.
     */
    private final void fillDebuggersList()
    {
        comboDebugger.removeAll();
        comboDebugger.add(NONE_KEYWORD);
        // The "none" entry carries no contribution object.
        comboDebugger.setData(NONE_KEYWORD, null);

        if (!debuggersList.isEmpty())
        {
            String toolchainPrefix = getDebuggerPrefixForToolchain();

            Iterator<GDBServerContribution> iterDebuggers = debuggersList.iterator();
            while (iterDebuggers.hasNext())
            {
                GDBServerContribution debugger = iterDebuggers.next();
                // An empty prefix matches no debugger, so a toolchain without a known prefix only
                // offers the "none" entry; without the isEmpty check every server id would match
                // "".
                if (!toolchainPrefix.isEmpty() && (debugger.getServerId().startsWith(toolchainPrefix)))
                {
                    comboDebugger.add(debugger.getServerName());
                    comboDebugger.setData(debugger.getServerName(), debugger);
                }
            }

            // pick the first debugger in the list
            comboDebugger.select(comboDebugger.getItemCount() >= 2 ? 1 : 0);

            // save it over to the model once it has been selected by default
            String debugger = comboDebugger.getText();
            // The "none" entry is stored in the model as an empty string, matching what
            // saveSelectedDebugger writes when the user picks it by hand.
            if (debugger.equals(NONE_KEYWORD))
            {
                debugger = "";
            }
            getModel().setDebugger(debugger);

        }
        else
        {
            // null debugger is default when no debuggers in the list are found (valid case)
            comboDebugger.select(0);
            getModel().setDebugger("");
        }
    }

    /**
     * Gets the debugger prefix associated with the currently selected model's toolchain.
     * @return the debugger prefix associated with model's toolchain type id.
     */
    private String getDebuggerPrefixForToolchain()
    {
        String toolchainTypeId = getModel().getToolchainID();
        if (toolchainTypeId != null)
        {
            return getDebuggerPrefixForToolchain(toolchainTypeId);
        }
        return "";
    }

    /**
     * Gets the debugger prefix associated with the provided toolchain type id.
     * @param toolchainTypeId the given toolchain type id
     * @return the debugger prefix associated with the given toolchain type id.
     */
    private String getDebuggerPrefixForToolchain(String toolchainTypeId)
    {
        String prefix = "";
        // Arm-based GCC, AArch64, IAR and Arm compiler toolchains share the RZ debugger prefix;
        // unknown ids give an empty prefix.
        if (toolchainTypeId.equals("gcc-arm-embedded") ||
                toolchainTypeId.equals("gcc-arm-a-profile-aarch64") ||
                toolchainTypeId.startsWith("iar.arm.toolchain") ||
                toolchainTypeId.startsWith("com.arm.toolchain"))
        {
            prefix = "com.velrator.hardwaredebug.rz";
        }
        else if (toolchainTypeId.equals("VELRATOR_GCC_RX"))
        {
            prefix = "com.velrator.hardwaredebug.rx"; // RX
        }
        else if (toolchainTypeId.equals("Velrator_CCRH"))
        {
            prefix = "com.velrator.hardwaredebug.rh850.e2.e2rh850"; // RH850
        }

        return prefix;
    }

    /**
     * Gets the device family context display name.
     * @return family context display name. If the model has no device family context then a
     * default string is returned.
     */
    private String getFamilyDisplayName()
    {
        IDdscDataModel model = getModel();
        if (model instanceof IDdscAppForLibDataModel)
        {
            IDeviceFamilyContext familyContext = ((IDdscAppForLibDataModel) model).getDeviceFamilyContext();
            // Assumes an app-for-library model always has a device family context.
            return (MessageFormat.format(Messages.VelratorFamily, familyContext.getFamilyDisplayName()));
        }
        else
        {
            // unexpected situation
            return (Messages.InvalidFamilyContextName);
        }
    }

    @Override
    public void dispose()
    {
        if (projectNameLocation != null)
        {
            // Removing the listener stops name and location callbacks into this page after it is
            // disposed.
            projectNameLocation.removeProjectNameLocationListener(this);
        }
        super.dispose();
    }

}
