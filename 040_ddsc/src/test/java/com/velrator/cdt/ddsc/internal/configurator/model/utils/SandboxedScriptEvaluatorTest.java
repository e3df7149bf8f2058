/*
 * Tests the sandboxed script evaluator: its helper functions, the isolation of globals between
 * evaluations, regex handling in replaceAll, and the wrapping of script errors.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.script.ScriptException;

import org.junit.jupiter.api.Test;

class SandboxedScriptEvaluatorTest {

	private final SandboxedScriptEvaluator evaluator = new SandboxedScriptEvaluator();

	@Test
	void helperFunctionsJudgeValues() throws ScriptException {
		// '0x1Fu' counts as an integer while '1.5' does not. testOption matches whole
		// comma-separated entries only, so 'ab' fails.
		assertEquals(Boolean.TRUE, evaluator.evaluate("testInteger('0x1Fu')"));
		assertEquals(Boolean.FALSE, evaluator.evaluate("testInteger('1.5')"));
		assertEquals(Boolean.TRUE, evaluator.evaluate("testOption('a,b', 'b')"));
		assertEquals(Boolean.FALSE, evaluator.evaluate("testOption('a,b', 'ab')"));
		assertEquals(Boolean.FALSE, evaluator.evaluate("testExists('${undefined.value}')"));
	}

	@Test
	void globalsOfOneScriptDoNotReachTheNext() throws ScriptException {
		// Both the new global and the redefined helper must be gone on the next call.
		evaluator.evaluate("leaked = 5; testInteger = function() { return false; }; 1");
		assertEquals("undefined", evaluator.evaluate("typeof leaked"));
		assertEquals(Boolean.TRUE, evaluator.evaluate("testInteger('12')"));
	}

	@Test
	void stringPatternOfReplaceAllIsTakenAsRegex() throws ScriptException {
		// Every non-digit in 'a1b2' is removed, giving "12"; a literal match of the pattern text
		// would change nothing.
		assertEquals("12", evaluator.evaluate("'a1b2'.replaceAll(\"[^0-9]\",'')"));
	}

	@Test
	void scriptErrorsBecomeScriptExceptions() {
		assertThrows(ScriptException.class, () -> evaluator.evaluate("this is not a script"));
	}
}
