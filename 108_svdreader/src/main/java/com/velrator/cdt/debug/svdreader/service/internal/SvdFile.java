package com.velrator.cdt.debug.svdreader.service.internal;

import com.velrator.cdt.debug.svdreader.PluginUtils;
import com.velrator.cdt.debug.svdreader.element.AccessType;
import com.velrator.cdt.debug.svdreader.element.Device;
import com.velrator.cdt.debug.svdreader.element.EnumeratedValueType;
import com.velrator.cdt.debug.svdreader.element.EnumerationType;
import com.velrator.cdt.debug.svdreader.element.FieldType;
import com.velrator.cdt.debug.svdreader.element.FieldsType;
import com.velrator.cdt.debug.svdreader.element.PeripheralType;
import com.velrator.cdt.debug.svdreader.element.RegisterType;
import com.velrator.cdt.debug.svdreader.element.RegistersType;
import com.velrator.cdt.debug.svdreader.service.IBit;
import com.velrator.cdt.debug.svdreader.service.IEnumeratedValue;
import com.velrator.cdt.debug.svdreader.service.IPeripheral;
import com.velrator.cdt.debug.svdreader.service.IRegister;
import com.velrator.cdt.debug.svdreader.service.ISvdFile;
import com.velrator.cdt.debug.svdreader.utils.ElementUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class to query information from SVD file.
 */
public class SvdFile implements ISvdFile {
	/**
	 * Accepts an optional '+', an optional prefix ("0x" or "0X" for hex, "#" for binary) and a
	 * trailing scale letter; the scale letter is matched but ignored by both parsers below, so "4k"
	 * parses as 4.
	 */
	private static final Pattern SCALED_NON_NEGATIVE_INTEGER = Pattern.compile(
			"[+]?(?<hexIndicator>(0x|0X|#))?(?<value>[0-9a-fA-F]+)[kmgtKMGT]?");
	/**
	 * Three index forms, tried as alternatives: a decimal range like "0-7", a single-letter range
	 * like "A-D", or a comma list of at least two words like "RX, TX".
	 */
	private static final Pattern DIM_INDEX_TYPE = Pattern.compile(
			"(?<decIndex>[0-9]+\\-[0-9]+)|(?<hexIndex>[A-Z]-[A-Z])|(?<wordIndex>[_0-9a-zA-Z]+(,\\s*[_0-9a-zA-Z]+)+)");

	/**
	 * Hex needs "0x"/"0X", binary takes "#" or "0b"; a bare run of digits is decimal, so "10" is
	 * ten, not two.
	 */
	private static final Pattern ENUMERATED_VALUE_PATTERN = Pattern.compile("[+]?"
			+ "(((0x|0X)(?<hexValue>[0-9a-fA-F]+))|(?<decValue>[0-9]+)|((#|0b)(?<binValue>[01]+)))");
	/**
	 * Each bound is one or two digits with a tens digit of 0-4 at most, so "[31:0]" matches; a bit
	 * number of 50 or more fails the match.
	 */
	private static final Pattern BIT_RANGE_PATTERN = Pattern.compile("\\[(?<msb>([0-4])?[0-9]):(?<lsb>([0-4])?[0-9])\\]");
	private static final int HEX_RADIX = 16;
	private static final int DEC_RADIX = 10;
	private static final int BIN_RADIX = 2;
	/**
	 * Widest field whose default enumerated value is filled into every value not listed; from 20
	 * bits on that would take a million entries or more.
	 */
	private static final int MAX_DEFAULT_FILL_BIT_SIZE = 19;

	/**
	 * Keyed by peripheral name concatenated with the expanded register name, e.g. "UART0" +
	 * "CTRL3", mapping back to the SVD name holding "%s". Filled by getRegistersInformation, so
	 * getBitFieldsInformation finds nothing for a register until that has run.
	 */
	private Map<String, String> registerNameMapping = new HashMap<String, String>();
	/**
	 * Same key as registerNameMapping, but only set for registers expanded through a parsed
	 * dimIndex list; a missing entry makes the lookup by name alone.
	 */
	private Map<String, String> registerDimIndexMapping = new HashMap<String, String>();
	/**
	 * Group name to regex matching its expanded register names; cleared at the start of each
	 * getRegistersInformation(String) call.
	 */
	private Map<String, String> groupNameAndPattern = new HashMap<String, String>();

