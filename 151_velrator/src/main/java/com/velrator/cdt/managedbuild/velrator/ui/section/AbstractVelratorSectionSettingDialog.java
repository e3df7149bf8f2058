/*
 * Provides a modal SWT dialog for editing an ordered list of linker sections grouped by fixed
 * start address, with extra table columns for overlaid sections. open parses a command string into
 * a SectionContainer, splits its flat section list into per-address groups held in two parallel
 * maps (main rows and overlay entries), shows only the main rows in a TableViewer, and returns the
 * re-serialized model if OK was pressed. Every edit changes the maps, then updateSectionModel
 * rewrites the flat list from them and regroups it, after which the viewer is refreshed, the rows
 * made for overlay entries are disposed and the overlay columns are resized. Subclasses supply the
 * default model and the linker-script hooks.
 */
package com.velrator.cdt.managedbuild.velrator.ui.section;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.section.LinkerSectionUtilities;
import com.velrator.cdt.managedbuild.velrator.internal.ui.RTcMBUIPluginUtils;
import com.velrator.linkerSection.model.LinkerSection.Address;
import com.velrator.linkerSection.model.LinkerSection.FixedAddress;
import com.velrator.linkerSection.model.LinkerSection.Section;
import com.velrator.linkerSection.model.LinkerSection.SectionContainer;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.FocusCellOwnerDrawHighlighter;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Abstract: subclasses provide getDefaultModel, which Default and Reapply load, plus the two
 * linker-script hooks. The constructor builds every widget, so open can be called right after
 * construction.
 */
public abstract class AbstractVelratorSectionSettingDialog extends Dialog {

	/**
	 * Rows are main sections only; overlay sections appear as columns 2 and up, whose text comes
	 * from the row's own overlay list.
	 */
	private TableViewer           viewer;
	/**
	 * Kept so focusCell can set the focused cell on it by reflection.
	 */
	private TableViewerFocusCellManager focusCellManager;
	private Shell                 shell;
	private Button                addSection;
	private Button                removeSection;
	private Button                moveUp;
	private Button                moveDown;
	private Button                newOverlay;
	protected Button              ovrrideScriptBtn;
	private Button                exportBtn;
	private Button                importBtn;
	private Button                reapplyBtn;
	protected Text                linkerScriptPath;
	protected Button              browseBtn;
	private Group                 grpSectionViewer;
	/**
	 * Set by open; import and export start in its owner's project folder, and updateUI passes it
	 * when loading a linker script.
	 */
	protected IConfiguration      currentConfig;
	private Button                defaultBtn;

	/**
	 * New main sections get this prefix plus a number; createNewSection only counts existing names
	 * whose suffix is all digits.
	 */
	private final static String        SECTION_NAME_PREFIX      = "NEW_SECTION_";
	/**
	 * Prefix for new overlay sections; calculateSectionName counts any name with this prefix,
	 * whatever follows it.
	 */
	private final static String        OVERLAID_SECTION_NAME_PREFIX    = "NEW_OVERLAID_SECTION_";
	private final static int           COLUMN_WIDTH             = 120;
	/**
	 * The cell modifier finds a column by the position of its property in
	 * viewer.getColumnProperties, so the address and section properties must stay first and in
	 * this order.
	 */
	private final static String        ADDRESS_COLUMN_PROPERTY_NAME  = "address";
	private final static String        SECTION_COLUMN_PROPERTY_NAME  = "section";
	/**
	 * Overlay columns get this name plus a number as their property, set in
	 * updateOverlaidColumnsInView.
	 */
	private final static String        OVERLAY_COLUMN_NAME           = "Overlay";
	
	/**
	 * Number of overlay columns shown, equal to the largest count of column tops in any address
	 * group.
	 */
	private int overlayColumnCounter = 0;
	/**
	 * Set by CloseWindowListener just before the shell closes; open serializes the model only when
	 * it is true, so closing the window any other way yields null.
	 */
	private boolean isButtonOkPressed = false;
	
	/**
	 * When true, initLinkerScript hides the Reapply button.
	 */
	private final boolean disableReapply;

	/**
	 * Flat list of every section in group order: each addressed section starts a group, its
	 * unaddressed main rows follow, then the group's overlay entries. Import, Default, Reapply and
	 * a linker-script load replace it wholesale.
	 */
	private SectionContainer sectionsModel;

	/**
	 * Filter extension for the linker-script browse dialog.
	 */
	private final static String  XMI_FRAGMENT   = ".xmi.fragment";

	/**
	 * Key is the group head's address as formatted by appendRemaningBits with 8 digits; value is
	 * that group's main rows in view order, head first. Insertion order matters:
	 * updateSectionModel writes groups back to the flat list in this order and getMergeAddress
	 * takes the preceding key as the group above.
	 */
	private Map<String, List<Section>> addressSectionMap = new LinkedHashMap<>();
	/**
	 * Same keys; value is the group's overlay entries in column order. An entry with its
	 * isOverlaid flag set starts a new column and the unflagged entries after it are that column's
	 * lower rows, e.g. [O1, C, O2] gives column 0 = O1, C and column 1 = O2.
	 */
	private Map<String, List<Section>> addressOverlaidSectionMap = new LinkedHashMap<>();

	public AbstractVelratorSectionSettingDialog(Shell parent) {
		this(parent, false);
	}

	/**
	 * Widgets are built here, before any model exists; open supplies the model.
	 */
	public AbstractVelratorSectionSettingDialog(Shell parent, boolean disableReapply) {
		super(parent);
		this.disableReapply = disableReapply;
		createControl();
	}

	protected abstract void saveValueLinkerScript(final IConfiguration config);
	protected abstract void setPreValueLinkerScript(final IConfiguration config);
	
	protected abstract SectionContainer getDefaultModel();

	/**
	 * Blocks in its own event loop until the shell is disposed. The maps are filled before the
	 * columns are sized, because the column count is read from addressOverlaidSectionMap, and the
	 * input is set before updateAllOverlaidSectionRow because that method disposes the table items
	 * made for overlay entries. Returns the serialized model after OK, null after Cancel or
	 * closing the window.
	 */
	public String open(final IConfiguration config, String sections) {
		currentConfig = config;
		sectionsModel = LinkerSectionUtilities.getModelFromCommand(sections.replace("/0", "/0x0"));
		updateOverlaidSectionInSectionModel();
		updateOverlaidColumnsInView();
		viewer.setInput(sectionsModel);
		updateAllOverlaidSectionRow();
		shell.open();
		shell.layout();
		Display display = this.getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		if (isButtonOkPressed) {
			return LinkerSectionUtilities.getSerializeSections(sectionsModel);
		}
		return null;
	}

