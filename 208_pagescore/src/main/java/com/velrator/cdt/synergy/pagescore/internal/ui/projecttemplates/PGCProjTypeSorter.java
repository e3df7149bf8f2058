/*
 * Orders project templates in a viewer by origin rank, then by name within the same rank. Origins
 * are normalised first so Synergy pack templates share the Velrator internal rank, then each pair
 * is resolved by explicit origin pairs; anything not covered falls to the inherited ViewerSorter
 * comparison.
 */
package com.velrator.cdt.synergy.pagescore.internal.ui.projecttemplates;

import com.velrator.cdt.synergy.synergycore.projecttemplate.model.PredefinedProjectTemplate;
import com.velrator.cdt.synergy.synergycore.projecttemplate.model.PredefinedProjectTemplate.ProjectTemplateOrigin;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Groups templates by origin as Velrator and Synergy pack first, then user, then other pack, and by
 * case-sensitive name inside each group.
 */
public class PGCProjTypeSorter extends ViewerSorter {

    @Override
    public int compare(Viewer viewer, Object objectElement1, Object objectElement2) {
        if (objectElement1 instanceof PredefinedProjectTemplate
                && objectElement2 instanceof PredefinedProjectTemplate) {
            final PredefinedProjectTemplate template1 = (PredefinedProjectTemplate) objectElement1;
            final PredefinedProjectTemplate template2 = (PredefinedProjectTemplate) objectElement2;

            ProjectTemplateOrigin templateOrigin1 = template1.getTemplateOrigin();
            ProjectTemplateOrigin templateOrigin2 = template2.getTemplateOrigin();

            // Synergy pack templates are ranked the same as Velrator internal ones, so both are
            // sorted together by name.
            if (templateOrigin1 == ProjectTemplateOrigin.ORIGIN_SYNERGYPACK) {
                templateOrigin1 = ProjectTemplateOrigin.ORIGIN_RENESASINTERNAL;
            }
            if (templateOrigin2 == ProjectTemplateOrigin.ORIGIN_SYNERGYPACK) {
                templateOrigin2 = ProjectTemplateOrigin.ORIGIN_RENESASINTERNAL;
            }

            // Equal ranks, including two null origins, compare names with String.compareTo, which
            // is case-sensitive: "Zeta" sorts before "alpha" because 'Z' (90) is below 'a' (97).
            if (templateOrigin1 == templateOrigin2) {
                return template1.getName().compareTo(template2.getName());
            }

            // The six pairs below give the rank order internal, then user, then other pack; for
            // example a user template against an other-pack one reaches the USERINTERNAL/OTHERPACK
            // check and returns -1.
            if (templateOrigin1 == ProjectTemplateOrigin.ORIGIN_RENESASINTERNAL
                    && templateOrigin2 == ProjectTemplateOrigin.ORIGIN_USERINTERNAL) {
                return -1;
            }
            if (templateOrigin1 == ProjectTemplateOrigin.ORIGIN_USERINTERNAL
                    && templateOrigin2 == ProjectTemplateOrigin.ORIGIN_RENESASINTERNAL) {
                return 1;
            }
            if (templateOrigin1 == ProjectTemplateOrigin.ORIGIN_RENESASINTERNAL
                    && templateOrigin2 == ProjectTemplateOrigin.ORIGIN_OTHERPACK) {
                return -1;
            }
            if (templateOrigin1 == ProjectTemplateOrigin.ORIGIN_OTHERPACK
                    && templateOrigin2 == ProjectTemplateOrigin.ORIGIN_RENESASINTERNAL) {
                return 1;
            }
            if (templateOrigin1 == ProjectTemplateOrigin.ORIGIN_USERINTERNAL
                    && templateOrigin2 == ProjectTemplateOrigin.ORIGIN_OTHERPACK) {
                return -1;
            }
            if (templateOrigin1 == ProjectTemplateOrigin.ORIGIN_OTHERPACK
                    && templateOrigin2 == ProjectTemplateOrigin.ORIGIN_USERINTERNAL) {
                return 1;
            }
        }
        // Reached when either element is not a template, or when an origin pair has no rule above,
        // such as a null origin against a set one; the inherited comparison then decides.
        return super.compare(viewer, objectElement1, objectElement2);
    }
}
