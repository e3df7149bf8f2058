/*
 * Describes a linker file for one compiler: its file name, type and text content.
 * BspContribution.createLinkerFile creates it, and the contribution reads it back per compiler.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.bsp;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class BspLinkerFile {

	private String fCompiler;
	private String fFileName;
	private String fType;
	private String fContent;

	public final static String TYPE_GENERATED = "generated";

	public BspLinkerFile(
			@JsonProperty("compiler") String compiler,
			@JsonProperty("fileName") String fileName,
			@JsonProperty("type") String type,
			@JsonProperty("content") String content) {
		fCompiler = compiler;
		fFileName = fileName;
		fType = type;
		fContent = content;
	}

	public String getCompiler() {
		return fCompiler;
	}

	public String getFileName() {
		return fFileName;
	}

	/**
	 * True only when the type is exactly "generated", case-sensitive; a null or any other type
	 * yields false.
	 */
	public boolean isGenerated() {
		return TYPE_GENERATED.equals(fType);
	}

	public String getContent() {
		return fContent;
	}

}
