/*
 * Viewer filter that keeps only project templates matching the model's current selections. For
 * each element it reads the viewer input as a ProjectTemplateModel and builds a
 * ProjTemplateFilterPredicate. The predicate combines the device family context with the selected
 * version, board, device, core, RTOS and project TZ type, and the element is kept only if the
 * predicate accepts it.
 */
package com.velrator.cdt.ddsc.pagescore.internal.ui.projecttemplates;

import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccore.internal.projecttemplate.model.PredefinedProjectTemplate;
import com.velrator.cdt.ddsc.ddsccore.internal.projecttemplate.model.ProjectTemplateModel;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.pagescore.filters.ProjTemplateFilterPredicate;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * The filter for project templates
 *
 */
public class PGCProjTypeFilter extends ViewerFilter {

  private IDeviceFamilyContext familyContext = null;


  public PGCProjTypeFilter(IDeviceFamilyContext deviceFamilyContext) {
    this.familyContext = deviceFamilyContext;
  }

  @Override
  public boolean select(Viewer viewer, Object parentElement, Object element) {
    // the filter only selects project templates
    if (element instanceof PredefinedProjectTemplate) {
      // The viewer input must be a ProjectTemplateModel; any other input type throws
      // ClassCastException.
      ProjectTemplateModel model = (ProjectTemplateModel) viewer.getInput();
      if (model != null) {
        // A new predicate is built for each element, so it always reflects the model's current
        // selections. The selected version string goes through SemVersion.getValidatedVersion
        // first.
        ProjTemplateFilterPredicate filter = new ProjTemplateFilterPredicate(familyContext,
                                              SemVersion.getValidatedVersion(model.getSelectedFSPVersion()),
                                              model.getSelectedBoard(),
                                              model.getSelectedDevice(),
                                              model.getSelectedCore(),
                                              model.getSelectedRtos(),
                                              model.getSelectedProjectTzType());
        return filter.test((PredefinedProjectTemplate) element);
      }
    }
    // Rejects elements that are not templates and every element when the model is null, so a
    // viewer with no input shows an empty list.
    return false;
  }
}