	private void createControl() {
		shell = new Shell(getParent(), SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell.setSize(450, 600);
		// Places the dialog 20 pixels right of and 40 below the parent, with x kept at 10 or more
		// and y at 0 or more.
		shell.setLocation(Math.max(getParent().getLocation().x + 20, 10), Math.max(getParent().getLocation().y + 40, 0));
		shell.setText(getText());
		shell.setLayout(new FillLayout(SWT.VERTICAL));
		Composite composite = new Composite(shell, SWT.NONE);
		composite.setLayout(new FillLayout(SWT.VERTICAL));
		
		// The group's two-column grid puts the table on the left and the table button bar on the
		// right.
		grpSectionViewer = new Group(composite, 0);
		grpSectionViewer.setText(Messages.linkerSectionSectionViewer);
		final GridLayout grpSectionViewerLayout = new GridLayout(2, false);
		grpSectionViewer.setLayout(grpSectionViewerLayout);
		
		createTableViewer();
		createTableButtonbar();
		createDialogButtonbar();
	}

	/**
	 * Only the address and name columns are made here; overlay columns and their editors are added
	 * later by updateOverlaidColumnsInView.
	 */
	private void createTableViewer() {
		this.viewer = new TableViewer(grpSectionViewer, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL);

		focusCellManager = new TableViewerFocusCellManager(viewer, new FocusCellOwnerDrawHighlighter(viewer));
		// Editing starts on tab traversal, a double click, Enter or a programmatic request; a
		// single click only selects and moves the focus cell.
		ColumnViewerEditorActivationStrategy actSupport =
				new ColumnViewerEditorActivationStrategy(viewer) {
					@Override
					protected boolean isEditorActivationEvent(
							ColumnViewerEditorActivationEvent event) {
						boolean isPressEnter = event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED
								&& event.keyCode == SWT.CR;

						if (event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL
								|| event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION
								|| isPressEnter ||

								event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC) {
							return true;
						}
						return false;
					}
				};

		TableViewerEditor.create(viewer, focusCellManager, actSupport, 58);

		final Table table = this.viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		viewer.getTable().setLayoutData(new GridData (SWT.FILL, SWT.FILL, true, true, 1, 1));

		TableViewerColumn columnStartAddress = new TableViewerColumn(viewer, SWT.NONE);
		columnStartAddress.getColumn().setText(Messages.linkerSectionColumnAddress);
		columnStartAddress.getColumn().setWidth(COLUMN_WIDTH);

		TableViewerColumn columnName = new TableViewerColumn(viewer, SWT.NONE);
		columnName.getColumn().setText(Messages.linkerSectionColumnSection);
		columnName.getColumn().setWidth(COLUMN_WIDTH);

		// Cell editors : [0] : Address, [1] : Section Name
		final CellEditor[] editors = new CellEditor[2];
		// Address input is limited to ten characters, the length of a key such as "0x00000000".
		final CellEditor addressTextEditor = new TextCellEditor(table);
		((Text)addressTextEditor.getControl()).setTextLimit(10);
		final CellEditor sectionNameTextEditor = new TextCellEditor(table);

		editors[0] = addressTextEditor;
		editors[1] = sectionNameTextEditor;
		viewer.setCellEditors(editors);

		// The modifier and label provider both map columns by index: 0 is the address, 1 the name,
		// 2 and up the row's overlay entry at column minus 2.
		viewer.setCellModifier(new SectionsTableCellModifier());
		viewer.setColumnProperties(new String[] { ADDRESS_COLUMN_PROPERTY_NAME, SECTION_COLUMN_PROPERTY_NAME });
		viewer.setContentProvider(new SectionsTableContentProvider());
		viewer.setLabelProvider(new SectionsTableLabelProvider());
	}

	/**
	 * Import, Export and Default have their own handlers; the five structural buttons share one
	 * listener that dispatches on the event source.
	 */
	private void createTableButtonbar() {
		final Composite tableControlButtonBar = new Composite(grpSectionViewer, SWT.NONE);
		tableControlButtonBar.setLayout(new FillLayout(SWT.VERTICAL));

		addSection = new Button(tableControlButtonBar, SWT.PUSH);
		addSection.setText(Messages.linkerSectionAddSection);
		
		newOverlay = new Button(tableControlButtonBar, SWT.PUSH);
		newOverlay.setText(Messages.linkerSectionNewOverlay);
		
		removeSection = new Button(tableControlButtonBar, SWT.PUSH);
		removeSection.setText(Messages.linkerSectionRemoveSection);
		
		moveUp = new Button(tableControlButtonBar, SWT.PUSH);
		moveUp.setText(Messages.linkerSectionMoveUp);
		
		moveDown = new Button(tableControlButtonBar, SWT.PUSH);
		moveDown.setText(Messages.linkerSectionMoveDown);
		
		importBtn = new Button(tableControlButtonBar, SWT.PUSH);
		importBtn.setText(Messages.linkerSectionImport);
		importBtn.addSelectionListener(new ImportButtonHandler());
		
		exportBtn = new Button(tableControlButtonBar, SWT.PUSH);
		exportBtn.setText(Messages.linkerSectionExport);
		exportBtn.addSelectionListener(new ExportButtonHandler());
		
		defaultBtn = new Button(tableControlButtonBar, SWT.PUSH);
		defaultBtn.setText(Messages.linkerSectionDefault);
		defaultBtn.addSelectionListener(new DefaultButtonHandler());
		
		SelectionListener listener = new TableControlButtionListener();
		addSection.addSelectionListener(listener);
		newOverlay.addSelectionListener(listener);
		removeSection.addSelectionListener(listener);
		moveUp.addSelectionListener(listener);
		moveDown.addSelectionListener(listener);
	}
	
	/**
	 * Handles the structural edits. Each action changes the two maps or the overlay links, then
	 * calls updateSectionModel, refreshes, hides overlay rows and moves the focus cell, in that
	 * order; a refresh re-creates rows for overlay entries, so updateAllOverlaidSectionRow must
	 * come after it.
	 */
	private class TableControlButtionListener implements SelectionListener {

		@Override
		public void widgetSelected(SelectionEvent e) {
			if (e.getSource().equals(addSection)) {
				performAddSection();
			} else if (e.getSource().equals(removeSection)) {
				performRemoveSection();
			} else if (e.getSource().equals(moveUp)) {
				performMoveUp();
			} else if (e.getSource().equals(moveDown)) {
				performMoveDown();
			} else if (e.getSource().equals(newOverlay)) {
				performNewOverlay();
			}
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}
		
		/**
		 * Three cases by focus: in an overlay column the new section joins that column of the
		 * selected group, or a new column is opened when the group has none there; with a row
		 * selected in the address or name column it fills the group's last empty-named row or is
		 * appended as a new row; with nothing selected it joins the first group, or becomes the
		 * head of a group at address 0 when there are none.
		 */
		private void performAddSection() {
			Object selectedSection = viewer.getStructuredSelection().getFirstElement();
			// Focus returns to the name column unless the section went into an overlay column.
			int currentColumn = 1;
			
			EList<Section> sections = sectionsModel.getSections();
			Section newSection = createNewSection(sections);
			
			ViewerCell cell = viewer.getColumnViewerEditor().getFocusCell();
			if (cell != null && cell.getColumnIndex() > 1 && selectedSection != null) {
				Section selectSection = (Section) selectedSection;
				Section addressSection = getAddressSection(selectSection);
				
				if (addressSection != null) {
					// The column top is looked up on the group head, not the selected row, so the
					// new section is always linked under that column's top.
					Section overlaidSection = addressSection.getOverlaidSection(cell.getColumnIndex() - 2);
					if (overlaidSection == null) {
						// No column there yet: a new overlay column is opened instead and the
						// generated section is discarded.
						performNewOverlay();
					} else {
						FixedAddress fixedAdd  = (FixedAddress) addressSection.getSectionAddress();
						String address = LinkerSectionUtilities.appendRemaningBits(fixedAdd.getFixedAddress(), 8);
						overlaidSection.addOverlaidSection(newSection);
						// Rewrites the group's overlay list from the head's tops and their links
						// so the new entry takes its place in flat column order.
						updateOverlaidSectionMap(address, addressSection);
						currentColumn = cell.getColumnIndex();
					}
				}
				
			} else if (selectedSection instanceof Section) {
				Section selectSection = (Section) selectedSection;
				Section addressSection = getAddressSection(selectSection);
				FixedAddress fixedAdd       = addressSection != null ? (FixedAddress) addressSection.getSectionAddress() : null;
				String address        = fixedAdd != null ? LinkerSectionUtilities.appendRemaningBits(fixedAdd.getFixedAddress(), 8) : "";
				Section emptySection        = getEmptySection(addressSectionMap.get(address));

				// Reusing a placeholder keeps the row count unchanged; only the generated name is
				// copied and the new object is dropped.
				if (emptySection != null) {
					emptySection.setName(newSection.getName());
				} else {
					addressSectionMap.get(address).add(newSection);
				}
				
			} else if (selectedSection == null) {
				// No groups yet: the section gets address 0 and a one-row group.
				if (addressSectionMap.isEmpty()) {
					FixedAddress createFixedAddress = LinkerSectionUtilities.createEmptyFixAddress();
					createFixedAddress.setFixedAddress(0);
					newSection.setSectionAddress(createFixedAddress);

					List<Section> listSec = new ArrayList<>(); 
					listSec.add(newSection);
					addressSectionMap.put("0x00000000", listSec);
				} else {
					// Otherwise it is appended to the first group in map order.
					addressSectionMap.values().iterator().next().add(newSection);
				}
			}
			updateSectionModel();
			viewer.refresh();
			updateAllOverlaidSectionRow();
			focusCell(viewer.getTable().getSelectionIndex(), currentColumn);
		}

		/**
		 * Rebuilds the group's overlay list as each top followed by its linked lower entries, the
		 * column order used throughout the maps.
		 */
		private void updateOverlaidSectionMap(String address, Section addresSect) {
			addressOverlaidSectionMap.get(address).clear();
			for(Section section : addresSect.getOverlaidSections()) {
				addressOverlaidSectionMap.get(address).add(section);
				addressOverlaidSectionMap.get(address).addAll(section.getOverlaidSections());
			}
		}
		
		/**
		 * Scans from the end so the lowest placeholder row is reused first; returns null when
		 * every row has a name.
		 */
		private Section getEmptySection(List<Section> sections) {
			for (int i = sections.size() -1; i >= 0 ; i--) {
				if (sections.get(i).getName().isEmpty()) {
					return sections.get(i);
				}
			}
			return null;
		}
		
		/**
		 * Only names made of the prefix plus digits count, so NEW_SECTION_A is ignored. With none
		 * the name ends in 1; otherwise it is one more than LinkerSectionUtilities.getUniqueNumber
		 * returns for those names. The scan covers the whole flat list, overlay entries included.
		 */
		private Section createNewSection(EList<Section> sections) {
			List<Section> customSectionsList = new ArrayList<>();
			for (Section section : sections) {
				if (section.getName().startsWith(SECTION_NAME_PREFIX)) {
					String number = section.getName().substring(SECTION_NAME_PREFIX.length());
					if (number.matches("\\d+")) {
						customSectionsList.add(section);
					}
				}
			}

			Section newSection = LinkerSectionUtilities.createEmptySection();
			if (customSectionsList.isEmpty()) {
				newSection.setName(SECTION_NAME_PREFIX + "1");
			} else {
				int sectionNumber = LinkerSectionUtilities.getUniqueNumber(customSectionsList, SECTION_NAME_PREFIX);
				newSection.setName(SECTION_NAME_PREFIX + (sectionNumber + 1));
			}
			return newSection;
		}
		
		/**
		 * Needs a selected row that belongs to a group. The new entry is flagged as a column top
		 * and appended to the end of the group's overlay list, so it becomes the group's last
		 * column; if that makes this group the widest, updateOverlaidColumnsInView adds a table
		 * column.
		 */
		private void performNewOverlay() {
			Object firstElement = viewer.getStructuredSelection().getFirstElement();
			if (firstElement instanceof Section) {
				Section section = getAddressSection((Section) firstElement);
				if (section != null) {
					EList<Section> sections = sectionsModel.getSections();
					Section newSection = LinkerSectionUtilities.createEmptySection();
					newSection.setIsOverlaid(true);
					newSection.setName(calculateSectionName(sections));
					
					FixedAddress fixedAdd = (FixedAddress) section.getSectionAddress();
					String address = LinkerSectionUtilities.appendRemaningBits(fixedAdd.getFixedAddress(), 8);
					addressOverlaidSectionMap.get(address).add(newSection);

					updateSectionModel();
					updateOverlaidColumnsInView();
					viewer.refresh();
					updateAllOverlaidSectionRow();
					focusCell(viewer.getTable().getSelectionIndex(), section.getOverlaidSize());
				}
			}
		}
		
		/**
		 * Moves the focused cell's section one row down. Nothing happens for an unnamed row
		 * without overlays, with no focus cell, on the last row, in the address column, or when
		 * the focused cell or the one below it is empty.
		 */
		private void performMoveDown() {
			Object firstElement = viewer.getStructuredSelection().getFirstElement();
			Section selectedSection = null;
			if (firstElement instanceof Section) {
				selectedSection = (Section) firstElement;
			}
			if (selectedSection == null 
					|| (selectedSection.getName().isEmpty() && selectedSection.getOverlaidSections().isEmpty())) {
				return;
			}
			
			ViewerCell cell = viewer.getColumnViewerEditor().getFocusCell();
			if (cell == null) {
				return;
			}
			
			Table table = viewer.getTable();
			int selectedIndex = table.getSelectionIndex();
			int lastItemIndex = table.getItemCount() - 1;
			if (lastItemIndex > selectedIndex && cell.getColumnIndex() != 0) {
				TableItem selectedRow = table.getItem(selectedIndex);
				TableItem nextRow = table.getItem(selectedIndex + 1);
				int selectedColumnIndex = cell.getColumnIndex();
				if (selectedRow.getText(selectedColumnIndex).isEmpty()
						|| nextRow.getText(selectedColumnIndex).isEmpty()) {
					return;
				}
				int noStep = 0;
				Section nextSection = (Section) nextRow.getData();
				
				// Name column: if the row below heads the next group, the section moves into that
				// group as its new head; within a group the two sections are swapped with
				// LinkerSectionUtilities.swapSection and focus follows one row down.
				if (selectedColumnIndex == 1) {
					if (nextSection.getSectionAddress() != null) {
						// The section leaves its row and is put at the top of the next group,
						// directly before the old head, so the focus index is not advanced.
						moveSectionDown(selectedSection, nextSection);
					} else {
						LinkerSectionUtilities.swapSection(selectedSection, nextSection);
						noStep = 1;
					}
				} else {
					// In an overlay column a move across a group boundary carries the whole row
					// with all its overlays; within a group only the two entries of the focused
					// column are swapped.
					if (nextSection.getSectionAddress() != null) {
						Section mainSection = (Section) selectedRow.getData();
						if (mainSection != null) {
							moveSectionDown(mainSection, nextSection);
						}
					} else {
						Section overlaidSect = selectedSection.getOverlaidSection(selectedColumnIndex - 2);
						Section nextOverlaidSect = nextSection.getOverlaidSection(selectedColumnIndex - 2);
						LinkerSectionUtilities.swapSection(overlaidSect, nextOverlaidSect);
						noStep = 1;
					}
				}
				
				updateSectionModel();
				updateOverlaidColumnsInView();
				viewer.refresh();
				updateAllOverlaidSectionRow();
				focusCell(selectedIndex + noStep, cell.getColumnIndex());
			}
		}
		
		/**
		 * Mirror of performMoveDown using the row above; row 0 cannot move. A group head moves
		 * into the group above as its last row, while other rows swap with the row above and focus
		 * follows up.
		 */
		private void performMoveUp() {
			Object firstElement = viewer.getStructuredSelection().getFirstElement();
			
			Section selectedSection = null;
			if (firstElement instanceof Section) {
				selectedSection = (Section) firstElement;
			}

			if (selectedSection == null 
					|| (selectedSection.getName().isEmpty() && selectedSection.getOverlaidSections().isEmpty())) {
				return;
			}

			ViewerCell cell = viewer.getColumnViewerEditor().getFocusCell();
			if (cell == null) {
				return;
			}
			
			int selectedSectionIndex = viewer.getTable().getSelectionIndex();
			
			if (selectedSectionIndex == 0) {
				return;
			}

			TableItem selectedRow = viewer.getTable().getItem(selectedSectionIndex);
			TableItem previousRow = viewer.getTable().getItem(selectedSectionIndex - 1);
			int selectedColumnIndex = cell.getColumnIndex();
			if (selectedRow.getText(selectedColumnIndex).isEmpty() || previousRow.getText(selectedColumnIndex).isEmpty()) {
				return;
			}
			int noStep = 0;
			Section previousSect = (Section) previousRow.getData();
			
			if (selectedColumnIndex == 1) {
				// A group head in the name column leaves its group for the one above; the row
				// below it, if named, takes over its address.
				if (selectedSection.getSectionAddress() != null) {
					moveSectionUp(selectedSection);
				} else {
					LinkerSectionUtilities.swapSection(selectedSection, previousSect);
					noStep = 1;
				}
			} else {
				// In an overlay column a group head again moves as a whole row; other rows swap
				// only their entries in that column.
				if (selectedSection.getSectionAddress() != null) {
					Section mainSection = (Section) selectedRow.getData();
					if (mainSection != null) {
						moveSectionUp(selectedSection);
					}
				} else {
					Section overlaidSect = selectedSection.getOverlaidSection(selectedColumnIndex - 2);
					Section prevOverlaidSect = previousSect.getOverlaidSection(selectedColumnIndex - 2);
					LinkerSectionUtilities.swapSection(overlaidSect, prevOverlaidSect);
					noStep = 1;
				}
			}
			
			updateSectionModel();
			updateOverlaidColumnsInView();
			viewer.refresh();
			updateAllOverlaidSectionRow();
			focusCell(selectedSectionIndex - noStep, cell.getColumnIndex());
		}
		
		/**
		 * In an overlay column the row's entry in that column is removed; in the name column a
		 * named main section is removed. An unnamed row in the name column and any address cell
		 * change nothing. The indexes are read before the rebuild and reset to 0 when already out
		 * of range, and focusCell checks the range again afterwards.
		 */
		private void performRemoveSection() {
			Object selectedItem = viewer.getStructuredSelection().getFirstElement();
			ViewerCell cell = viewer.getColumnViewerEditor().getFocusCell();

			Section selectSection = null;
			if (selectedItem instanceof Section) {
				selectSection = (Section) selectedItem;
			}
			
			if (cell == null || selectSection == null) {
				return;
			}

			Section addressSec = getAddressSection(selectSection);
			if (addressSec != null) {
				FixedAddress fixedAdd = (FixedAddress) addressSec.getSectionAddress();
				String address = LinkerSectionUtilities.appendRemaningBits(fixedAdd.getFixedAddress(), 8);

				if (cell.getColumnIndex() > 1) {
					removeOverlaidSection(selectSection.getOverlaidSection(cell.getColumnIndex() - 2),  address);
				} else if (cell.getColumnIndex() == 1 && !selectSection.getName().isEmpty()) {
					removeMainSection(selectSection, address);
				}
			}


			Table table = viewer.getTable();
			int columnIndex = cell.getColumnIndex();
			if (columnIndex >= table.getColumnCount()) {
				columnIndex = 0;
			}
			int selectedIndex = table.getSelectionIndex();
			if (selectedIndex >= table.getItemCount()) {
				selectedIndex = 0;
			}


			updateSectionModel();
			viewer.refresh();
			updateAllOverlaidSectionRow();
			updateOverlaidColumnsInView();
			focusCell(selectedIndex, columnIndex);
		}
		
		/**
		 * Unlike createNewSection, every name starting with the prefix counts, whatever follows
		 * it; with none the result ends in 1, otherwise in one more than getUniqueNumber gives.
		 */
		private String calculateSectionName(EList<Section> sections) {
			List<Section> customSectionsList = new ArrayList<>();
			for (Section item : sections) {
				if (item.getName().startsWith(OVERLAID_SECTION_NAME_PREFIX)) {
					customSectionsList.add(item);
				}
			}

			int sectionNumber;
			String name;
			if (customSectionsList.isEmpty()) {
				name = OVERLAID_SECTION_NAME_PREFIX + "1";
			} else {
				sectionNumber = LinkerSectionUtilities.getUniqueNumber(customSectionsList, OVERLAID_SECTION_NAME_PREFIX);
				name = OVERLAID_SECTION_NAME_PREFIX + (sectionNumber +1);
			}
			return name;
		}
		
		// setFocusCell and getViewerRowFromItem are not public, so they are reached by reflection
		private void focusCell(int row, int col) {
			Table table = viewer.getTable();
			if (row >= 0 && row < table.getItemCount() && col >= 0 && col < table.getColumnCount()) {
				try {
					final Method setFocusCell = TableViewerFocusCellManager.class.getSuperclass().getDeclaredMethod("setFocusCell", ViewerCell.class);
					setFocusCell.setAccessible(true);

					final Method getViewerRowFromItem = TableViewer.class.getDeclaredMethod("getViewerRowFromItem", Widget.class);
					getViewerRowFromItem.setAccessible(true);
					ViewerRow viewerRow = (ViewerRow) getViewerRowFromItem.invoke(viewer, table.getItem(row));
					
					viewer.setSelection(new StructuredSelection(viewerRow.getItem().getData()));
					setFocusCell.invoke(focusCellManager, viewerRow.getCell(col));
				} catch (Exception e) {
					RTcMBUIPluginUtils.logException("",e);
				}
			}
		}
		
		/**
		 * Moves a group head to the bottom of the group above. Its overlays leave the old group's
		 * list; if the row below has a name it becomes the new head, sharing the same Address
		 * object, after its overlay list is cut at the first null and entries in columns beyond
		 * that count are dropped from the group. With no named row below, the old group's overlay
		 * list is dropped. The section is then appended to the group above and loses its address.
		 */
		private void moveSectionUp(Section selectedSection) {
			EList<Section> allSections = sectionsModel.getSections();
			int selectedSectionIndex = allSections.indexOf(selectedSection);
			Table table = viewer.getTable();
			// The row above on screen decides the target group, through getAddressSection on that
			// row's section.
			TableItem prevRow = table.getItem(table.getSelectionIndex() - 1);
			int prevSectionIndex = allSections.indexOf(prevRow.getData());
			Section placeBeforeSection = allSections.get(prevSectionIndex);
			
			Section nextSection = null;
			// The row below is only looked up when the section is not the last element of the flat
			// list.
			if (selectedSectionIndex != allSections.size() - 1) {
				nextSection = getNextSectionOnView();
			}

			Section prevAddressSection = getAddressSection(placeBeforeSection);			
			if (prevAddressSection != null) {
				FixedAddress prevFixedAdd  = (FixedAddress) prevAddressSection.getSectionAddress();
				String prevAddress = LinkerSectionUtilities.appendRemaningBits(prevFixedAdd.getFixedAddress(), 8);
				
				Address selectedSectionAddress = selectedSection.getSectionAddress();
				if (selectedSectionAddress != null && placeBeforeSection != null) {

					FixedAddress fixedAdd  = (FixedAddress) selectedSectionAddress;
					String address = LinkerSectionUtilities.appendRemaningBits(fixedAdd.getFixedAddress(), 8);
					addressSectionMap.get(address).remove(selectedSection);
					addressOverlaidSectionMap.get(address).removeAll(selectedSection.getOverlaidSections());
					if (nextSection != null && !nextSection.getName().isEmpty()) {
						int limitSize = setStatusForOverlaidSections(nextSection, true);
						removeOverSizeSection(address, limitSize);
						nextSection.setSectionAddress(selectedSectionAddress);
					} else {
						addressOverlaidSectionMap.remove(address);
					}
					addSectionToPrevAddress(prevAddress, selectedSection);

					// Clearing the lower-entry links of the moved tops lets the next regrouping
					// link them again from the flat order.
					for (Section overlaidSec : selectedSection.getOverlaidSections()) {
						overlaidSec.clearOverlaidSections();
					}
					selectedSection.setSectionAddress(null);
				}
			}
		}

		/**
		 * Appends the section as the new last row of the target group, below every existing row.
		 * The group's row count is the larger of its main count and its longest overlay column;
		 * the main rows are first padded with empty sections up to that count. Each overlay column
		 * the section brings is padded to the same count, then the section's entry goes at the
		 * bottom of that column.
		 */
		private void addSectionToPrevAddress(String prevAddress, Section selectedSection) {
			int noSectionOfPrevAddress = addressSectionMap.get(prevAddress).size();
			int noRowOfPrevAddress = countNoRowOfAddress(noSectionOfPrevAddress, addressOverlaidSectionMap.get(prevAddress));
			for (int i = 0 ; i < noRowOfPrevAddress - noSectionOfPrevAddress; i++) {
				Section emptySection = LinkerSectionUtilities.createEmptySection();
				addressSectionMap.get(prevAddress).add(addressSectionMap.get(prevAddress).size(), emptySection);
			}
			addressSectionMap.get(prevAddress).add(addressSectionMap.get(prevAddress).size(), selectedSection);
			
			// Example: main rows A, B and overlays [O1, C] give 2 rows. Moving S with overlays S0,
			// S1: column 0 already has 2 entries, so S0 is appended unflagged after C. Column 1 is
			// missing, so two empties are added, the first flagged as its top, then S1, giving
			// [O1, C, S0, P1, P2, S1] with S on row 2 in both columns.
			for (int i = 0; i < selectedSection.getOverlaidSections().size(); i++) {
				int countPrevOverlayOfColumn = countNoPrevOverlayInColumn(i, addressOverlaidSectionMap.get(prevAddress));
				for (int j = 0; j < noRowOfPrevAddress - countPrevOverlayOfColumn; j++) {
					Section emptyOverlaySection = LinkerSectionUtilities.createEmptySection();
					boolean isOverlay = determineSectionType(i, addressOverlaidSectionMap.get(prevAddress));
					emptyOverlaySection.setIsOverlaid(isOverlay);
					int overlayIndex = findIndexMoveOverlayUpWithSection(i, addressOverlaidSectionMap.get(prevAddress));
					addressOverlaidSectionMap.get(prevAddress).add(overlayIndex, emptyOverlaySection);
				}
				Section relateOverlay = selectedSection.getOverlaidSections().get(i);
				boolean isOverlay = determineSectionType(i, addressOverlaidSectionMap.get(prevAddress));
				relateOverlay.setIsOverlaid(isOverlay);
				int overlayIndex = findIndexMoveOverlayUpWithSection(i, addressOverlaidSectionMap.get(prevAddress));
				addressOverlaidSectionMap.get(prevAddress).add(overlayIndex, relateOverlay);
			}
		}
		
		private int countNoRowOfAddress(int noSection, List<Section> overlays) {
			int counter = noSection;
			int noOverlay = 0;
			for (Section overlay : overlays) {
				if (overlay.isIsOverlaid()) {
					noOverlay = 0;
				}
				noOverlay++;
				counter = Integer.max(counter, noOverlay);
			}
			return counter;
		}
		
		/**
		 * Counts the entries of the column from its top up to the next flagged entry or the end,
		 * and returns 0 when the column does not exist. Example: in [O1, C, D, O2] column 0 has 3
		 * entries and column 1 has 1.
		 */
		private int countNoPrevOverlayInColumn(int overlayColumnIndex, List<Section> addressOverlays) {
			int noTopOverlay = 0;
			boolean foundOverlayColumn = false;
			int counter = -1;
			for (Section overlay : addressOverlays) {
				if (overlay.isIsOverlaid()) {
					noTopOverlay++;
					if (counter > -1) {
						return counter;
					}
				} else if (foundOverlayColumn){
					counter++;
				}
				if (overlayColumnIndex == noTopOverlay -1 && !foundOverlayColumn ) {
					foundOverlayColumn = true;
					counter = 1;
				}
			}
			return counter > -1 ? counter : 0;
		}
		
		/**
		 * Returns the index just past the column's last entry: the position of the next column's
		 * top, or the list size when the column is last or absent. Example: in [O1, C, D, O2]
		 * column 0 gives 3 and column 1 gives 4.
		 */
		private int findIndexMoveOverlayUpWithSection(int overlayColumnIndex, List<Section> addressOverlays) {
			int noTopOverlay = 0;
			boolean foundOverlayColumn = false;
			for (int i = 0; i < addressOverlays.size(); i++) {
				Section overlay = addressOverlays.get(i);
				if (overlay.isIsOverlaid()) {
					noTopOverlay++;
					if (foundOverlayColumn) {
						return i;
					}
				}
				if (overlayColumnIndex == noTopOverlay -1) {
					foundOverlayColumn = true;
				}
			}
			return addressOverlays.size();
		}

		/**
		 * Tells whether an entry added at the bottom of the column must be flagged as a top: true
		 * when the column does not exist yet, so the first entry creates it, and false when it
		 * exists, since a later top always sits past index 0 and the entry joins below the
		 * column's top.
		 */
		private boolean determineSectionType(int overlayColumnIndex, List<Section> addressOverlays) {
			int noTopOverlay = 0;
			boolean foundOverlayColumn = false;
			for (int i = 0; i < addressOverlays.size(); i++) {
				Section overlay = addressOverlays.get(i);
				if (overlay.isIsOverlaid()) {
					noTopOverlay++;
					if (foundOverlayColumn) {
						return i == 0;
					}
				}
				if (overlayColumnIndex == noTopOverlay -1) {
					foundOverlayColumn = true;
				}
			}
			return overlayColumnIndex + 1 > noTopOverlay;
		}
		
		/**
		 * An empty overlay cell passes null and nothing happens. Removing a column top flags the
		 * next entry in the flat list so the column keeps a top; when the column held only this
		 * entry, that next entry is already the next column's top and the column disappears. The
		 * entry is also unlinked from any top that lists it.
		 */
		private void removeOverlaidSection(Section item, String address) {
			if (item == null) {
				return;
			}
			
			List<Section> sections =addressOverlaidSectionMap.get(address);
			
			if (item.isIsOverlaid()) {
				int nextOverlayIndex = sections.indexOf(item) + 1;
				if (nextOverlayIndex < sections.size()) {
					sections.get(nextOverlayIndex).setIsOverlaid(true);
				}
			}
			
			sections.remove(item);
			
			for (Section overlay : sections) {
				if (overlay.isIsOverlaid() && !overlay.getOverlaidSections().isEmpty()) {
					overlay.getOverlaidSections().remove(item);
				}
			}

		}
		
		/**
		 * A group head hands its address on: to the row below when the group has more than one
		 * main row and a row below exists, otherwise to its first overlay entry, which is
		 * unflagged so it becomes a main section while its own first linked entry becomes the
		 * column's new top. The section is then removed from the group's main rows.
		 */
		private void removeMainSection(Section selectSection, String address) {
			if (selectSection.getSectionAddress() != null) {
				Section nextSection = getNextSectionOnView();
				Address selectedSectionAddress = selectSection.getSectionAddress();
				if (addressSectionMap.get(address).size() > 1 && nextSection != null) {
					nextSection.setSectionAddress(selectedSectionAddress);
				} else if (selectSection.getOverlaidSize() > 0) {
					Section nextOverlaid = selectSection.getOverlaidSection(0);
					nextOverlaid.setIsOverlaid(false);
					nextOverlaid.setSectionAddress(selectedSectionAddress);
					if (nextOverlaid.getOverlaidSize() != 0) {
						nextOverlaid.getOverlaidSection(0).setIsOverlaid(true);
					}
					// An empty-named row below is removed from this group's list as well.
					if (nextSection != null && nextSection.getName().isEmpty()) {
						addressSectionMap.get(address).remove(nextSection);
					}
				}
			}
			
			addressSectionMap.get(address).remove(selectSection); 
		}
		
		/**
		 * Moves the section to the top of the next group: it leaves its own group's main and
		 * overlay lists, its overlays are merged into the next group's columns, the old head's
		 * tops lose their links, and the section takes the next group's Address object while the
		 * old head's is cleared. Nothing happens when the section has no group or the next row has
		 * no address.
		 */
		private void moveSectionDown(Section selectedSection, Section nextSection) {
			Section addressSection = getAddressSection(selectedSection);
			if (selectedSection != null && nextSection != null && addressSection != null) {
				Address placeAfterSectionAddress = nextSection.getSectionAddress();
				
				if (placeAfterSectionAddress != null) {
					FixedAddress fixedAdd       = (FixedAddress) addressSection.getSectionAddress();
					String       address        = LinkerSectionUtilities.appendRemaningBits(fixedAdd.getFixedAddress(), 8);
					
					addressSectionMap.get(address).remove(selectedSection);
					addressOverlaidSectionMap.get(address).removeAll(selectedSection.getOverlaidSections());
					
					FixedAddress nextAddress       = (FixedAddress) placeAfterSectionAddress;
					String nextFixAddress  = LinkerSectionUtilities.appendRemaningBits(nextAddress.getFixedAddress(), 8);
					
					addSectionAndOverlayToNextAddress(nextFixAddress, selectedSection, nextSection);
					for (Section overlaidSec : nextSection.getOverlaidSections()) {
						overlaidSec.clearOverlaidSections();
					}
					nextSection.setSectionAddress(null);
					selectedSection.setSectionAddress(placeAfterSectionAddress);
				}
			}
		}

		/**
		 * Inserts the section as row 0 of the target group. When it has fewer overlays than the
		 * old head, its own list is padded with flagged empties so it covers every column; each of
		 * its overlays is then flagged and placed just before the current top of the same column,
		 * which findIndexMoveOverlayDownWithSection unflags.
		 */
		private void addSectionAndOverlayToNextAddress(String nextFixAddress, Section selectedSection, Section nextSection) {
			addressSectionMap.get(nextFixAddress).add(0, selectedSection);
			List<Section> selectedOverlaySections = selectedSection.getOverlaidSections();
			List<Section> nextOverlaySections = nextSection.getOverlaidSections();
			// A negative gap adds nothing, so a section with more overlays than the old head keeps
			// them all and the extra ones open new columns.
			int noOverlayGap = nextOverlaySections.size() - selectedOverlaySections.size();
			for (int i = 0; i < noOverlayGap; i++) {
				Section emptyOverlaySection = LinkerSectionUtilities.createEmptySection();
				emptyOverlaySection.setIsOverlaid(true);
				selectedOverlaySections.add(selectedOverlaySections.size(), emptyOverlaySection);
			}
			
			for (int i = 0; i < selectedOverlaySections.size(); i++) {
				Section relateOverlay = selectedOverlaySections.get(i);
				if (relateOverlay != null) {
					relateOverlay.setIsOverlaid(true);
					int overlayIndex = findIndexMoveOverlayDownWithSection(i, addressOverlaidSectionMap.get(nextFixAddress));
					addressOverlaidSectionMap.get(nextFixAddress).add(overlayIndex, relateOverlay);
				}
			}
		}
		
		/**
		 * Finds the top of the column, clears its flag so it becomes the second row under the
		 * entry about to be inserted, and returns its index; returns the size when the column is
		 * absent, so the entry opens a new column. Example: in [O1, C, O2] column 1 gives 2 and
		 * leaves O2 unflagged.
		 */
		private int findIndexMoveOverlayDownWithSection(int overlayColumnIndex, List<Section> nextAddressOverlays) {
			int noTopOverlay = 0;
			for (int i = 0; i < nextAddressOverlays.size(); i++) {
				Section overlay = nextAddressOverlays.get(i);
				if (overlay.isIsOverlaid()) {
					noTopOverlay++;
				}
				if (overlayColumnIndex == noTopOverlay -1) {
					overlay.setIsOverlaid(false);
					return i;
				}
			}
			return nextAddressOverlays.size();
		}
		
		/**
		 * Returns the section of the table row below the selection, or null on the last row; this
		 * is the next row on screen, which can differ from the next element of the flat list
		 * because overlay entries have no rows.
		 */
		private Section getNextSectionOnView() {
			Table table = viewer.getTable();
			if (table.getSelectionIndex() < table.getItemCount() - 1) {
				return (Section) table.getItem(table.getSelectionIndex() + 1).getData();
			} 
			return null;
		}
	}
	
	/**
	 * OK and Cancel share CloseWindowListener and differ only in the flag they record.
	 */
	private void createDialogButtonbar() {
		final Composite buttonBar = new Composite(grpSectionViewer, SWT.NONE);
		final GridData buttonBarGData = new GridData(GridData.END, GridData.CENTER, false, false);
		buttonBarGData.horizontalSpan = 3;
		buttonBar.setLayoutData(buttonBarGData);
		buttonBar.setLayout(new GridLayout(2, false));

		final Button ok = new Button(buttonBar, SWT.PUSH);
		ok.setText(Messages.linkerSectionOk);
		ok.setSize(150, 15);
		ok.addSelectionListener(new CloseWindowListener(true));

		final Button cancel = new Button(buttonBar, SWT.PUSH);
		cancel.setText(Messages.linkerSectionCancel);
		cancel.setSize(150, 15);
		cancel.addSelectionListener(new CloseWindowListener(false));
	}
	
	/**
	 * Records which button closed the dialog; closing the shell ends the event loop in open.
	 */
	private class CloseWindowListener implements SelectionListener {
		private boolean isButtonOk;
		
		public CloseWindowListener(boolean isOk) {
			this.isButtonOk = isOk;
		}
		
		@Override
		public void widgetSelected(SelectionEvent e) {
			isButtonOkPressed = isButtonOk;
			shell.close();
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}
		
	}
	
	/**
	 * Builds the linker-script controls: a checkbox that enables the path field and browse button,
	 * the path field whose every change calls updateUI, and the Reapply button, hidden when
	 * disableReapply is set.
	 */
	private void initLinkerScript() {
		final Composite scriptComposite = new Composite(grpSectionViewer , SWT.NONE);
		scriptComposite.setLayout(new GridLayout(1, false));
		GridData gdata = new GridData(GridData.FILL_HORIZONTAL);
		gdata.horizontalAlignment = SWT.FILL;
		scriptComposite.setLayoutData(gdata);

		ovrrideScriptBtn = new Button(scriptComposite, SWT.CHECK);
		ovrrideScriptBtn.setLayoutData(new GridData (SWT.LEFT, SWT.TOP, false, false, 1, 1));
		ovrrideScriptBtn.setText(Messages.linkerSectionOverrideScript);

		linkerScriptPath = new Text(scriptComposite, SWT.BORDER);
		final GridData linkerScriptPathGData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		linkerScriptPathGData.horizontalIndent = 15;
		linkerScriptPath.setLayoutData(linkerScriptPathGData);
		linkerScriptPath.setEnabled(false);
		linkerScriptPath.addModifyListener( e -> updateUI() );

		browseBtn = new Button(grpSectionViewer, SWT.PUSH);
		browseBtn.setLayoutData(new GridData (SWT.LEFT, SWT.BOTTOM, false, false, 1, 1));
		browseBtn.setText(Messages.linkerSectionBrowse);
		browseBtn.setEnabled(false);
		browseBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog importDialog = new FileDialog(shell, SWT.OPEN);
				importDialog.setText(Messages.linkerSectionSelectScript);
				importDialog.setFilterExtensions(new String[] { "*"+ XMI_FRAGMENT });
				String path = importDialog.open();
				if (path != null && !path.isEmpty()) {
					// Only a path accepted by LinkerSectionUtilities.isValidLinkerScriptPath is
					// put in the field, which in turn triggers updateUI.
					if (LinkerSectionUtilities.isValidLinkerScriptPath(path)) {
						linkerScriptPath.setText(path);
					}
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		Composite scriptButtonBar = new Composite(grpSectionViewer, SWT.NONE);
		final RowLayout scriptButtonBarLayout = new RowLayout(SWT.HORIZONTAL);
		scriptButtonBar.setLayout(scriptButtonBarLayout);
		scriptButtonBar.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));

		new Label(grpSectionViewer, SWT.NONE);
		
		reapplyBtn = new Button(scriptButtonBar, SWT.PUSH);
		reapplyBtn.setText(Messages.linkerSectionReApply);
		reapplyBtn.addSelectionListener(new ReapplySettingsHandler());
		
		if (disableReapply) {
			reapplyBtn.setVisible(false);
		}

		ovrrideScriptBtn.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (ovrrideScriptBtn.getSelection()) {
					browseBtn.setEnabled(true);
					linkerScriptPath.setEnabled(true);
				} else {
					browseBtn.setEnabled(false);
					linkerScriptPath.setEnabled(false);
				}
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}
	
