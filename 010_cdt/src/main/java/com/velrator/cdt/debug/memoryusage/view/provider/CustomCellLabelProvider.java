package com.velrator.cdt.debug.memoryusage.view.provider;

import com.velrator.cdt.debug.memoryusage.LocalMessages;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.ProjectUtils;
import com.velrator.cdt.debug.memoryusage.models.Data;
import com.velrator.cdt.debug.memoryusage.models.ElementEntry;
import com.velrator.cdt.debug.memoryusage.models.EntryColor;
import com.velrator.cdt.debug.memoryusage.view.MemoryUsageView;
import com.velrator.cdt.debug.memoryusage.view.ViewManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;

public class CustomCellLabelProvider extends CellLabelProvider {
	/**
	 * Index of columns of section table.
	 */
	private static final int SECTION_SECTION_COLUMN_INDEX = 0;
	private static final int SECTION_GROUP_COLUMN_INDEX = 1;
	private static final int SECTION_START_ADDRESS_COLUMN_INDEX = 2;
	private static final int SECTION_END_ADDRESS_COLUMN_INDEX = 3;
	private static final int SECTION_SIZE_COLUMN_INDEX = 4;
	private static final int SECTION_ALIGN_COLUMN_INDEX = 5;
	private static final int SECTION_ATTRIBUTE_COLUMN_INDEX = 6;
	private static final int SECTION_LOAD_ADDRESS_COLUMN_INDEX = 7;

	/**
	 * Index of columns of object table.
	 */
	private static final int OBJECT_FILE_NAME_COLUMN_INDEX = 0;
	private static final int OBJECT_START_ADDRESS_COLUMN_INDEX = 1;
	private static final int OBJECT_END_ADDRESS_COLUMN_INDEX = 2;
	private static final int OBJECT_SIZE_COLUMN_INDEX = 3;
	private static final int OBJECT_SECTION_NAME_COLUMN_INDEX = 4;
	private static final int OBJECT_GROUP_COLUMN_INDEX = 5;

	/**
	 * Index of columns of symbol table.
	 */
	private static final int SYMBOL_SYMBOL_NAME_COLUMN_INDEX = 0;
	private static final int SYMBOL_START_ADDRESS_COLUMN_INDEX = 1;
	private static final int SYMBOL_END_ADDRESS_COLUMN_INDEX = 2;
	private static final int SYMBOL_SIZE_COLUMN_INDEX = 3;
	private static final int SYMBOL_TYPE_COLUMN_INDEX = 4;
	private static final int SYMBOL_SCOPE_COLUMN_INDEX = 5;
	private static final int SYMBOL_SECTION_NAME_COLUMN_INDEX = 6;
	private static final int SYMBOL_GROUP_COLUMN_INDEX = 7;
	private static final int SYMBOL_OBJECT_FILE_COLUMN_INDEX = 8;

	/**
	 * Index of columns of cross references table.
	 */
	private static final int XREF_SYMBOL_COLUMN_INDEX = 0;
	private static final int XREF_LOCATION_OF_ENTRY_COLUMN_INDEX = 1;
	private static final int XREF_SECTION_COLUMN_INDEX = 2;
	private static final int XREF_CALL_ADDRESS_COLUMN_INDEX = 3;

	/**
	 * Index of columns of vector table.
	 */
	private static final int VECTOR_NO_ADDRESS_COLUMN_INDEX = 0;
	private static final int VECTOR_SYMBOL_ADDRESS_COLUMN_INDEX = 1;
	private static final int VECTOR_START_ADDRESS_COLUMN_INDEX = 2;
	private static final int VECTOR_END_ADDRESS_COLUMN_INDEX = 3;
	private static final int VECTOR_SIZE_COLUMN_INDEX = 4;
	private static final int VECTOR_SECTION_COLUMN_INDEX = 5;
	private static final int VECTOR_GROUP_COLUMN_INDEX = 6;
	private static final int VECTOR_OBJECT_FILE_COLUMN_INDEX = 7;

