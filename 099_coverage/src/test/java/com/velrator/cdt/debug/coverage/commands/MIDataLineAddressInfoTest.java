/*
 * Checks the -symbol-list-lines command text and the parsing of its answer. The helpers build MI
 * output by hand: a result record with a result class and named results, where lines is a list of
 * tuples holding pc and line constants. The tests show that only tuple entries of a lines list in
 * a done record are returned, in order, and that a file name with blanks is quoted.
 */
package com.velrator.cdt.debug.coverage.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.cdt.dsf.mi.service.command.output.MIConst;
import org.eclipse.cdt.dsf.mi.service.command.output.MIList;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResult;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResultRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MITuple;
import org.eclipse.cdt.dsf.mi.service.command.output.MIValue;
import org.junit.jupiter.api.Test;

/** The answer to -symbol-list-lines: ^done,lines=[{pc="0x100",line="3"},...]. */
class MIDataLineAddressInfoTest {

	/**
	 * One name=value pair of an MI result record or tuple.
	 */
	private static MIResult result(String name, MIValue value) {
		MIResult r = new MIResult();
		r.setVariable(name);
		r.setMIValue(value);
		return r;
	}

	private static MIConst constant(String text) {
		MIConst c = new MIConst();
		c.setCString(text);
		return c;
	}

	private static MITuple line(String pc, String line) {
		MITuple t = new MITuple();
		t.setMIResults(new MIResult[] { result("pc", constant(pc)), result("line", constant(line)) });
		return t;
	}

	/**
	 * A result record with no out-of-band records.
	 */
	private static MIOutput output(String resultClass, MIResult... results) {
		MIResultRecord rr = new MIResultRecord();
		rr.setResultClass(resultClass);
		rr.setMIResults(results);
		return new MIOutput(rr, new MIOOBRecord[0]);
	}

	@Test
	void collectsTheLineTuplesInOrder() {
		MIList lines = new MIList();
		// The constant "junk" between the tuples is skipped, so two tuples come back in list
		// order.
		lines.setMIValues(new MIValue[] { line("0x100", "3"), constant("junk"), line("0x104", "4") });

		MITuple[] found = new MIDataLineAddressInfo(
				output(MIResultRecord.DONE, result("other", constant("x")), result("lines", lines)))
						.getLineAddresses();

		assertEquals(2, found.length);
		assertEquals("0x100", ((MIConst) found[0].getField("pc")).getString());
		assertEquals("4", ((MIConst) found[1].getField("line")).getString());
	}

	@Test
	void aFileNameWithBlanksGoesOutQuoted() {
		// The blank puts the name in quotes, each backslash is doubled inside them, and the
		// command ends with a newline.
		assertEquals("-symbol-list-lines \"C:\\\\my src\\\\main.c\"\n",
				new MIDataLineAddress(null, "C:\\my src\\main.c").constructCommand());
	}

	@Test
	void errorAnswerAndLinesThatAreNoListGiveNoTuples() {
		MIList lines = new MIList();
		lines.setMIValues(new MIValue[] { line("0x100", "3") });

		// An error record gives no tuples even though its lines holds one.
		assertEquals(0, new MIDataLineAddressInfo(output(MIResultRecord.ERROR, result("lines", lines)))
				.getLineAddresses().length);
		// A lines value that is a single tuple rather than a list also gives none.
		assertEquals(0, new MIDataLineAddressInfo(output(MIResultRecord.DONE, result("lines", line("0x1", "1"))))
				.getLineAddresses().length);
	}
}