	/**
	 * Imports a .esi file, starting in the project folder when the configuration's owner has a
	 * project.
	 */
	private class ImportButtonHandler implements SelectionListener {

		@Override
		public void widgetSelected(SelectionEvent e) {
			FileDialog importDialog = new FileDialog(shell, SWT.OPEN);
			importDialog.setFilterNames(new String [] {"Section information file (*.esi)"});
			importDialog.setFilterExtensions(new String [] { "*.esi" });
			IProject proj = currentConfig.getOwner().getProject();
			if (proj != null) {
				importDialog.setFilterPath(proj.getLocation().toOSString());
			}
			importDialog.setText(Messages.linkerSectionImportFile);
			
			performImport(importDialog);
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}
		
		/**
		 * Cancelling returns null and ends the import. A missing file or a name not ending in .esi
		 * shows a warning and reopens the same dialog, repeating until a valid file is chosen or
		 * the user cancels. A valid file replaces the model and both maps are rebuilt from
		 * scratch.
		 */
		private void performImport(FileDialog openDialog) {
			String importFilePath = openDialog.open();
			if (importFilePath != null) {
				File importFile = new File(importFilePath);
				if (importFile.exists() && importFilePath.endsWith(".esi")) {
					sectionsModel = LinkerSectionUtilities.getModelFromVelratorLinkerSectionFile(importFilePath);
					addressSectionMap.clear();
					addressOverlaidSectionMap.clear();
					// With the maps empty, updateSectionModel leaves the flat list as loaded and
					// only regroups it.
					updateSectionModel();
					updateOverlaidColumnsInView();
					viewer.setInput(sectionsModel);
					updateAllOverlaidSectionRow();
				} else {
					MessageDialog.openWarning(Display.getCurrent().getActiveShell(), "Warning", Messages.linkerSectionImportInvalidFile);
					performImport(openDialog);
				}
			}
		}
	}
	
