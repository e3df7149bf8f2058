/*
 * Lays out the standalone perspective around a fixed editor area. A bottom folder holds the
 * property and problem views, a folder to its right holds the conflict views and the console, and
 * a right-hand folder holds the visualization and package views. Every view is added through one
 * helper that also makes it non-closeable.
 */
package com.velrator.cdt.ddsc.standalone.internal;

import com.velrator.cdt.ddsc.settingseditor.perspectives.DDSCPinViewsIdProvider;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * This class defines a custom perspective for the standalone tool.
 * 
 */
public class StandalonePerspective implements IPerspectiveFactory {

	private static final String LEFT_FOLDER = "left";
	private static final String RIGHT_FOLDER = "right";
	private static final String BOTTOM_FOLDER = "bottom";
	private static final String BOTTOM_RIGHT_FOLDER = "bottomRight";

	private static final String CONSOLE_VIEW_ID = "org.eclipse.ui.console.ConsoleView";
	private static final String VISUALIZATION_VIEW_ID = "com.velrator.cdt.ddsc.visualization.view";

	private final DDSCPinViewsIdProvider pinViewIdProvider = new DDSCPinViewsIdProvider();

	public StandalonePerspective() {
	}

	@Override
	public void createInitialLayout(IPageLayout layout) {

		// Action sets are removed before any folders or views are added.
		RemoveActionSets.fromPersepective(layout);

		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(true);
		layout.getViewLayout(editorArea).setCloseable(false);

		// The editor keeps the top 75% of its space, and this folder takes the bottom 25%.
		IFolderLayout layoutBottomLeft = layout.createFolder(BOTTOM_FOLDER, IPageLayout.BOTTOM, 0.75f, editorArea);

		addView(layout, layoutBottomLeft, IPageLayout.ID_PROP_SHEET);
		addView(layout, layoutBottomLeft, IPageLayout.ID_PROBLEM_VIEW);

		// Splits the bottom folder in half, with the new folder on the right.
		IFolderLayout layoutBottomRight = layout.createFolder(BOTTOM_RIGHT_FOLDER, IPageLayout.RIGHT, 0.50f, BOTTOM_FOLDER);

		pinViewIdProvider.getConflictViewIds().forEach(id -> addView(layout, layoutBottomRight, id));
		addView(layout, layoutBottomRight, CONSOLE_VIEW_ID);

		// Created after the bottom folders, so it divides only the space the editor still holds:
		// the editor keeps the left 67%, and this folder takes the rest.
		IFolderLayout layoutRight = layout.createFolder(RIGHT_FOLDER, IPageLayout.RIGHT, 0.67f, editorArea);

		addView(layout, layoutRight, VISUALIZATION_VIEW_ID);
		pinViewIdProvider.getPackageViewIds().forEach(id -> addView(layout, layoutRight, id));
	}

	/**
	 * Each view added here is locked open, so the user cannot close it from this layout.
	 */
	private static void addView(IPageLayout page, IFolderLayout folder, String id) {
		folder.addView(id);
		page.getViewLayout(id).setCloseable(false);
	}
}
