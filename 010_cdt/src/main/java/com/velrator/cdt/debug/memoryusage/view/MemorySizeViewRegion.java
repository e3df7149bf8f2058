/*
 * Builds and updates a panel for a MemoryUsageView that shows either the library metadata or the
 * per-group memory sizes of the selected map file. createPartControl must run first: it creates
 * two pages inside one StackLayout, one of library labels and one of group rows, each row with a
 * colour swatch, a name, a value field and a unit label. refreshViewPart then asks ProjectUtils
 * whether the selected map file belongs to a library project. It shows the matching page, fills
 * its labels from the view's map data and lays the panel out again. The swatch images are kept in
 * a shared list so that dispose can free them.
 */
package com.velrator.cdt.debug.memoryusage.view;

import com.velrator.cdt.debug.memoryusage.LocalMessages;
import com.velrator.cdt.debug.memoryusage.mapfile.models.GroupSizeInfo;
import com.velrator.cdt.debug.memoryusage.mapfile.models.LibraryInfo;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.ProjectUtils;
import com.velrator.cdt.debug.memoryusage.view.models.MappingColor;
import com.velrator.cdt.debug.memoryusage.view.models.MappingColor.GroupList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ILog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * An implementation of the IMemoryUsageViewRegion to implement the Memory Usage view region.
 *
 */
public class MemorySizeViewRegion implements IMemoryUsageViewRegion {

	/**
	 * The owning view. Every refresh reads its map data, its selected map file and its toolchain
	 * id from here. When this is null, refreshViewPart leaves every widget as it is.
	 */
	private MemoryUsageView memoryUsageView;

	/**
	 * Value fields of the group-size page, one per memory group. Each starts with the initial
	 * value text, then shows a decimal byte count or the no-data text.
	 */
	private Label constantValue;
	private Label programValue;
	private Label uninitDataValue;
	private Label initDataValue;
	private Label dataValue;
	private Label otherValue;
	private Label stackValue;

	/**
	 * Decides which page is visible through its topControl. A change to topControl shows on screen
	 * only after compositeMain is laid out again.
	 */
	private StackLayout stackLayout;

	/**
	 * Page holding one row per memory group, all stacked under a header.
	 */
	private Composite compositeGroupSize;

	/**
	 * Page holding the library's name, CPU, endian, attribute and module count, each next to a
	 * caption.
	 */
	private Composite compositeLibraryInfo;

	/**
	 * Value fields of the library page, filled from LibraryInfo by displayLibraryInfo.
	 */
	private Label labelLibName;
	private Label labelCPU;
	private Label labelEndian;
	private Label labelAttribute;
	private Label labelNOModule;

	/**
	 * Parent of both pages. It is laid out again after each valid refresh so the page switch and
	 * the new label widths take effect.
	 */
	private Composite compositeMain;

	/**
	 * Swatch images drawn in createPartControl. They are kept here because SWT images hold native
	 * resources the garbage collector does not free, and dispose releases them.
	 */
	private List<Image> imageList;

	/**
	 * Only stores the view. No widget exists until createPartControl runs, so the display methods
	 * would fail on null labels if called before it.
	 */
	public MemorySizeViewRegion(MemoryUsageView memoryUsageView) {
		this.memoryUsageView = memoryUsageView;
	}

