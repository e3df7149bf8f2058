package com.velrator.cdt.debug.memoryusage.view;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velrator.cdt.build.memoryusage.api.ISectionEntry;
import com.velrator.cdt.debug.memoryusage.LocalMessages;
import com.velrator.cdt.debug.memoryusage.mapfile.models.CrossReferenceEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.ModuleEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.ObjectFileEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.SymbolEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.VectorEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.ProjectUtils;
import com.velrator.cdt.debug.memoryusage.models.ElementEntry;
import com.velrator.cdt.debug.memoryusage.models.MapFileReadInfo;
import com.velrator.cdt.debug.memoryusage.models.MergedDataModel;
import com.velrator.cdt.debug.memoryusage.models.SnapshotDataModel;
import com.velrator.cdt.debug.memoryusage.view.models.ColumnModel;
import com.velrator.cdt.debug.memoryusage.view.models.TableViewerModel;
import com.velrator.common.selectionmanager.SelectedResourceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.ILog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * This class manages all TableViewer components of the memory usage view
 *
 */
public class DetailTableViewRegion implements IMemoryUsageViewRegion {
	private static final int CREF_RELATIVE_PATH_NUMBER = 2;
	private TableViewerModel<ISectionEntry> sectionTable;
	/* Merged section entries using for comparing snapshots */
	private TableViewerModel<ElementEntry> mSectionTable;
	private TableViewerModel<ObjectFileEntry> objectFileTable;
	/* Merged object file entries using for comparing snapshots */
	private TableViewerModel<ElementEntry> mObjectFileTable;
	private TableViewerModel<SymbolEntry> symbolTable;
	/* Merged symbol entries using for comparing snapshots */
	private TableViewerModel<ElementEntry> mSymbolTable;
	private TableViewerModel<CrossReferenceEntry> xReferenceTable;
	/* Merged xReference entries using for comparing snapshots */
	private TableViewerModel<ElementEntry> mXReferenceTable;
	private TableViewerModel<ModuleEntry> moduleTable;
	/* Merged module entries using for comparing snapshots */
	private TableViewerModel<ElementEntry> mModuleTable;
	private TableViewerModel<VectorEntry> vectorTable;
	/* Merged vector entries using for comparing snapshots */
	private TableViewerModel<ElementEntry> mVectorTable;
	// Reference to the data model of the selected map file
	private MapFileReadInfo mapData;
	// Merged data of selected snapshots
	private MergedDataModel mergedData;
	// Reference to the view contains this region
	private IMemoryUsageView memoryUsageView;
	private CTabFolder tabFolder;
	private String toolchainId = "";
	private boolean isLibraryProject;
	private Label lblMapFilePath;

	/**
	 * Returns the associated memory usage view part
	 *
	 */
	public IMemoryUsageView getMemoryUsageView() {
		return memoryUsageView;
	}

	/**
	 * Constructor
	 *
	 * @param memoryUsageView
	 */
	public DetailTableViewRegion(IMemoryUsageView memoryUsageView) {
		this.memoryUsageView = memoryUsageView;
	}

	/*
	 * Create all components inside the selected composite
	 */
	@Override
	public void createPartControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl_composite = new GridLayout(1, true);
		gl_composite.marginHeight = 0;
		gl_composite.marginWidth = 0;
		composite.setLayout(gl_composite);

