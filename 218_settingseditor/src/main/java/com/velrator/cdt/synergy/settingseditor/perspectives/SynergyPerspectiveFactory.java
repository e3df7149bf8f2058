/*
 * Builds the initial layout of a workbench perspective around a visible editor area. The layout
 * has a bottom folder with properties, problems and a browser view, a left folder with the project
 * explorer, and a right folder with a package view.
 */
package com.velrator.cdt.synergy.settingseditor.perspectives;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class SynergyPerspectiveFactory implements IPerspectiveFactory {
  private static final String LEFT_FOLDER       = "left";
  private static final String RIGHT_FOLDER      = "right";
  private static final String BOTTOM_FOLDER     = "bottom";
  private static final String ID_SMART_BROWSER_VIEW =  "com.velrator.tools.smartbrowser.ui.SmartBrowserView";

  private static final String SYNERGY_PACKAGE_VIEW_ID = "com.velrator.cdt.synergy.pinconfigurator.SynergyPinsPackageView";
  
  @Override
  public void createInitialLayout(IPageLayout layout) {
    String editorArea = layout.getEditorArea();
    layout.setEditorAreaVisible(true);

    //create bottom shared folder
    IFolderLayout layoutBottomLeft = layout.createFolder(BOTTOM_FOLDER, IPageLayout.BOTTOM, 0.75f, editorArea);
    // The bottom folder is split off first and takes the lower quarter, since ratio 0.75 leaves
    // 75% to the editor area; the left and right folders are later split from what remains of the
    // editor area, so they sit above the bottom folder.
    layoutBottomLeft.addView(IPageLayout.ID_PROP_SHEET);
    layoutBottomLeft.addView(IPageLayout.ID_PROBLEM_VIEW);
    layoutBottomLeft.addView(ID_SMART_BROWSER_VIEW);
    
    //create left folder
    IFolderLayout layoutLeft = layout.createFolder(LEFT_FOLDER, IPageLayout.LEFT, 0.25f, editorArea);
    // On a 1000 px width, the left folder takes 250 px; the right split then keeps 67% of the
    // remaining 750 px for the editor, leaving about 247 px on the right.
    layoutLeft.addView(IPageLayout.ID_PROJECT_EXPLORER);
    
    //create right folder
    IFolderLayout layoutRight = layout.createFolder(RIGHT_FOLDER, IPageLayout.RIGHT, 0.67f, editorArea);
    //add package view
    layoutRight.addView(SYNERGY_PACKAGE_VIEW_ID);
  }
}