	/**
	 * Create contents of the view part
	 */
	@Override
	public void createPartControl(Composite parent) {

		// Made before any image is created, so every swatch drawn below is recorded for dispose.
		imageList = new ArrayList<>();

		compositeMain = new Composite(parent, SWT.NONE);
		compositeMain.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		// Both pages are children of compositeMain, and the StackLayout shows only the one set as
		// topControl.
		stackLayout = new StackLayout();
		compositeMain.setLayout(stackLayout);

		// Library information composite
		{
			// Each caption row below attaches to the row above it, so a new caption must be
			// chained into the next row's top attachment.
			compositeLibraryInfo = new Composite(compositeMain, SWT.NONE);
			compositeLibraryInfo.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			compositeLibraryInfo.setLayout(new FormLayout());

			Label lblLibInfo = new Label(compositeLibraryInfo, SWT.TOP);
			lblLibInfo.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			FormData fdLibInfo = new FormData();
			// FormAttachment(0, n) places an edge n pixels from the page's left or top. The header
			// therefore spans x 10 to x 196, 10 pixels from the top.
			fdLibInfo.top = new FormAttachment(0, 10);
			fdLibInfo.left = new FormAttachment(0, 10);
			fdLibInfo.right = new FormAttachment(0, 196);
			lblLibInfo.setLayoutData(fdLibInfo);
			lblLibInfo.setText(LocalMessages.LibraryInfo_HeaderText);

			Label lblLibName = new Label(compositeLibraryInfo, SWT.NONE);
			lblLibName.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			FormData formDataLblLibName = new FormData();
			// The first caption sits 15 pixels below the header, indented 50 pixels. The other
			// captions copy its left edge and stack 10 pixels apart.
			formDataLblLibName.top = new FormAttachment(lblLibInfo, 15);
			formDataLblLibName.left = new FormAttachment(0, 50);
			lblLibName.setLayoutData(formDataLblLibName);
			lblLibName.setText(LocalMessages.LibraryInfo_LibraryName);

			Label lblCPU = new Label(compositeLibraryInfo, SWT.NONE);
			lblCPU.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			FormData formDataLblCPU = new FormData();
			formDataLblCPU.top = new FormAttachment(lblLibName, 10);
			formDataLblCPU.left = new FormAttachment(lblLibName, 0, SWT.LEFT);
			lblCPU.setLayoutData(formDataLblCPU);
			lblCPU.setText(LocalMessages.LibraryInfo_CPU);

			Label lblEndian = new Label(compositeLibraryInfo, SWT.NONE);
			lblEndian.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			FormData formDataLblEndian = new FormData();
			formDataLblEndian.top = new FormAttachment(lblCPU, 10);
			formDataLblEndian.left = new FormAttachment(lblLibName, 0, SWT.LEFT);
			lblEndian.setLayoutData(formDataLblEndian);
			lblEndian.setText(LocalMessages.LibraryInfo_Endian);

			Label lblAttribute = new Label(compositeLibraryInfo, SWT.NONE);
			lblAttribute.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			FormData formDataLblAttribute = new FormData();
			formDataLblAttribute.top = new FormAttachment(lblEndian, 10);
			formDataLblAttribute.left = new FormAttachment(lblLibName, 0, SWT.LEFT);
			lblAttribute.setLayoutData(formDataLblAttribute);
			lblAttribute.setText(LocalMessages.LibraryInfo_Attribute);

			Label lblNOModule = new Label(compositeLibraryInfo, SWT.NONE);
			lblNOModule.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			FormData formDataLblNOModule = new FormData();
			formDataLblNOModule.top = new FormAttachment(lblAttribute, 10);
			formDataLblNOModule.left = new FormAttachment(lblLibName, 0, SWT.LEFT);
			lblNOModule.setLayoutData(formDataLblNOModule);
			lblNOModule.setText(LocalMessages.LibraryInfo_NumberOfModule);

			// The value column starts 83 pixels right of the library-name caption and ends 94
			// pixels before the page's right edge, through FormAttachment(100, -94). Each field is
			// centred vertically on its caption.
			labelLibName = new Label(compositeLibraryInfo, SWT.RIGHT | SWT.TRAIL | SWT.BORDER);
			labelLibName.setEnabled(true);
			labelLibName.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			FormData formDataText = new FormData();
			formDataText.right = new FormAttachment(100, -94);
			formDataText.left = new FormAttachment(lblLibName, 83);
			formDataText.top = new FormAttachment(lblLibName, 0, SWT.CENTER);
			labelLibName.setLayoutData(formDataText);
			// Placeholder text kept until library data is shown.
			labelLibName.setText("---"); //$NON-NLS-1$
			labelLibName.setToolTipText("C:\\Workspace\\LIB_RX\\Debug\\LIB_RX.lib"); //$NON-NLS-1$

			labelCPU = new Label(compositeLibraryInfo, SWT.RIGHT | SWT.TRAIL | SWT.BORDER);
			labelCPU.setEnabled(true);
			labelCPU.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			FormData formDataCPU = new FormData();
			// The other library value fields copy labelLibName's left edge so the values form one
			// column.
			formDataCPU.left = new FormAttachment(labelLibName, 0, SWT.LEFT);
			formDataCPU.right = new FormAttachment(100, -94);
			formDataCPU.top = new FormAttachment(lblCPU, 0, SWT.CENTER);
			labelCPU.setLayoutData(formDataCPU);
			labelCPU.setText("---"); //$NON-NLS-1$

			labelEndian = new Label(compositeLibraryInfo, SWT.RIGHT | SWT.TRAIL | SWT.BORDER);
			labelEndian.setEnabled(true);
			labelEndian.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			FormData formDataEndian = new FormData();
			formDataEndian.left = new FormAttachment(labelLibName, 0, SWT.LEFT);
			formDataEndian.right = new FormAttachment(100, -94);
			formDataEndian.top = new FormAttachment(lblEndian, 0, SWT.CENTER);
			labelEndian.setLayoutData(formDataEndian);
			labelEndian.setText("---"); //$NON-NLS-1$

			labelAttribute = new Label(compositeLibraryInfo, SWT.RIGHT | SWT.TRAIL | SWT.BORDER);
			labelAttribute.setEnabled(true);
			labelAttribute.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			FormData formDataAttribute = new FormData();
			formDataAttribute.left = new FormAttachment(labelLibName, 0, SWT.LEFT);
			formDataAttribute.right = new FormAttachment(100, -94);
			formDataAttribute.top = new FormAttachment(lblAttribute, 0, SWT.CENTER);
			labelAttribute.setLayoutData(formDataAttribute);
			labelAttribute.setText("---"); //$NON-NLS-1$

			labelNOModule = new Label(compositeLibraryInfo, SWT.RIGHT | SWT.TRAIL | SWT.BORDER);
			labelNOModule.setEnabled(true);
			labelNOModule.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			FormData formDataNOModule = new FormData();
			formDataNOModule.left = new FormAttachment(labelLibName, 0, SWT.LEFT);
			formDataNOModule.right = new FormAttachment(100, -94);
			formDataNOModule.top = new FormAttachment(lblNOModule, 0, SWT.CENTER);
			labelNOModule.setLayoutData(formDataNOModule);
			labelNOModule.setText("---"); //$NON-NLS-1$

		}

		// GroupSize composite
		{
			// This page is laid out in columns: swatches at x 35, names at x 55, values in a
			// column fixed by programValue, and unit labels 58 pixels from the right edge.
			compositeGroupSize = new Composite(compositeMain, SWT.NONE);
			compositeGroupSize.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			compositeGroupSize.setLayout(new FormLayout());

			Label lblLeftHeaderText = new Label(compositeGroupSize, SWT.TOP);
			lblLeftHeaderText.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			FormData fdLeftHeaderText = new FormData();
			fdLeftHeaderText.top = new FormAttachment(0, 10);
			fdLeftHeaderText.left = new FormAttachment(0, 10);
			// The header spans x 10 to x 150, 10 pixels from the top.
			fdLeftHeaderText.right = new FormAttachment(0, 150);
			lblLeftHeaderText.setLayoutData(fdLeftHeaderText);
			lblLeftHeaderText.setText(LocalMessages.Memory_Size_Header);

			// Program
			// Color
			Label lblColorProgram = new Label(compositeGroupSize, SWT.BORDER);

			// The swatch's top matches the name label's top, so the two sit side by side in the
			// row.
			FormData fdColorProgram = new FormData();
			fdColorProgram.left = new FormAttachment(0, 35);
			fdColorProgram.top = new FormAttachment(lblLeftHeaderText, 6);
			lblColorProgram.setLayoutData(fdColorProgram);

			// Fills a 15 by 15 image with the colour MappingColor gives for this group's name. The
			// GC is disposed right after drawing because it holds its own native handle. The image
			// stays alive because the label shows it.
			Image imageColorProgram = new Image(Display.getDefault(), 15, 15);
			imageList.add(imageColorProgram);
			GC gcProgram = new GC(imageColorProgram);
			Color colorProgram = MappingColor.getColor(GroupList.PROGRAM.getGroupName());
			gcProgram.setBackground(colorProgram);
			gcProgram.fillRectangle(imageColorProgram.getBounds());
			gcProgram.dispose();

			lblColorProgram.setImage(imageColorProgram);
			// pack sizes the bordered label to the image, since its FormData sets no width or
			// height.
			lblColorProgram.pack();

			// Text
			Label lblProgram = new Label(compositeGroupSize, SWT.NONE);
			FormData fd_lblProgram = new FormData();
			fd_lblProgram.left = new FormAttachment(0, 55);
			fd_lblProgram.top = new FormAttachment(lblLeftHeaderText, 6);
			lblProgram.setLayoutData(fd_lblProgram);
			lblProgram.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblProgram.setText(LocalMessages.MapView_lblProgram_text);

			programValue = new Label(compositeGroupSize, SWT.RIGHT | SWT.TRAIL | SWT.BORDER);
			FormData fd_programValue = new FormData();
			// The value field starts 79 pixels right of the group name, with its top 1 pixel above
			// the name's top. The other value fields copy this left edge, so moving it moves the
			// whole column.
			fd_programValue.left = new FormAttachment(lblProgram, 79);
			fd_programValue.top = new FormAttachment(lblProgram, -1, SWT.TOP);
			programValue.setLayoutData(fd_programValue);
			programValue.setEnabled(true);
			programValue.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			// Initial value text, restored later by displayEmptydata(false).
			programValue.setText(LocalMessages.MapView_lbl0Text);

			Label lblByte = new Label(compositeGroupSize, SWT.RIGHT);
			// The right edge can only be set once lblByte exists, because the attachment needs
			// that control. fd_programValue is already this field's layout data, so the change
			// applies at the next layout. The field stretches to 6 pixels left of its unit label.
			fd_programValue.right = new FormAttachment(lblByte, -6);
			FormData fd_lblByte = new FormData();
			fd_lblByte.top = new FormAttachment(lblProgram, 0, SWT.TOP);
			// The unit label is right-aligned 58 pixels from the page's right edge and shares the
			// group name's top.
			fd_lblByte.right = new FormAttachment(100, -58);
			lblByte.setLayoutData(fd_lblByte);
			lblByte.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblByte.setText(LocalMessages.MapView_lblByte_text);

			// Constant
			// Color
			Label lblColorConstant = new Label(compositeGroupSize, SWT.BORDER);
			FormData fdColorConstant = new FormData();
			fdColorConstant.left = new FormAttachment(0, 35);
			// Each further row attaches 6 or 7 pixels below the previous row's name label.
			// Inserting a row means re-pointing the next row's top attachments.
			fdColorConstant.top = new FormAttachment(lblProgram, 7);
			lblColorConstant.setLayoutData(fdColorConstant);

			Image imageColorConstant = new Image(Display.getDefault(), 15, 15);
			imageList.add(imageColorConstant);
			GC gcConstant = new GC(imageColorConstant);
			Color colorConstant = MappingColor.getColor(GroupList.CONSTANT.getGroupName());
			gcConstant.setBackground(colorConstant);
			gcConstant.fillRectangle(imageColorConstant.getBounds());
			gcConstant.dispose();

			lblColorConstant.setImage(imageColorConstant);
			lblColorConstant.pack();

			// Text
			Label lblConstant = new Label(compositeGroupSize, SWT.NONE);
			FormData fd_lblConstant = new FormData();
			fd_lblConstant.top = new FormAttachment(lblProgram, 7);
			fd_lblConstant.left = new FormAttachment(0, 55);
			lblConstant.setLayoutData(fd_lblConstant);
			lblConstant.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblConstant.setText(LocalMessages.MapView_lblConstant_text);

			constantValue = new Label(compositeGroupSize, SWT.RIGHT | SWT.TRAIL | SWT.SHADOW_NONE | SWT.BORDER);
			FormData fd_constantValue = new FormData();
			// The constant field aligns with programValue's left edge. Its top hangs 6 pixels
			// below programValue, not below its own name label.
			fd_constantValue.left = new FormAttachment(programValue, 0, SWT.LEFT);
			fd_constantValue.top = new FormAttachment(programValue, 6);
			constantValue.setLayoutData(fd_constantValue);
			constantValue.setEnabled(true);
			constantValue.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			constantValue.setText(LocalMessages.MapView_lbl0Text);

			Label lblByteConstant = new Label(compositeGroupSize, SWT.RIGHT);
			// As in the program row, the right edge is set after the unit label exists, ending 6
			// pixels left of it.
			fd_constantValue.right = new FormAttachment(lblByteConstant, -6);
			FormData fd_lblByteConstant = new FormData();
			fd_lblByteConstant.right = new FormAttachment(100, -58);
			fd_lblByteConstant.top = new FormAttachment(lblConstant, 0, SWT.TOP);
			lblByteConstant.setLayoutData(fd_lblByteConstant);
			lblByteConstant.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblByteConstant.setText(LocalMessages.MapView_lblByte_text);

			// InitializedData
			// Color
			Label lblColorInitial = new Label(compositeGroupSize, SWT.BORDER);
			FormData fdColorInitial = new FormData();
			fdColorInitial.left = new FormAttachment(0, 35);
			fdColorInitial.top = new FormAttachment(lblConstant, 7);
			lblColorInitial.setLayoutData(fdColorInitial);

			Image imageColorInitial = new Image(Display.getDefault(), 15, 15);
			imageList.add(imageColorInitial);
			GC gcInitial = new GC(imageColorInitial);
			Color colorInitial = MappingColor.getColor(GroupList.INITIALIZED_DATA.getGroupName());
			gcInitial.setBackground(colorInitial);
			gcInitial.fillRectangle(imageColorInitial.getBounds());
			gcInitial.dispose();

			lblColorInitial.setImage(imageColorInitial);
			lblColorInitial.pack();

			// Text
			Label lblInitializedData = new Label(compositeGroupSize, SWT.NONE);
			FormData fd_lblInitializedData = new FormData();
			fd_lblInitializedData.left = new FormAttachment(0, 55);
			fd_lblInitializedData.top = new FormAttachment(lblConstant, 6);
			lblInitializedData.setLayoutData(fd_lblInitializedData);
			lblInitializedData.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblInitializedData.setText(LocalMessages.MapView_lblInitializedData_text);

			initDataValue = new Label(compositeGroupSize, SWT.RIGHT | SWT.TRAIL | SWT.BORDER);
			FormData fd_initDataValue = new FormData();
			fd_initDataValue.left = new FormAttachment(programValue, 0, SWT.LEFT);
			// From this row on, the value's top is 1 pixel above its name label's top, matching
			// the program row.
			fd_initDataValue.top = new FormAttachment(lblInitializedData, -1, SWT.TOP);
			initDataValue.setLayoutData(fd_initDataValue);
			initDataValue.setEnabled(true);
			initDataValue.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			initDataValue.setText(LocalMessages.MapView_lbl0Text);

			Label lblByteInitial = new Label(compositeGroupSize, SWT.RIGHT);
			fd_initDataValue.right = new FormAttachment(lblByteInitial, -6);
			FormData fd_lblByteInitial = new FormData();
			fd_lblByteInitial.right = new FormAttachment(100, -58);
			// This unit label's top is chained to the constant row's unit label, not to its own
			// name label.
			fd_lblByteInitial.top = new FormAttachment(lblByteConstant, 6);
			lblByteInitial.setLayoutData(fd_lblByteInitial);
			lblByteInitial.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblByteInitial.setText(LocalMessages.MapView_lblByte_text);

			// UninitializedData
			// Color
			Label lblColorUninitial = new Label(compositeGroupSize, SWT.BORDER);
			FormData fdColorUninitial = new FormData();
			fdColorUninitial.left = new FormAttachment(0, 35);
			fdColorUninitial.top = new FormAttachment(lblInitializedData, 7);
			lblColorUninitial.setLayoutData(fdColorUninitial);

			Image imageColorUninitial = new Image(Display.getDefault(), 15, 15);
			imageList.add(imageColorUninitial);
			GC gcUninitial = new GC(imageColorUninitial);
			Color colorUninitial = MappingColor.getColor(GroupList.UNINITIALIZED_DATA.getGroupName());
			gcUninitial.setBackground(colorUninitial);
			gcUninitial.fillRectangle(imageColorUninitial.getBounds());
			gcUninitial.dispose();

			lblColorUninitial.setImage(imageColorUninitial);
			lblColorUninitial.pack();

			// Text
			Label lblUninitializedData = new Label(compositeGroupSize, SWT.NONE);
			FormData fd_lblUninitializedData = new FormData();
			fd_lblUninitializedData.top = new FormAttachment(lblInitializedData, 7);
			fd_lblUninitializedData.left = new FormAttachment(0, 55);
			lblUninitializedData.setLayoutData(fd_lblUninitializedData);
			lblUninitializedData.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblUninitializedData.setText(LocalMessages.MapView_lblUninitializedData_text);

			uninitDataValue = new Label(compositeGroupSize, SWT.RIGHT | SWT.TRAIL | SWT.BORDER);
			FormData fd_uninitDataValue = new FormData();
			fd_uninitDataValue.left = new FormAttachment(programValue, 0, SWT.LEFT);
			fd_uninitDataValue.top = new FormAttachment(lblUninitializedData, -1, SWT.TOP);
			uninitDataValue.setLayoutData(fd_uninitDataValue);
			uninitDataValue.setEnabled(true);
			uninitDataValue.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			uninitDataValue.setText(LocalMessages.MapView_lbl0Text);

			Label lblByteUninitial = new Label(compositeGroupSize, SWT.RIGHT);
			fd_uninitDataValue.right = new FormAttachment(lblByteUninitial, -6);
			FormData fd_lblByteUninitial = new FormData();
			// This unit label copies both horizontal edges of the program row's unit label instead
			// of using FormAttachment(100, -58). It lines up the same way unless lblByte moves.
			fd_lblByteUninitial.left = new FormAttachment(lblByte, 0, SWT.LEFT);
			fd_lblByteUninitial.right = new FormAttachment(lblByte, 0, SWT.RIGHT);
			fd_lblByteUninitial.top = new FormAttachment(lblUninitializedData, 0, SWT.TOP);
			lblByteUninitial.setLayoutData(fd_lblByteUninitial);
			lblByteUninitial.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblByteUninitial.setText(LocalMessages.MapView_lblByte_text);

			// Data
			// Color
			Label lblColorData = new Label(compositeGroupSize, SWT.BORDER);
			FormData fdColorData = new FormData();
			fdColorData.left = new FormAttachment(0, 35);
			fdColorData.top = new FormAttachment(lblUninitializedData, 6);
			lblColorData.setLayoutData(fdColorData);

			Image imageColorData = new Image(Display.getDefault(), 15, 15);
			imageList.add(imageColorData);
			GC gcData = new GC(imageColorData);
			Color colorData = MappingColor.getColor(GroupList.DATA.getGroupName());
			gcData.setBackground(colorData);
			gcData.fillRectangle(imageColorData.getBounds());
			gcData.dispose();

			lblColorData.setImage(imageColorData);
			lblColorData.pack();

			// Text
			Label lblData = new Label(compositeGroupSize, SWT.NONE);
			FormData fd_lblData = new FormData();
			fd_lblData.left = new FormAttachment(0, 55);
			fd_lblData.top = new FormAttachment(lblUninitializedData, 6);
			lblData.setLayoutData(fd_lblData);
			lblData.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblData.setText(LocalMessages.MapView_lblData_text);

			dataValue = new Label(compositeGroupSize, SWT.RIGHT | SWT.TRAIL | SWT.BORDER);
			FormData fd_dataValue = new FormData();
			fd_dataValue.left = new FormAttachment(programValue, 0, SWT.LEFT);
			fd_dataValue.top = new FormAttachment(lblData, -1, SWT.TOP);
			dataValue.setLayoutData(fd_dataValue);
			dataValue.setEnabled(true);
			dataValue.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			dataValue.setText(LocalMessages.MapView_lbl0Text);

			Label lblByteData = new Label(compositeGroupSize, SWT.RIGHT);
			fd_dataValue.right = new FormAttachment(lblByteData, -6);
			FormData fd_lblByteData = new FormData();
			// Like the uninitialized row, this unit label takes its width and position from
			// lblByte.
			fd_lblByteData.left = new FormAttachment(lblByte, 0, SWT.LEFT);
			fd_lblByteData.right = new FormAttachment(lblByte, 0, SWT.RIGHT);
			fd_lblByteData.top = new FormAttachment(lblData, 0, SWT.TOP);
			lblByteData.setLayoutData(fd_lblByteData);
			lblByteData.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblByteData.setText(LocalMessages.MapView_lblByte_text);

			// Stack
			// Color
			Label lblColorStack = new Label(compositeGroupSize, SWT.BORDER);
			FormData fdColorStack = new FormData();
			fdColorStack.left = new FormAttachment(0, 35);
			fdColorStack.top = new FormAttachment(lblData, 6);
			lblColorStack.setLayoutData(fdColorStack);

			Image imageColorStack = new Image(Display.getDefault(), 15, 15);
			imageList.add(imageColorStack);
			GC gcStack = new GC(imageColorStack);
			Color colorStack = MappingColor.getColor(GroupList.STACK.getGroupName());
			gcStack.setBackground(colorStack);
			gcStack.fillRectangle(imageColorStack.getBounds());
			gcStack.dispose();

			lblColorStack.setImage(imageColorStack);
			lblColorStack.pack();

			// Text
			Label lblStack = new Label(compositeGroupSize, SWT.NONE);
			FormData fd_lblStack = new FormData();
			fd_lblStack.left = new FormAttachment(0, 55);
			fd_lblStack.top = new FormAttachment(lblData, 6);
			lblStack.setLayoutData(fd_lblStack);
			lblStack.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblStack.setText(LocalMessages.MapView_lblStack_text);

			stackValue = new Label(compositeGroupSize, SWT.RIGHT | SWT.TRAIL | SWT.BORDER);
			FormData fd_stackValue = new FormData();
			fd_stackValue.left = new FormAttachment(programValue, 0, SWT.LEFT);
			// The stack field's top is chained to dataValue, 6 pixels below it, rather than to its
			// name label.
			fd_stackValue.top = new FormAttachment(dataValue, 6);
			stackValue.setLayoutData(fd_stackValue);
			stackValue.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			stackValue.setText(LocalMessages.MapView_lbl0Text);

			Label lblByteStack = new Label(compositeGroupSize, SWT.RIGHT);
			fd_stackValue.right = new FormAttachment(lblByteStack, -6);
			FormData fd_lblByteStack = new FormData();
			fd_lblByteStack.right = new FormAttachment(100, -58);
			fd_lblByteStack.top = new FormAttachment(lblStack, 0, SWT.TOP);
			lblByteStack.setLayoutData(fd_lblByteStack);
			lblByteStack.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblByteStack.setText(LocalMessages.MapView_lblByte_text);

			// Others
			// Color
			Label lblColorOthers = new Label(compositeGroupSize, SWT.BORDER);
			FormData fdColorOthers = new FormData();
			fdColorOthers.left = new FormAttachment(0, 35);
			fdColorOthers.top = new FormAttachment(lblStack, 6);
			lblColorOthers.setLayoutData(fdColorOthers);

			Image imageColorOthers = new Image(Display.getDefault(), 15, 15);
			imageList.add(imageColorOthers);
			GC gcOthers = new GC(imageColorOthers);
			Color colorOthers = MappingColor.getColor(GroupList.OTHERS.getGroupName());
			gcOthers.setBackground(colorOthers);
			gcOthers.fillRectangle(imageColorOthers.getBounds());
			gcOthers.dispose();

			lblColorOthers.setImage(imageColorOthers);
			lblColorOthers.pack();

			// Text
			Label lblOther = new Label(compositeGroupSize, SWT.NONE);
			FormData fd_lblOther = new FormData();
			fd_lblOther.left = new FormAttachment(0, 55);
			fd_lblOther.top = new FormAttachment(lblStack, 6);
			lblOther.setLayoutData(fd_lblOther);
			lblOther.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblOther.setText(LocalMessages.MapView_lblOther_text);

			otherValue = new Label(compositeGroupSize, SWT.RIGHT | SWT.TRAIL | SWT.BORDER);
			FormData fd_otherValue = new FormData();
			fd_otherValue.left = new FormAttachment(programValue, 0, SWT.LEFT);
			fd_otherValue.top = new FormAttachment(lblOther, -1, SWT.TOP);
			otherValue.setLayoutData(fd_otherValue);
			otherValue.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			otherValue.setText(LocalMessages.MapView_lbl0Text);

			Label lblByteOther = new Label(compositeGroupSize, SWT.RIGHT);
			// The last row's field ends 6 pixels before its own unit label, like every other row.
			fd_otherValue.right = new FormAttachment(lblByteOther, -6);
			FormData fd_lblByteOther = new FormData();
			fd_lblByteOther.right = new FormAttachment(100, -58);
			fd_lblByteOther.top = new FormAttachment(lblOther, 0, SWT.TOP);
			lblByteOther.setLayoutData(fd_lblByteOther);
			lblByteOther.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			lblByteOther.setText(LocalMessages.MapView_lblByte_text);

		}

		// The library page is shown first, before any data arrives.
		stackLayout.topControl = compositeLibraryInfo;
	}

