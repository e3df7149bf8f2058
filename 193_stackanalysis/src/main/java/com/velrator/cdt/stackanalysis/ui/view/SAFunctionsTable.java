/*
 * SWT composite holding a ten-column table of stack analysis nodes, shown through a JFace
 * TableViewer with SAFunctionsTableProvider as label provider. updateTable sets a model's node
 * list as the viewer input; clicking a column header stores that column and a direction on the
 * table, and sortTable then sorts a copy of the input with the column's comparator and sets it
 * back as input. Column creation order must match the provider's index constants, because both the
 * label provider and getSortComparator go by column position.
 */
package com.velrator.cdt.stackanalysis.ui.view;

import com.velrator.cdt.stackanalysis.model.common.StackAnalysisModel;
import com.velrator.cdt.stackanalysis.model.common.StackAnalysisNode;
import com.velrator.cdt.stackanalysis.ui.LocalMessages;

import java.math.BigInteger;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Table to visualize a list of functions of Stack Analysis Plugin.
 */
public class SAFunctionsTable extends Composite {
	/**
	 * Shared by sortTable and updateTable; its input is the list of StackAnalysisNode that both
	 * read and replace.
	 */
	private TableViewer							saTableViewer;

	private static final int					SMALL_COL_WIDTH		= 35;
	private static final int					SIZE_COL_WIDTH		= 50;
	private static final int					MEDIUM_COL_WIDTH	= 75;
	private static final int					LARGE_COL_WIDTH		= 135;
	/**
	 * Characters dropped from the front of an address before it is parsed as hexadecimal.
	 */
	private static final int					HEX_PREFIX_NUMBER_CHARS	= 2;
	private static final int					HEX_RADIX				= 16;
	
	/*Comparators for sorting data*/
	private Comparator<StackAnalysisNode>		comparatorIndex			= new Comparator<StackAnalysisNode>(){

		@Override
		public int compare(StackAnalysisNode node0, StackAnalysisNode node1) {
			if (node0.getOrderNumber() == node1.getOrderNumber()) {
				return 0;
			} else if (node0.getOrderNumber() < node1.getOrderNumber()) {
				return -1;
			} else {
				return 1;
			}
		}
	};
	private Comparator<StackAnalysisNode>		comparatorCaller		= new Comparator<StackAnalysisNode>(){

		@Override
		public int compare(StackAnalysisNode node0, StackAnalysisNode node1) {
			// Collator compares text by the default locale's rules, not by raw character code.
			Collator collator = Collator.getInstance();
			return collator.compare(node0.getCallerFunctions(), node1.getCallerFunctions());
		}
	};
	private Comparator<StackAnalysisNode>		comparatorFunction		= new Comparator<StackAnalysisNode>() {

		@Override
		public int compare(StackAnalysisNode node0, StackAnalysisNode node1) {
			Collator collator = Collator.getInstance();
			return collator.compare(node0.getFunction(), node1.getFunction());
		}
	};
	private Comparator<StackAnalysisNode>		comparatorCallee		= new Comparator<StackAnalysisNode>() {

		@Override
		public int compare(StackAnalysisNode node0, StackAnalysisNode node1) {
			Collator collator = Collator.getInstance();
			return collator.compare(node0.getCalleeFunctions(), node1.getCalleeFunctions());
		}
	};
	private Comparator<StackAnalysisNode>		comparatorMarkText		= new Comparator<StackAnalysisNode>() {

		@Override
		public int compare(StackAnalysisNode node0, StackAnalysisNode node1) {
			Collator collator = Collator.getInstance();
			return collator.compare(node0.getMarkText(), node1.getMarkText());
		}
	};
	private Comparator<StackAnalysisNode>		comparatorAttribute		= new Comparator<StackAnalysisNode>() {

		@Override
		public int compare(StackAnalysisNode node0, StackAnalysisNode node1) {
			Collator collator = Collator.getInstance();
			return collator.compare(node0.getAttribute(), node1.getAttribute());
		}
	};
	private Comparator<StackAnalysisNode>		comparatorAddress		= new Comparator<StackAnalysisNode>() {

		@Override
		public int compare(StackAnalysisNode node0, StackAnalysisNode node1) {
			// Trims, drops the two prefix characters and parses the rest as base 16, so " 0x00FF"
			// becomes 255 and sorts below "0x100" (256), unlike a text sort; an address shorter
			// than two characters or with non-hex digits makes this throw.
			BigInteger address1 = new BigInteger(node0.getAddress().trim().substring(HEX_PREFIX_NUMBER_CHARS), HEX_RADIX);
			BigInteger address2 = new BigInteger(node1.getAddress().trim().substring(HEX_PREFIX_NUMBER_CHARS), HEX_RADIX);
			return address1.compareTo(address2);
		}
	};
	private Comparator<StackAnalysisNode>		comparatorSize			= new Comparator<StackAnalysisNode>(){

		@Override
		public int compare(StackAnalysisNode node0, StackAnalysisNode node1) {
			if (node0.getSize() == node1.getSize()) {
				return 0;
			} else if (node0.getSize() < node1.getSize()) {
				return -1;
			} else {
				return 1;
			}
		}
	};
	private Comparator<StackAnalysisNode>		comparatorStackSize		= new Comparator<StackAnalysisNode>() {

		@Override
		public int compare(StackAnalysisNode node0, StackAnalysisNode node1) {
			if (node0.getStackSize() == node1.getStackSize()) {
				return 0;
			} else if (node0.getStackSize() < node1.getStackSize()) {
				return -1;
			} else {
				return 1;
			}
		}
	};
	private Comparator<StackAnalysisNode>		comparatorSource		= new Comparator<StackAnalysisNode>() {
		@Override
		public int compare(StackAnalysisNode node0, StackAnalysisNode node1) {
			Collator collator = Collator.getInstance();
			return collator.compare(node0.getSource(), node1.getSource());
		}
	};

