/*
 * Feeds the project template model into the control list viewer and keeps the list current.
 * inputChanged stores the viewer and model and subscribes this provider to the model's change
 * notifications. getElements then reads every template from the stored model, and each content
 * change refreshes the viewer.
 */
package com.velrator.cdt.ddsc.pagescore.internal.ui.projecttemplates;

import com.velrator.cdt.ddsc.ddsccore.internal.projecttemplate.model.IProjectTypesContentChanged;
import com.velrator.cdt.ddsc.ddsccore.internal.projecttemplate.model.PredefinedProjectTemplate;
import com.velrator.cdt.ddsc.ddsccore.internal.projecttemplate.model.ProjectTemplateModel;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class PGCProjTypeContentProvider implements IStructuredContentProvider, IProjectTypesContentChanged{

  private PGCProjTypeControlListViewer viewer = null;
  private ProjectTemplateModel model = null;
  
  @Override
  public void dispose() {
    //do nothing
  }

  @Override
  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    // The cast means this provider can only be attached to a PGCProjTypeControlListViewer; any
    // other viewer type throws ClassCastException.
    this.viewer = (PGCProjTypeControlListViewer)viewer;
    model = (ProjectTemplateModel)newInput;

    if(newInput != null) {
      ((ProjectTemplateModel)newInput).addContentChangedListener(this);
    }
  }

  @Override
  public Object[] getElements(Object inputElement) {
    return model.getAllProjectTemplates().toArray();
  }

  @Override
  public void contentChanged(List<PredefinedProjectTemplate> changedModules) {
    // Guards against a change notification arriving before inputChanged has stored a viewer.
    if(viewer != null) {
      viewer.refresh();
    }
  }
}
