/* Stand-in for the maker's projgen EMF model (the project generator's device tree: targets, CPU types,
 * CPUs, pin counts, devices and their project generator settings), written in the style of EMF-generated
 * code with reflective feature delegation over the served EMF runtime. */
package projgen;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.Enumerator;

/**
 * A representation of the literals of the enumeration '<em><b>TargetList</b></em>': the target (toolchain) keys.
 *
 * @model
 */
public enum TargetList implements Enumerator {
	GNU_RX(0, "GNU_RX", "GNU_RX"),
	GNU_SH(1, "GNU_SH", "GNU_SH"),
	GNU_RL78(2, "GNU_RL78", "GNU_RL78"),
	GNU_RH850(3, "GNU_RH850", "GNU_RH850"),
	ARM_NONE(4, "ARM_NONE", "ARM_NONE"),
	ARM_RZ(5, "ARM_RZ", "ARM_RZ"),
	ARM_RA(6, "ARM_RA", "ARM_RA"),
	ARM_RE(7, "ARM_RE", "ARM_RE"),
	SYNERGY(8, "SYNERGY", "SYNERGY"),
	VELRATOR_RXC(9, "Velrator_RXC", "Velrator_RXC"),
	VELRATOR_SHC(10, "Velrator_SHC", "Velrator_SHC"),
	VELRATOR_CCRL(11, "Velrator_CCRL", "Velrator_CCRL"),
	VELRATOR_CCRH(12, "Velrator_CCRH", "Velrator_CCRH"),
	LLVM_RL78(13, "LLVM_RL78", "LLVM_RL78"),
	LLVM_RISCV_ASSP(14, "LLVM_RISCV_ASSP", "LLVM_RISCV_ASSP");

	private static final TargetList[] VALUES_ARRAY = new TargetList[] {GNU_RX, GNU_SH, GNU_RL78, GNU_RH850, ARM_NONE, ARM_RZ, ARM_RA, ARM_RE, SYNERGY, VELRATOR_RXC, VELRATOR_SHC, VELRATOR_CCRL, VELRATOR_CCRH, LLVM_RL78, LLVM_RISCV_ASSP};

	public static final List<TargetList> VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));

	/**
	 * Returns the '<em><b>TargetList</b></em>' literal with the specified literal value, or null.
	 */
	public static TargetList get(String literal) {
		for (TargetList result : VALUES_ARRAY) {
			if (result.toString().equals(literal)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the '<em><b>TargetList</b></em>' literal with the specified integer value, or null.
	 */
	public static TargetList get(int value) {
		for (TargetList result : VALUES_ARRAY) {
			if (result.getValue() == value) {
				return result;
			}
		}
		return null;
	}

	private final int value;
	private final String name;
	private final String literal;

	private TargetList(int value, String name, String literal) {
		this.value = value;
		this.name = name;
		this.literal = literal;
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getLiteral() {
		return literal;
	}

	/**
	 * Returns the literal value of the enumerator, which is its string representation.
	 */
	@Override
	public String toString() {
		return literal;
	}
}
