/*
 * Base for template project wizards that hold one data model of type T, created once in the
 * constructor, and turn it into a project on Finish. Pages report dirty changes back through the
 * callback interface, which revalidates every page that supports validation. On Finish, the
 * subclass builds a generator from the model, and it runs inside a workspace-modifying operation
 * in a forked, cancelable progress dialog. Failures are logged and shown, and the wizard stays
 * open. Subclasses supply the model, names, natures, toolchains and generator.
 */
package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.wizard;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.PWEBundleUtils;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.DdscDataModelBase;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.pages.AbstractDdscWizardPage;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.pages.IVelratorDdscWizardPage;
import com.velrator.cdt.ddsc.projectwizardexternalfsp.generate.IDdscExternalFspProjectCreationHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Display;
import org.eclipse.tools.templates.core.IGenerator;
import org.eclipse.tools.templates.ui.TemplateWizard;
import org.eclipse.ui.actions.WorkspaceModifyDelegatingOperation;

public abstract class AbstractDdscWizard<T extends DdscDataModelBase> extends TemplateWizard implements IGenerator, IWizardPageCallback {

    private T model;

    public AbstractDdscWizard() {
        // createModel runs during superclass construction, before any subclass field initializers,
        // so an override must not read fields of the subclass.
        model = createModel();
    }

    @Override
    public void notifyDirtyChanged(AbstractDdscWizardPage changedPage) {
        // changedPage is not consulted: every page implementing IVelratorDdscWizardPage is
        // revalidated, not only the one that changed.
        for (IWizardPage page : getPages()) {
            if (page instanceof IVelratorDdscWizardPage) {
                ((IVelratorDdscWizardPage) page).validate();
            }
        }
    }

    protected T getModel() {
        return model;
    }

    protected IGenerator getGenerator() {
        // The generator is asked of the subclass on each call, built from the model as it stands
        // at that moment.
        return getProjectGenerator(getModel());
    }

    protected @NonNull T createModel() {
        return null;
    }

    protected final void setWizardPageTitles() {
        // getPages returns only pages added so far, so this must be called after the pages are
        // added; pages not derived from AbstractDdscWizardPage keep their own titles.
        for (IWizardPage page : getPages()) {
            if (page instanceof AbstractDdscWizardPage) {
                page.setTitle(getWizardName());
                page.setDescription(getWizardDescription());
            }
        }
    }

    @Override
    public boolean performFinish() {
        IRunnableWithProgress op = new WorkspaceModifyDelegatingOperation(new IRunnableWithProgress() {
            @Override
            public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                try {
                    // CoreException cannot pass through run, so it is wrapped in
                    // InvocationTargetException and unwrapped again in the catch below.
                    getGenerator().generate(monitor);
                } catch (CoreException e) {
                    throw new InvocationTargetException(e);
                }
            }
        });
        ProgressMonitorDialog dialog =
            new ProgressMonitorDialog(Display.getCurrent().getActiveShell());

        try {
            // fork=true runs the generator off the UI thread and cancelable=true lets the user
            // cancel; run returns only when the operation has ended.
            dialog.run(true, true, op);
        } catch (InvocationTargetException e) {
            PWEBundleUtils.logException(e);
            // If the cause carries no message, the text ends in null.
            String msg = "Error generating project. " + e.getTargetException().getMessage();
            // The mask WARNING|ERROR lets the dialog show this ERROR status; returning false
            // afterwards leaves the wizard open.
            ErrorDialog errorDialog =
                new ErrorDialog(Display.getCurrent().getActiveShell(), null, null, new Status(IStatus.ERROR,
                    "com.velrator.cdt.ddsc.projectwizardexternalfsp", msg, e), IStatus.WARNING | IStatus.ERROR);
            errorDialog.open();
            return false;
        } catch (InterruptedException e) {
            // Cancellation is only logged, with no dialog, and also keeps the wizard open.
            PWEBundleUtils.logException(e);
            return false;
        }

        return true;
    }

    protected abstract String getWizardName();

    protected abstract String getWizardDescription();

    protected abstract String[] getWizardNatures();

    protected abstract IDeviceFamilyContext getDeviceFamilyContext();

    @Override
    public abstract String getHelpContextID();

    public abstract boolean isCpp();

    public abstract List<String> getToolchainIds();

    protected abstract @NonNull IGenerator getProjectGenerator(@NonNull T dataModel);

    protected abstract @NonNull IDdscExternalFspProjectCreationHelper getProjectCreationHelper();
}
