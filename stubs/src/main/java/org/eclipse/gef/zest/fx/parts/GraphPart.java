/* Stand-in for GEF 5 Zest FX (org.eclipse.gef.zest.fx.parts.GraphPart): the part of a graph; its group holds the visuals of the node parts. */
package org.eclipse.gef.zest.fx.parts;

import java.util.List;

import javafx.scene.Group;
import javafx.scene.Node;

import org.eclipse.gef.graph.Graph;
import org.eclipse.gef.mvc.fx.parts.AbstractContentPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class GraphPart extends AbstractContentPart<Group> {

	@Override
	protected Group doCreateVisual() {
		return new Group();
	}

	@Override
	public Graph getContent() {
		return (Graph) super.getContent();
	}

	@Override
	protected List<? extends Object> doGetContentChildren() {
		return getContent().getNodes();
	}

	@Override
	protected void doAddChildVisual(IVisualPart<? extends Node> child, int index) {
		getVisual().getChildren().add(index, child.getVisual());
	}

	@Override
	protected void doRemoveChildVisual(IVisualPart<? extends Node> child, int index) {
		getVisual().getChildren().remove(child.getVisual());
	}
}
