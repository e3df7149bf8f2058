package com.velrator.cdt.synergy.pagescore.internal.ui.projecttemplates;

import com.velrator.cdt.synergy.packs.utils.PackUtils;
import com.velrator.cdt.synergy.synergycommon.version.SynergyVersion;
import com.velrator.cdt.synergy.synergycore.projecttemplate.model.PredefinedProjectTemplate;
import com.velrator.cdt.synergy.synergycore.projecttemplate.model.ProjectTemplateModel;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * This filter class controls the visibility of project types in project type
 * page based on the selected board, device, SSP version selected by user.
 *
 */
public class PGCProjTypeFilter extends ViewerFilter {

    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        if (element instanceof PredefinedProjectTemplate) {
            PredefinedProjectTemplate template = ((PredefinedProjectTemplate) element);

            // Only templates with both a pack name and version from a Synergy pack get the strict
            // version match below.
            boolean isSSPPackTemplate = ((template.hasPackNameAndVersion() == true) && (PackUtils.isSynergyPack(template.getPackShortName())));

            ProjectTemplateModel model = (ProjectTemplateModel) viewer.getInput();

            // The template check comes after the template was already used above, so it never
            // guards those calls.
            if (model == null || template == null) {
                return false;
            }

            SynergyVersion templatePackVersion = null;
            if (isSSPPackTemplate && !template.getPackVersion().isEmpty()) {
                // Stays null when the pack version is empty or not valid, which excludes an SSP
                // pack template further down.
                templatePackVersion = SynergyVersion.getValidatedVersion(template.getPackVersion());
            }

            // Get the SSP pack version from the model
            SynergyVersion currentSelectedSSPVersion = null;
            if (model.getSelectedSSPVersion() != null && !model.getSelectedSSPVersion().isEmpty()) {
                currentSelectedSSPVersion = SynergyVersion.getValidatedVersion(model.getSelectedSSPVersion());
            }

            // Check whether the selected board is null or empty. If so it is
            // don't care
            // If not, pass the selected board parameter to the project template class's method
            // 'isSupportingBoard'
            boolean isSupportingBoard = model.getSelectedBoard() == null || model.getSelectedBoard().isEmpty()
                    || template.isSupportingBoard(model.getSelectedBoard());

            // Check whether the selected device is null or empty. If so it is
            // don't care
            // If not, pass the selected device parameter to the project template class's method
            // 'isSupportingDevice'
            boolean isSupportingDevice = model.getSelectedDevice() == null || model.getSelectedDevice().isEmpty()
                    || template.isSupportingDevice(model.getSelectedDevice());

            // Check whether the selected sspVersion is null or empty. If so it is
            // don't care
            // If not, pass the selected sspVersion parameter to the project template class's method
            // 'isSupportingSSPVerison'
            boolean isSupportingSSPVersion = model.getSelectedSSPVersion() == null || model.getSelectedSSPVersion().isEmpty()
                    || template.isSupportingSSPVersion(currentSelectedSSPVersion);

            // All conditions must hold; an SSP pack template is shown only when both versions
            // parse and are equal, even when no SSP version is selected.
            return (
            // ---
            // --- by board
            // ---
                isSupportingBoard &&
                        // ---
                        // --- by device
                        // ---
                        isSupportingDevice &&
                        // ---
                        // --- by SSP version
                        // ---
                        isSupportingSSPVersion &&
                        // ---
                        // --- SSP pack templates need a version equal to the selected SSP version
                        // ---
                        (!isSSPPackTemplate ||
                        (isSSPPackTemplate && ((templatePackVersion != null) && (currentSelectedSSPVersion != null) && SynergyVersion.isVersionEqual(currentSelectedSSPVersion, templatePackVersion)))));
        }
        // Anything that is not a PredefinedProjectTemplate is hidden.
        return false;
    }
}
