/*
 * Serializable graph node whose colour comes from the text of its first child. It links to cousin
 * nodes, which take on its uncle, and to one OutputSectionGroup brother, and it keeps an int
 * marker set through setCorrespondingOutputSectionGroup.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.model;

import com.velrator.cdt.linkerscript.lsp.internal.model.ILinkerScriptModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.graphics.Color;

public class MemoryBlock extends Node implements Serializable {

	private static final long serialVersionUID = -1323837802397759884L;

	private static final Color GREY = new Color(null, 120, 131, 121);
	private static final Color GREEN = new Color(null, 1, 130, 20);
	private static final Color RED = new Color(null, 187, 36, 36);
	private static final Color YELLOW = new Color(null, 231, 190, 1);
	private static final Color BLUE = new Color(null, 85, 109, 191);

	private transient List<Node> cousin = new ArrayList<Node>();
	private OutputSectionGroup brother = null;

	/**
	 * Starts at 0; it is stored and returned as given, with no range check.
	 */
	private int correspondingOutputSectionGroupOppened = 0;

	public MemoryBlock(EObject uri, ILinkerScriptModel m) {
		super(uri, m);
	}

	/**
	 * Each successfully added cousin gets this block's current uncle. A later change to this
	 * block's uncle does not reach cousins already added.
	 */
	public boolean addCousin(Node cousin) {
		boolean b;
		b = this.cousin.add(cousin);
		if (b) {
			cousin.setUncle(this.getUncle());
		}
		return b;
	}

	/**
	 * Lower-cases the first child's name before testing it. Examples: "rx" gives GREEN, "w" gives
	 * BLUE, "rwx" gives YELLOW, and "x" or no children give GREY. Any "!r" or "!w", as in "r!w",
	 * gives RED because that test runs last.
	 */
	public Color computeColor() {
		String nameOrAttribute = "";
		if (!this.children.isEmpty()) {
			nameOrAttribute = this.children.get(0).getName();
		}

		boolean containsNotR = nameOrAttribute.toLowerCase(Locale.UK).contains("!r");
		boolean containsNotW = nameOrAttribute.toLowerCase(Locale.UK).contains("!w");

		boolean containsR = nameOrAttribute.toLowerCase(Locale.UK).contains("r") && (!containsNotR);
		boolean containsW = nameOrAttribute.toLowerCase(Locale.UK).contains("w") && (!containsNotW);

		Color color = GREY;
		if (containsR && !containsW) {
			color = GREEN;
		}
		if (containsW && !containsR) {
			color = BLUE;
		}
		if (containsR && containsW) {
			color = YELLOW;
		}
		if (containsNotR || containsNotW) {
			color = RED;
		}

		return color;
	}

	public OutputSectionGroup getBrother() {
		return this.brother;
	}

	public int getCorrespondingOutputSectionGroup() {
		return correspondingOutputSectionGroupOppened;
	}

	public void setBrother(OutputSectionGroup brother) {
		this.brother = brother;
	}

	public void setCorrespondingOutputSectionGroup(int openClosed) {
		this.correspondingOutputSectionGroupOppened = openClosed;
	}

}
