/*
 * Command handler that opens the toolchain migration wizard for the project of the first resource
 * in the current structured selection. The selected resource is adapted to IDDSCProject. A
 * solution project gets an information dialog and no wizard. A selection that is not structured,
 * or that holds no resources, does nothing. Otherwise the wizard is initialised with the active
 * workbench and the selection and then shown in a WizardDialog.
 */
package com.velrator.cdt.ddsc.projectwizard.ui.toolchainmigration;

import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.projectwizard.Messages;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.ide.IDE;

/**
 * Handler for migrate command. Opens migration wizard unless the project is a solution project.
 */
public class ToolchainMigrationHandler extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        ISelection selection = HandlerUtil.getCurrentSelection(event);
        if (selection instanceof IStructuredSelection) {
            IStructuredSelection structuredSelection = (IStructuredSelection) selection;
            List<IResource> selectedResources = IDE.computeSelectedResources(structuredSelection);
            if (!selectedResources.isEmpty()) {
                // Only the first resource counts. With several selected, the rest are ignored, and
                // a file stands for its enclosing project.
                IResource resource = selectedResources.get(0);
                IProject project = resource.getProject();
                IDDSCProject ddscProject = Adapters.adapt(project, IDDSCProject.class);
                if (ddscProject.isSolutionProject()) {
                    MessageDialog.openInformation(CommonUiUtils.getAvailableShell(),
                            Messages.ToolchainMigrationWizard_Title, Messages.ToolchainMigrationWizard_Unsupported);
                    return null;
                }
                ToolchainMigrationWizard toolchainMigrationWizard = new ToolchainMigrationWizard(ddscProject);
                // init must run before the dialog opens, so the wizard already has the workbench
                // and selection when its pages are built.
                toolchainMigrationWizard.init(HandlerUtil.getActiveWorkbenchWindow(event).getWorkbench(),
                        structuredSelection);

                WizardDialog dialog = new WizardDialog(CommonUiUtils.getAvailableShell(), toolchainMigrationWizard);
                dialog.open();
            }
        }
        // Returns null on every path, as command handlers are required to.
        return null;
    }
}
