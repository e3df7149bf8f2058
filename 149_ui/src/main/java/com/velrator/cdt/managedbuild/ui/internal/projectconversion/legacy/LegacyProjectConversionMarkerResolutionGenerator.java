/*
 * Offers a single quick fix for markers that LegacyProjectMarkerHandler.isLegacyProjectMarker
 * recognises, and an empty array for any other marker. Running the fix opens a
 * LegacyProjectConversionWizard in a WizardDialog. The dialog's parent is the active workbench
 * window's shell, or null when no window is active.
 */
package com.velrator.cdt.managedbuild.ui.internal.projectconversion.legacy;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IMarkerResolutionGenerator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Displays a quick fix that opens the legacy project conversion wizard allowing
 * legacy projects to be converted
 */
public class LegacyProjectConversionMarkerResolutionGenerator implements IMarkerResolutionGenerator {

    @Override
    public IMarkerResolution[] getResolutions(IMarker marker) {
        if (LegacyProjectMarkerHandler.isLegacyProjectMarker(marker)) {
            IMarkerResolution markerResolution = new IMarkerResolution() {

                @Override
                public String getLabel() {
                    return LegacyProjectConverterMessages.LegacyProjectMarkerQuickFix_Title;
                }

                @Override
                public void run(IMarker marker) {
                    // asyncExec posts the dialog to the display thread and returns at once, so run
                    // does not wait on the wizard. The marker argument goes unused, because the
                    // wizard's own page picks the projects.
                    PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
                        IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                        WizardDialog dialog = new WizardDialog(activeWindow != null ? activeWindow.getShell() : null, new LegacyProjectConversionWizard());
                        dialog.setHelpAvailable(false);
                        dialog.create();
                        dialog.open();
                    });

                }
            };
            return new IMarkerResolution[] { markerResolution };
        } else {
            return new IMarkerResolution[0];
        }
    }

}
