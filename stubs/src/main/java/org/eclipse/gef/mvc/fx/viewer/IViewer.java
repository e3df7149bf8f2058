/* Stand-in for GEF 5 MVC (org.eclipse.gef.mvc.fx.viewer.IViewer): holds the contents and the part tree built for them. */
package org.eclipse.gef.mvc.fx.viewer;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.Parent;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public interface IViewer {

	ObservableList<Object> getContents();

	IVisualPart<? extends Node> getRootPart();

	Parent getCanvas();
}
