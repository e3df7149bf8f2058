/*
 * Presents an OutputSectionVMA node through an OutputSectionVMAVisual by copying the model's name
 * and layout rectangle into the figure. refreshVisuals makes the copies; it runs on NodeLayout and
 * NodeRename events and on an open request, and the model's children array supplies the child
 * parts.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.editpart;

import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.Node;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.OutputSectionVMA;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.visual.OutputSectionVMAVisual;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.tools.DirectEditManager;

public class OutputSectionVMAPart extends AbstractEditPart {
	
	protected DirectEditManager manager;
	
	protected void createEditPolicies() {
	}

	@Override
	protected IFigure createFigure() {
		return new OutputSectionVMAVisual();
	}

	@Override
	public List<Node> getModelChildren() {
		return ((OutputSectionVMA)getModel()).getChildrenArray();
	}

	
	@Override
	public void performRequest(Request req) {
		// A double-click (REQ_OPEN) only copies the model into the figure again; other request
		// types are ignored.
		if(req.getType() == RequestConstants.REQ_OPEN){
			refreshVisuals();
		}
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
		super.propertyChange(evt);
		
		if(evt.getPropertyName().equals("NodeLayout"))
			refreshVisuals();
		
		if(evt.getPropertyName().equals("NodeRename"))
			refreshVisuals();
	}
	
	protected void refreshVisuals() {
		// The casts expect the visual made by createFigure and an OutputSectionVMA model.
		OutputSectionVMAVisual figure = (OutputSectionVMAVisual)getFigure();
		OutputSectionVMA model = (OutputSectionVMA)getModel();

		figure.setName(model.getName());
		figure.setLayout(model.getLayout());
		
	}

}
