package com.velrator.cdt.debug.memoryusage.mapfile.utils;

import com.velrator.cdt.build.memoryusage.api.ISectionEntry;
import com.velrator.cdt.debug.memoryusage.LocalMessages;
import com.velrator.cdt.debug.memoryusage.mapfile.models.SectionEntry;
import com.velrator.cdt.debug.memoryusage.models.MapFileReadInfo;
import com.velrator.cdt.debug.memoryusage.view.models.MemoryArea;
import com.velrator.cdt.memorymap.internal.IMemoryArea;
import com.velrator.cdt.memorymap.internal.IMemoryMap2;
import com.velrator.cdt.memorymap.manager.MemoryMapManager;
import com.velrator.common.selectionmanager.SelectedResourceManager;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILog;

public class DeviceMemoryUtils {
	private static final String DASH_VALUE ="---";
	private static final String IO_REGISTER ="IoRegister";
	private static final String HEX_FORMAT= "0x%08X";
	private static DeviceMemoryUtils instance = null;
	private IMemoryArea[] memoryAreaArray = new IMemoryArea[0];
	private LinkedList<MemoryArea> memoryRegionList;
	private List<ISectionEntry> projectSectionsList = new ArrayList<ISectionEntry>();
	private List<String> invalidSectionNameList;
	private static final Long ZERO = 0L;

	private DeviceMemoryUtils() {
	}

	/**
	 * Get instance of DeviceMemoryUtils class.
	 * 
	 * @return The single instance of DeviceMemoryUtils.
	 */
	public static synchronized DeviceMemoryUtils getInstance() {
		if (null == instance) {
			instance = new DeviceMemoryUtils();
		}
		return instance;
	}

	/**
	 * To check device memory available of project
	 * 
	 * @param project
	 * @return true if device memory available, false otherwise
	 */
	public boolean isDeviceMemoryInfoAvailable(IProject project) {
		IMemoryMap2 memoryMap = (IMemoryMap2) MemoryMapManager.getDefault().getMapForResource(project);
		if (memoryMap != null) {
			// The areas are cached on the singleton and used by the next
			// updateFullMemoryModelForProject call; when no map exists the previous areas are
			// kept.
			this.memoryAreaArray = memoryMap.getAllAreas();
			return true;
		}
		return false;
	}
	
	/**
	 * Update MemoryModel List For Project.
	 * 
	 * @param project
	 */
	private void updateMemoryModelForProject(IProject project) {
		memoryRegionList = new LinkedList<>();
		if (project != null) {
			if (isRL78Device(project)) {
				for (IMemoryArea r : memoryAreaArray) {
					// RL78 keeps only areas whose detailed type is a known RL78 type; other
					// families keep every area, named by basic type when the detailed type is
					// empty.
					if (MemoryArea.MemoryTypeRL78.contains(r.getDetailedType())) {
						MemoryArea memoryRegion = new MemoryArea();
						memoryRegion.setName(r.getDetailedType());
						memoryRegion.setStartAddress(r.getStartAddress());
						memoryRegion.setEndAddress(r.getEndAddress());
						memoryRegion.setSize(BigInteger.valueOf(r.getSize()));
						memoryRegionList.add(memoryRegion);
					}
				}
			} else {
				for (IMemoryArea r : memoryAreaArray) {
					MemoryArea memoryRegion = new MemoryArea();
					if (r.getDetailedType() != null && !r.getDetailedType().isEmpty()) {
						memoryRegion.setName(r.getDetailedType());
					} else {
						memoryRegion.setName(r.getBasicType().toString());
					}
					memoryRegion.setStartAddress(r.getStartAddress());
					memoryRegion.setEndAddress(r.getEndAddress());
					memoryRegion.setSize(BigInteger.valueOf(r.getSize()));
					memoryRegionList.add(memoryRegion);
				}
			}
		}
	}

	/**
	 * Merge continual regions
	 */
	private void mergedContinualMemoryRegion() {
		LinkedList<MemoryArea> mergedList = new LinkedList<>();
		MemoryArea curRegion = null;
		/*
		 * isMerged: is the flag to check whether two consecutive regions are merged or not
		 * true - merged two regions; false: otherwise
		 */
		boolean isMerged = false;
		for (MemoryArea region : memoryRegionList) {
			isMerged = false;
			/* This check is to make sure that we only merge NON-empty region */
			if (null != curRegion) {
				if (isTwoConsecutiveRegions(curRegion, region)) {
					// Only the first region of a run is kept and grows; later regions are folded
					// into it and dropped.
					curRegion.merge(region);
					isMerged = true;
				}
			}
			if (null != region) {
				if (!isMerged) {
					curRegion = region;
				}
			}
			// A merged region stays as curRegion and is already in the list, so this check keeps
			// it from being added once per merged neighbour.
			if (!mergedList.contains(curRegion)) {
				mergedList.add(curRegion);
			}
		}
		memoryRegionList = mergedList;
	}