	/** The SVD file content converted to a POJO. */
	private Device device;

	/**
	 * Constructor.
	 *
	 * @param device the SVD file content converted to a POJO.
	 */
	public SvdFile(Device device) {
		this.device = device;
	}

	/**
	 * Any exception during lookup or value parsing is logged and yields an empty list instead of
	 * propagating.
	 */
	@Override
	public synchronized List<IEnumeratedValue> getEnumeratedValues(String peripheralName, String registerName,
			String fieldName) {
		try {
			// Each lookup below may resolve and rewrite 'derivedFrom' in the device model, which
			// is why this method is synchronized.
			PeripheralType peripheral = getPeripheral(peripheralName);
			RegisterType register = peripheral != null ? getRegister(peripheral, registerName) : null;
			FieldType field = register != null ? getField(register, fieldName) : null;

			if (field != null) {
				return getEnumeratedValues(field);
			}
		} catch (Exception e) {
			PluginUtils.logError(e.getMessage(), e);
		}

		return new ArrayList<IEnumeratedValue>();
	}

	/**
	 * Finds a peripheral by name in SVD file.
	 * <p>
	 * Resolves 'derivedFrom' references for the found peripheral (if any) and
	 * replaces found peripheral POJO element by the resolved one.
	 * </p>
	 *
	 * @param peripheralName name of the peripheral to find.
	 * @return found peripheral, <code>null</code> otherwise.
	 */
	private PeripheralType getPeripheral(String peripheralName) {
		Device.Peripherals peripherals = device.getPeripherals();

		if (peripherals != null) {
			for (int i = 0; i < peripherals.getPeripheral().size(); i++) {
				PeripheralType peripheral = peripherals.getPeripheral().get(i);

				if (peripheral.getName().equals(peripheralName)) {
					// The resolved copy replaces the list entry and its 'derivedFrom' is cleared,
					// so resolution happens once per element. A chain that loops back to itself
					// recurses without end, since the reference is cleared only after derivation
					// returns.
					if (peripheral.getDerivedFrom() != null) {
						peripheral = derivePeripheral(peripheral);
						peripheral.setDerivedFrom(null);
						peripherals.getPeripheral().set(i, peripheral);
					}

					return peripheral;
				}
			}
		}

		return null;
	}

	/**
	 * Resolve peripheral 'derivedFrom' reference.
	 *
	 * @param peripheral peripheral to resolve.
	 * @return input peripheral, merged with base peripheral if 'derivedFrom'
	 *         reference can be resolved. If not, input peripheral is simply
	 *         returned.
	 */
	private PeripheralType derivePeripheral(PeripheralType peripheral) {
		PeripheralType basePeripheral = getPeripheral(peripheral.getDerivedFrom());

		if (basePeripheral != null) {
			return ElementUtils.merge(peripheral, basePeripheral);
		}

		return peripheral;
	}

	/**
	 * Finds a register by name in SVD file.
	 * <p>
	 * Resolves 'derivedFrom' references for the found register (if any) and
	 * replaces found register POJO element by the resolved one.
	 * </p>
	 *
	 * @param peripheral   peripheral object owning the register to find.
	 * @param registerName name of the register to find.
	 * @return found register, <code>null</code> otherwise.
	 */
	private RegisterType getRegister(PeripheralType peripheral, String registerName) {
		RegistersType registers = peripheral.getRegisters();

		if (registers == null) {
			return null;
		}

		for (int i = 0; i < registers.getClusterOrRegister().size(); i++) {
			Object object = registers.getClusterOrRegister().get(i);

			if ((object instanceof RegisterType) && ((RegisterType) object).getName().equals(registerName)) {
				RegisterType register = ((RegisterType) object);

				if (register.getDerivedFrom() != null) {
					register = deriveRegister(peripheral, register);
					register.setDerivedFrom(null);
					registers.getClusterOrRegister().set(i, register);
				}

				return register;
			}
		}

		return null;
	}

