/*
 * Turns the MI result of a `-symbol-list-lines` request into an array of source-line ranges, each
 * with a line number and start and end addresses. The constructor passes the output to MIInfo and
 * then calls parse(). parse() reads only a finished result, looks for a "lines" result holding a
 * list, and makes a MISymbolLineRange from each tuple in it. Each range then reads its own fields
 * from its tuple's results. Entries that are not tuples are skipped, so with no usable data the
 * array is empty rather than null.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.mi.service.command.output.MIConst;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIList;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResult;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResultRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MITuple;
import org.eclipse.cdt.dsf.mi.service.command.output.MIValue;

/**
 * This class represents the result of the '-symbol-list-lines' command.
 * 
 */
public class MISymbolListLinesRangeInfo extends MIInfo { 

	public final static class MISymbolLineRange { 
		/**
		 * Stays -1 when the tuple has no "line" result or its text fails to decode; the addresses
		 * stay null when their results are absent.
		 */
		private long fLine = -1; 
		private BigInteger fStartAddress = null; 
		private BigInteger fEndAddress = null; 

		private MISymbolLineRange(MITuple tuple) { 
			parse(tuple); 
		} 

		public long getLine() { 
			return fLine; 
		} 

		public BigInteger getStartAddress() { 
			return fStartAddress; 
		} 

		public BigInteger getEndAddress() { 
			return fEndAddress; 
		} 

		private void parse(MITuple tuple) { 
			for (MIResult result: tuple.getMIResults()) { 
				String variable = result.getVariable(); 
				MIValue value = result.getMIValue(); 
				// A value that is missing or not an MIConst leaves the text empty, so for "line"
				// the decode below fails and the default is kept.
				String text = ""; // empty //$NON-NLS-1$
				if (value != null && value instanceof MIConst) { 
					text = ((MIConst)value).getCString(); 
				} 
				if ("line".equals(variable)) { //$NON-NLS-1$
					try { 
						// Long.decode accepts decimal, 0x hex or leading-zero octal, so "0x1A"
						// gives 26; a NumberFormatException is swallowed and fLine stays -1.
						fLine = Long.decode(text.trim()); 
					}catch (NumberFormatException e) { 
        			// ignore 
					} 
				}else if ("start_pc".endsWith(variable)) { //$NON-NLS-1$
					fStartAddress = decodeAddress(text); 
				}else if ("end_pc".endsWith(variable)) { //$NON-NLS-1$
					fEndAddress = decodeAddress(text); 
				} 
			} 
		} 

		/**
		 * Only a lowercase "0x" prefix selects hex: "0x400" is read as hex 400, which is 1024,
		 * while "1024" is read as decimal 1024. BigInteger holds 64-bit addresses beyond the
		 * signed long range.
		 */
		private static BigInteger decodeAddress(String string) { 
			if (string.startsWith("0x")) { //$NON-NLS-1$
				return new BigInteger(string.substring(2), 16); 
			} 

			return new BigInteger(string); 
		} 

	} 

	/**
	 * Set once by parse() during construction and never null afterwards.
	 */
	private MISymbolLineRange[] lineRanges; 

	public MISymbolListLinesRangeInfo(MIOutput record) { 
		super(record); 

		parse(); 
	} 

	public MISymbolLineRange[] getLineRanges() { 
		return lineRanges; 
	} 

	private void parse() { 
		List<MISymbolLineRange> lineList = new ArrayList<MISymbolLineRange>(); 

		// A result that is not done, such as an error, skips all reading and leaves an empty
		// array.
		if (isDone()) { 
			MIOutput out = getMIOutput(); 
			MIResultRecord resultRecord = out.getMIResultRecord(); 

			if (resultRecord != null) { 
				for (MIResult result: resultRecord.getMIResults()) { 
					String variable = result.getVariable(); 
					if ("lines".equals(variable)) { //$NON-NLS-1$
						MIValue value = result.getMIValue(); 
						if (value instanceof MIList) { 
							parseResult((MIList)value, lineList); 
						} 
					} 
				} 
			} 
		} 

		lineRanges = lineList.toArray(new MISymbolLineRange[lineList.size()]); 
	} 

	private void parseResult(MIList list, List<MISymbolLineRange> lineList) { 
		MIValue[] values = list.getMIValues(); 
		// A null or empty list adds nothing to lineList.
		if (values == null || values.length <= 0) { 
			return; 
		} 

		for (MIValue value: values) { 
			if (value instanceof MITuple) { 
				lineList.add(new MISymbolLineRange((MITuple)value)); 
			} 
		} 
	} 
}
