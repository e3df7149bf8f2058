/*
 * Node part for a section block whose shape is built hidden; the block's children become child
 * parts, and their visuals are placed inside that hidden group.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gef5.parts;

import com.velrator.cdt.linkerscript.lsp.ui.gef5.model.GefSectionBlock;
import com.velrator.cdt.linkerscript.lsp.ui.gef5.visuals.GefSectionBlockShape;

import java.util.List;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.zest.fx.parts.NodePart;

public class GefSectionBlockPart extends NodePart {
    
	@Override
	protected GefSectionBlockShape doCreateVisual() {
		GefSectionBlock e = getContent();
		GefSectionBlockShape section = new GefSectionBlockShape(e);

		// Hiding the group also keeps every child visual added below from being rendered until
		// something makes the section visible.
		section.setVisible(false);
		
		return section;
	}
	
	@Override
	public GefSectionBlock getContent() {
		// The cast fails if the content is not a GefSectionBlock; the factory creates this part
		// only for that type.
		return (GefSectionBlock) super.getContent();
	}
	
	@Override
	protected List<? extends Object> doGetContentChildren() {
		return getContent().getChildren();
	}
	
	@Override
	protected void doAddChildVisual(IVisualPart<? extends Node> child, int index) {
		getVisual().getChildren().add(child.getVisual());
	}
	
	@Override
	protected void doRemoveChildVisual(IVisualPart<? extends Node> child, int index) {
		getVisual().getChildren().remove(child.getVisual());
	}
}
