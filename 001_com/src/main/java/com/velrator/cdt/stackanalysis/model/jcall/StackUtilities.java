/*
 * Static helpers that read byte ranges as int or long values in little- or big-endian order, strip
 * a prefix from an encoded identifier before decoding it, and split a key into four '|'-separated
 * tokens. The int readers sign-extend from the most significant byte, while the long readers check
 * their range and treat every byte as unsigned.
 */
package com.velrator.cdt.stackanalysis.model.jcall;

import java.util.Arrays;
import java.util.List;

/**
 * Common API
 */
public class StackUtilities
{
    private StackUtilities()
    {
    }
    
    final static public boolean LITTLE_ENDIAN = true;

//-------------------------------------
//       De-serialize byte (Little Endian)
//-------------------------------------
    final static public int bytesToInt(byte[] bstData, int pos, int dwSize)
    {
        return bytesToIntLE(bstData, pos, dwSize);
    }
    
    final static public int bytesToIntLE(byte[] bstData, int pos, int dwSize)
    {
        int nData;
        nData = 0;
        int i = pos + dwSize - 1;
        // The most significant byte, at pos + dwSize - 1, seeds the result as a signed byte, so
        // the value is sign-extended: {0x00,0x80} gives 0xFFFF8000 (-32768), while {0x34,0x12}
        // gives 0x1234.
        for (nData = bstData[i]; i-- > 1 + pos - 1; /* NOP */)
        {
            nData <<= 8;
            nData |= (bstData[i] & 0xff);
        }
        return nData;
    }
    
    final static public int bytesToIntBE(byte[] bstData, int pos, int dwSize)
    {
        int nData;
        nData = 0;
        final int n = pos + dwSize;
        // pos is reused as the cursor: bstData[pos] seeds the result as a signed byte, then pos++
        // steps to each following byte, e.g. {0x12,0x34} gives 0x1234.
        for (nData = bstData[pos]; pos++ < (n - 1); /* NOP */)
        {
            nData <<= 8;
            nData |= (bstData[pos] & 0xff);
        }
        return nData;
    }

//-------------------------------------
//       BYTE arrays to long
//-------------------------------------
    final static public long byteArrayToLong(byte[] baLong, int offset, int length)
    {
        return bytesToLongLE(baLong, offset, length);
    }

    final static private boolean isInvalidArguments(byte[] a, int offset, int length) {
        final int MAX_LENGTH = 8; // sizeof Long
        // Accepts 0 to 8 bytes lying inside the array at a non-negative offset; anything else
        // makes the callers throw IllegalArgumentException.
        boolean bAbnormalLength = false;
        if (length < 0 || (offset + length > a.length) || length > MAX_LENGTH) {
            bAbnormalLength = true;
        }
        if (a == null || offset < 0 || bAbnormalLength) {
            return true;
        }
        return false;
    }
    //-------------------------------------
//       BYTE arrays to long (Little Endian)
//-------------------------------------
    final static public long bytesToLongLE(byte[] a, int offset, int length)
    {
        if (isInvalidArguments(a, offset, length))
        {
            throw new IllegalArgumentException("Invalid arguments"); //$NON-NLS-1$
        }
        long nData;
        nData = 0;
        // Each byte is masked to 0..255, so {0xFF} gives 255 and a length of 0 gives 0;
        // {0x78,0x56,0x34,0x12} gives 0x12345678.
        for (int i = offset + length - 1; i >= offset; i--)
        {
            nData <<= 8;
            nData |= (a[i] & 0xff);
        }
        return nData;
    }
    
    //-------------------------------------
//       BYTE arrays to long (Big Endian)
//-------------------------------------
    final static public long bytesToLongBE(byte[] a, int offset, int length)
    {
        if (isInvalidArguments(a, offset, length))
        {
            throw new IllegalArgumentException("Invalid arguments"); //$NON-NLS-1$
        }
        long nData;
        nData = 0;
        // Reads the lowest address first, so {0x12,0x34,0x56,0x78} gives 0x12345678.
        for (int i = offset; i < offset + length; i++)
        {
            nData <<= 8;
            nData |= (a[i] & 0xff);
        }
        return nData;
    }
    
    final static public long ULONG_MAX = 0xFFFFFFFFL;
    
    // Decode an encoded identifier; returns true on error
    final public static boolean cDecode(char[] pcIn, String[] bufp)
    {
        final int MAX_ID_LENGTH = 15000;
        char[] buf = new char[MAX_ID_LENGTH];
        boolean err = true;
        boolean changed = false;
        int i = 0;

        // skip leading prefix
        if (pcIn[i] == '_' && pcIn[i + 1] == '_' && pcIn[i + 2] == '$') {
            i = 3;
            changed = true;
        } else if (pcIn[i] == '_') {
            i = 1;
            changed = true;
        } else if (pcIn[i] == '$' && pcIn[i + 1] == '_' && pcIn[i + 2] == '$') {
            i = 3;
            changed = true;
        } else if (pcIn[i] == '$' && (pcIn[i + 1] >= '1' && pcIn[i + 1] <= '3')) {
            i = 2;
            changed = true;
        } else if (pcIn[i] == '$') {
            i = 1;
            changed = true;
        }

        // The decoder receives the text after the prefix; its output is cut just after the first
        // '\0', keeping that terminator, and a result equal to the input counts as a failure.
        if (changed) {
            char[] pcIn1 = Arrays.copyOfRange(pcIn, i, pcIn.length);
            Decoder d = new Decoder();
            buf = d.decodeIdentifier(pcIn1, MAX_ID_LENGTH);
            // for Decoder possible 0-fill
            String str = new String(buf);
            int jj = str.indexOf('\0');
            if (jj != -1) {
                buf = str.substring(0, jj + 1).toCharArray();
            }
            err = d.isErr();
            // Check if changed
            if (!err && Arrays.equals(pcIn1, buf)) {
                err = true;
            }
        }

        if (!err) {
            // Every branch drops the buffer's last character, which is the kept terminator or the
            // input's final character.
            bufp[0] = new String(buf, 0, buf.length - 1);
        } else if (changed && i == 3) {
            // Keep the first character and drop the following "_$"
            buf = new char[pcIn.length - 2];
            // For example, __$abc followed by a terminator gives _abc.
            buf[0] = pcIn[0];
            System.arraycopy(pcIn, 3, buf, 1, pcIn.length - 3);
            bufp[0] = new String(buf, 0, buf.length - 1);
        } else {
            bufp[0] = new String(pcIn, 0, pcIn.length - 1);
        }

        return err;
    }
    
    public static void getKeyToken(String str, List<String> sa)
    {
        sa.clear();
        
        // Got nickname
        // The path to the nickname can be processed
        int  nPos;
        String strData = str;

        // Yields the address, file, symbol and everything after the third '|', so the key needs at
        // least three separators.
        nPos = strData.indexOf("|"); //$NON-NLS-1$
        sa.add(strData.substring(0, nPos));
        strData = strData.substring(nPos + 1);

        nPos = strData.indexOf("|"); //$NON-NLS-1$
        sa.add(strData.substring(0, nPos));
        strData = strData.substring(nPos + 1);

        nPos = strData.indexOf("|"); //$NON-NLS-1$
        sa.add(strData.substring(0, nPos));
        sa.add(strData.substring(nPos + 1));
    }
}
