/*
 * Tests CmsisZoneAssignments over a small resource description with one TrustZone core, one RAM
 * region, a grouped UART and a GPIO peripheral with one slot. Each test builds assignments from
 * that rzone and changes memories, zones or peripheral security. It then checks the values after
 * reread writes an azone and builds a fresh instance from it and the same rzone. Invalid rzone
 * input and unknown resource names must raise CmsisZoneException.
 */
package com.velrator.cdt.ddsc.cmsis.zone.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments.Security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class CmsisZoneAssignmentsTest {

	/**
	 * The processor declares Dtz="TZ", and the tests expect a TrustZone device. UART0 has no info
	 * of its own; only its group does.
	 */
	private static final String RZONE = """
			<?xml version="1.0" encoding="UTF-8"?>
			<rzone schemaVersion="1.0">
			  <device Dvendor="Acme" Dname="DEV1">
			    <processor Pname="cm33" Dcore="Cortex-M33" Dfpu="SP_FPU" Dmpu="MPU" Dtz="TZ" Ddsp="DSP"
			        Dendian="Little-endian" Dclock="100000000" DcoreVersion="r0p0"/>
			  </device>
			  <resources>
			    <memories>
			      <memory name="RAM" start="0x20000000" size="0x10000" access="rwx" security="s"/>
			    </memories>
			    <peripherals>
			      <group name="UARTS" info="serial ports">
			        <peripheral name="UART0" start="0x40000000" size="0x1000"/>
			      </group>
			      <peripheral name="GPIO" start="0x40010000" size="0x1000">
			        <slot name="PIN0"/>
			      </peripheral>
			    </peripherals>
			  </resources>
			</rzone>
			""";

	private static InputStream in( String text )
	{
		return new ByteArrayInputStream( text.getBytes( StandardCharsets.UTF_8 ) );
	}

	private static ICmsisZoneAssignments reread( ICmsisZoneAssignments assignments ) throws CmsisZoneException
	{
		ByteArrayOutputStream azone = new ByteArrayOutputStream();
		assignments.writeStream( azone );
		// No rzone name is passed here, and the first test expects the name to come back from the
		// azone.
		return new CmsisZoneAssignments( new ByteArrayInputStream( azone.toByteArray() ), in( RZONE ) );
	}

	@Test
	void memoryPartitionsAndZonesSurviveWriteAndRead() throws Exception
	{
		CmsisZoneAssignments assignments = new CmsisZoneAssignments( "dev1.rzone", in( RZONE ) );
		assertTrue( assignments.getDevice().getHasTrustZone() );
		// The hex text "0x20000000" of the RAM start reads back as a long.
		assertEquals( 0x20000000L, assignments.getMemoryResources().get( 0 ).getStart() );

		// The reread checks this partition's name RAM_S, its offset 0x1000, its size 0x2000,
		// SECURE, and the user-defined flag.
		CmsisZoneMemoryPartition partition = new CmsisZoneMemoryPartition( "RAM", "cm33", "RAM_S", 0x1000, 0x2000, Security.SECURE, true );
		assignments.setMemories( List.of( partition ) );
		CmsisZoneZone zone = new CmsisZoneZone( "cm33", Security.SECURE, "secure" );
		// The zone holds the partition, and after the reread getMemoryZone("RAM_S") is expected to
		// return that zone with its core.
		zone.addMemoryPartition( partition );
		assignments.setZone( zone );

		ICmsisZoneAssignments read = reread( assignments );
		assertEquals( "dev1.rzone", read.getRzoneName() );
		ICmsisZoneMemoryPartition memory = read.getMemories().get( 0 );
		assertEquals( "RAM_S", memory.getName() );
		assertEquals( 0x1000L, memory.getOffset() );
		assertEquals( 0x2000L, memory.getSize() );
		assertEquals( Security.SECURE, memory.getSecurity() );
		assertTrue( memory.isUserDefined() );
		assertEquals( "cm33", read.getMemoryZone( "RAM_S" ).orElseThrow().getCore() );
		assertEquals( Security.SECURE, read.getZones().get( 0 ).getSecurity() );
	}

	@Test
	void peripheralSecurityForWholePeripheralAndForSlot() throws Exception
	{
		CmsisZoneAssignments assignments = new CmsisZoneAssignments( "dev1.rzone", in( RZONE ) );
		// Type 1: the grouped peripheral by name; its info falls back to the group's
		assignments.setPeripheralSecurity( "UART0", "cm33", Security.NON_SECURE );
		assertEquals( "serial ports", assignments.getPeripheralInfo( "UART0", "cm33" ).orElseThrow() );
		// Type 2: a slot; on a TrustZone device anything but NON_SECURE makes the slot secure
		assignments.setPeripheralSecurity( "PIN0", "cm33", Security.UNDEFINED );

		ICmsisZoneAssignments read = reread( assignments );
		// Peripheral partitions are looked up by "peripheral.core" keys, here "UART0.cm33" and
		// "GPIO.cm33".
		ICmsisZonePeripheralPartition uart = read.getPeripheral( "UART0.cm33" ).orElseThrow();
		assertEquals( "UARTS", uart.getGroup().orElseThrow() );
		assertEquals( Security.NON_SECURE, uart.getSecurity().orElseThrow() );
		ICmsisZonePeripheralPartition gpio = read.getPeripheral( "GPIO.cm33" ).orElseThrow();
		assertEquals( Security.SECURE, gpio.getSecurity( "PIN0" ).orElseThrow() );
	}

	@Test
	void invalidInputAndUnknownNamesAreRejected() throws Exception
	{
		// The schema requires a device element
		String noDevice = RZONE.replaceAll( "(?s)<device.*</device>", "" );
		// noDevice lacks the whole device element, processor included, because (?s) lets .* cross
		// line breaks.
		assertThrows( CmsisZoneException.class, () -> new CmsisZoneAssignments( "x.rzone", in( noDevice ) ) );

		CmsisZoneAssignments assignments = new CmsisZoneAssignments( "dev1.rzone", in( RZONE ) );
		// FLASH is not a memory of the rzone, so setting a partition on it must fail.
		assertThrows( CmsisZoneException.class, () -> assignments.setMemory(
				new CmsisZoneMemoryPartition( "FLASH", "P", 0, 0x100, Security.NON_SECURE ) ) );
		// SPI9 names no peripheral of the rzone, so setting it must fail.
		assertThrows( CmsisZoneException.class, () -> assignments.setPeripheral(
				new CmsisZonePeripheralPartition( null, "SPI9", Security.SECURE ) ) );
	}
}
