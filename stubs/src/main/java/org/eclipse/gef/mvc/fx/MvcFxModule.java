/* Stand-in for GEF 5 MVC (org.eclipse.gef.mvc.fx.MvcFxModule): the Guice bindings of the viewer. */
package org.eclipse.gef.mvc.fx;

import com.google.inject.AbstractModule;

import org.eclipse.gef.mvc.fx.viewer.IViewer;
import org.eclipse.gef.mvc.fx.viewer.InfiniteCanvasViewer;

public class MvcFxModule extends AbstractModule {

	@Override
	protected void configure() {
		bind(IViewer.class).to(InfiniteCanvasViewer.class);
	}
}
