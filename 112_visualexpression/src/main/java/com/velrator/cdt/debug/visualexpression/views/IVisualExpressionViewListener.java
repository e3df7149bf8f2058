/*
 * Callbacks fired when the view's visibility changes or its diagram loads or saves.
 */
package com.velrator.cdt.debug.visualexpression.views;

public interface IVisualExpressionViewListener {

	public void notifyViewVisibilityChanged(boolean visible);

	public void notifyDiagramLoaded();

	public void notifyDiagramSaved();
}