	/**
	 * Refresh view data
	 */
	@Override
	public void refreshViewPart(boolean isValid) {
		// An invalid refresh only resets the group values to their initial text. It does not
		// change the visible page, the library labels or the layout.
		if (isValid) {
			// A valid refresh without a view or without map data changes nothing at all.
			if (memoryUsageView != null && memoryUsageView.getMapData() != null) {
				// The choice rests only on the selected map file, through ProjectUtils. A library
				// project gets the library page and every other file gets the group-size page.
				if (ProjectUtils.getInstance().isLibraryProject(memoryUsageView.getSelectedMapFile())) {
					displayLibraryInfo(isValid);
				} else {
					displayGroupSizeData(isValid);
				}
				try {
					// Laying out again makes the StackLayout show the new topControl and resizes
					// labels whose text changed. An SWTException is written to this class's bundle
					// log instead of escaping the refresh.
					compositeMain.layout();
				} catch (SWTException e) {
					ILog.of(MemorySizeViewRegion.class).error("Error refreshing view part", e); //$NON-NLS-1$
				}
			}
		} else {
			displayEmptydata(false);
		}
	}

	/**
	 * Always makes the library page visible. When the map data has no library information, the
	 * labels keep whatever text they showed before.
	 */
	private void displayLibraryInfo(boolean isValid) {
		stackLayout.topControl = compositeLibraryInfo;
		if (isValid) {
			LibraryInfo libraryData = memoryUsageView.getMapData().getLibraryInformation();
			if (libraryData != null) {
				String libName = libraryData.getLibraryName();
				// Shows only the part after the last platform separator and puts the full path in
				// the tooltip. For example, "out\x.lib" with a backslash separator gives
				// lastIndexOf 3, so substring(4) yields "x.lib". With no separator, -1 + 1 = 0
				// keeps the whole name. The name must not be null.
				labelLibName.setText(libName.substring(libName.lastIndexOf(File.separatorChar) + 1));
				labelLibName.setToolTipText(libName);
				// The values are passed to setText unchanged. SWT's Label.setText rejects null, so
				// each getter must return a string.
				labelCPU.setText(libraryData.getCpu());
				labelAttribute.setText(libraryData.getAttribute());
				labelEndian.setText(libraryData.getEndian());
				labelNOModule.setText(libraryData.getNumberOfModule());
			}
		} else {
			labelLibName.setText(LocalMessages.MapView_noDataText);
			labelCPU.setText(LocalMessages.MapView_noDataText);
			labelAttribute.setText(LocalMessages.MapView_noDataText);
			labelEndian.setText(LocalMessages.MapView_noDataText);
			labelNOModule.setText(LocalMessages.MapView_noDataText);
		}
	}