	/**
	 * Index of columns of module table.
	 */
	private static final int MODULE_MODULE_COLUMN_INDEX = 0;
	private static final int MODULE_SECTION_COLUMN_INDEX = 1;
	private static final int MODULE_SYMBOL_COLUMN_INDEX = 2;

	/**
	 * Load address is invalid. It may be all address of object is invalid or one
	 * of address is invalid.
	 */
	private static final String INVALID_LOAD_ADDRESS = "0xFFFFFFFFFFFFFFFF";

	/**
	 * No data text if comparing variable is completely different.
	 */
	private static final String COMPARE_NO_TEXT = "--- || ---";

	/**
	 * Special value of separate string.
	 */
	private static final String SEPARATE_CHAR = "||";

	private static final String EMPTY_CHAR = " ";

	/**
	 * Name of data panel.
	 */
	private static final String GROUP = "group"; //$NON-NLS-1$

	private static final String START_ADDRESS = "startAddress";

	private static final String END_ADDRESS = "endAddress";

	private static final String SECTION = "section";

	private static final String SYMBOL = "symbol";

	/**
	 * `TabName.Section` attributes: Size, Start Address, Align, Group,...
	 */
	private static final Map<Integer, String> SECTION_ATTRIBUTES = new HashMap<Integer, String>();

	static {
		SECTION_ATTRIBUTES.put(SECTION_SECTION_COLUMN_INDEX, "name"); //$NON-NLS-1$
		SECTION_ATTRIBUTES.put(SECTION_GROUP_COLUMN_INDEX, GROUP); // $NON-NLS-1$
		SECTION_ATTRIBUTES.put(SECTION_START_ADDRESS_COLUMN_INDEX, START_ADDRESS); // $NON-NLS-1$
		SECTION_ATTRIBUTES.put(SECTION_END_ADDRESS_COLUMN_INDEX, END_ADDRESS); // $NON-NLS-1$
		SECTION_ATTRIBUTES.put(SECTION_SIZE_COLUMN_INDEX, "size"); //$NON-NLS-1$
		SECTION_ATTRIBUTES.put(SECTION_ALIGN_COLUMN_INDEX, "align"); //$NON-NLS-1$
		SECTION_ATTRIBUTES.put(SECTION_ATTRIBUTE_COLUMN_INDEX, "attribute"); //$NON-NLS-1$
		SECTION_ATTRIBUTES.put(SECTION_LOAD_ADDRESS_COLUMN_INDEX, "loadAddress"); //$NON-NLS-1$
	}

	/**
	 * `TabName.Object` attributes: Start Address, File Name, Size, Section,...
	 */
	private static final Map<Integer, String> OBJECT_ATTRIBUTES = new HashMap<Integer, String>();

	static {
		OBJECT_ATTRIBUTES.put(OBJECT_FILE_NAME_COLUMN_INDEX, "fileName"); //$NON-NLS-1$
		OBJECT_ATTRIBUTES.put(OBJECT_START_ADDRESS_COLUMN_INDEX, START_ADDRESS); // $NON-NLS-1$
		OBJECT_ATTRIBUTES.put(OBJECT_END_ADDRESS_COLUMN_INDEX, END_ADDRESS); // $NON-NLS-1$
		OBJECT_ATTRIBUTES.put(OBJECT_SIZE_COLUMN_INDEX, "size"); //$NON-NLS-1$
		OBJECT_ATTRIBUTES.put(OBJECT_SECTION_NAME_COLUMN_INDEX, "sectionName"); //$NON-NLS-1$
		OBJECT_ATTRIBUTES.put(OBJECT_GROUP_COLUMN_INDEX, GROUP); // $NON-NLS-1$
	}

	/**
	 * `TabName.Symbol` attributes: Symbol, Address, Scope, File Name, Group,...
	 */
	private static final Map<Integer, String> SYMBOL_ATTRIBUTES = new HashMap<Integer, String>();

