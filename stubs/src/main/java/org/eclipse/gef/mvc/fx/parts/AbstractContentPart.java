/* Stand-in for GEF 5 MVC (org.eclipse.gef.mvc.fx.parts.AbstractContentPart): a visual part holding a content object and naming its content children. */
package org.eclipse.gef.mvc.fx.parts;

import java.util.Collections;
import java.util.List;

import javafx.scene.Node;

public abstract class AbstractContentPart<V extends Node> extends AbstractVisualPart<V> implements IContentPart<V> {

	private Object content;

	@Override
	public Object getContent() {
		return content;
	}

	@Override
	public void setContent(Object content) {
		this.content = content;
	}

	@Override
	public List<? extends Object> getContentChildrenUnmodifiable() {
		return content == null ? Collections.emptyList() : Collections.unmodifiableList(doGetContentChildren());
	}

	protected abstract List<? extends Object> doGetContentChildren();
}
