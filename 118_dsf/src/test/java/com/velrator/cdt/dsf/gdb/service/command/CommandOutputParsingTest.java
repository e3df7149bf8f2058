package com.velrator.cdt.dsf.gdb.service.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.cdt.dsf.mi.service.command.output.MIConsoleStreamOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIConst;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResult;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResultRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStreamRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MITargetStreamOutput;
import org.junit.jupiter.api.Test;

/**
 * Builds MI outputs by hand from result records and stream records and checks how the command Info
 * classes parse them. Covered cases: hex addresses, counts after a colon, source listings, the
 * symbol name from the last console line, missing line information, and "not supported" errors.
 * The helpers set only the parts each parser reads.
 */
class CommandOutputParsingTest {

	/**
	 * Builds an output with only a result class and the given stream records; no results are set
	 * unless a test adds them.
	 */
	private static MIOutput output(String resultClass, MIStreamRecord... records) {
		MIResultRecord rr = new MIResultRecord();
		rr.setResultClass(resultClass);
		return new MIOutput(rr, records);
	}

	/**
	 * Monitor replies are built as target stream records, while GDB's own console text uses
	 * console stream records.
	 */
	private static MIStreamRecord target(String text) {
		MITargetStreamOutput r = new MITargetStreamOutput();
		r.setCString(text);
		return r;
	}

	private static MIStreamRecord console(String text) {
		MIConsoleStreamOutput r = new MIConsoleStreamOutput();
		r.setCString(text);
		return r;
	}

	@Test
	void monitorAddressReplyIsReadAsHexWithOrWithoutPrefix() {
		// "0x1000" and the bare "ff" are both read as hex. The second case also shows that a
		// result class of "error" does not stop the parsing.
		assertEquals(0x1000, new CLIMonitorGetAddressInfo(output("done", target("0x1000\r\n"))).getAddress());
		assertEquals(0xff, new CLIMonitorGetTargetMaxAddressInfo(output("error", target("ff\r\n"))).getAddress());
	}

	@Test
	void monitorAddressReplyWithOtherTextOrNoDigitsIsUnknown() {
		// Any text besides the hex number, such as "addr 0x10", or a "0x" with no digits after it,
		// gives UNKNOWN.
		assertEquals(CLIMonitorGetAddressInfo.UNKNOWN,
				new CLIMonitorGetAddressInfo(output("done", target("addr 0x10\r\n"))).getAddress());
		assertEquals(CLIMonitorGetAddressInfo.UNKNOWN,
				new CLIMonitorGetAddressInfo(output("done", target("0x\r\n"))).getAddress());
	}

	@Test
	void monitorIntReplyGivesTheCount() {
		// The value is the number after the colon. An empty value after the colon gives UNKNOWN
		// instead of zero.
		assertEquals(7, new CLIMonitorGetIntInfo(output("done", target("no_sw_bkpts_available:7\r\n"))).getValue());
		assertEquals(CLIMonitorGetIntInfo.UNKNOWN,
				new CLIMonitorGetIntInfo(output("done", target("no_sw_bkpts_available:\r\n"))).getValue());
	}

	@Test
	void listReplySplitsLineNumberFromSourceText() {
		// The line number is split off at the tab, and the tab stays at the start of the source
		// text.
		List<SourceLineObject> lines = new CLIListInfo(output("done", console("12\tint x;"))).getSourceLines();
		assertEquals(1, lines.size());
		assertEquals("12", lines.get(0).getLineNo());
		assertEquals("\tint x;", lines.get(0).getLine());

		// A result class of "error" gives a null list, not an empty one.
		assertNull(new CLIListInfo(output("error", console("12\tint x;"))).getSourceLines());
	}

	@Test
	void infoSymbolTakesTheFirstWordOfTheLastConsoleRecord() {
		// When several console records hold symbol lines, the last one wins, so "main" is read
		// instead of "other".
		MIOutput out = new MIOutput(new MIResultRecord(),
				new MIOOBRecord[] { console("other in section .data\n"), console("main in section .text\n") });
		assertEquals("main", new CLIInfoSymbolInfo(out).getSymbol());
	}

	@Test
	void infoLineAddressWithoutLineInformationLeavesTheFieldsEmpty() {
		// A reply with only a blank line and a "not defined" message carries no line information,
		// so the line number stays null.
		CLIInfoLineAddressInfo info = new CLIInfoLineAddressInfo(
				output("done", console("\n"), console("Function \"x\" not defined.\n")));
		assertNull(info.getLineNumber());
	}

	@Test
	void infoSymbolSkipsABlankConsoleRecord() {
		// A blank trailing record is skipped, so the symbol still comes from the record before it.
		MIOutput out = new MIOutput(new MIResultRecord(),
				new MIOOBRecord[] { console("main in section .text\n"), console("\n") });
		assertEquals("main", new CLIInfoSymbolInfo(out).getSymbol());
	}

	@Test
	void listReplySkipsBlankRecordsAndLeadingWhitespace() {
		// The blank record yields no entry, and leading spaces do not stop the line number "13"
		// from being read.
		List<SourceLineObject> lines = new CLIListInfo(output("done", console("\n"), console("  13\tint y;\n")))
				.getSourceLines();
		assertEquals(1, lines.size());
		assertEquals("13", lines.get(0).getLineNo());
	}

	@Test
	void unsupportedErrorRecordWithoutTargetTextMarksSetCoreAttributeNotSupported() {
		// The "Target does not support this command" text is placed in the result record's msg
		// field, with no target stream record, and that alone marks the reply as not supported.
		MIConst text = new MIConst();
		text.setCString("Target does not support this command");
		MIResult msg = new MIResult();
		msg.setVariable("msg");
		msg.setMIValue(text);
		MIOutput out = output("error");
		out.getMIResultRecord().setMIResults(new MIResult[] { msg });
		assertTrue(new CLIMonitorSetCoreAttributeInfo(out).isNotSupported());
	}
}
