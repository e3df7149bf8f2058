/*
 * Renders an array of tree nodes as indented text, one node per line, with box-drawing branch
 * marks. The public printTree walks each root and hands off to the recursive overload, which
 * passes a growing prefix down so a last child's descendants get blank padding and others a
 * vertical pillar.
 */
package com.velrator.cdt.ddsc.scripting.devassist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * pretty-prints a tree
 */
class TreePrinter {

	private int depthLimit = Integer.MAX_VALUE;
	private boolean showCoordinates = false;
	/**
	 * Index path of the node being printed, root index first; filled only while showCoordinates is
	 * on, so pushes and pops stay paired.
	 */
	private List<Integer> coordidates = Collections.emptyList();

	public void showCoordinates(boolean b) {
		this.showCoordinates = b;
	}

	public String printTree(DDSCDapTreeNode[] roots, Function<DDSCDapTreeNode, String> toString) {
		final String ELBOW = "\u2514\u2500\u2500 ";
		final String PILLAR = "\u2502   ";
		final String FORK = "\u251C\u2500\u2500 ";
		final String SPACE = "    ";
		StringBuilder output = new StringBuilder("");
		// Reset on each print so the path starts empty.
		coordidates = new ArrayList<>();
		for (int i=0; i<roots.length; i++) {
			pushToCoorditates(i);
			if (i == roots.length - 1) {
				printTree(roots[i], output, toString, ELBOW, SPACE, 1);
			} else {
				printTree(roots[i], output, toString, FORK, PILLAR, 1);
			}
			popFromCoordidates();
		}
		return output.toString();
	}

	/**
	 * Recursive print nodes
	 * @param currentNode
	 * @param output
	 * @param toString
	 * @param branchMark
	 * @param pillarFill
	 * @param depth depth of recursion 1 starting from root.
	 */
	protected void printTree(DDSCDapTreeNode currentNode, StringBuilder output, Function<DDSCDapTreeNode, String> toString, String branchMark, String pillarFill, int depth) {
		// With a limit of 2, roots (depth 1) and their children print; grandchildren return here,
		// so their subtrees are skipped too.
		if (depth > this.depthLimit) {
			return;
		}
		output.append(branchMark);
		output.append(toString.apply(currentNode));
		if (this.showCoordinates) {
			output.append(" - ");
			output.append(this.coordidates);
		}
		output.append("\n");
		DDSCDapTreeNode[] children = currentNode.getChildren();
		for (int i=0; i<children.length; i++) {
			pushToCoorditates(i);
			if (i == children.length - 1) {
				printTree(children[i], output, toString, pillarFill + "\u2514\u2500\u2500 ", pillarFill + "    ", depth + 1);
			} else {
				printTree(children[i], output, toString, pillarFill + "\u251C\u2500\u2500 ", pillarFill + "\u2502   ", depth + 1);
			}
			popFromCoordidates();
		}
	}

	private void popFromCoordidates() {
		if (this.showCoordinates) {
			this.coordidates.remove(this.coordidates.size() - 1);
		}
	}

	private void pushToCoorditates(int i) {
		if (this.showCoordinates) {
			this.coordidates.add(i);
		}
	}

	public void setDepthLimit(int limit) {
		// Zero or negative limits mean no limit.
		if (limit < 1) {
			limit = Integer.MAX_VALUE;
		}
		this.depthLimit = limit;
	}
}
