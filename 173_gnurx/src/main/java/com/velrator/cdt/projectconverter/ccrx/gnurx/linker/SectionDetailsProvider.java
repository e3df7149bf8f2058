/*
 * Holds the details gathered for one linker section: an address, the name of a previous section, a
 * size flag, an ordered map of named sub-contents and an accumulated log text, all filled by
 * callers through the setters and the live map from getSubContents.
 */
package com.velrator.cdt.projectconverter.ccrx.gnurx.linker;

import com.velrator.linkerSection.model.LinkerSection.Address;
import com.velrator.linkerSection.model.LinkerSection.Content;

import java.util.LinkedHashMap;
import java.util.Map;

public class SectionDetailsProvider {

	private Address address;
	private String prevSection;
    private boolean sizeOf;
	private Map<String,Content> subContentMap ;
	private StringBuilder sBuilder;
    public SectionDetailsProvider() {
    	address = null;
    	prevSection="";    	
    	sizeOf=false;
        // A LinkedHashMap keeps sub-contents in the order they were put in.
        subContentMap = new LinkedHashMap<String,Content>();
        sBuilder = new StringBuilder();
    }
    public boolean getSizeOf() {
		return sizeOf;
	}
    public void setSizeOf(boolean isSizeOf) {
		this.sizeOf = isSizeOf;
	}
    public Address getAddress() {
		return address;
	}
	public void setAddress(Address address) {
		this.address=address;
	}
	public Map<String,Content> getSubContents() {
		return subContentMap;
	}
	/**
	 * Each call adds one tab-indented line, so "a" then "b" yields "\ta\n\tb\n".
	 */
	public void setLogInfo(String information) {
		sBuilder.append("\t"+information+"\n");
	}
	public String getLogInfo() {
		return sBuilder.toString();
	}
	public String getPrevSection() {
		return prevSection;
	}
	public void setPrevSection(String prevSection) {
		this.prevSection = prevSection;
	}
}
