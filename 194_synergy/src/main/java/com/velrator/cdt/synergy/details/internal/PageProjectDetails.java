/*
 * Collects a new project's name, location and toolchain on a wizard page, checks them, and writes
 * the choices into a shared settings provider. createContents first runs initDefault, which reads
 * the library-project flag from the provider, records whether any pack file exists and gathers
 * toolchains into an ordered map. It then builds the name and location group and a one-column
 * toolchain table filled from that map. Name edits, focus loss and location edits store the name,
 * derived base names and location, and table selection stores the toolchain id and display name.
 * validate stops at the first failing check and leaves its result in message and messageType.
 */
package com.velrator.cdt.synergy.details.internal;

import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;
import com.velrator.cdt.synergy.packs.io.PackIOManager;
import com.velrator.cdt.synergy.pagecommon.pages.IConfigurationPage;
import com.velrator.cdt.synergy.pagecommon.pages.IWizardPageSupport;
import com.velrator.cdt.synergy.pagecommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.synergy.pagescore.internal.ui.epl.ProjectContentsLocationArea;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.projectwizard.internal.projectgen.ExternalManagedBuildToolchainManager;
import com.velrator.cdt.synergy.projectwizard.internal.projectgen.ProjectCreationHelper;
import com.velrator.cdt.ui.UIMessages;

import java.beans.PropertyChangeEvent;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.BidiUtils;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;

public class PageProjectDetails implements IConfigurationPage {

    private static final String pageId               = "ProjectDetails";

    private static final String pageName             = "Project Details";

    private static final String pageDescription      = "Specify the new project details.";

    /**
     * Returned by getPageIdPreceding; it holds the same value as pageId.
     */
    private static final String pageIdPrecedingThis  = "ProjectDetails";

    /**
     * Messages and labels
     */
    private String WizardNewProjectCreationPage_noPackFileAvailable     = "No CMSIS pack file available";
    private String WizardNewProjectCreationPage_projectNameEmpty        = "Project name must be specified";
    /**
     * Shown by validate when the name contains any character outside the allowed Unicode classes,
     * for example '-', '.' or a space.
     */
    private String WizardNewProjectCreationPage_projectNameInvalidChars = "An illegal character is used in the project name or path, use only letters, digits or '_";
    private String WizardNewProjectCreationPage_projectExistsMessage    = "A project with that name already exists in the workspace";
    /**
     * The '&' marks the mnemonic character of the SWT label and is not displayed.
     */
    private String WizardNewProjectCreationPage_nameLabel               = "&Project name";

    private String WizardNewProjectCreationPage_noIARplugins            = "To use the IAR toolchain please install the IAR Embedded Workbench plugins (via [Help->IAR Embedded Workbench plugin manager...] menu)";
    private String WizardNewProjectCreationPage_noToolchainSelected     = "No toolchain selected.";


    /**
     * UI widgets
     */
    private Text                        projectNameField;
    private ProjectContentsLocationArea locationArea;

    private Table                       tableToolchains;
    private Composite                   compositeProjectName;

    /**
     * Maps toolchain id to display name. Insertion order is kept, so the GCC entry, when present,
     * comes before the external toolchains in the table. A repeated id replaces the name but keeps
     * its first position.
     */
    private LinkedHashMap<String, String> availableToolchains = new LinkedHashMap<String, String>();

    /**
     * Read by initDefault and written by every listener, so it must be set through
     * setConfigurationSettingsProvider before createContents runs.
     */
    private IConfigurationSettingsProvider settingsProvider      = null;
    private IWizardPageSupport          wizardPageCallback = null;
    private Composite                   content            = null;

    boolean                             isDirty            = false;
    /**
     * Result of the last validate call: null with IMessageProvider.NONE once every check passes,
     * otherwise the first failing check's text with ERROR.
     */
    private String                      message            = null;
    private int                         messageType        = IStatus.OK;

    /**
     * Set by initDefault when the pack manager reports zero pack files. It blocks the next page
     * and is the first check in validate.
     */
    private boolean noPackFileAvailable = false;


