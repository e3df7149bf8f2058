/*
 * Holds one file entry of a cross-reference listing: the constructor takes the file line, such as
 * "3  main.obj" giving file "main.obj", and addSection then attaches the section entries that
 * follow it.
 */
package com.velrator.cdt.debug.memoryusage.mapfile;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrossRefFileMember {
    private boolean isError;
    private String file;
	private ArrayList<CrossRefSectionMember> sectionList;

	private static Pattern crossRefFileRegex = Pattern
			.compile("(?<NO>\\d+)(\\s+)(?<FILE>.+)");

	public CrossRefFileMember() {}

	public CrossRefFileMember(String input) {
	    this.isError = false;
		try {
		    // The list is created before matching, so addSection still works when isError is set.
		    this.sectionList = new ArrayList<CrossRefSectionMember>();
			Matcher data = crossRefFileRegex.matcher(input);

			if (data.matches()) {
			    this.file = data.group("FILE");
			} else {
			    this.isError = true;
			}
		} catch (NumberFormatException nfe) {
		    this.isError = true;
		}
	}

	public void addSection(String input) {
		CrossRefSectionMember member = new CrossRefSectionMember(input);
		
		// Lines that do not parse as a section are dropped without notice.
		if (!member.isError()) {
		    this.sectionList.add(member);
		}
	}

	public String getFile() {
		return this.file;
	}
	
	public ArrayList<CrossRefSectionMember> getSectionList() {
		return this.sectionList;
	}
	
	public boolean isError() {
	    return this.isError;
	}
}
