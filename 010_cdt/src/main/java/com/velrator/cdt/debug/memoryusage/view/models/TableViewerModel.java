/*
 * Wraps a JFace TableViewer that shows one memory-usage detail table, builds its columns from the
 * given ColumnModel list and sorts its rows with a MapTableComparator. The default sort column
 * comes from a static map keyed by table name, and setData and setToolchainId re-apply it by
 * firing a synthetic click on that column's header. Outside compare mode, a double-click, or a
 * Ctrl plus left-click selection, opens the map file in a text editor at the row's line. The Ctrl
 * and mouse-button flags are shared fields that key and mouse listeners update and the selection
 * listener reads. Hovering over a row whose section is in the view's invalid-section set shows a
 * small tooltip shell.
 */
package com.velrator.cdt.debug.memoryusage.view.models;

import com.velrator.cdt.debug.memoryusage.LocalMessages;
import com.velrator.cdt.debug.memoryusage.mapfile.models.CrossReferenceEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.ModuleEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.SectionEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.SymbolEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.VectorEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.parsers.MapFileValidation;
import com.velrator.cdt.debug.memoryusage.view.DetailTableViewRegion;
import com.velrator.cdt.debug.memoryusage.view.MemoryUsageView;
import com.velrator.cdt.debug.memoryusage.view.ViewManager;
import com.velrator.cdt.debug.memoryusage.view.provider.CustomCellLabelProvider;
import com.velrator.cdt.debug.memoryusage.view.provider.TableViewLabelProvider;
import com.velrator.cdt.debug.memoryusage.view.sorter.MapTableComparator;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * This class create a table model which use for common function for those table
 * view region, But it can be customize for difference for column, cell,
 *
 */
public class TableViewerModel<T> {
	/**
	 * A list of column model which wrap a data field in column model
	 * parameter.
	 */
	private List<ColumnModel> columns;
	
	/**
	 * The instance of table column
	 */
	private TableColumn sortColumn;
	
	/**
	 * The instance of table viewer
	 */
	private TableViewer theTableViewer;
	
	/**
	 * The instance of Comparator for multi sort columns
	 */
	private MapTableComparator comparator;
	
	/**
	 * int columIndex
	 */
	private int columIndex = 0;
	
	/**
	 * boolean doneFlag
	 */
	private boolean doneFlag = false;
	
	/**
	 * String tableName
	 */
	private String tableName;
	
	/**
	 * boolean isCtrlPressing
	 */
	private boolean isCtrlPressing = false;
	
	/**
	 * Whether the last mouse button pressed was the left one
	 */
	private boolean isMouseLeftClick = false;
	
	/**
	 * Key listener attached to the map file editor control
	 */
	private KeyListener editorKeyListener;
	
	/**
	 * String selectedMapFile
	 */
	private String selectedMapFile;
	
	/**
	 * The instance of Detail table view region
	 */
	private DetailTableViewRegion detailTableViewRegion;
	
	/**
	 * Toolchain id
	 */
	private String toolchainId;
	
	/**
	 * Compare mode
	 */
	private boolean isCompareMode = false;
	
	/**
	 * Default sort column name for each table name
	 */
	private static final Map<String, String> TABLENAME_DEFAULTSORTCOLUMN = new HashMap<String, String>() {
		// The anonymous HashMap subclass is serializable, so it declares its own serialVersionUID.
		private static final long serialVersionUID = 1L;
		{
			// The vector table is listed twice, with the table name suffixed by "RX" or "RL", so a
			// vector table's name must carry one of these suffixes to get a default sort column.
			// Any name not listed maps to null.
			put(LocalMessages.DetailTable_SectionTable_TableName,
					LocalMessages.DetailTable_SectionTable_StartAddress_Column);
			put(LocalMessages.DetailTable_ObjectTable_TableName,
					LocalMessages.DetailTable_ObjectTable_Object_Column);
			put(LocalMessages.DetailTable_SymbolTable_TableName,
					LocalMessages.DetailTable_SymbolTable_StartAddress_Column);
			put(LocalMessages.DetailTable_ModuleTable_TableName,
					LocalMessages.DetailTable_ModuleTable_Module_Column);
			put(LocalMessages.DetailTable_VectorTable_TableName
					+ "RX", LocalMessages.DetailTable_VectorTable_No_Column);
			put(LocalMessages.DetailTable_VectorTable_TableName
					+ "RL", LocalMessages.DetailTable_VectorTable_Address_Column);
			put(LocalMessages.DetailTable_xReferenceTable_TableName,
					LocalMessages.DetailTable_xReferenceTable_Symbol_Column);
		}
	};

