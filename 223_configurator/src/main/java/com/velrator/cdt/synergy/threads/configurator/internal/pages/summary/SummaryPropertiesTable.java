/*
 * Holds one summary table: a title, column headers and rows, each row pairing a key cell with a
 * Value that can gather several cell arrays when rows are grouped. Rows are stored in insertion
 * order. getRows returns a freshly sorted copy using natural alphanumeric ordering, optionally
 * reversed, and Value.getData likewise returns its entries sorted by their first cell.
 */
package com.velrator.cdt.synergy.threads.configurator.internal.pages.summary;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class SummaryPropertiesTable {
	
	/**
	 * Splits keys into runs of digits and non-digits and compares run by run. Digit runs compare
	 * numerically and other runs lexicographically, so "item2" sorts before "item10" where plain
	 * string order would put "item10" first.
	 */
	private static class AlphaNumberComparator implements Comparator<SummaryPropertiesTable.Row>
	{
		private boolean descending;
		
		private final boolean isDigit(char ch)
	    {
	        // 48 to 57 are the ASCII codes of '0' to '9'; other Unicode digits count as text.
	        if (ch >= 48 && ch <= 57)
	            return true;
	        return false;
	    }
	 
		public AlphaNumberComparator(boolean descending)
		{
			this.descending = descending;
		}
		
	    /**
	     * Returns the longest run starting at marker whose characters are all digits or all
	     * non-digits; marker must be below slength.
	     */
	    private final String getChunk(String s, int slength, int marker)
	    {
	        StringBuilder chunk = new StringBuilder();
	        char c = s.charAt(marker);
	        chunk.append(c);
	        marker++;
	        if (isDigit(c))
	        {
	            while (marker < slength)
	            {
	                c = s.charAt(marker);
	                if (!isDigit(c))
	                    break;
	                chunk.append(c);
	                marker++;
	            }
	        } else
	        {
	            while (marker < slength)
	            {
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
		public int compare(SummaryPropertiesTable.Row row1, SummaryPropertiesTable.Row row2) {

			// Descending order is achieved by swapping the operands rather than negating the
			// result.
			String firstCompareStr = descending ? row2.getKey().getData() : row1.getKey().getData();
			String secondCompareStr = descending ? row1.getKey().getData() : row2.getKey().getData();

			int thisMarker = 0;
	        int thatMarker = 0;
	        int s1Length = firstCompareStr.length();
	        int s2Length = secondCompareStr.length();
	        while (thisMarker < s1Length && thatMarker < s2Length)
	        {
	            String thisChunk = getChunk(firstCompareStr, s1Length, thisMarker);
	            thisMarker += thisChunk.length();
	            String thatChunk = getChunk(secondCompareStr, s2Length, thatMarker);
	            thatMarker += thatChunk.length();
	 
	            // If both chunks contain numeric characters, sort them numerically
	            int result = 0;
	            // Checking the first character is enough, because getChunk never mixes digits and
	            // non-digits in one run.
	            if (isDigit(thisChunk.charAt(0)) && isDigit(thatChunk.charAt(0)))
	            {
	                // Simple chunk comparison by length.
	                int thisChunkLength = thisChunk.length();
	                // Without leading zeros a longer digit run is the larger number: "10" vs "9"
	                // gives 2 - 1 = 1. Leading zeros count toward length, so "007" sorts after
	                // "7".
	                result = thisChunkLength - thatChunk.length();
	                // If equal, the first different number counts
	                if (result == 0)
	                {
	                    for (int i = 0; i < thisChunkLength; i++)
	                    {
	                        result = thisChunk.charAt(i) - thatChunk.charAt(i);
	                        if (result != 0)
	                        {
	                            // Equal lengths fall back to the first differing digit, for
	                            // example "12" vs "15" returns '2' - '5' = -3.
	                            return result;
	                        }
	                    }
	                }
	            } else
	            {
	                result = thisChunk.compareTo(thatChunk);
	            }
	 
	            if (result != 0)
	                return result;
	        }
	 
	        // Reached when every compared run is equal, so the key with fewer characters sorts
	        // first, and identical keys give 0.
	        return s1Length - s2Length;
		}
	}
	
    private final String title;
    private final String[] headers;
    private final List<Row> rows;
    private boolean descending;

    public SummaryPropertiesTable(final String title, final String[] headers, 
    		final boolean descending)
    {
        this.title = title;
        this.headers = headers;
        this.rows = new ArrayList<>();
        this.descending = descending;
    }

    public String getTitle()
    {
        return this.title;
    }

    public String[] getHeaders()
    {
        return this.headers;
    }
    
    public List<Row> getRows()
    {
        // Sorts a new list on each call; the stored rows keep their insertion order.
        return this.rows.stream().sorted(new AlphaNumberComparator(descending)).collect(Collectors.toList());
    }

    public Row findRow(String key) {
    	// Linear search for the first row whose key text matches exactly; null when there is none,
    	// which tells the handler to create a new row.
    	return rows.stream().filter(p -> p.key.data.equals(key)).findFirst().orElse(null);
    }
    
    public void addData(Row addedRow)
    {
       this.rows.add(addedRow);
    }

    public static class Row
    {
        private final Cell key;
        private final Value value;

        public Row(Cell key, Value value)
        {
            this.key = key;
            this.value = value;
        }

        public Cell getKey()
        {
            return this.key;
        }

        public Value getValue()
        {
            return this.value;
        }
    }
    
    public static class Value
    {
        private final List<Cell[]> cells;

        /**
         * A Value always starts with one entry; grouping appends more through addData.
         */
        public Value(Cell[] addedCells)
        {
            this.cells = new ArrayList<>();
            this.cells.add(addedCells);
        }

        public List<Cell[]> getData()
        {
        	// Entries are ordered by the text of their first cell; an empty array compares equal
        	// to every entry, so it keeps its relative position.
        	return this.cells.stream()
	        		.sorted((a, b) -> a.length > 0 && b.length > 0 ?
	 						 a[0].data.compareTo(b[0].data) : 0)
	            	.collect(Collectors.toList());
        }
        
        public void addData(Cell[] addedCells)
        {
          this.cells.add(addedCells);
        }

    }
    
    
    public static class Cell
    {
        private final String data;

        public Cell(String data)
        {
            this.data = data;
        }

        public String getData()
        {
            return this.data;
        }

        @Override
        public boolean equals(Object obj)
        {
            // Equality and the hash code both depend only on the text, so equal cells hash alike.
            return obj instanceof Cell ? data.equals(((Cell) obj).data) : false;
        }

        @Override
        public int hashCode()
        {
            return data.hashCode();
        }
    }
}