	/**
	 * Switches to the group-size page even when no toolchain is selected. In that case the values
	 * keep their previous text.
	 */
	private void displayGroupSizeData(boolean isValid) {
		stackLayout.topControl = compositeGroupSize;
		String toolchainId = memoryUsageView.getSelectedToolchainId();
		if (toolchainId != null) {
			GroupSizeInfo groupSizeData = memoryUsageView.getMapData().getGroupData();

			if (groupSizeData != null) {
				// Each size is looked up by a group-name string from LocalMessages and shown as a
				// plain decimal with no grouping, so 4096 becomes "4096". The labels are filled in
				// the same way, whatever the order of the calls.
				programValue.setText(Long.toString(groupSizeData.getSize(LocalMessages.GroupSize_Program_GroupName)));
				constantValue.setText(Long.toString(groupSizeData.getSize(LocalMessages.GroupSize_Constant_GroupName)));
				initDataValue
						.setText(Long.toString(groupSizeData.getSize(LocalMessages.GroupSize_InitializedData_GroupName)));

				otherValue.setText(Long.toString(groupSizeData.getSize(LocalMessages.GroupSize_Other_GroupName)));
				stackValue.setText(Long.toString(groupSizeData.getSize(LocalMessages.GroupSize_Stack_GroupName)));
				uninitDataValue
						.setText(Long.toString(groupSizeData.getSize(LocalMessages.GroupSize_UninitializedData_GroupName)));
				dataValue.setText(Long.toString(groupSizeData.getSize(LocalMessages.GroupSize_Data_GroupName)));
			} else {
				// Group data is expected but missing, so every value field shows the no-data text.
				displayEmptydata(true);
			}
		}
	}

