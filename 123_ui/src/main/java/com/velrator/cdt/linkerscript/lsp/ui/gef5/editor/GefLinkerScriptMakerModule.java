package com.velrator.cdt.linkerscript.lsp.ui.gef5.editor;

import com.velrator.cdt.linkerscript.lsp.ui.gef5.parts.GefLinkerScriptModelPartFactory;

import org.eclipse.gef.mvc.fx.MvcFxModule;
import org.eclipse.gef.mvc.fx.parts.IContentPartFactory;

/**
 * Binds the linker script content part factory on top of the MvcFxModule bindings.
 */
public class GefLinkerScriptMakerModule extends MvcFxModule {

	@Override
	protected void configure() {
		super.configure();
		bind(IContentPartFactory.class).to(GefLinkerScriptModelPartFactory.class);
	}
}
