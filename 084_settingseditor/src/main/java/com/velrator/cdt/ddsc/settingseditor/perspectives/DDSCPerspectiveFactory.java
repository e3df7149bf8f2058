/*
 * Builds the initial layout of the perspective around a visible editor area. It places a bottom
 * folder with the property, problems and browser views, a left folder with the project explorer,
 * and a right folder with the visualization view. It then asks DDSCPinViewsIdProvider for pin view
 * IDs. Conflict views go into a folder split off the bottom folder, and package views join the
 * right folder.
 */
package com.velrator.cdt.ddsc.settingseditor.perspectives;

import java.util.List;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class DDSCPerspectiveFactory implements IPerspectiveFactory {

    private static final String LEFT_FOLDER = "left"; //$NON-NLS-1$
    private static final String RIGHT_FOLDER = "right"; //$NON-NLS-1$
    private static final String BOTTOM_FOLDER = "bottom"; //$NON-NLS-1$
    private static final String BOTTOM_RIGHT_FOLDER = "bottomRight"; //$NON-NLS-1$
    private static final String ID_SMART_BROWSER_VIEW = "com.velrator.tools.smartbrowser.ui.SmartBrowserView"; //$NON-NLS-1$
    public static final String ID_VISUALIZATION_VIEW = "com.velrator.cdt.ddsc.visualization.view"; // $NON-NLS-1$

    @Override
    public void createInitialLayout(IPageLayout layout) {
        String editorArea = layout.getEditorArea();
        layout.setEditorAreaVisible(true);

        // Created first, so it splits the whole editor area: the editor keeps 75% of the height
        // and this folder spans the full width below it.
        IFolderLayout layoutBottomLeft = layout.createFolder(BOTTOM_FOLDER, IPageLayout.BOTTOM, 0.75f, editorArea);
        layoutBottomLeft.addView(IPageLayout.ID_PROP_SHEET);
        layoutBottomLeft.addView(IPageLayout.ID_PROBLEM_VIEW);
        layoutBottomLeft.addView(ID_SMART_BROWSER_VIEW);

        // Takes the left 25% of the area left above the bottom folder.
        IFolderLayout layoutLeft = layout.createFolder(LEFT_FOLDER, IPageLayout.LEFT, 0.25f, editorArea);
        layoutLeft.addView(IPageLayout.ID_PROJECT_EXPLORER);

        // The editor keeps 67% of the remaining width and the visualization folder takes the other
        // 33%.
        IFolderLayout layoutRight = layout.createFolder(RIGHT_FOLDER, IPageLayout.RIGHT, 0.67f, editorArea);
        layoutRight.addView(ID_VISUALIZATION_VIEW);

        // pin setting and package view
        DDSCPinViewsIdProvider viewProvider = new DDSCPinViewsIdProvider();

        List<String> pinConflictIds = viewProvider.getConflictViewIds();
        List<String> pinPackageIds = viewProvider.getPackageViewIds();

        // The bottom-right folder is created when at least one pin ID exists; it takes the right
        // half of the bottom folder.
        if (!pinConflictIds.isEmpty() || !pinPackageIds.isEmpty()) {
            IFolderLayout layoutBottomRight = layout.createFolder(BOTTOM_RIGHT_FOLDER, IPageLayout.RIGHT, 0.5f,
                    BOTTOM_FOLDER);

            pinConflictIds.forEach(item -> layoutBottomRight.addView(item));
            // Package views are added beside the visualization view, not to the bottom-right
            // folder.
            pinPackageIds.forEach(item -> layoutRight.addView(item));
        }
    }
}
