/*
 * Reads a GNU linker map file for an Eclipse project and records its sections as memory ranges and
 * mapping members, using patterns and result fields inherited from KPITGNUMapParser.
 * refreshMapData resets every result collection and opens the map file named by the project. It
 * then scans the file line by line, passing the shared reader to readSection after a memory-map
 * header and to readCrossReference after a cross-reference header. readSection sends each matched
 * entry to readSectionLine, readObjectLine or readSymbolLine. Section entries and group sizes are
 * then derived from the collected members.
 */
package com.velrator.cdt.debug.memoryusage.mapfile.parsers;

import com.velrator.cdt.debug.memoryusage.mapfile.MappingMember;
import com.velrator.cdt.debug.memoryusage.mapfile.models.MemoryRange;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.FileUtils;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.ParserUtils;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.ProjectUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILog;

public final class GCCARMMapParser extends KPITGNUMapParser {

	private static GCCARMMapParser instance;

	private GCCARMMapParser() {
	}

	/**
	 * Creates the single instance lazily; synchronized so concurrent first calls cannot create
	 * two.
	 */
	public static synchronized GCCARMMapParser getInstance() {
		if (instance == null) {
			instance = new GCCARMMapParser();
		}

		return instance;
	}

	public boolean refreshMapData(IProject project) {
		boolean isError = false;

		if (project == null) {
			return false;
		}

		String mapFileName = ProjectUtils.getInstance().getMapFileNameFromProject(project);
		// Fresh collections on each refresh keep results from an earlier map file from carrying
		// over.
		sectionMemoryRange = new HashMap<String, MemoryRange>();
		mappingMembers = new ArrayList<MappingMember>();
		crossReferenceEntries = new ArrayList<>();
		objectEntries = new ArrayList<>();
		symbolEntries = new ArrayList<>();
		toolchainId = ProjectUtils.getInstance().getToolchainIdFromProject(project);
		reader = null;

		try (FileInputStream streamMapfile = new FileInputStream(new File(mapFileName))) {
			reader = new LineNumberReader(new InputStreamReader(streamMapfile));
			String line = reader.readLine();

			while (line != null) {

				if ("Linker script and memory map".equals(line)) {
					readSection();
				} else if ("Cross Reference Table".equals(line)) {
					readCrossReference();
				}

				line = reader.readLine();
			}

			sectionEntries = ParserUtils.getSectionEntries(mappingMembers, toolchainId);
			groupData = ParserUtils.getGroupSizeInfo(mappingMembers, toolchainId);

		} catch (Exception e) {
			isError = true;
			ILog.of(GCCARMMapParser.class).error("Error refreshing map data", e);
		} finally {
			FileUtils.close(reader);
		}

		return !isError;
	}

	private void readSection() throws IOException {
		boolean canBeSection = false;
		boolean canBeObject = false;

		StringBuilder checkingStringBuilder = new StringBuilder();
		String readingLine = reader.readLine();

		// Stops at end of file or at the end-section line; control then returns to the outer scan,
		// which keeps reading from the same reader.
		while ((readingLine != null) && (!KPITGNU_ENDSECTION_REGEX.matcher(readingLine).matches())) {
			// A long section or object name can stand alone on one line with its address and size
			// on the next; when the previous string was name-only, the current line is appended so
			// the joined text can match the full pattern, otherwise the buffer restarts.
			if ((canBeSection && KPITGNU_SECTION_NONNAME_REGEX.matcher(readingLine).matches())
					|| (canBeObject && KPITGNU_OBJECT_NONNAME_REGEX.matcher(readingLine).matches())) {

				checkingStringBuilder.append(readingLine);

			} else {
				checkingStringBuilder = new StringBuilder(readingLine);
			}

			String checkingString = checkingStringBuilder.toString();

			Matcher sectionMatcher = KPITGNU_SECTION_REGEX.matcher(checkingString);
			Matcher objectMatcher = KPITGNU_OBJECT_REGEX.matcher(checkingString);
			Matcher symbolMatcher = KPITGNU_SYMBOL_REGEX.matcher(checkingString);

			// Section is tried before object, then symbol; a string matching none is skipped.
			if (sectionMatcher.matches()) {
				readSectionLine(sectionMatcher);
			} else if (objectMatcher.matches()) {
				readObjectLine(objectMatcher);
			} else if (symbolMatcher.matches()) {
				readSymbolLine(symbolMatcher);
			}

			// The flags describe only the string just checked, so a join is attempted solely on
			// the line right after a name-only match.
			canBeObject = false;
			canBeSection = false;

			if (KPITGNU_SECTION_NAME_ONLY_REGEX.matcher(checkingString).matches()) {

				canBeSection = true;

			} else if (KPITGNU_OBJECT_NAME_ONLY_REGEX.matcher(checkingString).matches()) {

				canBeObject = true;

			}

			readingLine = reader.readLine();
		}
	}

	public void readSectionLine(Matcher matcher) {

		String name = matcher.group("NAME");
		String address = matcher.group("ADDRESS");
		String size = matcher.group("SIZE");
		int alignValue = 1;

		// Characters before HEX_NUMBER_VALUE_START_INDEX are dropped and the rest is parsed in
		// base HEX.
		Long sectionSize = Long.valueOf(size.substring(HEX_NUMBER_VALUE_START_INDEX), HEX);
		BigInteger startAddr = BigInteger.valueOf(Long.valueOf(address.substring(HEX_NUMBER_VALUE_START_INDEX), HEX));
		BigInteger endAddr = ParserUtils.countEndAddr(address, startAddr, size, alignValue);

		String loadAddress = matcher.group("LOAD");

		// The first section with a given name wins; later duplicates and ranges whose end precedes
		// their start are ignored.
		if (!sectionMemoryRange.containsKey(name) && (endAddr.compareTo(startAddr) >= 0)) {

			MemoryRange range = new MemoryRange(startAddr, endAddr);
			sectionMemoryRange.put(name, range);
			MappingMember mappingMember = null;

			try {
				// Without a load address group, -1 is stored in its place.
				if (loadAddress != null) {
					mappingMember = new MappingMember(name, range.getStartAddress().longValue(),
							range.getEndAddress().longValue(), sectionSize, false,
							Long.parseLong(loadAddress.substring(HEX_NUMBER_VALUE_START_INDEX, loadAddress.length()), HEX));

				} else {
					mappingMember = new MappingMember(name, range.getStartAddress().longValue(),
							range.getEndAddress().longValue(), sectionSize, false, -1L);
				}
			} catch (NumberFormatException e) {
				ILog.of(GCCARMMapParser.class).error("Error reading Section line", e);
			}

			mappingMembers.add(mappingMember);
			lastestMappingMember = mappingMember;
		}
	}
}
