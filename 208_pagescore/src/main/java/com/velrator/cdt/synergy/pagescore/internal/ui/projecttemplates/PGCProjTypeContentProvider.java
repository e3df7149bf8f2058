/*
 * Supplies the project templates of a ProjectTemplateModel to a PGCProjTypeControlListViewer and
 * refreshes that viewer whenever the model reports a content change. The viewer and model are
 * captured in inputChanged, which also registers this provider as the model's listener, so
 * getElements and contentChanged depend on that call having happened first.
 */
package com.velrator.cdt.synergy.pagescore.internal.ui.projecttemplates;

import com.velrator.cdt.synergy.synergycore.projecttemplate.model.IProjectTypesContentChanged;
import com.velrator.cdt.synergy.synergycore.projecttemplate.model.PredefinedProjectTemplate;
import com.velrator.cdt.synergy.synergycore.projecttemplate.model.ProjectTemplateModel;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class PGCProjTypeContentProvider implements IStructuredContentProvider, IProjectTypesContentChanged {

    private PGCProjTypeControlListViewer viewer = null;
    private ProjectTemplateModel model = null;

    /**
     * Nothing to dispose for this controller
     */
    @Override
    public void dispose() {
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        this.viewer = (PGCProjTypeControlListViewer) viewer;
        model = (ProjectTemplateModel) newInput;
        if (newInput != null) {
            ((ProjectTemplateModel) newInput).addContentChangedListener(this);
        }
    }

    /**
     * Grab the project templates to display them in this list
     */
    @Override
    public Object[] getElements(Object inputElement) {
        // Reads the model stored by inputChanged rather than inputElement, so it must follow a
        // non-null input being set.
        return model.getAllProjectTemplates().toArray();
    }

    /**
     * Model has changed, so refresh the UI
     */
    @Override
    public void contentChanged(List<PredefinedProjectTemplate> list) {
        if (viewer != null) {
            viewer.refresh();
        }
    }
}
