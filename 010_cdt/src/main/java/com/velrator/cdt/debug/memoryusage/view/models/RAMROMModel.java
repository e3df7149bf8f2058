/*
 * Works out how much of a device's RAM and ROM the sections occupy, and whether they fit. The
 * constructor reads the device totals and ranges from the memory map. calculateRAMROMUsage then
 * drops sections nested in others, merges adjacent device ranges, and adds each section's size to
 * RAM or ROM according to which merged range holds it whole. The usage getters mean something only
 * after that call.
 */
package com.velrator.cdt.debug.memoryusage.view.models;

import com.velrator.cdt.debug.memoryusage.mapfile.models.MemoryRange;
import com.velrator.cdt.memorymap.manager.IMemoryMap;
import com.velrator.cdt.memorymap.manager.IMemoryRange;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class RAMROMModel {

	private long ramUsage = 0;

	private long ramTotal;

	private long romUsage = 0;

	private long romTotal;

	private long programUsage = 0;

	private long programTotal;

	private IMemoryRange[] deviceRamRanges;

	private IMemoryRange[] deviceRomRanges;

	private Map<String, MemoryRange> sectionMemoryRange;

	/**
	 * With a null memory map the totals stay zero and the range arrays stay null, so no section is
	 * counted or flagged as straddling.
	 */
	public RAMROMModel(Map<String, MemoryRange> sectionMemoryRange, IMemoryMap memorymap) {
		ramTotal = 0;
		romTotal = 0;
		if (memorymap != null) {
			ramTotal = memorymap.getDeviceRamSize();
			romTotal = memorymap.getDeviceRomSize();
			deviceRamRanges = memorymap.getDeviceRamRanges();
			deviceRomRanges = memorymap.getDeviceRomRanges();
		}

		this.sectionMemoryRange = sectionMemoryRange;
	}

	public long getRamTotal() {
		return ramTotal;
	}

	public long getRamUsage() {
		return ramUsage;
	}

	public long getRomTotal() {
		return romTotal;
	}

	public long getRomUsage() {
		return romUsage;
	}

	public long getProgramTotal() {
		return programTotal;
	}

	public long getProgramUsage() {
		return programUsage;
	}

	/**
	 * Returns true on error: a null section map, a section crossing a device range boundary (the
	 * loop stops there and leaves partial sums), or usage above a total. Sections outside all
	 * device ranges are skipped without error. The sums add to the current field values.
	 */
	public boolean calculateRAMROMUsage() {
		boolean isError = false;
		Collection<MemoryRange> nonOverlapSections = removeOverlapSections(sectionMemoryRange);
		if (nonOverlapSections != null) {
			for (MemoryRange range : nonOverlapSections) {
				// RAM is tested first, so a section that lies inside both kinds counts as RAM.
				if (belongToMemoryRanges(range.getStartAddress(), range.getEndAddress(),
						mergeContinualRanges(deviceRamRanges))) {
					ramUsage += range.getSize();
				} else if (belongToMemoryRanges(range.getStartAddress(), range.getEndAddress(),
						mergeContinualRanges(deviceRomRanges))) {
					romUsage += range.getSize();
				} else if (overSizeMemoryRanges(range.getStartAddress(), range.getEndAddress(),
						mergeContinualRanges(deviceRamRanges))
						|| overSizeMemoryRanges(range.getStartAddress(), range.getEndAddress(),
								mergeContinualRanges(deviceRomRanges))) {
					isError = true;
					break;
				}
			}
			if (ramUsage > ramTotal || romUsage > romTotal) {
				isError = true;
			}
		} else {
			isError = true;
		}
		return isError;
	}

	private IMemoryRange[] mergeContinualRanges(IMemoryRange[] ranges) {
		if (ranges == null) {
			return ranges;
		}

		List<MemoryRange> memoryArea = new ArrayList<>();
		// Sorts the caller's array in place, so the device range fields themselves end up ordered
		// by start address.
		Arrays.sort(ranges, (a, b) -> a.getStartAddress().compareTo(b.getStartAddress()));
		MemoryRange currentMemoryRange = null;
		for (IMemoryRange range : ranges) {
			if (currentMemoryRange == null) {
				currentMemoryRange = new MemoryRange(range.getStartAddress(), range.getEndAddress());
			} else if (currentMemoryRange.getEndAddress().add(BigInteger.valueOf(1)).equals(range.getStartAddress())) {
				// Joins only when the next range starts one past the current end: 0x0-0xFF and
				// 0x100-0x1FF become 0x0-0x1FF, while a following 0x300-0x3FF starts a new range.
				currentMemoryRange = new MemoryRange(currentMemoryRange.getStartAddress(), range.getEndAddress());
			} else {
				memoryArea.add(currentMemoryRange);
				currentMemoryRange = new MemoryRange(range.getStartAddress(), range.getEndAddress());
			}
		}
		if (currentMemoryRange != null) {
			memoryArea.add(currentMemoryRange);
		}
		return memoryArea.toArray(new IMemoryRange[memoryArea.size()]);
	}

	private boolean belongToMemoryRanges(BigInteger startAddress, BigInteger endAddress,
			IMemoryRange[] deviceMemoryRanges) {
		boolean result = false;
		if (deviceMemoryRanges != null) {
			for (IMemoryRange range : deviceMemoryRanges) {
				// BigInteger.compareTo gives -1, 0 or 1, so these tests mean device start at most
				// section start and device end at least section end, both ends inclusive.
				if ((range.getStartAddress().compareTo(startAddress) != 1)
						&& (range.getEndAddress().compareTo(endAddress) != -1)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	private boolean overSizeMemoryRanges(BigInteger startAddress, BigInteger endAddress,
			IMemoryRange[] deviceMemoryRanges) {
		boolean result = false;
		if (deviceMemoryRanges != null) {
			for (IMemoryRange range : deviceMemoryRanges) {
				BigInteger deviceStartAddr = range.getStartAddress();
				BigInteger deviceEndAddr = range.getEndAddress();
				// Flags a section that starts inside the device range and ends past it, as
				// 0x180-0x27F against 0x100-0x1FF, or one that starts before it and ends inside
				// it, as 0x80-0x17F; a section covering the whole range matches neither case.
				if (((deviceStartAddr.compareTo(startAddress) != 1)
						&& (startAddress.compareTo(deviceEndAddr) != 1)
						&& (deviceEndAddr.compareTo(endAddress) == -1))) {
					// Section size over device's memory size.
					result = true;
					break;
				} else if ((deviceStartAddr.compareTo(startAddress) == 1)
						&& (deviceStartAddr.compareTo(endAddress) != 1)
						&& (deviceEndAddr.compareTo(endAddress) != -1)) {
					// Section split into many memory.
					result = true;
					break;
				}
			}
		}
		return result;
	}

	private boolean existInMemoryRanges(BigInteger startAddress, BigInteger endAddress,
			Collection<MemoryRange> deviceMemoryRanges) {
		boolean result = false;
		if (deviceMemoryRanges != null) {
			for (IMemoryRange range : deviceMemoryRanges) {
				// Only an exact match of both ends counts.
				if ((range.getStartAddress().compareTo(startAddress) == 0)
						&& (range.getEndAddress().compareTo(endAddress) == 0)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Returns null for a null map; otherwise it compares each section with the others, so the work
	 * grows with the square of the section count.
	 */
	private Collection<MemoryRange> removeOverlapSections(Map<String, MemoryRange> memoryRanges) {
		ArrayList<MemoryRange> arrayMemoryRanges = null;
		if ((memoryRanges != null) && (memoryRanges.values() != null)) {
			arrayMemoryRanges = new ArrayList<>();
			Object[] ranges = memoryRanges.values().toArray();
			for (int i = 0; i < ranges.length; i++) {
				MemoryRange range1 = (MemoryRange) ranges[i];
				boolean isOverlap = false;
				boolean isDuplicate = false;

				for (int j = 0; j < ranges.length; j++) {
					if (j != i) {
						MemoryRange range2 = (MemoryRange) ranges[j];
						// range1 is dropped when range2 contains it without having equal bounds,
						// as 0x140-0x17F inside 0x100-0x1FF; sections that only partly overlap are
						// both kept.
						if (((range1.getStartAddress().compareTo(range2.getStartAddress()) != -1)
								&& (range1.getEndAddress().compareTo(range2.getEndAddress()) == -1)) ||
						    ((range1.getStartAddress().compareTo(range2.getStartAddress()) == 1)
								&& (range1.getEndAddress().compareTo(range2.getEndAddress()) != 1))) {
							isOverlap = true;
							break;
						} else if ((range1.getStartAddress().compareTo(range2.getStartAddress()) == 0)
								&& (range1.getEndAddress().compareTo(range2.getEndAddress()) == 0)) {
							isDuplicate = true;
							// Equal bounds with different sizes count as distinct when range1's
							// size is positive; the last equal partner compared sets the flag.
							if ((range1.getSize() != range2.getSize()) && (range1.getSize() > 0)) {
								isDuplicate = false;
							}
						}
					}
				}

				if (!isOverlap) {
					if (!isDuplicate) {
						arrayMemoryRanges.add(range1);
					} else if (!existInMemoryRanges(range1.getStartAddress(), range1.getEndAddress(),
							arrayMemoryRanges)) {
						// Of true duplicates, only the first reached in the map's value order is
						// added.
						arrayMemoryRanges.add(range1);
					}
				}
			}
		}
		return arrayMemoryRanges;
	}
}