	/**
	 * Exports the model as .esi, adding the extension when the chosen name lacks it; the dialog
	 * asks before overwriting an existing file.
	 */
	private class ExportButtonHandler implements SelectionListener {

		@Override
		public void widgetSelected(SelectionEvent e) {
			FileDialog exportDialog = new FileDialog(shell, SWT.SAVE);
			exportDialog.setFilterNames(new String [] {"Section information file (*.esi)"});
			exportDialog.setFilterExtensions(new String [] { "*.esi" });
			exportDialog.setOverwrite(true);
			IProject proj = currentConfig.getOwner().getProject();
			if (proj != null) {
				exportDialog.setFilterPath(proj.getLocation().toOSString());
			}
			String exportFilePath = exportDialog.open();
			if (exportFilePath != null) {
				if (!exportFilePath.endsWith(".esi")) {
					exportFilePath += ".esi";
				}
				if (sectionsModel != null) {
					sectionsModel.persist(exportFilePath);
				}
			}
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	}
	
	/**
	 * Replaces the model with the subclass default; the maps are cleared first because
	 * updateOverlaidSectionInSectionModel only adds or replaces keys and would keep the old
	 * groups.
	 */
	private class DefaultButtonHandler implements SelectionListener {

		@Override
		public void widgetSelected(SelectionEvent e) {
			addressSectionMap.clear();
			addressOverlaidSectionMap.clear();
			sectionsModel = getDefaultModel();
			updateOverlaidSectionInSectionModel();
			viewer.setInput(sectionsModel);
			updateAllOverlaidSectionRow();
			updateOverlaidColumnsInView();
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	}
	
