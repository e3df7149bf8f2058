/* Stand-in for GEF 5 MVC UI (org.eclipse.gef.mvc.fx.ui.parts.AbstractFXEditor): an editor part that takes its
 * content viewer from a Guice injector and shows the viewer's canvas in an FXCanvas. */
package org.eclipse.gef.mvc.fx.ui.parts;

import com.google.inject.Injector;

import javafx.embed.swt.FXCanvas;
import javafx.scene.Parent;
import javafx.scene.Scene;

import org.eclipse.gef.mvc.fx.viewer.IViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

public abstract class AbstractFXEditor extends EditorPart {

	private final Injector injector;
	private IViewer contentViewer;
	private FXCanvas canvas;

	public AbstractFXEditor(Injector injector) {
		this.injector = injector;
		injector.injectMembers(this);
	}

	public IViewer getContentViewer() {
		if (contentViewer == null) {
			contentViewer = injector.getInstance(IViewer.class);
		}
		return contentViewer;
	}

	protected FXCanvas getCanvas() {
		return canvas;
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
	}

	@Override
	public void createPartControl(Composite parent) {
		canvas = new FXCanvas(parent, SWT.NONE);
		hookViewers();
	}

	/**
	 * Shows the content viewer's canvas as the scene of the FXCanvas.
	 */
	protected void hookViewers() {
		Parent root = getContentViewer().getCanvas();
		canvas.setScene(root.getScene() != null ? root.getScene() : new Scene(root));
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public void setFocus() {
		if (canvas != null && !canvas.isDisposed()) {
			canvas.setFocus();
		}
	}
}