	/**
	 * Affects only the seven group-size value fields. true shows the no-data text, used when a
	 * file was read but has no group data. false restores the initial text the fields were created
	 * with. Callers must wait until createPartControl has run.
	 */
	public void displayEmptydata(boolean isValid) {
		if (isValid) {
			programValue.setText(LocalMessages.MapView_noDataText);
			constantValue.setText(LocalMessages.MapView_noDataText);
			initDataValue.setText(LocalMessages.MapView_noDataText);
			otherValue.setText(LocalMessages.MapView_noDataText);
			stackValue.setText(LocalMessages.MapView_noDataText);
			uninitDataValue.setText(LocalMessages.MapView_noDataText);
			dataValue.setText(LocalMessages.MapView_noDataText);
		} else {
			programValue.setText(LocalMessages.MapView_lbl0Text);
			constantValue.setText(LocalMessages.MapView_lbl0Text);
			initDataValue.setText(LocalMessages.MapView_lbl0Text);
			otherValue.setText(LocalMessages.MapView_lbl0Text);
			stackValue.setText(LocalMessages.MapView_lbl0Text);
			uninitDataValue.setText(LocalMessages.MapView_lbl0Text);
			dataValue.setText(LocalMessages.MapView_lbl0Text);
		}
	}

	/**
	 * Set the focus to the view part
	 */
	@Override
	public void forceFocus() {
		// nothing to do here
	}

	/** Clean up resources. */
	@Override
	public void dispose() {
		// imageList is null if createPartControl never ran. Images already disposed are skipped.
		// Clearing the list afterwards makes a second call do nothing.
		if (imageList != null) {
			for (Image image : imageList) {
				if (image != null && !image.isDisposed()) {
					image.dispose();
				}
			}
			imageList.clear();
		}
	}

}