	/**
	 * Class constructor
	 *
	 * @param parent    Parent element
	 * @param style     Element style
	 */
	public SAFunctionsTable(final Composite parent, final int style) {
		super(parent, style);

		this.setLayout(new GridLayout());

		Table saTable;

		// MULTI and FULL_SELECTION let several whole rows be selected.
		saTable = new Table(this, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		saTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		saTable.setLinesVisible(true);
		saTable.setHeaderVisible(true);

		saTableViewer = new TableViewer(saTable);

		saTableViewer.setContentProvider(new ArrayContentProvider());
		// Provider maps column positions to node fields; the columns below are added in its index
		// order 0 to 9, so adding, removing or reordering one needs the index constants and
		// getSortComparator changed too.
		saTableViewer.setLabelProvider(new SAFunctionsTableProvider());

		// create table colums
		TableColumn orderCol = new TableColumn(saTable, SWT.NONE);
		orderCol.setWidth(SMALL_COL_WIDTH);
		orderCol.setText("#"); //$NON-NLS-1$

		TableColumn callerFuncCol = new TableColumn(saTable, SWT.NONE);
		callerFuncCol.setWidth(LARGE_COL_WIDTH);
		callerFuncCol.setText(LocalMessages.Table_CallerFunctions);

		TableColumn funcCol = new TableColumn(saTable, SWT.NONE);
		funcCol.setWidth(LARGE_COL_WIDTH);
		funcCol.setText(LocalMessages.Table_Function);

		TableColumn calleeFuncCol = new TableColumn(saTable, SWT.NONE);
		calleeFuncCol.setWidth(LARGE_COL_WIDTH);
		calleeFuncCol.setText(LocalMessages.Table_CalleeFunctions);

		TableColumn markCol = new TableColumn(saTable, SWT.NONE);
		// Mark column, index 4, gets a width but no header text.
		markCol.setWidth(SMALL_COL_WIDTH);

		TableColumn attCol = new TableColumn(saTable, SWT.NONE);
		attCol.setWidth(MEDIUM_COL_WIDTH);
		attCol.setText(LocalMessages.Table_Attribute);

		TableColumn addCol = new TableColumn(saTable, SWT.NONE);
		addCol.setWidth(MEDIUM_COL_WIDTH);
		addCol.setText(LocalMessages.Table_Address);

		TableColumn sizeCol = new TableColumn(saTable, SWT.NONE);
		sizeCol.setWidth(SIZE_COL_WIDTH);
		sizeCol.setText(LocalMessages.Table_Size);

		TableColumn stackSizeCol = new TableColumn(saTable, SWT.NONE);
		stackSizeCol.setWidth(MEDIUM_COL_WIDTH);
		stackSizeCol.setText(LocalMessages.Table_StackSize);

		TableColumn srcCol = new TableColumn(saTable, SWT.NONE);
		srcCol.setWidth(LARGE_COL_WIDTH);
		srcCol.setText(LocalMessages.Table_Source);

		// Every column gets the listener, so any header click sorts.
		addSortLitener(saTable);
	}

	/**
	 * Add sort listener
	 *
	 * @param table
	 */
	public void addSortLitener(final Table table) {
		if (table != null) {
			Listener sortListener = new Listener() {
				@Override
				public void handleEvent(Event e) {
					TableColumn currentColumn = (TableColumn) e.widget;
					TableColumn sortColumn = table.getSortColumn();
					int dir = table.getSortDirection();
					// A new column starts ascending; clicking the sorted column again flips
					// direction, e.g. a Size click gives UP, a second Size click gives DOWN, then
					// a Source click returns to UP.
					if (sortColumn == null || !sortColumn.equals(currentColumn)) {
						dir = SWT.UP;
					} else {
						if (sortColumn.equals(currentColumn)) {
							dir = (dir == SWT.UP) ? SWT.DOWN : SWT.UP;
						}
					}
					// Direction and column are stored on the table before sortTable, which reads
					// them back from the table; only isUp comes from its arguments.
					table.setSortDirection(dir);
					table.setSortColumn(currentColumn);
					sortTable(table, dir == SWT.UP);
					// Selection is cleared because rows move to new positions.
					table.deselectAll();
				}
			};

			for (int i = 0; i < table.getColumnCount(); i++) {
				table.getColumn(i).addListener(SWT.Selection, sortListener);
			}
		}
	}

	/**
	 * Sort table content by the sort column and direction
	 *
	 * @param table
	 * @param isUp
	 */
	public void sortTable(final Table table, final boolean isUp) {
		if (table != null) {
			TableColumn column = table.getSortColumn();
			int dir = table.getSortDirection();

			// Returns without sorting when the table holds no sort column or direction, as before
			// the first header click.
			if (column == null || dir == SWT.NONE) {
				return;
			}

			int index = 0;

			// Column position becomes the comparator index; it stays 0, the order column, if the
			// column is not found.
			for (int i = 0; i < table.getColumnCount(); i++) {
				if (column == table.getColumn(i)) {
					index = i;
					break;
				}
			}

			// A null input, before any updateTable has taken effect, skips sorting.
			if (saTableViewer.getInput() != null) {
				@SuppressWarnings("unchecked")
				List<StackAnalysisNode> list = (List<StackAnalysisNode>) saTableViewer.getInput();
				// Sorting a copy leaves the current input list unchanged until the new one is set.
				final List<StackAnalysisNode> tempList = new ArrayList<StackAnalysisNode>(list);
				// Descending order is the ascending comparator reversed, so each comparator only
				// defines ascending order.
				Comparator<StackAnalysisNode> tempComp = isUp ? getSortComparator(index) : Collections.reverseOrder(getSortComparator(index));
				// Collections.sort is stable, so rows with equal keys keep their current relative
				// order.
				Collections.sort(tempList, tempComp);

				// Input is replaced on the UI thread through asyncExec, so it happens after this
				// handler returns.
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						saTableViewer.setInput(tempList);
						saTableViewer.refresh();
					}
				});
			}
		}
	}

	/**
	 * Get the comparator for a column
	 *
	 * @param columnIndex
	 */
	Comparator<StackAnalysisNode> getSortComparator(int columnIndex) {
		// Maps a column index to its comparator; an index outside 0 to 9 returns null.
		Comparator<StackAnalysisNode> comparator = null;
		switch (columnIndex) {
		case SAFunctionsTableProvider.ORDER_COL_INDEX:
			comparator = comparatorIndex;
			break;
		case SAFunctionsTableProvider.CALLER_FUNC_COL_INDEX:
			comparator = comparatorCaller;
			break;
		case SAFunctionsTableProvider.FUNC_COL_INDEX:
			comparator = comparatorFunction;
			break;
		case SAFunctionsTableProvider.CALLEE_FUNC_COL_INDEX:
			comparator = comparatorCallee;
			break;
		case SAFunctionsTableProvider.MARK_TEXT_COL_INDEX:
			comparator = comparatorMarkText;
			break;
		case SAFunctionsTableProvider.ATT_COL_INDEX:
			comparator = comparatorAttribute;
			break;
		case SAFunctionsTableProvider.ADD_COL_INDEX:
			comparator = comparatorAddress;
			break;
		case SAFunctionsTableProvider.SIZE_COL_INDEX:
			comparator = comparatorSize;
			break;
		case SAFunctionsTableProvider.STACK_SIZE_COL_INDEX:
			comparator = comparatorStackSize;
			break;
		case SAFunctionsTableProvider.SRC_COL_INDEX:
			comparator = comparatorSource;
			break;
		default:
			break;
		}
		return comparator;
	}

	/**
	 * Update the table model
	 *
	 * @param model    new model with information
	 */
	public void updateTable(final StackAnalysisModel model) {
		// asyncExec lets callers off the UI thread use this; setInput and refresh run later on the
		// UI thread, and the viewer then shows the model's node list in its own order, replacing
		// any sorted list.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				saTableViewer.setInput(model.getNodeList());
				saTableViewer.refresh();
			}
		});
	}

	/**
	 * Get table data and information
	 *
	 * @return TableViewer object with information
	 */
	public TableViewer getSaTableViewer() {
		return this.saTableViewer;
	}
}
