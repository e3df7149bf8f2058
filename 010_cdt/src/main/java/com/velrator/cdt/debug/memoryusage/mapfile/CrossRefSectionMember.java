/*
 * Holds one SECTION= entry of a cross-reference file entry and collects the module symbols listed
 * under it; an input like "  SECTION=.text" gives section ".text".
 */
package com.velrator.cdt.debug.memoryusage.mapfile;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrossRefSectionMember {
    private boolean isError;
    private String section;
	private ArrayList<CrossRefModuleMember> moduleList;

	private static Pattern crossRefSectionRegex = Pattern
			.compile("(\\s+)(SECTION=)(?<SECTION>(.*))");

	public CrossRefSectionMember() {}

	public CrossRefSectionMember(String input) {
	    this.isError = false;
		try {
		    // The list is created before matching, so addModule still works when the section line
		    // failed to parse.
		    this.moduleList = new ArrayList<CrossRefModuleMember>();
			Matcher data = crossRefSectionRegex.matcher(input);

			if (data.matches()) {
			    this.section = data.group("SECTION");
			} else {
			    this.isError = true;
			}
		} catch (NumberFormatException nfe) {
		    this.isError = true;
		}
	}

	public void addModule(String input, int lineIndex) {
		// The stored index is one less than lineIndex, and a module that fails to parse is dropped
		// without notice.
		CrossRefModuleMember member = new CrossRefModuleMember(input, lineIndex - 1);
		
		if (!member.isError()) {
		    this.moduleList.add(member);
		}
	}

	public String getSection() {
		return this.section;
	}
	
	public ArrayList<CrossRefModuleMember> getModuleList() {
		return this.moduleList;
	}

	public boolean isError() {
	    return this.isError;
	}
}
