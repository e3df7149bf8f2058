/* Stand-in for Eclipse CDT's linker script language (org.eclipse.cdt.linkerscript): the parser behind the
 * language's resources, written for this stand-in. It reads the parts of a GNU ld script that the
 * model holds: top-level assignments (also PROVIDE/PROVIDE_HIDDEN), INCLUDE, MEMORY regions and the
 * output sections of SECTIONS with their "> REGION"; other commands are skipped. Problems are
 * collected as errors with their line, and reading goes on after them. */
package org.eclipse.cdt.linkerscript;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.linkerscript.linkerScript.Assignment;
import org.eclipse.cdt.linkerscript.linkerScript.LBinaryOperation;
import org.eclipse.cdt.linkerscript.linkerScript.LExpression;
import org.eclipse.cdt.linkerscript.linkerScript.LFunctionCall;
import org.eclipse.cdt.linkerscript.linkerScript.LNumberLiteral;
import org.eclipse.cdt.linkerscript.linkerScript.LTernaryOperation;
import org.eclipse.cdt.linkerscript.linkerScript.LUnaryOperation;
import org.eclipse.cdt.linkerscript.linkerScript.LinkerScript;
import org.eclipse.cdt.linkerscript.linkerScript.Memory;
import org.eclipse.cdt.linkerscript.linkerScript.MemoryCommand;
import org.eclipse.cdt.linkerscript.linkerScript.OutputSection;
import org.eclipse.cdt.linkerscript.linkerScript.SectionsCommand;
import org.eclipse.cdt.linkerscript.linkerScript.impl.AbsoluteCallImpl;
import org.eclipse.cdt.linkerscript.linkerScript.impl.DefinedCallImpl;
import org.eclipse.cdt.linkerscript.linkerScript.impl.LVariableImpl;
import org.eclipse.cdt.linkerscript.linkerScript.impl.StatementAssignmentImpl;
import org.eclipse.cdt.linkerscript.linkerScript.impl.StatementIncludeImpl;

public class LinkerScriptReader {

	/** A problem found while reading, at a 1-based line. */
	public static final class Problem {
		public final String message;
		public final int line;

		Problem(String message, int line) {
			this.message = message;
			this.line = line;
		}
	}

	private static final Pattern TOKEN = Pattern.compile(
			"\\s+|/\\*.*?\\*/|//[^\\n]*|(\"[^\"]*\")|(0[xX][0-9a-fA-F]+[KkMm]?|[0-9]+[KkMm]?)(?![\\w.$])" //$NON-NLS-1$
					+ "|(/DISCARD/|[A-Za-z_.$][\\w.$]*)" //$NON-NLS-1$
					+ "|(<<=|>>=|<<|>>|<=|>=|==|!=|&&|\\|\\||\\+=|-=|\\*=|/=|&=|\\|=|[-+*/%&|^~!?:;,=<>(){}\\[\\]])" //$NON-NLS-1$
					+ "|(.)", //$NON-NLS-1$
			Pattern.DOTALL);

	private static final List<String> ASSIGN_OPERATORS = List.of("=", "+=", "-=", "*=", "/=", "<<=", ">>=", "&=", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
			"|="); //$NON-NLS-1$

