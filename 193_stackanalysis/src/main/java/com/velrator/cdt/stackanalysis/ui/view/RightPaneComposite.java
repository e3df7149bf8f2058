/*
 * Shows a two-tab table pane: one tab lists the children of the selected symbol, the other lists
 * search hits, each with six columns. Every row is a String array kept in a content list parallel
 * to the table items: six cells, then the image index at position 6 and a position key at position
 * 7 that maps to a tree item through mapOfWidgets. Header clicks sort the content list with a
 * bottom-up merge sort driven by compareItem, or reverse it when the same column is clicked again,
 * and then rewrite the existing items in order. setSearchResultData wraps widget access in
 * syncExec and pauses between rows, while isUpdatingSearchResult lets stopUpdateSearchResult end
 * that loop early and blocks header sorting until it finishes.
 */
package com.velrator.cdt.stackanalysis.ui.view;

import com.velrator.cdt.stackanalysis.dialogs.MessageDlg;
import com.velrator.cdt.stackanalysis.dialogs.RadixDlg;
import com.velrator.cdt.stackanalysis.model.common.StackAnalysisUtilities;
import com.velrator.cdt.stackanalysis.model.sni.Symbol;
import com.velrator.cdt.stackanalysis.model.sni.SymbolInfo;
import com.velrator.cdt.stackanalysis.model.sni.SymbolTreeData;
import com.velrator.cdt.stackanalysis.ui.Activator;
import com.velrator.cdt.stackanalysis.ui.LocalMessages;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Keeps each table's rows in a content list so that sorting, reversing and radix changes can work
 * on the strings and then copy them back into the table items by position.
 */
public class RightPaneComposite extends Composite {

	/**
	 * Index of the image-index cell in a row array, one past the last shown column; position
	 * NUMBER_COLUMN + 1 holds the position key.
	 */
	private final static int NUMBER_COLUMN = 6;

	/**
	 * Column positions follow the order in which the constructor creates the columns, and
	 * compareItem picks text or numeric comparison from them.
	 */
	private final static int FUNC_NAME_COLUMN = 0;
	private final static int ATTRIBUTE_COLUMN = 1;
	private final static int ADDRESS_COLUMN = 2;
	private final static int SIZE_COLUMN = 3;
	private final static int STACK_SIZE_COLUMN = 4;
	private final static int SOURCE_COLUMN = 5;

	/**
	 * Radixes passed to Long.parseLong when reading address, size and stack size cells back from
	 * their text.
	 */
	private final static int HEXADECIMAL_BASE = 16;
	private final static int DECIMAL_BASE = 10;

	/**
	 * Tab positions follow the order in which the constructor adds the tab items.
	 */
	private final static int SYMBOLDETAILS_TABINDEX = 0;
	private final static int SEARCHRESULT_TABINDEX = 1;

	/**
	 * Milliseconds slept after each search row is inserted and in stopUpdateSearchResult; with
	 * 1000 hits the row loop alone sleeps at least 2 seconds.
	 */
	private final static int DELAYED_GUI_ACCESSING = 2;

	private Table detailsTable;
	private Table searchResultTable;
	private Composite detailsComposite;
	private Composite searchResultComposite;

	private TabFolder tabFolder;

	private StackAnalysisView stackAnalysisView;

	private Label searchCaption;

	/**
	 * True while setSearchResultData is filling rows; each of its loops checks it per row,
	 * stopUpdateSearchResult clears it to end them early, and the sort listener refuses header
	 * clicks while it is set.
	 */
	private boolean isUpdatingSearchResult;

	/**
	 * Maps the position key in cell 7 of a search row to its tree item, so that a row keeps the
	 * item it belongs to after it is sorted or reversed.
	 */
	private HashMap<Integer,TreeItem> mapOfWidgets;
	/**
	 * Row i of each content list is written into table item i, so sortTable, rotateTable and
	 * updateRadixInfo need the list and the table to have matching lengths.
	 */
	private ArrayList<String[]> detailsTableContent;
	private ArrayList<String[]> searchResultTableContent;

	/**
	 * Turns on the extra stack size lookup in makeStrStackSize for rows whose stack size is zero.
	 */
	private boolean isVelratorCCToolchain = false;

