package com.velrator.cdt.debug.memoryusage.mapfile.utils;

import com.velrator.cdt.build.memoryusage.api.ISectionEntry;
import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.debug.memoryusage.mapfile.MappingMember;
import com.velrator.cdt.debug.memoryusage.mapfile.models.GroupSizeInfo;
import com.velrator.cdt.debug.memoryusage.mapfile.models.SectionEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ParserUtils {

	private ParserUtils() {
		throw new IllegalAccessError("Utility class");
	}

	/**
	 * this method is used to count end Address of Member Mapping
	 * 
	 * @param address
	 * @param startAddress
	 * @param section
	 * @param aligment
	 * @return endAddress
	 */
	public static BigInteger countEndAddr(String address, BigInteger startAddress, String section, int aligment) {
		BigInteger endAddr;
		// Both address and section must be hex with a two-character prefix such as 0x; the size is
		// decoded even for 0x0.
		Long size = Long.valueOf(section.substring(2), 16);
		if (!"0x0".equals(section)) {
			// Example: address 0x100, size 0x10, alignment 1 gives end 0x10F.
			endAddr = BigInteger.valueOf(Long.valueOf(address.substring(2), 16) + size - aligment);
		} else {
			endAddr = startAddress;
		}
		return endAddr;
	}

	/**
	 * This method converts a list of Mapping Members into a list of Section Entries.
	 * @param mappingMembers
	 * @param toolchainId
	 * @return List<ISectionEntry> list of Section Entries
	 */
	public static List<ISectionEntry> getSectionEntries(List<MappingMember> mappingMembers, String toolchainId){
		List<ISectionEntry> sectionEntries = new ArrayList<>();
		if (mappingMembers == null || mappingMembers.isEmpty())
			return sectionEntries;
		for (MappingMember mappingMember : mappingMembers) {
			String sectionName = mappingMember.getSection();
			String groupName = GroupUtils.getGroupName(sectionName, toolchainId);
			ISectionEntry section = new SectionEntry(sectionName,
					mappingMember.getSize(),
					groupName,
					Utils.longToAddress(mappingMember.getStart()),
					Utils.longToAddress(mappingMember.getEnd()),
					mappingMember.getAlignment(),
					mappingMember.getAttribute(),
					Utils.longToAddress(mappingMember.getLoadAddress()));
			((SectionEntry)section).setOutRangeCode(mappingMember.getOutRangeCode());
			sectionEntries.add(section);
		}
		return sectionEntries;
	}

	/**
	 * This method calculates the total size of sections for each group of Mapping Members. 
	 * return a GroupSizeInfo object that represents the size information for each group.
	 * @param mappingMembers, List of Mapping Members to calculate group size information from.
	 * @param toolchainId, The toolchain ID used for compilation.
	 * @return GroupSizeInfo, Represents the size information for each group in the map file.
	 */
	public static GroupSizeInfo getGroupSizeInfo(List<MappingMember> mappingMembers, String toolchainId){
		GroupSizeInfo groupSizeInfo = new GroupSizeInfo();
		if (mappingMembers == null || mappingMembers.isEmpty())
			return groupSizeInfo;
		for (MappingMember mappingMember : mappingMembers) {
			String sectionName = mappingMember.getSection();
			String groupName = GroupUtils.getGroupName(sectionName, toolchainId);

			// Classification is redone against the whole list for each member, making this
			// quadratic in list size.
			mappingMember.checkKindOfMappingMembers(mappingMembers);
			if (mappingMember.isDuplicatedMappingMember()) {
				int indexOfMappingMember = mappingMembers.indexOf(mappingMember);
				int indexOfParrentMappingMember = mappingMembers.indexOf(mappingMember.getParrentMappingMember());
				// Of duplicated members, only those appearing after their parent in the list are
				// counted, so each duplicate is counted once.
				if (indexOfMappingMember > indexOfParrentMappingMember) {
					groupSizeInfo.addSizeToGroup(groupName, mappingMember.getSize());
				}
			} else if (mappingMember.isOverlapMappingMember() == false ) {
				groupSizeInfo.addSizeToGroup(groupName, mappingMember.getSize());
			} else if (mappingMember.isOverlapMappingMember() == true){
				MappingMember parrentMappingMember = mappingMember.getParrentMappingMember();
				String groupNameOfParrent = GroupUtils.getGroupName(parrentMappingMember.getSection(), toolchainId);
				// An overlapping member is counted only when its group differs from its parent's,
				// avoiding double counting within one group.
				if(!groupName.equals(groupNameOfParrent)) {
					groupSizeInfo.addSizeToGroup(groupName, mappingMember.getSize());
				}
			}
		}
		return groupSizeInfo;

	}

	/**
	 * This method attempts to ignore section
	 * @param reader, BufferedReader instance used to read the map file
	 * @param line, The line read from the map file
	 * @return String, The line read from the map file (which may have been modified)
	 */
	public static String ignoreSection(BufferedReader reader, String line) {
		// Lines with assignments, PROVIDE, ASSERT or linker stubs are skipped by reading one line
		// further; only a single line is skipped, and the next one is not checked again.
		if (line.contains("=") || line.toLowerCase(Locale.ENGLISH).contains("provide")
				|| line.toLowerCase(Locale.ENGLISH).contains("assert")
				|| line.toLowerCase(Locale.ENGLISH).contains("linker stubs")) {
			try {
				line = reader.readLine();
			} catch (IOException e1) {
				RCCorePlugin.logException(e1);
			}
		}
		return line;
	}
}
