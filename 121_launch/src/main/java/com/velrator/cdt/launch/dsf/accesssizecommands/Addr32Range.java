/*
 * Keeps an address range typed for 32-bit ends, so shifting it yields another Addr32Range.
 */
package com.velrator.cdt.launch.dsf.accesssizecommands;

import java.math.BigInteger;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.utils.Addr32;

/**
 * An address range of {@link Addr32} addresses
 *
 */
public class Addr32Range extends AddressRange {

    public Addr32Range(Addr32 start, Addr32 end) {
        super(start, end);
    }

    @Override
    public IAddress add(BigInteger value) {
        // Only the end moves: adding 4 to 0x100-0x1ff gives 0x100-0x203.
        return new Addr32Range((Addr32)start, (Addr32)end.add(value));
    }

    @Override
    public IAddress add(long value) {
        return new Addr32Range((Addr32)start, (Addr32)end.add(value));
    }
}