	/**
	 * Like getRegister(PeripheralType, String), but the 'dimIndex' must also equal the given one,
	 * to pick one of several registers sharing a name. A null dimIndex throws here, so callers
	 * pass one only when a mapping entry exists.
	 */
	private RegisterType getRegister(PeripheralType peripheral, String registerName, String dimIndex) {
		RegistersType registers = peripheral.getRegisters();

		if (registers == null) {
			return null;
		}

		for (int i = 0; i < registers.getClusterOrRegister().size(); i++) {
			Object object = registers.getClusterOrRegister().get(i);

			if ((object instanceof RegisterType) && ((RegisterType) object).getName().equals(registerName) &&
					dimIndex.equals(((RegisterType) object).getDimIndex())) {
				RegisterType register = ((RegisterType) object);

				if (register.getDerivedFrom() != null) {
					register = deriveRegister(peripheral, register);
					register.setDerivedFrom(null);
					registers.getClusterOrRegister().set(i, register);
				}

				return register;
			}
		}

		return null;
	}

	/**
	 * Resolve register 'derivedFrom' reference.
	 *
	 * @param peripheral peripheral owning the register to resolve.
	 * @param register   register to resolve.
	 * @return input register, merged with base register if 'derivedFrom' reference
	 *         can be resolved. If not, input register is simply returned.
	 */
	private RegisterType deriveRegister(PeripheralType peripheral, RegisterType register) {
		// "PERIPH.REG" names a register in another peripheral, a bare "REG" one in the same
		// peripheral; any other number of parts leaves the register unresolved.
		String[] baseRegisterPath = register.getDerivedFrom().split("\\.");
		RegisterType baseRegister = null;

		if (baseRegisterPath.length == 2) {
			PeripheralType basePeripheral = getPeripheral(baseRegisterPath[0]);
			baseRegister = basePeripheral != null ? getRegister(basePeripheral, baseRegisterPath[1]) : null;
		} else if (baseRegisterPath.length == 1) {
			baseRegister = getRegister(peripheral, baseRegisterPath[0]);
		}

		if (baseRegister != null) {
			return ElementUtils.merge(register, baseRegister);
		}

		return register;
	}

	/**
	 * Finds a field by name in SVD file.
	 * <p>
	 * Resolves 'derivedFrom' references for the found field (if any) and replaces
	 * found field POJO element by the resolved one.
	 * </p>
	 *
	 * @param register the register object owning the field to find.
	 * @param fieldName name of the field to find.
	 * @return found field, <code>null</code> otherwise.
	 */
	private FieldType getField(RegisterType register, String fieldName) {
		FieldsType fields = register.getFields();

		if (fields != null) {
			for (int i = 0; i < fields.getField().size(); i++) {
				FieldType field = fields.getField().get(i);

				if (field.getName().equals(fieldName)) {
					if (field.getDerivedFrom() != null) {
						field = deriveField(register, field);
						field.setDerivedFrom(null);
						fields.getField().set(i, field);
					}

					return field;
				}
			}
		}

		return null;
	}

	/**
	 * Resolve field 'derivedFrom' reference.
	 *
	 * @param register register owning the field to resolve.
	 * @param field    field to resolve.
	 * @return input field, merged with base field if 'derivedFrom' reference can be
	 *         resolved. If not, input field is simply returned.
	 */
	private FieldType deriveField(RegisterType register, FieldType field) {
		// "PERIPH.REG.FIELD" or a bare "FIELD" in the same register; two parts or more than three
		// are not resolved.
		String[] baseFieldPath = field.getDerivedFrom().split("\\.");
		FieldType baseField = null;

		if (baseFieldPath.length == 3) {
			PeripheralType basePeripheral = getPeripheral(baseFieldPath[0]);
			RegisterType baseRegister = basePeripheral != null ? getRegister(basePeripheral, baseFieldPath[1]) : null;
			baseField = baseRegister != null ? getField(baseRegister, baseFieldPath[2]) : null;
		} else if (baseFieldPath.length == 1) {
			baseField = getField(register, baseFieldPath[0]);
		}

		if (baseField != null) {
			return ElementUtils.merge(field, baseField);
		}

		return field;
	}

