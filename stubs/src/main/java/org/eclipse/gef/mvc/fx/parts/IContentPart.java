/* Stand-in for GEF 5 MVC (org.eclipse.gef.mvc.fx.parts.IContentPart): a visual part bound to a content object. */
package org.eclipse.gef.mvc.fx.parts;

import java.util.List;

import javafx.scene.Node;

public interface IContentPart<V extends Node> extends IVisualPart<V> {

	Object getContent();

	void setContent(Object content);

	List<? extends Object> getContentChildrenUnmodifiable();
}
