package com.velrator.cdt.debug.coverage;

import com.velrator.cdt.debug.coverage.contextmenu.Messages;
import com.velrator.cdt.debug.coverage.model.AutoAddressRange;
import com.velrator.cdt.debug.coverage.model.CoverageAddressRange;
import com.velrator.cdt.debug.coverage.model.CoverageBinary;
import com.velrator.cdt.debug.coverage.parsing.LineCoverageParser;
import com.velrator.cdt.dsf.gdb.service.ReverseSourceLookup;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.statushandlers.StatusManager;
import org.eclipse.wb.swt.ResourceManager;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CoverageUtils {
	public static final int HEX_RADIX = 16;
	public static final int HEX_PREFIX_OFFSET = 2;
	public static final String HEX_STRING_FORMAT = "0x%08x";
	public static final String CALCULATE_GUI_DISABLED = "CAL_GUI_DISABLED";
	public static final String CALCULATE_STATUS = "CAL_STATUS";
	public static final String CALCULATE_GUI_DISABLED_BIN_LIST = "CAL_DISABLED_BIN_LIST";
	public static final String CALCULATE_GUI_DISABLED_RANGE_LIST = "CAL_DISABLED_RANGE_LIST";
	public static final BigInteger HEX_ONE = new BigInteger("1", HEX_RADIX);
	public static final BigInteger HEX_ZERO = new BigInteger("0", HEX_RADIX);
	/**
	 * The size of one auto range. It must equal 1 << SHIFT_BIT_4MB so that a key times HEX_4MB
	 * returns to the start of its block.
	 */
	public static final BigInteger HEX_4MB = new BigInteger("400000", HEX_RADIX); // 4MB = 0x400000
	/**
	 * Shifting an address right by 22 gives its 4MB block index, e.g. 0x00C12345 >> 22 = 3.
	 */
	public static final int SHIFT_BIT_4MB = 22;

	private CoverageUtils() {
	}

	/**
	 * Analysis Files
	 *
	 * @param coverageBinaryIterator
	 * @param currentAutoAddresRangeMap
	 * @param disabledAutoRangeIndexs
	 */
	public static void calculateAutoFileAddressRanges(Iterator<CoverageBinary> coverageBinaryIterator,
			Map<BigInteger, Boolean> currentAutoAddresRangeMap, Map<BigInteger, Boolean> disabledAutoRangeIndexs) {
		// read file list and call the single method to get the result
		while (coverageBinaryIterator.hasNext()) {
			// Disabled binaries, and binaries with no line addresses, are skipped and keep their
			// old auto range status.
			CoverageBinary coverageBinary = coverageBinaryIterator.next();
			// only enable file
			if (coverageBinary.getIsEnabled() && !coverageBinary.getAddressesMap().isEmpty()) {
				calculateAutoFileAddressRanges(coverageBinary, currentAutoAddresRangeMap, disabledAutoRangeIndexs);
			}
		}
	}

	/**
	 * Analysis address range
	 *
	 * @param addressRangeIterator
	 * @param currentAutoAddresRangeMap
	 * @param disabledAutoRangeMap
	 */
	public static void calculateAutoAddressRanges(Iterator<CoverageAddressRange> addressRangeIterator,
			Map<BigInteger, Boolean> currentAutoAddresRangeMap, Map<BigInteger, Boolean> disabledAutoRangeMap) {
		// Ranges are processed in iterator order, so earlier ranges claim the four enabled slots
		// first.
		while (addressRangeIterator.hasNext()) {
			CoverageAddressRange itemCoverageAddress = addressRangeIterator.next();
			if (itemCoverageAddress.getIsEnabled()) {
				calculateAutoAddressRanges(itemCoverageAddress, currentAutoAddresRangeMap, disabledAutoRangeMap);
			}
		}
	}

	/**
	 * A null or empty path, and a path that is denied by a SecurityException, are both reported as
	 * missing.
	 */
	public static boolean isFileExist(String filePath) {
		boolean isExist = false;

		if (filePath != null && !filePath.isEmpty()) {
			try {
				File file = new File(filePath);
				isExist = file.exists();
			} catch (SecurityException e) {
				CoveragePlugin.logError(e.getMessage(), e);
				return false;
			}
		}

		return isExist;
	}

	public static void displayMarkerOnFile(CoverageBinary itemCoverageBinary) {

		String finalBinaryName = itemCoverageBinary.getFileName();
		IFile finalBinaryFileName = itemCoverageBinary.getFileResource();

		// The binary file must found on workspace
		if (finalBinaryFileName != null) {
			// put it to final to avoid in call back problem
			Map<Integer, String> markerMap = itemCoverageBinary.getMarkerMap();

			// for each line under markerMap need to call command to display.
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			try {
				// Runs as one workspace operation, so marker changes are batched into a single
				// resource change notification.
				workspace.run(new IWorkspaceRunnable() {
					@Override
					public void run(IProgressMonitor monitor) throws CoreException {
						LineCoverageParser lineParser = new LineCoverageParser();
						lineParser.markFileOnce2(markerMap, finalBinaryName, finalBinaryFileName);
					}
				}, null);

			} catch (CoreException e) {
				CoveragePlugin.logException(e);
			}
		}

		// If this case no binary file, then show alert to user
		else if (!itemCoverageBinary.getAddressesMap().isEmpty()) {
			// Only reported when the binary has addresses but no workspace file; an empty binary
			// with no file is ignored silently.
			StatusManager.getManager().handle(
					new Status(IStatus.ERROR, CoveragePlugin.PLUGIN_ID,
							"Unable to locate workspace file for " + finalBinaryName),
					StatusManager.LOG | StatusManager.SHOW);
		}
	}

	/**
	 * Displays a warning dialog to the user.
	 *
	 * @param dialogType
	 *            The type of dialog to display. Currently, only "Warning" type is supported.
	 * @param title
	 *            The title of the dialog.
	 * @param msg
	 *            The message to display in the dialog.
	 * @param syncType
	 *            The type of synchronization to use when displaying the dialog. "Async" shows it asynchronously,
	 *            any other value synchronously.
	 */
	public static void displayDialog(String dialogType, String title, String msg, String syncType) {

		// Any dialogType other than "Warning" shows nothing.
		if (CoverageConstants.DIALOG_TYPE_WARNING.equals(dialogType)) {
			if (CoverageConstants.DIALOG_SYNC_TYPE_ASYNC.equals(syncType)) {
				// allow to call dialog without block UI
				Display.getDefault().asyncExec(() -> {
					MessageDialog.setDefaultImage(
							ResourceManager.getPluginImage(Messages.menuItem_WarningAutoRange_IconPath,
									Messages.menuItem_WarningAutoRange_IconName));
					MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), title,
							msg);
				});
			} else {
				// block UI when popup dialog
				Display.getDefault().syncExec(() -> {
					MessageDialog.setDefaultImage(
							ResourceManager.getPluginImage(Messages.menuItem_WarningAutoRange_IconPath,
									Messages.menuItem_WarningAutoRange_IconName));
					MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), title,
							msg);
				});
			}
		}
	}

	/**
	 * Calculate Auto Range from a Binary file It will read all Address Ranges of File, then create new auto ranges and
	 * accumulate current status of each auto rage.
	 *
	 * @param coverageBinary
	 * @param currentAutoAddresRangeMap
	 * @param disabledAutoRangeIndexs
	 */
	public static void calculateAutoFileAddressRanges(CoverageBinary coverageBinary,
			Map<BigInteger, Boolean> currentAutoAddresRangeMap, Map<BigInteger, Boolean> disabledAutoRangeIndexs) {

		// 2. Make new auto ranges from common ranges
		// - If the file never change ( means, coverageBinary.getAutoAddressRangeStatusMap() == null), the we need to
		// calculate new auto range status map
		// - If the file change or edited, we do not need to calculate new auto range status map, just reuse old address
		// list
		if (coverageBinary.getAutoAddressRangeStatusMap() == null
				|| coverageBinary.getAutoAddressRangeStatusMap().isEmpty()) {
			// The status map is only rebuilt when it is missing or empty, so a cached map keeps
			// its keys even if the addresses change later.
			Map<BigInteger, Boolean> newAutoRangesMap = new HashMap<>();
			for (ReverseSourceLookup.ISourceLineAddressRange[] lineAddressRangeArray : coverageBinary.getAddressesMap()
					.values()) {
				// An empty array adds no keys; a binary whose arrays are all empty ends up with an
				// empty map and is therefore treated as enabled.
				if (lineAddressRangeArray.length > 0) {
					for (int i = 0; i < lineAddressRangeArray.length; i++) {
						ReverseSourceLookup.ISourceLineAddressRange lineAddressRange = lineAddressRangeArray[i];
						BigInteger startAddress = lineAddressRange.getStartAddress();
						BigInteger endAddress = lineAddressRange.getEndAddress();

						createAutoAddressRangesMapFromRange(newAutoRangesMap, startAddress, endAddress);
					}
				}
			}
			// Every new key starts as false until setStatusForAutoRangeItem assigns its real
			// status.
			coverageBinary.setAutoAddressRangeStatusMap(newAutoRangesMap);
		}

		// set current status for coverage file calculate results with current enable autoranges list, max 4
		setStatusForAutoRangeItem(coverageBinary.getAutoAddressRangeStatusMap(), currentAutoAddresRangeMap);

		// 4. Accummulate enable status
		boolean newStatus = getAccumulateEnableStatus(coverageBinary.getAutoAddressRangeStatusMap());

		// A binary that was enabled but lost a slot records all its keys as disabled, including
		// keys that are true.
		if (coverageBinary.getIsEnabled() && !newStatus) {
			disabledAutoRangeIndexs.putAll(coverageBinary.getAutoAddressRangeStatusMap());
		}
		coverageBinary.setIsEnabled(newStatus);

		// if after calculate, the status is still Enable, then put item to current enable code range
		if (coverageBinary.getIsEnabled()) {
			currentAutoAddresRangeMap.putAll(coverageBinary.getAutoAddressRangeStatusMap());
		}

	}

	/**
	 * True when every block is enabled, and also true for an empty map.
	 */
	private static boolean getAccumulateEnableStatus(Map<BigInteger, Boolean> newAutoRangesMap) {
		for (Boolean itemStatus : newAutoRangesMap.values()) {
			if (!itemStatus) {
				return false;
			}
		}
		return true;
	}

	/**
	 * At most four blocks are enabled across the session. A block that is already enabled stays
	 * enabled without taking another of the four slots.
	 */
	private static void setStatusForAutoRangeItem(Map<BigInteger, Boolean> newAutoRangesMap,
			Map<BigInteger, Boolean> currentAutoAddresRangeMap) {

		Integer countEnableItem = countEnableItem(currentAutoAddresRangeMap);

		for (Entry<BigInteger, Boolean> entry : newAutoRangesMap.entrySet()) {
			if (Boolean.TRUE.equals(currentAutoAddresRangeMap.get(entry.getKey()))) {
				entry.setValue(true);
			}
			// if currentAutoAddresRangeMap is not enough 4 items, then can set new rows to true
			else if (countEnableItem < 4) {
				entry.setValue(true);
				countEnableItem++;
			} else {
				Boolean currentStatus = null;
				// if the range key is already checked, let's keep the previous checked  status
				if (currentAutoAddresRangeMap.get(entry.getKey()) != null) {
					currentStatus = currentAutoAddresRangeMap.get(entry.getKey());
				} else
					currentStatus = false;

				entry.setValue(currentStatus);
			}
		}
	}

	public static Integer countEnableItem(Map<BigInteger, Boolean> currentAutoAddresRangeMap) {
		Integer countEnableItem = 0;
		for (Boolean itemStatus : currentAutoAddresRangeMap.values()) {
			if (itemStatus) {
				countEnableItem++;
			}
		}
		return countEnableItem;
	}

	/**
	 * Calculate Auto Range from a Address Range
	 *
	 * @param coverageAddrRange
	 * @param currentAutoAddresRangeMap
	 * @param disabledAutoRangeMap
	 */
	public static void calculateAutoAddressRanges(CoverageAddressRange coverageAddrRange,
			Map<BigInteger, Boolean> currentAutoAddresRangeMap, Map<BigInteger, Boolean> disabledAutoRangeMap) {

		// Always rebuilt from scratch, unlike binaries, which reuse their cached map.
		Map<BigInteger, Boolean> newAutoRangesMap = new HashMap<>();

		// The basic rule for CoverageAddressRange is the is not disabled then it can add to newAutoRanges
		if (coverageAddrRange.getIsEnabled()) {
			// substring(2) drops a two-character "0x" prefix; a string without it would be parsed
			// wrongly or throw.
			BigInteger startAddress = new BigInteger(coverageAddrRange.getStartAddress().substring(HEX_PREFIX_OFFSET), HEX_RADIX);
			BigInteger endAddress = new BigInteger(coverageAddrRange.getEndAddress().substring(HEX_PREFIX_OFFSET), HEX_RADIX);

			createAutoAddressRangesMapFromRange(newAutoRangesMap, startAddress, endAddress);
		}

		coverageAddrRange.setAutoAddressRangeStatusMap(newAutoRangesMap);

		// set current status for coverage address range calculate results with current enable autoranges list, max 4
		setStatusForAutoRangeItem(coverageAddrRange.getAutoAddressRangeStatusMap(), currentAutoAddresRangeMap);

		// 4. Accummulate enable status
		boolean newStatus = getAccumulateEnableStatus(coverageAddrRange.getAutoAddressRangeStatusMap());

		// Disabled ranges get an empty map, which counts as enabled, so this branch runs only when
		// an enabled range loses a slot.
		if (coverageAddrRange.getIsEnabled() && !newStatus) {
			disabledAutoRangeMap.putAll(coverageAddrRange.getAutoAddressRangeStatusMap());
		}
		coverageAddrRange.setIsEnabled(newStatus);

		// if after calculate, the status is still Enable, then put item to current enable code range
		if (coverageAddrRange.getIsEnabled()) {
			currentAutoAddresRangeMap.putAll(coverageAddrRange.getAutoAddressRangeStatusMap());
		} else {
			// Also records the keys of ranges that were already disabled, so entries can be added
			// twice with the branch above.
			disabledAutoRangeMap.putAll(coverageAddrRange.getAutoAddressRangeStatusMap());
		}
	}

	private static void createAutoAddressRangesMapFromRange(Map<BigInteger, Boolean> newAutoRangesMap,
			BigInteger startAddress, BigInteger endAddress) {

		// Both ends are mapped to 4MB blocks inclusive, e.g. 0x3FFFF0 to 0x400010 gives keys 0 and
		// 1.
		BigInteger rangeKeyStart = startAddress.shiftRight(SHIFT_BIT_4MB);
		BigInteger rangeKeyEnd = endAddress.shiftRight(SHIFT_BIT_4MB);

		// If end is below start, the loop adds no keys.
		for (BigInteger j = rangeKeyStart; j.compareTo(rangeKeyEnd) <= 0; j = j.add(HEX_ONE)) {
			newAutoRangesMap.put(j, false);
		}
	}

	public static List<AutoAddressRange> convertToAutoRangeList(Map<BigInteger, Boolean> autoAddressRangeStatusMap,
			Boolean status) {
		List<AutoAddressRange> result = new ArrayList<>();

		for (Entry<BigInteger, Boolean> entry : autoAddressRangeStatusMap.entrySet()) {
			// Key 3 gives 0x00C00000 to 0x00FFFFFF; "%08x" widens beyond eight digits for
			// addresses above 32 bits.
			BigInteger autoStartAddress = entry.getKey().multiply(HEX_4MB);
			BigInteger autoEndAddress = autoStartAddress.add(HEX_4MB).subtract(HEX_ONE);
			// Every entry gets the status passed in, not the status stored in the map.
			AutoAddressRange addressRange = new AutoAddressRange(String.format(HEX_STRING_FORMAT, autoStartAddress),
					String.format(HEX_STRING_FORMAT, autoEndAddress), status);

			result.add(addressRange);
		}
		return result;
	}

	/**
	 * A block is removed from the session map only if no unselected binary and no range still uses
	 * it. The same rule applies with the roles swapped in removeRangesFromSessionAutoRangeMap.
	 */
	public static void removeFileFromSessionAutoRangeMap(List<CoverageBinary> selectedFiles,
			List<CoverageBinary> allBinaries, List<CoverageAddressRange> allRanges,
			Map<BigInteger, Boolean> currentAutoAddresRangeMap) {
		if (selectedFiles != null && !selectedFiles.isEmpty()) {
			Map<BigInteger, Boolean> mapToRemove = new HashMap<>();
			Map<BigInteger, Boolean> mapRemaining = new HashMap<>();
			for (CoverageBinary covBin : selectedFiles) {
				mapToRemove.putAll(covBin.getAutoAddressRangeStatusMap());
			}
			for (CoverageBinary covBin : allBinaries) {
				// contains relies on CoverageBinary equality to tell selected items from
				// unselected ones.
				if (!selectedFiles.contains(covBin)) {
					mapRemaining.putAll(covBin.getAutoAddressRangeStatusMap());
				}
			}
			for (CoverageAddressRange covRange : allRanges) {
				mapRemaining.putAll(covRange.getAutoAddressRangeStatusMap());
			}
			for (Entry<BigInteger, Boolean> entry : mapToRemove.entrySet()) {
				if (mapRemaining.get(entry.getKey()) == null) {
					currentAutoAddresRangeMap.remove(entry.getKey());
				}
			}
		} else {
			return;
		}
	}

	public static void removeRangesFromSessionAutoRangeMap(List<CoverageAddressRange> selectedRanges,
			List<CoverageBinary> allBinaries, List<CoverageAddressRange> allRanges,
			Map<BigInteger, Boolean> currentAutoAddresRangeMap) {
		if (selectedRanges != null && !selectedRanges.isEmpty()) {
			Map<BigInteger, Boolean> mapToRemove = new HashMap<>();
			Map<BigInteger, Boolean> mapRemaining = new HashMap<>();
			for (CoverageAddressRange covRange : selectedRanges) {
				mapToRemove.putAll(covRange.getAutoAddressRangeStatusMap());
			}
			for (CoverageAddressRange covRange : allRanges) {
				if (!selectedRanges.contains(covRange)) {
					mapRemaining.putAll(covRange.getAutoAddressRangeStatusMap());
				}
			}
			for (CoverageBinary covBin : allBinaries) {
				mapRemaining.putAll(covBin.getAutoAddressRangeStatusMap());
			}
			for (Entry<BigInteger, Boolean> entry : mapToRemove.entrySet()) {
				if (mapRemaining.get(entry.getKey()) == null) {
					currentAutoAddresRangeMap.remove(entry.getKey());
				}
			}
		} else {
			return;
		}
	}

	/**
	 * Extract core configuration node from list with given core name
	 *
	 * @param nodeList
	 * @param coreName
	 * @return element for core configuration node Null if required core with name not found
	 */
	public static Element getCoreConfig(NodeList nodeList, String coreName) {
		Element coreConfig = null;

		// If several nodes match, the last one wins.
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node n = nodeList.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				Element config = (Element) nodeList.item(i);
				// An absent attribute reads as an empty string, not null, so it only matches an
				// empty coreName.
				if (config.getAttribute(MessageUtils.CORE) != null
						&& config.getAttribute(MessageUtils.CORE).equals(coreName)) {
					coreConfig = config;
				}
			}
		}
		return coreConfig;
	}
}
