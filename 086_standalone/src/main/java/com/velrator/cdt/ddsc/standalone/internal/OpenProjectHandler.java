/*
 * Handles the open-project command. It shows a file dialog limited to project and solution
 * configuration files and passes the chosen file to OpenDocumentEventProcessor.openFile, which
 * opens the file or activates its existing editor. When the active editor shows a solution, or a
 * project that has a solution, the dialog starts in the folder that contains the solution project.
 */
package com.velrator.cdt.ddsc.standalone.internal;

import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.settingseditor.internal.editors.DDSCSettingsEditor;
import com.velrator.cdt.ddsc.settingseditor.internal.editors.DDSCSolutionSettingsEditor;

import java.nio.file.Paths;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class OpenProjectHandler extends AbstractHandler
{
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
        // Null means no start folder is set, and the dialog uses its own default.
        String defaultLoc = null;

        IEditorPart activeEditor = HandlerUtil.getActiveEditor(event);
        if (activeEditor != null)
        {
            defaultLoc = getDefaultLocationForSolutionProjects(activeEditor);
        }

        FileDialog dialog = new FileDialog(HandlerUtil.getActiveShellChecked(event), SWT.OPEN | SWT.SHEET);
        dialog.setText(Messages.OpenProjectHandler_openProjectDialogTitle);
        if (defaultLoc != null)
        {
            dialog.setFilterPath(defaultLoc);
        }
        // Both names go into one filter entry separated by a semicolon, so the dialog offers a
        // single filter that matches either configuration file.
        dialog.setFilterExtensions(new String[] { CommonProjectUtils.getProjectConfigurationFileName() + ";"
                + CommonProjectUtils.getSolutionConfigurationFileName() });
        dialog.setFilterNames(new String[] { Messages.OpenProjectHandler_filterDescription });

        String configuration = dialog.open();
        // A null result means the user cancelled; an empty string is ignored as well.
        if (configuration != null && !configuration.isEmpty())
        {
            // Opening is delegated so that the already-open check and the choice between solution
            // and regular editor are shared with files opened through OpenDocument events.
            OpenDocumentEventProcessor.openFile(HandlerUtil.getActiveShellChecked(event).getDisplay(),
                    Paths.get(configuration));
        }

        return null;
    }

    /**
     * Returns the folder that contains the solution project. For a solution editor that is the
     * editor's own project; for a regular settings editor it is the linked solution project.
     * Returns null for any other editor and for a project without a solution.
     */
    private String getDefaultLocationForSolutionProjects(IEditorPart editorPart)
    {
        if (editorPart instanceof DDSCSolutionSettingsEditor)
        {
            DDSCSolutionSettingsEditor solutionSettingsEditor = (DDSCSolutionSettingsEditor) editorPart;
            return getContainingFolderPath(solutionSettingsEditor.getDDSCProject());
        }
        else if (editorPart instanceof DDSCSettingsEditor)
        {
            DDSCSettingsEditor ddScSettingsEditor = (DDSCSettingsEditor) editorPart;
            IDDSCProject solutionProject = ddScSettingsEditor.getSolutionProject();
            if (solutionProject != null)
            {
                return getContainingFolderPath(solutionProject);
            }
        }
        return null;
    }

    private String getContainingFolderPath(IDDSCProject solutionProject)
    {
        // Drops the last segment of the project location and converts the rest to the platform's
        // path syntax; for example, /work/sol yields /work.
        return solutionProject.getLocation().removeLastSegments(1).toOSString();
    }
}