	/**
	 * Runs on every edit of the path field but acts only when the field is enabled and names an
	 * existing file; the model is then loaded from that script for the current configuration and
	 * both maps are rebuilt.
	 */
	private void updateUI() {
		if (linkerScriptPath != null && linkerScriptPath.isEnabled()) {
			String customLcfxPath = linkerScriptPath.getText();
			File custLinkerScriptFile = new File(customLcfxPath);
			if (custLinkerScriptFile.exists()) {
				addressSectionMap.clear();
				addressOverlaidSectionMap.clear();
				sectionsModel = LinkerSectionUtilities.getLinkerModel(customLcfxPath, currentConfig);
				updateOverlaidSectionInSectionModel();
				viewer.setInput(sectionsModel);
				updateAllOverlaidSectionRow();
				updateOverlaidColumnsInView();
			}
		}
	}
	
	/**
	 * Asks for confirmation, then reloads: from the linker script when the override box is ticked,
	 * otherwise from the subclass default.
	 */
	private class ReapplySettingsHandler implements SelectionListener {

		@Override
		public void widgetSelected(SelectionEvent e) {
			MessageDialog dialog = new MessageDialog(shell, Messages.linkerSectionReApply, null, Messages.linkerSectionReload,
					MessageDialog.QUESTION_WITH_CANCEL, new String[] {IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL}, 0);
			// dialog.open returns the index of the pressed button, and OK is index 0. With the box
			// ticked the question is asked only when the path is valid.
			if (ovrrideScriptBtn.getSelection()) {
				if (LinkerSectionUtilities.isValidLinkerScriptPath(linkerScriptPath.getText())
						&& dialog.open() == 0) {
					updateUI();
				}
			} else if (dialog.open() == 0) {
				addressSectionMap.clear();
				addressOverlaidSectionMap.clear();
				sectionsModel = getDefaultModel();
				updateOverlaidSectionInSectionModel();
				viewer.setInput(sectionsModel);
				updateAllOverlaidSectionRow();
				updateOverlaidColumnsInView();
			}
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	}
	
