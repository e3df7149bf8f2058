package com.velrator.cdt.linkerscript.lsp.ui.gdf.command.gefeditor;

import com.velrator.cdt.linkerscript.lsp.internal.LsUiBundleUtils;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Memory;
import com.velrator.cdt.linkerscript.lsp.ui.forms.sections.Pair;
import com.velrator.cdt.linkerscript.lsp.ui.gdf.model.MemoryOrigin;

import javax.script.ScriptException;

/**
 * The Class LinkerScriptGraphicalModelUtils.
 */
public class LinkerScriptGraphicalModelUtils {

	/** Calculator used for computing origin and length * */
	private static LinkerScriptExpressionCalculator calculator = new LinkerScriptExpressionCalculator();

	/** The Constant MEMORY_ZERO. */
	private static final Pair<String, Integer> MEMORY_ZERO = new Pair<String, Integer>(
			GraphicalEditorPositionConstants.ZERO_HEX, 0);

	/** The Constant MEMORY_F. */
	private final static Pair<String, Integer> MEMORY_F = new Pair<String, Integer>("0x100000000", 0);

	/**
	 * Instantiates a new linker script graphical model utils.
	 */
	private LinkerScriptGraphicalModelUtils() {
		// The constructor throws so that even reflective instantiation fails; use the static
		// methods.
		throw new IllegalStateException("Utility class");
	}

	/**
	 * Gets the closest.
	 *
	 * @param start  the start
	 * @param origin the origin
	 * @param value  the value
	 * @return the closest
	 */
	public static int getClosest(int start, final MemoryOrigin[] origin, Long value) {
		// This scans downward from start and keeps the lowest index whose origin is below value,
		// or start if none is.
		int closest = start;
		for (int i = start; i >= 0; i--) {
			try {
				if (value > calculator
						.computeLdExpression(calculator.formatLdOperators(origin[i].getName()))) {
					closest = i;
				}
			} catch (final ScriptException e) {
				LsUiBundleUtils.logException(Messages.errorComputingOriginOrLength, e);
			}
		}
		return closest;
	}

	/**
	 * Compares the end addresses of two memory blocks.
	 *
	 * @param index    the sorted memory indexes
	 * @param i        the position of the first block
	 * @param other    the position of the second block
	 * @param memories the memories
	 * @return 0 if equal, -1 if the first ends higher, 1 otherwise
	 * @throws ScriptException the script exception
	 */
	public static int getFurtherInfoRelativeToAbovePositionOfBlock(final Integer[] index, final int i, final int other,
			final Object[] memories) throws ScriptException {
		// The end address is origin plus length. Example: origin 0x1000 with length 4K ends at
		// 8192.
		if (calculator.computeLdExpression(calculator.formatLdOperators(((Memory) memories[index[i]]).getOrigin()))
				+ calculator.computeLdExpression(calculator.formatLdOperators(((Memory) memories[index[i]]).getLength())) == calculator
						.computeLdExpression(
								calculator.formatLdOperators(((Memory) memories[index[other]]).getOrigin()))
						+ calculator.computeLdExpression(
								calculator.formatLdOperators(((Memory) memories[index[other]]).getLength()))) {
			return 0;
		} else if (calculator.computeLdExpression(calculator.formatLdOperators(((Memory) memories[index[i]]).getOrigin()))
				+ calculator.computeLdExpression(calculator.formatLdOperators(((Memory) memories[index[i]]).getLength()))
				> calculator.computeLdExpression(calculator.formatLdOperators(((Memory) memories[index[other]]).getOrigin()))
				+ calculator.computeLdExpression(calculator.formatLdOperators(((Memory) memories[index[other]]).getLength()))) {
			// Returns -1 when the block at i ends higher than the block at other.
			return -1;
		}
		return 1;
	}

	/**
	 * Compares the end address of the memory with 0x100000000.
	 *
	 * @param memory the memory
	 * @return 0 if equal, -1 if greater, 1 otherwise
	 * @throws ScriptException the script exception
	 */
	public static int getPositionOfFirstBlock(final Memory memory) throws ScriptException {
		// MEMORY_F is 2^32, so a 32-bit block that reaches the top of the address space returns 0.
		if (calculator.computeLdExpression(calculator.formatLdOperators(memory.getLength())) + calculator
				.computeLdExpression(calculator.formatLdOperators(memory.getOrigin())) == calculator
						.computeLdExpression(MEMORY_F)) {
			return 0;
		} else if (calculator.computeLdExpression(calculator.formatLdOperators(memory.getLength()))
				+ calculator.computeLdExpression(calculator.formatLdOperators(memory.getOrigin())) > calculator
						.computeLdExpression(MEMORY_F)) {
			return -1;
		} else {
			return 1;
		}
	}

	/**
	 * Compares the origin of a memory block with zero.
	 *
	 * @param index    the sorted memory indexes
	 * @param i        the position of the block
	 * @param memories the memories
	 * @return 0 if equal, -1 if greater, 1 otherwise
	 * @throws ScriptException the script exception
	 */
	public static int getPositionOfLastBlock(final Integer[] index, final int i, final Object[] memories)
			throws ScriptException {
		final long origin = calculator
				.computeLdExpression(calculator.formatLdOperators(((Memory) memories[index[i]]).getOrigin()));
		final long zero = calculator.computeLdExpression(MEMORY_ZERO);
		if (origin == zero) {
			return 0;
		} else if (origin > zero) {
			return -1;
		} else {
			return 1;
		}
	}

	/**
	 * Compares the end address of a memory block with the origin of the block
	 * above it.
	 *
	 * @param index    the sorted memory indexes
	 * @param i        the position of the block
	 * @param memories the memories
	 * @return 0 if equal, -1 if lower, 1 otherwise
	 * @throws ScriptException the script exception
	 */
	public static int getRelativeToAbovePositionOfBlock(final Integer[] index, final int i, final Object[] memories)
			throws ScriptException {
		final long end = calculator.computeLdExpression(calculator.formatLdOperators(((Memory) memories[index[i]]).getOrigin()))
				+ calculator.computeLdExpression(calculator.formatLdOperators(((Memory) memories[index[i]]).getLength()));
		// This reads index[i - 1], so i must be at least 1.
		final long aboveOrigin = calculator
				.computeLdExpression(calculator.formatLdOperators(((Memory) memories[index[i - 1]]).getOrigin()));
		if (end == aboveOrigin) {
			return 0;
		} else if (end < aboveOrigin) {
			return -1;
		} else {
			return 1;
		}
	}
}
