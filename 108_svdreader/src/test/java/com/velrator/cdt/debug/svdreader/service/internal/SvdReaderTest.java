/*
 * Tests SvdReader against a small SVD file written to a temporary directory before each test. The
 * checks cover device and peripheral data, the expansion of dimensioned registers with their
 * addresses, sizes, access and group names, copying of a derived peripheral, bit fields, and
 * enumerated values with number parsing and default fill. Some tests edit the SVD text and read it
 * again to cover binary offsets, wide fields and inherited register sizes, and one reads a broken
 * file.
 */
package com.velrator.cdt.debug.svdreader.service.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.velrator.cdt.debug.svdreader.service.IBit;
import com.velrator.cdt.debug.svdreader.service.IEnumeratedValue;
import com.velrator.cdt.debug.svdreader.service.IRegister;
import com.velrator.cdt.debug.svdreader.service.ISvdFile;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IPath;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SvdReaderTest {

	/**
	 * UART0 sits at 0x40001000 and holds CTRL, two dimensioned registers (DATA%s with 4 entries,
	 * CH%s_CFG with 2) and CH7_CFG, which gives 8 registers once expanded. UART1 only names UART0
	 * as its base and gives its own address.
	 */
	private static final String SVD = """
			<?xml version="1.0" encoding="utf-8"?>
			<device schemaVersion="1.3">
			  <name>TESTCHIP</name>
			  <cpu><name>CM4</name><revision>r0p1</revision></cpu>
			  <peripherals>
			    <peripheral>
			      <name>UART0</name>
			      <description>Serial port</description>
			      <baseAddress>0x40001000</baseAddress>
			      <registers>
			        <register>
			          <name>CTRL</name><description>Control</description>
			          <addressOffset>0x0</addressOffset><size>32</size><access>read-write</access>
			          <fields>
			            <field><name>EN</name><description>Enable</description><bitOffset>0</bitOffset><bitWidth>1</bitWidth></field>
			            <field><name>MODE</name><bitRange>[3:1]</bitRange>
			              <enumeratedValues>
			                <enumeratedValue><name>OFF</name><description>off</description><value>0x0</value></enumeratedValue>
			                <enumeratedValue><name>FAST</name><description>fast</description><value>#10</value></enumeratedValue>
			                <enumeratedValue><name>ANY</name><description>other</description><isDefault>true</isDefault></enumeratedValue>
			              </enumeratedValues>
			            </field>
			          </fields>
			        </register>
			        <register>
			          <dim>4</dim><dimIncrement>4</dimIncrement><dimIndex>0-3</dimIndex>
			          <name>DATA%s</name><description>Data %s</description>
			          <addressOffset>0x10</addressOffset><size>16</size><access>read-only</access>
			        </register>
			        <register>
			          <dim>2</dim><dimIncrement>0x20</dimIncrement><dimIndex>0-1</dimIndex>
			          <name>CH%s_CFG</name><description>Channel %s</description>
			          <addressOffset>0x40</addressOffset><size>32</size>
			        </register>
			        <register>
			          <name>CH7_CFG</name><addressOffset>0x100</addressOffset><size>32</size><access>write-only</access>
			        </register>
			      </registers>
			    </peripheral>
			    <peripheral derivedFrom="UART0">
			      <name>UART1</name>
			      <baseAddress>0x40002000</baseAddress>
			    </peripheral>
			  </peripherals>
			</device>
			""";

	@TempDir
	Path dir;

	/**
	 * Set again before each test, so tests never share a reader result.
	 */
	private ISvdFile svd;

	@BeforeEach
	void read() throws IOException {
		Path file = Files.writeString(dir.resolve("chip.svd"), SVD);
		svd = new SvdReader().readSvdFile(IPath.fromOSString(file.toString()));
		assertNotNull(svd);
	}

	@Test
	void readsDeviceAndPeripherals() {
		assertEquals("CM4", svd.getCpuName());
		assertEquals(List.of("UART0", "UART1"), svd.getAllPeripheralName());
		// The base address text "0x40001000" comes back as the hex number 40001000.
		assertEquals(new BigInteger("40001000", 16), svd.getAllPeripheralInformation().get(0).getBaseAddress());
	}

	@Test
	void expandsDimensionedRegistersWithAddressesAccessAndGroups() {
		List<IRegister> registers = svd.getRegistersInformation("UART0");

		// Each %s is replaced by the dimIndex entries: 0-3 gives DATA0 to DATA3, and 0-1 gives
		// CH0_CFG and CH1_CFG, kept in file order between CTRL and CH7_CFG.
		assertEquals(List.of("CTRL", "DATA0", "DATA1", "DATA2", "DATA3", "CH0_CFG", "CH1_CFG", "CH7_CFG"),
				registers.stream().map(IRegister::getName).collect(Collectors.toList()));
		IRegister data2 = registers.get(3);
		// Base 0x40001000 plus offset 0x10 plus index 2 times dimIncrement 4 gives 0x40001018.
		assertEquals(0x40001018L, data2.getAddress().getValue().longValue());
		// A size of 16 bits is reported as 2 bytes, and the access read-only is reported as "R".
		assertEquals(2, data2.getSize());
		assertEquals("R", data2.getAccess());
		assertEquals("Data 2", data2.getDescription());
		// Dimensioned registers are grouped under the name of their first entry, while CTRL, which
		// has no dim, has no group.
		assertEquals("DATA0", data2.getGroupName());
		assertEquals("RW", registers.get(0).getAccess());
		assertNull(registers.get(0).getGroupName());
		// CH1_CFG: 0x40001000 + 0x40 + 1 × 0x20 = 0x40001060.
		assertEquals(0x40001060L, registers.get(6).getAddress().getValue().longValue());
		// A plain register whose name fits a dimensioned one's pattern joins its group.
		assertEquals("CH0_CFG", registers.get(7).getGroupName());
		// The access write-only is reported as "W".
		assertEquals("W", registers.get(7).getAccess());
	}

	@Test
	void derivedPeripheralTakesBaseRegistersAtItsOwnAddress() {
		List<IRegister> registers = svd.getRegistersInformation("UART1");

		// UART1 takes all 8 of UART0's registers, placed relative to its own base, so the first
		// register, at offset 0, sits at 0x40002000; it also takes the description it does not
		// give itself.
		assertEquals(8, registers.size());
		assertEquals(0x40002000L, registers.get(0).getAddress().getValue().longValue());
		assertEquals("Serial port", svd.getPeripheralInformation("UART1").getDescription());
	}

	@Test
	void readsBitFieldsOfExpandedRegisters() {
		// The registers of UART0 are listed before its bit fields are requested by register name.
		svd.getRegistersInformation("UART0");
		List<IBit> bits = svd.getBitFieldsInformation("UART0", "CTRL");

		assertEquals(2, bits.size());
		// EN has bitOffset 0 and bitWidth 1, and MODE's bitRange [3:1] gives position 1 and size 3
		// - 1 + 1 = 3; DATA1 has no fields, so its list is empty.
		assertEquals(0, bits.get(0).getPosition());
		assertEquals(1, bits.get(0).getSize());
		assertEquals(1, bits.get(1).getPosition());
		assertEquals(3, bits.get(1).getSize());
		assertEquals(0, svd.getBitFieldsInformation("UART0", "DATA1").size());
	}

	@Test
	void enumeratedValuesParseRadixesAndFillDefault() {
		List<IEnumeratedValue> values = svd.getEnumeratedValues("UART0", "CTRL", "MODE");

		// MODE is 3 bits wide, so values 0 to 7 are listed, which makes 8 entries. OFF is 0, and
		// FAST is "#10", binary 2. The isDefault entry ANY fills every other value, so indices 1
		// and 7 hold "other".
		assertEquals(8, values.size());
		assertEquals("off", values.get(0).getDescription());
		assertEquals("other", values.get(1).getDescription());
		assertEquals("fast", values.get(2).getDescription());
		assertEquals(7, values.get(7).getValue());
		// An unknown field name gives an empty list rather than null.
		assertEquals(0, svd.getEnumeratedValues("UART0", "CTRL", "NONE").size());
	}

	@Test
	void hashPrefixedOffsetIsBinaryAndTopBitEnumeratedValuesAreKept() throws IOException {
		// The offset "#1000" is binary 8, so CTRL moves to 0x40001008. MODE widens to 32 bits with
		// FAST at 0x80000000, and removing the ANY line leaves no default to fill in.
		String svdText = SVD.replace("<addressOffset>0x0</addressOffset><size>32</size>",
				"<addressOffset>#1000</addressOffset><size>32</size>")
				.replace("<bitRange>[3:1]</bitRange>", "<bitRange>[31:0]</bitRange>")
				.replace("<value>#10</value>", "<value>0x80000000</value>")
				.replaceAll("<enumeratedValue><name>ANY</name>.*</enumeratedValue>", "");
		ISvdFile file = new SvdReader().readSvdFile(
				IPath.fromOSString(Files.writeString(dir.resolve("other.svd"), svdText).toString()));

		assertEquals(0x40001008L, file.getRegistersInformation("UART0").get(0).getAddress().getValue().longValue());
		List<IEnumeratedValue> values = file.getEnumeratedValues("UART0", "CTRL", "MODE");
		// Both values are kept. EnumeratedValue holds an int, in which 0x80000000 can only be
		// stored as a negative number, and the expected order puts fast before off.
		assertEquals(List.of("fast", "off"), values.stream().map(IEnumeratedValue::getDescription).collect(Collectors.toList()));
	}

	@Test
	void defaultValueOfWideFieldIsNotFilledIntoEveryValue() throws IOException {
		// Widening MODE to [19:0] makes it 20 bits, which is 2^20 possible values; only OFF and
		// FAST are expected back, so the default is not expanded over that range.
		String svdText = SVD.replace("<bitRange>[3:1]</bitRange>", "<bitRange>[19:0]</bitRange>");
		ISvdFile file = new SvdReader().readSvdFile(
				IPath.fromOSString(Files.writeString(dir.resolve("wide.svd"), svdText).toString()));

		assertEquals(2, file.getEnumeratedValues("UART0", "CTRL", "MODE").size());
	}

	@Test
	void registerWithoutSizeTakesPeripheralOrDeviceSize() throws IOException {
		// CTRL loses its own size and the peripheral gets a size of 8 bits, which CTRL then
		// reports as 1 byte.
		String svdText = SVD.replace("<addressOffset>0x0</addressOffset><size>32</size>", "<addressOffset>0x0</addressOffset>")
				.replace("<baseAddress>0x40001000</baseAddress>", "<baseAddress>0x40001000</baseAddress><size>8</size>");
		ISvdFile file = new SvdReader().readSvdFile(
				IPath.fromOSString(Files.writeString(dir.resolve("size.svd"), svdText).toString()));

		assertEquals(1, file.getRegistersInformation("UART0").get(0).getSize());

		// The peripheral size is removed again and a device size of 16 is placed after cpu, which
		// CTRL then reports as 2 bytes.
		svdText = svdText.replace("<baseAddress>0x40001000</baseAddress><size>8</size>", "<baseAddress>0x40001000</baseAddress>")
				.replace("</cpu>", "</cpu><size>16</size>");
		file = new SvdReader().readSvdFile(
				IPath.fromOSString(Files.writeString(dir.resolve("size2.svd"), svdText).toString()));

		assertEquals(2, file.getRegistersInformation("UART0").get(0).getSize());
	}

	@Test
	void unreadableFileGivesNull() throws IOException {
		// The XML is cut off after the first tags; readSvdFile returns null for it instead of
		// throwing.
		Path file = Files.writeString(dir.resolve("bad.svd"), "<device><name>");
		assertNull(new SvdReader().readSvdFile(IPath.fromOSString(file.toString())));
	}
}
