/*
 * Adds no bindings, so this module behaves exactly like MvcFxUiModule.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gef5.editor;

import org.eclipse.gef.mvc.fx.ui.MvcFxUiModule;

public class GefLinkerScriptMakerUiModule extends MvcFxUiModule {

}
