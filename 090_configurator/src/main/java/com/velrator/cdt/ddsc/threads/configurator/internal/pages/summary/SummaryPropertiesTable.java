/*
 * Holds one titled table whose rows pair a key cell with one or more cell arrays, and hands out
 * rows sorted for template rendering. Rows keep insertion order internally and are sorted on each
 * getRows call by a comparator that compares digit runs by numeric size, so item2 precedes item10.
 * Value orders its cell arrays by their first cell.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages.summary;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class SummaryPropertiesTable {
	private final String title;
	private final String[] headers;
	private final List<Row> rows;
	private boolean descending;

	private static class AlphaNumberComparator implements Comparator<Row> {
		private boolean descending;

		private final boolean isDigit(char ch) {
			if (ch >= 48 && ch <= 57)
				return true;
			return false;
		}

		public AlphaNumberComparator(boolean descending) {
			this.descending = descending;
		}

		/**
		 * Returns the run starting at marker that is either all digits or all non-digits; the
		 * caller advances its own marker by the run's length.
		 */
		private final String getChunk(String s, int slength, int marker) {
			StringBuilder chunk = new StringBuilder();
			char c = s.charAt(marker);
			chunk.append(c);
			marker++;
			if (isDigit(c)) {
				while (marker < slength) {
					c = s.charAt(marker);
					if (!isDigit(c))
						break;
					chunk.append(c);
					marker++;
				}
			} else {
				while (marker < slength) {
					c = s.charAt(marker);
					if (isDigit(c))
						break;
					chunk.append(c);
					marker++;
				}
			}
			return chunk.toString();
		}

		@Override
		public int compare(Row row1, Row row2) {
			// Descending order comes from swapping the operands rather than negating the result.
			String firstCompareStr = descending ? row2.getKey().getData() : row1.getKey().getData();
			String secondCompareStr = descending ? row1.getKey().getData() : row2.getKey().getData();

			int thisMarker = 0;
			int thatMarker = 0;
			int s1Length = firstCompareStr.length();
			int s2Length = secondCompareStr.length();

			// Strings are compared run by run: item2 and item10 split into item/2 and item/10, the
			// text runs tie, and the digit runs have lengths 1 and 2, so item2 sorts first.
			while (thisMarker < s1Length && thatMarker < s2Length) {
				String thisChunk = getChunk(firstCompareStr, s1Length, thisMarker);
				thisMarker += thisChunk.length();

				String thatChunk = getChunk(secondCompareStr, s2Length, thatMarker);
				thatMarker += thatChunk.length();

				// If both chunks contain numeric characters, sort them numerically
				int result = 0;
				if (isDigit(thisChunk.charAt(0)) && isDigit(thatChunk.charAt(0))) {
					// Simple chunk comparison by length; numbers of different length decide the order.
					int thisChunkLength = thisChunk.length();
					// Leading zeros count toward length, so 02 sorts after 1.
					result = thisChunkLength - thatChunk.length();
					if (result != 0) {
						return result;
					}
					// If equal, the first different number counts
					for (int i = 0; i < thisChunkLength; i++) {
						result = thisChunk.charAt(i) - thatChunk.charAt(i);
						if (result != 0) {
							return result;
						}
					}
				} else {
					// A digit run against a text run, or two text runs, use String.compareTo,
					// which puts ASCII digits before letters.
					result = thisChunk.compareTo(thatChunk);
				}
				if (result != 0)
					return result;
			}
			// Reached when one string runs out while all runs so far tied, e.g. ab against ab1
			// gives -1, shorter first.
			return s1Length - s2Length;
		}
	}

	public SummaryPropertiesTable(String title, String[] headers, boolean descending) {
		this.title = title;
		this.headers = headers;
		this.rows = new ArrayList<>();
		this.descending = descending;
	}

	public String getTitle() {
		return title;
	}

	public String[] getHeaders() {
		return headers;
	}

	public List<Row> getRows() {
		// Builds a new sorted list on each call and leaves the stored order untouched.
		return rows.stream().sorted(new AlphaNumberComparator(descending)).collect(Collectors.toList());
	}

	public Row findRow(String key) {
		// Matches the key text exactly and returns the first match, or null when none exists.
		return rows.stream().filter(p -> p.key.data.equals(key)).findFirst().orElse(null);
	}

	public void addData(Row addedRow) {
		rows.add(addedRow);
	}

	public static class Row {
		private final Cell key;
		private final Value value;

		public Row(Cell key, Value value) {
			this.key = key;
			this.value = value;
		}

		public Cell getKey() {
			return key;
		}

		public Value getValue() {
			return value;
		}
	}

	public static class Value {
		private final List<Cell[]> cells = new ArrayList<>();

		public Value(Cell[] addedCells) {
			cells.add(addedCells);
		}

		public List<Cell[]> getData() {
			// Arrays are ordered by the text of their first cell; an empty array compares equal to
			// any other.
			return cells.stream().sorted((a, b) -> {
				if (a.length > 0 && b.length > 0) {
					return a[0].data.compareTo(b[0].data);
				} else {
					return 0;
				}
			}).collect(Collectors.toList());
		}

		public void addData(Cell[] addedCells) {
			cells.add(addedCells);
		}

	}

	public static class Cell {
		private final String data;

		public Cell(String data) {
			this.data = data;
		}

		public String getData() {
			return data;
		}

		@Override
		public boolean equals(Object obj) {
			// Equality and hash follow the cell text alone, so two cells with the same text are
			// interchangeable.
			return obj instanceof Cell ? data.equals(((Cell) obj).data) : false;
		}

		@Override
		public int hashCode() {
			return data.hashCode();
		}

	}

}
