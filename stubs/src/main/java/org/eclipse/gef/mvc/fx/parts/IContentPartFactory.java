/* Stand-in for GEF 5 MVC (org.eclipse.gef.mvc.fx.parts.IContentPartFactory): creates the part for a content object. */
package org.eclipse.gef.mvc.fx.parts;

import java.util.Map;

import javafx.scene.Node;

public interface IContentPartFactory {

	IContentPart<? extends Node> createContentPart(Object content, Map<Object, Object> contextMap);
}
