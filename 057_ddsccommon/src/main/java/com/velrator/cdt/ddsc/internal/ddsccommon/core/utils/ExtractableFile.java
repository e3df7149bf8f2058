/*
 * Holds a file path with an optional CRC32 checksum and converts it to text and back: toString
 * writes "crc,path" when a checksum is set, or the bare path otherwise, and fromString parses
 * either form.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.core.utils;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExtractableFile {

	private static final Pattern EXTRACTABLE_FILE_PATTERN = Pattern.compile("(\\d+,)?(.+)");
	private String fFile;
	private Optional<Long> fCrc32;

	public ExtractableFile(String file) {
		fFile = file;
		fCrc32 = Optional.empty();
	}
	
	public ExtractableFile(String file, long crc32) {
		fFile = file;
		fCrc32 = Optional.of(crc32);
	}

	public String getFile() {
		return fFile;
	}

	public Optional<Long> getCRC32() {
		return fCrc32;
	}

	@Override
	public String toString() {
		if (fCrc32.isPresent()) {
			return String.format("%d,%s", fCrc32.get(), fFile);
		}
		return fFile;
	}

	public static ExtractableFile fromString(String data) {
		Matcher matcher = EXTRACTABLE_FILE_PATTERN.matcher(data);
		if (matcher.matches()) {
			if (matcher.group(1) != null) {
				// Drops the trailing comma, so "123,lib/a.c" gives checksum 123 and file
				// "lib/a.c".
				String crc32 = matcher.group(1).substring(0, matcher.group(1).length() - 1);
				return new ExtractableFile(matcher.group(2), Long.parseLong(crc32));
			}
			return new ExtractableFile(matcher.group(2));
		}
		
		// Reached for an empty string or one with a line break, since the dot matches neither.
		return null;
	}
}
