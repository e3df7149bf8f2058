/*
 * Checks how FaultStatus turns raw memory bytes into fault register values in little- and
 * big-endian order, and how it splits the CFSR word into its sub-registers.
 */
package com.velrator.cdt.arm.debug.fault.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigInteger;

import org.eclipse.debug.core.model.MemoryByte;
import org.junit.jupiter.api.Test;

class FaultStatusTest {

    /**
     * Each int is cut to its low byte, and all bytes share the same flags, which carry the
     * endianness.
     */
    private static MemoryByte[] bytes(byte flags, int... values) {
        MemoryByte[] result = new MemoryByte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = new MemoryByte((byte) values[i], flags);
        }
        return result;
    }

    private static BigInteger hex(String value) {
        return new BigInteger(value, 16);
    }

    @Test
    void statusBlockIsSplitIntoTheFaultRegisters() {
        FaultStatus status = new FaultStatus();
        // CFSR, HFSR, (skipped word), MMFAR, BFAR; little-endian target
        status.setStatusRegisters(bytes((byte) 0,
                0x82, 0x04, 0x02, 0x00,
                0x00, 0x00, 0x00, 0x40,
                0xff, 0xff, 0xff, 0xff,
                0x10, 0x00, 0x00, 0x20,
                0xfc, 0xff, 0xff, 0xff));

        assertEquals(hex("40000000"), status.getHfsrValue());
        // CFSR reads 0x00020482: its low byte is MMFSR (0x82), the next byte is BFSR (0x04) and
        // the top half-word is UFSR (0x0002).
        assertEquals(hex("82"), status.getMmfsrValue());
        assertEquals(hex("04"), status.getBfsrValue());
        assertEquals(hex("2"), status.getUfsrValue());
        assertEquals(hex("20000010"), status.getFaultAddressRegisterValue(FaultAddressRegister.MMFAR));
        // the high bit of a word stays an unsigned value
        assertEquals(hex("fffffffc"), status.getFaultAddressRegisterValue(FaultAddressRegister.BFAR));
    }

    @Test
    void bigEndianWordsAndExceptionFrame() {
        FaultStatus status = new FaultStatus();
        // With the big-endian flag each word is read most significant byte first: 00 00 00 48 is
        // SFSR 0x48, and 20 00 01 00 is SFAR 0x20000100.
        byte bigEndian = (byte) (MemoryByte.ENDIANESS_KNOWN | MemoryByte.BIG_ENDIAN);
        status.setSecureFaultRegisters(bytes(bigEndian, 0x00, 0x00, 0x00, 0x48, 0x20, 0x00, 0x01, 0x00));
        assertEquals(hex("48"), status.getSfsrValue());
        assertEquals(hex("20000100"), status.getFaultAddressRegisterValue(FaultAddressRegister.SFAR));

        // two full words and a trailing byte that makes no word
        status.setRegisters(bytes((byte) 0, 0x01, 0x02, 0x03, 0x04, 0xff, 0x00, 0x00, 0x80, 0x55));
        // Zero flags read little-endian: 01 02 03 04 gives 0x04030201, ff 00 00 80 gives
        // 0x800000ff, and the ninth byte is dropped.
        assertArrayEquals(new BigInteger[] { hex("04030201"), hex("800000ff") }, status.getRegisters());
    }
}
