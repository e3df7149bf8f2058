package com.velrator.cdt.ddsc.pagecommon.ui.utils;

import com.velrator.cdt.core.ui.help.CHelpBookManager;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.ui.utils.WorkbenchUtils;
import com.velrator.cdt.ddsc.pagecommon.Activator;
import com.velrator.cdt.ddsc.pagecommon.Messages;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.eclipse.cdt.core.dom.ast.gnu.c.GCCLanguage;
import org.eclipse.cdt.core.formatter.CodeFormatter;
import org.eclipse.cdt.core.formatter.DefaultCodeFormatterConstants;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.internal.corext.util.CodeFormatterUtil;
import org.eclipse.cdt.ui.ICHelpBook;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.FindReplaceDocumentAdapter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.navigator.resources.ProjectExplorer;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Common utility functions for the project explorer.
 * 
 */
public class CommonProjectUiUtils
{
    private static final String CONFIGURATION_EDITOR_ID = "com.velrator.cdt.ddsc.settingseditor.editors.DDSCSettingsEditor"; //$NON-NLS-1$

    private static final String SOLUTION_CONFIGURATION_EDITOR_ID =
            "com.velrator.cdt.ddsc.settingseditor.editors.DDSCSolutionSettingsEditor"; //$NON-NLS-1$

    /**
     * private constructor
     */
    private CommonProjectUiUtils()
    {
        // we should not get here
    }