	/**
	 * Gets enumerated values list.
	 *
	 * @param field the field for which to get the enumerated values.
	 * @return enumerated values list. The list is empty if no value found.
	 */
	private List<IEnumeratedValue> getEnumeratedValues(FieldType field) {
		// TreeMap keeps the result sorted by numeric value, and a later entry with the same value
		// replaces the earlier one.
		Map<Integer, IEnumeratedValue> enumeratedValues = new TreeMap<>();

		if (!field.getEnumeratedValues().isEmpty()) {
			// Only the first enumeration of the field is used.
			EnumerationType enumeration = field.getEnumeratedValues().get(0);

			if (enumeration.getDerivedFrom() != null) {
				enumeration = deriveEnumeration(enumeration);
				enumeration.setDerivedFrom(null);
				field.getEnumeratedValues().set(0, enumeration);
			}

			String defaultDescription = null;

			// Iterate over enumerated values
			for (EnumeratedValueType enumeratedValue : enumeration.getEnumeratedValue()) {
				// Boolean wrapper, so an absent isDefault counts as not default.
				Boolean isDefault = enumeratedValue.isIsDefault();

				// Keep default value description for later use (tricky case)
				if ((isDefault != null) && isDefault) {
					defaultDescription = enumeratedValue.getDescription();
				} else {
					String description = enumeratedValue.getDescription();
					Integer value = null;

					Matcher matcher = ENUMERATED_VALUE_PATTERN.matcher(enumeratedValue.getValue());

					// Values that do not match the pattern, such as patterns with "x" don't-care
					// bits, are skipped.
					if (!matcher.matches()) {
						continue;
					}

					String hexValue = matcher.group("hexValue");
					String decValue = matcher.group("decValue");
					String binValue = matcher.group("binValue");

					if (hexValue != null) {
						// Parsed as unsigned, so the full 32-bit range is accepted; values with the
						// top bit set become negative keys.
						value = Integer.parseUnsignedInt(hexValue, HEX_RADIX);
					} else if (decValue != null) {
						value = Integer.parseUnsignedInt(decValue, DEC_RADIX);
					} else if (binValue != null) {
						value = Integer.parseUnsignedInt(binValue, BIN_RADIX);
					}

					if (value != null) {
						enumeratedValues.put(value, new EnumeratedValue(value, description));
					} else {
						// Unreachable in practice, because a full match always sets one of the
						// three groups; if reached, the whole enumeration is dropped.
						return new ArrayList<>();
					}
				}
			}

			// Special case of default value: fill every value not listed explicitly, for fields
			// narrow enough to list every value
			Integer bitSize = getBitSize(field);

			if ((defaultDescription != null) && (bitSize != null) && (bitSize <= MAX_DEFAULT_FILL_BIT_SIZE)) {
				long valueCount = Math.round(Math.pow(2, bitSize));

				for (int i = 0; i < valueCount; i++) {
					if (!enumeratedValues.containsKey(i)) {
						enumeratedValues.put(i, new EnumeratedValue(i, defaultDescription));
					}
				}
			}

		}

		return new ArrayList<IEnumeratedValue>(enumeratedValues.values());
	}

	/**
	 * Resolve enumeration 'derivedFrom' reference.
	 *
	 * @param enumeration enumeration to resolve.
	 * @return input enumeration, merged with base enumeration if 'derivedFrom'
	 *         reference can be resolved. If not, input enumeration is simply
	 *         returned.
	 */
	private EnumerationType deriveEnumeration(EnumerationType enumeration) {
		EnumerationType baseEnumeration = null;
		String[] baseEnumerationPath = enumeration.getDerivedFrom().split("\\.");

		// Only the four-part "PERIPH.REG.FIELD.ENUM" form is resolved, matching the enumeration by
		// its name; other forms return the input unchanged.
		if (baseEnumerationPath.length == 4) {
			PeripheralType basePeripheral = getPeripheral(baseEnumerationPath[0]);
			RegisterType baseRegister = basePeripheral != null ? getRegister(basePeripheral, baseEnumerationPath[1]) : null;
			FieldType baseField = baseRegister != null ? getField(baseRegister, baseEnumerationPath[2]) : null;

			if ((baseField != null) && !baseField.getEnumeratedValues().isEmpty()) {
				for (EnumerationType candidate : baseField.getEnumeratedValues()) {
					if ((candidate.getName() != null) && candidate.getName().equals(baseEnumerationPath[3])) {
						baseEnumeration = candidate;

						break;
					}
				}
			}
		}

		if (baseEnumeration != null) {
			return ElementUtils.merge(enumeration, baseEnumeration);
		}

		return enumeration;
	}

