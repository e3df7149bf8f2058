package com.velrator.cdt.synergy.projectwizardexternalsynergy.ui;

import com.velrator.cdt.synergy.packs.utils.LinkerScriptUtils;
import com.velrator.cdt.synergy.project.Adapters;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.project.enums.CompilerType;
import com.velrator.cdt.synergy.project.workspace.utils.ToolchainUtils;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.BundleUtils;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.model.interfaces.ISynergyAppForLibDataModel;
import com.velrator.cdt.synergy.synergycommon.ui.resources.SynergySharedImages;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * Lets the user pick one linker script from the selected library project and stores the choice in
 * the model. It listens for library and toolchain changes and warns when the library has no
 * scripts, or when the scripts may not suit the chosen toolchain.
 */
public class LinkerScriptSelectionControl implements ISynergyLibrarySelectionListener,
        ISynergyToolchainSelectionListener {

    private static final String WIZARD_MESSAGE_NO_LINKERSCRIPTS = "The selected library does not " +
        "contain any linker scripts. You will need add your own one the new project.";
    private static final String WIZARD_MESSAGE_INCOMPATIBLE_LINKERSCRIPTS = "The toolchain for " +
        "this new project differs from the selected library project. The library linker scripts may " +
        "not be compatible.";

    private static final String TOOLTIP_NO_LINKER_SCRIPTS = "The selected library does not contain any linker scripts. You" +
            " will need to add one after creation. \n\nHint: A Synergy linker script matching the Board name is " +
            "ideal, or alternatively one that matches the device name.";
    private static final String TOOLTIP_IMCOMPATIBLE_LINKER_SCRIPTS = "These linker scripts from the library " +
        "may not be compatible, since the selected toolchain does not match the library's toolchain.";
    private static final String PROGRESS_INIT_LINKER_SCRIPTS = "Fetching library linker scripts...";
    private static final String LABEL_LINKERSCRIPT = "Select Linker script to use: ";
    private final Image WARNING_IMAGE = SynergySharedImages.getImageWarning();
    private final int WARNING_MARGIN = 8;

    private List<IPath> listLinkerScripts = new ArrayList<IPath>();

    private ISynergyAppForLibDataModel model;
    private Combo comboLinkerScripts;
    private String lastLinkerScriptName;
    private ControlDecoration decoratorWarningLS;

    public LinkerScriptSelectionControl(ISynergyAppForLibDataModel model) {
        this.model = model;
    }

    /**
     * Exceptions are logged and not rethrown, so the wizard still opens, with an empty script
     * list.
     */
    public void initialise(IProgressMonitor monitor) {
        try {
            monitor.subTask(PROGRESS_INIT_LINKER_SCRIPTS);
            fetchLinkerScriptsData();
        } catch (Exception e) {
            BundleUtils.logException(e);
        }
    }

    public void createControl(Composite parent, int style) {
        Composite compositeLinkerScripts = new Composite(parent, style);
        compositeLinkerScripts.setLayout(new GridLayout(3,false));

        if (parent.getLayout() instanceof GridLayout) {
            compositeLinkerScripts.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        }

        createLinkerScriptUI(compositeLinkerScripts);
        // Deferred to a later UI event, so the combo is still empty while lines 85-86 run. The
        // control states and the saved name at this point reflect an empty combo.
        Display.getDefault().asyncExec(this::fillLinkerScriptsUI);

        updateControlStates();
        saveDataToModel();
    }

    private ISynergyAppForLibDataModel getModel(){
        return model;
    }

    /**
     * Returns an empty string until createLinkerScriptUI has built the combo.
     */
    private String getComboLinkerScriptName() {
        if (comboLinkerScripts != null) {
            return comboLinkerScripts.getText();
        } else {
            return "";
        }
    }

    /**
     * Creates the linker script UI
     */
    protected void createLinkerScriptUI(Composite parent) {

        Label lblLinkerScript = new Label(parent, SWT.NONE);
        lblLinkerScript.setText(LABEL_LINKERSCRIPT);

        comboLinkerScripts = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
        comboLinkerScripts.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // when combo box text changes
        comboLinkerScripts.addListener(SWT.Modify, (e) -> {
            String selectedLinkerScriptName = getComboLinkerScriptName();
            // The model is written only when the text actually differs from the last one seen. The
            // first event always saves, because lastLinkerScriptName starts as null.
            if (lastLinkerScriptName == null || !lastLinkerScriptName.equals(selectedLinkerScriptName)) {
                saveDataToModel();
            }
            lastLinkerScriptName = selectedLinkerScriptName;
        });

        Label lblIconSpace = new Label(parent, SWT.NONE);
        lblIconSpace.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));

        // warning decoration shown beside the combo box
        decoratorWarningLS = new ControlDecoration(comboLinkerScripts, SWT.RIGHT);
        decoratorWarningLS.hide();
        decoratorWarningLS.setMarginWidth(WARNING_MARGIN);
        decoratorWarningLS.setDescriptionText("");
        decoratorWarningLS.setImage(WARNING_IMAGE);
    }

    /**
     * Populate the linker script list UI
     */
    private void fillLinkerScriptsUI(){

        // Cleared before refilling so a library switch does not leave entries from the previous
        // library. With an empty list the combo stays blank with nothing selected.
        comboLinkerScripts.removeAll();

        if (!listLinkerScripts.isEmpty()) {

            for (IPath pathLinkerScript : listLinkerScripts) {

                comboLinkerScripts.add(pathLinkerScript.toString());
            }
            // The first script is preselected. Order follows FileUtils.listFiles and is not
            // sorted.
            comboLinkerScripts.select(0);
        }
    }

    /**
     * Updates the states of the widgets based on the current selection.
     */
    private void updateControlStates() {

        // The combo is usable only once a non-empty library name is set in the model.
        boolean enabled = getModel() != null && getModel().getExistingLibraryName() != null &&
            !getModel().getExistingLibraryName().isEmpty();

        if (comboLinkerScripts != null) {
            comboLinkerScripts.setEnabled(enabled);

            // Set the information or warning message
            if (enabled && listLinkerScripts.isEmpty()){
                decoratorWarningLS.setDescriptionText(TOOLTIP_NO_LINKER_SCRIPTS);
                decoratorWarningLS.show();
            } else if (!isLinkerScriptCompatibleWithToolchain()) {
                decoratorWarningLS.setDescriptionText(TOOLTIP_IMCOMPATIBLE_LINKER_SCRIPTS);
                decoratorWarningLS.show();
            } else {
                decoratorWarningLS.setDescriptionText("");
                decoratorWarningLS.hide();
            }
        }
    }

    /**
     * Fetches the list of available linker scripts.
     * Note: the model data members should be already filled before calling this method.
     */
    private void fetchLinkerScriptsData() {

        // clear the linker script model object
        clearDataFromModel();

        // fill the list of available linker scripts
        getLinkerScriptsData(getModel(), listLinkerScripts);
    }

    /**
     * Synchronized method to populate linker scripts into the list.
     * If the list has linker scripts, then that list will be refreshed.
     */
    private static synchronized void getLinkerScriptsData(
            ISynergyAppForLibDataModel model, List<IPath> linkerScripts) {

        // clear the previous list;
        linkerScripts.clear();

        // prepare the list of linker scripts that allows the user to select
        if (model != null) {

            // Get the library IProject object
            IProject libraryProject = model.getExistingLibraryResource();

            ISynergyProject librarySynergyProject =
                    Adapters.adapt(libraryProject, ISynergyProject.class);

            // fill the list with the library linker scripts
            if (libraryProject != null && libraryProject.exists() && librarySynergyProject != null){

                // Gather list of available linker scripts with the appropriate extension for that library
                IPath location = librarySynergyProject.getLocation();
                // Searches recursively under the library location for files with the library's
                // linker script extension. Paths are stored relative to that location:
                // /ws/lib/scripts/a.x under /ws/lib becomes scripts/a.x.
                Collection<File> files = FileUtils.listFiles(location.toFile(),
                        new String[]{LinkerScriptUtils.getLinkerScriptExtension(librarySynergyProject)},true);

                for (File f : files) {
                    IPath path = new Path(f.toString()).makeRelativeTo(location);
                    linkerScripts.add(path);
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.synergy.projectwizardexternalsynergy.ui.ISynergyLibrarySelectionListener
     */
    @Override
    public void librarySelectionChanged(String libraryName, ISynergyAppForLibDataModel.ExistingLibraryType type) {
        // Order matters. The fetch clears the model and the list, the combo is rebuilt from the
        // list, the warnings depend on the new list, and the save runs last so the model holds the
        // newly shown name.
        fetchLinkerScriptsData();
        fillLinkerScriptsUI();
        updateControlStates();
        saveDataToModel();
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.synergy.projectwizardexternalsynergy.ui.ISynergyToolchainSelectionListener
     * when the toolchain changes
     */
    @Override
    public void toolchainSelectionChanged(String newToolchainId) {
        // A toolchain change does not alter the library's scripts, so only the warning is
        // refreshed and the list is not refetched.
        updateControlStates();
    }

    /**
     * Gets the overall status of the linker script selection.
     * If the list is empty, or the library linker scripts may not match
     * the selected toolchain, the status will be a warning; otherwise it's ok.
     *
     * @return the linker script selection status.
     */
    public IStatus getStatus() {
        // Only warnings are returned, never an error, so a missing or mismatched script does not
        // block the wizard.
        if (listLinkerScripts.isEmpty()) {
            return new Status(IStatus.WARNING, "com.velrator.cdt.synergy.projectwizardexternalsynergy",
                    WIZARD_MESSAGE_NO_LINKERSCRIPTS);
        } else if (!isLinkerScriptCompatibleWithToolchain()){
            return new Status(IStatus.WARNING, "com.velrator.cdt.synergy.projectwizardexternalsynergy",
                    WIZARD_MESSAGE_INCOMPATIBLE_LINKERSCRIPTS);
        }
        return Status.OK_STATUS;
    }

    /**
     * Save data from widgets to the model
     */
    public void saveDataToModel(){
        if (getModel() != null){
            getModel().setLibraryLinkerScript(getComboLinkerScriptName());
        }
    }

    /**
     * Clears data from the model
     */
    private void clearDataFromModel(){
        if (getModel() != null){
            getModel().setLibraryLinkerScript("");
        }
    }

    /**
     * Releases the warning image
    */
    public void dispose() {
        if (WARNING_IMAGE != null) {
            WARNING_IMAGE.dispose();
        }
    }

    /**
     * Check if Linker Script is compatible with the selected compiler
     * @return true if compatible or otherwise false
     */
    private boolean isLinkerScriptCompatibleWithToolchain(){
        // Compatibility means the library's script extension equals, ignoring case, the extension
        // for the selected toolchain's compiler. An unknown extension on either side counts as
        // incompatible. No library project counts as compatible.
        IProject libraryProject = getModel().getExistingLibraryResource();
        if (libraryProject != null) {
            String libaryLSExtension = null;
            String projectLSExtension = null;

            ISynergyProject librarySynergyProject =
                    Adapters.adapt(libraryProject, ISynergyProject.class);
            if (librarySynergyProject != null){
                libaryLSExtension = LinkerScriptUtils.getLinkerScriptExtension(librarySynergyProject);
            }

            CompilerType compilerType = ToolchainUtils.getCompilerType(getModel().getToolchainID());
            if (compilerType != null){
                projectLSExtension = LinkerScriptUtils.getLinkerScriptExtension(compilerType);
            }

            if (libaryLSExtension == null || projectLSExtension == null ||
                    !libaryLSExtension.equalsIgnoreCase(projectLSExtension)){
                return false;
            }
        }

        return true;
    }
}