    /**
     * Select and expand a resource in the project explorer
     * 
     * @param resource
     */
    public static void selectAndExpandProjectExplorer(final IResource resource)
    {
        // Runs later on the UI thread, so callers may invoke this from any thread; the page or
        // view may be absent by then, and the call then does nothing.
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run()
            {
                IWorkbenchPage page = null;
                IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                if (workbenchWindow != null)
                {
                    page = workbenchWindow.getActivePage();
                }
                if (page != null)
                {
                    IViewPart view = page.findView(IPageLayout.ID_PROJECT_EXPLORER);
                    if (view != null)
                    {
                        ProjectExplorer projectExplorer = ((ProjectExplorer)view);
                        projectExplorer.selectReveal(new StructuredSelection(resource));
                        // Expands only one level below the resource.
                        projectExplorer.getCommonViewer().expandToLevel(resource, 1);
                    }
                }
            }
        });
    }

    /**
     * Open the configuration settings file {@link CommonProjectUtils#getProjectConfigurationFileName()} for a DDSC
     * Project. If the file does not exist, no action will be performed.
     * 
     * @param project
     * @param postSelectExpand
     *            if this is true, after opening the configuration file, the project will be selected and expanded in the
     *            explorer
     */
    public static void openProjectConfigurationSettingsFile(IProject project, boolean postSelectExpand)
    {
        openConfigurationSettingsFile(project, CommonProjectUtils.getProjectConfigurationFileName(), CONFIGURATION_EDITOR_ID,
                                      postSelectExpand);
    }

    /**
     * Open the solution configuration settings file {@link CommonProjectUtils#getSolutionConfigurationFileName()} for a
     * DDSC Project. If the
     * file does not exist, no action will be performed.
     * 
     * @param project
     * @param postSelectExpand
     *            if this is true, after opening the configuration file, the project will be selected and expanded in the
     *            explorer
     */
    public static void openSolutionConfigurationSettingsFile(IProject project, boolean postSelectExpand)
    {
        openConfigurationSettingsFile(project, CommonProjectUtils.getSolutionConfigurationFileName(),
                                      SOLUTION_CONFIGURATION_EDITOR_ID,
                                      postSelectExpand);
    }

    /**
     * Opens the passed in fileName that should be a configuration settings file. If the file
     * does not exist, no action will be performed.
     * 
     * @param project
     * @param fileName
     * @param editorId
     * @param postSelectExpand
     *            if this is true, after opening the configuration file, the project will be selected and expanded in the
     *            explorer
     */
    private static void openConfigurationSettingsFile(IProject project, String fileName, String editorId,
                                                      boolean postSelectExpand)
    {
        // Closed or null projects are ignored so that getFile and exists are called only on usable
        // projects.
        if ((project == null) || !project.isOpen())
        {
            return;
        }
        final IFile cfgFile = project.getFile(fileName);
        // The existence check happens before scheduling, so a file deleted in between may still be
        // opened.
        if (cfgFile.exists())
        {
            // Opening happens asynchronously, so the editor is not open yet when this method
            // returns.
            Display.getDefault()
                    .asyncExec(() -> Optional.ofNullable(PlatformUI.getWorkbench().getActiveWorkbenchWindow())
                            .map(IWorkbenchWindow::getActivePage).ifPresent(page -> {
                                try
                                {
                                    page.openEditor(new FileEditorInput(cfgFile), editorId);
                                    if (postSelectExpand)
                                    {
                                        // Selection in the explorer is also scheduled
                                        // asynchronously, after the editor was opened.
                                        selectAndExpandProjectExplorer(project);
                                    }
                                }
                                catch (PartInitException e)
                                {
                                    Activator.logException(e);
                                }
                            }));
        }
    }

    /**
     * This will open and select the passed in file with the input selection.
     * 
     * @param file
     *            that needs to open
     *            @param selection that needs to be selected or null to not select
     * @return true if the file was opened, false otherwise
     */
    public static boolean openFile(final IFile file, final String selection)
    {
 
        IWorkbenchPage page = getActiveWorkbenchPage();
        if (page != null)
        {
            try
            {
                // True activates the editor and brings it to the front.
                IEditorPart editor = IDE.openEditor(page, file, true);

                if ((selection != null) && (editor instanceof ITextEditor))
                {
                    ITextEditor textEditor = (ITextEditor)editor;
                    IDocument document = textEditor.getDocumentProvider().getDocument(editor.getEditorInput());
                    // Finds the first case-sensitive, non-regex occurrence from the document
                    // start; no match leaves the editor without a selection.
                    IRegion region = new FindReplaceDocumentAdapter(document).find(0, selection, true, true, false, false);
                    if (region != null)
                    {
                        textEditor.selectAndReveal(region.getOffset(), region.getLength());
                    }
                }
                // True is returned once the editor opens, even when the selection text was not
                // found.
                return true;
            }
            catch (PartInitException | OperationCanceledException | BadLocationException e)
            {
                Activator.logException(e);
            }
        }
        return false;
    }

    /**
     * Configure the formatter for RA projects
     * 
     * @param project
     */
    public static void configureRaFormatter(IProject project)
    {
        CodeFormatterPreferencesHelper formatterHelper = new CodeFormatterPreferencesHelper(project);

        // The profile is set only if it is found among the instance-scope profiles; otherwise only
        // a message is logged.
        if (formatterHelper.doesProfileExist(formatterHelper.getDefaultProfileId()))
        {
            formatterHelper.setProfile(formatterHelper.getDefaultProfileId());
        }
        else
        {
            Activator.log(MessageFormat.format(Messages.CommonProjectUiUtils_UnableToSetFormatter,
                                               formatterHelper.getDefaultProfileId()));
        }
    }

    public static void disableLibhoverBooks(IProject project)
    {
        CHelpBookManager help = new CHelpBookManager(project);
        // An empty array disables every help book for the project.
        help.setEnabledHelpBooks(new ICHelpBook[] {});
    }

    /**
     * Returns the passed in text formatted for the project
     * 
     * @param project
     * @param textInput
     * @return formatted text
     */
    public static String getFormattedTextForProject(IProject project, String textInput)
    {
        // Without a running workbench no formatting is done; only line endings are normalised, for
        // example "a\r\nb\n" becomes "a" + separator + "b" + separator.
        if (!WorkbenchUtils.isWorkbenchRunning())
        {
            return textInput.replaceAll("\\r?\\n", System.lineSeparator());  //$NON-NLS-1$
        }
        IDocument document = new Document(textInput);
        // The project options are copied, so adding the language key does not change the project's
        // own map.
        Map<String, Object> options = new HashMap<>(CoreModel.getDefault().create(project).getOptions(true));
        options.put(DefaultCodeFormatterConstants.FORMATTER_LANGUAGE, GCCLanguage.getDefault());
        TextEdit edit = CodeFormatterUtil.format(CodeFormatter.K_TRANSLATION_UNIT, textInput, 0,
                                                 System.getProperty("line.separator"), //$NON-NLS-1$
                                                 options);
        // A null edit, or a failure applying it, leaves the text unformatted and returns the
        // input.
        if (edit != null)
        {
            try
            {
                edit.apply(document);
            }
            catch (MalformedTreeException e)
            {
                Activator.logException(e);
            }
            catch (BadLocationException e)
            {
                Activator.logException(e);
            }
        }
        return document.get();
    }

    private static IWorkbenchPage getActiveWorkbenchPage()
    {
        return Optional.ofNullable(PlatformUI.getWorkbench()).map(IWorkbench::getActiveWorkbenchWindow)
                .map(IWorkbenchWindow::getActivePage).orElse(null);
    }

}