	private class SectionsTableContentProvider implements IStructuredContentProvider {

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		/**
		 * Sorts the sections with LinkerSectionUtilities.sortSectionAddress and writes that order
		 * back into the container's list, so the model order follows the table. Rows are made for
		 * every element, overlay entries included; updateAllOverlaidSectionRow disposes those
		 * afterwards.
		 */
		@Override
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof SectionContainer) {
				EList<Section> sectionsList = ((SectionContainer)inputElement).getSections();
				List<Section> sortedSections = LinkerSectionUtilities.sortSectionAddress(sectionsList);
				((SectionContainer)inputElement).getSections().removeAll(sectionsList);
				((SectionContainer)inputElement).getSections().addAll(sortedSections);
				return sortedSections.toArray();
			}
			return new Object[0];
		}
	}
	
	private class SectionsTableLabelProvider implements ITableLabelProvider {

		@Override
		public void addListener(ILabelProviderListener listener) {}

		@Override
		public void dispose() {
		}

		@Override
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		@Override
		public void removeListener(ILabelProviderListener listener) {	
		}
		
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Column 0 shows the formatted address only for group heads and is blank on other rows;
		 * overlay columns show the row's entry at column minus 2, blank where the row has none.
		 */
		@Override
		public String getColumnText(Object element, int columnIndex) {
			Section section = (Section)element;
			Address sectionAddress = section.getSectionAddress();

			String text = "";
			switch (columnIndex) {
			case 0:
				if (sectionAddress != null && sectionAddress instanceof FixedAddress) {
					long startAddress = ((FixedAddress)sectionAddress).getFixedAddress();
					text = LinkerSectionUtilities.appendRemaningBits(startAddress, 8);
				}
				break;
			case 1:
				text = section.getName();
				break;
			default:
				Section overlaidSection = section.getOverlaidSection(columnIndex - 2);
				text = overlaidSection != null ? overlaidSection.getName() : "";
				break;
			}
			return text;
		}
	}
	
	private class SectionsTableCellModifier implements ICellModifier{

		/**
		 * Every cell is editable; modify decides what a value may change.
		 */
		@Override
		public boolean canModify(Object element, String property) {
			return true;
		}

		/**
		 * Returns the same text the label provider shows, so the editor opens with the visible
		 * value.
		 */
		@Override
		public Object getValue(Object element, String property) {
			String result = "";
			Object[] columnProperties = viewer.getColumnProperties();
			List<Object> asList = Arrays.asList(columnProperties);
			int propertyIndex = asList.indexOf(property);
			
			if (element instanceof Section) {
				Address sectionAddress = ((Section)element).getSectionAddress();
				
				switch (propertyIndex) {
				case 0:
					if (sectionAddress instanceof FixedAddress) {
						long startAddress = ((FixedAddress)sectionAddress).getFixedAddress();
						result = LinkerSectionUtilities.appendRemaningBits(startAddress, 8);
					}
					break;
				case 1:
					result = ((Section)element).getName();
					break;
				default:
					Section overlaidSection = ((Section)element).getOverlaidSection(propertyIndex - 2);
					if (overlaidSection != null) {
						result = overlaidSection.getName();
					}
					break;
				}
			}
			return result;
		}

		/**
		 * The element is the table item, whose data is the row's section. An address is parsed
		 * first: after VelratorToolUtilities.removePrefixSuffixAddress the text is read as
		 * hexadecimal, so 1000 becomes 4096; text that fails to parse is logged and the whole edit
		 * is dropped. Empty text leaves 0 and means the address is removed.
		 */
		@Override
		public void modify(Object element, String property, Object value) {
			long newStartAddress = 0;
			if (ADDRESS_COLUMN_PROPERTY_NAME.equals(property)) {
				String text = VelratorToolUtilities.removePrefixSuffixAddress((String) value);
				if (!text.isEmpty()) {
					try {
						newStartAddress = Long.parseLong(text, 16);
					} catch (Exception e) {
						RTcMBUIPluginUtils.logException("",e);
						return;
					}
				}
			}

			Section section = (Section) ((TableItem) element).getData();
			Object[] columnProperties = viewer.getColumnProperties();
			List<Object> asList = Arrays.asList(columnProperties);
			int propertyIndex = asList.indexOf(property);
			String inputValue = (String) value;

			switch (propertyIndex) {
			case 0:
				// Unnamed rows cannot take an address.
				if (!section.getName().isEmpty()) {
					modifyAddress(inputValue, section, newStartAddress);
					updateSectionModel();
				}
				break;
			case 1:
				if (validateName(inputValue)) {
					section.setName(inputValue);
				}
				break;
			default:
				setOverlaidSectionName(inputValue, section, propertyIndex);
				break;
			}
			viewer.refresh();
			updateAllOverlaidSectionRow();
			updateOverlaidColumnsInView();
		}