	/**
	 * Builds the whole widget tree at construction time, so the table fields are set once the
	 * constructor returns.
	 */
	public RightPaneComposite(StackAnalysisView parentView, Composite parent, int style) {
		super(parent, style);
		stackAnalysisView = parentView;

		mapOfWidgets = new HashMap<Integer,TreeItem>();
		detailsTableContent = new ArrayList<String[]>();
		searchResultTableContent = new ArrayList<String[]>();

		GridLayout gl_rightPaneComositeWrapper = new GridLayout(1, false);
		gl_rightPaneComositeWrapper.horizontalSpacing = 1;
		gl_rightPaneComositeWrapper.verticalSpacing = 1;
		gl_rightPaneComositeWrapper.marginWidth = 1;
		gl_rightPaneComositeWrapper.marginHeight = 1;
		setLayout(gl_rightPaneComositeWrapper);

		// A one-row grid holds a vertical sash form that fills the pane and carries the tab
		// folder.
		SashForm rightPaneSashForm = new SashForm(this, SWT.VERTICAL);
		rightPaneSashForm.setSashWidth(1);
		rightPaneSashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Tab 0 holds the details table and tab 1 holds the caption and the search result table,
		// matching SYMBOLDETAILS_TABINDEX and SEARCHRESULT_TABINDEX.
		tabFolder = new TabFolder(rightPaneSashForm, SWT.NONE);

		TabItem tbtmStackInformation = new TabItem(tabFolder, SWT.NONE);
		tbtmStackInformation.setText(LocalMessages.StackAnalysisView_StackInfo_Tab);

		detailsComposite = new Composite(tabFolder, SWT.NONE);
		tbtmStackInformation.setControl(detailsComposite);
		detailsComposite.setLayout(new FillLayout(SWT.HORIZONTAL));

		detailsTable = new Table(detailsComposite, SWT.BORDER | SWT.FULL_SELECTION);
		detailsTable.setLinesVisible(true);
		detailsTable.setHeaderVisible(true);

		// Creation order sets the column index, which must match FUNC_NAME_COLUMN through
		// SOURCE_COLUMN and the cell order of the row arrays.
		TableColumn funcNameDetailTableColumn = new TableColumn(detailsTable, SWT.NONE);
		funcNameDetailTableColumn.setWidth(135);
		funcNameDetailTableColumn.setText(LocalMessages.RightPane_SymbolColumn);

		TableColumn attributeDetailTableColumn = new TableColumn(detailsTable, SWT.NONE);
		attributeDetailTableColumn.setWidth(25);
		attributeDetailTableColumn.setText(LocalMessages.RightPane_AttributesColumn);

		TableColumn addressDetailTableColumn = new TableColumn(detailsTable, SWT.NONE);
		addressDetailTableColumn.setWidth(75);
		addressDetailTableColumn.setText(LocalMessages.RightPane_AddressColumn);

		TableColumn sizeDetailTableColumn = new TableColumn(detailsTable, SWT.NONE);
		sizeDetailTableColumn.setWidth(50);
		sizeDetailTableColumn.setText(LocalMessages.RightPane_SizeColumn);

		TableColumn stackSizeDetailTableColumn = new TableColumn(detailsTable, SWT.NONE);
		stackSizeDetailTableColumn.setWidth(60);
		stackSizeDetailTableColumn.setText(LocalMessages.RightPane_StackSizeColumn);

		TableColumn sourceDetailTableColumn = new TableColumn(detailsTable, SWT.NONE);
		sourceDetailTableColumn.setWidth(55);
		sourceDetailTableColumn.setText(LocalMessages.RightPane_SourceColumn);

		TabItem tbtmSearchResult = new TabItem(tabFolder, SWT.NONE);
		tbtmSearchResult.setText(LocalMessages.StackAnalysisView_SearchResult_Tab);

		searchResultComposite = new Composite(tabFolder, SWT.NONE);
		tbtmSearchResult.setControl(searchResultComposite);
		searchResultComposite.setLayout(new GridLayout(1, false));

		// Caption above the search table, rewritten by startSearching, clearSearchResult and
		// updateSearchResultCaption.
		searchCaption = new Label(searchResultComposite, SWT.NONE);
		searchCaption.setText(LocalMessages.RightPane_NoSearchResult);

		searchResultTable = new Table(searchResultComposite, SWT.BORDER | SWT.FULL_SELECTION);
		searchResultTable.setLinesVisible(true);
		searchResultTable.setHeaderVisible(true);
		searchResultTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		// A double left-click on a search row moves the tree to the item stored as that row's
		// data, then refreshes the details for the new tree selection.
		searchResultTable.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				if(event.button == 1 && event.count == 2)
				{
					Point pt = new Point(event.x, event.y);
					TableItem selectedItem = searchResultTable.getItem(pt);
					if(selectedItem != null
							&& stackAnalysisView != null)
					{
						// The data is the tree item attached by setSearchResultData, sortTable or
						// rotateTable through mapOfWidgets.
						TreeItem targetItem = (TreeItem)selectedItem.getData();
						stackAnalysisView.focusTreeItem(targetItem, false);
						stackAnalysisView.treeSelectionchanged();
					}
				}
			}
		});

		TableColumn funcNameSearchTableColumn = new TableColumn(searchResultTable, SWT.NONE);
		funcNameSearchTableColumn.setWidth(135);
		funcNameSearchTableColumn.setText(LocalMessages.RightPane_SymbolColumn);

		TableColumn attributeSearchTableColumn = new TableColumn(searchResultTable, SWT.NONE);
		attributeSearchTableColumn.setWidth(25);
		attributeSearchTableColumn.setText(LocalMessages.RightPane_AttributesColumn);

		TableColumn addressSearchTableColumn = new TableColumn(searchResultTable, SWT.NONE);
		addressSearchTableColumn.setWidth(75);
		addressSearchTableColumn.setText(LocalMessages.RightPane_AddressColumn);

		TableColumn sizeSearchTableColumn = new TableColumn(searchResultTable, SWT.NONE);
		sizeSearchTableColumn.setWidth(50);
		sizeSearchTableColumn.setText(LocalMessages.RightPane_SizeColumn);

		TableColumn stackSizeSearchTableColumn = new TableColumn(searchResultTable, SWT.NONE);
		stackSizeSearchTableColumn.setWidth(60);
		stackSizeSearchTableColumn.setText(LocalMessages.RightPane_StackSizeColumn);

		TableColumn sourceSearchTableColumn = new TableColumn(searchResultTable, SWT.NONE);
		sourceSearchTableColumn.setWidth(55);
		sourceSearchTableColumn.setText(LocalMessages.RightPane_SourceColumn);

		// Listeners are attached only to columns that already exist, so this must stay after all
		// columns are created.
		addSortLitener(detailsTable);
		addSortLitener(searchResultTable);

	}

	public void setVelratorCCToolchain(boolean isVelratorCCToolchain)
	{
		this.isVelratorCCToolchain = isVelratorCCToolchain;
	}

	@Override
	protected void checkSubclass() {
	}

	/**
	 * Selects the tab at the given position, for example SEARCHRESULT_TABINDEX to bring the search
	 * results to the front.
	 */
	public void activeTabIndex(int index) {
		if(tabFolder != null)
		{
			tabFolder.setSelection(index);
		}
	}

	public void clearAll() {
		clearDetailsTable();
		clearSearchResult();
	}

	/**
	 * Empties both the table items and the content list so that the two stay parallel.
	 */
	public void clearDetailsTable() {
		if(detailsTable != null)
		{
			detailsTable.removeAll();
		}

		if(detailsTableContent != null)
		{
			detailsTableContent.clear();
		}
	}

	/**
	 * Also resets the caption to the no-result text; mapOfWidgets is left as it is.
	 */
	public void clearSearchResult() {
		if(searchResultTable != null)
		{
			searchResultTable.removeAll();
			searchCaption.setText(LocalMessages.RightPane_NoSearchResult);
		}

		if(searchResultTableContent != null)
		{
			searchResultTableContent.clear();
		}
	}

	/**
	 * Replaces the details rows with a sorted copy of data; a null data or a missing view leaves
	 * the table unchanged, while an empty list empties it.
	 */
	public void setDetailsData(ArrayList<String[]> data)
	{
		if( data != null &&
				detailsTable != null &&
				stackAnalysisView != null )
		{
			if(detailsTableContent != null)
			{
				detailsTableContent.clear();
			}

			detailsTable.removeAll();

			int size = data.size();
			if(size > 0)
			{
				// A fresh list is used, so sorting reorders this copy and not the caller's list.
				detailsTableContent = new ArrayList<String[]>();
				detailsTableContent.addAll(data);

				// Applies the details table's current sort column and direction before the items
				// are created, so new rows appear already in order.
				sortDetailsData();

				for(int i = 0; i < size; i++)
				{
					String[] contents = detailsTableContent.get(i);
					// Rows need at least seven cells because cell 6 holds the image index read
					// below; shorter rows get no table item.
					if(contents != null
							&& contents.length >= (NUMBER_COLUMN + 1))
					{
						TableItem tableItem = new TableItem(detailsTable, SWT.NONE);
						tableItem.setText(contents);
						// Integer.valueOf throws NumberFormatException if cell 6 is not a decimal
						// number.
						int imageIndex = Integer.valueOf(contents[NUMBER_COLUMN]);
						tableItem.setImage(stackAnalysisView.getImage(imageIndex));
					}
				}
			}
		}
	}

	/**
	 * Fills the search table from parallel lists: entry i of data is shown with entry i of
	 * linkedWidget as its tree item; widget calls go through syncExec, and the sleep between rows
	 * can throw InterruptedException.
	 */
	public void setSearchResultData(ArrayList<SymbolInfo> data,  ArrayList<Widget> linkedWidget) throws InterruptedException
	{
		if(data != null
				&& linkedWidget != null
				&& searchResultTable != null
				&& stackAnalysisView != null )
		{
			// Set before taking the lock, so header clicks are refused as soon as a fill has been
			// requested.
			isUpdatingSearchResult = true;

			// Concurrent calls run one at a time because each holds the search table's monitor for
			// the whole fill.
			synchronized(searchResultTable)
			{
				Display.getDefault().syncExec(new Runnable(){
					public void run() {
						searchResultTable.removeAll();
					}
				});

				if(searchResultTableContent != null)
				{
					searchResultTableContent.clear();
				}

				int size = data.size();
				int size2 = linkedWidget.size();
				int actualSize = 0;

				// Lists of different lengths, or empty ones, add no rows; actualSize stays 0 and
				// the caption shows the no-result text.
				if(size == size2
						&& size > 0)
				{
					String strFmtAddress = "0x%x";
					// Formats are chosen once per call from the RadixDlg flags; later flag changes
					// are applied to existing rows by updateRadixInfo.
					String strFmtSize = RadixDlg.isHexSizeDisplay ? "0x%x" : "%d";
					String strFmtStackSize = RadixDlg.isHexStackSizeDisplay ? "0x%x" : "%d";

					SymbolInfo symInfo = null;
					Symbol loopSymbol = null;
					TreeItem treeItem = null;

					// First pass builds the row strings only; no widget is touched until all rows
					// are collected and sorted.
					for(int i = 0; i < size && isUpdatingSearchResult ; i++)
					{
						symInfo = data.get(i);
						// The SymbolInfo carries an index into the active tree data, from which
						// the displayed Symbol is fetched.
						int index = symInfo.getIndexInTreeData();
						loopSymbol = stackAnalysisView.getActiveSymbolTreeData().getSymbol(index);
						treeItem = (TreeItem) linkedWidget.get(i);

						if(loopSymbol != null
								&& treeItem != null)
						{
							String strName = loopSymbol.getName();
							String strAddress;

							// Symbols with image index 5 or 15 show the not-available text instead
							// of a hex address.
							if(loopSymbol.getImageIndex() == 5 ||
									loopSymbol.getImageIndex() == 15)
							{
								strAddress = LocalMessages.RightPane_AddressColumn_NA;
							}
							else
							{
								strAddress = String.format(strFmtAddress, loopSymbol.getAddress());
							}


							String strAttr = loopSymbol.getAttributes();
							String strSource = loopSymbol.getSource();
							String strSize = String.format(strFmtSize, loopSymbol.getSize());
							int imageIndex = loopSymbol.getImageIndex();
							long stackSize = symInfo.getStackSize();

							String strStackSize = makeStrStackSize(stackSize, symInfo, strFmtStackSize);

							//We need get contents at the moment instead of using reference to searchResultTableContent(s) array
							String[] details = { strName, strAttr, strAddress, strSize, strStackSize
									, strSource, String.valueOf(imageIndex), String.valueOf(i)};

							// Cell 7 holds i, the position in the input lists, so the third input
							// entry gets key "2" and mapOfWidgets.put(2, item) still matches it
							// after sorting moves the row.
							searchResultTableContent.add(details);

							mapOfWidgets.put(Integer.valueOf(i), treeItem);
						}
					}

					// Sorted inside syncExec because reading the search table's sort column is a
					// widget call.
					sortSearchResultData(true);

					// Iterates over the rows actually collected, which can be fewer than size when
					// a symbol or tree item was null.
					for(int i = 0; i < searchResultTableContent.size() && isUpdatingSearchResult; i++)
					{
						//We need get reference to array
						final String[] details = searchResultTableContent.get(i);

						// Second pass inserts the sorted rows, taking each row's icon from cell 6
						// and its tree item from the map through cell 7.
						int icoIndex = Integer.parseInt(details[NUMBER_COLUMN]);

						final Image ico = stackAnalysisView.getImage(icoIndex);

						// NUMBER_COLUMN+1 is index 7, the position key.
						int handle = Integer.parseInt(details[NUMBER_COLUMN+1]);
						final TreeItem widget = mapOfWidgets.get(Integer.valueOf(handle));

						// One syncExec per row, so the UI thread can process other events between
						// rows.
						Display.getDefault().syncExec(new Runnable(){
							public void run() {
								TableItem tableItem = new TableItem(searchResultTable, SWT.NONE);
								tableItem.setText(details);
								tableItem.setImage(ico);
								tableItem.setData(widget);
							}
						});

						actualSize++;
						// Pauses between rows; an early stop from stopUpdateSearchResult is seen
						// at the next loop check.
						Thread.sleep(DELAYED_GUI_ACCESSING);
					}
				}

				// After an early stop the caption is left to stopUpdateSearchResult, which counts
				// the items already inserted.
				if(isUpdatingSearchResult)
				{
					updateSearchResultCaption(actualSize, true);
				}

				// Cuts the content list down to the rows actually inserted, for example 40 of 100
				// after a stop, so it again matches the table; when rows were skipped for nulls,
				// actualSize equals the list size and the copy keeps every row.
				if(actualSize < size)
				{
					List<String[]> actualSearchResult = searchResultTableContent.subList(0,actualSize);

					searchResultTableContent = new ArrayList<String[]>();
					searchResultTableContent.addAll(actualSearchResult);
				}
			}

			// Cleared after the lock is released, which allows header sorting again.
			isUpdatingSearchResult = false;
		}
	}


	/**
	 * Shows the children of the selected symbol in the details table; the table is emptied first,
	 * so it stays empty when the symbol is recursive, omitted while all symbols are hidden, or has
	 * no children.
	 */
	public void refreshSymbolDetails(SymbolInfo selSymbolInfo) {
		if(stackAnalysisView != null)
		{
			clearDetailsTable();
			SymbolTreeData activeTree = stackAnalysisView.getActiveSymbolTreeData();

			if(activeTree != null
					&& selSymbolInfo != null)
			{
				String strFmtAddress = "0x%x";
				String strFmtSize = RadixDlg.isHexSizeDisplay ? "0x%x" : "%d";
				String strFmtStackSize = RadixDlg.isHexStackSizeDisplay ? "0x%x" : "%d";

				boolean showAllSymbols = stackAnalysisView.getShowAllSymbols();

				if((!selSymbolInfo.isReCursive())
						&&( (!selSymbolInfo.isOmitted())
								|| showAllSymbols)
						)
				{

					// With all symbols shown, an omitted entry is replaced by the SymbolInfo the
					// tree data maps it to before its children are read.
					if(selSymbolInfo.isOmitted() && showAllSymbols)
					{
						selSymbolInfo = activeTree.getMapOmittedSymbol().get(selSymbolInfo);
					}

					if(selSymbolInfo.getChildItemsSize() > 0)
					{
						ArrayList<String[]> itemsFordisplay = new ArrayList<String[]>();

						Symbol loopSymbol = null;
						for(SymbolInfo childSymbolInf : selSymbolInfo.getChildItems())
						{
							// Children flagged as not displayed get no row.
							if(!childSymbolInf.isNoneDisplay())
							{
								int index = childSymbolInf.getIndexInTreeData();
								loopSymbol = activeTree.getSymbol(index);
								String strAddress;

								if(loopSymbol.getImageIndex() == 5 ||
										loopSymbol.getImageIndex() == 15)
								{
									strAddress = LocalMessages.RightPane_AddressColumn_NA;
								}
								else
								{
									strAddress = String.format(strFmtAddress, loopSymbol.getAddress());
								}

								String strName = loopSymbol.getName();
								String strAttr = loopSymbol.getAttributes();
								String strSource = loopSymbol.getSource();
								String strSize = String.format(strFmtSize, loopSymbol.getSize());
								int imageIndex = loopSymbol.getImageIndex();
								long stackSize = childSymbolInf.getStackSize();
								String strStackSize = makeStrStackSize(stackSize, childSymbolInf, strFmtStackSize);

								String[] contents = { strName, strAttr, strAddress, strSize, strStackSize
										, strSource, String.valueOf(imageIndex), "-1"};

								// Position key "-1" matches no key put into mapOfWidgets by
								// setSearchResultData, whose keys start at 0, so sorting gives
								// details rows no tree item.
								itemsFordisplay.add(contents);
							}
						}
						// setDetailsData copies, sorts and displays the rows.
						setDetailsData(itemsFordisplay);
					}
				}
			}
		}
	}

	/**
	 * Stack sizes whose low 32 bits print as 0xffffffff are shown as an empty cell. A zero size
	 * gets a separate check when isVelratorCCToolchain is set and the symbol is not in user
	 * libraries. That check looks up the original size by key, and if that value is 0xffffffff the
	 * cell is also left empty.
	 */
	private String makeStrStackSize(long stackSize, SymbolInfo childSymbolInf, String strFmtStackSize)
	{
		// Example: a child outside user libraries with stack size 0 under this toolchain shows "0"
		// or "0x0" if its looked-up size is 12, and an empty cell if the looked-up size is
		// 4294967295.
		if(stackSize == 0 && !childSymbolInf.isExistInUserLibs() && isVelratorCCToolchain)
		{
			//When project is created by Velrator tool chain
			long originalStackSize = StackAnalysisUtilities.getCallerInstance().getStackSizeByKey(childSymbolInf.getKey());
			// Padding to eight digits makes only the value 4294967295 print as "0xffffffff"; a
			// value of 12 prints as "0x0000000c".
			String hexStringOfStackSize = String.format("0x%08x", originalStackSize);

			if(hexStringOfStackSize != null && "0xffffffff".equalsIgnoreCase(hexStringOfStackSize))
			{
				originalStackSize = -1;
			}

			//Shown unless the original stack size is unknown
			if (originalStackSize >= 0)
			{
				// The cell shows stackSize, which is zero here, not the looked-up size.
				return String.format(strFmtStackSize, stackSize);
			}
			else
			{
				return "";
			}

		}
		else
		{
			// Same test on the row's own value: 4294967295 gives an empty cell, while 300 gives
			// "300" or "0x12c" in the current stack size radix.
			if ( ! ("0xffffffff".equalsIgnoreCase(String.format("0x%08x", stackSize))) )
			{
				return String.format(strFmtStackSize, stackSize);
			}
			else
			{
				return "";
			}
		}
	}

	/**
	 * Clears the header arrows on both tables without reordering any rows; the next header click
	 * then sorts ascending.
	 */
	public void removeSortIndicator()
	{
		detailsTable.setSortColumn(null);
		detailsTable.setSortDirection(SWT.NONE);
		searchResultTable.setSortColumn(null);
		searchResultTable.setSortDirection(SWT.NONE);
	}

	/**
	 * syncExec blocks the caller until the UI thread has finished the sort.
	 */
	public void sortTable(final Table table, boolean runInUIThread)
	{
		if(runInUIThread)
		{
			Display.getDefault().syncExec(new Runnable(){

				public void run() {
					RightPaneComposite.this.sortTable(table);
				}

			});
		}
		else
		{
			sortTable(table);
		}
	}

	/**
	 * Sorts the table's content list by its current sort column and rewrites the items in place;
	 * with no sort column or no direction, nothing changes.
	 */
	public void sortTable(final Table table)
	{
		if( table != null )
		{
			TableColumn column = table.getSortColumn();
			int dir = table.getSortDirection();

			if( column != null && dir != SWT.NONE )
			{
				// If the sort column is not found, index stays 0 and the name column is used.
				int index = 0;

				for (int i = 0; i < table.getColumnCount (); i++) {
					if (column == table.getColumn(i))
					{
						index = i;
						break;
					}
				}

				ArrayList<String[]> tableContents = new ArrayList<String[]>();

				// The details table is matched by equals; any other table is treated as the search
				// table.
				if(table.equals(detailsTable))
				{
					tableContents =detailsTableContent;
				}
				else
				{
					tableContents = searchResultTableContent;
				}

				ArrayList<String[]> temp = new ArrayList<String[]>();

				// The same placeholder array is added n times only so that the scratch list has n
				// slots; bottomUpSort overwrites every slot before it is read.
				String[] details = { "", "", "", "", "", "","1","1"};

				for(int i = 0 ; i < tableContents.size() ; i++)
				{
					temp.add(details);
				}

				bottomUpSort(tableContents, temp, index, dir);

				// Existing items are reused by position, so the table must hold at least as many
				// items as the content list has rows.
				for(int i = 0 ; i < tableContents.size(); i++)
				{
					String[]values = tableContents.get(i);
					TableItem tableItem = table.getItems()[i];
					// A failing row is logged and the loop goes on with the next row.
					try
					{
						tableItem.setText(values);
						int icoIndex = Integer.parseInt(values[NUMBER_COLUMN]);
						Image image = stackAnalysisView.getImage(icoIndex);
						tableItem.setImage(image);

						// Index 7, the position key, is used as the mapOfWidgets key here. setData
						// is skipped when there is no match, so an item can keep the data from its
						// old row.
						int widgetIndex = Integer.parseInt(tableContents.get(i)[NUMBER_COLUMN+1]);
						Object widget = mapOfWidgets.get(Integer.valueOf(widgetIndex));

						if(widget != null)
						{
							tableItem.setData(widget);
						}
					}
					catch(Exception ex)
					{
						Activator.logError(ex.getMessage(), ex);
					}
				}

				// Selection is tied to item positions, which now hold different rows, so it is
				// cleared.
				table.deselectAll();
			}
		}
	}

	/**
	 * Reverses the content list in place and rewrites the items; the header listener uses this
	 * when the already sorted column is clicked again.
	 */
	public void rotateTable(Table table) {
		if(table != null)
		{
			ArrayList<String[]> tableContents = new ArrayList<String[]>();

			if(table.equals(detailsTable))
			{
				tableContents =detailsTableContent;
			}
			else
			{
				tableContents = searchResultTableContent;
			}

			// Swaps i with n-1-i up to the middle; for 5 rows it swaps 0 with 4 and 1 with 3, and
			// row 2 stays put.
			for(int i = 0; i < (tableContents.size() / 2) ; i++)
			{
				String[] temp = tableContents.get(i);
				tableContents.set(i, tableContents.get((tableContents.size()-i) - 1));
				tableContents.set((tableContents.size()-i) - 1, temp);
			}

			for(int i = 0; i < tableContents.size(); i++)
			{
				String[]values = tableContents.get(i);
				TableItem tableItem = table.getItems()[i];
				tableItem.setText(values);

				int icoIndex = Integer.parseInt(values[NUMBER_COLUMN]);
				Image image = stackAnalysisView.getImage(icoIndex);

				tableItem.setImage(image);

				// Rows whose key is not in mapOfWidgets keep the data of the item they are written
				// into.
				int widgetIndex = Integer.parseInt(values[NUMBER_COLUMN+1]);
				Object widget = mapOfWidgets.get(Integer.valueOf(widgetIndex));

				if(widget != null)
				{
					tableItem.setData(widget);
				}
			}
		}
	}

	/**
	 * Attaches one listener to every column of the table; it reads the clicked column from the
	 * event's widget.
	 */
	public void addSortLitener(final Table table) {
		if( table != null )
		{
			Listener sortListener = new Listener () {
				public void handleEvent (Event e) {

					// While search rows are still being inserted, a message explains that sorting
					// has to wait.
					if(isUpdatingSearchResult == false)
					{
						TableColumn currentColumn = (TableColumn) e.widget;
						TableColumn sortColumn = table.getSortColumn ();
						int dir = table.getSortDirection ();

						// Clicking the column that is already sorted flips UP and DOWN and
						// reverses the rows instead of sorting them again.
						if (sortColumn != null && currentColumn.equals (sortColumn))
						{
							if (currentColumn.equals(sortColumn))
							{
								dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
								table.setSortDirection (dir);
								table.setSortColumn (currentColumn);
								rotateTable(table);

							}
						}
						else
						{
							// A new column always starts ascending, since compareItem places the
							// larger value later for SWT.UP.
							dir = SWT.UP;
							table.setSortDirection(dir);
							table.setSortColumn(currentColumn);
							sortTable(table);
						}

						table.deselectAll();
					}
					else
					{
						MessageDlg.showMessage(LocalMessages.StackAnalysis_name,
								LocalMessages.Sorting_notAvailable + System.lineSeparator() + LocalMessages.Sorting_WaitProgress);
					}
				}
			};

			for (int i = 0; i < table.getColumnCount (); i++) {
				table.getColumn(i).addListener(SWT.Selection, sortListener);
			}
		}
	}

	/**
	 * Returns -1 for null, empty or unparsable text; hex text needs a "0x" prefix and at least one
	 * digit. Example: "0x1f" with isHex true gives 31, "31" with isHex true gives -1, and "31"
	 * with isHex false gives 31.
	 */
	public long parseLong(String stringValue, boolean isHex)
	{
		long longValue = -1;

		try
		{
			if(stringValue != null)
			{
				if(isHex == true
						&& stringValue.length() > 2
						&& stringValue.toLowerCase(Locale.ENGLISH).startsWith("0x"))
				{
					longValue = Long.parseLong(stringValue.substring(2), HEXADECIMAL_BASE);
				}
				else
				{
					if(isHex == false
							&& stringValue.length() > 0)
					{
						longValue = Long.parseLong(stringValue, DECIMAL_BASE);
					}
				}
			}
		}
		catch(Exception ex)
		{

		}

		return longValue;
	}

	/**
	 * Switches to the search tab and shows the searching caption over an empty table; being a
	 * direct widget call, it runs on the UI thread.
	 */
	public void startSearching() {
		if (searchResultTable != null && searchResultTable.isDisposed() == false)
		{
			activeTabIndex(SEARCHRESULT_TABINDEX);
			searchCaption.setText(LocalMessages.Searching_Label);
			searchResultTable.removeAll();

			searchResultTableContent.clear();

			redraw();
		}
	}

	/**
	 * Applies the current radix flags to the search result rows only.
	 */
	public void updateRadixInfo() {
		updateRadixInfo(searchResultTable);
	}

	/**
	 * Rewrites the size and stack size cells that are not in the current radix flags, changing the
	 * content arrays in place. Rows with no change in either cell are skipped.
	 */
	public void updateRadixInfo(Table table)
	{
		if(table != null)
		{
			ArrayList<String[]> tableContents = new ArrayList<String[]>();

			if(table.equals(detailsTable))
			{
				tableContents =detailsTableContent;
			}
			else
			{
				tableContents = searchResultTableContent;
			}

			boolean bSizeRadix = RadixDlg.isHexSizeDisplay;

			boolean bStackSizeRadix = RadixDlg.isHexStackSizeDisplay;

			String sizeVal, stackSizeVal;

			boolean bOldRadix = false;
			long size = 0;
			long stackSize = 0;

			boolean hasChanged = false;

			// Rows are read by position from the content list and written into the item at the
			// same position.
			for(int i = 0; i < tableContents.size(); i++)
			{
				TableItem tableItem = table.getItems()[i];
				hasChanged = false;

				sizeVal = tableContents.get(i)[SIZE_COLUMN];
				stackSizeVal = tableContents.get(i)[STACK_SIZE_COLUMN];

				if (sizeVal != null
						&& sizeVal.length() > 0)
				{
					bOldRadix = false;

					// The old radix is taken from the cell's own "0x" prefix, so rows written
					// under different flags are each converted from their own form.
					if(sizeVal.toLowerCase(Locale.ENGLISH).startsWith("0x"))
					{
						bOldRadix = true;
						size = Long.parseLong(sizeVal.substring(2), HEXADECIMAL_BASE);
					}
					else
					{
						size = Long.parseLong(sizeVal, DECIMAL_BASE);
					}

					// Only a changed radix rewrites the cell; for example "0x20" becomes "32" when
					// hex size display is off, while "32" is left as it is.
					if(bOldRadix != bSizeRadix)
					{
						String strFmt = bSizeRadix ? "0x%x" : "%d";
						sizeVal = String.format(strFmt, size);

						tableContents.get(i)[SIZE_COLUMN] = sizeVal;
						hasChanged = true;
					}
				}

				// Empty stack size cells from makeStrStackSize are skipped, so they stay empty in
				// both radixes.
				if (stackSizeVal != null
						&& stackSizeVal.length() > 0)
				{
					bOldRadix = false;

					if(stackSizeVal.toLowerCase(Locale.ENGLISH).startsWith("0x"))
					{
						bOldRadix = true;
						stackSize = Long.parseLong(stackSizeVal.substring(2), HEXADECIMAL_BASE);
					}
					else
					{
						stackSize = Long.parseLong(stackSizeVal, DECIMAL_BASE);
					}

					if(bOldRadix != bStackSizeRadix)
					{
						String strFmt = bStackSizeRadix ? "0x%x" : "%d";
						stackSizeVal = String.format(strFmt, stackSize);

						tableContents.get(i)[STACK_SIZE_COLUMN] = stackSizeVal;
						hasChanged = true;
					}
				}

				// Unchanged rows skip the setText call on their item.
				if(hasChanged == false)
				{
					continue;
				}

				tableItem.setText(tableContents.get(i));
			}
		}
	}

	/**
	 * Fills the caption template with the count, or shows the no-result text for zero.
	 */
	private void updateSearchResultCaption(int numberOfResult)
	{
		if(numberOfResult > 0)
		{
			String result =  String.format(LocalMessages.RightPane_HasResult, numberOfResult);
			searchCaption.setText(result);
		}
		else
		{
			searchCaption.setText(LocalMessages.RightPane_NoSearchResult);
		}
	}

	/**
	 * asyncExec does not wait, so the caption may change after this method has returned.
	 */
	public void updateSearchResultCaption(final int numberOfResult, boolean runInUIThread)
	{
		if(runInUIThread)
		{
			Display.getDefault().asyncExec(new Runnable()
			{
				public void run() {
					updateSearchResultCaption(numberOfResult);
				}
			});
		}
		else
		{
			updateSearchResultCaption(numberOfResult);
		}
	}

	public void stopUpdateSearchResult()
	{
		// Clearing the flag makes the row loops in setSearchResultData stop at their next check.
		isUpdatingSearchResult = false;

		try {
			// Gives the filling thread one delay period to notice the flag before the items are
			// counted.
			Thread.sleep(DELAYED_GUI_ACCESSING);

			if(searchResultTable.isDisposed() == false)
			{
				// The caption reports the items already inserted, not the number of hits found.
				int numberOfResult = searchResultTable.getItemCount();
				updateSearchResultCaption(numberOfResult);
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sorts the search content list by the search table's sort column without touching any items,
	 * so it can run before the items exist.
	 */
	private void sortSearchResultData()
	{
		TableColumn column = searchResultTable.getSortColumn();
		int dir = searchResultTable.getSortDirection();

		if( column != null && dir != SWT.NONE )
		{
			int index = 0;

			for (int i = 0; i < searchResultTable.getColumnCount (); i++) {
				if (column == searchResultTable.getColumn(i))
				{
					index = i;
					break;
				}
			}

			ArrayList<String[]> temp = new ArrayList<String[]>();
			String[] details = { "", "", "", "", "", "","1","1"};

			for(int i = 0 ; i < searchResultTableContent.size() ; i++)
			{
				temp.add(details);
			}

			bottomUpSort(searchResultTableContent, temp, index, dir);
		}
	}

	/**
	 * Passing true runs the sort on the UI thread through syncExec and waits for it, since it
	 * reads the sort column from the widget.
	 */
	public void sortSearchResultData(boolean runInUIThread)
	{
		if(runInUIThread)
		{
			Display.getDefault().syncExec(new Runnable(){

				public void run() {
					RightPaneComposite.this.sortSearchResultData();
				}
			});}
		else
		{
			sortSearchResultData();
		}
	}

	/**
	 * Sorts the details content list by the details table's sort column; setDetailsData calls this
	 * before creating items.
	 */
	public void sortDetailsData()
	{
		if(detailsTable != null && detailsTableContent != null)
		{
			TableColumn column = detailsTable.getSortColumn();
			int dir = detailsTable.getSortDirection();
			// Index starts at -1 here and is set only when the sort column is found among the
			// table's columns.
			int index = -1;

			if( column != null && dir != SWT.NONE )
			{

				for (int i = 0; i < detailsTable.getColumnCount (); i++) {
					if (column == detailsTable.getColumn(i))
					{
						index = i;
						break;
					}
				}

				ArrayList<String[]> temp = new ArrayList<String[]>();

				String[] details = { "", "", "", "", "", "","1","1"};

				for(int i = 0 ; i < detailsTableContent.size() ; i++)
				{
					temp.add(details);
				}

				bottomUpSort(detailsTableContent, temp, index, dir);
			}
		}
	}

	/**
	 * Returns true when item1 has to come after item2 for the given direction: ascending for
	 * SWT.UP and descending for SWT.DOWN. Equal values and columns other than the six shown return
	 * false, which keeps the current order.
	 */
	private boolean compareItem(int index, int dir, String[] item1, String[] item2)
	{
		boolean result = false;
		// Name, attribute and source cells are ordered by a collator for the default locale.
		Collator collator = Collator.getInstance(Locale.getDefault());

		String value1 = item1[index];
		String value2 = item2[index];

		if(index == FUNC_NAME_COLUMN       // Name column
				|| index == ATTRIBUTE_COLUMN // Attribute column
				|| index == SOURCE_COLUMN    // Source column
				)
		{
			if((dir == SWT.DOWN && collator.compare(value1,value2) <  0) ||
					(dir == SWT.UP && collator.compare(value1,value2) > 0)
					)
			{
				result = true;
			}
		}
		else
		{
			/*
			 * Address, size and stack size columns are sorted in numerical order.
			 */
			if(index == ADDRESS_COLUMN)
			{
				// Addresses are always read as hex; the not-available text parses to -1 and so
				// sorts first when ascending.
				long lValue1 = parseLong(value1, true);
				long lValue2 = parseLong(value2, true);

				if((dir == SWT.DOWN && lValue1 < lValue2) ||
						(dir == SWT.UP && lValue1 > lValue2)
						)
				{
					result = true;
				}
			}
			else if(index == SIZE_COLUMN)
			{
				// Sizes are read in the current size radix, which updateRadixInfo keeps the cells
				// in; an empty or unparsable cell counts as -1.
				long lValue1 = parseLong(value1, RadixDlg.isHexSizeDisplay);
				long lValue2 = parseLong(value2, RadixDlg.isHexSizeDisplay);

				if((dir == SWT.DOWN && lValue1 < lValue2) ||
						(dir == SWT.UP && lValue1 > lValue2)
						)
				{
					result = true;
				}
			}
			else if(index == STACK_SIZE_COLUMN)
			{
				// Stack sizes use the stack size radix; empty cells count as -1 and come first
				// when ascending.
				long lValue1 = parseLong(value1, RadixDlg.isHexStackSizeDisplay);
				long lValue2 = parseLong(value2, RadixDlg.isHexStackSizeDisplay);

				if((dir == SWT.DOWN && lValue1 < lValue2) ||
						(dir == SWT.UP && lValue1 > lValue2)
						)
				{
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Sorts dest with an iterative merge sort using source as scratch space; source must have at
	 * least as many slots as dest. Example with 5 rows: width 1 merges 0+1 and 2+3 and copies 4
	 * through, width 2 merges 0..1 with 2..3, width 4 merges 0..3 with 4.
	 */
	private void bottomUpSort(ArrayList<String[]> dest, ArrayList<String[]> source, int index, int dir)
	{
		if(dest != null && source != null)
		{
			int n = dest.size();

			// Run width doubles each pass, so n rows need about log2(n) passes; lists of 0 or 1
			// row are left untouched.
			for(int width = 1; width < n; width = 2 * width)
			{
				for(int i = 0; i < n; i = i + 2 * width)
				{
					// Run ends are clipped to n, so the last run of a pass can be short or empty.
					int min1 = n;

					if ((i + width) < n) {
						min1 = i + width;
					} else {
						min1 = n;
					}

					int min2 = n;

					if ((i + 2 * width) < n) {
						min2 = i + 2 * width;
					} else {
						min2 = n;
					}

					bottomUpMerge(dest, i, min1, min2, source, index, dir);
				}

				// Copies the merged pass back so that the next pass reads from dest again.
				dest.clear();
				dest.addAll(source);
			}
		}
	}

	/**
	 * Merges the runs dest[iLeft, iRight) and dest[iRight, iEnd) into source[iLeft, iEnd), walking
	 * both runs forward once.
	 */
	private void bottomUpMerge(ArrayList<String[]> dest, int iLeft, int iRight, int iEnd, ArrayList<String[]> source, int index, int dir) {
		int i0 = iLeft;
		int i1 = iRight;

		for(int j = iLeft; j < iEnd; j++)
		{
			// The left element is taken whenever compareItem does not place it after the right
			// one, so equal rows keep their order and the sort is stable.
			if(i0 < iRight && (i1 >= iEnd || compareItem(index, dir, dest.get(i0), dest.get(i1)) == false))
			{
				source.set(j, dest.get(i0));
				i0 = i0 + 1;
			}
			else
			{
				source.set(j, dest.get(i1));
				i1 = i1 + 1;
			}
		}
	}
}
