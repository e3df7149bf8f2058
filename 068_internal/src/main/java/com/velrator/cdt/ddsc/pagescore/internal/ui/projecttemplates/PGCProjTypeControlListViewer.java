/*
 * Control list viewer that shows project templates as PGCProjTypeControlListItem rows, sorted by
 * name without regard to case. Each item reads the image and separator flags while it builds its
 * widgets, so these flags must be set before items are created. All items get their fonts and
 * icons from one shared PGCControlListResources instance.
 */
package com.velrator.cdt.ddsc.pagescore.internal.ui.projecttemplates;

import com.velrator.cdt.ddsc.ddsccore.internal.projecttemplate.model.PredefinedProjectTemplate;
import com.velrator.cdt.synergy.pagescore.internal.ui.projecttemplates.epl.ControlListItem;
import com.velrator.cdt.synergy.pagescore.internal.ui.projecttemplates.epl.ControlListViewer;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class PGCProjTypeControlListViewer extends ControlListViewer{

  /**
   * By default icons are shown and separator lines are not; a change affects only items created
   * after it.
   */
  private boolean showImagesInList = true;
  private boolean showSeparatorLinesBetweenEntries = false;

  public PGCProjTypeControlListViewer(Composite parent, int style) {
    super(parent, style);
    
    setComparator(new ViewerComparator() {
      public int compare(Viewer viewer, Object e1, Object e2) {
          PredefinedProjectTemplate projTemplItem1 = (PredefinedProjectTemplate)e1;
          PredefinedProjectTemplate projTemplItem2 = (PredefinedProjectTemplate)e2;

          // "abc" sorts before "Bcd". Elements are cast to PredefinedProjectTemplate, so the input
          // may hold only templates, and a null name throws NullPointerException.
          return projTemplItem1.getName().compareToIgnoreCase(projTemplItem2.getName());
      }
    });
  }

  @Override
  protected ControlListItem doCreateItem(Composite parent, Object element) {
    // getInstance returns the same cached resources for every item, so all rows share one title
    // font and one description font.
    return new PGCProjTypeControlListItem(parent, SWT.NONE, this, (PredefinedProjectTemplate)element, PGCControlListResources.getInstance(getControl().getDisplay()));
  }
  
  public void setShowImages(boolean showImages) {
    this.showImagesInList = showImages;
  }

  public boolean getShowImages() {
    return showImagesInList;
  }

  public void setShowSeparatorLines(boolean showLines) {
    this.showSeparatorLinesBetweenEntries = showLines;
  }

  public boolean getShowSeparatorLines() {
    return showSeparatorLinesBetweenEntries;
  }

}