		/**
		 * The name is checked before the entry at column minus 2 is renamed; an empty cell has no
		 * entry and is left alone.
		 */
		private void setOverlaidSectionName(String inputValue, Section mainSection, int columnIndex) {
			if (validateName(inputValue)) {
				Section overlaidSection = mainSection.getOverlaidSection(columnIndex - 2);
				if (overlaidSection != null) {
					overlaidSection.setName(inputValue);
				}
			}
		}

		/**
		 * Clearing a head's address merges its group into the one above. A non-empty address that
		 * no other section holds either moves an existing head or, for an unaddressed row, splits
		 * off a new group starting at that row; either way the section then gets a new
		 * FixedAddress.
		 */
		private void modifyAddress(String inputValue, Section section, long newStartAddress) {
			if (inputValue.isEmpty() && section.getSectionAddress() != null) {
				removeAddress(section);
			} else if (!inputValue.isEmpty() && validateAddress(newStartAddress)) {
				if (section.getSectionAddress() == null) {
					addNewAddress(section, newStartAddress);
				}

				FixedAddress fixedAddress = LinkerSectionUtilities.createEmptyFixAddress();
				fixedAddress.setFixedAddress(newStartAddress);
				section.setSectionAddress(fixedAddress);
			}
		}

	
		/**
		 * Splits the row's group: the row and every main row after it form a new group under the
		 * new key and leave the old group. The new head's overlay list is cut at its first null
		 * and its entries flagged as tops; the new group's overlay list is then filled with every
		 * non-null overlay of its rows, row by row.
		 */
		private void addNewAddress(Section selectedSection, long newStartAddress) {
			List<Section> newList = new LinkedList<>();
			Section addressSection = getAddressSection(selectedSection);
			if (addressSection != null) {
				FixedAddress fixedAdd = (FixedAddress) addressSection.getSectionAddress();
				String oldAddress = LinkerSectionUtilities.appendRemaningBits(fixedAdd.getFixedAddress(), 8);
				List<Section> sections = addressSectionMap.get(oldAddress);
				if (sections.indexOf(selectedSection) >= 0) {
					for (int i = sections.indexOf(selectedSection); i < sections.size(); i++) {
						newList.add(sections.get(i));
					}
				}
				addressSectionMap.get(oldAddress).removeAll(newList);
			}
			
			if (!newList.isEmpty()) {
				String newAddress = LinkerSectionUtilities.appendRemaningBits(newStartAddress, 8);
				int limitedSize = setStatusForOverlaidSections(newList.get(0), true);
				addressSectionMap.put(newAddress, newList);
				removeOverSizeSection(newAddress, limitedSize);
				newList = addressSectionMap.get(newAddress);
				List<Section> overlaidSections = new LinkedList<>();
				for (Section section : newList) {
					section.getOverlaidSections().forEach(e -> {if (e != null) overlaidSections.add(e);});
				}
				addressOverlaidSectionMap.put(newAddress, overlaidSections);
			}
		}

		/**
		 * Merges the section's group into the group before it in map order; the first group has
		 * none, so its head keeps its address. The earlier group's main count, taken before its
		 * empty rows are removed, is passed to mergeOverlaidSection with both heads' overlay
		 * lists. The merged group's overlay list is then rebuilt from the earlier head's tops and
		 * their links.
		 */
		private void removeAddress(Section selectedSection) {
			FixedAddress fixedAdd = (FixedAddress) selectedSection.getSectionAddress();
			String address = LinkerSectionUtilities.appendRemaningBits(fixedAdd.getFixedAddress(), 8);
			List<Section> sections = addressSectionMap.get(address);

			String mergeAddress = getMergeAddress(address);
			if (mergeAddress.isEmpty()) {
				return;
			}
			int limitedSize = addressSectionMap.get(mergeAddress).size();
			LinkerSectionUtilities.removeEmptySection(addressSectionMap.get(mergeAddress));
			addressSectionMap.get(mergeAddress).addAll(sections);
			addressSectionMap.get(mergeAddress).get(0).getOverlaidSections();
			List<Section> mergedSections = addressSectionMap.get(mergeAddress).get(0).getOverlaidSections();
			List<Section> overlaidSections1 = addressSectionMap.get(address).get(0).getOverlaidSections();
			
			LinkerSectionUtilities.mergeOverlaidSection(mergedSections, overlaidSections1, limitedSize);
			addressSectionMap.remove(address);
			addressOverlaidSectionMap.remove(address);
			selectedSection.setSectionAddress(null);
			addressOverlaidSectionMap.get(mergeAddress).clear();
			for (Section section : mergedSections) {
				addressOverlaidSectionMap.get(mergeAddress).add(section);
				addressOverlaidSectionMap.get(mergeAddress).addAll(section.getOverlaidSections());
			}

		}

		/**
		 * Returns the key just before the given address in map order. Returns an empty string when
		 * the address is null or empty, or when no key comes before it.
		 */
		private String getMergeAddress(String address) {
			String mergeAddress = "";
			if (address == null || address.isEmpty()) {
				return mergeAddress;
			}

			for (String key : addressSectionMap.keySet()) {
				if (address.equals(key)) {
					return mergeAddress;
				} else {
					mergeAddress = key;
				}
			}
			return mergeAddress;
		}

		/**
		 * Refuses an address already held by any section other than the current selection; every
		 * address is treated as a FixedAddress.
		 */
		private boolean validateAddress(long address) {
			EList<Section> sectionsList = sectionsModel.getSections();
			Object firstElement = viewer.getStructuredSelection().getFirstElement();
			for (Section section : sectionsList) {
				long longAddress;
				Address sectionAddress = section.getSectionAddress();
				if (sectionAddress != null) {
					longAddress = ((FixedAddress)sectionAddress).getFixedAddress();
					if (!section.equals(firstElement) && longAddress == address) {
						return false;
					}
				}
			}
			return true;
		}
		
		/**
		 * Blank names are refused. A name used by any other section, overlay entries included, is
		 * refused only when a section is selected; the selected one is exempt so it can keep its
		 * own name.
		 */
		private boolean validateName(String name) {
			if (name == null || name.trim().length() == 0) {
				return false;
			}

			EList<Section> sectionsList = sectionsModel.getSections();
			Object firstElement = viewer.getStructuredSelection().getFirstElement();
			
			if (firstElement instanceof Section) {
				String sectionName;
				for (Section section : sectionsList) {
					sectionName = section.getName();
					if (!section.equals(firstElement) && sectionName.equals(name)) {
						return false;
					}
				} 
			}
			return true;
		}
	}

	
	
	/**
	 * Walks the flat list upward from the section to the nearest section with an address, its
	 * group head; a head returns itself. A section missing from the list, or above every head,
	 * gives null.
	 */
	private Section getAddressSection(Section section) {
		EList<Section> listSection = sectionsModel.getSections();
		for (int i = listSection.indexOf(section); i >= 0; i--) {
			if (listSection.get(i).getSectionAddress() != null) {
				return listSection.get(i);
			}
		}
		return null;
	}

	/**
	 * Cuts the overlay list at its first null entry, dropping it and everything after, sets the
	 * rest's flag to status and returns the remaining count. Example: [O1, O2, null, O3] keeps O1
	 * and O2 and returns 2.
	 */
	private int setStatusForOverlaidSections(Section selectedSection, boolean status) {
		boolean isRemove = false;
		for (Iterator<Section> iterator = selectedSection.getOverlaidSections().iterator(); iterator.hasNext();)  {
				Section section = iterator.next();
			if (isRemove || section == null) {
				isRemove = true;
				iterator.remove();
			} else {
				section.setIsOverlaid(status);
			}
		}
		return selectedSection.getOverlaidSize();
	}

	/**
	 * For every main row of the group, the entries in columns limitSize and beyond are collected
	 * and removed from the group's overlay list; the rows' own lists are unchanged. Example:
	 * limitSize 1 keeps only column 0 in the group's list.
	 */
	private void removeOverSizeSection(String address, int limitSize) {
		List<Section> removedOverlaidSec = new ArrayList<>();
		if (addressSectionMap.get(address) != null) {
			for (Section sections : addressSectionMap.get(address)) {
				List<Section> listOverlaidSec = sections.getOverlaidSections();
				for (int i = limitSize; i < listOverlaidSec.size(); i++) {
					removedOverlaidSec.add(listOverlaidSec.get(i));
				}
			}
		}
		
		if (addressOverlaidSectionMap.get(address) != null) {
			addressOverlaidSectionMap.get(address).removeAll(removedOverlaidSec);
		}
	}
	