	/**
	 * To check two consecutive regions.
	 * 
	 * @param region1
	 * @param region2
	 * @return true if two consecutive regions, false otherwise
	 */
	private boolean isTwoConsecutiveRegions(MemoryArea region1, MemoryArea region2) {
		if (region1 != null && region2 != null) {
			if (region1.getName().equals(region2.getName())
					&& 1 == (region2.getStartAddress().subtract(region1.getEndAddress())).intValue()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compute full memory modal of project.
	 * 
	 * @param project
	 */
	public void updateFullMemoryModelForProject(IProject project) {
		updateMemoryModelForProject(project);
		// The bound is re-read each pass, so an inserted gap area is visited next; its end plus
		// one equals the following start, so no second gap is added there. Example: areas ending
		// 0x0FFF and starting 0x2000 get a gap 0x1000 to 0x1FFF, size 0x1000.
		for (int i = 0; i < memoryRegionList.size() - 1; i++) {
			BigInteger currentEndAddress = memoryRegionList.get(i).getEndAddress();
			BigInteger nextStartAddress = memoryRegionList.get(i + 1).getStartAddress();
			// Comparison assumes the areas come in ascending address order; an overlap would give
			// an end address below the start and a negative size.
			if (!(currentEndAddress.add(BigInteger.valueOf(1))).equals(nextStartAddress)) {
				BigInteger startAddress = currentEndAddress.add(BigInteger.valueOf(1));
				BigInteger endAddress = nextStartAddress.subtract(BigInteger.valueOf(1));
				BigInteger size = endAddress.subtract(startAddress).add(BigInteger.valueOf(1));
				MemoryArea memoryArea = new MemoryArea("Non-map area", startAddress, endAddress, size,
						BigInteger.valueOf(0), new ArrayList<>());
				memoryRegionList.add(i + 1, memoryArea);
			}
		}
		mergedContinualMemoryRegion();
		MapFileReadInfo mapFileReadInfo = new MapFileReadInfo(project);
		this.invalidSectionNameList = mapFileReadInfo.getInvalidSections();
		updateSectionsForMemoryAreas();
	}

	public List<MemoryArea> getMemoryRegionList() {
		// Throws NullPointerException if no full memory model has been built yet.
		return new ArrayList<>(this.memoryRegionList);
	}

	/**
	 * Convert address to hex
	 * 
	 * @param address
	 * @return address as hex format string
	 */
	public String convertAddressToHex(BigInteger address) {
		return String.format(HEX_FORMAT, address);
	}

	/**
	 * Checks whether the device family of the project is RL78.
	 * 
	 * @param project
	 * @return true if device is rl78, false otherwise
	 */
	public boolean isRL78Device(IProject project) {
		return "RL78".equals(SelectedResourceManager.getInstance().getResourceDeviceFamily(project));
	}

	/**
	 * Update sections for every regions in memory.
	 */
	private void updateSectionsForMemoryAreas() {
		try{			
			// With no sections set, areas keep whatever sections and used size they had, and the
			// invalid section list is not consulted.
			if (!projectSectionsList.isEmpty()) {
				// Sections are sorted by start address so that gap filling in each area can
				// compare neighbours in order; a start address Long.decode cannot parse aborts all
				// area updates via the catch below.
				projectSectionsList.sort((o1, o2) -> Long.decode(o1.getStartAddress()).compareTo(Long.decode(o2.getStartAddress())));	
			
				for (MemoryArea memoryArea : memoryRegionList) {
					memoryArea.setSections(getSectionsForMemoryArea(memoryArea));
					BigInteger usedSize = getUsedSizeOfSections(memoryArea.getSections());
					memoryArea.setUsedSize((usedSize));
				}
			}
		}catch (NumberFormatException e) {
			ILog.of(DeviceMemoryUtils.class).error(e.getMessage());
		}			
	}

	/**
	 * Get information of sections layout in Memory Map view.
	 * 
	 * @param a region of project
	 * @return list of Section entry in the region
	 */
	private List<SectionEntry> getSectionsForMemoryArea(MemoryArea memoryArea) {
		List<SectionEntry> sectionsList = new ArrayList<>();
		try {
			for (ISectionEntry section : this.projectSectionsList) {
				// A section belongs to an area by its start address alone, inclusive at both ends,
				// even if it runs past the area end.
				if (memoryArea.getStartAddress()
						.compareTo(BigInteger.valueOf(Long.decode(section.getStartAddress()))) <= 0
						&& memoryArea.getEndAddress()
								.compareTo(BigInteger.valueOf(Long.decode(section.getStartAddress()))) >= 0) {
					// Sections listed as invalid are kept for display but with size zero, so they
					// add nothing to used size.
					if(invalidSectionNameList.contains(section.getName())) {
						// Set Section size is 0 as it is mapped to NULL area.
						sectionsList.add(new SectionEntry(section.getName(), 
								ZERO.longValue(), 
								section.getGroup(), 
								section.getStartAddress(), 
								section.getEndAddress(),
								section.getAlign(), 
								section.getAttribute()));	
					}else {
						sectionsList.add((SectionEntry) section);	
					}
				}
			}
		}catch (NumberFormatException e) {
			ILog.of(DeviceMemoryUtils.class).error(e.getMessage());
		}
		if(!sectionsList.isEmpty()) {
			return updateUnusedSectionForMemoryArea(memoryArea, sectionsList);
		}
		return sectionsList;
	}
	
	/**
	 * Compute all section entries and check if there is a gap between them.
	 * 
	 * @param memory region
	 * @return section entries that are padded
	 */	
	public List<SectionEntry> updateUnusedSectionForMemoryArea(MemoryArea memoryArea, List<SectionEntry> sectionList) {
		try {				
			// Check the first unused area of memory
			if(memoryArea.getStartAddress().compareTo(BigInteger.valueOf(Long.decode(sectionList.get(0).getStartAddress()))) < 0) {
				long startAddress = memoryArea.getStartAddress().longValue();
				long endAddress = Long.decode(sectionList.get(0).getStartAddress()) - 1;
				SectionEntry section = new SectionEntry(
						LocalMessages.Unused, 
						(endAddress - startAddress + 1), 
						DASH_VALUE,
						String.format(HEX_FORMAT, startAddress),
						String.format(HEX_FORMAT, endAddress), -1, DASH_VALUE);
				sectionList.add(0, section);
			}
			
			// Check gap between section entries
			for (int i = 0; i < sectionList.size() - 1; i++) {
				// The gap start is derived from start plus size, or from the end address for a section
				// listed as invalid (stored with size zero), while the gap test uses the end address;
				// the loop bound grows as gaps are inserted, and an inserted entry is then compared
				// with the next real one.
				long startAddress = getNextFreeAddress(sectionList.get(i));
				long endAddress = Long.decode(sectionList.get(i + 1).getStartAddress()) - 1;
	
				if (Long.decode(sectionList.get(i).getEndAddress()) + 1 < Long.decode(sectionList.get(i + 1).getStartAddress())) {
					SectionEntry section = new SectionEntry(
							LocalMessages.Unused, 
							(endAddress - startAddress + 1), 
							DASH_VALUE,
							String.format(HEX_FORMAT, startAddress),
							String.format(HEX_FORMAT, endAddress), -1, DASH_VALUE);
					sectionList.add(i + 1, section);
				}
			}
			
			// Check the last unused area of memory
			SectionEntry lastSection = sectionList.get(sectionList.size() - 1);
			if (memoryArea.getEndAddress().compareTo(BigInteger.valueOf(Long.decode(lastSection.getEndAddress()))) > 0) {
				// Example: last section at 0x100 size 0x20 in an area ending 0x1FF gives an unused
				// entry 0x120 to 0x1FF, size 0xE0.
				long startAddress = getNextFreeAddress(lastSection);
				long endAddress = memoryArea.getEndAddress().longValue();
				SectionEntry section = new SectionEntry(
						LocalMessages.Unused, 
						(endAddress - startAddress + 1), 
						DASH_VALUE,
						String.format(HEX_FORMAT, startAddress),
						String.format(HEX_FORMAT, endAddress), -1, DASH_VALUE);
				sectionList.add(sectionList.size(), section);
			}
			return sectionList;
		}catch (NumberFormatException e) {
			ILog.of(DeviceMemoryUtils.class).error(e.getMessage());
		}	
		return sectionList;
	}

	/**
	 * The first address after a section: start plus size, or the end address plus one for a
	 * section listed as invalid, whose size is stored as zero.
	 */
	private long getNextFreeAddress(SectionEntry section) {
		if (invalidSectionNameList != null && invalidSectionNameList.contains(section.getName())) {
			return Long.decode(section.getEndAddress()) + 1;
		}
		return Long.decode(section.getStartAddress()) + section.getSize();
	}

	/**
	 * This function is used to get total size of all section entries in a
	 * memory region, excluding unused areas.
	 * 
	 * @param the section list
	 * @return the total size of all entries in the section list
	 */
	private BigInteger getUsedSizeOfSections(List<SectionEntry> sectionList) {
		BigInteger totalSize = BigInteger.valueOf(0);
		for (SectionEntry section : sectionList) {
			// Entries named Unused are the padding added above and are excluded from used size.
			if (!section.getName().equals(LocalMessages.Unused))
				totalSize = totalSize.add(BigInteger.valueOf(section.getSize()));
		}
		return totalSize;
	}

	/**
	 * Sets the section entry data.
	 * 
	 * @param the section list
	 */
	public void setSectionsList(List<ISectionEntry> sectionList) {
		if (null != sectionList) {
			// The list is copied, so later changes by the caller do not affect it; null leaves the
			// previous list in place.
			projectSectionsList = new ArrayList<ISectionEntry>(sectionList);
		}
	}
}
