package com.velrator.cdt.dialogsdk.ui.project;

import com.velrator.cdt.dialogsdk.ui.wizard.DialogSDKProjectImportPage;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

/**
 * ProjectLabelProvider is a custom label provider for displaying project information
 * in the Dialog SDK project import input page. This class provides both text and color
 * information for the labels.
 */
public class ProjectLabelProvider extends LabelProvider implements IColorProvider {

    // DialogSDKProjectImportPage is used to display UI elements
    private DialogSDKProjectImportPage dialogSDKProjectImportPage;

    /**
     * Produces information to DialogSDKProjectImportPage about listed projects in based on choosing path to retrieve projects.
     *
     * @param dialogSDKProjectImportPage is used to display UI elements;
     */
    public ProjectLabelProvider(DialogSDKProjectImportPage dialogSDKProjectImportPage) {
        this.dialogSDKProjectImportPage = dialogSDKProjectImportPage;
    }

    @Override
    public String getText(Object element) {
        return ((ProjectImport) element).getProjectLabel();
    }

    /**
     * Return the color of text: gray for conflicting or invalid projects, otherwise the default color
     *
     */
    @Override
    public Color getForeground(Object element) {
        // The element is always cast to ProjectImport, so the viewer must only hold that type.
        ProjectImport projectRecord = (ProjectImport) element;
        // Conflicting or unreadable projects are grayed out; null lets the viewer use its default
        // color.
        if (projectRecord.isConflict() || projectRecord.isInvalid())
            return dialogSDKProjectImportPage.getShell().getDisplay().getSystemColor(SWT.COLOR_GRAY);

        return null;
    }

    @Override
    public Color getBackground(Object element) {
        // Null keeps the default background for every row.
        return null;
    }

}