	/**
	 * Gets bits size (width) in number of bits (if found).
	 *
	 * @param field field from which the bits size is requested.
	 * @return the field bit size, <code>null</code> if not found.
	 */
	private Integer getBitSize(FieldType field) {
		String msb = field.getMsb();
		String lsb = field.getLsb();

		if ((msb != null) && (lsb != null)) {
			return Integer.parseInt(msb) - Integer.parseInt(lsb) + 1;
		}

		String bitWidth = field.getBitWidth();

		if (bitWidth != null) {
			return Integer.parseInt(bitWidth);
		}

		String bitRange = field.getBitRange();

		if (bitRange != null) {
			// MSB and LSB inverted in bitRange field (at least according to the example of
			// SVD schema documentation)
			Matcher matcher = BIT_RANGE_PATTERN.matcher(bitRange);

			if (matcher.matches()) {
				// "[7:4]" gives 7 - 4 + 1 = 4 bits.
				return Integer.parseInt(matcher.group("msb")) - Integer.parseInt(matcher.group("lsb")) + 1;
			}
		}

		return null;
	}

	/**
	 * Gets bits offset in number of bits (if found).
	 *
	 * @param field field from which the bits offset is requested.
	 * @return the field bit offset, <code>null</code> if not found.
	 */
	private Integer getBitPosition(FieldType field) {
		String lsb = field.getLsb();

		if (lsb != null) {
			return Integer.parseInt(lsb);
		}

		String bitRange = field.getBitRange();

		if (bitRange != null) {
			// MSB and LSB inverted in bitRange field (at least according to the example of
			// SVD schema documentation)
			Matcher matcher = BIT_RANGE_PATTERN.matcher(bitRange);

			if (matcher.matches()) {
				return Integer.parseInt(matcher.group("lsb"));
			}
		}

		String bitOffset = field.getBitOffset();

		if (bitOffset != null) {
			// An unparsable bitOffset yields 0, not null.
			return parseScaledNonNegativeValue(bitOffset);
		}

		return null;
	}

	@Override
	public List<String> getAllPeripheralName() {
		List<String> peripheralNames = new ArrayList<String>();
		Device.Peripherals peripherals = this.device.getPeripherals();

		if (peripherals != null) {
			for (int i = 0; i < peripherals.getPeripheral().size(); i++) {
				PeripheralType peripheral = peripherals.getPeripheral().get(i);
				peripheralNames.add(peripheral.getName());
			}
			// Names are sorted before returning; the model order is left unchanged.
			Collections.sort(peripheralNames);
		} else {
			return peripheralNames;
		}

		return peripheralNames;

	}

	@Override
	public List<IRegister> getRegistersInformation(String peripheralName) {
		List<IRegister> ioRegisters = new ArrayList<IRegister>();

		PeripheralType peripheral = getPeripheral(peripheralName);

		if (peripheral == null) {
			return ioRegisters;
		}

		RegistersType registers = peripheral.getRegisters();

		// If found peripheral has a "register" section.
		if (registers == null) {
			return ioRegisters;
		}

		// Patterns collected by resolveGroupName during the loop below are applied by
		// updateGroupName after it.
		groupNameAndPattern.clear();

		// Iterate over the peripheral' registers.
		for (int i = 0; i < registers.getClusterOrRegister().size(); i++) {
			Object object = registers.getClusterOrRegister().get(i);

			// Conversion of the SVD register object into an IO one.
			if (object instanceof RegisterType) {
				List<IRegister> resolvedRegister = resolveRegistersInformation(peripheral, (RegisterType) object);

				ioRegisters.addAll(resolvedRegister);
			}

		}

		// Only registers without a group name are changed, taking the first pattern whose regex
		// fully matches. HashMap order decides which wins when several match.
		updateGroupName(ioRegisters, groupNameAndPattern);

		return ioRegisters;
	}

	/*
	 * Update register's group name to auto-generate memory block names in IO view.
	 */
	private void updateGroupName(List<IRegister> ioRegisters, Map<String, String> groupNamePatterns) {

		// Use regex pattern to get the register names that have the same group name.
		updateNames: for (IRegister register : ioRegisters) {
			if (register.getGroupName() != null) {
				continue;
			}

			for (Map.Entry<String, String> entry : groupNamePatterns.entrySet()) {
				if (Pattern.matches(entry.getValue(), register.getName())) {
					// Only the concrete Register type can take a new group name; other IRegister
					// implementations are left as they are.
					if (register instanceof Register) {
						((Register) register).setGroupName(entry.getKey());
					}

					continue updateNames;
				}
			}
		}
	}