    @Override
    public void setConfigurationSettingsProvider(IConfigurationSettingsProvider settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    @Override
    public void setConfigurationPageSupport(IWizardPageSupport wizardPageSupport) {
        wizardPageCallback = wizardPageSupport;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public String getPageShortName() {
        return getPageName();
    }

    @Override
    public String getPageDescription() {
        return pageDescription;
    }

    @Override
    public String getPageIdPreceding() {
        return pageIdPrecedingThis;
    }

    @Override
    public boolean canFlipToNextPage() {
        // Depends only on pack availability, not on the outcome of validate.
        return !noPackFileAvailable;
    }

    @Override
    public void validate() {
        // Fetched once for validateName only; the later steps call ResourcesPlugin again.
        IWorkspace workspace = ResourcesPlugin.getWorkspace();

        if (noPackFileAvailable) {
            message = WizardNewProjectCreationPage_noPackFileAvailable;
            messageType = IMessageProvider.ERROR;
            return;
        }

        String projectFieldContents = getProjectNameFieldValue();
        // The value is trimmed and is "" before the text field exists, so blank or whitespace-only
        // names stop here.
        if (projectFieldContents.equals("")) { //$NON-NLS-1$
            message = WizardNewProjectCreationPage_projectNameEmpty;
            messageType = IMessageProvider.ERROR;
            return;
        }

        // check for the invalid characters anywhere in project path
        Pattern validateStr = Pattern.compile("[^\\pL\\pM\\p{Nd}\\p{Nl}\\p{Pc}[\\p{InEnclosedAlphanumerics}&&\\p{So}]]"); //$NON-NLS-1$
        Matcher testInvalidChars = validateStr.matcher(projectFieldContents);

        if (testInvalidChars.find()) // if NOT all characters match search patern (there is some invalid
        // character somewhere)
        {
            message = WizardNewProjectCreationPage_projectNameInvalidChars;
            messageType = IMessageProvider.ERROR;
            return;
        }

        if (workspace != null) {
            // Applies the workspace's own project-name rules on top of the regex, and shows the
            // status message from the platform.
            IStatus nameStatus = workspace.validateName(projectFieldContents,
                    IResource.PROJECT);
            if (!nameStatus.isOK()) {
                message = nameStatus.getMessage();
                messageType = IMessageProvider.ERROR;
                return;
            }
        }

        IProject handle = getProjectHandle();
        // The handle exists only if a project with this name is already in the workspace.
        if (handle.exists())
        {
            message = WizardNewProjectCreationPage_projectExistsMessage;
            messageType = IMessageProvider.ERROR;
            return;
        }



        try {
            // Rejects a name that matches an existing directory directly under the workspace root
            // location, even when no project uses it. A CoreException is only printed, and
            // validation goes on to the next checks.
            IFileStore fs = EFS.getStore(ResourcesPlugin.getWorkspace()
                    .getRoot().getLocationURI());
            fs = fs.getChild(getProjectName());
            IFileInfo f = fs.fetchInfo();
            if (f.exists() && f.isDirectory()) {
                message = UIMessages.getString("CMainWizardPage.7"); //$NON-NLS-1$

                messageType = IMessageProvider.ERROR;
                return;
            }

        } catch (CoreException e) {
            e.printStackTrace();
        }

        IProject project = ResourcesPlugin.getWorkspace().getRoot()
                .getProject(getProjectNameFieldValue());
        if (project != null) {
            // Gives the location area the handle before it checks the location.
            locationArea.setExistingProject(project);
        }

        String validLocationMessage;
        if (locationArea != null) {
            // checkValidLocation returns null for a usable location, otherwise the message to
            // show.
            validLocationMessage = locationArea.checkValidLocation();
            if (validLocationMessage != null) { // the location is not valid
                message = validLocationMessage;
                messageType = IMessageProvider.ERROR;
                return;
            }
        }
        // An empty table has no selection, so a page with no available toolchains always fails
        // here.
        if (getSelectedToolchain() == null) {
            message = WizardNewProjectCreationPage_noToolchainSelected;
            messageType = IMessageProvider.ERROR;
            return;
        }

        message = null;
        messageType = IMessageProvider.NONE;
    }

    @Override
    public ImageDescriptor getIcon() {
        return null;
    }

    @Override
    public void propertyChangeNotication(PropertyChangeEvent evt) {
    }

    @Override
    public void generateProjectContent(ISynergyProject project, Document configDoc) {
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public int getMessageType() {
        return messageType;
    }

    @Override
    public Image getPageImage() {
        return null;
    }

    private String getSelectedToolchain() {
        // The table is single-select, so index 0 is the only selected row. Its display text is
        // returned, and validate uses it only as a non-null check.
        if (tableToolchains.getSelectionCount() != 0) {
            return tableToolchains.getSelection()[0].getText();
        }
        return null;
    }

    private String getSelectedToolchainId() {
        if (tableToolchains.getSelectionCount() != 0) {
            // Returns the toolchain id that fillToolchainsList stored as item data.
            return (String) tableToolchains.getSelection()[0].getData();
        }
        return null;
    }

    @Override
    public Control createContents(Composite parent) {
        // Must run before fillToolchainsList, since it fills the map the table is built from.
        initDefault();

        content = new Composite(parent, SWT.NONE);
        GridLayout gl_area = new GridLayout(1, false);
        gl_area.verticalSpacing = 10;
        content.setLayout(gl_area);
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        // project details and toolchain selection side by side
        Composite compositeProjectAndToolchain = new Composite(content, SWT.NONE);
        // Three equal columns: the name group spans two and the toolchain group one, giving them
        // about two thirds and one third of the width.
        GridLayout gl_compositeProjectAndToolchain = new GridLayout(3, true);
        gl_compositeProjectAndToolchain.verticalSpacing = 0;
        gl_compositeProjectAndToolchain.marginWidth = 0;
        gl_compositeProjectAndToolchain.marginHeight = 0;
        compositeProjectAndToolchain.setLayout(gl_compositeProjectAndToolchain);
        compositeProjectAndToolchain.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));


        // the project name and the location group
        compositeProjectName = new Composite(compositeProjectAndToolchain, SWT.NONE);
        compositeProjectName.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));

