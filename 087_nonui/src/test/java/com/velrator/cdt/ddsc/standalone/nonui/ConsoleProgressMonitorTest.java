package com.velrator.cdt.ddsc.standalone.nonui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class ConsoleProgressMonitorTest {

	@Test
	void printsNameThenOneDotPerTenthAndEndsLineOnDone() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ConsoleProgressMonitor monitor = new ConsoleProgressMonitor("Gen", new PrintStreamWrapper(new PrintStream(out, true)));

		monitor.beginTask("ignored", 100);
		monitor.worked(5);   // 0%  -> first dot
		monitor.worked(3);   // 0%  -> same tenth, no dot
		monitor.worked(12);  // 20% -> dot
		monitor.worked(200); // capped at 90% -> dot
		monitor.worked(1);   // still 90% -> no dot
		monitor.beginTask("again", 100); // work already reported: name not printed again
		monitor.done();      // 100% -> dot and line end

		assertEquals("Gen...." + System.lineSeparator(), out.toString());
	}

	@Test
	void zeroTotalWorkAndMissingStreamDoNotFail() {
		ConsoleProgressMonitor monitor = new ConsoleProgressMonitor(null, new PrintStreamWrapper(null));
		monitor.beginTask("x", 0);
		monitor.worked(1);
		monitor.done();
	}
}
