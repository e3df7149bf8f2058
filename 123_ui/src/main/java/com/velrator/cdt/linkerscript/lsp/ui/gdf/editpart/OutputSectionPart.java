/*
 * Shows an output section block of an OutputSectionGroup as an OutputSectionVisual with NOLOAD and
 * KEEP toggles and an expand button for its linked extension block, the brother. createFigure
 * wires the toggles so they write into the model. When the model marks the extension as shown, it
 * also adds the brother and a shared connection node to the group, and the expand button later
 * adds or removes those two children. refreshVisuals copies the name, text, bounds and colour from
 * the model and its group.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.editpart;

import com.velrator.cdt.linkerscript.lsp.internal.LsUiBundleUtils;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.MemoryBlock;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.MemoryMap;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.Node;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.OutputSectionBlock;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.OutputSectionGroup;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.OutputSectionToExtensionConnection;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.visual.OutputSectionVisual;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.ActionEvent;
import org.eclipse.draw2d.ActionListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.swt.graphics.Font;

public class OutputSectionPart extends AbstractEditPart {

	protected DirectEditManager manager;
	/**
	 * Keep value that means a partial keep; setKeep shows it as a checked box labelled "Keep P ".
	 */
	private static final int PARTIAL_CHECK = 2;
	private static final Font font = new Font(null, "SansSerif", 1, 0);
	
	/**
	 * One connection node per part, reused on every expand, so the same object is added to and
	 * removed from the group; its endpoints are the block and its brother.
	 */
	private OutputSectionToExtensionConnection outputSectionToExtensionConnection = 
			new OutputSectionToExtensionConnection(null, null);

	protected void createEditPolicies() {
	}

	@Override
	protected IFigure createFigure() {
		OutputSectionVisual figure = new OutputSectionVisual();
		final OutputSectionBlock model = (OutputSectionBlock)getModel();
		final OutputSectionGroup group = (OutputSectionGroup)model.getParent();

		setKeep(figure, model);
		
		if(model.getNoLoad())
			figure.setNoLoad(true);
		
		ActionListener listener1 = new ActionListener (){
			public void actionPerformed(ActionEvent actionEvent) {
				// The model takes the state the toggle now shows before noLoad() is called on it.
				model.setNoLoad(figure.getNoLoad());
				model.noLoad();
			}
		};
		
		ActionListener listener2 = new ActionListener (){
			public void actionPerformed(ActionEvent actionEvent) {
				model.setKeep(figure.getKeep());
				// Only a value of 1 resets the label, which clears a former "Keep P "; the model
				// is updated before keep() runs.
				if(figure.getKeep() == 1){
					figure.getKeepLabel().setText("Keep ");
				}
				model.keep();
			}
		};
		
		figure.getNoLoadButton().addActionListener(listener1);
		
		figure.getKeepButton().addActionListener(listener2);

		// button text "1" means the extension is shown, "0" that it is hidden
		figure.getButtonState().setFont(font);
		if((MemoryMap)group.getParent() != null)
			figure.getButtonState().setIcon(((MemoryMap)group.getParent()).getExpandImg());
		figure.getButtonState().setText("0");
		// A flag of 1 in the model means the extension is shown, so the button starts as "1" with
		// the delete icon in place of the expand icon.
		if(model.getCorrespondingOutputSectionExtension() == 1){
			figure.getButtonState().setIcon(((MemoryMap)group.getParent()).getDeleteImg());
			figure.getButtonState().setText("1");
		}

		// Restoring the shown state adds the connection and the brother to the group; with no
		// brother the button still reads "1" but nothing is added.
		if( ("1".equals(figure.getButtonState().getText())) && (model.getBrother() != null) ) {
			Rectangle modelRectangle = model.getLayout();
			Rectangle modelBrotherRectangle = model.getBrother().getLayout();
			model.getBrother().setConnection(outputSectionToExtensionConnection);
			outputSectionToExtensionConnection.setLayout(
					getConnectionConstraints(modelRectangle, modelBrotherRectangle));
			outputSectionToExtensionConnection.setEndConnection(model.getBrother());
			outputSectionToExtensionConnection.setStartConnection(model);
			group.addChild(outputSectionToExtensionConnection);
			group.addChild(model.getBrother());
		}

		ActionListener listener = new ActionListener (){
			public void actionPerformed(ActionEvent actionEvent) {
				// The button text holds the toggle state: "0" expands by adding the connection and
				// the brother, and "1" collapses by removing them and setting the model flag back
				// to 0.
				if("0".equals(figure.getButtonState().getText())) {

					if(model.getBrother() != null) {
						Rectangle modelRectangle = model.getLayout();
						Rectangle modelBrotherRectangle = model.getBrother().getLayout();
						model.getBrother().setConnection(outputSectionToExtensionConnection);
						outputSectionToExtensionConnection.setLayout(
								getConnectionConstraints(modelRectangle, modelBrotherRectangle));
						outputSectionToExtensionConnection.setEndConnection(model.getBrother());
						outputSectionToExtensionConnection.setStartConnection(model);
						group.addChild(outputSectionToExtensionConnection);
						group.addChild(model.getBrother());
					} else{
						// With no brother nothing is added, yet the state below still switches to
						// shown.
						LsUiBundleUtils.logException("This Block does not have an associated Output Section Group", null);
					}
					figure.getButtonState().setIcon(((MemoryMap)group.getParent()).getDeleteImg());
					model.setCorrespondingOutputSectionExtension(1);
					figure.getButtonState().setText("1");
				}else if("1".equals(figure.getButtonState().getText())) {

					group.removeChild(outputSectionToExtensionConnection);
					group.removeChild(model.getBrother());

					figure.getButtonState().setIcon(((MemoryMap)group.getParent()).getExpandImg());
					model.setCorrespondingOutputSectionExtension(0);
					figure.getButtonState().setText("0");
				}
			}
		};
		figure.getButton().addActionListener(listener);

		return figure;
	}

	
	/**
	 * Builds the rectangle that runs from the block's right edge to the brother's left x and spans
	 * vertically from the higher top to the lower one. Example: block (10,40,100,20) and brother
	 * (150,10,80,20) give 40>10, so the result is (110,10,40,30). Equal tops give a height of 1.
	 */
	public Rectangle getConnectionConstraints(Rectangle modelRectangle, Rectangle modelBrotherRectangle){
		Rectangle conncectionRectangle = null;
		if(modelRectangle.y < modelBrotherRectangle.y){
			conncectionRectangle = new Rectangle(modelRectangle.x+modelRectangle.width, modelRectangle.y,
					modelBrotherRectangle.x-modelRectangle.x-modelRectangle.width,
					modelBrotherRectangle.y-modelRectangle.y);
		}else if(modelRectangle.y > modelBrotherRectangle.y){
			conncectionRectangle = new Rectangle(modelRectangle.x+modelRectangle.width, modelBrotherRectangle.y,
					modelBrotherRectangle.x-modelRectangle.x-modelRectangle.width,
					modelRectangle.y-modelBrotherRectangle.y);
		}else{
			conncectionRectangle = new Rectangle(modelRectangle.x+modelRectangle.width, modelBrotherRectangle.y,
					modelBrotherRectangle.x-modelRectangle.x-modelRectangle.width, 1);
		}
		return conncectionRectangle;
	}
	
	@Override
	public IFigure getContentPane() {
		return ((OutputSectionVisual)getFigure()).getContentPane();
	}

	@Override
	public List<Node> getModelChildren() {
		return ((OutputSectionBlock)getModel()).getChildrenArray();
	}

	@Override
	public void performRequest(Request req) {
		if(req.getType() == RequestConstants.REQ_OPEN){
			refreshVisuals();
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		if(evt.getPropertyName().equals("NodeLayout"))
			refreshVisuals();

		if(evt.getPropertyName().equals("NodeRename"))
			refreshVisuals();
		
		// Child add and remove events rebuild the child parts; layout and rename events only
		// redraw this figure.
		if(evt.getPropertyName().equals("NodeAddChild"))
			refreshChildren();
		
		if(evt.getPropertyName().equals("NodeRemoveChild"))
			refreshChildren();
		
	}

	protected void refreshVisuals() {
		OutputSectionVisual figure = (OutputSectionVisual)getFigure();
		OutputSectionBlock model = (OutputSectionBlock)getModel();
		// The colour comes from the memory block at the start of the parent group's connection and
		// is written back to the model so the model matches the figure.
		MemoryBlock mod =  ((OutputSectionGroup)model.getParent()).getConnection().getStartConnection();
		GraphicalEditPart parent = (GraphicalEditPart)getParent();

		figure.getLabelName().setText(model.getName());
		figure.getTextFlow().setText(model.getText());
		parent.setLayoutConstraint(this, figure, model.getLayout());
		figure.setLayout(model.getLayout());
		figure.setColor(mod.computeColor());
		model.setColor(figure.getColor());
		setKeep(figure, model);
	}

	/**
	 * Maps the model's keep value to the checkbox: 1 is checked with "Keep ", PARTIAL_CHECK (2) is
	 * checked with "Keep P ", and any other value is unchecked with "Keep ".
	 */
	private void setKeep(OutputSectionVisual figure, OutputSectionBlock model) {
		if(model.getKeep() == 1){
			figure.setKeep(true);
			figure.getKeepLabel().setText("Keep ");
		}else if(model.getKeep() == PARTIAL_CHECK) {
			figure.setKeep(true);
			figure.getKeepLabel().setText("Keep P ");
		}else {
			figure.setKeep(false);
			figure.getKeepLabel().setText("Keep ");
		}
	}
}
