/*
 * Holds a library header: name, CPU, endianness, attribute and module count. The values come
 * either directly from the five-argument constructor or from parsing a multi-line block. The
 * parsing constructor reports empty or non-matching input through isError instead of throwing.
 */
package com.velrator.cdt.debug.memoryusage.mapfile.models;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LibraryInfo {

	/**
	 * The five keys must appear in this fixed order, each followed by its value and a single
	 * newline. NUMBER OF MODULE accepts only digits. The whole text must match, so a trailing
	 * newline or a carriage return before a newline makes it fail.
	 */
	private static final Pattern LIBRARY_INFORMATION_REGEX = Pattern
			.compile("((LIBRARY NAME=){1})(?<LIBNAME>.+?)(\n)((CPU=){1})(?<CPU>.+)(\n)((ENDIAN=){1})(?<ENDIAN>.+)(\n)((ATTRIBUTE=){1})(?<ATTRIBUTE>.+)(\n)((NUMBER OF MODULE=){1})(?<NOMODULE>\\d+)");

	private String libraryName;
	private String cpu;
	private String endian;
	private String attribute;
	/**
	 * The module count is kept as the matched digit string, not parsed to a number.
	 */
	private String numberOfModule;
	private boolean isError;

	/**
	 * No parsing happens here, so isError keeps its default false.
	 */
	public LibraryInfo(String libraryName, String cpu, String endian,
			String attribute, String numberOfModule) {
		this.libraryName = libraryName;
		this.cpu = cpu;
		this.endian = endian;
		this.attribute = attribute;
		this.numberOfModule = numberOfModule;
	}

	public LibraryInfo(String line) {
		this.isError = false;
		if (line == null || line.isEmpty()) {
			this.isError = true;
			return;
		}
		Matcher data = LIBRARY_INFORMATION_REGEX.matcher(line);
		if (data.matches()) {
			// Values are trimmed, so spaces after each equals sign or at line ends are dropped.
			this.libraryName = data.group("LIBNAME").trim();
			this.cpu = data.group("CPU").trim();
			this.endian = data.group("ENDIAN").trim();
			this.attribute = data.group("ATTRIBUTE").trim();
			this.numberOfModule = data.group("NOMODULE").trim();
		} else {
			this.isError = true;
		}
	}

	public String getLibraryName() {
		return libraryName;
	}

	public String getCpu() {
		return cpu;
	}

	public String getEndian() {
		return endian;
	}

	public String getAttribute() {
		return attribute;
	}

	public String getNumberOfModule() {
		return numberOfModule;
	}

	public boolean isError() {
		return this.isError;
	}
}