	static {
		SYMBOL_ATTRIBUTES.put(SYMBOL_SYMBOL_NAME_COLUMN_INDEX, "symbolName"); //$NON-NLS-1$
		SYMBOL_ATTRIBUTES.put(SYMBOL_START_ADDRESS_COLUMN_INDEX, START_ADDRESS); // $NON-NLS-1$
		SYMBOL_ATTRIBUTES.put(SYMBOL_END_ADDRESS_COLUMN_INDEX, END_ADDRESS); // $NON-NLS-1$
		SYMBOL_ATTRIBUTES.put(SYMBOL_SIZE_COLUMN_INDEX, "size"); //$NON-NLS-1$
		SYMBOL_ATTRIBUTES.put(SYMBOL_TYPE_COLUMN_INDEX, "type"); //$NON-NLS-1$
		SYMBOL_ATTRIBUTES.put(SYMBOL_SCOPE_COLUMN_INDEX, "scope"); //$NON-NLS-1$
		SYMBOL_ATTRIBUTES.put(SYMBOL_SECTION_NAME_COLUMN_INDEX, "sectionName"); //$NON-NLS-1$
		SYMBOL_ATTRIBUTES.put(SYMBOL_GROUP_COLUMN_INDEX, GROUP); // $NON-NLS-1$
		SYMBOL_ATTRIBUTES.put(SYMBOL_OBJECT_FILE_COLUMN_INDEX, "objectFile"); //$NON-NLS-1$
	}

	/**
	 * `Cross References` attributes: Symbol, LocationOfEntry, Section, and Call
	 * Address
	 */
	private static final Map<Integer, String> XREF_FOUR_ATTRIBUTES = Map.ofEntries(
			Map.entry(XREF_SYMBOL_COLUMN_INDEX, SYMBOL),
			Map.entry(XREF_LOCATION_OF_ENTRY_COLUMN_INDEX, "location"),
			Map.entry(XREF_SECTION_COLUMN_INDEX, SECTION),
			Map.entry(XREF_CALL_ADDRESS_COLUMN_INDEX, "callAddress"));

	/**
	 * `Cross References` attributes for GCC, GNU ARM and LLVM toolchains: Symbol
	 * and Input file(s).
	 */
	private static final Map<Integer, String> XREF_TWO_ATTRIBUTES = Map.ofEntries(
			Map.entry(XREF_SYMBOL_COLUMN_INDEX, SYMBOL),
			Map.entry(1, "file"));

	/**
	 * `TabName.Vector` attributes: No Address, Symbol Address, Start Address,
	 * End Address, Size, Section, Group, and Object File
	 */
	private static final Map<Integer, String> VECTOR_ATTRIBUTES = new HashMap<Integer, String>();

	static {
		VECTOR_ATTRIBUTES.put(VECTOR_NO_ADDRESS_COLUMN_INDEX, "noAddress"); //$NON-NLS-1$
		VECTOR_ATTRIBUTES.put(VECTOR_SYMBOL_ADDRESS_COLUMN_INDEX, "symbolAddress"); //$NON-NLS-1$
		VECTOR_ATTRIBUTES.put(VECTOR_START_ADDRESS_COLUMN_INDEX, START_ADDRESS); // $NON-NLS-1$
		VECTOR_ATTRIBUTES.put(VECTOR_END_ADDRESS_COLUMN_INDEX, END_ADDRESS); // $NON-NLS-1$
		VECTOR_ATTRIBUTES.put(VECTOR_SIZE_COLUMN_INDEX, "size"); //$NON-NLS-1$
		VECTOR_ATTRIBUTES.put(VECTOR_SECTION_COLUMN_INDEX, "section"); //$NON-NLS-1$
		VECTOR_ATTRIBUTES.put(VECTOR_GROUP_COLUMN_INDEX, GROUP); // $NON-NLS-1$
		VECTOR_ATTRIBUTES.put(VECTOR_OBJECT_FILE_COLUMN_INDEX, "objectFile"); //$NON-NLS-1$
	}

