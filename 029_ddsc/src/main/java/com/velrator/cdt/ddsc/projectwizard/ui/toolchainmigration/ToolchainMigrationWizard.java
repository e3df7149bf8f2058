/*
 * Template wizard for migrating one DDSC project to another toolchain. The constructor builds a
 * ToolchainMigrationController for the project. That controller supplies the model shared by the
 * pages and the generator used on finish. The main page is always added. A bundle selection page
 * is added after it only when the controller asks for one.
 */
package com.velrator.cdt.ddsc.projectwizard.ui.toolchainmigration;

import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.projectwizard.BundleUtils;
import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.pages.bundleselect.PageDdscProjectBundleSelect;
import com.velrator.cdt.ddsc.projectwizard.toolchainmigration.ToolchainMigrationController;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.tools.templates.core.IGenerator;
import org.eclipse.tools.templates.ui.TemplateWizard;

/**
 * Wizard for toolchain migration of a project.
 */
public class ToolchainMigrationWizard extends TemplateWizard {

    private String wizardTitle = Messages.ToolchainMigrationWizard_Title;

    private ToolchainMigrationController toolchainMigrationController;

    /**
     * Creates toolchain migration wizard.
     * @param ddscProject ddsc project
     */
    public ToolchainMigrationWizard(IDDSCProject ddscProject) {
        setWindowTitle(wizardTitle);

        setNeedsProgressMonitor(true);
        try {
            this.toolchainMigrationController = new ToolchainMigrationController(ddscProject);
        } catch (CoreException e) {
            // If the controller cannot be created it stays null; no pages are added and the
            // wizard cannot finish.
            BundleUtils.logException(e);
        }
    }

    @Override
    public void addPages() {
        if (toolchainMigrationController == null) {
            return;
        }
        ToolchainMigrationMainPage mainPage = new ToolchainMigrationMainPage(toolchainMigrationController);
        addPage(mainPage);
        // The bundle page gets the controller's model, so it edits the same data as the main page.
        if (toolchainMigrationController.isSecureBundleSectionRequired()) {
            PageDdscProjectBundleSelect bundleSelectionPage = new PageDdscProjectBundleSelect(wizardTitle);
            bundleSelectionPage.setModel(toolchainMigrationController.getModel());
            addPage(bundleSelectionPage);
        }
    }

    @Override
    public boolean canFinish() {
        // Also needs the base checks over the added pages, so an incomplete main page keeps Finish
        // disabled.
        return toolchainMigrationController != null && super.canFinish();
    }

    @Override
    protected IGenerator getGenerator() {
        // Supplies the generator that the TemplateWizard base runs on finish. canFinish returns
        // false while the controller is null.
        return toolchainMigrationController.getGenerator();
    }
}