        createProjectNameAndLocationGroup(compositeProjectName);



        // the toolchain selection
        Composite compositeToolchainSelection = new Composite(compositeProjectAndToolchain, SWT.NONE);
        compositeToolchainSelection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        GridLayout gl_compositeToolchainSelection = new GridLayout(1, false);
        gl_compositeToolchainSelection.verticalSpacing = 0;
        gl_compositeToolchainSelection.marginWidth = 0;
        gl_compositeToolchainSelection.marginHeight = 0;
        compositeToolchainSelection.setLayout(gl_compositeToolchainSelection);

        // The table has to exist before fillToolchainsList adds rows and selects the first one.
        createToolchainGroup(compositeToolchainSelection);
        fillToolchainsList();

        return content;
    }


    /**
     * Initialise the default values.
     */
    protected void initDefault() {
        // The map is never cleared, so a second call only re-puts the same ids and adds no
        // duplicate rows.
        getAvailableToolchains();
        noPackFileAvailable = (PackIOManager.getInstance().getPackFileCount() == 0);
    }

    private final void createProjectNameAndLocationGroup(Composite parent) {

        GridLayout gl_compositeProjectName = new GridLayout(1, false);
        gl_compositeProjectName.marginHeight = 0;
        gl_compositeProjectName.marginWidth = 0;
        // Sets the layout on compositeProjectName, which is the same composite that createContents
        // passes in as parent.
        compositeProjectName.setLayout(gl_compositeProjectName);

        Group groupProjectDetails = new Group(parent, SWT.NONE);
        groupProjectDetails.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1));
        groupProjectDetails.setText("Project");
        groupProjectDetails.setLayout(new GridLayout(1, false));

        createProjectNameGroup(groupProjectDetails);

        // The reporter discards errors, so location problems surface only through
        // checkValidLocation in validate.
        locationArea = new ProjectContentsLocationArea(getErrorReporter(), groupProjectDetails);
        // Location edits store the settings again, so "location" and "locationURI" follow the
        // user's choice.
        locationArea.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                saveProjectNameAndLocationSettings();
            }
        });



    }
    private final void createProjectNameGroup(Composite parent) {
        Composite projectGroup = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        projectGroup.setLayout(layout);
        GridData gd_projectGroup = new GridData(GridData.FILL_HORIZONTAL);
        gd_projectGroup.verticalAlignment = SWT.TOP;
        projectGroup.setLayoutData(gd_projectGroup);

        Label projectLabel = new Label(projectGroup, SWT.NONE);
        projectLabel.setText(WizardNewProjectCreationPage_nameLabel);
        projectLabel.setFont(parent.getFont());

        // new project name entry field
        projectNameField = new Text(projectGroup, SWT.BORDER);
        projectNameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        projectNameField.setFont(parent.getFont());

        // The name goes to the location area first, so a location derived from the name is updated
        // before the settings are saved. Reversing the two calls would store the previous
        // location.
        projectNameField.addListener(SWT.Modify, new Listener() {

            @Override
            public void handleEvent(Event e) {
                locationArea.updateProjectName(getProjectNameFieldValue());
                saveProjectNameAndLocationSettings();
            }
        });

        // Saving again on focus loss stores the final trimmed name even when no modify event
        // follows.
        projectNameField.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
                saveProjectNameAndLocationSettings();
            }
        });
        // Enables bidirectional text handling on the name field with the default text direction.
        BidiUtils.applyBidiProcessing(projectNameField, "default");
    }

    /**
     * Creates the toolchain selection group.
     * @param parent - the parent composite.
     */
    private final void createToolchainGroup(Composite parent) {

        Group groupToolchainSelection = new Group(parent, SWT.NONE);
        GridData gd_groupToolchainSelection = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        groupToolchainSelection.setLayoutData(gd_groupToolchainSelection);
        groupToolchainSelection.setText("Toolchains");
        FillLayout fl_groupToolchainSelection = new FillLayout(SWT.VERTICAL);
        fl_groupToolchainSelection.marginHeight = 10;
        fl_groupToolchainSelection.marginWidth = 5;
        groupToolchainSelection.setLayout(fl_groupToolchainSelection);

        Composite toolchainsTableComposite = new Composite(groupToolchainSelection, SWT.NONE);
        TableColumnLayout subscriberTableLayout = new TableColumnLayout();
        toolchainsTableComposite.setLayout(subscriberTableLayout);
        // SWT.SINGLE allows at most one selected row, which is why the other methods read only
        // getSelection()[0].
        tableToolchains = new Table(toolchainsTableComposite,
                SWT.FULL_SELECTION | SWT.SINGLE | SWT.BORDER);
        final TableColumn column = new TableColumn(tableToolchains, SWT.LEFT);
        column.setText("Toolchain");
        // One column with weight 1 takes the full table width.
        subscriberTableLayout.setColumnData(column, new ColumnWeightData(1));

        tableToolchains.addListener(SWT.Selection, new Listener() {

            @Override
            public void handleEvent(Event event) {
                if (tableToolchains.getSelectionCount() > 0) {
                    TableItem tiSelected = tableToolchains.getSelection()[0];
                    // "#SELECTED_TOOLCHAIN#" receives the toolchain id from the item data, and
                    // "ToolchainType" receives the display name.
                    settingsProvider.putSetting("#SELECTED_TOOLCHAIN#", (String) tiSelected.getData());
                    settingsProvider.putSetting("ToolchainType", tiSelected.getText());
                }
            }
        });

    }

    /**
     * Retrieves a list of toolchains installed in Eclipse
     * as supported toolchains.
     */
    private final void getAvailableToolchains() {

        ToolchainManager tcManager = ToolchainManager.getInstance();
        // If there is no manager, the map stays empty, the table gets no rows, and validate
        // reports that no toolchain is selected.
        if(tcManager!=null){

            // Boolean.TRUE.equals treats a missing or non-Boolean setting as false.
            boolean isLibraryProject = Boolean.TRUE.equals(settingsProvider.getSetting("isLibraryProject"));

            // GCC ARM Embedded toolchain
            IToolchainType tcType = tcManager.getTypeById("gcc-arm-embedded");
            // GCC is listed only when its type is registered and the helper reports it as
            // available for this kind of project.
            if (tcType != null) {
                String tcID = tcType.getId();
                String tcName = tcType.getName();
                if (ProjectCreationHelper.isToolchainAvailable(ProjectCreationHelper.ToolchainType.GccArmEmbeddedToolchain,isLibraryProject)) {
                    availableToolchains.put(tcID, tcName);
                }
            }

            //Get external toolchains
            ExternalManagedBuildToolchainManager externalTcManager = ExternalManagedBuildToolchainManager.getInstance();
            // External toolchains are added after GCC, each under the name the external manager
            // gives for its id.
            Set<String> externalToolchainIds = ProjectCreationHelper.getExternalToolchainIds(isLibraryProject);
            for (String toolchainId : externalToolchainIds) {
                availableToolchains.put(toolchainId, externalTcManager.getToolchainName(toolchainId));
            }

        }

    }

    /**
     * Add the toolchains to the toolchain list.
     */
    private final void fillToolchainsList() {

        // With no toolchains, no row is added and no toolchain setting is written.
        if ((availableToolchains != null) && (!availableToolchains.isEmpty())) {
            for (Map.Entry<String, String> entry : availableToolchains.entrySet()) {

                String toolchainID = entry.getKey();
                String toolchainName = entry.getValue();
                TableItem tableItem = new TableItem(tableToolchains, SWT.NONE);
                tableItem.setText(toolchainName);
                tableItem.setData(toolchainID);
            }
            // select the first entry
            tableToolchains.select(0);
            TableItem tiFirstEntry = tableToolchains.getItem(0);
            settingsProvider.putSetting("#SELECTED_TOOLCHAIN#", (String) tiFirstEntry.getData());
            settingsProvider.putSetting("ToolchainType", tiFirstEntry.getText());

        }


    }

    public IPath getLocationPath() {
        // Wraps the location area's location string in a Path.
        return new Path(locationArea.getProjectLocation());
    }

    /**
     * Returns the project location directory.
     *
     * @return the project location URI
     */
    public URI getLocationURI() {
        return locationArea.getProjectLocationURI();
    }

    /**
     * Returns the current project handle, based on the name typed in the dialog.
     *
     * @return IProject
     */
    public IProject getProjectHandle() {
        // Builds the handle from the trimmed name. A handle is returned even when no such project
        // exists, so callers must check exists().
        return ResourcesPlugin.getWorkspace().getRoot().getProject(getProjectName());
    }

    /**
     * Get the entered or chosen project name from the page.
     *
     * @return String
     */
    public String getProjectName() {
        return getProjectNameFieldValue();
    }

    /*
     * Get the project name entered into the name field
     */
    private String getProjectNameFieldValue() {
        // Before createContents builds the field there is nothing to read, so callers get an empty
        // name.
        if (projectNameField == null) {
            return ""; //$NON-NLS-1$
        }
        return projectNameField.getText().trim();
    }

    /**
     * Returns the reporter used to report errors.
     * @return the error reporter.
     */
    private ProjectContentsLocationArea.IErrorMessageReporter getErrorReporter() {
        // The returned reporter ignores every error and info message.
        return new ProjectContentsLocationArea.IErrorMessageReporter() {

            @Override
            public void reportError(String errorMessage, boolean infoOnly) {
                // errors are not reported
            }
        };
    }

    /**
     * Keeps the text after the last '.' and then cuts it at the first space. For example, "a.b.Led
     * test" becomes "Led test" and then "Led". A name with neither character is returned
     * unchanged, and a name ending in '.' yields "".
     */
    private String getBaseName(String name) {
        String baseName = name;
        int dot = baseName.lastIndexOf('.');
        if (dot != -1) {
            baseName = baseName.substring(dot + 1);
        }
        dot = baseName.indexOf(' ');
        if (dot != -1) {
            baseName = baseName.substring(0, dot);
        }
        return baseName;
    }


    private void saveProjectNameAndLocationSettings() {

        // Runs on every keystroke whether or not validate would accept the name, so dotted or
        // spaced names can reach getBaseName.
        String projectName = getProjectNameFieldValue();
        settingsProvider.putSetting("projectName", projectName);

        // some variables without full project name
        settingsProvider.putSetting("baseName", getBaseName(projectName));
        // The upper- and lower-case variants are computed from the same base name, not from the
        // full project name.
        settingsProvider.putSetting("baseNameUpper", getBaseName(projectName).toUpperCase());
        settingsProvider.putSetting("baseNameLower", getBaseName(projectName).toLowerCase());

        String uriLocation = null;
        // "locationURI" is stored as null when the location area has no URI. Otherwise it is
        // written without percent-encoding by URIUtil.toUnencodedString.
        if (locationArea.getProjectLocationURI() != null) {
            uriLocation = URIUtil.toUnencodedString(locationArea.getProjectLocationURI());
        }
        settingsProvider.putSetting("location", locationArea.getProjectLocation());
        settingsProvider.putSetting("locationURI", uriLocation);

    }

}
