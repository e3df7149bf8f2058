/* Stand-in for the maker's linker script language server (its clangd with linker script requests):
 * a script's MEMORY regions and SECTIONS commands as the items of its linkerScript requests, each
 * with where it stands in the text, and the text edits that make the script hold a list of such
 * items. Commands of an item kind the requests have no field for (such as an output section's type
 * other than NOLOAD) are kept only where their item is not changed. */
package com.velrator.tools.clangd;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.linkerscript.LinkerScriptReader;
import org.eclipse.cdt.linkerscript.linkerScript.LinkerScript;
import org.eclipse.cdt.linkerscript.linkerScript.impl.StatementAssignmentImpl;
import org.eclipse.cdt.linkerscript.validation.LExpressionReducerImpl;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.Range;
import org.eclipse.lsp4j.TextEdit;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class LinkerScriptText {

	private static final Pattern TOKEN = Pattern.compile("\\s+|/\\*.*?\\*/|//[^\\n]*|\"[^\"]*\"|/DISCARD/|[\\w.$]+" //$NON-NLS-1$
			+ "|<<=|>>=|<<|>>|<=|>=|==|!=|&&|\\|\\||[-+*/%&|^]=|.", Pattern.DOTALL); //$NON-NLS-1$
	private static final Set<String> ASSIGN = Set.of("=", "+=", "-=", "*=", "/=", "<<=", ">>=", "&=", "|="); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
	private static final Set<String> SECTION_TYPES = Set.of("NOLOAD", "DSECT", "COPY", "INFO", "OVERLAY", "READONLY"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	private static final String INDENT = "  "; //$NON-NLS-1$

	/** A command of a block: its item and the characters [start, end) it stands on. */
	record Command(int start, int end, JsonObject item) {
	}

	/** A MEMORY or SECTIONS block: the tokens of its braces and its commands. */
	static final class Block {
		int open;
		int close;
		final List<Command> commands = new ArrayList<>();
	}

	private final String text;
	private final List<int[]> tokens = new ArrayList<>();
	private int pos;
	Block memory;
	Block sections;

	LinkerScriptText(String text) {
		this.text = text;
		Matcher m = TOKEN.matcher(text);
		while (m.find()) {
			String t = m.group();
			if (!Character.isWhitespace(t.charAt(0)) && !t.startsWith("/*") && !t.startsWith("//")) { //$NON-NLS-1$ //$NON-NLS-2$
				tokens.add(new int[] { m.start(), m.end() });
			}
		}
		for (int i = 0; i < tokens.size(); i++) {
			boolean isMemory = "MEMORY".equals(tok(i)); //$NON-NLS-1$
			if ((isMemory || "SECTIONS".equals(tok(i))) && "{".equals(tok(i + 1))) { //$NON-NLS-1$ //$NON-NLS-2$
				Block block = new Block();
				block.open = i + 1;
				pos = i + 2;
				while (pos < tokens.size() && !"}".equals(tok(pos))) { //$NON-NLS-1$
					int first = pos;
					JsonObject item = isMemory ? region() : statement(true);
					if (item != null) {
						block.commands.add(new Command(start(first), end(pos - 1), item));
					}
					pos = Math.max(pos, first + 1);
				}
				block.close = pos;
				i = pos;
				if (isMemory && memory == null) {
					memory = block;
				} else if (!isMemory && sections == null) {
					sections = block;
				}
			}
		}
	}

	/** The items of a block, as the linkerScript requests answer them. */
	static JsonObject items(Block block) {
		JsonObject list = new JsonObject();
		JsonArray items = new JsonArray();
		if (block != null) {
			block.commands.forEach(c -> items.add(c.item()));
		}
		list.add("items", items); //$NON-NLS-1$
		return list;
	}

	/** The edits that make the MEMORY command hold these region items. */
	List<TextEdit> memoryEdits(JsonArray items) {
		return edits(memory, "MEMORY", items, 0); //$NON-NLS-1$
	}

	/** The edits that make the SECTIONS command hold these section items. */
	List<TextEdit> sectionEdits(JsonArray items) {
		return edits(sections, "SECTIONS", items, text.length()); //$NON-NLS-1$
	}

	/**
	 * Commands whose item is unchanged keep their text; with as many items as commands each changed
	 * one is rewritten in place, else the block's content is written anew. A missing block is
	 * written at the offset given.
	 */
	private List<TextEdit> edits(Block block, String keyword, JsonArray items, int missingAt) {
		List<String> wanted = new ArrayList<>();
		items.forEach(i -> wanted.add(print(i.getAsJsonObject())));
		List<TextEdit> edits = new ArrayList<>();
		if (block == null) {
			if (!wanted.isEmpty()) {
				String lead = missingAt > 0 && !text.endsWith("\n") ? "\n" : ""; //$NON-NLS-1$ //$NON-NLS-2$
				String content = lead + keyword + "\n{" + lines(wanted) + "}\n" + (missingAt == 0 ? "\n" : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				edits.add(new TextEdit(range(missingAt, missingAt), content));
			}
			return edits;
		}
		List<String> current = new ArrayList<>();
		block.commands.forEach(c -> current.add(print(c.item())));
		if (wanted.size() == current.size()) {
			for (int i = 0; i < wanted.size(); i++) {
				if (!wanted.get(i).equals(current.get(i))) {
					Command c = block.commands.get(i);
					edits.add(new TextEdit(range(c.start(), c.end()), wanted.get(i)));
				}
			}
			return edits;
		}
		List<String> pieces = new ArrayList<>();
		boolean[] used = new boolean[current.size()];
		for (String w : wanted) {
			int j = 0;
			while (j < current.size() && (used[j] || !current.get(j).equals(w))) {
				j++;
			}
			if (j < current.size()) {
				used[j] = true;
				Command c = block.commands.get(j);
				pieces.add(text.substring(c.start(), c.end()));
			} else {
				pieces.add(w);
			}
		}
		int close = block.close < tokens.size() ? start(block.close) : text.length();
		edits.add(new TextEdit(range(end(block.open), close), lines(pieces)));
		return edits;
	}

	private static String lines(List<String> pieces) {
		StringBuilder s = new StringBuilder("\n"); //$NON-NLS-1$
		pieces.forEach(p -> s.append(INDENT).append(p).append('\n'));
		return s.toString();
	}

	/** The text of an item: a memory region, an output section, an input section, an assignment or an assert. */
	static String print(JsonObject item) {
		if (item.has("origin") || item.has("length")) { //$NON-NLS-1$ //$NON-NLS-2$
			String attributes = str(item, "attributes"); //$NON-NLS-1$
			return str(item, "name") + (attributes == null || attributes.isEmpty() ? "" : " (" + attributes + ")") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					+ " : ORIGIN = " + str(item, "origin") + ", LENGTH = " + str(item, "length"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		if (bool(item, "output_section")) { //$NON-NLS-1$
			StringBuilder s = new StringBuilder(str(item, "name")); //$NON-NLS-1$
			append(s, " ", str(item, "address"), ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			s.append(bool(item, "noload") ? " (NOLOAD) :" : " :"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			append(s, " AT(", str(item, "lma"), ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			append(s, " ALIGN(", str(item, "align"), ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			s.append('\n').append(INDENT).append("{\n"); //$NON-NLS-1$
			JsonElement input = item.get("input"); //$NON-NLS-1$
			if (input != null && input.isJsonArray()) {
				input.getAsJsonArray().forEach(i -> s.append(INDENT).append(INDENT).append(print(i.getAsJsonObject())).append('\n'));
			}
			s.append(INDENT).append('}');
			append(s, " > ", str(item, "region"), ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			append(s, " AT> ", str(item, "lma_region"), ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			append(s, " = ", str(item, "fillexp"), ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return s.toString();
		}
		if (bool(item, "input_section")) { //$NON-NLS-1$
			String file = str(item, "fileName"); //$NON-NLS-1$
			StringBuilder spec = new StringBuilder(file == null ? "*" : file); //$NON-NLS-1$
			JsonElement names = item.get("sectionName"); //$NON-NLS-1$
			if (names != null && names.isJsonArray() && !names.getAsJsonArray().isEmpty()) {
				List<String> list = new ArrayList<>();
				names.getAsJsonArray().forEach(n -> list.add(n.getAsString()));
				spec.append('(').append(String.join(" ", list)).append(')'); //$NON-NLS-1$
			}
			return bool(item, "KEEP") ? "KEEP(" + spec + ")" : spec.toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		if (bool(item, "assert")) { //$NON-NLS-1$
			String message = str(item, "message"); //$NON-NLS-1$
			return "ASSERT(" + str(item, "expression") + (message == null ? "" : ", \"" + message + "\"") + ");"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		}
		String assignment = str(item, "name") + " = " + str(item, "address"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		boolean provide = bool(item, "PROVIDE"); //$NON-NLS-1$
		boolean hidden = bool(item, "HIDDEN"); //$NON-NLS-1$
		if (provide || hidden) {
			assignment = (provide && hidden ? "PROVIDE_HIDDEN(" : provide ? "PROVIDE(" : "HIDDEN(") + assignment + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		return assignment + ";"; //$NON-NLS-1$
	}

	private static void append(StringBuilder s, String before, String value, String after) {
		if (value != null && !value.isEmpty()) {
			s.append(before).append(value).append(after);
		}
	}

	private static String str(JsonObject item, String name) {
		JsonElement e = item.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static boolean bool(JsonObject item, String name) {
		JsonElement e = item.get(name);
		return e != null && !e.isJsonNull() && e.getAsBoolean();
	}

	/** "NAME [(attributes)] : ORIGIN = expression, LENGTH = expression"; null when it is not one. */
	private JsonObject region() {
		JsonObject item = new JsonObject();
		item.addProperty("name", tok(pos++)); //$NON-NLS-1$
		if ("(".equals(tok(pos))) { //$NON-NLS-1$
			int close = matching(pos);
			item.addProperty("attributes", src(pos + 1, close)); //$NON-NLS-1$
			pos = close + 1;
		}
		if (!accept(":")) { //$NON-NLS-1$
			return null;
		}
		String origin = memoryAttribute("ORIGIN", "ORG", "O"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		accept(","); //$NON-NLS-1$
		String length = memoryAttribute("LENGTH", "LEN", "L"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (origin == null || length == null) {
			return null;
		}
		item.addProperty("origin", origin); //$NON-NLS-1$
		item.addProperty("length", length); //$NON-NLS-1$
		item.addProperty("origin_eval", evaluate(origin)); //$NON-NLS-1$
		item.addProperty("length_eval", evaluate(length)); //$NON-NLS-1$
		return item;
	}

	private String memoryAttribute(String... names) {
		if (List.of(names).contains(tok(pos).toUpperCase()) && "=".equals(tok(pos + 1))) { //$NON-NLS-1$
			int from = pos + 2;
			pos = expressionEnd(from);
			return pos > from ? src(from, pos) : null;
		}
		return null;
	}

	/** The value of a constant expression, as the linker script reader reads and reduces it; null for others. */
	private static BigInteger evaluate(String expression) {
		LinkerScriptReader reader = new LinkerScriptReader();
		LinkerScript script = reader.read("_ = " + expression + ";"); //$NON-NLS-1$ //$NON-NLS-2$
		if (!reader.getProblems().isEmpty() || script.getStatements().size() != 1
				|| !(script.getStatements().get(0) instanceof StatementAssignmentImpl)) {
			return null;
		}
		return new LExpressionReducerImpl().reduceToLong(((StatementAssignmentImpl) script.getStatements().get(0)).getAssignment().getExp())
				.map(BigInteger::valueOf).orElse(null);
	}

	/**
	 * A command of SECTIONS (topLevel) or of an output section's body: an assignment, an assert,
	 * an output section or an input section; null for an empty statement or one of no such kind.
	 */
	private JsonObject statement(boolean topLevel) {
		if (accept(";")) { //$NON-NLS-1$
			return null;
		}
		JsonObject item = assignment();
		if (item != null) {
			return item;
		}
		if ("ASSERT".equals(tok(pos)) && "(".equals(tok(pos + 1))) { //$NON-NLS-1$ //$NON-NLS-2$
			int close = matching(pos + 1);
			int comma = find(pos + 2, close, ","); //$NON-NLS-1$
			item = new JsonObject();
			item.addProperty("assert", true); //$NON-NLS-1$
			item.addProperty("expression", src(pos + 2, comma)); //$NON-NLS-1$
			if (comma < close) {
				item.addProperty("message", src(comma + 1, close).replaceAll("^\"|\"$", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			pos = close + 1;
			accept(";"); //$NON-NLS-1$
			return item;
		}
		return topLevel ? outputSection() : inputSection();
	}

	/** "name op expression;" or PROVIDE, PROVIDE_HIDDEN or HIDDEN of "name = expression"; null for others. */
	private JsonObject assignment() {
		String t = tok(pos);
		boolean provide = "PROVIDE".equals(t) || "PROVIDE_HIDDEN".equals(t); //$NON-NLS-1$ //$NON-NLS-2$
		boolean hidden = "HIDDEN".equals(t) || "PROVIDE_HIDDEN".equals(t); //$NON-NLS-1$ //$NON-NLS-2$
		int at = provide || hidden ? pos + 2 : pos;
		if ((provide || hidden) && !"(".equals(tok(pos + 1)) || !isWord(tok(at)) || !ASSIGN.contains(tok(at + 1))) { //$NON-NLS-1$
			return null;
		}
		String operator = tok(at + 1);
		pos = expressionEnd(at + 2);
		String expression = src(at + 2, pos);
		JsonObject item = new JsonObject();
		item.addProperty("symbol_assignment", true); //$NON-NLS-1$
		item.addProperty("name", tok(at)); //$NON-NLS-1$
		// "x += e" is "x = x + (e)"
		item.addProperty("address", "=".equals(operator) ? expression //$NON-NLS-1$ //$NON-NLS-2$
				: tok(at) + " " + operator.substring(0, operator.length() - 1) + " (" + expression + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		item.addProperty("PROVIDE", provide); //$NON-NLS-1$
		item.addProperty("HIDDEN", hidden); //$NON-NLS-1$
		if (provide || hidden) {
			accept(")"); //$NON-NLS-1$
		}
		accept(";"); //$NON-NLS-1$
		return item;
	}

	/** "name [address] [(type)] : [AT(lma)] [ALIGN(align)] { ... } [> region] [AT> lma region] [:phdr] [= fill]". */
	private JsonObject outputSection() {
		int first = pos;
		int colon = first + 1;
		for (int depth = 0; colon < tokens.size() && !(depth == 0 && ":".equals(tok(colon))); colon++) { //$NON-NLS-1$
			String t = tok(colon);
			if ("(".equals(t)) { //$NON-NLS-1$
				depth++;
			} else if (")".equals(t)) { //$NON-NLS-1$
				depth--;
			} else if (depth == 0 && ("{".equals(t) || "}".equals(t) || ";".equals(t))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				break;
			}
		}
		if (!":".equals(tok(colon))) { // no output section: a command such as INCLUDE or OVERLAY, left out //$NON-NLS-1$
			pos = "(".equals(tok(first + 1)) ? matching(first + 1) + 1 : first + 1; //$NON-NLS-1$
			accept(";"); //$NON-NLS-1$
			return null;
		}
		JsonObject item = new JsonObject();
		item.addProperty("output_section", true); //$NON-NLS-1$
		item.addProperty("name", tok(first)); //$NON-NLS-1$
		int addressEnd = colon;
		boolean noload = false;
		if (")".equals(tok(colon - 1)) && "(".equals(tok(colon - 3)) && colon - 3 > first && SECTION_TYPES.contains(tok(colon - 2))) { //$NON-NLS-1$ //$NON-NLS-2$
			noload = "NOLOAD".equals(tok(colon - 2)); //$NON-NLS-1$
			addressEnd = colon - 3;
		}
		if (addressEnd > first + 1) {
			item.addProperty("address", src(first + 1, addressEnd)); //$NON-NLS-1$
		}
		item.addProperty("noload", noload); //$NON-NLS-1$
		pos = colon + 1;
		while (pos < tokens.size() && !"{".equals(tok(pos)) && !"}".equals(tok(pos))) { //$NON-NLS-1$ //$NON-NLS-2$
			if ("(".equals(tok(pos + 1))) { //$NON-NLS-1$
				int close = matching(pos + 1);
				if ("AT".equals(tok(pos)) || "ALIGN".equals(tok(pos))) { //$NON-NLS-1$ //$NON-NLS-2$
					item.addProperty("AT".equals(tok(pos)) ? "lma" : "align", src(pos + 2, close)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				pos = close + 1;
			} else {
				pos++;
			}
		}
		JsonArray input = new JsonArray();
		if (accept("{")) { //$NON-NLS-1$
			while (pos < tokens.size() && !"}".equals(tok(pos))) { //$NON-NLS-1$
				int start = pos;
				JsonObject statement = statement(false);
				if (statement != null) {
					input.add(statement);
				}
				pos = Math.max(pos, start + 1);
			}
			accept("}"); //$NON-NLS-1$
		}
		item.add("input", input); //$NON-NLS-1$
		while (pos < tokens.size()) {
			if (">".equals(tok(pos)) && isWord(tok(pos + 1))) { //$NON-NLS-1$
				item.addProperty("region", tok(pos + 1)); //$NON-NLS-1$
				pos += 2;
			} else if ("AT".equals(tok(pos)) && ">".equals(tok(pos + 1))) { //$NON-NLS-1$ //$NON-NLS-2$
				item.addProperty("lma_region", tok(pos + 2)); //$NON-NLS-1$
				pos += 3;
			} else if (":".equals(tok(pos)) && isWord(tok(pos + 1))) { //$NON-NLS-1$
				pos += 2;
			} else if ("=".equals(tok(pos))) { //$NON-NLS-1$
				int from = pos + 1;
				pos = expressionEnd(from);
				item.addProperty("fillexp", src(from, pos)); //$NON-NLS-1$
			} else if (",".equals(tok(pos))) { //$NON-NLS-1$
				pos++;
			} else {
				break;
			}
		}
		return item;
	}

	/** "[KEEP(]file pattern[(section names)][)]", the file pattern's tokens written together. */
	private JsonObject inputSection() {
		boolean keep = "KEEP".equals(tok(pos)) && "(".equals(tok(pos + 1)); //$NON-NLS-1$ //$NON-NLS-2$
		int keepClose = keep ? matching(pos + 1) : -1;
		if (keep) {
			pos += 2;
		}
		int from = pos;
		while (pos < tokens.size() && !Set.of("(", ")", ";", "{", "}").contains(tok(pos)) && (pos == from || start(pos) == end(pos - 1))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			pos++;
		}
		JsonObject item = new JsonObject();
		item.addProperty("input_section", true); //$NON-NLS-1$
		item.addProperty("KEEP", keep); //$NON-NLS-1$
		if (pos > from) {
			item.addProperty("fileName", src(from, pos)); //$NON-NLS-1$
		}
		if ("(".equals(tok(pos))) { //$NON-NLS-1$
			int close = matching(pos);
			JsonArray names = new JsonArray();
			int word = pos + 1;
			for (int i = pos + 1, depth = 0; i < close; i++) {
				if (i > word && depth == 0 && start(i) > end(i - 1)) {
					names.add(src(word, i));
					word = i;
				}
				depth += "(".equals(tok(i)) ? 1 : ")".equals(tok(i)) ? -1 : 0; //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (close > word) {
				names.add(src(word, close));
			}
			item.add("sectionName", names); //$NON-NLS-1$
			pos = close + 1;
		}
		pos = Math.max(pos, keepClose + 1);
		accept(";"); //$NON-NLS-1$
		return item;
	}

	/** The token after the last one of the expression that starts at i. */
	private int expressionEnd(int i) {
		boolean operand = false;
		for (int depth = 0; i < tokens.size(); i++) {
			String t = tok(i);
			if (depth == 0 && (Set.of(",", ";", "{", "}").contains(t) || operand && isWord(t))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				break;
			}
			if ("(".equals(t)) { //$NON-NLS-1$
				depth++;
				operand = false;
			} else if (")".equals(t)) { //$NON-NLS-1$
				if (--depth < 0) {
					break;
				}
				operand = true;
			} else {
				operand = isWord(t);
			}
		}
		return i;
	}

	/** The token that closes the bracket at i (past the end when none does). */
	private int matching(int i) {
		String open = tok(i);
		String close = "(".equals(open) ? ")" : "}"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		int depth = 0;
		for (; i < tokens.size(); i++) {
			if (open.equals(tok(i))) {
				depth++;
			} else if (close.equals(tok(i)) && --depth == 0) {
				return i;
			}
		}
		return tokens.size();
	}

	/** The first token from i to limit that is the one given outside brackets, else limit. */
	private int find(int i, int limit, String token) {
		for (int depth = 0; i < limit; i++) {
			if (depth == 0 && token.equals(tok(i))) {
				return i;
			}
			depth += "(".equals(tok(i)) ? 1 : ")".equals(tok(i)) ? -1 : 0; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return limit;
	}

	private static boolean isWord(String t) {
		return !t.isEmpty() && (Character.isLetterOrDigit(t.charAt(0)) || "_.$".indexOf(t.charAt(0)) >= 0); //$NON-NLS-1$
	}

	private boolean accept(String token) {
		if (token.equals(tok(pos))) {
			pos++;
			return true;
		}
		return false;
	}

	private String tok(int i) {
		return i >= 0 && i < tokens.size() ? text.substring(start(i), end(i)) : ""; //$NON-NLS-1$
	}

	private int start(int i) {
		return tokens.get(i)[0];
	}

	private int end(int i) {
		return tokens.get(i)[1];
	}

	/** The text of the tokens from i up to (not with) j. */
	private String src(int i, int j) {
		return j > i && i < tokens.size() ? text.substring(start(i), end(Math.min(j, tokens.size()) - 1)) : ""; //$NON-NLS-1$
	}

	private Range range(int from, int to) {
		return new Range(position(from), position(to));
	}

	private Position position(int offset) {
		int line = 0;
		int lineStart = 0;
		for (int i = 0; i < offset; i++) {
			if (text.charAt(i) == '\n') {
				line++;
				lineStart = i + 1;
			}
		}
		return new Position(line, offset - lineStart);
	}
}