	/**
	 * Converts "register" SVD element into a list of objects of type IRegister.
	 * <p>
	 * Handles 'derivedFrom' references.
	 * </p>
	 *
	 * @param peripheral peripheral containing the register to convert.
	 * @param register   register to convert.
	 * @return list of objects of type IRegister.
	 */
	private List<IRegister> resolveRegistersInformation(PeripheralType peripheral, RegisterType register) {
		List<IRegister> ioRegisters = new ArrayList<IRegister>();

		String peripheralName = peripheral.getName();
		// Missing values throw here, since the matcher needs a non-null string; unmatched text
		// becomes 0.
		BigInteger baseAddress = parseScaledNonNegativeValueToBigInteger(peripheral.getBaseAddress());
		BigInteger addressOffset = parseScaledNonNegativeValueToBigInteger(register.getAddressOffset());
		BigInteger registerAddress = baseAddress.add(addressOffset);
		// Size in bits to bytes by integer division: 32 gives 4, while a size below 8 gives 0. A
		// register without one takes its peripheral's, else the device's.
		String registerSize = register.getSize() != null ? register.getSize()
				: peripheral.getSize() != null ? peripheral.getSize() : device.getSize();
		Integer size = parseScaledNonNegativeValue(registerSize) / 8;
		String access = AccessType.READ_WRITE.value();

		if (register.getAccess() != null) {
			access = register.getAccess().value();
		}

		String name = register.getName();
		String readAction = "";

		if (register.getReadAction() != null) {
			readAction = register.getReadAction().value();
		}

		String description = register.getDescription();

		if (name.contains("%s")) {
			// Keep the register to show as group name.
			String groupName = resolveGroupName(name, register.getDimIndex());

			Integer dim = parseScaledNonNegativeValue(register.getDim());
			Integer dimIncrement = parseScaledNonNegativeValue(register.getDimIncrement());
			List<String> dimIndexes = parseDimIndexType(register.getDimIndex());

			// The dimIndex list is used only when its length equals 'dim'; otherwise indices
			// 0..dim-1 are substituted. E.g. dim 4, dimIncrement 4, dimIndex "0-3" at 0x1000 gives
			// addresses 0x1000, 0x1004, 0x1008 and 0x100C.
			if (!dimIndexes.isEmpty() && (dimIndexes.size() == dim)) {
				// Resolve 'dim', 'dimIncrement' and 'dimIndex' elements by
				// replacing "%s" pattern with actual value.
				for (int idx = 0; idx < dim; idx++) {
					String resolvedName = register.getName().replace("%s", dimIndexes.get(idx));
					// Description must be present for dimensioned registers, or this throws.
					String descriptionResolvedName = register.getDescription().replace("%s", dimIndexes.get(idx));
					// The product is computed in long, so a large dim times increment does not
					// wrap in int.
					BigInteger resolvedRegisterAddress = registerAddress.add(BigInteger.valueOf((long) idx * dimIncrement));
					Register ioRegister = new Register(resolvedName, size, resolvedRegisterAddress.toString(), access,
							readAction, null, groupName, descriptionResolvedName);
					ioRegisters.add(ioRegister);

					registerNameMapping.put(peripheralName + resolvedName, name);
					registerDimIndexMapping.put(peripheralName + resolvedName, register.getDimIndex());
				}
			} else {
				for (int idx = 0; idx < dim; idx++) {
					String resolvedName = register.getName().replace("%s", String.valueOf(idx));
					String descriptionResolvedName = register.getDescription().replace("%s", String.valueOf(idx));
					BigInteger resolvedRegisterAddress = registerAddress.add(BigInteger.valueOf((long) idx * dimIncrement));
					Register ioRegister = new Register(resolvedName, size, resolvedRegisterAddress.toString(), access,
							readAction, null, groupName, descriptionResolvedName);
					ioRegisters.add(ioRegister);

					registerNameMapping.put(peripheralName + resolvedName, name);
				}
			}
		} else {
			Register ioRegister = new Register(name, size, registerAddress.toString(), access, readAction, null, null,
					description);
			ioRegisters.add(ioRegister);

			registerNameMapping.put(peripheralName + name, name);
		}

		return ioRegisters;
	}

