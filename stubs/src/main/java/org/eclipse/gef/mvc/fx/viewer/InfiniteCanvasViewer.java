/* Stand-in for GEF 5 MVC (org.eclipse.gef.mvc.fx.viewer.InfiniteCanvasViewer): rebuilds the part tree from the content part factory whenever the contents change. */
package org.eclipse.gef.mvc.fx.viewer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.inject.Inject;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.Parent;

import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IContentPartFactory;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.parts.LayeredRootPart;

public class InfiniteCanvasViewer implements IViewer {

	private final IContentPartFactory factory;
	private final LayeredRootPart rootPart = new LayeredRootPart();
	private final ObservableList<Object> contents = FXCollections.observableArrayList();

	@Inject
	public InfiniteCanvasViewer(IContentPartFactory factory) {
		this.factory = factory;
		contents.addListener((ListChangeListener<Object>) change -> synchronizeContents());
	}

	/**
	 * Every change drops all parts and rebuilds the tree, unlike GEF's content behavior, which
	 * keeps parts whose content stays.
	 */
	private void synchronizeContents() {
		for (IVisualPart<? extends Node> child : new ArrayList<>(rootPart.getChildrenUnmodifiable())) {
			rootPart.removeChild(child);
		}
		addContentParts(rootPart, contents);
	}

	private void addContentParts(IVisualPart<? extends Node> parent, List<? extends Object> contentChildren) {
		for (Object content : contentChildren) {
			IContentPart<? extends Node> part = factory.createContentPart(content, new HashMap<>());
			if (part == null) {
				throw new IllegalStateException("No content part created for " + content);
			}
			part.setContent(content);
			parent.addChild(part);
			addContentParts(part, part.getContentChildrenUnmodifiable());
		}
	}

	@Override
	public ObservableList<Object> getContents() {
		return contents;
	}

	@Override
	public IVisualPart<? extends Node> getRootPart() {
		return rootPart;
	}

	@Override
	public Parent getCanvas() {
		// The root group itself serves as canvas in this stub, unlike GEF's viewer, which returns
		// an InfiniteCanvas holding the root visual.
		return rootPart.getVisual();
	}
}
