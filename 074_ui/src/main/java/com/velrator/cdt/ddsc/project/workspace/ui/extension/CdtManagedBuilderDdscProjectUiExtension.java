/*
 * Supplies the UI side of DDSC project operations: formatting text, choosing help books, migrating
 * on a device change, opening files and saving editors. The help-book and save calls return early
 * when no workbench is running. Migration failures are logged and file-open failures raise an
 * error dialog; neither is thrown to the caller.
 */
package com.velrator.cdt.ddsc.project.workspace.ui.extension;

import com.velrator.cdt.core.ui.help.CHelpBookManager;
import com.velrator.cdt.ddsc.internal.project.workspace.extension.ICdtManagedBuilderDdscProjectExtension;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonProjectUiUtils;
import com.velrator.cdt.ddsc.project.workspace.ui.BundleUtils;
import com.velrator.cdt.ddsc.project.workspace.ui.Messages;
import com.velrator.cdt.ddsc.project.workspace.ui.utils.DDSCDeviceMigrationUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.eclipse.cdt.ui.ICHelpBook;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class CdtManagedBuilderDdscProjectUiExtension implements ICdtManagedBuilderDdscProjectExtension
{

    @Override
    public String formatText(IProject project, String text)
    {
        return CommonProjectUiUtils.getFormattedTextForProject(project, text);
    }

    @Override
    public void setEnabledHelpBooks(IProject project, Set<String> packs)
    {
        if (!PlatformUI.isWorkbenchRunning())
        {
            return;
        }
        // Keeps only the available books whose title is exactly in packs; for example, packs {"A"}
        // with books titled A and B keeps only A.
        List<ICHelpBook> libhovers = new ArrayList<>();
        CHelpBookManager help = new CHelpBookManager(project);
        for (ICHelpBook book : help.getAvailibleHelpBooks())
        {
            if (packs.contains(book.getTitle()))
            {
                libhovers.add(book);
            }
        }

        // An empty packs set, or one that matches no title, passes an empty array.
        help.setEnabledHelpBooks(libhovers.toArray(new ICHelpBook[0]));

    }

    @Override
    public void deviceChanged(IProject project, String deviceName)
    {
        try
        {
            // A null monitor means no progress is shown. An unknown device or a failed change
            // arrives here as a CoreException and is only logged, so the caller never learns that
            // the migration failed.
            DDSCDeviceMigrationUtils.performMigration(project, deviceName, null);
        }
        catch (CoreException e)
        {
            BundleUtils.logException(e);
        }
    }

    @Override
    public boolean openFile(IFile file, String text)
    {
        // The exists check short-circuits, so a missing file is never handed to the opener and
        // counts as a failure.
        final boolean result = file.exists() && CommonProjectUiUtils.openFile(file, text);
        if (!result)
        {
            // The dialog appears only when an active window with a shell exists; otherwise the
            // false return value is the only sign of failure.
            Optional.ofNullable(PlatformUI.getWorkbench())
                    .map(IWorkbench::getActiveWorkbenchWindow)
                    .map(IWorkbenchWindow::getShell)
                    .ifPresent(shell -> {
                        // The pattern receives the project-relative path as argument 0 and the
                        // project name as argument 1.
                        String message = MessageFormat.format(Messages.CdtManagedBulderDdscProjectUiExtension_OpenFileErrorMessage,
                                file.getProjectRelativePath().toPortableString(),
                                file.getProject().getName());

                        MessageDialog.openError(shell,
                                Messages.CdtManagedBulderDdscProjectUiExtension_OpenFileErrorTitle,
                                message);
                    });
        }
        return result;
    }

    @Override
    public boolean saveAllEditors(IProject project, boolean confirm)
    {
        // Without a running workbench there are no editors to save.
        if (!PlatformUI.isWorkbenchRunning())
        {
            return false;
        }
        // Only dirty editors whose input lies in the project are saved.
        return IDE.saveAllEditors(new IResource[] { project }, confirm);
    }

}