	/**
	 * `TabName.Module` attributes: Module, Section, and Symbol
	 */
	private static final Map<Integer, String> MODULE_ATTRIBUTES = new HashMap<Integer, String>();

	static {
		MODULE_ATTRIBUTES.put(MODULE_MODULE_COLUMN_INDEX, "module"); //$NON-NLS-1$
		MODULE_ATTRIBUTES.put(MODULE_SECTION_COLUMN_INDEX, SECTION); // $NON-NLS-1$
		MODULE_ATTRIBUTES.put(MODULE_SYMBOL_COLUMN_INDEX, SYMBOL); // $NON-NLS-1$
	}

	@Override
	public void update(ViewerCell cell) {
		// The viewer must supply ElementEntry elements; anything else fails this cast with
		// ClassCastException.
		ElementEntry cellElement = (ElementEntry) cell.getElement();
		int columnIndex = cell.getColumnIndex();
		String text = getText(cellElement, columnIndex);
		// A null result comes from an unknown tab, a missing view or a missing attribute. It is
		// shown as the no-data text, the same as a compare where both sides are absent.
		if (text == null || COMPARE_NO_TEXT.equals(text)) {
			text = LocalMessages.MapView_noDataText;
		}
		cell.setText(text);
		Color color = getBackgroundColor(cellElement, columnIndex);
		// A cell whose text fell back to no-data must not be highlighted as changed. Its color is
		// reset even when the data marks it as CHANGE.
		if (EntryColor.CHANGE.getColor().equals(color)
				&& LocalMessages.MapView_noDataText.equals(text)) {
			color = EntryColor.NO_CHANGE.getColor();
		}
		cell.setBackground(color);
	}

	private String getText(ElementEntry entry, int columnIndex) {
		if (entry == null) {
			return null;
		}
		MemoryUsageView viewPart = (MemoryUsageView) ViewManager.getInstance()
				.getMapView();
		if (viewPart == null) {
			return null;
		}
		String toolchainId = viewPart.getSelectedToolchainId();
		String result = null;
		// The tab names must match what ElementEntry reports exactly. A null tab name throws
		// NullPointerException in the switch, and an unknown name yields null text.
		switch (entry.getTabName()) {
		case "Section":
			result = getSectionText(entry, columnIndex);
			break;
		case "Object":
			result = getObjectFileText(entry, columnIndex);
			break;
		case "Symbol":
			result = getSymbolText(entry, columnIndex);
			break;
		case "Cross References":
			result = getXReferenceText(entry, columnIndex, toolchainId);
			break;
		case "Vector":
			result = getVectorText(entry, columnIndex);
			break;
		case "Module":
			result = getModuleText(entry, columnIndex);
			break;
		default:
			break;
		}
		if (result != null) {
			// An empty string still counts as a value, unlike null. It is mapped to the no-data
			// text here so the cell never renders blank.
			if (result.isEmpty()) {
				result = LocalMessages.MapView_noDataText;
			} else if (result.startsWith(EMPTY_CHAR + SEPARATE_CHAR)) {
				result = modifyComparedValue(result, "--- ", true);
			} else if (result.endsWith(SEPARATE_CHAR + EMPTY_CHAR)) {
				result = modifyComparedValue(result, " ---", false);
			}
		}
		return result;
	}

	private String getSectionText(ElementEntry entry, int columnIndex) {
		Data sectionData = getData(entry, columnIndex, SECTION_ATTRIBUTES);
		// Start and end address share one path. The end address itself is derived in getEndAddress
		// from the start-address data and the size column.
		if (columnIndex == SECTION_END_ADDRESS_COLUMN_INDEX
				|| columnIndex == SECTION_START_ADDRESS_COLUMN_INDEX) {
			return getStartOrEndAddress(entry, columnIndex, sectionData);
		}
		// The load address goes through getSectionLoadAddress so the invalid marker is replaced.
		if (columnIndex == SECTION_LOAD_ADDRESS_COLUMN_INDEX) {
			return getSectionLoadAddress(sectionData);
		}
		return sectionData != null ? sectionData.getPropertyValue() : null;
	}

