/* Stand-in for GEF 5 MVC UI (org.eclipse.gef.mvc.fx.ui.MvcFxUiModule): the Guice module for workbench integration; this stand-in binds nothing beyond MvcFxModule. */
package org.eclipse.gef.mvc.fx.ui;

import com.google.inject.AbstractModule;

public class MvcFxUiModule extends AbstractModule {

	@Override
	protected void configure() {
	}
}
