/*
 * A wizard page that exports one workspace project to a file whose path the user picks. The
 * constructor stores the selection, and createControl builds the page from its first element. If
 * that element is an open project whose default build configuration has one of three accepted
 * toolchain types, the page shows a location field with a browse button; otherwise it shows a
 * message and marks itself incomplete. finish() reads the toolchain type again, finds the matching
 * exporter in the extension registry and passes it the project and the path from the text field.
 */
package com.velrator.cdt.commonprojectconversion;

import com.velrator.cdt.importexport.commonproject.RCommonImporterPlugin;
import com.velrator.cdt.importexport.commonproject.cubesuiteexporter.ICubeSuiteProjectExporter;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.ui.UIMessages;

import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class ExportCPFWizardPage extends WizardPage implements Listener {
    /**
     * Attribute names read from each extension element: TOOLCHAINID_ATT is compared with the
     * project's toolchain type, and EXPORTER_ATT names the class to instantiate.
     */
    private static final String EXPORTER_ATT = "exporter"; //$NON-NLS-1$
    private static final String EXPORTER_EXTENSION_ID = "com.velrator.cdt.importexport.commonproject.csExporter"; //$NON-NLS-1$
    private static final String TOOLCHAINID_ATT = "toolchainId"; //$NON-NLS-1$

    /**
     * Set in initialise only when the first selected element is an IProject; while it is null,
     * finish returns false without exporting.
     */
    private IProject exportproject = null;
    /**
     * Created only in settingGuiExport for accepted toolchains; its text is the output path handed
     * to the exporter.
     */
    private Text browsetext;
    private IStructuredSelection fInitialSelection;
    private Label warningOutdateRCPCLabel;

    /**
     * One instance listens for edits on the location field and another for clicks on the browse
     * button; they share no state of their own.
     */
    private class BrowseButtonHandler implements SelectionListener, ModifyListener {

        @Override
        public void widgetSelected(SelectionEvent e) {
            Button button = (Button) e.getSource();
            // SWT.SAVE lets the user type a name for a file that does not exist yet.
            FileDialog directPath = new FileDialog(button.getShell(), SWT.SAVE);
            final String[] EXPORT_FILE_TYPESFORWINOS = { "*.rcpe", "*.RCPE", "*.rcpc", "*.RCPC" };
            directPath.setFilterExtensions(EXPORT_FILE_TYPESFORWINOS);
            directPath.setText(UIMessages.getString("CPF.ExportBrowseTitle"));
            // Seeds the dialog from the current text, e.g. "/ws/demo/demo.rcpc" gives filter path
            // "/ws/demo" and file name "demo.rcpc".
            File file = new File(browsetext.getText());
            String parentDirName = file.getParent();
            directPath.setFileName(file.getName());
            directPath.setFilterPath(parentDirName);

            // Makes the dialog ask for confirmation before an existing file is chosen.
            directPath.setOverwrite(true);

            // open returns null on cancel, so the field and warning keep their previous values.
            String dir = directPath.open();
            if (dir != null) {
                browsetext.setText(dir);
                // The warning is built from the bare file name, not the full path.
                warningOutdateRCPCLabel.setText(MessageFormat.format(Messages.WarningOutdateRCPC, directPath.getFileName()));
            }
        }

        @Override
        public void widgetDefaultSelected(SelectionEvent e) {

        }

        @Override
        public void modifyText(ModifyEvent e) {
            Text browsedText = (Text) e.getSource();
            // Clearing the field disables finishing, and any non-empty text enables it again.
            setPageComplete(!browsedText.getText().isEmpty());
        }

    }

    public ExportCPFWizardPage(String pageName, IStructuredSelection selection) {
        super(pageName);
        // The selection is only read later, when initialise builds the controls.
        fInitialSelection = selection;
    }

    /**
     * Supplies a fixed page name and localized title and description.
     */
    public ExportCPFWizardPage(IStructuredSelection selection) {
        this("exportCPFWizardPage", selection);
        setTitle(UIMessages.getString("CPF.PageTitle"));//$NON-NLS-1$
        setDescription(UIMessages.getString("CPF.PageDescription"));//$NON-NLS-1$
    }

    @Override
    public void createControl(Composite parent) {
        // With a null parent no control is created or registered.
        if (parent != null) {
            initializeDialogUnits(parent);
            initialise(parent);
            parent.setVisible(true);
            parent.setDragDetect(false);
        }
    }

    private void initialise(Composite parent) {
        setTitle(getTitle());
        setDescription(getDescription());
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(5, false));
        GridData gdata = new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1);
        composite.setLayoutData(gdata);
        // Each branch below attaches this layout data to at most one label.
        GridData labelGriddata = new GridData(SWT.FILL, SWT.CENTER, true, false, 6, 1);

        exportproject = null;
        // Only the first selected element is considered
        Iterator<?> it = fInitialSelection.iterator();
        // Only the first selected element is examined; if it is not an IProject, exportproject
        // stays null and the no-project message is shown below.
        if (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof IProject) {
                exportproject = (IProject) obj;
                // A closed project gets a message and no location field, so the page cannot
                // complete.
                if (!exportproject.isOpen()) {
                    Label buildLabel = new Label(composite, SWT.NONE);
                    buildLabel.setText(UIMessages.getString("CPF.ProjectNotOpen"));
                    buildLabel.setLayoutData(labelGriddata);
                    setPageComplete(false);
                } else {
                    settingGuiExport(composite, labelGriddata);
                }
            }
        }

        // Covers both an empty selection and a first element that is not a project.
        if (exportproject == null) {
            Label buildLabel = new Label(composite, SWT.NONE);
            buildLabel.setText(UIMessages.getString("CPF.NoProjectSelected"));
            buildLabel.setLayoutData(labelGriddata);
            setPageComplete(false);
        }

        composite.pack(true);

        // Registers the composite as this page's control.
        setControl(composite);
    }

    private void settingGuiExport(Composite composite, GridData labelGriddata) {
        // Without managed build info or a default configuration, toolchainname stays null and the
        // invalid-toolchain branch is taken.
        IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(exportproject);
        IConfiguration config = null;
        if (info != null) {
            config = info.getDefaultConfiguration();
        }
        String toolchainname = null;
        if (config != null) {
            toolchainname = ToolchainInfoStore.getToolchainType(config);
        }
        // Calling equals on the constants keeps a null toolchain name from throwing.
        if ("Velrator_RXC".equals(toolchainname) || "Velrator_CCRL".equals(toolchainname)  || "Velrator_CCRH".equals(toolchainname)) { //$NON-NLS-1$
            Label infoLabel = new Label(composite, SWT.NONE);
            infoLabel.setText(String.format(UIMessages.getString("CPF.SelectedProject"), exportproject.getName()));
            infoLabel.setLayoutData(labelGriddata);

            Label buildLabel = new Label(composite, SWT.NONE);
            buildLabel.setText(UIMessages.getString("CPF.DefaultLocationLabel"));
            buildLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 6, 1));

            warningOutdateRCPCLabel = new Label(composite, SWT.NONE);
            // The initial warning names the same "<project>.rcpc" file as the default path below.
            warningOutdateRCPCLabel.setText(MessageFormat.format(Messages.WarningOutdateRCPC, exportproject.getName() + ".rcpc"));
            warningOutdateRCPCLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 6, 1));

            Label lblText = new Label(composite, SWT.NONE);
            lblText.setText(UIMessages.getString("CPF.LocationLabel"));

            browsetext = new Text(composite, SWT.BORDER);

            // The default path is the location of a folder named after the project inside it, plus
            // ".rcpc": project "demo" at "/ws/demo" gives "/ws/demo/demo.rcpc".
            IFolder folder = exportproject.getFolder(exportproject.getName());
            browsetext.setText(folder.getLocation().toString() + ".rcpc");
            // Places the caret at the start so the beginning of a long path stays visible.
            browsetext.setSelection(0);
            browsetext.setEditable(true);
            browsetext.setEnabled(true);
            browsetext.setFocus();

            GridData browsetextdata = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);

            browsetext.setLayoutData(browsetextdata);
            browsetext.addModifyListener(new BrowseButtonHandler());

            Button exeBrowseButton = new Button(composite, SWT.NONE);
            exeBrowseButton.setText(UIMessages.getString("ExportCPFWizardPage.Browse"));
            exeBrowseButton.addSelectionListener(new BrowseButtonHandler());
        } else {
            Label buildLabel = new Label(composite, SWT.NONE);
            buildLabel.setText(Messages.InvalidToolchainMessage);
            buildLabel.setLayoutData(labelGriddata);
            setPageComplete(false);
        }
    }

    @Override
    public void handleEvent(Event event) {

    }

    /**
     * Recomputes the toolchain type from the current default configuration instead of reusing the
     * value seen when the page was built.
     */
    public boolean finish() {
        if (exportproject != null) {
            IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(exportproject);
            IConfiguration config = null;
            if (info != null) {
                config = info.getDefaultConfiguration();
            }
            String toolchainname = null;
            if (config != null) {
                toolchainname = ToolchainInfoStore.getToolchainType(config);
            }
            ICubeSuiteProjectExporter exporter = getExporter(toolchainname);
            if (exporter != null) {
                // The return value is the exporter's own result; the path is used exactly as typed
                // or chosen.
                return exporter.generateFile(exportproject, browsetext.getText());
            }
        }
        // Reached when no project was selected or no exporter matches the toolchain type.
        return false;
    }

    /**
     * Scans the contributions to the exporter extension point and instantiates the first whose
     * toolchainId attribute equals the given type; any exception, including a failed instantiation
     * or cast, is logged and null is returned.
     */
    private ICubeSuiteProjectExporter getExporter(String toolchainId) {
        try {
            IConfigurationElement[] config = Platform.getExtensionRegistry().getConfigurationElementsFor(EXPORTER_EXTENSION_ID);
            for (IConfigurationElement iConfigurationElement : config) {
                // Check whether the toolchainId of the class is the one required

                if (toolchainId.equals(iConfigurationElement.getAttribute(TOOLCHAINID_ATT))) {
                    return (ICubeSuiteProjectExporter) iConfigurationElement.createExecutableExtension(EXPORTER_ATT);

                }

            }
        } catch (Exception e) {
            RCommonImporterPlugin.logException(e);

        }
        return null;
    }

}