	private String getObjectFileText(ElementEntry entry, int columnIndex) {
		Data objectData = getData(entry, columnIndex, OBJECT_ATTRIBUTES);
		if (columnIndex == OBJECT_END_ADDRESS_COLUMN_INDEX) {
			return getEndAddress(entry, OBJECT_SIZE_COLUMN_INDEX, OBJECT_ATTRIBUTES,
					objectData);
		}
		return objectData != null ? objectData.getPropertyValue() : null;
	}

	private String getSymbolText(ElementEntry entry, int columnIndex) {
		Data symbolData = getData(entry, columnIndex, SYMBOL_ATTRIBUTES);
		if (columnIndex == SYMBOL_END_ADDRESS_COLUMN_INDEX) {
			return getEndAddress(entry, SYMBOL_SIZE_COLUMN_INDEX, SYMBOL_ATTRIBUTES,
					symbolData);
		}
		return symbolData != null ? symbolData.getPropertyValue() : null;
	}

	private String getXReferenceText(ElementEntry entry, int columnIndex,
			String toolchainId) {
		Data xReferenceData = null;
		ProjectUtils instance = ProjectUtils.getInstance();
		// The GCC, GNU ARM and LLVM toolchains have only two cross reference columns, symbol and
		// file. Other toolchains use the four-column map. getXReferenceColor must choose the same
		// map, or text and color would come from different attributes.
		if (instance.isGccToolchain(toolchainId)
				|| instance.isGnuArmToolchain(toolchainId)
				|| instance.isLLVMToolchain(toolchainId)) {
			xReferenceData = getData(entry, columnIndex, XREF_TWO_ATTRIBUTES);
		} else {
			xReferenceData = getData(entry, columnIndex, XREF_FOUR_ATTRIBUTES);
		}
		return xReferenceData != null ? xReferenceData.getPropertyValue() : null;
	}

	private String getVectorText(ElementEntry entry, int columnIndex) {
		Data vectorData = getData(entry, columnIndex, VECTOR_ATTRIBUTES);
		if (columnIndex == VECTOR_END_ADDRESS_COLUMN_INDEX) {
			return getEndAddress(entry, VECTOR_SIZE_COLUMN_INDEX, VECTOR_ATTRIBUTES,
					vectorData);
		}
		return vectorData != null ? vectorData.getPropertyValue() : null;
	}

	private String getModuleText(ElementEntry entry, int columnIndex) {
		Data moduleData = getData(entry, columnIndex, MODULE_ATTRIBUTES);
		return moduleData != null ? moduleData.getPropertyValue() : null;
	}

	/**
	 * This method returns the start or end address from a given ElementEntry
	 * 
	 * @param entry
	 *            is an object of ElementEntry
	 * @param columnIndex
	 *            of a column
	 * @param sectionData
	 *            section data
	 * @return section start or end address in hexadecimal format.
	 */
	private String getStartOrEndAddress(ElementEntry entry, int columnIndex,
			Data sectionData) {
		// Unlike the other getters, a missing start address here gives the no-data text rather
		// than null.
		if (sectionData == null) {
			return LocalMessages.MapView_noDataText;
		}
		if (columnIndex == SECTION_END_ADDRESS_COLUMN_INDEX) {
			return getEndAddress(entry, SECTION_SIZE_COLUMN_INDEX, SECTION_ATTRIBUTES,
					sectionData);
		}
		return sectionData.getPropertyValue();
	}

