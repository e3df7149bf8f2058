/* Stand-in for GEF 5 Zest FX (org.eclipse.gef.zest.fx.parts.NodePart): the part of a graph node, drawn as a group. */
package org.eclipse.gef.zest.fx.parts;

import java.util.Collections;
import java.util.List;

import javafx.scene.Group;

import org.eclipse.gef.graph.Node;
import org.eclipse.gef.mvc.fx.parts.AbstractContentPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class NodePart extends AbstractContentPart<Group> {

	@Override
	protected Group doCreateVisual() {
		return new Group();
	}

	@Override
	public Node getContent() {
		return (Node) super.getContent();
	}

	@Override
	protected List<? extends Object> doGetContentChildren() {
		// Always empty in this stub, so a nested graph gets no part, unlike Zest's NodePart, which
		// can return the node's nested graph.
		return Collections.emptyList();
	}

	@Override
	protected void doAddChildVisual(IVisualPart<? extends javafx.scene.Node> child, int index) {
		getVisual().getChildren().add(child.getVisual());
	}

	@Override
	protected void doRemoveChildVisual(IVisualPart<? extends javafx.scene.Node> child, int index) {
		getVisual().getChildren().remove(child.getVisual());
	}
}
