/*
 * Maps each diagram content object to the GEF content part that will display it, asking the
 * injected Guice injector for the part so the part's own @Inject members are filled. A Graph gets
 * the Zest GraphPart, and each of the three block model types gets its matching node part; any
 * other object gets null.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gef5.parts;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.velrator.cdt.linkerscript.lsp.ui.gef5.model.GefMemoryBlock;
import com.velrator.cdt.linkerscript.lsp.ui.gef5.model.GefSectionBlock;
import com.velrator.cdt.linkerscript.lsp.ui.gef5.model.GefStatementBlock;

import java.util.Map;

import javafx.scene.Node;

import org.eclipse.gef.graph.Graph;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IContentPartFactory;
import org.eclipse.gef.zest.fx.parts.GraphPart;

public class GefLinkerScriptModelPartFactory implements IContentPartFactory {

	@Inject
	private Injector injector;

	@Override
	public IContentPart<? extends Node> createContentPart(Object content, Map<Object, Object> contextMap) {
		if (content instanceof Graph) {
			return injector.getInstance(GraphPart.class);
		}

		if (content instanceof GefMemoryBlock) {
			return injector.getInstance(GefMemoryBlockPart.class);
		}
		if (content instanceof GefStatementBlock) {
			return injector.getInstance(GefStatamentBlockPart.class);
		}
		if (content instanceof GefSectionBlock) {
			return injector.getInstance(GefSectionBlockPart.class);
		}

		return null;
	}
}