	/**
	 * Regroups the flat list. An addressed section closes the previous group and starts a new one;
	 * after a flagged section every entry up to the next head is an overlay entry, and before that
	 * every entry is a main row whose overlay links are cleared. Each closed group's lists are
	 * copied into both maps under its head's key, the head stores its row count minus one, and
	 * mapAllOverlaidSection links the overlays to rows. Keys are added or replaced, never removed,
	 * so callers clear the maps before loading a new model.
	 */
	private void updateOverlaidSectionInSectionModel() {
		EList<Section> sections = sectionsModel.getSections();

		boolean isOverLayRegion = false;
		LinkedList<Section> allAddressSections = new LinkedList<>();
		List<Section> sectionInAddress = new ArrayList<>();
		List<Section> overlaidSectionInAddress = new ArrayList<>();
		
		// Iterates a copy because linking overlays may insert empty rows into the model's list
		// during the pass.
		List<Section> copiedSecions = new ArrayList<>(sections);
		for (Section section : copiedSecions) {
			// Example: [A@0x100, B, O1*, C, O2*, D@0x200], where * marks a flagged entry, closes
			// A's group with main rows A, B and overlays O1, C, O2 when D is reached.
			if (section.getSectionAddress() != null) {
				if (!allAddressSections.isEmpty()) {
					allAddressSections.getLast().setSectionUnderAddressCount(sectionInAddress.size() - 1);
					
					FixedAddress fixedAdd = (FixedAddress) allAddressSections.getLast().getSectionAddress();
					String address = LinkerSectionUtilities.appendRemaningBits(fixedAdd.getFixedAddress(), 8);
					
					addressSectionMap.put(address, new LinkedList<Section>(sectionInAddress));
					addressOverlaidSectionMap.put(address, new LinkedList<Section>(overlaidSectionInAddress));
					mapAllOverlaidSection(sectionInAddress, overlaidSectionInAddress);
				}
				
				allAddressSections.add(section);
				isOverLayRegion = false;
				sectionInAddress.clear();
				overlaidSectionInAddress.clear();
				
			} else if (section.isIsOverlaid()) {
				isOverLayRegion = true;
			}
			
			if (isOverLayRegion) {
				overlaidSectionInAddress.add(section);
			} else {
				section.clearOverlaidSections();
				sectionInAddress.add(section);
			}
		}
		
		// The last group is closed here, since no later head closes it.
		if (!allAddressSections.isEmpty()) {
			allAddressSections.getLast().setSectionUnderAddressCount(sectionInAddress.size() - 1);
			FixedAddress fixedAdd = (FixedAddress) allAddressSections.getLast().getSectionAddress();
			String address = LinkerSectionUtilities.appendRemaningBits(fixedAdd.getFixedAddress(), 8);
			addressSectionMap.put(address, new ArrayList<Section>(sectionInAddress));
			addressOverlaidSectionMap.put(address, new ArrayList<Section>(overlaidSectionInAddress));
			
			mapAllOverlaidSection(sectionInAddress, overlaidSectionInAddress);
		}
	}

	
	/**
	 * Splits a group's overlay entries into columns at each flagged entry and passes each column
	 * with its index to mapOverlaidSectionToMainSection. Example: [O1, C, O2] gives column 0 = O1,
	 * C and column 1 = O2.
	 */
	private void mapAllOverlaidSection(List<Section> sectionInAddress, List<Section> overlaidSectionInAddress) {
		List<Section> sectionsInColumn = new ArrayList<>();
		int columnIndex = 0;
		for (int i = 0; i < overlaidSectionInAddress.size(); i++) {
			Section currentSec = overlaidSectionInAddress.get(i);
			if (currentSec.isIsOverlaid()) {
				if (!sectionsInColumn.isEmpty()) {
					mapOverlaidSectionToMainSection(sectionInAddress, sectionsInColumn, columnIndex);
					columnIndex++;
					sectionsInColumn.clear();
				}
				sectionsInColumn.add(currentSec);
			} else {
				sectionsInColumn.add(currentSec);
			}
		}
		
		if (!sectionsInColumn.isEmpty()) {
			mapOverlaidSectionToMainSection(sectionInAddress, sectionsInColumn, columnIndex);
			sectionsInColumn.clear();
		}
		
	}

	/**
	 * Entry i of a column goes to main row i in that column, and lower entries are also linked
	 * under the column's top. When the column is longer than the group, an empty main row is made,
	 * inserted into the model right after the group's last main row and appended to the group, so
	 * every entry has a row. Example: rows A, B with column 0 = O1, C put O1 on A, C on B, and
	 * link C under O1.
	 */
	private void mapOverlaidSectionToMainSection(List<Section> sectionInAddress, List<Section> sectionsInColumn, int columnIndex) {
		Section topOverlaidSec = null;
		for (int i = 0; i < sectionsInColumn.size(); i++) {
			Section currentSec = sectionsInColumn.get(i);
			if (currentSec.isIsOverlaid()) {
				topOverlaidSec = currentSec;
			} else {
				if (topOverlaidSec != null && !topOverlaidSec.getOverlaidSections().contains(currentSec)) {
					topOverlaidSec.addOverlaidSection(currentSec);
				}
			}
			
			if (sectionInAddress.size() <= i) {
				Section emptySec = LinkerSectionUtilities.createEmptySection();
				addOverlaidSectionToMainSection(emptySec, currentSec, columnIndex);
				int index = sectionsModel.getSections().indexOf(sectionInAddress.get(sectionInAddress.size() - 1));
				sectionsModel.getSections().add(index + 1, emptySec);
				sectionInAddress.add(emptySec);
			} else {
				addOverlaidSectionToMainSection(sectionInAddress.get(i), currentSec, columnIndex);
			}
		}
	}

	
	/**
	 * Pads the row's overlay list with empty sections until the entry lands at index, e.g. a row
	 * with no overlays receiving column 2 first gets two empties. A row already past index just
	 * gets the entry appended.
	 */
	private void addOverlaidSectionToMainSection(Section mainSection, Section overlaidSection, int index) {
		while (mainSection.getOverlaidSize() < index) {
			Section emptySec = LinkerSectionUtilities.createEmptySection();
			mainSection.addOverlaidSection(emptySec);
		}
		mainSection.addOverlaidSection(overlaidSection);
	}
	
	/**
	 * Writes the maps back to the flat list, each group's main rows followed by its overlay
	 * entries in map order, then regroups it. The viewer input is set while the list briefly holds
	 * only the main rows; then the full regrouped list, including any empty rows added, is
	 * restored for serialization. When the maps are empty the list is not rewritten and the full
	 * list is shown.
	 */
	private void updateSectionModel() {
		List<Section> noneOverlaySections = new LinkedList<>();
		if (!addressSectionMap.isEmpty()) {
			sectionsModel.getSections().clear();
		
			for (Map.Entry<String, List<Section>> entry : addressSectionMap.entrySet()) {
				sectionsModel.getSections().addAll(entry.getValue());
				noneOverlaySections.addAll(entry.getValue());
				List<Section> overlaidSec = addressOverlaidSectionMap.get(entry.getKey());
				if (overlaidSec != null) {
					sectionsModel.getSections().addAll(overlaidSec);
				}
			}
		}
		updateOverlaidSectionInSectionModel();
		List<Section> copyUpdatedSections = new LinkedList<>(sectionsModel.getSections());
		if (!noneOverlaySections.isEmpty()) {
			sectionsModel.getSections().clear();
			sectionsModel.getSections().addAll(noneOverlaySections);
		}
		viewer.setInput(sectionsModel);
		if (!noneOverlaySections.isEmpty()) {
			sectionsModel.getSections().clear();
			sectionsModel.getSections().addAll(copyUpdatedSections);
		}
	}
	
	/**
	 * Resizes the overlay columns to the widest group. Properties and editors are copied to length
	 * count plus 2, cut or padded with nulls; missing columns are created and named Overlay1,
	 * Overlay2 and so on, with property and editor at position i + 1; extra columns are disposed
	 * from the right.
	 */
	private void updateOverlaidColumnsInView() {
		Object[] columnObjs = viewer.getColumnProperties();
		int lastOverlaidColumnIndex = columnObjs.length - 1;
		overlayColumnCounter = getNumColumnForOverlaidSection();
		String[] colProperties = Arrays.copyOf((String[]) columnObjs, overlayColumnCounter + 2);
		CellEditor[] cellEditors = Arrays.copyOf(viewer.getCellEditors(), overlayColumnCounter + 2);

		Table table = viewer.getTable();
		// Example: with 2 columns and a new count of 1, the loop runs once for i = 1 and adds
		// Overlay1 with its property and editor at position 2.
		for (int i = lastOverlaidColumnIndex; i <= overlayColumnCounter; i++) {
			TableColumn column = new TableColumn(viewer.getTable(), SWT.LEFT);
			column.setText("Overlay" + i);
			column.setWidth(COLUMN_WIDTH);
			colProperties[i+1] = OVERLAY_COLUMN_NAME + i;
			((Object[])cellEditors)[i+1] = new TextCellEditor(table);
		}
		
		if (viewer.getTable().getColumnCount() > overlayColumnCounter + 2) {
			for (int i = viewer.getTable().getColumnCount(); i > overlayColumnCounter + 2; i--) {
				viewer.getTable().getColumn(i-1).dispose();
			}
		}
		
		viewer.setColumnProperties(colProperties);
		viewer.setCellEditors(cellEditors);
	}
	
	/**
	 * Counts the flagged entries, that is the columns, of each group and returns the largest; 0
	 * when no group has overlays.
	 */
	private int getNumColumnForOverlaidSection() {
		int columnCount = 0;
		for (List<Section> sections : addressOverlaidSectionMap.values()) {
			int currentColumnCount = 0;
			for (Section sect : sections) {
				if (sect.isIsOverlaid()) {
					currentColumnCount++;
				}
			}
			columnCount = Integer.max(columnCount, currentColumnCount);
		}
		return columnCount;
	}
	
	/**
	 * Disposes every table item whose element is an overlay entry of any group, so only main rows
	 * stay visible. A refresh makes those items again, so this follows every refresh; the items
	 * are disposed on the table directly, not through the viewer.
	 */
	private void updateAllOverlaidSectionRow() {
		List<TableItem> removeItems = new LinkedList<>();
		List<Section> allOverlaidSect = new ArrayList<>();
		
		for (Map.Entry<String, List<Section>> entry : addressOverlaidSectionMap.entrySet()) {
			allOverlaidSect.addAll(entry.getValue());
		}
		
		Table table = viewer.getTable();
		for (TableItem item : table.getItems()) {
			if (allOverlaidSect.contains(item.getData())) {
				removeItems.add(item);
			}
		}
		
		for (TableItem tableItem : removeItems) {
			tableItem.dispose();
		}
	}
}
