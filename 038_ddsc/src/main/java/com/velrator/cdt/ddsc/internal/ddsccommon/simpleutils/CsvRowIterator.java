package com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Iterator to read the data fields of a CSV file row by row.
 */
public class CsvRowIterator implements Iterator<List<String>> {

	private static final char QUOTE = '"';
	private static final char FIELD_SEP = ',';
	private static final char NEWLINE = '\n';

	private final Iterator<String> fIterator;

	public CsvRowIterator(File csvFile) throws IOException {
		// Reads the whole file into memory up front, using the platform default of UTF-8.
		fIterator = Files.readAllLines(csvFile.toPath()).iterator();
	}

	@Override
	public List<String> next() {
		if (!fIterator.hasNext()) {
			throw new NoSuchElementException();
		}

		List<String> row = new ArrayList<>();
		StringBuilder lineBuf = new StringBuilder();

		// The leading comma lets every field, including the first, begin one character after a
		// separator.
		lineBuf.append(',');
		lineBuf.append(nextLine());

		int i = 0;
		// Each pass skips the separator at i and reads up to the next unquoted comma. "a,b"
		// becomes ",a,b", which yields [a, b]. Quotes are kept in the field text.
		while (i++ < lineBuf.length()) {
			// Quote state resets for each field, so an unbalanced quote affects only the rest of
			// the current field.
			boolean inQuotes = false;
			int start = i;
			for ( ; i < lineBuf.length(); i++) {
				char c = lineBuf.charAt(i);

				if (c == QUOTE) {
					inQuotes = !inQuotes;
				}

				if (c == FIELD_SEP && !inQuotes) {
					break;
				}
			}

			row.add(lineBuf.substring(start, i));
		}

		return row;
	}

	@Override
	public boolean hasNext() {
		return fIterator.hasNext();
	}

	/**
	 * Joins physical lines with '\n' while the quote count stays odd. If the file ends inside
	 * quotes, the remainder becomes one row.
	 */
	private String nextLine() {
		boolean inQuotes = false;
		StringBuilder sb = new StringBuilder();

		while (fIterator.hasNext()) {
			String rawLine = fIterator.next();

			// Handle multi-line fields wrapped in QUOTE by combining lines.
			// Note: Any extra QUOTE chars in the file are considered
			// to start a field.
			for (int n = 0; n < rawLine.length(); n++) {
				if (rawLine.charAt(n) == QUOTE) {
					inQuotes = !inQuotes;
				}
			}

			sb.append(rawLine);

			if (!inQuotes) {
				break;
			}

			sb.append(NEWLINE);
		}

		return sb.toString();
	}

}