	/**
	 * Holds the header text that addColumn matches case-insensitively. It is null for unlisted
	 * table names, so no column is recorded.
	 */
	private String defaultSortColumnName;
	
	/**
	 * One instance handles hover, move and dispose events and keeps at most one tooltip shell in
	 * its field between events.
	 */
	private class TableListener implements Listener {
		private Shell tooltip = null;

		/**
		 * Pixel offset of the tooltip from the hover point on both axes.
		 */
		private final static int GAP = 15;

		@Override
		public void handleEvent(Event event) {
			switch (event.type) {
			// MouseMove falls through to Dispose, so any pointer movement closes the tooltip.
			// Disposing the table also closes it, so the shell is not left behind.
			case SWT.MouseMove:
			case SWT.Dispose:
				if (tooltip != null) {
					tooltip.dispose();
					tooltip = null;
				}
				break;
			case SWT.MouseHover:
				createTooltip(event);
				break;
			}
		}

		private void createTooltip(Event event) {
			Shell shell = theTableViewer.getTable().getShell();
			Table table = theTableViewer.getTable();
			// getItem(Point) gives null when the pointer is not over a row, and then no tooltip is
			// made.
			TableItem item = table.getItem(new Point(event.x, event.y));
			if (item != null) {
				Object obj = item.getData();
				SectionEntry section = null;
				
				// Only section rows can get a tooltip. Rows of other entry types return here.
				if (!(obj instanceof SectionEntry)) {
					return;
				}
				
				section = (SectionEntry) obj;
				
				MemoryUsageView view = (MemoryUsageView) ViewManager.getInstance().getMapView();
				// The tooltip appears only when the map view exists and its map data lists this
				// section's name as invalid.
				if(view == null || (!view.getMapData().getInvalidSections().contains(section.getName()))){
					return;
				}

				// Two hovers without a move in between would otherwise leave the older shell open.
				if (tooltip != null && !tooltip.isDisposed()) {
					tooltip.dispose();
				}
				
				// NO_FOCUS and TOOL keep the tooltip from taking keyboard focus away from the
				// table, and ON_TOP keeps it above the workbench window.
				tooltip = new Shell(shell, SWT.ON_TOP | SWT.NO_FOCUS | SWT.TOOL);
				tooltip.setBackground(theTableViewer.getTable().getDisplay()
						.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
				FillLayout layout = new FillLayout();
				tooltip.setLayout(layout);
				Label label = new Label(tooltip, SWT.NONE);
				label.setForeground(theTableViewer.getTable().getDisplay()
						.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
				label.setBackground(theTableViewer.getTable().getDisplay()
						.getSystemColor(SWT.COLOR_INFO_BACKGROUND));

				// Out-of-range code: 1 = partially out, 3 = totally out
				if(section.getOutRangeCode() == 1){
					label.setText(LocalMessages.MemoryUsage_SectionTable_InvalidSection_Partially);
				}
				else if(section.getOutRangeCode() == 3){
					label.setText(LocalMessages.MemoryUsage_SectionTable_InvalidSection_Totally);
				}
				

				// The hover point is relative to the table, but the tooltip is a separate shell,
				// so it is converted to screen coordinates. For example, a hover at (40, 20) in a
				// table whose origin is at screen (300, 200) places the tooltip at (355, 235).
				Rectangle rect = event.getBounds();
				Point position = theTableViewer.getTable().toDisplay(rect.x,
						rect.y);
				// DEFAULT hints give the label's preferred size, so the shell fits the message
				// text.
				Point size = tooltip.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				tooltip.setBounds(position.x + GAP, position.y + GAP, size.x,
						size.y);
				tooltip.setVisible(true);
			}
		}
	};

	/**
	 * The same listener object is registered for three event types in initTable, so all of them
	 * share one tooltip field.
	 */
	private Listener tableListener = new TableListener();

	/**
	 * Convenient parameterized Constructor for TableViewerModel method
	 * 
	 * @param parent
	 * @param tableName
	 * @param columnList
	 * @param dataList
	 * @param detailTableViewRegion
	 */
	public TableViewerModel(Composite parent, String tableName,
			List<ColumnModel> columnList, List<T> dataList,
			DetailTableViewRegion detailTableViewRegion) {
		// The caller's column list is kept as is here, while the compare-mode constructor copies
		// it. columns and defaultSortColumnName must be set before initTable, because addColumn
		// reads both.
		this.columns = columnList;
		this.tableName = tableName;
		// For example, the symbol table name yields its start-address column as the default sort.
		this.defaultSortColumnName = TABLENAME_DEFAULTSORTCOLUMN.get(tableName);
		initTable(parent);
		setData(dataList);
		this.detailTableViewRegion = detailTableViewRegion;
	}
		
	/**
	 * Convenient parameterized Constructor for TableViewerModel method
	 * 
	 * @param parent
	 * @param tableName
	 * @param columnList
	 * @param dataList
	 * @param isCompareMode
	 */
	public TableViewerModel(Composite parent, String tableName,
			List<ColumnModel> columnList, List<T> dataList, boolean isCompareMode) {
		// Copying the list means later changes to the caller's list do not change getColumnModels.
		this.columns = new ArrayList<ColumnModel>(columnList);
		this.tableName = tableName;
		this.defaultSortColumnName = isCompareMode ? ""
				: TABLENAME_DEFAULTSORTCOLUMN.get(tableName);
		// This must be set before initTable, which picks the label provider from it and registers
		// listeners that check it.
		this.isCompareMode = isCompareMode;
		initTable(parent);
		setData(dataList);
	}
	
	/**
	 * The header listeners read the comparator field when they run, so they switch to the new
	 * toolchain-specific comparator. Clearing doneFlag makes the next header click repeat the
	 * first-click setup. The default sort is then re-applied with the new comparator.
	 */
	public void setToolchainId(String toolchainId) {
		this.toolchainId = toolchainId;
		comparator = new MapTableComparator(toolchainId);
		theTableViewer.setComparator(comparator);
		doneFlag = false;
		setDefaultSort();
	}

	/**
	 * Initialize a table viewer
	 * 
	 * @param parent
	 */
	private void initTable(Composite parent) {
		int style = SWT.NONE;
		// VIRTUAL lets the table create rows lazily, and FULL_SELECTION highlights the whole row.
		theTableViewer = new TableViewer(parent, style
				| SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER);
		// ArrayContentProvider accepts the List given to setInput.
		theTableViewer.setContentProvider(ArrayContentProvider.getInstance());
		if(isCompareMode){
			theTableViewer.setLabelProvider(new CustomCellLabelProvider());
		} else {
			theTableViewer.setLabelProvider(new TableViewLabelProvider());
		}
		
		// toolchainId is still null here in both constructors, because setToolchainId can only be
		// called after construction; setToolchainId then replaces the comparator.
		comparator = new MapTableComparator(toolchainId);
		theTableViewer.setComparator(comparator);

		Table entryTable = theTableViewer.getTable();
		entryTable.setLayoutData(new GridData(SWT.FILL));
		entryTable.setHeaderVisible(true);
		entryTable.setLinesVisible(true);
		
        // With a null or empty column list the table is built with no columns. Each column's
        // position is passed on as the index the comparator sorts by.
        if (columns != null && !columns.isEmpty()) {
            for (int i = 0; i < columns.size(); i++) {
                ColumnModel col = columns.get(i);
                addColumn(entryTable, col.getTitle(), col.getWidth(), col.isNumberColumn(), i);
            }
        }

		theTableViewer.addDoubleClickListener(new IDoubleClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void doubleClick(DoubleClickEvent event) {
				// Only the symbol, vector, cross-reference and module tables jump. Other tables,
				// and every table in compare mode, ignore double-clicks. Each cast relies on the
				// table name matching the type of its row data.
				if (!isCompareMode) {
					if (tableName
							.equals(LocalMessages.DetailTable_SymbolTable_TableName)) {
						SymbolEntry entry = (SymbolEntry) getSelectedEntry(event);
						jumpToSymbolLine(entry.getLineIndex());
					} else if (tableName
							.equals(LocalMessages.DetailTable_VectorTable_TableName
									+ "RX")
							|| tableName
									.equals(LocalMessages.DetailTable_VectorTable_TableName
											+ "RL")) {
						VectorEntry entry = (VectorEntry) getSelectedEntry(event);
						int lineIndex = entry.getLineIndex();
						// Vector entries with line index 0 are skipped, since jumpToSymbolLine
						// would ask the document for line -1.
						if (lineIndex != 0) {
							jumpToSymbolLine(entry.getLineIndex());
						}
					} else if (tableName
							.equals(LocalMessages.DetailTable_xReferenceTable_TableName)) {
						CrossReferenceEntry entry = (CrossReferenceEntry) getSelectedEntry(event);
						jumpToSymbolLine(entry.getLineIndex());
					} else if (tableName
							.equals(LocalMessages.DetailTable_ModuleTable_TableName)) {
						ModuleEntry entry = (ModuleEntry) getSelectedEntry(event);
						jumpToSymbolLine(entry.getLineIndex());
					}
				}
			}
		});

		theTableViewer.getControl().addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Releasing any key clears the flag, not only Ctrl.
				isCtrlPressing = false;
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Ctrl is tracked only for the same tables that can jump to a line.
				if (e.keyCode == SWT.CTRL) {
					if (tableName
							.equals(LocalMessages.DetailTable_SymbolTable_TableName)
							|| tableName
									.equals(LocalMessages.DetailTable_VectorTable_TableName
											+ "RX")
							|| tableName
									.equals(LocalMessages.DetailTable_VectorTable_TableName
											+ "RL")
							|| tableName
									.equals(LocalMessages.DetailTable_xReferenceTable_TableName)
							|| tableName
									.equals(LocalMessages.DetailTable_ModuleTable_TableName)) {
						isCtrlPressing = true;
					}
				}
			}
		});
		
		theTableViewer.getControl().addMouseListener(new MouseListener() {
			@Override
			public void mouseUp(MouseEvent e) {
			}

			@Override
			public void mouseDown(MouseEvent e) {
				// Button 1 is the left button. The selection listener requires it together with
				// Ctrl, so selections made with other buttons do not open the editor.
				if (e.button == 1) {
					isMouseLeftClick = true;
				} else {
					isMouseLeftClick = false;
				}
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}
		});
		addSelectionChange();
		
		// Listening for Dispose lets the tooltip listener close an open tooltip when the table
		// goes away.
		theTableViewer.getControl().addListener(SWT.Dispose, tableListener);
		theTableViewer.getControl().addListener(SWT.MouseHover, tableListener);
		theTableViewer.getControl().addListener(SWT.MouseMove, tableListener);
	}
	/**
	 * Add selection change listener to table
	 */
	private void addSelectionChange() {
		theTableViewer
				.addSelectionChangedListener(new ISelectionChangedListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void selectionChanged(SelectionChangedEvent event) {
						// A jump on selection needs four things: not compare mode, Ctrl held, the
						// last mouse press was the left button, and a selected element. The
						// per-table branches below match the double-click handler.
						if (!isCompareMode && isCtrlPressing && isMouseLeftClick
								&& getSelectedEntry(event) != null) {
							if (tableName
									.equals(LocalMessages.DetailTable_SymbolTable_TableName)) {
								SymbolEntry entry = (SymbolEntry) getSelectedEntry(event);
								jumpToSymbolLine(entry.getLineIndex());
							} else if (tableName
									.equals(LocalMessages.DetailTable_VectorTable_TableName
											+ "RX")
									|| tableName
											.equals(LocalMessages.DetailTable_VectorTable_TableName
													+ "RL")) {
								VectorEntry entry = (VectorEntry) getSelectedEntry(event);
								int lineIndex = entry.getLineIndex();
								if (lineIndex != 0) {
									jumpToSymbolLine(entry.getLineIndex());
								}
							} else if (tableName
									.equals(LocalMessages.DetailTable_xReferenceTable_TableName)) {
								CrossReferenceEntry entry = (CrossReferenceEntry) getSelectedEntry(event);
								jumpToSymbolLine(entry.getLineIndex());
							} else if (tableName
									.equals(LocalMessages.DetailTable_ModuleTable_TableName)) {
								ModuleEntry entry = (ModuleEntry) getSelectedEntry(event);
								jumpToSymbolLine(entry.getLineIndex());
							}
						}
					}
				});
	}

	/**
	 * Get instance of tableViewer
	 * 
	 * @return the tableViewer
	 */
	public TableViewer getTableViewer() {
		return theTableViewer;
	}

	/**
	 * Add columns to table
	 * 
	 * @param tableContainer
	 * @param header
	 * @param width
	 * @param isNumber
	 * @param columnIndex
	 */
	private void addColumn(Table tableContainer, final String header,
			int width, Boolean isNumber, final int columnIndex) {
		// Numeric columns are right-aligned so their digits line up.
		final TableColumn column = new TableColumn(tableContainer,
				isNumber ? SWT.RIGHT : SWT.LEFT);
		column.setWidth(width);
		column.setText(header);
		column.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				// In compare mode, header clicks do nothing, so the rows keep the order of the
				// input list.
				if (isCompareMode) return;
				
				// Runs once per comparator, until setToolchainId clears doneFlag. If that first
				// click is on the section start-address header, the property index and direction 1
				// are set before setColumn.
				if (!doneFlag) {
					if (LocalMessages.DetailTable_SectionTable_StartAddress_Column
							.equals(header)) {
						comparator.setPropertyIndex(columnIndex);
						comparator.setDirection(1);
					}
					doneFlag = true;
				}
				// The header arrow is then set from the direction the comparator reports after
				// setColumn, so the arrow follows the comparator's state.
				comparator.setColumn(columnIndex);
				int direction = comparator.getDirection();

				theTableViewer.getTable().setSortDirection(direction);
				theTableViewer.getTable().setSortColumn(column);
				// refresh re-sorts the rows with the comparator.
				theTableViewer.refresh();
			}
		});
		
		// Records which column setDefaultSort will use. If no header matches, sortColumn stays
		// null and columIndex stays 0. If several match, the last one wins.
		if (header.equalsIgnoreCase(defaultSortColumnName)) {
			this.sortColumn = column;
			this.columIndex = columnIndex;
		}
	}

	/**
	 * Set the default sort column of the table, sorted in the up direction
	 * first.
	 * 
	 */
	public void setDefaultSort() {
		Table table = theTableViewer.getTable();
		if ((table != null) && !isCompareMode) {
			int direction = SWT.UP; 
			// The Selection event fired below runs the header listener as if the user had clicked.
			// That listener calls setColumn again and replaces the UP direction set here with the
			// comparator's direction.
			comparator.setColumn(this.columIndex);
			table.setSortDirection(direction);
			table.setSortColumn(this.sortColumn);
			// When no default column was recorded, no event is fired, so no refresh happens here.
			if (table.getSortColumn() != null)
				table.getSortColumn().notifyListeners(SWT.Selection, null);
		}
	}

	/**
	 * Set data to table
	 * 
	 * @param dataList
	 */
	public void setData(List<T> dataList) {
		// Every new input is sorted by the default column straight away.
		theTableViewer.setInput(dataList);
		setDefaultSort();
	}

	/**
	 * Open Map file and jump to line
	 * 
	 * @param lineIndex
	 */
	public void jumpToSymbolLine(int lineIndex) {
		try {
			IWorkbenchWindow win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage page = win.getActivePage();
			// With a detail region, the map file path is read fresh from the view on each jump.
			// Otherwise the field keeps its last value.
			if(detailTableViewRegion != null){
				selectedMapFile = detailTableViewRegion.getMemoryUsageView().getSelectedMapFile();
			}
			IPath path = new Path(selectedMapFile);
			IFile fileToBeOpened = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(path);
			if (MapFileValidation.isExist(selectedMapFile)) {
				// The file is opened by the default text editor's ID, whatever editor is
				// associated with its extension.
				ITextEditor textEditor = (TextEditor) IDE.openEditor(page,
						fileToBeOpened, "org.eclipse.ui.DefaultTextEditor");//$NON-NLS-1$
				IDocument doc = textEditor.getDocumentProvider().getDocument(
						textEditor.getEditorInput());
				IRegion region = doc.getLineInformation(lineIndex - 1);
				// A length of 0 puts the caret at the start of the line without selecting text.
				textEditor.selectAndReveal(region.getOffset(),
						0);
				// Each jump replaces the key listener on the editor control, so CTRL in the
				// editor keeps isCtrlPressing in step with the table flag.
				Control cont = textEditor.getAdapter(Control.class);
				// Removing the previously stored listener first keeps repeated jumps from adding
				// another listener each time.
				if (editorKeyListener != null) {
					cont.removeKeyListener(editorKeyListener);
				}
				editorKeyListener = new KeyListener() {
					@Override
					public void keyReleased(KeyEvent e) {
						// Unlike the table's listener, the flag is cleared only when Ctrl itself
						// is released.
						if (e.keyCode == SWT.CTRL) {
							isCtrlPressing = false;
						}
					}

					@Override
					public void keyPressed(KeyEvent e) {
						if (e.keyCode == SWT.CTRL) {
							isCtrlPressing = true;
						}
					}
				};
				cont.addKeyListener(editorKeyListener);
			}
		} catch (PartInitException e) {
			// Failures are printed and not rethrown, so a failed open or jump leaves the table
			// unchanged.
			e.printStackTrace();
		} catch (BadLocationException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get target from event.
	 * 
	 * @param event
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> T getSelectedEntry(EventObject event) {
		// The method's own type parameter T hides the class's T, so the caller's cast decides the
		// returned type. The event source must be a TableViewer whose control is a Table.
		TableViewer selectedTableViewer = (TableViewer) event.getSource();
		// getSelectionIndex returns the first selected row, or -1 when nothing is selected.
		int selectedRow = ((Table) selectedTableViewer.getControl())
				.getSelectionIndex();
		return (T) selectedTableViewer.getElementAt(selectedRow);
	}

	public List<ColumnModel> getColumnModels() {
		// Returns a copy, so callers cannot change the model's own column list.
		return new ArrayList<ColumnModel>(this.columns);
	}

}
