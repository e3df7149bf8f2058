/*
 * Orders project templates in a JFace viewer by name with case-sensitive String.compareTo, so
 * "Zeta" sorts before "alpha".
 */
package com.velrator.cdt.ddsc.projectwizard.pages.projectemplates.ui;

import com.velrator.cdt.ddsc.internal.projectgen.template.PredefinedProjectTemplate;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

public class PGCProjTypeComparator extends ViewerComparator {
    public int compare(Viewer viewer, Object objectElement1, Object objectElement2) {
        // Any pair that is not two templates falls back to ViewerComparator's default ordering.
        if (objectElement1 instanceof PredefinedProjectTemplate && objectElement2 instanceof PredefinedProjectTemplate) {
            PredefinedProjectTemplate template1 = (PredefinedProjectTemplate) objectElement1;
            PredefinedProjectTemplate template2 = (PredefinedProjectTemplate) objectElement2;
            return template1.getName().compareTo(template2.getName());
        }
        return super.compare(viewer, objectElement1, objectElement2);
    }
}