	/**
	 * Resolve register group name, if relevant, to create a "group" register view
	 * in the Debug view.
	 *
	 * @param registerName register name containing the "%s" placeholder.
	 * @param dimIndex     'dimIndex' element of the register, may be <code>null</code>.
	 * @return group name.
	 */
	private String resolveGroupName(String registerName, String dimIndex) {
		// Keep the register to show as group name
		String groupName = registerName.replace("%s", "0");

		// With no dimIndex, or "%s" at the end of the name, the group name uses a single "0" and
		// no regex pattern is recorded.
		if ((dimIndex == null) || registerName.endsWith("%s")) {
			return groupName;
		}

		Matcher matcher = DIM_INDEX_TYPE.matcher(dimIndex);

		if (!matcher.matches()) {
			return groupName;
		}

		String decIndex = matcher.group("decIndex");

		// The group name carries as many zeros as the digits of the range end: "0-15" gives "00",
		// so "CH%s_CTRL" yields "CH00_CTRL" with regex "CH\S\S_CTRL".
		int repeatTime = 1;
		if (decIndex != null) {
			String[] x = decIndex.split("-");
			int start = Integer.parseInt(x[0]);
			int end = Integer.parseInt(x[1]);
			if (start < end) {
				repeatTime = String.valueOf(end).length();
			}
		}

		// Letter and word indices keep repeatTime 1, so the regex matches one non-blank character
		// in place of "%s".
		groupName = registerName.replace("%s", "0".repeat(repeatTime));

		// The register name is not regex-escaped, so any regex metacharacters in it take effect.
		String regex = registerName.replace("%s", "\\S".repeat(repeatTime));
		groupNameAndPattern.put(groupName, regex);

		return groupName;
	}

	private List<String> parseDimIndexType(String dimIndex) {
		List<String> result = new ArrayList<String>();

		if (dimIndex != null) {
			Matcher matcher = DIM_INDEX_TYPE.matcher(dimIndex);

			if (!matcher.matches()) {
				return result;
			}

			String decIndex = matcher.group("decIndex");
			String hexIndex = matcher.group("hexIndex");
			String wordIndex = matcher.group("wordIndex");

			if (decIndex != null) {
				String[] x = decIndex.split("-");
				int start = Integer.parseInt(x[0]);
				int end = Integer.parseInt(x[1]);

				// Only ascending ranges expand; "3-3" or "5-2" yield an empty list. "2-4" gives
				// "2", "3", "4".
				if (start < end) {
					for (int i = 0; i <= end - start; i++) {
						result.add(String.valueOf(i + start));
					}

					return result;
				}

			} else if (hexIndex != null) {
				String[] x = hexIndex.split("-");
				char start = x[0].charAt(0);
				char end = x[1].charAt(0);

				// Letter range, e.g. "A-C" gives "A", "B", "C".
				if (start < end) {
					for (int i = 0; i <= end - start; i++) {
						char ch = (char) (start + i);
						result.add(String.valueOf(ch));
					}
					return result;
				}

			} else if (wordIndex != null) {
				String[] x = wordIndex.split(",");
				// Arrays.asList gives a fixed-size list backed by the array; replaceAll works on
				// it, but add or remove would throw.
				result = Arrays.asList(x);

				result.replaceAll(String::trim);
			}
		}

		return result;
	}

	/**
	 * Returns 0 when the text does not match; a null input throws. Values past Integer.MAX_VALUE
	 * throw NumberFormatException, and any scale suffix is dropped.
	 */
	private Integer parseScaledNonNegativeValue(String toParse) {
		Integer result = 0;

		Matcher matcher = SCALED_NON_NEGATIVE_INTEGER.matcher(toParse);

		if (matcher.matches()) {
			String hexIndicator = matcher.group("hexIndicator");
			String value = matcher.group("value");

			if ("#".equals(hexIndicator)) {
				result = Integer.valueOf(value, BIN_RADIX);
			} else if (hexIndicator != null) {
				result = Integer.valueOf(value, HEX_RADIX);
			} else {
				result = Integer.valueOf(value, DEC_RADIX);
			}
		}

		return result;
	}

