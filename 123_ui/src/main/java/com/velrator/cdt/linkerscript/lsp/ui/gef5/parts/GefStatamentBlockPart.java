/*
 * Node part for a statement block that builds a GefStatementBlockShape and hides it at once; it
 * overrides no child handling, so children follow the inherited NodePart behaviour.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gef5.parts;

import com.velrator.cdt.linkerscript.lsp.ui.gef5.model.GefStatementBlock;
import com.velrator.cdt.linkerscript.lsp.ui.gef5.visuals.GefStatementBlockShape;

import org.eclipse.gef.zest.fx.parts.NodePart;

public class GefStatamentBlockPart extends NodePart {

	@Override
	protected GefStatementBlockShape doCreateVisual() {
		GefStatementBlock e = getContent();
		GefStatementBlockShape section = new GefStatementBlockShape(e);
		section.setVisible(false);
		return section;
	}
	
	//Gets content of GefStatementBlockPart
	@Override
	public GefStatementBlock getContent() {
		return (GefStatementBlock) super.getContent();
	}
}