	/**
	 * This method returns the end address from a given ElementEntry
	 * 
	 * @param entry
	 *            is an object of ElementEntry
	 * @param sizeColumnIndex
	 *            index of the size column
	 * @param attributeMap
	 *            attributes of the tab
	 * @param startOrEndAddressData
	 *            of start address or end address.
	 * @return end address, or `No data available` if the size is 0.
	 */
	private String getEndAddress(ElementEntry entry, int sizeColumnIndex,
			Map<Integer, String> attributeMap, Data startOrEndAddressData) {
		// The end address cell is valid only together with the size column of the same tab. The
		// size is looked up through the same attribute map, so the size index must match that map.
		Data sizeData = getData(entry, sizeColumnIndex, attributeMap);
		if (sizeData != null && startOrEndAddressData != null) {
			String sizeValue = sizeData.getPropertyValue();
			long size = parseSizeValue(sizeValue);
			// Only a plain "0" gives zero here, since compared strings parse as 1. A zero-size
			// entry has no meaningful end address, so it shows the no-data text.
			if (size == 0) {
				return LocalMessages.MapView_noDataText;
			} else {
				String endAdd = startOrEndAddressData.getPropertyValue();
				// When one side of a compared size is zero, that side of the end address is
				// blanked to a space. getText later turns the blank side into "---". For example,
				// size "0 || 8" with end "0x10 || 0x18" becomes " || 0x18", and then "--- ||
				// 0x18".
				if (sizeValue.startsWith("0 " + SEPARATE_CHAR)) {
					endAdd = modifyComparedValue(endAdd,
							EMPTY_CHAR, true);
				} else if (sizeValue.endsWith(SEPARATE_CHAR + " 0")) {
					endAdd = modifyComparedValue(endAdd,
							EMPTY_CHAR, false);
				}
				return endAdd;
			}
		}
		return null;
	}

	private long parseSizeValue(String sizeValue) {
		final Pattern NUMBER_PATTERN = Pattern.compile("\\d*\\.?\\d+"); //$NON-NLS-1$
		// A size that is not purely digits, such as a compared "0 || 16" or a hex string, defaults
		// to 1. It is then treated as nonzero, so the caller goes on to show the end address.
		long result = 1;
		Matcher matcher = NUMBER_PATTERN.matcher(sizeValue);
		if (matcher.matches()) {
			// The pattern also accepts a decimal like "1.5", which Long.parseLong rejects with
			// NumberFormatException. Only digit-only strings parse without an exception.
			result = Long.parseLong(sizeValue);
		}
		return result;
	}

	/**
	 * Modify the string has both part if one part is invalid. This
	 * modified
	 * string only relates to this plugin.
	 * 
	 * @param value
	 *            is the original value.
	 * @param replacement
	 *            can be '---' or space.
	 * @param isFirstPart
	 *            is modifying first part or second part.
	 * @return modified value.
	 */
	private String modifyComparedValue(String value, String replacement,
			boolean isFirstPart) {
		final int NUMBER_OF_PARTS = 2;
		// Compared values hold two sides split by "||". The pattern escapes both pipes because
		// split takes a regex. With anything other than exactly two parts, for example a value
		// that has no separator, the value is returned unchanged.
		String[] parts = value.split("\\|\\|"); //$NON-NLS-1$
		if (parts.length == NUMBER_OF_PARTS) {
			if (isFirstPart) {
				// Replacing parts[0] with itself as the target swaps the whole side for the
				// replacement. So " || 0x10" with "--- " gives "--- || 0x10".
				return parts[0].replace(parts[0], replacement) + SEPARATE_CHAR
						+ parts[1];
			} else {
				return parts[0] + SEPARATE_CHAR
						+ parts[1].replace(parts[1], replacement);
			}
		}
		return value;
	}

	/**
	 * Column index of load address of section is 7.
	 * Column load address of section has `0xFFFFFFFFFFFFFFFF` value in case of
	 * invalid load address, it will be replaced by `No data available` value.
	 * 
	 * @param sectionData
	 *            is an Data object of section tab.
	 * @return load address or `No data available`.
	 */
	private String getSectionLoadAddress(Data sectionData) {
		if (sectionData == null) {
			return null;
		}
		String loadAdd = sectionData.getPropertyValue();
		// contains and replace, rather than equals, also cover a compared value where only one
		// side holds the invalid marker. For example "0xFFFFFFFFFFFFFFFF || 0x100" keeps its valid
		// side.
		if (loadAdd != null && loadAdd.contains(INVALID_LOAD_ADDRESS)) {
			loadAdd = loadAdd.replace(INVALID_LOAD_ADDRESS,
					LocalMessages.MapView_noDataText);
		}
		return loadAdd;
	}

