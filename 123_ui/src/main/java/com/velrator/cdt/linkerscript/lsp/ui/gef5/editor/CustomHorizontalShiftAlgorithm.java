/*
 * On a clean pass, arranges graph nodes in horizontal rows. A node joins a row when its y lies
 * within 10 of that row's first node. Rows are ordered by their first node's y, and each row is
 * placed below the previous one with its nodes spread left to right.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gef5.editor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.graph.Node;
import org.eclipse.gef.layout.LayoutContext;
import org.eclipse.gef.layout.LayoutProperties;
import org.eclipse.gef.layout.algorithms.HorizontalShiftAlgorithm;

public class CustomHorizontalShiftAlgorithm extends HorizontalShiftAlgorithm {

	/**
	 * The offset used for puting entities in the vicinity of a row.
	 */
	private static final double DELTA = 10;

	/**
	 * The spacing between rows.
	 */
	private static final double VSPACING = 16;

	@Override
	public void applyLayout(LayoutContext context, boolean clean) {

		// Incremental passes leave every location as it is.
		if (!clean)
			return;

		ArrayList<List<Node>> rowsList = new ArrayList<List<Node>>();

		for (Node element : context.getNodes())
			addToRowToList(element, rowsList);

		// first sort rows according to their row y
		Collections.sort(rowsList, new Comparator<List<Node>>() {
			@Override
			public int compare(List<Node> a, List<Node> b) {
				Node aFirst = a.get(0);
				Node bFirst = b.get(0);
				// The y difference is cast to int, so rows less than 1 pixel apart compare as
				// equal.
				return (int) (LayoutProperties.getLocation(aFirst).y - LayoutProperties.getLocation(bFirst).y);
			}
		});

		Comparator<Node> entityComparator = new Comparator<Node>() {
			@Override
			public int compare(Node first, Node second) {
				return (int) (LayoutProperties.getLocation(first).y - LayoutProperties.getLocation(second).y);
			}
		};

		int heightSoFar = 0;

		for (List<Node> currentRow : rowsList) {

			// Orders the nodes in the row by their current y, and this order decides their
			// left-to-right placement.
			Collections.sort(currentRow, entityComparator);
			int j = 0;
			int previousWidth = -200;
			// Moves down by the first node's height plus VSPACING before placing, so the first row
			// already starts below zero; a row whose first node is 40 high moves down by 56.
			heightSoFar = (int) (heightSoFar + (LayoutProperties.getSize(currentRow.get(0)).height + VSPACING));

			for (Node entity : currentRow) {
				Dimension size = LayoutProperties.getSize(entity);
				// x is the node centre: with previousWidth starting at -200, two 50-wide nodes get
				// 105 and 435.
				LayoutProperties.setLocation(entity, new Point(previousWidth + 280 * ++j + size.width / 2.0, heightSoFar + size.height / 2.0));
				previousWidth = (int) (previousWidth + size.width);
			}
		}

	}

	/**
	 * Compares only against each row's first node, inclusive at both ends of the window; the first
	 * matching row wins, otherwise a new row is started.
	 */
	private void addToRowToList(Node entity, ArrayList<List<Node>> rowsList) {

		double y = LayoutProperties.getLocation(entity).y;

		for (List<Node> currentRow : rowsList) {

			Node currentRowFirst = currentRow.get(0);
			double currentRowY = LayoutProperties.getLocation(currentRowFirst).y;

			if (y >= currentRowY - DELTA && y <= currentRowY + DELTA) {
				// add to list and return
				currentRow.add(entity);
				return;
			}
		}

		// no row found, generate new one, add the entity to it and add the list to
		// rowsList
		List<Node> row = new ArrayList<Node>();
		row.add(entity);
		rowsList.add(row);
	}
}
