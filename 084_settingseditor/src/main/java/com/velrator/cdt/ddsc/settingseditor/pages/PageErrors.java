/*
 * A form page in the settings editor that shows the editor's initialization error, and for a
 * missing-file error offers a one-click way to reopen the solution configuration instead.
 * createFormContent builds the body, and createContents reads the init status from the parent
 * editor; a null status leaves the page empty. The message text and any fix button are filled in
 * later on the display thread, followed by a relayout. The fix button resolves the configuration
 * file in the workspace, closes the parent editor without saving, and opens that file in the
 * solution configuration editor on its adjustments page.
 */
package com.velrator.cdt.ddsc.settingseditor.pages;

import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.settingseditor.internal.editors.DDSCSettingsEditor;
import com.velrator.cdt.ddsc.settingseditor.internal.pages.Messages;

import java.io.FileNotFoundException;
import java.nio.file.NoSuchFileException;
import java.util.Optional;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;

/**
 * This form page informs user that there are some critical resources for the
 * solution missing
 * 
 */
public class PageErrors extends FormPage {

    /**
     * Editor ID passed to IDE.openEditor when the fix reopens the configuration file.
     */
    private static final String SOLUTION_CONFIG_EDITOR_ID = "com.velrator.cdt.ddsc.settingseditor.editors.DDSCSolutionSettingsEditor";
    /**
     * Page ID selected with FormEditor.setActivePage once the configuration editor is open.
     */
    private static final String ADJUSTMENTS_PAGE_ID = "SolutionAdjustments";

    /**
     * Supplies the init status and the solution project, and is the editor the fix closes before
     * opening the other one.
     */
    private DDSCSettingsEditor fParentEditor;

    public PageErrors(DDSCSettingsEditor parentEditor) {
        // "errors" is this page's ID within the parent form editor.
        super(parentEditor, "errors", Messages.PageErrors_PageName);

        fParentEditor = parentEditor;
    }

    @Override
    protected void createFormContent(IManagedForm managedForm) {
        FormToolkit toolkit = managedForm.getToolkit();
        ScrolledForm form = managedForm.getForm();
        Composite body = form.getBody();
        // A single-column grid with no margins, so the error row and the fixes row stack
        // vertically.
        body.setLayout(GridLayoutFactory.fillDefaults().create());
        createContents(body, toolkit);
        toolkit.paintBordersFor(body);
    }

    private void createContents(Composite parent, FormToolkit toolkit) {
        // When the status is null, nothing is created and the page body stays blank.
        IStatus initStatus = fParentEditor.getInitStatus();
        if (initStatus != null) {
            Composite errorComposite = toolkit.createComposite(parent, SWT.NONE);
            errorComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            // Two columns: the error icon, then the message label.
            errorComposite.setLayout(new GridLayout(2, false));

            Label imageLabel = toolkit.createLabel(errorComposite, null, SWT.NONE);
            imageLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
            imageLabel.setImage(parent.getDisplay().getSystemImage(SWT.ICON_ERROR));

            // SWT.WRAP with horizontal grab makes long messages wrap at the page width rather than
            // widening the form.
            Label errorLabel = toolkit.createLabel(errorComposite, null, SWT.WRAP);
            errorLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

            // container
            Composite fixesComposite = toolkit.createComposite(parent, SWT.NONE);
            fixesComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            // One column, so any fix buttons stack vertically.
            fixesComposite.setLayout(new GridLayout(1, false));

            // Text and buttons are added in a later display runnable, after the rest of the form
            // is built; the requestLayout call at its end makes the parent resize for the new text
            // and buttons.
            parent.getDisplay().asyncExec(() -> {
                errorLabel.setText(initStatus.getMessage());
                // Only a missing-file cause gets a fix button; any other exception, or none, shows
                // just the message.
                if (initStatus.getException() instanceof FileNotFoundException
                        || initStatus.getException() instanceof NoSuchFileException) {
                    createSmartBundleNotFoundFixes(fixesComposite, toolkit);
                }
                parent.requestLayout();
            });
        }
    }

    private void createSmartBundleNotFoundFixes(Composite parent, FormToolkit toolkit) {
        // Without a solution project no button is added and the fixes row stays empty.
        IDDSCProject solutionProject = fParentEditor.getSolutionProject();
        if (solutionProject != null) {
            createResolvePlaceholdersFix(parent, toolkit, solutionProject);
        }
    }

    private void createResolvePlaceholdersFix(Composite parent, FormToolkit toolkit, IDDSCProject solutionProject) {
        Button resolvePlaceholdersButton = toolkit.createButton(parent, Messages.PageErrors_Button_ResolvePlaceholders,
                SWT.PUSH);
        resolvePlaceholdersButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

        resolvePlaceholdersButton.addListener(SWT.Selection, event -> {
            // The location is read at click time; a null location makes the click do nothing.
            IPath solutionProjectPath = solutionProject.getLocation();
            if (solutionProjectPath != null) {
                IPath solutionConfigFilePath = solutionProjectPath
                        .append(CommonProjectUtils.getSolutionConfigurationFileName());
                // For example, a location of /ws/proj gives /ws/proj plus the configuration file
                // name; the click does nothing unless that path is an existing regular file.
                if (solutionConfigFilePath.toFile().isFile()) {
                    // Maps the filesystem path back to workspace files; only the first match is
                    // used, and an empty result means nothing happens.
                    IFile[] files = ResourcesPlugin.getWorkspace().getRoot()
                            .findFilesForLocationURI(solutionConfigFilePath.toFile().toURI());
                    if (files.length > 0) {
                        // The error editor is closed without saving before the configuration
                        // editor is opened.
                        fParentEditor.close(false);
                        openAdjustmentsPage(files[0]);
                    }
                }
            }
        });
    }

    private void openAdjustmentsPage(IFile file) {
        try {
            // An empty Optional when there is no active window or no active page, in which case
            // nothing opens.
            Optional<IWorkbenchPage> workbenchPage = Optional.ofNullable(PlatformUI.getWorkbench()
                    .getActiveWorkbenchWindow())
                    .map(IWorkbenchWindow::getActivePage);
            if (workbenchPage.isPresent()) {
                IEditorPart editor = IDE.openEditor(workbenchPage.get(), new FileEditorInput(file),
                        SOLUTION_CONFIG_EDITOR_ID);
                // The adjustments page is selected only when the opened editor is a FormEditor.
                if (editor instanceof FormEditor) {
                    ((FormEditor) editor).setActivePage(ADJUSTMENTS_PAGE_ID);
                }
            }
        } catch (PartInitException e) {
            // Only a PartInitException from opening is caught; it is logged and the user gets no
            // dialog.
            ILog.get().error("Error opening Solution Configuration editor", e);
        }
    }
}
