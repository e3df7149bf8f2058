/*
 * Shows a checklist of workspace projects that can be converted and lets the user pick which ones
 * to convert. A project is listed only if it is open, has a particular nature, carries legacy
 * project info, and is accepted by a converter registered for its toolchain. When the page becomes
 * visible, setVisible posts loadProjects to the UI thread. loadProjects scans the workspace in a
 * progress runnable and posts the result back to the viewer. Each check change runs updateStatus,
 * which completes the page only when at least one project is checked and none of the checked ones
 * is read-only.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectconversion.legacy;

import com.velrator.cdt.managedbuild.core.projectconversion.legacy.ILegacyProjectConverterRunner;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.LegacyE2StudioProjectInfo;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.LegacyProjectConverterContributionManager;
import com.velrator.cdt.managedbuild.ui.internal.RCMbUiPluginUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class ProjectSelectionWizardPage extends WizardPage
{
    /**
     * Created in createControl and null before it, yet updateStatus and getSelectedProjects both
     * read it, so neither may run before the control exists.
     */
    private CheckboxTableViewer checkboxTableViewer;

    /**
     * Create the wizard page.
     */
    public ProjectSelectionWizardPage()
    {
        super("wizardPage"); //$NON-NLS-1$
        setTitle("");
        setDescription(LegacyProjectConverterMessages.ProjectSelectionWizardPage_Description);
        // Only updateStatus can make the page complete, and it runs on a check event, so the page
        // stays incomplete until the user checks or unchecks a project.
        setPageComplete(false);
    }

    /**
     * Create contents of the wizard page.
     */
    public void createControl(Composite parent)
    {
        Composite container = new Composite(parent, SWT.NULL);

        setControl(container);
        container.setLayout(new FillLayout(SWT.HORIZONTAL));

        // The input is not set here; loadProjects supplies a List of projects later, which
        // ArrayContentProvider turns into rows.
        checkboxTableViewer = CheckboxTableViewer.newCheckList(container, SWT.BORDER | SWT.FULL_SELECTION);
        checkboxTableViewer.setContentProvider(new ArrayContentProvider());
        checkboxTableViewer.setLabelProvider(WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider());
        // Every check or uncheck revalidates the whole checked set, not just the changed row.
        checkboxTableViewer.addCheckStateListener((evt) -> updateStatus());
    }

    /**
     * A null toolchain name gives null without asking the contribution manager; otherwise the
     * result is whatever converter the manager maps that name to, which may also be null.
     */
    protected @Nullable ILegacyProjectConverterRunner getFactoryForToolchain(String tc)
    {
        if (tc == null) return null;
        return LegacyProjectConverterContributionManager.getInstance().getE2Studio5Converter(tc);

    }

    /**
     * The checks run in order and stop at the first failure: open, nature, info present, info
     * read, converter found, converter accepts the project. A CoreException from the nature check
     * or from reading the info is logged, and the project counts as not applicable, so one broken
     * project does not stop the scan.
     */
    protected boolean isApplicableProject(IProject proj)
    {
        try
        {
            // The open check comes first because IProject.hasNature throws CoreException for a
            // project that is not open.
            if (!proj.isOpen() || !proj.hasNature("com.velrator.cdt.core.kpitcnature")) return false;

            LegacyE2StudioProjectInfo info = null;
            if (LegacyE2StudioProjectInfo.containsProjectInfo(proj)) info = LegacyE2StudioProjectInfo.readProjectInfo(proj);

            if (info == null) return false;
            ILegacyProjectConverterRunner runner = getFactoryForToolchain(info.getToolchainName());
            return (runner != null) ? runner.isApplicableProject(proj) : false;
        }
        catch(CoreException e)
        {
            RCMbUiPluginUtils.logException("Error project data", e);
        }
        return false;


    }

    /**
     * The runnable is forked off the UI thread and is not cancelable, and it never checks the
     * monitor for cancellation. The monitor gets one unit per workspace project, so 5 projects
     * give 5 units whether or not they qualify.
     */
    protected void loadProjects() throws InvocationTargetException, InterruptedException
    {
        getContainer().run(true, false, new IRunnableWithProgress()
        {
            @Override
            public void run(IProgressMonitor monitor)
            {
                final List<IProject> applicableProjects = new ArrayList<>();

                IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
                monitor.beginTask("", projects.length);
                for (IProject proj : projects)
                {
                    if (isApplicableProject(proj))
                    {

                        applicableProjects.add(proj);
                    }
                    monitor.worked(1);
                }

                // The viewer may only be touched on the UI thread, so the finished list is handed
                // back through asyncExec rather than set from the worker thread.
                Display.getDefault().asyncExec(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Replaces any list from an earlier load, since loadProjects runs again
                        // each time the page is shown.
                        checkboxTableViewer.setInput(applicableProjects);
                    }
                });
                monitor.done();
            }
        });
    }

    /**
     * A null message means valid. For example, with two projects checked and the second read-only,
     * the loop stops at that project, the read-only error is shown, and the page stays incomplete.
     */
    private void updateStatus()
    {
        String message = null;
        int messageLevel = IMessageProvider.NONE;

        if (checkboxTableViewer.getCheckedElements().length != 0)
        {

            for (IProject project : getSelectedProjects())
            {
                if (LegacyE2StudioProjectInfo.isReadOnly(project))
                {
                    message = LegacyProjectConverterMessages.LegacyProjectConversionRunner_Error_ReadOnlyData;
                    messageLevel = IMessageProvider.ERROR;
                    break;
                }
            }
        }
        else
        {
            message = LegacyProjectConverterMessages.ProjectSelectionWizardPage_Error_NoProjects;
            messageLevel = IMessageProvider.ERROR;
        }

        setMessage(message, messageLevel);
        // Completeness follows the message, so any error set above also blocks the page.
        setPageComplete((message == null));
    }

    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        if (visible)
        {
            // The scan is posted rather than run inline, so it starts after setVisible has
            // returned. Load failures are only logged, which leaves the table as it was.
            Display.getCurrent().asyncExec(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        loadProjects();
                    }
                    catch (InvocationTargetException | InterruptedException e)
                    {
                        RCMbUiPluginUtils.logException(LegacyProjectConverterMessages.ProjectSelectionWizardPage_Error_FailedLoad, e);
                    }
                }
            });

        }
    }

    /**
     * Entries that are null or not IProject are dropped. The result is never null, and it is an
     * empty array when nothing is checked.
     */
    public @NonNull IProject @NonNull [] getSelectedProjects()
    {
        Object[] checkedProjects =  checkboxTableViewer.getCheckedElements();

        List<@NonNull IProject> projects = new ArrayList<>();
        for (Object checkedProject : checkedProjects)
        {
            if (checkedProject != null && checkedProject instanceof IProject)
            {
                projects.add((IProject) checkedProject);
            }
        }

        @NonNull IProject[] toReturn = projects.toArray(new IProject[projects.size()]);
        Assert.isNotNull(toReturn);

        return toReturn;
    }

}
