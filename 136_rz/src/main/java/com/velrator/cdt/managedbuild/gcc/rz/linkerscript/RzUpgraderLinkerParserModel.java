/*
 * Writes a GNU linker script from a LinkerSection model. parse emits a MEMORY block with one
 * ORIGIN/LENGTH line per defined region. It then emits a SECTIONS block in which each section gets
 * a header built from its address kind, load address and NOLOAD flag, followed by a brace block of
 * its contents and a "> region" suffix chosen by getUnderLyingMemoryRegion. After the model's
 * sections, .ARM.extab and .ARM.exidx blocks are appended through addNewSection when isSection
 * finds no section with that exact name. Errors while writing are logged, and parse still returns
 * true.
 */
package com.velrator.cdt.managedbuild.gcc.rz.linkerscript;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.managedbuild.gcc.rz.internal.RzGccMBPluginUtils;
import com.velrator.linkerSection.model.LinkerSection.Address;
import com.velrator.linkerSection.model.LinkerSection.Content;
import com.velrator.linkerSection.model.LinkerSection.FixedAddress;
import com.velrator.linkerSection.model.LinkerSection.Keyword;
import com.velrator.linkerSection.model.LinkerSection.Label;
import com.velrator.linkerSection.model.LinkerSection.MemoryRegion;
import com.velrator.linkerSection.model.LinkerSection.ReferencedLabelAddress;
import com.velrator.linkerSection.model.LinkerSection.ReferencedSectionAddress;
import com.velrator.linkerSection.model.LinkerSection.ReferencedVariableAddress;
import com.velrator.linkerSection.model.LinkerSection.Section;
import com.velrator.linkerSection.model.LinkerSection.SectionContainer;
import com.velrator.linkerSection.model.LinkerSection.TargetList;
import com.velrator.linkerSection.model.LinkerSection.Variable;
import com.velrator.linkerSection.model.LinkerSection.WildCardExpression;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import org.eclipse.emf.common.util.EList;

public class RzUpgraderLinkerParserModel {
	
	/* Constants */
	private static final String LINE_SEPARATOR = "line.separator"; 
	private static final String ORIGIN_EQUALS = "ORIGIN ="; 
	private static final String LENGTH_EQUALS = ", LENGTH = ";
	private static final String AT = "AT";
	private static final String SPACE_CLOSING_ANGULAR_BRACKET = " > ";
	private static final String MEMORY = "MEMORY";
	private static final String SECTIONS = "SECTIONS";
	private static final String KEEP = "KEEP";
	private static final String NOLOAD = "NOLOAD";
	private static final String ADDRESS_0X = "0x";
	private static final String OPENING_CURLY_BRACKET = "{";
	private static final String CLOSING_CURLY_BRACKET = "}";
	private static final String COLON = ":";
	public static final String TAB = "\t";
	public static final String SPACE = " ";
	private static final String OPENING_BRACKET = "(";
	private static final String CLOSING_BRACKET = ")"; 
	private static final String DOUBLE_QUOTES = "\"";
	private static final String ASTERISK = "*";
	private static final String PREFERENCE_DELIMITER = ";";
	private static final String EQUALS = "=";
   

