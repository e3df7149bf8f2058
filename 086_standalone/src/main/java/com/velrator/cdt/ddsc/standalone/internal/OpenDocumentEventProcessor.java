/*
 * Collects paths of documents that SWT reports through OpenDocument events, then opens each one in
 * a settings editor of the workbench. The constructor registers the instance on a display.
 * handleEvent only queues normalized paths, and process drains the queue into openFile. The queue
 * is a plain ArrayList with no locking, so handleEvent and process must run on one thread.
 * openFile runs asynchronously on the display: it brings an already-open editor for the same
 * configuration file to the front. Otherwise it builds a project from the path, treating the path
 * as the only command-line argument, and opens the solution editor or the regular editor depending
 * on the project kind.
 */
package com.velrator.cdt.ddsc.standalone.internal;

import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;
import com.velrator.cdt.ddsc.standalone.internal.options.ICommandLineOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.StandaloneCommandLineOptions;
import com.velrator.cdt.ddsc.standalone.internal.options.StandaloneOptionException;
import com.velrator.cdt.ddsc.standalone.internal.project.StandaloneDDSCEditorInput;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class OpenDocumentEventProcessor implements Listener
{
    /**
     * Editor id for non-solution projects; public, unlike the solution editor id.
     */
    public static final String EDITOR_ID = "com.velrator.cdt.ddsc.settingseditor.editors.DDSCSettingsEditor";
    private static final String SOLUTION_EDITOR_ID = "com.velrator.cdt.ddsc.settingseditor.editors.DDSCSolutionSettingsEditor";
    /**
     * Paths queued by handleEvent and emptied by process; duplicates are kept here, and openFile
     * checks the open editors before opening anything.
     */
    private final List<Path> filesToOpen = new ArrayList<>();

    public OpenDocumentEventProcessor(Display display)
    {
        // Registering in the constructor means that events arriving before process is first called
        // are still queued.
        display.addListener(SWT.OpenDocument, this);
    }

    @Override
    public void handleEvent(Event event)
    {
        String path = event.text;
        // Events without text carry no path and are ignored.
        if (path == null || path.isEmpty())
        {
            return;
        }

        // Normalizing removes . and .. segments so the later comparison with an editor's
        // configuration file path can match; for example, /a/b/../c.cfg becomes /a/c.cfg.
        Path config = Paths.get(path).normalize();
        filesToOpen.add(config);
    }

    public void process(Display display)
    {
        if (filesToOpen.isEmpty())
        {
            return;
        }

        // The queue is copied to an array and cleared first, so each queued path goes to openFile
        // only once, even if process is called again.
        Path[] paths = new Path[filesToOpen.size()];
        filesToOpen.toArray(paths);
        filesToOpen.clear();

        for (Path path : paths)
        {
            openFile(display, path);
        }
    }

    /**
     * Static so the open-project command can call it directly without the queue. It can be called
     * from any thread, because all of its work is posted to the display with asyncExec.
     */
    public static void openFile(Display display, Path path)
    {
        display.asyncExec(() -> {
            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            // Without an active workbench window, the request is dropped and not retried.
            if (window == null)
            {
                return;
            }

            IWorkbenchPage page = window.getActivePage();
            IEditorReference[] refs = page.getEditorReferences();
            // Finds the first editor with either settings editor id whose input project's
            // normalized configuration file equals the requested path. Getting the input may throw
            // PartInitException; that is logged and treated as no match.
            Optional<IEditorReference> openEditor = Stream.of(refs).filter(x -> {
                try
                {
                    if ((SOLUTION_EDITOR_ID.equals(x.getId()) || EDITOR_ID.equals(x.getId())) && x.getEditorInput()
                            .getAdapter(IDDSCProject.class).getConfigurationFile().toPath().normalize().equals(path))
                    {
                        return true;
                    }
                }
                catch (PartInitException e1)
                {
                    Activator.logException("There was an error getting the editor input", e1);
                }
                return false;
            }).findFirst();
            // An existing editor is activated instead of opening a second editor for the same
            // file; getEditor(true) restores the editor if it has not been created yet.
            if (!openEditor.isEmpty())
            {
                notifyUser(window, openEditor.get().getEditor(true));
                return; // don't reopen if the editor already exists
            }

            try
            {
                // The path is parsed as a one-element command line, so a file opened this way goes
                // through the same option parsing as a command-line argument; invalid input throws
                // StandaloneOptionException.
                ICommandLineOptions cmdOptions =
                        StandaloneCommandLineOptions.parseCommandLine(new String[] { path.toString() });
                StandaloneDDSCProject ddscProject =
                        StandaloneUtil.createStandaloneDDSCProject(cmdOptions.getEditOptions());
                StandaloneDDSCEditorInput editorInput = new StandaloneDDSCEditorInput(ddscProject);

                IEditorPart editor;
                // Solution projects get the solution settings editor; all other projects get the
                // regular one.
                if (ddscProject.isSolutionProject())
                {
                    editor = page.openEditor(editorInput, SOLUTION_EDITOR_ID);
                }
                else
                {
                    editor = page.openEditor(editorInput, EDITOR_ID);
                }

                notifyUser(window, editor);
            }
            catch (PartInitException | StandaloneOptionException e)
            {
                // A failure to parse or open is shown in a sheet-style error dialog on the window
                // and is also logged with its cause.
                String msg = MessageFormat.format(Messages.OpenDocumentEventProcessor_openProjectFailed, path);
                MessageDialog.open(MessageDialog.ERROR, window.getShell(),
                        Messages.OpenDocumentEventProcessor_openProjectDialogTitle, msg, SWT.SHEET);
                Activator.logException(msg, e);
            }
        });
    }

    /**
     * Brings the window forward: it restores the window if it is minimized, forces it active, then
     * activates the editor in the current page. Nothing happens when the window has no shell.
     */
    private static void notifyUser(IWorkbenchWindow window, IEditorPart editor)
    {
        Shell shell = window.getShell();
        if (shell != null)
        {
            if (shell.getMinimized())
            {
                shell.setMinimized(false);
            }
            shell.forceActive();
            window.getActivePage().activate(editor);
        }
    }
}