	private Color getBackgroundColor(ElementEntry entry, int columnIndex) {
		if (entry == null) {
			return null;
		}
		MemoryUsageView viewPart = (MemoryUsageView) ViewManager.getInstance()
				.getMapView();
		if (viewPart == null) {
			return null;
		}
		String toolchainId = viewPart.getSelectedToolchainId();
		Color color = null;
		switch (entry.getTabName()) {
		case "Section":
			color = getSectionColor(entry, columnIndex);
			break;
		case "Object":
			color = getObjectFileColor(entry, columnIndex);
			break;
		case "Symbol":
			color = getSymbolColor(entry, columnIndex);
			break;
		case "Cross References":
			color = getXReferenceColor(entry, columnIndex, toolchainId);
			break;
		case "Vector":
			color = getVectorColor(entry, columnIndex);
			break;
		case "Module":
			color = getModuleColor(entry, columnIndex);
			break;
		// Unknown tabs get no background, leaving the viewer default.
		default:
			return null;
		}
		return color;
	}

	private Color getSectionColor(ElementEntry entry, int columnIndex) {
		Data sectionData = getData(entry, columnIndex, SECTION_ATTRIBUTES);
		// This assumes every Data has a non-null cell color. A null EntryColor would throw
		// NullPointerException.
		return sectionData != null ? sectionData.getCellColor().getColor() : null;
	}

	private Color getObjectFileColor(ElementEntry entry, int columnIndex) {
		Data objectData = getData(entry, columnIndex, OBJECT_ATTRIBUTES);
		return objectData != null ? objectData.getCellColor().getColor() : null;
	}

	private Color getSymbolColor(ElementEntry entry, int columnIndex) {
		Data symbolData = getData(entry, columnIndex, SYMBOL_ATTRIBUTES);
		return symbolData != null ? symbolData.getCellColor().getColor() : null;
	}

	private Color getXReferenceColor(ElementEntry entry, int columnIndex,
			String toolchainId) {
		Data xReferenceData = null;
		ProjectUtils instance = ProjectUtils.getInstance();
		// This must stay in step with the choice in getXReferenceText, so text and color read the
		// same Data.
		if (instance.isGccToolchain(toolchainId)
				|| instance.isGnuArmToolchain(toolchainId)
				|| instance.isLLVMToolchain(toolchainId)) {
			xReferenceData = getData(entry, columnIndex, XREF_TWO_ATTRIBUTES);
		} else {
			xReferenceData = getData(entry, columnIndex, XREF_FOUR_ATTRIBUTES);
		}
		return xReferenceData != null ? xReferenceData.getCellColor().getColor()
				: null;
	}

	private Color getVectorColor(ElementEntry entry, int columnIndex) {
		Data vectorData = getData(entry, columnIndex, VECTOR_ATTRIBUTES);
		return vectorData != null ? vectorData.getCellColor().getColor() : null;
	}

	private Color getModuleColor(ElementEntry entry, int columnIndex) {
		Data moduleData = getData(entry, columnIndex, MODULE_ATTRIBUTES);
		return moduleData != null ? moduleData.getCellColor().getColor() : null;
	}

	private Data getData(ElementEntry entry, int columnIndex,
			Map<Integer, String> dataList) {
		Map<String, Data> columnData = entry.getTabDataMap();
		// An entry without a tab data map yields null for every column. update then shows no-data
		// for it.
		if (columnData != null) {
			// A column index not in the map gives a null key, and that then finds no data unless
			// the tab map holds a null key.
			String dataKey = dataList.get(columnIndex);
			return columnData.get(dataKey);
		}
		return null;
	}
}