	/**
	 * Writes the linker script for the given section model to the given file.
	 * @param sectioncontainer
	 * @param gsifilePath
	 * @return always true; write errors are logged
	 * @throws IOException 
	 */
	public boolean parse(SectionContainer sectioncontainer, String gsifilePath) throws IOException {
		
		// gsifilePath must contain File.separator; the parent is cut at its last occurrence, and
		// mkdir creates only that one level.
		String configDirPath = gsifilePath.substring(0, gsifilePath.lastIndexOf(File.separator));
		File dir = new File(configDirPath);
		if(!dir.exists()) {
			dir.mkdir();
		}
		
		File file = new File(gsifilePath);
		if (!file.exists()) {
			if (!file.createNewFile()) { 
				throw new IOException();
			}
		}
		
		
		BufferedWriter output = null;
		try {
			// FileWriter truncates an existing file, so earlier content is replaced rather than
			// appended to.
			output = new BufferedWriter(new FileWriter(file));
			EList<MemoryRegion> definedRegionsList = sectioncontainer.getDefinedRegionsList();
			
			//Write all defined memory regions
			if(!definedRegionsList.isEmpty()) {
				// The MEMORY block is left out entirely when the model defines no regions.
				output.write(MEMORY);
				output.write(System.getProperty(LINE_SEPARATOR));
				output.write(OPENING_CURLY_BRACKET);
				output.write(System.getProperty(LINE_SEPARATOR));
				for (MemoryRegion memoryRegion : definedRegionsList) {
					String regionName = memoryRegion.getName();
					// Region bounds are cast to FixedAddress, so any other Address kind for a
					// region ends in the logged exception.
					long startAddress = ((FixedAddress)memoryRegion.getStartAddress()).getFixedAddress();
					String startAddressText = Long.toHexString(startAddress).toUpperCase(Locale.ENGLISH);
					long endAddress = ((FixedAddress)memoryRegion.getEndAddress()).getFixedAddress();
					// The end address is inclusive: a region RAM from 0x20000000 to 0x2001FFFF
					// gives length 131072 and the line "RAM : ORIGIN = 0x20000000, LENGTH =
					// 131072".
					long length = endAddress - startAddress + 1;
					output.write(TAB);
					output.write(regionName + SPACE + COLON + SPACE + ORIGIN_EQUALS + SPACE + ADDRESS_0X + startAddressText + LENGTH_EQUALS + length);
					output.write(System.getProperty(LINE_SEPARATOR));
				}
				output.write(CLOSING_CURLY_BRACKET);
				output.write(System.getProperty(LINE_SEPARATOR));
				output.write(System.getProperty(LINE_SEPARATOR));
			}
			
			
			
			//Write All Sections
			output.write(SECTIONS);
			output.write(System.getProperty(LINE_SEPARATOR));
			output.write(OPENING_CURLY_BRACKET);
			output.write(System.getProperty(LINE_SEPARATOR));
			EList<Section> sections = sectioncontainer.getSections();
			// memoryRegionName lives outside the loop, so a section for which no region is looked
			// up keeps the previous section's suffix.
			String memAddress,memoryRegionName="";
			for (Section section : sections) {
				String sectionName = section.getName();
				// A section with no contents and no address becomes a bare "name;" line between
				// blank lines; one with no contents but an address falls through and gets an empty
				// brace block.
				if(section.getContents() == null|| section.getContents().isEmpty()) {
					if(section.getSectionAddress() == null) {
						output.write(System.getProperty(LINE_SEPARATOR));
						output.write(TAB);
						output.write(sectionName);
						output.write(";");
						output.write(System.getProperty(LINE_SEPARATOR));
						output.write(System.getProperty(LINE_SEPARATOR));
						continue;
					}
				}
				memAddress = "";
				Address sectionAddress = section.getSectionAddress();
				// Sections that have contents but no address are skipped without output.
				if(sectionAddress==null ) {
					continue;
				}
				// The reserved address becomes the " (x)" text written after AT: a fixed address
				// in hex, a label's left-hand side or a variable name; it stays empty for other
				// kinds or a null reference.
				Address reservedMemAddress = section.getReservedMemAddress();
				
				if(reservedMemAddress instanceof FixedAddress){
					long fixedAddress = ((FixedAddress)reservedMemAddress).getFixedAddress();
					String address = Long.toHexString(fixedAddress).toUpperCase(Locale.ENGLISH);
					memAddress = SPACE+OPENING_BRACKET+ADDRESS_0X+address+CLOSING_BRACKET;
				}else if(reservedMemAddress instanceof ReferencedLabelAddress){
					Label label = ((ReferencedLabelAddress)reservedMemAddress).getLabel();
					if(label!=null){
					String labelName = label.getLhs();
					memAddress = SPACE+OPENING_BRACKET+labelName+CLOSING_BRACKET;
						}
					}else if(reservedMemAddress instanceof ReferencedVariableAddress){
						Variable variable = ((ReferencedVariableAddress)reservedMemAddress).getVariable();
						if(variable!=null){
						String varName = variable.getVarName();
						memAddress = SPACE+OPENING_BRACKET+varName+CLOSING_BRACKET;
					}
				}
				// For GNU_RL78 targets, a parenthesised hex value in the name picks the region
				// from that value plus one, e.g. ".data (0x0FF00)" looks up 0xFF01.
				if(sectionName.contains(OPENING_BRACKET) && sectionName.contains(CLOSING_BRACKET)){
					SectionContainer sectionContainer = (SectionContainer)section.eContainer();
					TargetList targets = sectionContainer.getTargets();
					if(targets.equals(TargetList.GNU_RL78)){
						String addrText = sectionName.substring(sectionName.indexOf(OPENING_BRACKET)+1, sectionName.indexOf(CLOSING_BRACKET));
						if(addrText.contains(ADDRESS_0X)){
							addrText = addrText.substring(addrText.lastIndexOf('x')+1).trim();
							Long address = Long.valueOf(addrText.toUpperCase(Locale.ENGLISH), 16)+1;
							memoryRegionName =  getUnderLyingMemoryRegion(definedRegionsList, address);
						}
					}
				}	
				
				// A fixed section address looks the region up again, overriding the RL78 result;
				// with no reserved address the load address equals the run address, e.g. ".text
				// 0x1000 : AT (0x1000)".
				if(sectionAddress instanceof FixedAddress){
					long fixedAddress = ((FixedAddress)sectionAddress).getFixedAddress();
					String address = Long.toHexString(fixedAddress).toUpperCase(Locale.ENGLISH);
					memoryRegionName = getUnderLyingMemoryRegion(definedRegionsList, fixedAddress);
					if(memAddress.length()==0){
						memAddress = SPACE+OPENING_BRACKET+ADDRESS_0X+address+CLOSING_BRACKET;
					}
					output.write(TAB);
					if(section.isIsNoLoad()) {
						output.write(sectionName +SPACE+ADDRESS_0X+address+SPACE+OPENING_BRACKET+NOLOAD+CLOSING_BRACKET+SPACE+SPACE+COLON+SPACE+AT+memAddress);
					}else {
						output.write(sectionName +SPACE+ADDRESS_0X+address+SPACE+COLON+SPACE+AT+memAddress);
					}
				}else if(sectionAddress instanceof ReferencedSectionAddress){
					output.write(TAB);
					if(section.isIsNoLoad()) {
						String codeLine = sectionName+SPACE+OPENING_BRACKET+NOLOAD+CLOSING_BRACKET+SPACE+SPACE+COLON+SPACE;
						if(!("").equals(memAddress)){
							codeLine = sectionName+SPACE+OPENING_BRACKET+NOLOAD+CLOSING_BRACKET+SPACE+SPACE+COLON+SPACE+AT+memAddress;
						}
						output.write(codeLine);
					} else {
						String codeLine = sectionName+SPACE+COLON+SPACE;
						if(!("").equals(memAddress)){
							codeLine = sectionName+SPACE+COLON+SPACE+AT+memAddress;
						}
						output.write(codeLine);
					}
				}else if(sectionAddress instanceof ReferencedLabelAddress){
					// For label and variable addresses the referenced name follows the section
					// name; a null label or variable writes no header, but the brace block below
					// is still written.
					Label label = ((ReferencedLabelAddress)sectionAddress).getLabel();
					if(label!=null){
						String referencedLabelName = label.getLhs();
						output.write(TAB);
						if(section.isIsNoLoad()) {
							String codeLine = sectionName+SPACE+referencedLabelName+SPACE+OPENING_BRACKET+NOLOAD+CLOSING_BRACKET+SPACE+SPACE+COLON+SPACE;
							if(!("").equals(memAddress)){
								codeLine = sectionName+SPACE+referencedLabelName+SPACE+OPENING_BRACKET+NOLOAD+CLOSING_BRACKET+SPACE+SPACE+COLON+SPACE+AT+memAddress;
							}
							output.write(codeLine);
						}else {
							String codeLine = sectionName+SPACE+referencedLabelName+SPACE+COLON+SPACE;
							if(!("").equals(memAddress)){
								codeLine = sectionName+SPACE+referencedLabelName+SPACE+COLON+SPACE+AT+memAddress;
							}
							output.write(codeLine);
						}
					}
				}else if(sectionAddress instanceof ReferencedVariableAddress){
					Variable variable = ((ReferencedVariableAddress)sectionAddress).getVariable();
					if(variable!=null){
						String referencedVariableName = variable.getVarName();
						output.write(TAB);
						if(section.isIsNoLoad()) {
							output.write(sectionName+SPACE+referencedVariableName+SPACE+OPENING_BRACKET+NOLOAD+CLOSING_BRACKET+SPACE+SPACE+COLON+SPACE+(("").equals(memAddress) ? "" : AT+memAddress));
						}else {
							// In the loadable case a missing load address falls back to the
							// variable's own name, so AT is always written here, followed by an
							// extra space.
							if(("").equals(memAddress)){
								memAddress = SPACE+OPENING_BRACKET+referencedVariableName+CLOSING_BRACKET;
							}
							output.write(sectionName+SPACE+referencedVariableName+SPACE+COLON+SPACE+AT+SPACE+memAddress);
						}	
					}
				}
				
				output.write(System.getProperty(LINE_SEPARATOR));
				output.write(TAB);
				output.write(OPENING_CURLY_BRACKET);
				output.write(System.getProperty(LINE_SEPARATOR));
				// The contents block opens and closes with one tab, and each entry is indented by
				// two tabs and ends with a line separator.
				EList<Content> contents = section.getContents();
				for (Content content : contents) {
					if(content instanceof WildCardExpression){
						boolean fromSpecificFiles = ((WildCardExpression)content).isFromSpecificFiles();
						String expressionName = ((WildCardExpression)content).getName();					
						// KEEP wraps the pattern only in keep sections whose wildcard is not
						// limited to specific files; each listed file then gets its own
						// "path"(pattern) line.
						if(section.isIsKeep() && !fromSpecificFiles){
							output.write(TAB+TAB);
							output.write(KEEP+OPENING_BRACKET+ASTERISK+OPENING_BRACKET+expressionName+CLOSING_BRACKET+CLOSING_BRACKET);
						}else{
							output.write(TAB+TAB);
							output.write(ASTERISK+OPENING_BRACKET+expressionName+CLOSING_BRACKET);
						}	
						EList<com.velrator.linkerSection.model.LinkerSection.File> files = ((WildCardExpression)content).getFiles();
						for (com.velrator.linkerSection.model.LinkerSection.File inputFile : files) {
							String filePath = inputFile.getFilePath();
							output.write(System.getProperty(LINE_SEPARATOR));
							output.write(TAB+TAB);
							output.write(DOUBLE_QUOTES+filePath+DOUBLE_QUOTES+OPENING_BRACKET+expressionName+CLOSING_BRACKET);
						}
					}else if(content instanceof Label) {
						String labelNameLHS = ((Label)content).getLhs();
						output.write(TAB+TAB);
						// A left-hand side that already contains "=" is a complete assignment and
						// only gets ";"; otherwise lhs and rhs are joined by a space with no ";".
						if(labelNameLHS.contains(EQUALS)){
							output.write(labelNameLHS+PREFERENCE_DELIMITER);
						}else {
							String labelNameRHS = ((Label)content).getRhs();
							output.write(labelNameLHS+SPACE+labelNameRHS);
						}
					}else if(content instanceof Variable) {
						String varName = ((Variable)content).getVarName();
						String varValue = ((Variable)content).getVarValue();
						output.write(TAB+TAB);
						output.write(varName+SPACE+EQUALS+SPACE+varValue);
						output.write(PREFERENCE_DELIMITER);
					}else if (content instanceof Keyword) {
						// Keyword text is written verbatim with a trailing ";".
						output.write(TAB+TAB);
						String text = ((Keyword)content).getText();
						output.write(text+PREFERENCE_DELIMITER);
					}
					
					output.write(System.getProperty(LINE_SEPARATOR));
					
				}
				output.write(TAB);
				// The closing brace carries the region suffix, e.g. "} > RAM", or nothing when no
				// region was found.
				output.write(CLOSING_CURLY_BRACKET+ memoryRegionName);
				output.write(System.getProperty(LINE_SEPARATOR));
			}
			
			EList<Section> sectionList = sections;
			// The ARM exception-table blocks are added only when no model section has exactly this
			// name; a name with extra characters does not count.
			if (!isSection(sectionList, ".ARM.extab")) {
				addNewSection(output, ".ARM.extab :", "*(.ARM.extab* .gnu.linkonce.armextab.*)",
						"PROVIDE_HIDDEN (__exidx_start = .);");
			}
			if (!isSection(sectionList, ".ARM.exidx")) {
				addNewSection(output, ".ARM.exidx :", "*(.ARM.exidx .gnu.linkonce.armexidx.*)",
						"PROVIDE_HIDDEN (__exidx_end = .);");
			}

			output.write(CLOSING_CURLY_BRACKET);
			output.write(System.getProperty(LINE_SEPARATOR));
			
			// Closing here flushes the buffered text before returning; the second close in finally
			// then has no effect on the already closed writer.
			output.close();
			return true;
		} catch (Exception e) {
			RCCorePlugin.logException(e);
		} finally {
			if(output != null) {
				// An IOException thrown by this close propagates to the caller.
				output.close();
			}
		}
		
		
		return true;

		
	}

	

