/*
 * Edits, in a modal dialog, the value ranges that pick which image a VEModelImage shows, along
 * with the number format the range values are typed in and a stretch-to-fit flag. The caller
 * passes the model through setModel() before the dialog opens. updateFromModel() copies its values
 * into fields that createDialogArea() later reads to seed the combo, the checkbox and the table
 * rows. Rows are edited in place: a mouse click puts one shared TableEditor holding a Text or
 * CCombo over the clicked cell, and each edit writes straight into the TableItem and sets
 * rangeInfoModified. On OK, validateDialog() checks every row and updateToModel() writes the
 * result back; the 16x16 icons made in the constructor are disposed on OK, Cancel or window close.
 */
package com.velrator.cdt.debug.visualexpression.ui.dialogs;

import com.velrator.cdt.debug.visualexpression.mvc.model.VEImageRangeItem;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelImage;
import com.velrator.cdt.debug.visualexpression.mvc.model.eImageRangeType;
import com.velrator.cdt.debug.visualexpression.mvc.model.eNumericalNumberFormat;
import com.velrator.cdt.debug.visualexpression.utils.CommonUiUtils;
import com.velrator.cdt.debug.visualexpression.utils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class VEImagePropertiesDialog extends Dialog {
	
    /**
     * Set only by setModel(). While it is null, updateToModel() writes nothing back, and
     * loadTableEntries() adds no rows because listImageRanges also stays null.
     */
    VEModelImage model = null;

	private Table table;
	/**
	 * One editor shared by all cells. do_mouseDownForTable() and do_DeleteButtonSelected() dispose
	 * whatever control it holds before placing a new one or removing a row.
	 */
	private TableEditor tableEditor;
	private Button btnAdd;
	private Button btnDelete;
	private Combo comboRangeNumberFormat;
	private Button checkStretchToFit;

	/**
	 * Index order is relied on elsewhere: 0 is To, 1 LessThan, 2 MoreThan. addTableEntry(),
	 * validateDialog() and updateToModel() map between these texts and eImageRangeType by index,
	 * and the range-type combo treats any index above 0 as an open-ended range.
	 */
	private final String[] entriesComboTo = {
			Messages.VEImagePropertiesDialog_ComboTo_To,
			Messages.VEImagePropertiesDialog_ComboTo_LessThan, 
			Messages.VEImagePropertiesDialog_ComboTo_MoreThan 
		};
	
	/**
	 * A single filter entry listing several patterns separated by semicolons. It and
	 * IMAGE_FORMATS_NAMES are handed together to the open-file helper when the custom image entry
	 * is picked.
	 */
	final static String[] IMAGE_FORMATS_EXTENSIONS =
				new String[] {
		              	"*.BMP;*.JPG;*.JPEG;*.GIF;*.ICO;*.PNG;*.TIFF" //$NON-NLS-1$
		              };
	final static String[] IMAGE_FORMATS_NAMES =
				new String[] {
				      "Image files (BMP,JPG,JPEG,GIF,ICO;PNG;TIFF)" //$NON-NLS-1$
				      };
	
	
	/**
	 * Messages shown by validateDialog(), which appends the failing row's start and end text to
	 * the chosen one.
	 */
	final static String errorInvalidFormat = Messages.VEImagePropertiesDialog_Error_InvalidFormat;	
	final static String errorEmptyRangeValue = Messages.VEImagePropertiesDialog_Error_EmptyRangeValue;	
	final static String errorMultipleMoreThans = Messages.VEImagePropertiesDialog_Error_MultipleMoreThans;	
	final static String errorMultipleLessThans = Messages.VEImagePropertiesDialog_Error_MultipleLessThans;	
	final static String errorStartValueLessThanEndValue = Messages.VEImagePropertiesDialog_Error_StartValuesLessThanEndValue;	
	final static String errorValueTwoValueRangesOverlap = Messages.VEImagePropertiesDialog_Error_ValueRangesOverlap;	
	final static String errorFieldTooLong = Messages.VEImagePropertiesDialog_Error_FieldTooLong;	
	final static String errorFieldTooLongChar = Messages.VEImagePropertiesDialog_Error_FieldTooLongChar;

	/**
	 * Every image choice in the order shown in the image combo, with predefined ones first and the
	 * custom entry always last. mapImageDisplayNameToImageItem indexes the same objects by display
	 * name, so two items with the same display name would leave only the later one reachable
	 * through the map.
	 */
	private ArrayList<ImageItem> listAvailableImages;
	private HashMap<String, ImageItem> mapImageDisplayNameToImageItem;
	private final String customEntry = Messages.VEImagePropertiesDialog_TableHeading_Custom;

	private final String titleStartValue = Messages.VEImagePropertiesDialog_TableHeading_StartValue;	
	private final String titleEndValue= Messages.VEImagePropertiesDialog_TableHeading_EndValue;
	private final String titleTo = Messages.VEImagePropertiesDialog_TableHeading_To;
	private final String titleImageToDisplay = Messages.VEImagePropertiesDialog_TableHeading_ImageToDisplay;
	private final String titleImageLocation = Messages.VEImagePropertiesDialog_TableHeading_ImageLocation;

	/**
	 * Set by any add, delete or cell edit that may change a row. updateToModel() rebuilds the
	 * model's range list only when it is true, so unchanged rows are not rewritten.
	 */
	boolean rangeInfoModified = false;
	
	/**
	 * Model values captured by updateFromModel() for createDialogArea() to apply once the widgets
	 * exist, which is why setModel() has to run before the dialog is opened.
	 */
	String intitialRangeNumberFormat = null;
	boolean initialStretchToFit = true;
	/**
	 * Null whenever the model has no ranges, because updateFromModel() turns an empty list into
	 * null. loadTableEntries() uses it only as a flag and reads the rows from the model itself.
	 */
	ArrayList<VEImageRangeItem>listImageRanges = null;

	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public VEImagePropertiesDialog(Shell parentShell) {
		super(parentShell);
		setShellStyle(SWT.CLOSE | SWT.APPLICATION_MODAL);
		// Built here, not in createDialogArea(), so the image list and display-name map already
		// exist when setModel() and table loading run. Every icon created here is disposed by
		// destroyImagesList() on OK, Cancel or when the window is closed.
		createImagesList();
	}

	/**
	 * Configure the shell.
	 * @param shell
	 */
	@Override
	public void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.VEImagePropertiesDialog_Title);
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		
		// The JFace base class returns a composite laid out with a GridLayout, which makes the
		// cast below valid; only its vertical margin is changed.
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = (GridLayout)container.getLayout();
		gridLayout.marginHeight = 10;
		
		Composite compositeRangeFormatComboArea = new Composite(container, SWT.NONE);
		GridLayout gl_compositeRangeFormatComboArea = new GridLayout(1, false);
		gl_compositeRangeFormatComboArea.marginWidth = 0;
		gl_compositeRangeFormatComboArea.marginHeight = 0;
		compositeRangeFormatComboArea.setLayout(gl_compositeRangeFormatComboArea);
		compositeRangeFormatComboArea.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 1, 1));
		
		// No layout is set on this composite, so the label and combo inside it are placed with the
		// absolute locations and sizes given below.
		Composite compositeRangeCombo = new Composite(compositeRangeFormatComboArea, SWT.NONE);
		
		Label labelRangeNumberFormat = new Label(compositeRangeCombo, SWT.LEFT);
		labelRangeNumberFormat.setLocation(0, 0);
		labelRangeNumberFormat.setSize(138, 27);
		labelRangeNumberFormat.setText(Messages.VEImagePropertiesDialog_labelRangeNumberFormat_text);

		comboRangeNumberFormat = new Combo(compositeRangeCombo, SWT.DROP_DOWN | SWT.READ_ONLY);
		comboRangeNumberFormat.setLocation(142, 0);
		comboRangeNumberFormat.setSize(128, 23);

		// Combo entries are the enum's toString() texts, the same texts that updateFromModel()
		// stores and that FromStringValue() reads back on OK.
		for (eNumericalNumberFormat enumItem: eNumericalNumberFormat.values()) {
			comboRangeNumberFormat.add(enumItem.toString());
		}
		// With no model set, the first format is selected.
		if (intitialRangeNumberFormat != null) {
			comboRangeNumberFormat.select(comboRangeNumberFormat.indexOf(intitialRangeNumberFormat));
		}
		else {
			comboRangeNumberFormat.select(0);
		}
		
		Composite compositeNumberFormatInfo = new Composite(compositeRangeFormatComboArea, SWT.NONE);
		compositeNumberFormatInfo.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		Label labelNoteThisNumber = new Label(compositeNumberFormatInfo, SWT.NONE);
		labelNoteThisNumber.setLocation(0, 0);
		labelNoteThisNumber.setSize(491, 27);
		labelNoteThisNumber.setText(Messages.VEImagePropertiesDialog_lblNoteThisNumber_text);
		
		Composite compositeMainArea = new Composite(container, SWT.NONE);
		compositeMainArea.setLayout(new FillLayout(SWT.HORIZONTAL));
		compositeMainArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		table = new Table(compositeMainArea, SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
	
		// A mouse press both opens an in-place editor for the clicked cell and refreshes the
		// Delete button, since the press may have changed the selected row.
		table.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent event) {
				do_mouseDownForTable(event);
				updateButtonStates();
			}
		});

		tableEditor = new TableEditor(table);
		//The editor must have the same width as the cell.
		tableEditor.grabHorizontal= true;

		// Column order is fixed and used by index throughout: 0 start value, 1 range type, 2 end
		// value, 3 image name, 4 icon, 5 custom image path.
		TableColumn tblclmnNewColumn = new TableColumn(table, SWT.NONE);
		tblclmnNewColumn.setWidth(80);
		tblclmnNewColumn.setText(titleStartValue);

		TableColumn tblclmnTo = new TableColumn(table, SWT.NONE);
		tblclmnTo.setWidth(30);
		tblclmnTo.setText(titleTo);

		TableColumn tblclmnNewColumn_1 = new TableColumn(table, SWT.NONE);
		tblclmnNewColumn_1.setWidth(80);
		tblclmnNewColumn_1.setText(titleEndValue);

		TableColumn tblclmnImageToDisplay = new TableColumn(table, SWT.NONE);
		tblclmnImageToDisplay.setWidth(100);
		tblclmnImageToDisplay.setText(titleImageToDisplay);
	
		TableColumn tblclmnImage = new TableColumn(table, SWT.NONE);
		tblclmnImage.setWidth(22);
		tblclmnImage.setAlignment(SWT.CENTER);
		tblclmnImage.setText("");  //$NON-NLS-1$

		TableColumn tblclmnImageLocation = new TableColumn(table, SWT.NONE);
		tblclmnImageLocation.setWidth(188);
		tblclmnImageLocation.setText(titleImageLocation);

		Composite compositeLowerButtons = new Composite(container, SWT.NONE);
		compositeLowerButtons.setLayout(new FormLayout());
		compositeLowerButtons.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 1, 1));
	
		btnAdd = new Button(compositeLowerButtons, SWT.NONE);
		FormData fd_btnAdd = new FormData();
		fd_btnAdd.left = new FormAttachment(0);
		fd_btnAdd.right = new FormAttachment(0, 68);
		fd_btnAdd.top = new FormAttachment(0);
		fd_btnAdd.bottom = new FormAttachment(100);
		btnAdd.setLayoutData(fd_btnAdd);
		btnAdd.setText(Messages.VEImagePropertiesDialog_Button_Add);
		btnAdd.setEnabled(true);
		btnAdd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				do_AddButtonSelected();
			}
		});
		
		btnDelete = new Button(compositeLowerButtons, SWT.NONE);
		FormData fd_btnDelete = new FormData();
		fd_btnDelete.right = new FormAttachment(btnAdd, 74, SWT.RIGHT);
		fd_btnDelete.top = new FormAttachment(btnAdd, 0, SWT.TOP);
		fd_btnDelete.left = new FormAttachment(btnAdd, 6);
		btnDelete.setLayoutData(fd_btnDelete);
		btnDelete.setText(Messages.VEImagePropertiesDialog_Button_Delete);
		// Disabled until a row is selected; updateButtonStates() keeps it in step with the table
		// selection.
		btnDelete.setEnabled(false);
		
		btnDelete.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				do_DeleteButtonSelected();
			}
		});
		
		Composite compositeAdditionalOptions = new Composite(container, SWT.NONE);
		compositeAdditionalOptions.setLayout(new FormLayout());
		GridData gd_compositeAdditionalOptions = new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1);
		gd_compositeAdditionalOptions.verticalIndent = 10;
		compositeAdditionalOptions.setLayoutData(gd_compositeAdditionalOptions);
	
		checkStretchToFit = new Button(compositeAdditionalOptions, SWT.CHECK);
		checkStretchToFit.setLayoutData(new FormData());
		checkStretchToFit.setText(Messages.VEImagePropertiesDialog_btnCheckButton_text);
		checkStretchToFit.setSelection(initialStretchToFit);
		
		// Rows are added only after every widget exists, because addTableEntry() calls
		// updateButtonStates(), which touches both buttons.
		loadTableEntries();

		return container;
	}

	  @Override
	  protected void createButtonsForButtonBar(Composite parent) {
	    createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	    createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	  }	

	/**
	 * Return the initial size of the dialog.
	 */
	  @Override
	  protected Point getInitialSize() {
		  // The minimum is set on the shell itself, and the first size is simply the shell's
		  // preferred size.
		  getShell().setMinimumSize(510, 400);  // set minimum shell size.
		  return getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
	  }

	  @Override
	  public void okPressed() {
		  // When validation fails, an error box has already been shown and the dialog stays open.
		  // updateToModel() has to run before destroyImagesList(), because it looks rows up in the
		  // display-name map that destroyImagesList() clears.
		  if (validateDialog()) {
			  updateToModel();
			  destroyImagesList();
			  super.okPressed();
		  }
	  }

	  @Override
	  public void cancelPressed() {
		  destroyImagesList();				
		  super.cancelPressed();
	  }

	  @Override
	  protected void handleShellCloseEvent() {
		  // Closing the window does not pass through cancelPressed(), so the icons are disposed
		  // here as well.
		  destroyImagesList();
		  super.handleShellCloseEvent();
	  }

	private void do_AddButtonSelected() {
		boolean isCustomImage;
		String imagePathName;
		// Predefined items whose icon failed to load are left out of the list, so a size of 1
		// means only the custom entry remains. A new row then starts as custom with an empty path;
		// otherwise it shows the first predefined image.
		isCustomImage = (listAvailableImages.size() == 1); // means only custom entry available (no predefined back set list)
	
		imagePathName = isCustomImage ? "" : listAvailableImages.get(0).resourceName; //$NON-NLS-1$	
		addTableEntry("", eImageRangeType.To, "", imagePathName, isCustomImage); //$NON-NLS-1$ //$NON-NLS-2$
	
		rangeInfoModified = true;
	}
	
	/**
	 * Appends one row built from model-style values. The path is also kept as the row's data, so
	 * updateToModel() can still write it back when the image name column stays empty, which
	 * happens when no predefined item matches the path.
	 */
	private void addTableEntry(String startValue, eImageRangeType rangeType, String endValue,
			String imagePathName, boolean isCustomImage) {
		
		TableItem tableItem = new TableItem(table, SWT.NONE);
		tableItem.setText(startValue);
		// update image range indicator in Text column without any edit fields
		if (rangeType != eImageRangeType.To) {
			// Open-ended rows have no start value, so a dash fills the column.
			// do_mouseDownForTable() refuses to edit it because the range-type text is not To, and
			// updateToModel() later stores this dash as the start value.
			tableItem.setText(0,"-");  //$NON-NLS-1$
		}
		
		if (rangeType == eImageRangeType.To) {
			tableItem.setText(1, entriesComboTo[0]);
		}
		else if (rangeType == eImageRangeType.LessThan) {
			tableItem.setText(1, entriesComboTo[1]);
		}
		else if (rangeType == eImageRangeType.MoreThan) {
			tableItem.setText(1, entriesComboTo[2]);
		}
		tableItem.setText(2, endValue);
		tableItem.setData(imagePathName);
		
		if (!isCustomImage) {
			
			// Matching is case-insensitive on the resource path. An empty path matches the custom
			// entry, whose resource name is empty.
			ImageItem imageItem = getPredefinedImageItemFromImagePathName(imagePathName);
			if (imageItem != null) {
				tableItem.setText(3, imageItem.displayName);
				tableItem.setImage(4, imageItem.image);
				tableItem.setText(5, ""); // empty place holder in place of image location in path  //$NON-NLS-1$
			}
		}
		else { // custom
			ImageItem imageItem = mapImageDisplayNameToImageItem.get(customEntry);
			if (imageItem != null) {
				tableItem.setText(3, imageItem.displayName);									
				tableItem.setImage(4, imageItem.image);
				
				if (isCustomImage) {
					tableItem.setText(5, imagePathName);

				}
			}
		}
		updateButtonStates();
	}

	/**
	 * Places an in-place editor over the clicked cell. Only one editor exists at a time, so the
	 * previous one is disposed first, including one left open by an earlier click.
	 */
	public void do_mouseDownForTable(MouseEvent event) {
		Rectangle rect;
		// Dispose any existing editor
		Control old = tableEditor.getEditor();
		if (old != null)
			old.dispose();
		
		// Determine which row was selected
		Point pt = new Point(event.x, event.y);
		final TableItem tableItemThis = table.getItem(pt);
		if (tableItemThis != null) {
			// selected column identification variables.
			int column = -1;
			int n = table.getColumnCount();
			// The column is found by testing the click point against each cell's bounds in the
			// clicked row. A click outside every cell leaves column at -1, and no editor is made.
			for (int i = 0; i < n; i++) {
				rect = tableItemThis.getBounds(i);
				if (rect.contains(pt)) {
					column = i;
					break;
				}
			}
			// The start value is editable only on To rows. The icon and path columns are never
			// edited directly; the path is set only through the custom image file dialog.
			if ((column == 0 && tableItemThis.getText(1).compareTo(entriesComboTo[0]) !=0) ||
				 column == 4 ||
				 column == 5) {
				return;
			}
		
			if (column == 0 || column == 2) {
			    final Text text = new Text(table, SWT.NONE);
			    text.setForeground(tableItemThis.getForeground());
			    final String originalText = tableItemThis.getText(column);
				
				text.setText(originalText);
			    text.setForeground(tableItemThis.getForeground());
			    text.selectAll();
			    text.setFocus();
			    tableEditor.minimumWidth = text.getBounds().width;
			    tableEditor.setEditor(text, tableItemThis, column);
			    final int col = column;
			    // Every keystroke is copied into the cell, so the table already holds the edited
			    // text when the editor is later disposed. The modified flag compares against the
			    // text present when the editor opened.
			    text.addModifyListener(new ModifyListener() { 
			    public void modifyText(ModifyEvent event) {
			    	tableItemThis.setText(col, text.getText());
			    	if (!originalText.equals(text.getText())) {
			    		rangeInfoModified = true;
			    	}
			    }
			    });
			}

			if (column == 1) {
				final CCombo combo = new CCombo(table, SWT.READ_ONLY);
				int entryCount = entriesComboTo.length;
				for (int i=0; i<entryCount; ++i) {
					combo.add(entriesComboTo[i]);
				}
				// indexOf() finds the row's current range text, so the combo opens on it.
				combo.select(combo.indexOf(tableItemThis.getText(column))); // look up current column value and select that.
				
				final int oldSelection = combo.getSelectionIndex();
				tableEditor.minimumWidth = combo.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
				table.getColumn(column).setWidth(tableEditor.minimumWidth);  // resize width due to combo contents
					
				combo.setFocus();
				tableEditor.setEditor(combo, tableItemThis, column); // combo replaces editor text
 
				final int col = column;
				combo.addSelectionListener(new SelectionAdapter(){ 
		        public void widgetSelected(SelectionEvent event) {
		        	// Only a different choice updates the row. Picking index 1 or 2 puts a dash
		        	// into the start column, and picking index 0 clears it, so a row switched back
		        	// to To needs a new start value before validation passes.
		        	if (oldSelection != combo.getSelectionIndex()) {
			        	tableItemThis.setText(col, combo.getText());
			        	rangeInfoModified = true;
			        	
			        	// update image range indicator in Text column without any edit fields
			        	if (combo.getSelectionIndex() > 0) {
			        		tableItemThis.setText(0, "-"); //$NON-NLS-1$
			        	}
			        	else {
			        		tableItemThis.setText(0, ""); //$NON-NLS-1$
			        	}
		        	}
		        	// The combo disposes itself after any selection, so the cell shows plain text
		        	// again.
		        	combo.dispose();
		        }

			    });
			}

			if (column == 3) {
				final CCombo combo = new CCombo(table, SWT.READ_ONLY);
				// Lists every available image by display name, with the custom entry last.
				int entryCount = listAvailableImages.size();
				for (int i=0; i<entryCount; ++i) {
					ImageItem availableImage = listAvailableImages.get(i);
					combo.add(availableImage.displayName);
				}
				combo.select(combo.indexOf(tableItemThis.getText(column))); // look up current column value and select that.
				
				final int oldSelection = combo.getSelectionIndex();
				tableEditor.minimumWidth = combo.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
				table.getColumn(column).setWidth(tableEditor.minimumWidth);  // resize width due to combo contents
					
				combo.setFocus();
				tableEditor.setEditor(combo, tableItemThis, column); // combo replaces editor text
 
				final int col = column;
				combo.addSelectionListener(new SelectionAdapter(){ 
		        public void widgetSelected(SelectionEvent event) {
		        	Image oldImage = null;
		        	// Only when the previous choice was the last combo entry, which is the custom
		        	// entry, is the icon in the column to the right captured. It is disposed once
		        	// the new choice is applied and not cancelled.
		        	if (oldSelection != -1) {
		        		if (oldSelection == combo.getItemCount()-1) {
		        			oldImage = tableItemThis.getImage(col+1);
		        		}
		        	}

		        	boolean cancelled = false;
		        	// The combo texts are the map's keys, so this lookup finds the chosen item.
		        	ImageItem selectedImage = mapImageDisplayNameToImageItem.get(combo.getText());
		        	if (!selectedImage.displayName.equals(customEntry)) {
				        tableItemThis.setText(col, selectedImage.displayName);
			        	tableItemThis.setImage(col+1, selectedImage.image);
			        	tableItemThis.setText(col+2, "");  // should be empty as predefined image selected and image location not needed //$NON-NLS-1$
		        	}
		        	else { // selectedImage is custom
		        		// The file dialog starts from the row's current custom path. A null or
		        		// empty result counts as cancelled and leaves the row as it was, though
		        		// rangeInfoModified is still set below.
		        		String imagePathName = CommonUiUtils.getOpenFileDialogImage(getShell(), tableItemThis.getText(5),
		        				IMAGE_FORMATS_EXTENSIONS, IMAGE_FORMATS_NAMES );
		        		if (imagePathName != null && !imagePathName.isEmpty()) {
		    				tableItemThis.setText(col, selectedImage.displayName);
		    				tableItemThis.setImage(col+1, selectedImage.image);
		        			tableItemThis.setText(col+2, imagePathName);
		        		}
		        		else {
		        			cancelled = true;
		        		}
		        	}
 
		        	rangeInfoModified = true;
		        	
		        	if (!cancelled) {
		        		if (oldImage != null) {
		        			oldImage.dispose();
		        		}
		        	}
		        	combo.dispose();
		        }

			    });
			}
		}
	}
	
	/**
	 * Linear scan of the available images. It returns null when none has this resource path, and
	 * the first match when several do.
	 */
	private ImageItem getPredefinedImageItemFromImagePathName(String imagePathName) {
		ImageItem imageItemFound = null;
		for (ImageItem imageItem:listAvailableImages) {
			if (imageItem.resourceName.equalsIgnoreCase(imagePathName)) {
				imageItemFound = imageItem;
				break;
			}
		}
		return imageItemFound;
	}

	/**
	 * One image choice: the name shown in the table and combo, the plugin resource path stored in
	 * the model, and a 16x16 icon owned by this dialog until destroyImagesList().
	 */
	private class ImageItem {
		public String displayName;
		public String resourceName;
		public Image image;
	
		ImageItem(String displayName, String resourceName) {
			this.displayName = displayName;
			this.resourceName = resourceName;
			image = null;
			
			// The custom entry has an empty resource name and so no icon. A predefined item whose
			// resource cannot be found also keeps a null image and is then left out by
			// createImagesList().
			if (!resourceName.isEmpty()) {
				ImageDescriptor imageDescriptor = CommonUiUtils.getPluginImage(resourceName);
				if (imageDescriptor != null) {
					Image imageFullSize = imageDescriptor.createImage();
					// Only the resized copy is kept; the full-size image is disposed right after,
					// so each item holds one native image.
					image = CommonUiUtils.resizeImage(imageFullSize,16,16,true);
					imageFullSize.dispose();
				}
			}
		}
	}	

	/**
	 * Builds the image choices once per dialog, keeping each predefined item only if its icon
	 * loaded. The order here is the order in the image combo, and do_AddButtonSelected() uses the
	 * first item as the default for a new row.
	 */
	private void createImagesList() {
		listAvailableImages = new ArrayList<ImageItem>();
		mapImageDisplayNameToImageItem = new HashMap<String, ImageItem>();

		// note: if custom is a valid entity, it must be the last in this list.
		ImageItem imageItem;
		
		imageItem = new ImageItem(Messages.VEImagePropertiesDialog_ImageName_LEDCircleGrey, "icons/imageelement/LEDType1_circle_grey.png"); //$NON-NLS-1$
		if (imageItem.image != null) {
			listAvailableImages.add(imageItem);
			mapImageDisplayNameToImageItem.put(imageItem.displayName, imageItem);
		}
		
		imageItem = new ImageItem(Messages.VEImagePropertiesDialog_ImageName_LEDCircleBlack, "icons/imageelement/LEDType1_circle_black.png"); //$NON-NLS-1$
		if (imageItem.image != null) {
			listAvailableImages.add(imageItem);
			mapImageDisplayNameToImageItem.put(imageItem.displayName, imageItem);
		}

		imageItem = new ImageItem(Messages.VEImagePropertiesDialog_ImageName_LEDCircleGreenOff, "icons/imageelement/LEDType1_circle_green_off.png"); //$NON-NLS-1$
		if (imageItem.image != null) {
			listAvailableImages.add(imageItem);
			mapImageDisplayNameToImageItem.put(imageItem.displayName, imageItem);
		}
		
		imageItem = new ImageItem(Messages.VEImagePropertiesDialog_ImageName_LEDCircleGreenOn, "icons/imageelement/LEDType1_circle_green_on.png"); //$NON-NLS-1$
		if (imageItem.image != null) {
			listAvailableImages.add(imageItem);
			mapImageDisplayNameToImageItem.put(imageItem.displayName, imageItem);
		}
		
		imageItem = new ImageItem(Messages.VEImagePropertiesDialog_ImageName_LEDCircleRed, "icons/imageelement/LEDType1_circle_red.png"); //$NON-NLS-1$
		if (imageItem.image != null) {
			listAvailableImages.add(imageItem);
			mapImageDisplayNameToImageItem.put(imageItem.displayName, imageItem);
		}
		
		imageItem = new ImageItem(Messages.VEImagePropertiesDialog_ImageName_LEDSquareGrey, "icons/imageelement/LEDType1_square_grey.png"); //$NON-NLS-1$
		if (imageItem.image != null) {
			listAvailableImages.add(imageItem);
			mapImageDisplayNameToImageItem.put(imageItem.displayName, imageItem);
		}
		
		imageItem = new ImageItem(Messages.VEImagePropertiesDialog_ImageName_LEDSquareGreen, "icons/imageelement/LEDType1_square_green.png"); //$NON-NLS-1$
		if (imageItem.image != null) {
			listAvailableImages.add(imageItem);
			mapImageDisplayNameToImageItem.put(imageItem.displayName, imageItem);
		}
		
		imageItem = new ImageItem(Messages.VEImagePropertiesDialog_ImageName_LEDSquareRed, "icons/imageelement/LEDType1_square_red.png"); //$NON-NLS-1$
		if (imageItem.image != null) {
			listAvailableImages.add(imageItem);
			mapImageDisplayNameToImageItem.put(imageItem.displayName, imageItem);
		}
		
		imageItem = new ImageItem(Messages.VEImagePropertiesDialog_ImageName_BulbGreen, "icons/imageelement/LightType1_green.png"); //$NON-NLS-1$
		if (imageItem.image != null) {
			listAvailableImages.add(imageItem);
			mapImageDisplayNameToImageItem.put(imageItem.displayName, imageItem);
		}
		
		imageItem = new ImageItem(Messages.VEImagePropertiesDialog_ImageName_BulbRed, "icons/imageelement/LightType1_red.png"); //$NON-NLS-1$
		if (imageItem.image != null) {
			listAvailableImages.add(imageItem);
			mapImageDisplayNameToImageItem.put(imageItem.displayName, imageItem);
		}
		
		imageItem = new ImageItem(Messages.VEImagePropertiesDialog_ImageName_Tick, "icons/imageelement/SymbolTick_green1.png"); //$NON-NLS-1$
		if (imageItem.image != null) {
			listAvailableImages.add(imageItem);
			mapImageDisplayNameToImageItem.put(imageItem.displayName, imageItem);
		}
		
		imageItem = new ImageItem(Messages.VEImagePropertiesDialog_ImageName_Cross, "icons/imageelement/SymbolCross_red.png"); //$NON-NLS-1$
		if (imageItem.image != null) {
			listAvailableImages.add(imageItem);
			mapImageDisplayNameToImageItem.put(imageItem.displayName, imageItem);
		}
		
		// add 'Custom' entry last in list (used in updateToModel())
		imageItem = new ImageItem(customEntry, ""); //$NON-NLS-1$
		// Added unconditionally, even with a null image, so the list is never empty and the custom
		// choice is always its final element, which the image-column editor relies on.
		listAvailableImages.add(imageItem);
		mapImageDisplayNameToImageItem.put(imageItem.displayName, imageItem);
	}
	
	private void destroyImagesList() {
		// Disposes each icon and empties both collections, so a second call finds nothing left to
		// dispose.
		for (int index = listAvailableImages.size()-1;index>=0; index--) {
			ImageItem imageItem = listAvailableImages.get(index);
			if (imageItem.image != null) {
				imageItem.image.dispose();
			}
		}
		listAvailableImages.clear();
		mapImageDisplayNameToImageItem.clear();
	}

	private void loadTableEntries() {
		// listImageRanges is only a gate here; the rows come from the model, in list order.
		if (this.listImageRanges != null) {
			ArrayList<VEImageRangeItem> listImageRanges = model.getRangeItemsList();
			for (VEImageRangeItem rangeItem : listImageRanges) {
				addTableEntry(rangeItem.getStartValue(), rangeItem.getImageRangeType(), rangeItem.getEndValue(),
						rangeItem.getImagePathName(), rangeItem.isCustomImage());
			}							
		}
	}
	
	/**
	 * Removes the selected row and moves the selection to the row now at that index, or to the new
	 * last row. Example: with three rows, deleting index 2 leaves two rows and selects index 1.
	 */
	private void do_DeleteButtonSelected() {
		if (table.getSelectionCount() > 0) {
			int selectedIndex = table.getSelectionIndex();
			if (selectedIndex != -1) {
				// Dispose any existing editor
				Control old = tableEditor.getEditor();
				if (old != null)
					old.dispose();
				// The editor is disposed before removal so no control is left over a row that no
				// longer exists.
				table.remove(selectedIndex);
				rangeInfoModified = true;
				if (table.getItemCount() > 0) {
					if (selectedIndex < table.getItemCount()) {
						table.setSelection(selectedIndex);
					}
					else {
						table.setSelection(selectedIndex-1);
					}
				}
			}
		}
		updateButtonStates();	
	}

	/**
	 * Add is always enabled; Delete follows whether any row is selected.
	 */
	private void updateButtonStates() {
		btnAdd.setEnabled(true);
		btnDelete.setEnabled(table.getSelectionCount() > 0);
	}
	
	/**
	 * Checks rows top to bottom and stops at the first failure, showing one error box that names
	 * that row's start and end text; an empty table is always valid. Less-than and more-than
	 * counts run across the whole table. Example: five To rows followed by two Less Than rows fail
	 * on the second Less Than row with errorMultipleLessThans.
	 */
	private boolean validateDialog() {
		boolean valid = true;
		
		int countMoreThanFields = 0;
		int countLessThanFields = 0;
		int countEntries = table.getItemCount();

		String error = null;
		String rangeLower = ""; //$NON-NLS-1$
		String rangeUpper = ""; //$NON-NLS-1$
		
		if (countEntries > 0) {
			eNumericalNumberFormat newRangeNumberFormat = eNumericalNumberFormat.FromStringValue(comboRangeNumberFormat.getText());
			
			for (int index = 0; index < table.getItemCount(); index++) {
				TableItem tableItem = table.getItem(index);
				rangeLower = tableItem.getText(0);
				rangeUpper = tableItem.getText(2);
				eImageRangeType rangeType = eImageRangeType.To;
				
				if (tableItem.getText(1).equals(entriesComboTo[1])) {
					rangeType = eImageRangeType.LessThan;
					++countLessThanFields;
				}
				else if (tableItem.getText(1).equals(entriesComboTo[2])) {
					rangeType = eImageRangeType.MoreThan;
					++countMoreThanFields;
				}

				// An end value is required on every row, and a start value only on To rows, since
				// open-ended rows hold a dash there.
				if (rangeUpper.isEmpty()) {
					error = errorEmptyRangeValue;
					break;
				}
				
				if (rangeType == eImageRangeType.To && rangeLower.isEmpty()) {
					error = errorEmptyRangeValue;
					break;
				}
				if (countLessThanFields > 1) {
					error = errorMultipleLessThans;
					break;
				}
				
				if (countMoreThanFields > 1) {
					error = errorMultipleMoreThans;
					break;
				}
				
				// Length limits are 30 characters for numeric formats and one for Char. Open-ended
				// rows pass the Char limit because their start text is the single dash.
				if (newRangeNumberFormat != eNumericalNumberFormat.Char) {
					if (rangeLower.length() > 30 || rangeUpper.length() > 30) {
						error = errorFieldTooLong;
						break;
					}
				}
				else {
					if (rangeLower.length() > 1 || rangeUpper.length() > 1) {
						error = errorFieldTooLongChar;
						break;
					}
				}

				boolean validFormat = true;
				
				// Each case always checks the end value and checks the start value only on To
				// rows. Natural and Decimal use the same decimal check.
				switch (newRangeNumberFormat) {
				case Natural:
					validFormat = NumberFormatUtils.isValidDecimal(rangeUpper) &&
								(rangeType==eImageRangeType.To && NumberFormatUtils.isValidDecimal(rangeLower) ||
								 rangeType!=eImageRangeType.To);
					break;

				case Decimal:
					validFormat = NumberFormatUtils.isValidDecimal(rangeUpper) &&
								(rangeType==eImageRangeType.To && NumberFormatUtils.isValidDecimal(rangeLower) ||
								 rangeType!=eImageRangeType.To);
					break;
					
				case Hex:
					validFormat = NumberFormatUtils.isValidHex(rangeUpper) &&
								(rangeType==eImageRangeType.To && NumberFormatUtils.isValidHex(rangeLower) ||
								 rangeType!=eImageRangeType.To);
					break;
					
				case Octal:
					validFormat = NumberFormatUtils.isValidOctal(rangeUpper) &&
								(rangeType==eImageRangeType.To && NumberFormatUtils.isValidOctal(rangeLower) ||
								 rangeType!=eImageRangeType.To);
					break;
					
				case Binary:
					validFormat = NumberFormatUtils.isValidBinary(rangeUpper) &&
								(rangeType==eImageRangeType.To && NumberFormatUtils.isValidBinary(rangeLower) ||
								 rangeType!=eImageRangeType.To);
					break;
					
				case Char:
					validFormat = NumberFormatUtils.isValidChar(rangeUpper) &&
								(rangeType==eImageRangeType.To && NumberFormatUtils.isValidChar(rangeLower) ||
								 rangeType!=eImageRangeType.To);
					break;
					
				case Float:
					validFormat = NumberFormatUtils.isValidFloat(rangeUpper) &&
								(rangeType==eImageRangeType.To && NumberFormatUtils.isValidFloat(rangeLower) ||
								rangeType!=eImageRangeType.To);
					break;
				}
				
				if (!validFormat) {
					error = errorInvalidFormat;
					break;
				}
			}
			
			if (error != null) {
				// rangeLower and rangeUpper still hold the failing row's text, because the loop
				// breaks on that row.
				MessageDialog.openError(getShell(), "Visual Expressions", error+ " (Range "+rangeLower+" to "+rangeUpper+")"	);						   		 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				valid = false;
			}
		}
		return valid;
	}

	/**
	 * Has to be called before the dialog is opened, since createDialogArea() reads the values
	 * copied here. The model is written back only through updateToModel() on OK.
	 */
	public void setModel(VEModelImage model) {
		this.model = model;
		updateFromModel(model);
	}

	/**
	 * Writes dialog state back to the model. The range list is rebuilt from the table in row order
	 * only when rangeInfoModified is set. The stretch flag and number format are each written only
	 * when they differ from the model.
	 */
	private void updateToModel() {
		if (model != null) {
			if (rangeInfoModified) {
				eNumericalNumberFormat numberFormatForInput = eNumericalNumberFormat.FromStringValue(comboRangeNumberFormat.getText());
				model.setRangeInputNumberFormat(numberFormatForInput);
				
				ArrayList<VEImageRangeItem> listEntries = new ArrayList<VEImageRangeItem>();
				
				for (int index = 0; index < table.getItemCount(); index++) {
					TableItem tableItem = table.getItem(index);
					eImageRangeType rangeType = eImageRangeType.To;
					
					if (tableItem.getText(1).equals(entriesComboTo[1])) {
						rangeType = eImageRangeType.LessThan;
					}
					else if (tableItem.getText(1).equals(entriesComboTo[2])) {
						rangeType = eImageRangeType.MoreThan;
					}
					
					// retrieve path and display name
					ImageItem imageItem = mapImageDisplayNameToImageItem.get(tableItem.getText(3));
					// Each row's image path comes from one of three places: the path column for
					// custom rows, the resource path of a predefined item found by display name,
					// or else the path saved as row data by addTableEntry(). Example: a row loaded
					// with a path that matches no predefined item has an empty name column, so its
					// data path is written back unchanged.
					boolean isCustomImage = imageItem != null && imageItem.displayName.equalsIgnoreCase(customEntry);  // custom?
					String imagePathName = isCustomImage ? tableItem.getText(5) :
						(imageItem != null ? imageItem.resourceName : (String) tableItem.getData());
					
					
					VEImageRangeItem rangeItem =  new VEImageRangeItem(tableItem.getText(0), rangeType, tableItem.getText(2), imagePathName, isCustomImage);
					
					listEntries.add(rangeItem);
				}

				model.setRangeItemsList(listEntries);
			}

			if (model.getStretchImageToFit() != checkStretchToFit.getSelection()) {
				model.setStretchImageToFit(checkStretchToFit.getSelection());
			}

			// This runs even when no row changed, so a change made only to the number format still
			// reaches the model.
			eNumericalNumberFormat newRangeNumberFormat = eNumericalNumberFormat.FromStringValue(comboRangeNumberFormat.getText());

			if (model.getRangeInputNumberFormat() != newRangeNumberFormat) {
				model.setRangeInputNumberFormat(newRangeNumberFormat);
			}
		}
	}

	/**
	 * Copies model values into the initial fields and listImageRanges, then clears
	 * rangeInfoModified so a freshly set model counts as unchanged.
	 */
	private void updateFromModel(VEModelImage model) {
		eNumericalNumberFormat rangeInputNumberFormat = model.getRangeInputNumberFormat();
		intitialRangeNumberFormat = rangeInputNumberFormat.toString();
		
		listImageRanges = model.getRangeItemsList();
		if (listImageRanges != null) {
			if (listImageRanges.isEmpty()) {
				listImageRanges = null;  // empty lists are treated the same as a null list. Irrelevant.
			}
		}
		
		initialStretchToFit = model.getStretchImageToFit();
		rangeInfoModified = false;
	}
}
