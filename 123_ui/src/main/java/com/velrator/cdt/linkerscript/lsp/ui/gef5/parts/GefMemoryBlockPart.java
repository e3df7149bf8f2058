/*
 * Node part that shows a memory block: it builds a GefMemoryBlockShape from its content and places
 * it at the layout location recorded for that content. The visuals of the block's child content
 * parts are nested directly inside the shape's group.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gef5.parts;

import com.velrator.cdt.linkerscript.lsp.ui.gef5.model.GefMemoryBlock;
import com.velrator.cdt.linkerscript.lsp.ui.gef5.visuals.GefMemoryBlockShape;

import java.util.List;

import javafx.scene.Node;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.layout.LayoutProperties;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.zest.fx.parts.NodePart;

public class GefMemoryBlockPart extends NodePart {

	@Override
	protected GefMemoryBlockShape doCreateVisual() {
		GefMemoryBlock e = getContent();
		GefMemoryBlockShape shape = new GefMemoryBlockShape(e);

		
		// set the initial position of the memory block
		Point position = LayoutProperties.getLocation(e);
		
		// When no location has been stored, the shape keeps a zero translation and appears at the
		// origin until it is moved.
		if (position != null) {
			shape.setPosition(position);
		}
		return shape;
	}

	@Override
	protected void doAddChildVisual(IVisualPart<? extends Node> child, int index) {
		// The index is ignored and child visuals are appended, so their order follows the order of
		// the add calls.
		getVisual().getChildren().add(child.getVisual());
	}

	@Override
	protected List<? extends Object> doGetContentChildren() {
		return getContent().getChildren();
	}

	@Override
	protected void doRemoveChildVisual(IVisualPart<? extends Node> child, int index) {
		getVisual().getChildren().remove(child.getVisual());
	}

	@Override
	public GefMemoryBlock getContent() {
		return (GefMemoryBlock) super.getContent();
	}
}
