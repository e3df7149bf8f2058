/*
 * Presents a start and end address pair as one IAddress, so a range can be passed where a single
 * address is expected. Most operations delegate to start, end or both, and the text forms join the
 * two ends with a hyphen, so AccessSizeCommand's toString(16) call turns a range into "start-end".
 */
package com.velrator.cdt.launch.dsf.accesssizecommands;

import java.math.BigInteger;

import org.eclipse.cdt.core.IAddress;

/**
 * A range of {@link IAddress addresses}
 *
 */
public  class AddressRange implements IAddress {

    protected IAddress start;
    protected IAddress end;

    public AddressRange(IAddress start, IAddress end) {
        // Nesting is refused so that each end is a plain address rather than another range.
        if (start instanceof AddressRange ||  end instanceof AddressRange) {
            throw new IllegalArgumentException("Start & End addresses cannot be an address range");
        }
        this.start = start;
        this.end = end;
    }


    /* (non-Javadoc)
     * @see org.eclipse.cdt.core.IAddress#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(Object o) {
        // Ordering looks only at start, so two ranges with the same start compare as equal
        // whatever their ends.
        return start.compareTo(o);
    }


    @Override
    public IAddress add(BigInteger value) {
        return new AddressRange(start, end.add(value));
    }

    @Override
    public IAddress add(long value) {
        return new AddressRange(start, end.add(value));
    }

    @Override
    public BigInteger getMaxOffset() {
        return end.getMaxOffset();
    }

    @Override
    public BigInteger distanceTo(IAddress o) {
        // Distance is measured from the nearer bound and is zero inside the inclusive range: for
        // 0x10-0x20, 0x18 gives 0 and 0x25 gives end's distance to it.
        if (o.compareTo(start) < 0) {
            return start.distanceTo(o);
        } else if (o.compareTo(end) > 0) {
            return end.distanceTo(o);
        }
        return BigInteger.valueOf(0L);
    }


    @Override
    public BigInteger getValue() {
        return start.getValue();
    }

    @Override
    public boolean isZero() {
        return start.isZero() || end.isZero() ;
    }


    @Override
    public boolean isMax() {
        return start.isMax() || end.isMax() ;
    }

    @Override
    public String toString(int radix) {
        return start.toString(radix) + '-' + end.toString(radix);
    }

    public String toHexAddressString() {
        return start.toString(16) + '-' + end.toString(16);
    }

    @Override
    public String toString() {
        return toHexAddressString();
    }

    @Override
    public String toBinaryAddressString() {
        return start.toBinaryAddressString() + '-' + end.toBinaryAddressString();
    }

    @Override
    public int getCharsNum() {
        // The one extra character counts the hyphen between the two ends.
        return start.getCharsNum() + end.getCharsNum() + 1;
    }

    @Override
    public int getSize() {
        return start.getSize() + end.getSize() ;
    }
}