		tabFolder = new CTabFolder(composite, SWT.BORDER);
		tabFolder.setSelectionBackground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));
		addSectionTab(tabFolder);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tabFolder.setSelection(0);

		lblMapFilePath = new Label(composite, SWT.SHADOW_IN | SWT.HORIZONTAL | SWT.WRAP);
		lblMapFilePath.setForeground(SWTResourceManager.getColor(SWT.COLOR_RED));
		lblMapFilePath.setBackground(SWTResourceManager.getColor(SWT.COLOR_INFO_BACKGROUND));
		lblMapFilePath.setText(String.format(LocalMessages.DetailTable_Bottom_MapFilePath, "..."));
		GridData gd_lblMapFilePath = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
		gd_lblMapFilePath.heightHint = 25;
		lblMapFilePath.setLayoutData(gd_lblMapFilePath);
	}

	/**
	 * Refresh tabs for the selected map file or snapshot files.
	 * Remove all existing tabs the add tabs to below control depending on compare mode
	 * or not and available data for generating tab items
	 */
	private void resetTabs() {
		// Disposing every item leaves the folder empty. The tabs are then added again in a fixed
		// order, so index 0 is always the first tab that was added.
		if (tabFolder.getItems().length > 0) {
			for (CTabItem tabItem : tabFolder.getItems()) {
				if (tabItem.getControl() != null) {
					tabItem.getControl().dispose();
				}
				tabItem.dispose();
			}
		}
		addTabsToTableView(memoryUsageView.isCompareMode(), mapData, tabFolder);
		tabFolder.setSelection(0);
	}

	/**
	 * Add tab items to the tab folder control depending on compare mode or not
	 * @param isCompareMode
	 * @param mapData
	 * @param tabFolder
	 */
	private void addTabsToTableView(boolean isCompareMode, MapFileReadInfo mapData, final CTabFolder tabFolder) {
		// In compare mode a tab is only created for an entry kind that has merged entries.
		// refreshView applies the same checks, so each refresh only touches tables that were
		// created.
		if (isCompareMode) {
			// Merged data should be available to show compare view
			if (mergedData == null) {
				return;
			}
			if (!mergedData.getSectionEntries().isEmpty()) {
				addSectionTab(tabFolder);
			}
			if (!mergedData.getObjectEntries().isEmpty()) {
				addObjectTab(tabFolder);
			}
			if (!mergedData.getSymbolEntries().isEmpty()) {
				addSymbolTab(tabFolder);
			}
			if (!mergedData.getVectorEntries().isEmpty()) {
				addVectorTab(tabFolder);
			}
			if (!mergedData.getCrossReferenceEntries().isEmpty()) {
				addCrossReferenceTab(tabFolder);
			}
			if (!mergedData.getModuleEntries().isEmpty()) {
				addModuleTab(tabFolder);
			}
		} else {
			// Map file should be available to show data of the project
			if (mapData == null) {
				return;
			}
			// A library project only gets the module tab. The other tabs in this branch depend on
			// what the map data says it can show.
			if (isLibraryProject) {
				addModuleTab(tabFolder);
			} else {
				addSectionTab(tabFolder);
				if (mapData.showObjectAndSymbolTabs()) {
					addObjectTab(tabFolder);
					addSymbolTab(tabFolder);
				}
				if (mapData.showVectorTab()) {
					addVectorTab(tabFolder);
				}
				if (mapData.showCrossReferenceTab()) {
					addCrossReferenceTab(tabFolder);
				}
			}
		}
	}

	/**
	 * Refresh section table
	 */
	private void refreshSectionTable() {
		if (memoryUsageView.isCompareMode()) {
			setDataToTable(mSectionTable, mergedData == null ? null : mergedData.getSectionEntries());
		} else {
			setDataToTable(sectionTable, mapData == null ? null : mapData.getSectionEntries());
		}
	}

	/**
	 * Refresh object table
	 */
	private void refreshObjectTable() {
		if (memoryUsageView.isCompareMode()) {
			setDataToTable(mObjectFileTable, mergedData == null ? null : mergedData.getObjectEntries());
		} else {
			setDataToTable(objectFileTable, mapData == null ? null : mapData.getObjectEntries());
		}
	}

	/**
	 * Refresh symbol table
	 */
	private void refreshSymbolTable() {
		if (memoryUsageView.isCompareMode()) {
			setDataToTable(mSymbolTable, mergedData == null ? null : mergedData.getSymbolEntries());
		} else {
			setDataToTable(symbolTable, mapData == null ? null : mapData.getSymbolEntries());
		}
	}

	/**
	 * Refresh vector table
	 */
	private void refreshVectorTable() {
		if (memoryUsageView.isCompareMode()) {
			setDataToTable(mVectorTable, mergedData == null ? null : mergedData.getVectorEntries());
		} else {
			setDataToTable(vectorTable, mapData == null ? null : mapData.getVectorEntries());
		}
	}

	/**
	 * Refresh cross reference table
	 */
	private void refreshCrossReferenceTable() {
		if (memoryUsageView.isCompareMode()) {
			setDataToTable(mXReferenceTable, mergedData == null ? null : mergedData.getCrossReferenceEntries());
		} else {
			setDataToTable(xReferenceTable, mapData == null ? null : mapData.getCrossReferenceEntries());
		}
	}

	/**
	 * Refresh module table
	 */
	private void refreshModuleTable() {
		if (memoryUsageView.isCompareMode()) {
			setDataToTable(mModuleTable, mergedData == null ? null : mergedData.getModuleEntries());
		} else {
			setDataToTable(moduleTable, mapData == null ? null : mapData.getModuleEntries());
		}
	}

	/**
	 * Set data to the given TableViewerMode object
	 * @param <T>
	 * @param table
	 * @param listData
	 */
	private <T> void setDataToTable(TableViewerModel<T> table, List<T> listData) {
		// A table whose tab has never been created is still null, and is skipped here.
		if (table != null) {
			table.setData(listData);
		}
	}

	/**
	 * Add section tab to the parent container
	 * @param parent
	 */
	private void addSectionTab(CTabFolder parent) {
		CTabItem tbtmSections = new CTabItem(parent, SWT.SINGLE);
		tbtmSections.setToolTipText(LocalMessages.DetailTable_SectionTable_TableName);
		tbtmSections.setText(LocalMessages.DetailTable_SectionTable_TableName);

		final Composite tabComposite = new Composite(parent, SWT.NONE);
		tabComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
		tbtmSections.setControl(tabComposite);

		SashForm sas = new SashForm(tabComposite, SWT.SINGLE);
		ProjectUtils projectUtils = ProjectUtils.getInstance();
		// Add columns for section table
		List<ColumnModel> columns = new ArrayList<ColumnModel>();
		columns.add(new ColumnModel(LocalMessages.DetailTable_SectionTable_Section_Column, 120, false));
		columns.add(new ColumnModel(LocalMessages.DetailTable_SectionTable_Group_Column, 140, false));
		// GCC, GNU ARM and LLVM toolchains use their own start-address and load-address headers.
		// All other toolchains use the default ones.
		String message = !projectUtils.isGccToolchain(toolchainId) && !projectUtils.isGnuArmToolchain(toolchainId)
				&& !projectUtils.isLLVMToolchain(toolchainId)
						? LocalMessages.DetailTable_SectionTable_StartAddress_Column
						: LocalMessages.GCC_DetailTable_SectionTable_StartAddress_Column;
		columns.add(new ColumnModel(message, 120, true));
		columns.add(new ColumnModel(LocalMessages.DetailTable_SectionTable_EndAddress_Column, 120, true));
		columns.add(new ColumnModel(LocalMessages.DetailTable_SectionTable_Size_Column, 100, true));
		columns.add(new ColumnModel(LocalMessages.DetailTable_SectionTable_Align_Column, 100, true));
		columns.add(new ColumnModel(LocalMessages.DetailTable_SectionTable_Attribute_Column, 120, true));
		String message1 = !projectUtils.isGccToolchain(toolchainId) && !projectUtils.isGnuArmToolchain(toolchainId)
				&& !projectUtils.isLLVMToolchain(toolchainId)
						? LocalMessages.DetailTable_SectionTable_Load_Address_Column
						: LocalMessages.GCC_DetailTable_SectionTable_Load_Address_Column;
		columns.add(new ColumnModel(message1, 120, true));

		if (memoryUsageView.isCompareMode()) {
			mSectionTable = new TableViewerModel<ElementEntry>(sas, LocalMessages.DetailTable_SectionTable_TableName, columns,
					mergedData == null ? null : mergedData.getSectionEntries(), true);
		} else {
			sectionTable = new TableViewerModel<ISectionEntry>(sas, LocalMessages.DetailTable_SectionTable_TableName, columns,
					mapData == null ? null : mapData.getSectionEntries(), this);
		}
	}

	/**
	 * Add object tab to the parent container
	 * @param parent
	 */
	private void addObjectTab(CTabFolder parent) {
		CTabItem tbtmObjectFile = new CTabItem(parent, SWT.SINGLE);
		tbtmObjectFile.setToolTipText(LocalMessages.DetailTable_ObjectTable_TableName);
		tbtmObjectFile.setText(LocalMessages.DetailTable_ObjectTable_TableName);

		final Composite tabComposite = new Composite(parent, SWT.NONE);
		tabComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
		tbtmObjectFile.setControl(tabComposite);

		SashForm sas = new SashForm(tabComposite, SWT.SINGLE);
		// Add columns for object table
		List<ColumnModel> columns = new ArrayList<ColumnModel>();
		columns.add(new ColumnModel(LocalMessages.DetailTable_ObjectTable_Object_Column, 220, false));
		columns.add(new ColumnModel(LocalMessages.DetailTable_ObjectTable_StartAddress_Column, 120, true));
		columns.add(new ColumnModel(LocalMessages.DetailTable_ObjectTable_EndAddress_Column, 120, true));
		columns.add(new ColumnModel(LocalMessages.DetailTable_ObjectTable_Size_Column, 100, true));
		columns.add(new ColumnModel(LocalMessages.DetailTable_ObjectTable_Section_Column, 120, false));
		columns.add(new ColumnModel(LocalMessages.DetailTable_ObjectTable_Group_Column, 140, false));
		if (memoryUsageView.isCompareMode()) {
			mObjectFileTable = new TableViewerModel<ElementEntry>(sas, LocalMessages.DetailTable_ObjectTable_TableName, columns,
					mergedData == null ? null : mergedData.getObjectEntries(), true);
		} else {
			objectFileTable = new TableViewerModel<ObjectFileEntry>(sas, LocalMessages.DetailTable_ObjectTable_TableName, columns,
					(mapData == null || !mapData.showObjectAndSymbolTabs()) ? null : mapData.getObjectEntries(), this);
		}
	}

	/**
	 * Add symbol tab to the parent container
	 * @param parent
	 */
	private void addSymbolTab(CTabFolder parent) {
		CTabItem tbtmSymbol = new CTabItem(parent, SWT.SINGLE);
		tbtmSymbol.setToolTipText(LocalMessages.DetailTable_SymbolTable_TableName);
		tbtmSymbol.setText(LocalMessages.DetailTable_SymbolTable_TableName);

		final Composite tabComposite = new Composite(parent, SWT.NONE);
		tabComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
		tbtmSymbol.setControl(tabComposite);

		SashForm sas = new SashForm(tabComposite, SWT.SINGLE);
		// Add columns for symbol table
		List<ColumnModel> columns = new ArrayList<ColumnModel>();
		columns.add(new ColumnModel(LocalMessages.DetailTable_SymbolTable_Symbol_Column, 160, false));
		columns.add(new ColumnModel(LocalMessages.DetailTable_SymbolTable_StartAddress_Column, 120, true));
		columns.add(new ColumnModel(LocalMessages.DetailTable_SymbolTable_EndAddress_Column, 120, true));
		columns.add(new ColumnModel(LocalMessages.DetailTable_SymbolTable_Size_Column, 100, true));
		columns.add(new ColumnModel(LocalMessages.DetailTable_SymbolTable_DataType_Column, 100, false));
		columns.add(new ColumnModel(LocalMessages.DetailTable_SymbolTable_DeclarationType_Column, 100, false));
		columns.add(new ColumnModel(LocalMessages.DetailTable_SymbolTable_Section_Column, 120, false));
		columns.add(new ColumnModel(LocalMessages.DetailTable_SymbolTable_Group_Column, 140, false));
		columns.add(new ColumnModel(LocalMessages.DetailTable_SymbolTable_Object_Column, 220, false));
		if (memoryUsageView.isCompareMode()) {
			mSymbolTable = new TableViewerModel<ElementEntry>(sas, LocalMessages.DetailTable_SymbolTable_TableName, columns,
					mergedData == null ? null : mergedData.getSymbolEntries(), true);
		} else {
			symbolTable = new TableViewerModel<SymbolEntry>(sas, LocalMessages.DetailTable_SymbolTable_TableName, columns,
					(mapData == null || !mapData.showObjectAndSymbolTabs()) ? null : mapData.getSymbolEntries(), this);
		}
	}

	/**
	 * Add module tab to the parent container
	 * @param parent
	 */
	private void addModuleTab(CTabFolder parent) {
		CTabItem tabItem = new CTabItem(parent, SWT.SINGLE);
		tabItem.setToolTipText(LocalMessages.DetailTable_ModuleTable_TableName);
		tabItem.setText(LocalMessages.DetailTable_ModuleTable_TableName);

		final Composite tabComposite = new Composite(parent, SWT.NONE);
		tabComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
		tabItem.setControl(tabComposite);

		SashForm sas = new SashForm(tabComposite, SWT.SINGLE);
		// Add columns for module table
		List<ColumnModel> columns = new ArrayList<ColumnModel>();
		columns.add(new ColumnModel(LocalMessages.DetailTable_ModuleTable_Module_Column, 120, false));
		columns.add(new ColumnModel(LocalMessages.DetailTable_ModuleTable_Section_Column, 120, false));
		columns.add(new ColumnModel(LocalMessages.DetailTable_ModuleTable_Symbol_Column, 120, false));
		if (memoryUsageView.isCompareMode()) {
			mModuleTable = new TableViewerModel<ElementEntry>(sas, LocalMessages.DetailTable_ModuleTable_TableName, columns,
					mergedData == null ? null : mergedData.getModuleEntries(), true);
		} else {
			moduleTable = new TableViewerModel<ModuleEntry>(sas, LocalMessages.DetailTable_ModuleTable_TableName, columns,
					mapData == null ? null : mapData.getModuleEntries(), this);
		}
	}

	/**
	 * Add cross reference tab to the parent container
	 * @param parent
	 */
	private void addCrossReferenceTab(CTabFolder parent) {
		CTabItem tabItem = new CTabItem(parent, SWT.SINGLE);
		tabItem.setToolTipText(LocalMessages.DetailTable_xReferenceTable_TableName);
		tabItem.setText(LocalMessages.DetailTable_xReferenceTable_TableName);

		final Composite tabComposite = new Composite(parent, SWT.NONE);
		tabComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
		tabItem.setControl(tabComposite);

		SashForm sas = new SashForm(tabComposite, SWT.SINGLE);
		// Add columns for cross reference table
		List<ColumnModel> columns = new ArrayList<ColumnModel>();
		columns.add(new ColumnModel(LocalMessages.DetailTable_xReferenceTable_Symbol_Column, 200, false));
		ProjectUtils projectUtils = ProjectUtils.getInstance();
		// The columns after the symbol column depend on the toolchain. A toolchain that is none of
		// these gets only the symbol column.
		if (projectUtils.isGccToolchain(toolchainId) || projectUtils.isGnuArmToolchain(toolchainId)
				|| projectUtils.isLLVMToolchain(toolchainId)) {
			// GCC, GNUARM and LLVM toolchains
			columns.add(new ColumnModel(LocalMessages.DetailTable_xReferenceTable_File_Column, 300, false));
		} else if (projectUtils.isVelratorToolchain(toolchainId)) {
			// Velrator toolchain
			columns.add(new ColumnModel(LocalMessages.DetailTable_xReferenceTable_Location_Column, 160, false));
			columns.add(new ColumnModel(LocalMessages.DetailTable_xReferenceTable_Section_Column, 120, false));
			columns.add(new ColumnModel(LocalMessages.DetailTable_xReferenceTable_CallAddress_Column, 220, false));
		}
		if (memoryUsageView.isCompareMode()) {
			mXReferenceTable = new TableViewerModel<ElementEntry>(sas, LocalMessages.DetailTable_xReferenceTable_TableName, columns,
					mergedData == null ? null : mergedData.getCrossReferenceEntries(), true);
		} else {
			xReferenceTable = new TableViewerModel<CrossReferenceEntry>(sas, LocalMessages.DetailTable_xReferenceTable_TableName, columns,
					(mapData == null || !mapData.showCrossReferenceTab()) ? null : mapData.getCrossReferenceEntries(), this);
		}
	}

	/**
	 * Add vector tab to the parent container
	 * @param parent
	 */
	private void addVectorTab(CTabFolder parent) {
		CTabItem tabItem = new CTabItem(parent, SWT.SINGLE);
		tabItem.setToolTipText(LocalMessages.DetailTable_VectorTable_TableName);
		tabItem.setText(LocalMessages.DetailTable_VectorTable_TableName);

		final Composite tabComposite = new Composite(parent, SWT.NONE);
		tabComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
		tabItem.setControl(tabComposite);

		SashForm sas = new SashForm(tabComposite, SWT.SINGLE);
		String tableName = "";
		// Add columns for vector table
		List<ColumnModel> columns = new ArrayList<ColumnModel>();
		// The first column and the table name suffix are picked by the toolchain id prefix. For
		// any other prefix, tableName stays empty and no leading column is added. toolchainId must
		// not be null here.
		if (toolchainId.startsWith("com.velrator.cdt.managedbuild.velrator.ccrx")) {
			columns.add(new ColumnModel(LocalMessages.DetailTable_VectorTable_No_Column, 120, true));
			tableName = LocalMessages.DetailTable_VectorTable_TableName + "RX";
		} else if (toolchainId.startsWith("com.velrator.cdt.managedbuild.velrator.ccrl")) {
			columns.add(new ColumnModel(LocalMessages.DetailTable_VectorTable_Address_Column, 120, true));
			tableName = LocalMessages.DetailTable_VectorTable_TableName + "RL";
		}
		columns.add(new ColumnModel(LocalMessages.DetailTable_VectorTable_SymbolAddress_Column, 120, false));
		columns.add(new ColumnModel(LocalMessages.DetailTable_VectorTable_StartAddress_Column, 120, true));
		columns.add(new ColumnModel(LocalMessages.DetailTable_VectorTable_EndAddress_Column, 120, true));
		columns.add(new ColumnModel(LocalMessages.DetailTable_VectorTable_Size_Column, 80, true));
		columns.add(new ColumnModel(LocalMessages.DetailTable_VectorTable_Section_Column, 100, false));
		columns.add(new ColumnModel(LocalMessages.DetailTable_VectorTable_Group_Column, 100, false));
		columns.add(new ColumnModel(LocalMessages.DetailTable_VectorTable_ObjectFile_Column, 220, false));
		if (memoryUsageView.isCompareMode()) {
			mVectorTable = new TableViewerModel<ElementEntry>(sas, tableName, columns,
					mergedData == null ? null : mergedData.getVectorEntries(), true);
		} else {
			vectorTable = new TableViewerModel<VectorEntry>(sas, tableName, columns,
					(mapData == null || !mapData.showVectorTab()) ? null : mapData.getVectorEntries(), this);
			// Only the non-compare vector table is given the toolchain id.
			vectorTable.setToolchainId(toolchainId);
		}
	}

	@Override
	public void refreshViewPart(boolean isValid) {
		if (memoryUsageView == null) {
			return;
		}
		if (memoryUsageView.isCompareMode()) {
			mergedData = memoryUsageView.getMergedData();
			if (mergedData == null) {
				// No merged data is available to show compare view
				return;
			}
			// Keeps only the part after the last platform separator. If there is no separator,
			// lastIndexOf returns -1 and the whole string is used.
			String fileName = memoryUsageView.getSelectedSnapshotFile()
					.substring(memoryUsageView.getSelectedSnapshotFile().lastIndexOf(File.separatorChar) + 1);
			lblMapFilePath.setText(String.format(LocalMessages.DetailTable_Bottom_Comparison_Mode, fileName));
		} else {
			refreshViewForMap(isValid);
		}
		// Tabs are rebuilt before their data is refreshed. resetTabs creates new TableViewerModel
		// objects, and refreshView pushes data into those new ones.
		resetTabs();
		refreshView();
	}

	/**
	 * Refresh the map data, toolchain and file path label for the selected map file
	 * @param isValid
	 */
	private void refreshViewForMap(boolean isValid) {
		String mapFile = memoryUsageView.getSelectedMapFile();
		ProjectUtils prjUtilsIns = ProjectUtils.getInstance();
		// Get all needed information of the map file
		isLibraryProject = prjUtilsIns.isLibraryProject(mapFile);
		mapData = memoryUsageView.getMapData();
		if (mapData != null) {
			// The toolchain id is taken from the map data before the early returns. Tab creation
			// uses it even when the path label is not updated.
			toolchainId = mapData.getToolchainId();
			if (!isValid) {
				return;
			}
			IResource lastValidResource = SelectedResourceManager.getInstance().getLastValidResource();
			if (lastValidResource == null) {
				return;
			}
			// Set relative path, name of the selected map file
			setRelativePath(mapFile);
		} else {
			// An empty id stops the startsWith calls in addVectorTab from failing on null.
			toolchainId = "";
		}
	}

	/**
	 * Update data of tables part of the view. It is a common method to use for
	 * both merge mode and not merge mode by combining the use of mapData and
	 * mergedData.
	 */
	private void refreshView() {
		if (memoryUsageView.isCompareMode()) {
			if (mergedData == null) {
				return;
			}
			if (!mergedData.getSectionEntries().isEmpty()) {
				refreshSectionTable();
			}
			if (!mergedData.getObjectEntries().isEmpty()) {
				refreshObjectTable();
			}
			if (!mergedData.getSymbolEntries().isEmpty()) {
				refreshSymbolTable();
			}
			if (!mergedData.getVectorEntries().isEmpty()) {
				refreshVectorTable();
			}
			if (!mergedData.getCrossReferenceEntries().isEmpty()) {
				refreshCrossReferenceTable();
			}
			if (!mergedData.getModuleEntries().isEmpty()) {
				refreshModuleTable();
			}
		} else {
			if (mapData == null) {
				return;
			}
			if (isLibraryProject) {
				refreshModuleTable();
			} else {
				refreshSectionTable();
				if (mapData.showObjectAndSymbolTabs()) {
					refreshObjectTable();
					refreshSymbolTable();
				}
				if (mapData.showVectorTab()) {
					refreshVectorTable();
				}
				if (mapData.showCrossReferenceTab()) {
					refreshCrossReferenceTable();
				}
			}
		}
	}

	@Override
	public void dispose() {
	}

	@Override
	public void forceFocus() {
		tabFolder.setFocus();
	}

	/**
	 * Extract file path to get three directories of the path and file name.
	 * Set the view path to the label of the view
	 *
	 * @param filePath absolute path to the map file or cref file
	 */
	public void setRelativePath(String filePath) {
		if (filePath != null) {
			String[] pathElements = filePath.split(Pattern.quote(File.separator));
			// Paths with three or fewer elements are left whole. Only longer paths are shortened
			// to their tail.
			if (pathElements != null && pathElements.length > 3) {
				filePath = "";
				String crefPath = "";
				int pos = pathElements.length - 1;
				// In case of cross reference table
				if (pathElements[pos].contains(".cref")) {
					// obj[0] is the index to count the three elements back from: either the index
					// of the map file element or pos itself. obj[1] is the cref part of the label.
					// The instanceof checks fall back to the current values if either slot has
					// another type.
					Object[] obj = checkCrefFile(pathElements, pos);
					pos = obj[0] instanceof Integer ? (int) obj[0] : pos;
					crefPath = obj[1] instanceof String ? (String) obj[1] : crefPath;
				}
				// Keeps the last three path elements, from pos down to pos-2, and joins them with
				// the separator. For example, ["C:", "ws", "prj", "Debug", "a.map"] with pos 4
				// gives "prj/Debug/a.map". The i > 0 check stops a separator being put in front of
				// the first element of the split array.
				for (int i = pos; i > (pos - 3); i--) {
					if (i != pos && i > 0) {
						filePath = File.separator + filePath;
					}
					filePath = pathElements[i] + filePath;
				}
				if (!crefPath.isEmpty()) {
					// The cref part is appended right after the last map path element with no
					// space in between, so the label text depends on crefPath starting without a
					// separator.
					filePath += "and " + crefPath;
				}
			}
			// The "..." placeholder is shown first. It stays if the path ends in none of the known
			// extensions.
			lblMapFilePath.setText(String.format(LocalMessages.DetailTable_Bottom_MapFilePath, "..."));
			Locale enLocale = new Locale("en_US");
			// The extension decides which message template is used. A ".map" element followed by a
			// cref part ends in ".cref" and so takes the combined map and cref template.
			if (filePath.toLowerCase().endsWith(".map")) {
				lblMapFilePath.setText(String.format(LocalMessages.DetailTable_Bottom_MapFilePath, filePath));
			} else if (filePath.toLowerCase().endsWith(".lbp")) {
				lblMapFilePath.setText(String.format(LocalMessages.DetailTable_Bottom_LibraryListFilePath, filePath));
			} else if (filePath.toLowerCase(enLocale).endsWith(".cref")) {
				lblMapFilePath.setText(String.format(LocalMessages.DetailTable_Bottom_MapCrefFilePath, filePath));
			}
		}
	}

	// Check if the given cref file belongs to a library map file
	private Object[] checkCrefFile(String[] pathElements, int pos) {
		StringBuilder crefPath = new StringBuilder();
		// Walks from the cref file name back toward the root. If a ".map" element turns up, its
		// index becomes the new end of the displayed path, and only the cref elements collected so
		// far are returned. If none turns up, pos is returned unchanged.
		for (int i = pos; i >= 0; i--) {
			// Scenario for library template when showing map file path and cref file path
			if (pathElements[i].contains(".map")) {
				return new Object[] { i, crefPath.toString() };
			}
			// Collects the last CREF_RELATIVE_PATH_NUMBER + 1 elements. With pos 5 and the
			// constant 2, elements 5 and 4 get a leading separator and element 3 does not, giving
			// "d3/d4/x.cref". Earlier elements are only scanned for ".map".
			if (i > pos - CREF_RELATIVE_PATH_NUMBER) {
				crefPath.insert(0, File.separator + pathElements[i]);
			} else if (i == pos - CREF_RELATIVE_PATH_NUMBER) {
				crefPath.insert(0, pathElements[i]);
			}
		}
		return new Object[] { pos, crefPath.toString() };
	}

	/**
	 * Get all available tabs from tab folder container (tabFolder) and put it to a map by the tab name
	 *
	 */
	@SuppressWarnings("unchecked")
	public <T> Map<String, TableViewerModel<T>> getTableViewerModel() {
		// Only tabs whose title matches a known table name are collected. The map holds the
		// compare tables while compare mode is active. The vector tab title gets an "RX"
		// or "RL" suffix added to the base name, so it only matches the base name when that suffix
		// is empty.
		if (tabFolder != null && tabFolder.isVisible()) {
			Map<String, TableViewerModel<T>> tables = new HashMap<String, TableViewerModel<T>>();
			boolean compare = memoryUsageView.isCompareMode();
			for (CTabItem tabItem : tabFolder.getItems()) {
				String tabTitle = tabItem.getText();
				if (LocalMessages.DetailTable_SectionTable_TableName.equals(tabTitle)) {
					tables.put(tabTitle, (TableViewerModel<T>) (compare ? mSectionTable : sectionTable));
				} else if (LocalMessages.DetailTable_ObjectTable_TableName.equals(tabTitle)) {
					tables.put(tabTitle, (TableViewerModel<T>) (compare ? mObjectFileTable : objectFileTable));
				} else if (LocalMessages.DetailTable_SymbolTable_TableName.equals(tabTitle)) {
					tables.put(tabTitle, (TableViewerModel<T>) (compare ? mSymbolTable : symbolTable));
				} else if (LocalMessages.DetailTable_VectorTable_TableName.equals(tabTitle)) {
					tables.put(tabTitle, (TableViewerModel<T>) (compare ? mVectorTable : vectorTable));
				} else if (LocalMessages.DetailTable_xReferenceTable_TableName.equals(tabTitle)) {
					tables.put(tabTitle, (TableViewerModel<T>) (compare ? mXReferenceTable : xReferenceTable));
				} else if (LocalMessages.DetailTable_ModuleTable_TableName.equals(tabTitle)) {
					tables.put(tabTitle, (TableViewerModel<T>) (compare ? mModuleTable : moduleTable));
				}
			}
			return tables;
		}
		return Collections.emptyMap();
	}

	/**
	 * Export all tabs (if any) from tab folder control to one excel file then save to file path
	 * @param filePath exported file path
	 * @return true if the export is successfully, otherwise false
	 */
	@SuppressWarnings("resource")
	public <T> boolean exportTableViewerToExcelFile(String filePath) {
		Map<String, TableViewerModel<T>> tables = getTableViewerModel();
		// With no table to export, no file is written.
		if (tables.isEmpty()) {
			return false;
		}
		try (XSSFWorkbook workbook = new XSSFWorkbook()) {
			// Add each available table to a sheet of the excel file
			for (Map.Entry<String, TableViewerModel<T>> entry : tables.entrySet()) {
				// Create a sheet for the data of each table, the name of the sheet is the name of the table
				XSSFSheet sheet = workbook.createSheet(entry.getKey());
				TableViewerModel<?> table = entry.getValue();
				// Add row to the excel sheet
				int rowIndex = 0;
				List<String> headers = new ArrayList<>();
				for (ColumnModel colModel : table.getColumnModels()) {
					headers.add(colModel.getTitle());
				}
				if (!headers.isEmpty()) {
					// Add header of the table
					rowIndex = addRowToSheet(sheet, headers, rowIndex);
				}
				// Reads the text shown in the viewer, so the exported data is what is on screen in
				// its current order, one cell per header column.
				for (TableItem tableRow : table.getTableViewer().getTable().getItems()) {
					List<String> rowData = new ArrayList<>();
					for (int j = 0; j < headers.size(); j++) {
						rowData.add(tableRow.getText(j));
					}
					// Add data of the table to the sheet
					rowIndex = addRowToSheet(sheet, rowData, rowIndex);
				}
			}
			// The workbook is written only after every sheet is filled. An IOException here is
			// caught below and reported as a false return.
			try (FileOutputStream fileOut = new FileOutputStream(new File(filePath));) {
				workbook.write(fileOut);
			}
			return true;
		} catch (IOException e) {
			ILog.of(DetailTableViewRegion.class).error("Error exporting all available tabs into an excel file", e);
			return false;
		}
	}

	// Adds a row to the excel sheet
	private int addRowToSheet(XSSFSheet sheet, List<String> data, int rowIndex) {
		// Returns the next free row index, so the header row and the data rows follow each other
		// with no gaps.
		XSSFRow row = sheet.createRow(rowIndex++);
		int cellIndex = 0;
		for (String value : data) {
			Cell cell = row.createCell(cellIndex++);
			cell.setCellValue(value);
		}
		return rowIndex;
	}

	/**
	 * Convert all data of the parsed map file to JSON data and export it to the given file path
	 * @param filePath
	 * @return true if the export is successfully, otherwise false
	 */
	public boolean exportTableViewerToJsonFile(String filePath) {
		// Create snapshot data model depends on project type
		final SnapshotDataModel model = !isLibraryProject
				? new SnapshotDataModel(mapData.getShortToolchainId(), mapData.getSectionEntries(),
						mapData.getObjectEntries(), mapData.getSymbolEntries(), mapData.getVectorEntries(),
						mapData.getCrossReferenceEntries(), null)
				: new SnapshotDataModel(mapData.getShortToolchainId(), null, null, null, null, null,
						mapData.getModuleEntries());
		ObjectMapper mapper = new ObjectMapper();
		// Turns off auto-detection for every accessor, so only members that the model annotates
		// explicitly are serialized.
		mapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
		try {
			mapper.writerWithDefaultPrettyPrinter().writeValue(new File(filePath), model);
			return true;
		} catch (IOException e) {
			ILog.of(DetailTableViewRegion.class).error("Error exporting all available tabs into a json file", e);
			return false;
		}
	}
}