	/**
	 * Writes a block of four kinds of lines: the name, an opening brace, the two given lines at
	 * two tabs, and a closing brace; write errors are logged, not thrown, so parse keeps going.
	 */
	private void addNewSection(BufferedWriter output, String sectionName, String line1, String line2) {
		try {
			output.write(TAB);
			output.write(sectionName);
			output.write(System.getProperty(LINE_SEPARATOR));
			output.write(TAB);
			output.write(OPENING_CURLY_BRACKET);
			output.write(System.getProperty(LINE_SEPARATOR));
			output.write(TAB + TAB);
			output.write(line1);
			output.write(System.getProperty(LINE_SEPARATOR));
			output.write(TAB + TAB);
			output.write(line2);
			output.write(System.getProperty(LINE_SEPARATOR));
			output.write(TAB);
			output.write(CLOSING_CURLY_BRACKET);
			output.write(System.getProperty(LINE_SEPARATOR));
		} catch (IOException e) {
			RzGccMBPluginUtils.logException( "Exception when writing new section", e);
		}
	}



	/**
	 * Matches names exactly and case-sensitively, stopping at the first hit.
	 */
	private boolean isSection(EList<Section> sectionList, String sectionName) {
		for (Section section : sectionList) {
			if (section.getName().equals(sectionName)) {
				return true;
			}
		}
		return false;
	}



	/**
	 * Returns " > name" for a region whose inclusive range holds the address, e.g. 0x20000100 in
	 * RAM 0x20000000..0x2001FFFF gives " > RAM"; with overlapping ranges the last match in list
	 * order wins, and no match gives "".
	 */
	private String getUnderLyingMemoryRegion(EList<MemoryRegion> definedRegionsList, long fixedAddress) {
		String regionName = "";
		for (MemoryRegion memoryRegion : definedRegionsList) {
			long startAddress = ((FixedAddress)memoryRegion.getStartAddress()).getFixedAddress();
			long endAddress = ((FixedAddress)memoryRegion.getEndAddress()).getFixedAddress();
			if(fixedAddress>=startAddress && fixedAddress<=endAddress){
				regionName = SPACE_CLOSING_ANGULAR_BRACKET+memoryRegion.getName();
			}
		}
		return regionName;
	}

}
