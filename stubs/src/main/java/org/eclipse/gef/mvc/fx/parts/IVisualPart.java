/* Stand-in for GEF 5 MVC (org.eclipse.gef.mvc.fx.parts.IVisualPart): a part owning a JavaFX visual and child parts. */
package org.eclipse.gef.mvc.fx.parts;

import javafx.collections.ObservableList;
import javafx.scene.Node;

public interface IVisualPart<V extends Node> {

	V getVisual();

	IVisualPart<? extends Node> getParent();

	void setParent(IVisualPart<? extends Node> parent);

	ObservableList<IVisualPart<? extends Node>> getChildrenUnmodifiable();

	void addChild(IVisualPart<? extends Node> child);

	void addChild(IVisualPart<? extends Node> child, int index);

	void removeChild(IVisualPart<? extends Node> child);
}