	/**
	 * Same parsing as parseScaledNonNegativeValue but unbounded, for addresses that may exceed int
	 * range.
	 */
	private BigInteger parseScaledNonNegativeValueToBigInteger(String toParse) {
		BigInteger result = BigInteger.valueOf(0);

		Matcher matcher = SCALED_NON_NEGATIVE_INTEGER.matcher(toParse);

		if (matcher.matches()) {
			String hexIndicator = matcher.group("hexIndicator");
			String value = matcher.group("value");

			if ("#".equals(hexIndicator)) {
				result = new BigInteger(value, BIN_RADIX);
			} else if (hexIndicator != null) {
				result = new BigInteger(value, HEX_RADIX);
			} else {
				result = new BigInteger(value, DEC_RADIX);
			}
		}

		return result;
	}

	@Override
	public List<IBit> getBitFieldsInformation(String peripheralName, String registerName) {
		List<IBit> ioBits = new ArrayList<IBit>();
		PeripheralType peripheral = getPeripheral(peripheralName);

		if (peripheral == null) {
			return ioBits;
		}

		RegisterType register = null;
		// Names are looked up through the mapping filled by getRegistersInformation, so "CTRL3"
		// finds its SVD definition "CTRL%s". Without a mapping entry the lookup gets null and this
		// throws.
		String originalName = this.registerNameMapping.get(peripheralName + registerName);
		String dimIndex = this.registerDimIndexMapping.get(peripheralName + registerName);

		if (dimIndex == null) {
			register = getRegister(peripheral, originalName);
		} else {
			register = getRegister(peripheral, originalName, dimIndex);
		}

		if (register == null) {
			return ioBits;
		}

		FieldsType fields = register.getFields();

		// If fields are defined for the found register.
		if (fields != null) {
			// Iterate over the register fields.
			for (int i = 0; i < fields.getField().size(); i++) {
				FieldType field = fields.getField().get(i);

				// Conversion of the SVD field object into an IO one.
				Integer bitSize = getBitSize(field);
				Integer bitPosition = getBitPosition(field);
				// Size and position may be null when the field gives no usable bit data.
				Bit ioBit = new Bit(field.getName(), bitPosition, bitSize, field.getDescription());
				ioBits.add(ioBit);
			}

		} else {
			return ioBits;
		}

		return ioBits;
	}

	@Override
	public List<IRegister> getRegistersInformation() {
		List<IRegister> ioRegisters = new ArrayList<IRegister>();

		for (String peripheralName : getAllPeripheralName()) {
			ioRegisters.addAll(getRegistersInformation(peripheralName));
		}

		return ioRegisters;
	}

	@Override
	public IPeripheral getPeripheralInformation(String peripheralName) {
		// Builds the full sorted list and scans it linearly; the first match by name wins, null if
		// none.
		List<IPeripheral> peripheralInfo = getAllPeripheralInformation();
		for (IPeripheral element : peripheralInfo) {
			if (peripheralName.equals(element.getName())) {
				return element;
			}
		}
		return null;
	}

	@Override
	public List<IPeripheral> getAllPeripheralInformation() {
		List<IPeripheral> peripheralInfo = new ArrayList<IPeripheral>();
		Device.Peripherals peripherals = this.device.getPeripherals();

		if (peripherals != null) {
			for (int i = 0; i < peripherals.getPeripheral().size(); i++) {
				PeripheralType peripheralType = peripherals.getPeripheral().get(i);
				// These entries are built straight from the model, so 'derivedFrom' is not
				// resolved and an inherited base address or description is not picked up.
				Peripheral peripheral = new Peripheral(peripheralType.getName(),
						parseScaledNonNegativeValueToBigInteger(peripheralType.getBaseAddress()),
						peripheralType.getDescription());
				peripheralInfo.add(peripheral);
			}
		}

		peripheralInfo.sort(Comparator.comparing(IPeripheral::getName));

		return peripheralInfo;
	}

	/**
	 * Gets the CPU name.
	 *
	 * @return the CPU name or <code>null</code> if no CPU element is defined.
	 */
	public String getCpuName() {
		return device.getCpu() != null ? device.getCpu().getName() : null;
	}
}
