/*
 * Shows a StatementText node as a StatementTextVisual whose text flow holds the model's text and
 * whose bounds follow the model's layout. refreshVisuals makes both copies; it runs on NodeLayout
 * and NodeRename events and on an open request.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.editpart;

import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.Node;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.StatementText;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.visual.StatementTextVisual;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.tools.DirectEditManager;

public class StatementTextPart extends AbstractEditPart {
	
	protected DirectEditManager manager;

	protected void createEditPolicies() {
	}
	
	@Override
	protected IFigure createFigure() {
		return new StatementTextVisual();
	}

	@Override
	public List<Node> getModelChildren() {
		return ((StatementText)getModel()).getChildrenArray();
	}
	@Override
	public void performRequest(Request req) {
		if(req.getType() == RequestConstants.REQ_OPEN){
			refreshVisuals();
		}
	}
	
	/**
	 * Unlike the other section parts, this handler passes no events to the superclass; only the
	 * two names below cause a redraw.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
		if(evt.getPropertyName().equals("NodeLayout"))
			refreshVisuals();
		
		if(evt.getPropertyName().equals("NodeRename"))
			refreshVisuals();
	}
	
	protected void refreshVisuals() {
		StatementTextVisual figure = (StatementTextVisual)getFigure();
		StatementText model = (StatementText)getModel();
		String text = model.getText();
		figure.getTextFlow().setText(text);
		figure.setLayout(model.getLayout());
		
	}

}
