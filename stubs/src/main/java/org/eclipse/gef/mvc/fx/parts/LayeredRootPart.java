/* Stand-in for GEF 5 MVC (org.eclipse.gef.mvc.fx.parts.LayeredRootPart): the hidden root part whose group holds the visuals of the top content parts. */
package org.eclipse.gef.mvc.fx.parts;

import javafx.scene.Group;
import javafx.scene.Node;

public class LayeredRootPart extends AbstractVisualPart<Group> {

	@Override
	protected Group doCreateVisual() {
		return new Group();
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