	/** Binary operators from the loosest to the tightest binding, as in C. */
	private static final String[][] BINARY_LEVELS = { { "||" }, { "&&" }, { "|" }, { "^" }, { "&" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			{ "==", "!=" }, { "<", ">", "<=", ">=" }, { "<<", ">>" }, { "+", "-" }, { "*", "/", "%" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$

	private final List<String> tokens = new ArrayList<>();
	private final List<Integer> lines = new ArrayList<>();
	private final List<Problem> problems = new ArrayList<>();
	private int pos;

	/** Reads the script text into a new model; the problems found are in getProblems() after. */
	public LinkerScript read(String text) {
		tokenize(text);
		LinkerScript script = new LinkerScript();
		while (pos < tokens.size()) {
			int start = pos;
			readStatement(script);
			if (pos == start) {
				problem("Unexpected '" + peek() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
				pos++;
			}
		}
		return script;
	}

	public List<Problem> getProblems() {
		return problems;
	}

	private void tokenize(String text) {
		Matcher m = TOKEN.matcher(text);
		int line = 1;
		int last = 0;
		while (m.find()) {
			line += count(text, last, m.start());
			last = m.start();
			if (m.group(5) != null) {
				problems.add(new Problem("Unexpected character '" + m.group(5) + "'", line)); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (m.group(1) != null || m.group(2) != null || m.group(3) != null || m.group(4) != null) {
				tokens.add(m.group());
				lines.add(line);
			}
		}
	}

	private static int count(String text, int from, int to) {
		int n = 0;
		for (int i = from; i < to; i++) {
			if (text.charAt(i) == '\n') {
				n++;
			}
		}
		return n;
	}

	private void readStatement(LinkerScript script) {
		String token = peek();
		String upper = token.toUpperCase(Locale.ROOT);
		if (";".equals(token)) { //$NON-NLS-1$
			pos++;
		} else if ("MEMORY".equals(token) && "{".equals(peek(1))) { //$NON-NLS-1$ //$NON-NLS-2$
			pos += 2;
			script.getStatements().add(readMemory());
		} else if ("SECTIONS".equals(token) && "{".equals(peek(1))) { //$NON-NLS-1$ //$NON-NLS-2$
			pos += 2;
			script.getStatements().add(readSections());
		} else if ("INCLUDE".equals(upper)) { //$NON-NLS-1$
			int line = lines.get(pos++);
			StringBuilder file = new StringBuilder(next());
			while (pos < tokens.size() && lines.get(pos) == line && !";".equals(peek())) { //$NON-NLS-1$
				file.append(next());
			}
			script.getStatements().add(new StatementIncludeImpl(file.toString()));
			accept(";"); //$NON-NLS-1$
		} else {
			Assignment assignment = readAssignment();
			if (assignment != null) {
				script.getStatements().add(new StatementAssignmentImpl(assignment));
			} else if (isName(token) && "(".equals(peek(1))) { //$NON-NLS-1$
				pos++;
				skipBalanced("(", ")"); //$NON-NLS-1$ //$NON-NLS-2$
				accept(";"); //$NON-NLS-1$
			}
		}
	}

	/** "name op expression ;" or "PROVIDE[_HIDDEN](name = expression);"; null (nothing read) otherwise. */
	private Assignment readAssignment() {
		String token = peek();
		if (("PROVIDE".equals(token) || "PROVIDE_HIDDEN".equals(token) || "HIDDEN".equals(token)) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				&& "(".equals(peek(1)) && isName(peek(2)) && ASSIGN_OPERATORS.contains(peek(3))) { //$NON-NLS-1$
			pos += 2;
			Assignment assignment = readPlainAssignment();
			expect(")"); //$NON-NLS-1$
			accept(";"); //$NON-NLS-1$
			return assignment;
		}
		if (isName(token) && ASSIGN_OPERATORS.contains(peek(1))) {
			Assignment assignment = readPlainAssignment();
			expect(";"); //$NON-NLS-1$
			return assignment;
		}
		return null;
	}

	private Assignment readPlainAssignment() {
		String name = next();
		String operator = next();
		return new Assignment(name, operator, readExpression());
	}

	private MemoryCommand readMemory() {
		MemoryCommand command = new MemoryCommand();
		while (pos < tokens.size() && !"}".equals(peek())) { //$NON-NLS-1$
			int start = pos;
			String name = next();
			String attributes = null;
			if ("(".equals(peek())) { //$NON-NLS-1$
				int from = ++pos;
				skipTo(")"); //$NON-NLS-1$
				attributes = String.join("", tokens.subList(from, Math.max(from, pos - 1))); //$NON-NLS-1$
			}
			expect(":"); //$NON-NLS-1$
			LExpression origin = readMemoryAttribute("ORIGIN", "ORG", "O"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			accept(","); //$NON-NLS-1$
			LExpression length = readMemoryAttribute("LENGTH", "LEN", "L"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			command.getMemories().add(new Memory(name, attributes, origin, length));
			if (pos == start) {
				pos++;
			}
		}
		expect("}"); //$NON-NLS-1$
		return command;
	}

	private LExpression readMemoryAttribute(String... names) {
		if (List.of(names).contains(peek().toUpperCase(Locale.ROOT)) && "=".equals(peek(1))) { //$NON-NLS-1$
			pos += 2;
			return readExpression();
		}
		problem(names[0] + " expected"); //$NON-NLS-1$
		return null;
	}

	private SectionsCommand readSections() {
		SectionsCommand command = new SectionsCommand();
		while (pos < tokens.size() && !"}".equals(peek())) { //$NON-NLS-1$
			int start = pos;
			String token = peek();
			Assignment assignment = ";".equals(token) ? null : readAssignment(); //$NON-NLS-1$
			if (";".equals(token)) { //$NON-NLS-1$
				pos++;
			} else if (assignment != null) {
				command.getSectionCommands().add(assignment);
			} else if (isName(token) && "(".equals(peek(1))) { //$NON-NLS-1$
				pos++;
				skipBalanced("(", ")"); //$NON-NLS-1$ //$NON-NLS-2$
				if (":".equals(peek()) || "(".equals(peek())) { //$NON-NLS-1$ //$NON-NLS-2$
					// "name (type) :" or "name (address) (type) :": an output section, not a call
					pos = start;
					command.getSectionCommands().add(readOutputSection());
				} else {
					accept(";"); //$NON-NLS-1$
				}
			} else {
				command.getSectionCommands().add(readOutputSection());
			}
			if (pos == start) {
				problem("Unexpected '" + peek() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
				pos++;
			}
		}
		expect("}"); //$NON-NLS-1$
		return command;
	}

	/** "name [address] [(type)] : [...] { ... } [> region] [AT> lma] [:phdr ...] [= fill] [,]". */
	private OutputSection readOutputSection() {
		String name = next();
		skipTo("{"); //$NON-NLS-1$
		pos--;
		skipBalanced("{", "}"); //$NON-NLS-1$ //$NON-NLS-2$
		String memory = null;
		while (pos < tokens.size()) {
			if (">".equals(peek()) && isName(peek(1))) { //$NON-NLS-1$
				pos++;
				memory = next();
			} else if ("AT".equals(peek()) && ">".equals(peek(1))) { //$NON-NLS-1$ //$NON-NLS-2$
				pos += 3;
			} else if (":".equals(peek()) && isName(peek(1))) { //$NON-NLS-1$
				pos += 2;
			} else if ("=".equals(peek())) { //$NON-NLS-1$
				pos++;
				readExpression();
			} else if (",".equals(peek())) { //$NON-NLS-1$
				pos++;
			} else {
				break;
			}
		}
		return new OutputSection(name, memory);
	}

	private LExpression readExpression() {
		LExpression condition = readBinary(0);
		if ("?".equals(peek())) { //$NON-NLS-1$
			pos++;
			LExpression ifPart = readExpression();
			expect(":"); //$NON-NLS-1$
			LExpression thenPart = readExpression();
			return new LTernaryOperation(condition, ifPart, thenPart);
		}
		return condition;
	}

	private LExpression readBinary(int level) {
		if (level == BINARY_LEVELS.length) {
			return readUnary();
		}
		LExpression left = readBinary(level + 1);
		while (List.of(BINARY_LEVELS[level]).contains(peek())) {
			String operator = next();
			left = new LBinaryOperation(left, operator, readBinary(level + 1));
		}
		return left;
	}

	private LExpression readUnary() {
		String token = peek();
		if ("!".equals(token) || "-".equals(token) || "~".equals(token) || "+".equals(token)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			pos++;
			return new LUnaryOperation(token, readUnary());
		}
		return readPrimary();
	}

	private LExpression readPrimary() {
		String token = peek();
		if ("(".equals(token)) { //$NON-NLS-1$
			pos++;
			LExpression inner = readExpression();
			expect(")"); //$NON-NLS-1$
			return inner;
		}
		if (!token.isEmpty() && Character.isDigit(token.charAt(0))) {
			pos++;
			return new LNumberLiteral(number(token));
		}
		if (isName(token)) {
			pos++;
			if (!"(".equals(peek())) { //$NON-NLS-1$
				return new LVariableImpl(token);
			}
			pos++;
			if ("DEFINED".equals(token)) { //$NON-NLS-1$
				DefinedCallImpl call = new DefinedCallImpl(next());
				expect(")"); //$NON-NLS-1$
				return call;
			}
			List<LExpression> arguments = new ArrayList<>();
			while (pos < tokens.size() && !")".equals(peek())) { //$NON-NLS-1$
				arguments.add(readExpression());
				if (!accept(",")) { //$NON-NLS-1$
					break;
				}
			}
			expect(")"); //$NON-NLS-1$
			if ("ABSOLUTE".equals(token) && arguments.size() == 1) { //$NON-NLS-1$
				return new AbsoluteCallImpl(arguments.get(0));
			}
			return new LFunctionCall(token, arguments);
		}
		problem("Expression expected at '" + token + "'"); //$NON-NLS-1$ //$NON-NLS-2$
		return null;
	}

	/** A decimal or 0x number, times 1024 for a K suffix and 1024*1024 for M. */
	private static long number(String token) {
		long factor = 1;
		char last = Character.toUpperCase(token.charAt(token.length() - 1));
		String digits = token;
		if (last == 'K' || last == 'M') {
			factor = last == 'K' ? 1024L : 1024L * 1024L;
			digits = token.substring(0, token.length() - 1);
		}
		long value = digits.startsWith("0x") || digits.startsWith("0X") //$NON-NLS-1$ //$NON-NLS-2$
				? Long.parseUnsignedLong(digits.substring(2), 16) : Long.parseLong(digits);
		return value * factor;
	}

	private static boolean isName(String token) {
		return !token.isEmpty() && (Character.isLetter(token.charAt(0)) || "_.$/".indexOf(token.charAt(0)) >= 0) //$NON-NLS-1$
				&& !"/".equals(token); //$NON-NLS-1$
	}

	private String peek() {
		return peek(0);
	}

	private String peek(int ahead) {
		return pos + ahead < tokens.size() ? tokens.get(pos + ahead) : ""; //$NON-NLS-1$
	}

	private String next() {
		String token = peek();
		if (pos < tokens.size()) {
			pos++;
		}
		return token;
	}

	private boolean accept(String token) {
		if (token.equals(peek())) {
			pos++;
			return true;
		}
		return false;
	}

	private void expect(String token) {
		if (!accept(token)) {
			problem("'" + token + "' expected"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** Moves past the next token equal to the given one, past nested brackets. */
	private void skipTo(String token) {
		while (pos < tokens.size() && !token.equals(peek())) {
			if ("(".equals(peek()) || "{".equals(peek())) { //$NON-NLS-1$ //$NON-NLS-2$
				skipBalanced(peek(), "(".equals(peek()) ? ")" : "}"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} else {
				pos++;
			}
		}
		expect(token);
	}

	/** At an opening bracket: moves past its matching closing one. */
	private void skipBalanced(String open, String close) {
		int depth = 0;
		while (pos < tokens.size()) {
			String token = next();
			if (open.equals(token)) {
				depth++;
			} else if (close.equals(token) && --depth == 0) {
				return;
			}
		}
		problem("'" + close + "' expected"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void problem(String message) {
		int line = lines.isEmpty() ? 1 : lines.get(Math.min(pos, lines.size() - 1));
		problems.add(new Problem(message, line));
	}
}
