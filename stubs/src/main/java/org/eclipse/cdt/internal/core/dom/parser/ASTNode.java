/* Stand-in for Eclipse CDT's org.eclipse.cdt.internal.core.dom.parser.ASTNode: the base of syntax tree nodes, holding their place in the source. Only the members that are called. */
package org.eclipse.cdt.internal.core.dom.parser;

import org.eclipse.cdt.core.dom.ast.IASTNode;

public abstract class ASTNode implements IASTNode {

	private int offset;
	private int length;

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}

	public void setOffsetAndLength(int offset, int length) {
		this.offset = offset;
		this.length = length;
	}
}
