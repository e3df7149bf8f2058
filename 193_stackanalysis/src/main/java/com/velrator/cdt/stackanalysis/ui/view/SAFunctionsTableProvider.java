/*
 * Label provider that turns a StackAnalysisNode into text for each of the ten table columns, with
 * index constants shared with the sorting in SAFunctionsTable.
 */
package com.velrator.cdt.stackanalysis.ui.view;

import com.velrator.cdt.stackanalysis.model.common.StackAnalysisNode;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Table provider for the table containing stack information of Stack Analysis Plugin.
 */
public class SAFunctionsTableProvider extends LabelProvider implements ITableLabelProvider {
	/**
	 * Indexes are column positions in creation order in SAFunctionsTable; changing one must go
	 * with the column order there.
	 */
	public static final int ORDER_COL_INDEX 		= 0;
	public static final int CALLER_FUNC_COL_INDEX	= 1;
	public static final int FUNC_COL_INDEX			= 2;
	public static final int CALLEE_FUNC_COL_INDEX	= 3;
	public static final int MARK_TEXT_COL_INDEX	= 4;
	public static final int ATT_COL_INDEX			= 5;
	public static final int ADD_COL_INDEX			= 6;
	public static final int SIZE_COL_INDEX			= 7;
	public static final int STACK_SIZE_COL_INDEX	= 8;
	public static final int SRC_COL_INDEX			= 9;

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		// No column shows an image.
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		// Non-node elements and unknown indexes get an empty string.
		String result = "";
		if (element instanceof StackAnalysisNode) {
			StackAnalysisNode node = (StackAnalysisNode)element;
			switch (columnIndex) {
			case ORDER_COL_INDEX:
				// Numeric fields go through String.valueOf; text fields are passed through
				// unchanged.
				result = String.valueOf(node.getOrderNumber());
				break;
			case CALLER_FUNC_COL_INDEX:
				result = node.getCallerFunctions();
				break;
			case FUNC_COL_INDEX:
				result = node.getFunction();
				break;
			case CALLEE_FUNC_COL_INDEX:
				result = node.getCalleeFunctions();
				break;
			case MARK_TEXT_COL_INDEX:
				result = node.getMarkText();
				break;
			case ATT_COL_INDEX:
				result = node.getAttribute();
				break;
			case ADD_COL_INDEX:
				// Address is shown as the raw string; SAFunctionsTable parses it as hexadecimal
				// only for sorting.
				result = node.getAddress();
				break;
			case SIZE_COL_INDEX:
				result = String.valueOf(node.getSize());
				break;
			case STACK_SIZE_COL_INDEX:
				result = String.valueOf(node.getStackSize());
				break;
			case SRC_COL_INDEX:
				result = node.getSource();
				break;
			default:
				break;
			}
		}
		return result;
	}
}
