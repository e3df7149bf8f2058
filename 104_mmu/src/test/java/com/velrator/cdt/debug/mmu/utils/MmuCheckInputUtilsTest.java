package com.velrator.cdt.debug.mmu.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MmuCheckInputUtilsTest {

    @Test
    void inputIsSortedIntoRegisterAddressSymbolOrInvalid() {
        assertEquals(MmuCheckInputUtils.REGISTER, MmuCheckInputUtils.checkTypeOfInput("sp")); //$NON-NLS-1$
        assertEquals(MmuCheckInputUtils.ADDRESS, MmuCheckInputUtils.checkTypeOfInput("0x1F")); //$NON-NLS-1$
        assertEquals(MmuCheckInputUtils.ADDRESS, MmuCheckInputUtils.checkTypeOfInput("0XFFFFFFFF")); //$NON-NLS-1$
        assertEquals(MmuCheckInputUtils.SYMBOL, MmuCheckInputUtils.checkTypeOfInput("_main_loop2")); //$NON-NLS-1$
        // register names are case-sensitive, so "SP" is a symbol
        assertEquals(MmuCheckInputUtils.SYMBOL, MmuCheckInputUtils.checkTypeOfInput("SP")); //$NON-NLS-1$
        // more than 32 bits, a bare hex number and an expression are refused
        assertEquals(MmuCheckInputUtils.INVALID, MmuCheckInputUtils.checkTypeOfInput("0x100000000")); //$NON-NLS-1$
        assertEquals(MmuCheckInputUtils.INVALID, MmuCheckInputUtils.checkTypeOfInput("1F")); //$NON-NLS-1$
        assertEquals(MmuCheckInputUtils.INVALID, MmuCheckInputUtils.checkTypeOfInput("a+4")); //$NON-NLS-1$
    }
}
