package com.velrator.cdt.stackanalysis.model.jcall;

import java.util.Arrays;
import java.util.HashMap;

public class Decoder {

	/**
	 * Starts true, so a Decoder that has not finished a decode, or that returned early on overflow
	 * or on a bad compressed prefix, reports an error.
	 */
	private boolean err = true;

	/**
	 * Checks if having an error.
	 * 
	 * @return Returns true when an error occurred, otherwise returns false.
	 */
	public boolean isErr() {
		return err;
	}

	/**
	 * Static, so the value is shared by every Decoder instance and thread. It keeps its value
	 * until the next setIsSpecialName call.
	 */
	private static boolean isSpecialName = false;

	/**
	 * Sets the specialName flag.
	 * 
	 * @param isSpecial
	 *            Flag.
	 */
	public static void setIsSpecialName(boolean isSpecial) {
		isSpecialName = isSpecial;
	}

	/**
	 * Initialization for DecodeControlBlock.
	 * 
	 * @param dctl
	 *            The decode control block.
	 */
	static void clearControlBlock(DecodeControlBlock dctl) {
		dctl.setOutputId(null);
		dctl.setOutputIdLen(0);
		dctl.setOutputIdSize(0);
		dctl.setErrInId(false);
		dctl.setOutputOverflowErr(false);
		dctl.setSuppressIdOutput(0);
		dctl.setUncompressedLength(0);
		dctl.setEndOfName(-1);
		dctl.setBeginOfName(0);
	}

	/**
	 * Gets a character from identifier name.
	 * 
	 * @param ptr
	 *            A char array.
	 * @param dctl
	 *            The decode control block.
	 * @return Character, or '\0' when past the end of name.
	 */
	static char getChar(char[] ptr, DecodeControlBlock dctl) {
		char ch;
		// Returns '\0' both for a real NUL and for any position at or past endOfName, so narrowing
		// endOfName is how a caller limits reading to part of the text. beginOfName must hold the
		// absolute position of ptr[0]: every advance of an array is paired with an update of
		// beginOfName, and every peek ahead moves beginOfName to the peeked index and then
		// restores it.
		if (dctl.getBeginOfName() < dctl.getEndOfName() && ptr.length >= 1) {
			ch = ptr[0];
		} else
			ch = '\0';
		return ch;
	}

	/**
	 * Check if the start of identifier is equal to the given string.
	 * 
	 * @param str
	 *            String.
	 * @param id
	 *            Identifier.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns true if the start of identifier is equals to the given
	 *         string, otherwise returns false.
	 */
	static boolean startOfIdIs(String str, char[] id, DecodeControlBlock dctl) {
		// Never moves the read position: beginOfName is restored on both paths. A prefix that runs
		// past endOfName fails, because getChar returns '\0' there. An empty string matches.
		int prevBegin = dctl.getBeginOfName();
		int idBegin = prevBegin;
		char[] chars = str.toCharArray();
		for (int strIndex = 0; strIndex < chars.length; strIndex++) {
			char chs = chars[strIndex];
			if (chs != getChar(id, dctl)) {
				dctl.setBeginOfName(prevBegin);
				return false;
			}
			dctl.setBeginOfName(++idBegin);
			id = copyArray(id, 1);
		}

		dctl.setBeginOfName(prevBegin);
		return true;
	}

	/**
	 * Handles bad mangle name case, then suppresses idle output.
	 * 
	 * @param dctl
	 *            The decode control block.
	 */
	static void badMangledName(DecodeControlBlock dctl) {
		// Only the first error takes effect. It raises the suppression counter once and never
		// lowers it, so all output after the first error is dropped. Later calls change nothing,
		// which keeps the counter's balanced increments and decrements elsewhere intact.
		if (!dctl.isErrInId()) {
			dctl.setErrInId(true);
			dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() + 1);
		}
	}

	/**
	 * Expands a compressed ("__CPR") mangled name.
	 * 
	 * @param id
	 *            The identifier name.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns uncompressed name.
	 */
	static char[] uncompressMangledName(char[] id, DecodeControlBlock dctl) {
		// Layout after the "__CPR" prefix: a decimal length, "__", then the compressed text. "JJ"
		// stands for one literal 'J'. "J<pos>J" repeats a length-prefixed name that starts at
		// offset pos of the text expanded so far.
		char[] uncompressedName = id;
		int idBegin = dctl.getBeginOfName();
		id = copyArray(id, 5);
		idBegin += 5;
		dctl.setBeginOfName(idBegin);
		long[] length = new long[1];
		id = getNumber(id, length, dctl);
		idBegin = dctl.getBeginOfName();
		if (id[0] != '_' || id[1] != '_') {
			badMangledName(dctl);
			return uncompressedName;
		}
		dctl.setUncompressedLength(length[0]);
		id = copyArray(id, 2);
		idBegin += 2;
		dctl.setBeginOfName(idBegin);
		// The expanded name, plus its terminator, takes the last length+1 slots of the output
		// buffer, and the usable output size shrinks by the same amount. With a size of 100 and a
		// length of 20, the name goes to indices 79 to 98, its terminator to 99, and the size
		// becomes 79. A length that leaves no room at all is an overflow.
		if (length[0] + 1 >= dctl.getOutputIdSize()) {
			dctl.setOutputOverflowErr(true);
			return uncompressedName;
		}
		long uncompessNameIndex = dctl.getOutputIdSize() - (length[0] + 1);
		long[] dst = new long[1];
		dst[0] = uncompessNameIndex;
		dctl.setOutputIdSize(dctl.getOutputIdSize() - (length[0] + 1));
		uncompressedName = dctl.getOutputId();
		int srcBegin = dctl.getBeginOfName();
		int srcEnd = dctl.getEndOfName();
		char[] src = id;
		// This loop reads src[0] directly rather than through getChar, so it stops only at a '\0'
		// in the array or at the '\0' filler that copyArray returns past the end.
		while (src[0] != '\0') {
			char ch = src[0];
			src = copyArray(src, 1);
			srcBegin++;
			if (ch != 'J') {
				uncompressedName[(int) dst[0]++] = ch;
			} else {
				if (src[0] == 'J') {
					uncompressedName[(int) dst[0]++] = ch;
				} else {
					long[] pos = new long[1];
					dctl.setBeginOfName(srcBegin);
					dctl.setEndOfName(srcEnd);
					src = getNumber(src, pos, dctl);
					srcBegin = dctl.getBeginOfName();
					uncompressedName = proceedUncompressRepetition(uncompressedName, (int) uncompessNameIndex, dst, src,
							(int) pos[0], (int) length[0], dctl);
				}
				// Skips the second 'J' of "JJ", or the closing 'J' of a back-reference.
				src = copyArray(src, 1);
				srcBegin++;
			}
		}
		// The number of characters written must equal the declared length. Otherwise the name is
		// marked bad but still terminated and returned.
		if ((dst[0] - uncompessNameIndex) != length[0])
			badMangledName(dctl);
		uncompressedName[(int) dst[0]] = '\0';
		dctl.setOutputId(uncompressedName);
		uncompressedName = copyArray(uncompressedName, (int) uncompessNameIndex);
		// From here on the expanded text is the input: reading restarts at index 0 and ends at the
		// declared length.
		dctl.setBeginOfName(0);
		dctl.setEndOfName((int) length[0]);
		return uncompressedName;
	}

	/**
	 * Proceeds uncompress the given repetition to the original string.
	 * 
	 * @param uncompressedName
	 *            The uncompressed name.
	 * @param uncompessNameIndex
	 *            The start index of the uncompressed name.
	 * @param dst
	 *            Index of the next character to write.
	 * @param src
	 *            The remaining compressed source.
	 * @param pos
	 *            Position of the repeated part in the uncompressed name.
	 * @param length
	 *            Length of the uncompressed name.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns the uncompressed name.
	 */
	private static char[] proceedUncompressRepetition(char[] uncompressedName, final int uncompessNameIndex,
			long[] dst, char[] src, final int pos, final int length, DecodeControlBlock dctl) {
		// A back-reference must be closed by 'J' and must point inside the declared length and the
		// text expanded so far. On either failure the name is marked bad and nothing is copied.
		if (src[0] != 'J' || pos > length || pos > dst[0] - uncompessNameIndex) {
			badMangledName(dctl);
			return uncompressedName;
		}
		// The referenced text must begin with a decimal length. With "3foo" already expanded,
		// "J0J" appends "3foo" again: the digits plus exactly three characters.
		char[] prevStr = Arrays.copyOfRange(uncompressedName, (uncompessNameIndex + pos), ((int) dst[0] + 1));
		if (!Character.isDigit(prevStr[0])) {
			badMangledName(dctl);
			return uncompressedName;
		}
		long[] prevLen = new long[1];
		int[] prevEnd = new int[1];
		dctl.setBeginOfName(pos);
		dctl.setEndOfName(length);
		char[] prevStr2 = getLength(prevStr, prevLen, prevEnd, dctl);
		prevStr2 = copyArray(prevStr2, (int) prevLen[0]);
		// Copies characters until the remainder is as short as the part after the referenced name,
		// so the length digits and the name itself are copied and nothing more.
		while (prevStr.length > prevStr2.length) {
			uncompressedName[(int) dst[0]++] = prevStr[0];
			prevStr = copyArray(prevStr, 1);
		}
		return uncompressedName;
	}

	/**
	 * Gets a number from identifier name.
	 * 
	 * @param p
	 *            A char array.
	 * @param num
	 *            Number.
	 * @param dctl
	 *            The decode control block.
	 * @return The identifier name.
	 */
	static char[] getNumber(char[] p, long[] num, DecodeControlBlock dctl) {
		// Accumulates decimal digits with no upper bound. A non-digit first character is marked
		// bad, num is set to 0, and p stays where it was.
		long n = 0;
		int digit;
		char ch = getChar(p, dctl);
		if (!Character.isDigit(ch)) {
			badMangledName(dctl);
			num[0] = n;
			return p;
		}
		do {
			digit = Character.getNumericValue(ch);
			n = n * 10 + digit;
			p = copyArray(p, 1);
			dctl.setBeginOfName(dctl.getBeginOfName() + 1);
			ch = getChar(p, dctl);
		} while (Character.isDigit(ch));
		num[0] = n;
		return p;
	}

	/**
	 * Reads a single digit number.
	 * 
	 * @param p
	 *            Pointer points to a char array.
	 * @param num
	 *            The digit.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns pointer points to the identifier name.
	 */
	static char[] getSingleDigitNumber(char[] p, long[] num, DecodeControlBlock dctl) {
		// Reads exactly one digit. num stays 0 and p is not advanced when the character is not a
		// digit.
		int digit;
		char ch = getChar(p, dctl);
		num[0] = 0;
		if (!Character.isDigit(ch)) {
			badMangledName(dctl);
			return p;
		}
		digit = Character.getNumericValue(ch);
		num[0] = digit;
		p = copyArray(p, 1);
		dctl.setBeginOfName(dctl.getBeginOfName() + 1);
		return p;
	}

	/**
	 * Reads a single digit length and limits the end of name to it.
	 * 
	 * @param p
	 *            Pointer points to a char array.
	 * @param num
	 *            Number.
	 * @param prevEnd
	 *            The previous end of name.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns pointer points to the identifier name.
	 */
	static char[] getSingleDigitLength(char[] p, long[] num, int[] prevEnd, DecodeControlBlock dctl) {

		p = getSingleDigitNumber(p, num, dctl);
		prevEnd[0] = dctl.getEndOfName();
		// A single-digit length larger than what is left is marked bad, and the end is left
		// unchanged.
		if (num[0] > (dctl.getEndOfName() - dctl.getBeginOfName()))
			badMangledName(dctl);
		else
			dctl.setEndOfName((int) (dctl.getBeginOfName() + num[0]));
		return p;
	}

	/**
	 * Get the length of identifier name.
	 * 
	 * @param p
	 *            Pointer points to a char array.
	 * @param num
	 *            The length of identifier name.
	 * @param prevEnd
	 *            The previous end of name.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns pointer points to the identifier name.
	 */
	static char[] getLength(char[] p, long[] num, int[] prevEnd, DecodeControlBlock dctl) {
		long n = 0;
		int pBegin;
		// The end is saved before any change, so prevEnd is valid even on the error returns.
		prevEnd[0] = dctl.getEndOfName();
		char ch = getChar(p, dctl);
		if (!Character.isDigit(ch)) {
			badMangledName(dctl);
			num[0] = n;
			return p;
		}
		pBegin = dctl.getBeginOfName();
		do {
			n = n * 10 + Character.getNumericValue(ch);
			// The length may not exceed the characters left after the digit being read. When it
			// does, the length is clamped, the name is marked bad, and p is not advanced.
			if (n > ((dctl.getEndOfName()) - pBegin - 1)) {
				badMangledName(dctl);
				n = ((dctl.getEndOfName()) - pBegin - 1);
				num[0] = n;
				return p;
			}
			p = copyArray(p, 1);
			dctl.setBeginOfName(++pBegin);
			ch = getChar(p, dctl);
		} while (Character.isDigit(ch));
		// Narrows the readable range to exactly the name. For "3abcX" at begin 0, the end becomes
		// 4, so only "abc" can be read. Callers restore the end from prevEnd when they are done.
		dctl.setEndOfName(pBegin + (int) n);
		num[0] = n;
		return p;
	}

	/**
	 * Advances p past the given char.
	 * 
	 * @param ch
	 *            The given char.
	 * @param p
	 *            Pointer points to a char array.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns char array.
	 */
	static char[] advancePast(char ch, char[] p, DecodeControlBlock dctl) {

		if (getChar(p, dctl) == ch) {
			p = copyArray(p, 1);
			dctl.setBeginOfName(dctl.getBeginOfName() + 1);
		} else
			badMangledName(dctl);
		return p;
	}

	/**
	 * Advances *p past the first '_' character.
	 * 
	 * @param p
	 *            Pointer points to a char array.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns char array.
	 */
	static char[] advancePastUnderscore(char[] p, DecodeControlBlock dctl) {
		return advancePast('_', p, dctl);
	}

	static char[] getLengthWithOptionalUnderscore(char[] p, long[] num, int[] prevEnd, DecodeControlBlock dctl) {
		int pBegin = dctl.getBeginOfName();
		// The three characters are peeked with beginOfName moved to each index and restored, so
		// getChar bounds them by the current end.
		char p0 = getChar(p, dctl);
		dctl.setBeginOfName(pBegin + 1);
		char p1 = getChar(copyArray(p, 1), dctl);
		dctl.setBeginOfName(pBegin + 2);
		char p2 = getChar(copyArray(p, 2), dctl);
		dctl.setBeginOfName(pBegin);
		// Forms accepted: "_<digits>_" for any length, "<d><d>_" for exactly two digits, and
		// otherwise a single digit. A three-digit length therefore needs the leading underscore,
		// since "123_" takes the single-digit path and reads 1.
		if (getChar(p, dctl) == '_') {
			p = copyArray(p, 1);
			dctl.setBeginOfName(++pBegin);
			p = getLength(p, num, prevEnd, dctl);
			p = advancePastUnderscore(p, dctl);
			// getLength set the end right after the digits plus n. Skipping the following '_'
			// moves the text one place on, so the end is moved out by one to still cover n
			// characters.
			dctl.setEndOfName(dctl.getEndOfName() + 1);
		} else if (Character.isDigit(p0) && Character.isDigit(p1) && p2 == '_') {
			p = getLength(p, num, prevEnd, dctl);
			p = advancePastUnderscore(p, dctl);
			dctl.setEndOfName(dctl.getEndOfName() + 1);
		} else {
			p = getSingleDigitLength(p, num, prevEnd, dctl);
		}
		return p;
	}

	/**
	 * Write given character to the dctl output.
	 * 
	 * @param ch
	 *            The given character.
	 * @param dctl
	 *            The decode control block.
	 */
	static void writeIdCh(char ch, DecodeControlBlock dctl) {
		// Suppressed characters are not counted either, so outputIdLen measures only text that
		// would have been visible.
		if (dctl.getSuppressIdOutput() != 0)
			return;
		if (!dctl.isOutputOverflowErr()) {
			// One slot is always kept for the terminator. With a size of 4, characters go to
			// indices 0 to 2, and the fourth character sets the overflow flag and puts '\0' at
			// index 3. After that, outputIdLen keeps counting past the buffer, so it can exceed
			// outputIdSize.
			if (dctl.getOutputIdLen() + 1 >= dctl.getOutputIdSize()) {
				dctl.setOutputOverflowErr(true);
				if (dctl.getOutputIdSize() != 0) {
					dctl.setOutputId(((int) dctl.getOutputIdSize() - 1), '\0');
				}
			} else {
				dctl.setOutputId((int) dctl.getOutputIdLen(), ch);
			}
		}
		dctl.setOutputIdLen(dctl.getOutputIdLen() + 1);
	}

	/**
	 * Write given string output to the dctl.
	 * 
	 * @param str
	 *            The given string.
	 * @param dctl
	 *            The decode control block.
	 */
	static void writeIdStr(String str, DecodeControlBlock dctl) {
		if (dctl.getSuppressIdOutput() != 0)
			return;
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			writeIdCh(ch, dctl);
		}
	}

	/**
	 * Demangles the type qualifiers which appear at the start of ptr. C: const
	 * V: volatile E: __evenaccess W: _near G: _far
	 * 
	 * @param ptr
	 *            Pointer points to a char array.
	 * @param trailingSpace
	 *            Flag about white space.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns pointer points to the identifier name.
	 */
	static char[] demangleTypeQualifiers(char[] ptr, boolean trailingSpace, DecodeControlBlock dctl) {
		// Qualifiers are written with single spaces between them. A trailing space is added only
		// when requested and at least one qualifier was written. Scanning stops at the first
		// character that is not a qualifier.
		char[] p = ptr;
		boolean anyQuals = false;
		int pBegin = dctl.getBeginOfName();
		while (true) {
			if (getChar(p, dctl) == 'C') {
				if (anyQuals)
					writeIdCh(' ', dctl);
				writeIdStr("const", dctl);
			} else if (getChar(p, dctl) == 'V') {
				if (anyQuals)
					writeIdCh(' ', dctl);
				writeIdStr("volatile", dctl);
			} else if (getChar(p, dctl) == 'E') {
				if (anyQuals)
					writeIdCh(' ', dctl);
				writeIdStr("__evenaccess", dctl);
			} else if (getChar(p, dctl) == 'W') {
				if (anyQuals)
					writeIdCh(' ', dctl);
				writeIdStr("_near", dctl);
			} else if (getChar(p, dctl) == 'G') {
				if (anyQuals)
					writeIdCh(' ', dctl);
				writeIdStr("_far", dctl);
			} else {
				if (anyQuals && trailingSpace)
					writeIdCh(' ', dctl);
				return p;
			}
			anyQuals = true;
			pBegin++;
			dctl.setBeginOfName(pBegin);
			p = copyArray(p, 1);
		}
	}

	/**
	 * This is the top level entry point into the demangler.
	 * 
	 * @param id
	 *            A char array.
	 * @param outputBufferSize
	 *            The size of the buffer to format names into.
	 * @return Returns A char array.
	 */
	public char[] decodeIdentifier(char[] id, int outputBufferSize) {

		int idBegin = 0;
		char[] endPtr;
		char[] uncompressedName;

		DecodeControlBlock dctl = new DecodeControlBlock();
		clearControlBlock(dctl);
		// The end is exclusive and set one short of the array length. The last element is treated
		// as the terminator and is never reached through getChar.
		dctl.setEndOfName(id.length - 1);
		dctl.setOutputId(new char[outputBufferSize]);
		dctl.setOutputIdSize(outputBufferSize);
		if (startOfIdIs("__CPR", id, dctl)) {
			uncompressedName = uncompressMangledName(id, dctl);
			idBegin = dctl.getBeginOfName();
			id = uncompressedName;
		}

		if (dctl.isOutputOverflowErr() || dctl.isErrInId()) {
			return dctl.getOutputId();
		}

		endPtr = null;
		endPtr = decodeMangledIdentifier(id, dctl, endPtr, idBegin);

		/* Check buffer overflow error during demangling */
		if (dctl.isOutputOverflowErr()) {
			// This return must come before the terminator write below. After an overflow,
			// outputIdLen can be past the end of the buffer, and indexing with it would throw.
			return dctl.getOutputId();
		}

		/* Write null-terminator to output id */
		dctl.setOutputId(((int) dctl.getOutputIdLen()), '\0');

		// Both cases count as an error: no branch produced an end position, or characters are left
		// over after a decode that otherwise succeeded. The null test comes first so the element
		// read is never done on null.
		if ((endPtr == null || (!dctl.isErrInId() && endPtr[0] != '\0'))) {
			badMangledName(dctl);
		}

		// Only a decode that reaches this point updates err. The early returns above leave the
		// previous value.
		err = dctl.isErrInId();
		return dctl.getOutputId();
	}

	private char[] decodeMangledIdentifier(char[] id, DecodeControlBlock dctl, char[] endPtr, int idBegin) {
		// The bare "__" branch further down is taken only for a mangled type name, so the other
		// "__..." prefixes still reach their own branches.
		if (startOfIdIs("__vtbl__", id, dctl))
			/*
			 * This kind of identifier is used to refer to the virtual function
			 * table for a given C++ class.
			 */
		{
			writeIdStr("virtual function table for ", dctl);
			// 8 is the length of "__vtbl__". beginOfName moves by the same amount as the array so
			// getChar reads the same character.
			dctl.setBeginOfName(idBegin + 8);
			endPtr = demangleVtblClassName(copyArray(id, 8), dctl);

			// Each further "__"-separated class name is written after " in ".
			while (startOfIdIs("__", endPtr, dctl)) {
				/* Further class names follow, separated by "__". */
				endPtr = copyArray(endPtr, 2);
				int endPtrBegin = dctl.getBeginOfName();
				dctl.setBeginOfName(endPtrBegin + 2);
				writeIdStr(" in ", dctl);
				endPtr = demangleVtblClassName(endPtr, dctl);
			}

			return endPtr;
		}

		if (startOfIdIs("__CBI__", id, dctl)) {
			/* Can-be-instantiated flag of a template. */
			writeIdStr("can-be-instantiated flag for ", dctl);
			dctl.setBeginOfName(idBegin + 7);
			endPtr = demangleIdentifier(copyArray(id, 7), dctl);
		} else if (startOfIdIs("__DNI__", id, dctl)) {
			/* Do-not-instantiate flag of a template. */
			writeIdStr("do-not-instantiate flag for ", dctl);
			dctl.setBeginOfName(idBegin + 7);
			endPtr = demangleIdentifier(copyArray(id, 7), dctl);
		} else if (startOfIdIs("__TIR__", id, dctl)) {
			/* Template instantiation request flag. */
			writeIdStr("template-instantiation-request flag for ", dctl);
			dctl.setBeginOfName(idBegin + 7);
			endPtr = demangleIdentifier(copyArray(id, 7), dctl);
		} else if (startOfIdIs("__LSG__", id, dctl)) {
			/* Guard variable for the initialization of a local static. */
			writeIdStr("initialization guard variable for ", dctl);
			dctl.setBeginOfName(idBegin + 7);
			endPtr = demangleIdentifier(copyArray(id, 7), dctl);
		} else if (startOfIdIs("__TID_", id, dctl))
		/* This is a type identifier */
		{
			writeIdStr("type identifier for ", dctl);
			dctl.setBeginOfName(idBegin + 6);
			endPtr = demangleType(copyArray(id, 6), dctl);
		} else if (startOfIdIs("__T_", id, dctl))
		/* This is a type_info static object */
		{
			writeIdStr("typeinfo for ", dctl);
			dctl.setBeginOfName(idBegin + 4);
			endPtr = demangleType(copyArray(id, 4), dctl);
		}

		else if (startOfIdIs("__VFE__", id, dctl
		)) {
			/* Surrogate in a class: the class type, "__", then the identifier. */
			writeIdStr("surrogate in class ", dctl);
			dctl.setBeginOfName(idBegin + 7);
			char[] p = demangleType(copyArray(id, 7), dctl);
			int pBegin = dctl.getBeginOfName();
			char p0 = getChar(p, dctl);
			dctl.setBeginOfName(pBegin + 1);
			char p1 = getChar(copyArray(p, 1), dctl);
			dctl.setBeginOfName(pBegin);
			if (p0 != '_' || p1 != '_') {
				/* Ill-formed __VFE__ */
				badMangledName(dctl);
				endPtr = p;
				return endPtr;
			}
			writeIdStr(" for ", dctl);
			dctl.setBeginOfName(pBegin + 2);
			endPtr = demangleIdentifier(copyArray(p, 2), dctl);
		} else if (startOfIdIs("__Q", id, dctl)) {
			/* This is the case when id is a type name nested within the scope */
			/* of outer types. */
			dctl.setBeginOfName(idBegin + 2);
			endPtr = demangleTypeName(copyArray(id, 2), dctl);
		} else if (startOfIdIs("__", id, dctl) && isMangledTypeNameAfterUnderscores(id, idBegin, dctl)) {
			/* Handle name mangle like "__n", this is the case when an */
			/* Identifier is preceded by '__' */
			dctl.setBeginOfName(idBegin + 2);
			if (isMangledTypeName(copyArray(id, 2), dctl))
				endPtr = demangleTypeName(copyArray(id, 2), dctl);
			else
				dctl.setBeginOfName(idBegin - 2);
		} else if (startOfIdIs("__STV__", id, dctl)) {
			/* Handle static locale variables */
			endPtr = demangleStaticVariableName(id, dctl);
		} else if (startOfIdIs("__x", id, dctl
		)) {
			/* Identifier prefixed with __x */
			dctl.setBeginOfName(idBegin + 3);
			endPtr = demangleIdentifier(copyArray(id, 3), dctl);
		} else if (startOfIdIs("__sti__", id, dctl)) {
			/* Handle function which calls global constructor in compile unit */
			writeIdStr("function which calls global constructor in compile unit", dctl);
			int i;
			for (i = idBegin; id[i] != '\0'; i++) {
			}
			endPtr = copyArray(id, i);
		} else if (startOfIdIs("__", id, dctl) && Character.isDigit(id[2])) {
			/* This is the name for a function local object. */
			endPtr = demangleLocalName(id, dctl);
		} else
			endPtr = demangleIdentifier(id, dctl);

		return endPtr;
	}

	/**
	 * 
	 * Checks if a name mangle string (variable) is a type name which starts
	 * with tagged name string.
	 * 
	 * @param ptr
	 *            The mangled string.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns true if is mangled type name, false otherwise.
	 */
	public static boolean isMangledTypeName(char[] ptr, DecodeControlBlock dctl) {
		// True for digits, then a letter, then a "__" somewhere later, for example "3Foo__x".
		// beginOfName is restored before returning.
		boolean isTypeName = false;
		char[] p = ptr;
		int ptrBegin = dctl.getBeginOfName();
		int pBegin = ptrBegin;
		if (Character.isDigit(getChar(p, dctl))) {
			do {
				p = copyArray(p, 1);
				dctl.setBeginOfName(++pBegin);
			} while (Character.isDigit(getChar(p, dctl)));

			if (Character.isAlphabetic(getChar(p, dctl))) {
				p = copyArray(p, 1);
				dctl.setBeginOfName(pBegin++);
				while (getChar(p, dctl) != '\0') {
					char p0 = getChar(p, dctl);
					dctl.setBeginOfName(pBegin + 1);
					char p1 = getChar(copyArray(p, 1), dctl);
					dctl.setBeginOfName(pBegin);
					if (p0 == '_' && p1 == '_') {
						isTypeName = true;
						break;
					}
					p = copyArray(p, 1);
					dctl.setBeginOfName(pBegin++);
				}
			}
		}
		dctl.setBeginOfName(ptrBegin);
		return isTypeName;
	}

	/**
	 * Checks, without moving the read position, whether a mangled type name follows the "__" at
	 * the start of id.
	 */
	private static boolean isMangledTypeNameAfterUnderscores(char[] id, int idBegin, DecodeControlBlock dctl) {
		dctl.setBeginOfName(idBegin + 2);
		boolean isTypeName = isMangledTypeName(copyArray(id, 2), dctl);
		dctl.setBeginOfName(idBegin);
		return isTypeName;
	}

	/**
	 * Demangles static variable name.
	 * 
	 * @param ptr
	 *            Pointer points to a char array.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns pointer points to the identifier name.
	 */
	public static char[] demangleStaticVariableName(char[] ptr, DecodeControlBlock dctl) {
		int ptrBegin = dctl.getBeginOfName();
		ptr = copyArray(ptr, 7);
		ptrBegin += 7;
		dctl.setBeginOfName(ptrBegin);
		char[] startPtr = ptr;
		char ptr0 = getChar(ptr, dctl);
		dctl.setBeginOfName(ptrBegin + 1);
		char ptr1 = getChar(copyArray(ptr, 1), dctl);
		dctl.setBeginOfName(ptrBegin);
		// The reference test holds only before the first advance. A "__" right after the "__STV__"
		// prefix is therefore copied as part of the name instead of ending it.
		while (ptr0 != '_' || ptr1 != '_' || ptr == startPtr) {
			if (getChar(ptr, dctl) == '\0') {
				badMangledName(dctl);
				break;
			}
			writeIdCh(ptr0, dctl);
			ptr = copyArray(ptr, 1);
			dctl.setBeginOfName(++ptrBegin);
			ptr0 = getChar(ptr, dctl);
			dctl.setBeginOfName(ptrBegin + 1);
			ptr1 = getChar(copyArray(ptr, 1), dctl);
			dctl.setBeginOfName(ptrBegin);
		}
		// Everything after the name is skipped without output, so the decode ends at the
		// terminator.
		while (getChar(ptr, dctl) != '\0') {
			ptr = copyArray(ptr, 1);
			dctl.setBeginOfName(++ptrBegin);
		}
		return ptr;
	}

	/**
	 * Demangles identifier of function local object.
	 * 
	 * @param ptr
	 *            Pointer points to a char array.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns pointer points to the identifier name.
	 */
	static char[] demangleLocalName(char[] ptr, DecodeControlBlock dctl) {
		char[] p = copyArray(ptr, 2);
		int pBegin = dctl.getBeginOfName() + 2;
		dctl.setBeginOfName(pBegin);
		// The first digit was already checked by the caller, so the do-while consumes it without
		// testing.
		do {
			p = copyArray(p, 1);
			dctl.setBeginOfName(++pBegin);
		} while (Character.isDigit(getChar(p, dctl)));

		/* Alphabetic and non-digit character is expected */
		if (!Character.isAlphabetic(getChar(p, dctl))) {
			// After the digits, either a letter starts the name, or "_<digits>_" comes before it.
			// Any other character is marked bad.
			if (getChar(p, dctl) != '_') {
				/* Improperly terminated local identifier */
				badMangledName(dctl);
				return p;
			} else {
				p = copyArray(p, 1); // skip the first underscore
				dctl.setBeginOfName(++pBegin);
				if (!Character.isDigit(getChar(p, dctl))) {
					badMangledName(dctl);
					return p;
				}
				do {
					p = copyArray(p, 1);
					dctl.setBeginOfName(++pBegin);
				} while ((Character.isDigit(getChar(p, dctl))));
				if (getChar(p, dctl) != '_') {
					badMangledName(dctl);
					return p;
				}
				p = copyArray(p, 1);
				dctl.setBeginOfName(++pBegin);
			}
		}

		while (getChar(p, dctl) != '\0') {

			writeIdCh(p[0], dctl);
			p = copyArray(p, 1);
			dctl.setBeginOfName(++pBegin);
		}
		return p;
	}

	/**
	 * Skips extern "C" indication.
	 * 
	 * @param ptr
	 *            Pointer points to a char array.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns pointer points to the identifier name.
	 */
	static char[] skipExternCIndication(char[] ptr, DecodeControlBlock dctl) {
		if (getChar(ptr, dctl) == 'K') {
			ptr = copyArray(ptr, 1);
			dctl.setBeginOfName(dctl.getBeginOfName() + 1);
		}
		return ptr;
	}

	/**
	 * Checks if the next character indicates a type qualifier.
	 * 
	 * @param p
	 *            Character array or string.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns true when the next character indicates a type qualifier,
	 *         otherwise returns false.
	 */
	static boolean isImmediateTypeQualifier(char[] p, DecodeControlBlock dctl) {
		// This must list the same letters as demangleTypeQualifiers. Otherwise
		// removeTypeQualifiers would skip a letter that is never printed, or stop at one that is.
		boolean isTypeQual = false;
		char ch = getChar(p, dctl);
		switch (ch) {
			case 'C':/* const */
			case 'V':/* volatile */
			case 'E':/* __evenaccess */
			case 'W':/* _near */
			case 'G':/* _far */
				isTypeQual = true;
				break;
			default:
				/* Not a type qualifier */
				break;
		}
		return isTypeQual;
	}

	/**
	 * 
	 * Demangle the given type reference.
	 * 
	 * @param ptr
	 *            Pointer points to a char array.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns pointer points to the identifier name.
	 */
	static char[] demangleType(char[] ptr, DecodeControlBlock dctl) {
		char[] p;
		// Both halves scan the same text. The first writes what comes before the declarator, and
		// the second writes what follows it, such as parameter lists and array bounds. The
		// returned position is the one the first part reached.
		int ptrBegin = dctl.getBeginOfName();
		p = demangleTypeFirstPart(ptr, false, false, dctl);
		int pBegin = dctl.getBeginOfName();
		dctl.setBeginOfName(ptrBegin);
		demangleTypeSecondPart(ptr, false, dctl);
		dctl.setBeginOfName(pBegin);
		return p;
	}

	/**
	 * Demangle the type name starting at ptr, which may be a qualified ('Q')
	 * name.
	 * 
	 * @param ptr
	 *            Pointer points to a char array.
	 * @param baseNameOnly
	 *            flag for print base name only.
	 * @param tempParInfo
	 *            Structure containing information about the template
	 *            parameters for printing in context (have to do with
	 *            specialization).
	 * @param dctl
	 *            The decode control block.
	 * @return Returns pointer points to the identifier name.
	 */
	static char[] fullDemangleTypeName(
			char[] ptr,
			boolean baseNameOnly,
			TemplateParamBlock tempParInfo,
			DecodeControlBlock dctl) {

		char[] p = ptr;
		int pBegin = dctl.getBeginOfName();
		long[] nquals = new long[1];
		// Layout "Q<n>_" followed by n simple names, written joined by "::". For "Q2_1A1B" the
		// output is "A::B".
		if (getChar(p, dctl) == 'Q') {
			dctl.setBeginOfName(pBegin + 1);
			p = getNumber(copyArray(p, 1), nquals, dctl);
			p = advancePastUnderscore(p, dctl);
			// The loop stops at the first error, leaving later names unread.
			while (nquals[0] > 0 && !dctl.isErrInId()) {
				// With baseNameOnly, every name except the last is suppressed. "::" is written
				// before the suppression is lifted, so it is dropped too, and "Q2_1A1B" gives "B".
				if (baseNameOnly && nquals[0] != 1) {
					dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() + 1);
				}
				p = demangleSimpleTypeName(p, baseNameOnly, tempParInfo, dctl);
				if (nquals[0] != 1) {
					writeIdStr("::", dctl);
				}
				if (baseNameOnly && nquals[0] != 1) {
					dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() - 1);
				}
				nquals[0]--;
			}
			return p;
		}

		p = demangleSimpleTypeName(p, baseNameOnly, tempParInfo, dctl);

		return p;
	}

	/**
	 * Demangle the type name starting at ptr.
	 * 
	 * @param ptr
	 *            Pointer points to a char array.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns pointer points to the identifier name.
	 */
	static char[] demangleTypeName(char[] ptr, DecodeControlBlock dctl) {
		return fullDemangleTypeName(ptr, false, null, dctl);
	}

	/**
	 * Demangles function local indication.
	 * 
	 * @param ptr
	 *            Pointer points to a char array.
	 * @param nchars
	 *            Number of chars.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns pointer points to the identifier name.
	 */
	static char[] demangleFunctionLocalIndication(
			char[] ptr,
			long nchars,
			DecodeControlBlock dctl) {
		long[] prevEnd = new long[1];
		prevEnd[0] = -1;
		long[] blockNumber = new long[1];

		// Layout "<block>__<identifier>", written as "identifier[block N]::". Block 0 gets no
		// "[block ...]" part. When nchars is nonzero, the end is narrowed to it and restored at
		// the end.
		int ptrBegin = dctl.getBeginOfName();
		if (nchars != 0) {
			prevEnd[0] = dctl.getEndOfName();
			dctl.setEndOfName(ptrBegin + (int) nchars);
		}

		char[] p = getNumber(ptr, blockNumber, dctl);
		int pBegin = dctl.getBeginOfName();
		dctl.setBeginOfName(pBegin + 1);
		char p1 = getChar(copyArray(p, 1), dctl);
		dctl.setBeginOfName(pBegin);
		// Without the "__", nothing is written, and p stays just after the block number.
		if (!(getChar(p, dctl) == '_' && p1 == '_')) {
			/* not a local indication: nothing to output */
		} else {
			p = copyArray(p, 2);
			pBegin += 2;
			dctl.setBeginOfName(pBegin);
			if (nchars != 0) {
				nchars -= (long) (pBegin - ptrBegin);
			}
			p = fullDemangleIdentifier(p, nchars, false, dctl);
			if (blockNumber[0] != 0) {
				writeIdStr("[block ", dctl);
				String buffer = String.format("%d", blockNumber[0]);
				writeIdStr(buffer, dctl);
				writeIdCh(']', dctl);
			}
			writeIdStr("::", dctl);
		}

		if (prevEnd[0] != -1) {
			dctl.setEndOfName((int) prevEnd[0]);
		}

		return p;
	}

	/**
	 * demangleTypeNameWithPrecedingLength:
	 * 
	 * @param ptr
	 *            Pointer points to a char array.
	 * @param baseNameOnly
	 *            baseNameOnly flag.
	 * @param nchars
	 *            Number of characters.
	 * @param ncharsLeft
	 *            Receives the number of characters left after the name.
	 * @param tempParInfo
	 *            A type with information about the template parameters for
	 *            printing in context.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns pointer points to the identifier name.
	 */
	/* nchars holds the number of characters in the class name. If it is */
	/* zero, a length is read first. A function local indication ("__L") */
	/* within the name is demangled separately. */
	/* When baseNameOnly is true, the function local indication is not */
	/* output. */
	static char[] demangleTypeNameWithPrecedingLength(
			char[] ptr,
			boolean baseNameOnly,
			long[] nchars,
			long[] ncharsLeft,
			TemplateParamBlock tempParInfo,
			DecodeControlBlock dctl) {

		char[] p;
		p = ptr;
		int origEnd = -1;
		int[] prevEnd = new int[1];
		char[] p2 = null;
		boolean hasFunctionLocalInfo = false;
		int ptrBegin = dctl.getBeginOfName();
		int pBegin = ptrBegin;
		int p2Begin = -1;
		boolean stopOnUnderscores;

		// With no given length, the length is read from the text, and ncharsLeft is dropped so
		// that demangleName requires the name to fill that length exactly. With a given length,
		// reading may stop early at "__", and the unused count goes back through ncharsLeft.
		if (nchars[0] == 0) {
			p = getLength(p, nchars, prevEnd, dctl);
			pBegin = dctl.getBeginOfName();
			ncharsLeft = null;
			stopOnUnderscores = false;
		} else {
			if (ncharsLeft != null) {
				ncharsLeft[0] = 0;
			}
			prevEnd[0] = dctl.getEndOfName();
			origEnd = ptrBegin + (int) nchars[0];
			dctl.setEndOfName(origEnd);
			stopOnUnderscores = true;
		}

		if (nchars[0] >= 8) {
			/* Skip up front to look for function local indication info */
			p2Begin = pBegin + 1;
			p2 = copyArray(p, 1);
			for (; p2Begin + 6 < pBegin + nchars[0]; p2Begin++) {
				dctl.setBeginOfName(p2Begin + 1);
				char p2At1 = getChar(copyArray(p2, 1), dctl);
				dctl.setBeginOfName(p2Begin + 2);
				char p2At2 = getChar(copyArray(p2, 2), dctl);
				dctl.setBeginOfName(p2Begin);
				if (getChar(p2, dctl) == '_' && p2At1 == '_'
						&& p2At2 == 'L') {
					hasFunctionLocalInfo = true;
					long nchars2 = nchars[0];
					nchars[0] = (long) p2Begin - (long) pBegin;
					p2 = copyArray(p2, 3);
					p2Begin += 3;
					nchars2 -= (long) p2Begin - (long) pBegin;
					if (baseNameOnly) {
						dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() + 1);

					}

					dctl.setBeginOfName(p2Begin);
					p2 = demangleFunctionLocalIndication(p2, nchars2, dctl);
					p2Begin = dctl.getBeginOfName();
					if (baseNameOnly) {
						dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() - 1);
					}
					break;
				}
				p2 = copyArray(p2, 1);
			}
		}

		p = demangleName(p, nchars[0], stopOnUnderscores, ncharsLeft, null, tempParInfo, dctl);

		if (hasFunctionLocalInfo) {
			p = p2;
			if (ncharsLeft != null) {
				ncharsLeft[0] = (long) origEnd - (long) p2Begin;
			}
		}

		// Both paths above saved the end, so it is always restored here.
		dctl.setEndOfName(prevEnd[0]);

		return p;
	}

	// nchars is 0 when the number of characters is not known in advance
	// ncharsLeft is null when it is assumed there are no extra chars after
	// name is finished
	// mclass is null when the name is not simply the member of a class
	// tempParInfo is null when there are no partial specializations and the
	// template parameters do not need to be worried about.
	/**
	 * Demangle the name which may be a compound name end with a base name.
	 * Optionally, let caller specify the number of characters in name and where
	 * to put unused characters. Information about the template parameters is
	 * collected in tempParInfo.
	 * 
	 * @param ptr
	 * @param nchars
	 * @param stopOnUnderscores
	 *            Boolean value indicating.
	 * @param ncharsLeft
	 *            Long array.
	 * @param mclass
	 *            Character array or string.
	 * @param tempParInfo
	 *            Type about template parameters' information
	 * @param dctl
	 *            The decode control block.
	 * @return Returns pointer points to the identifier name.
	 */
	static char[] demangleName(
			char[] ptr,
			long nchars,
			boolean stopOnUnderscores,
			long[] ncharsLeft,
			char[] mclass,
			TemplateParamBlock tempParInfo,
			DecodeControlBlock dctl) {

		char[] p = null;
		char[] endPtr = null;
		int prevEnd = -1;
		String[] demangledName = new String[1];
		int[] mangledLength = new int[1];
		boolean isPartialSpec = false;
		boolean partialSpecOutputSuppressed = false;
		boolean isSpecial = false;
		int ptrBegin = dctl.getBeginOfName();
		int[] pBegin = new int[1];
		int[] endPtrBegin = new int[1];
		pBegin[0] = ptrBegin;
		endPtrBegin[0] = -1;

		// A positive nchars limits reading to this name. The previous end is restored just before
		// returning.
		if (nchars > 0) {
			prevEnd = dctl.getEndOfName();
			dctl.setEndOfName(ptrBegin + (int) nchars);
		}
		if (ncharsLeft != null) {
			ncharsLeft[0] = 0;
		}

		dctl.setBeginOfName(ptrBegin + 1);
		char ptr1 = getChar(copyArray(ptr, 1), dctl);
		dctl.setBeginOfName(ptrBegin);

		// Only names starting with "__" can be constructors, destructors, operators or unnamed
		// names. Anything else goes straight to the base-name scan.
		if (getChar(ptr, dctl) == '_' && ptr1 == '_') {
			p = copyArray(ptr, 2); // skip the first two underscores
			pBegin[0] += 2;
			dctl.setBeginOfName(pBegin[0]);
			isSpecial = mclass != null || !(startOfIdIs("ct__", p, dctl) || startOfIdIs("dt__", p, dctl));
			endPtr = specialization(
					dctl,
					p,
					pBegin,
					endPtrBegin,
					mclass,
					demangledName,
					mangledLength,
					nchars);
			isSpecial = isSpecial && endPtr != null;
			// To handle special Names
		}
		// No special name was recognised, so the base name runs up to the first separator found by
		// findEndOfBaseName.
		if (endPtr == null) {
			p = ptr;
			pBegin[0] = ptrBegin;
			char ch = getChar(p, dctl);
			p = findEndOfBaseName(ch, p, pBegin, dctl, ptr, stopOnUnderscores);
			endPtr = p;
			endPtrBegin[0] = pBegin[0];
		}

		if (!isSpecial) {
			p = ptr;
			pBegin[0] = ptrBegin;
			while (pBegin[0] < endPtrBegin[0]) {
				writeIdCh(p[0], dctl);
				p = copyArray(p, 1);
				pBegin[0]++;
			}
		}

		// "__ps__" introduces partial-specialization arguments. They are parsed with partialSpec
		// set, so they do not open a new template nesting level.
		if (startOfIdIs("__ps__", endPtr, dctl)) {
			/*
			 * Demangle the template arguments in the partial specialized
			 * Template parameters
			 */
			dctl.setBeginOfName(endPtrBegin[0] + 6);
			endPtr = demangleTemplateArguments(copyArray(endPtr, 6), true, tempParInfo, dctl);
			endPtrBegin[0] = dctl.getBeginOfName();
			noteSpecialization(endPtr, tempParInfo);
			isPartialSpec = true;
		}

		char[] endPtr1 = new char[4];
		endPtr = specializationIndicationS(dctl, endPtrBegin, endPtr, stopOnUnderscores, tempParInfo, endPtr1);

		boolean isPt = startOfIdIs("__pt__", endPtr, dctl);
		// "__pt__" and "__tm__" both introduce template arguments. Only "__pt__" switches to the
		// old output form, which writes the actual arguments instead of parameter names.
		if (isPt || startOfIdIs("__tm__", endPtr, dctl)) {

			/* Demangle the template arguments in the template parameters */
			if (isPt) {
				if (tempParInfo != null) {
					tempParInfo.setUseOldFormForTemplateOutput(true);
				}
			}
			// For a partial specialization, the ordinary arguments are hidden unless only the
			// "[with ...]" correspondences are being output.
			if (isPartialSpec) {
				if (tempParInfo != null && !tempParInfo.isOutputOnlyCorrespondences()) {
					dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() + 1);
					partialSpecOutputSuppressed = true;
				}
			}

			dctl.setBeginOfName(endPtrBegin[0] + 6);
			endPtr = demangleTemplateArguments(copyArray(endPtr, 6), false, tempParInfo, dctl);
			endPtrBegin[0] = dctl.getBeginOfName();

			if (partialSpecOutputSuppressed) {
				dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() - 1);
			}
			// A "__S" may follow the template arguments as well as the plain name, so it is
			// checked again.
			endPtr = specializationIndicationS(dctl, endPtrBegin, endPtr, stopOnUnderscores, tempParInfo, endPtr1);
		}

		dctl.setBeginOfName(endPtrBegin[0] + 1);
		endPtr1[0] = getChar(copyArray(endPtr, 1), dctl);
		dctl.setBeginOfName(endPtrBegin[0]);
		// Stopping on a "__" separator counts as a valid end even when the name did not use up its
		// length.
		Boolean stopUnderScores = stopOnUnderscores && getChar(endPtr, dctl) == '_' && endPtr1[0] == '_';

		// With ncharsLeft, the caller receives the unused count instead of an error. Without it,
		// the name must use exactly nchars characters, or reach the end of the text when no length
		// was given.
		if (ncharsLeft != null) {
			ncharsLeft[0] = nchars - ((endPtrBegin[0] - ptrBegin));
		} else if (!(nchars > 0 ? (endPtrBegin[0] - ptrBegin == nchars) : (endPtr[0] == '\0')) &&
				!Boolean.TRUE.equals(stopUnderScores)) {

			badMangledName(dctl);
		} else if (endPtr[0] == '\0') {
			dctl.setBeginOfName(0);
		}
		if (prevEnd != -1) {
			dctl.setEndOfName(prevEnd);
		}
		return endPtr;
	}

	/**
	 * Find the end of base name when demangling. Stops at a "__" that is not
	 * followed by a third underscore, when stopOnUnderscores is true or when a
	 * template or specialization marker follows.
	 * 
	 * @param ch
	 *            Character.
	 * @param p
	 *            Pointer points to a given string.
	 * @param pBegin
	 *            Pointer points to string's first index
	 * @param dctl
	 *            The decode control block.
	 * @param ptr
	 *            Pointer points to a given string.
	 * @param stopOnUnderscores
	 *            Boolean value.
	 * @return Returns pointer points to the identifier name.
	 */
	private static char[] findEndOfBaseName(char ch, char[] p, int[] pBegin, DecodeControlBlock dctl, char[] ptr,
			boolean stopOnUnderscores) {
		// Examines up to five characters after the current one. getChar gives '\0' past the end,
		// so the lookahead never reads beyond the name.
		while (ch != '\0') {
			char[] pCharacter = new char[5];
			dctl.setBeginOfName(pBegin[0] + 1);
			pCharacter[0] = getChar(copyArray(p, 1), dctl);
			dctl.setBeginOfName(pBegin[0] + 2);
			pCharacter[1] = getChar(copyArray(p, 2), dctl);
			dctl.setBeginOfName(pBegin[0] + 3);
			pCharacter[2] = getChar(copyArray(p, 3), dctl);
			dctl.setBeginOfName(pBegin[0] + 4);
			pCharacter[3] = getChar(copyArray(p, 4), dctl);
			dctl.setBeginOfName(pBegin[0] + 5);
			pCharacter[4] = getChar(copyArray(p, 5), dctl);
			dctl.setBeginOfName(pBegin[0]);

			// The reference test excludes position 0, so a "__" at the very start of the name is
			// never a separator. A third '_' means the first '_' belongs to the name.
			Boolean isUnderscores = (ch == '_' && p != ptr) && (pCharacter[0] == '_') && (pCharacter[1] != '_');

			if (Boolean.TRUE.equals(isUnderscores)) {
				if (stopOnUnderscores || isValidSpecialPattern(pCharacter))
					break;
			}

			p = copyArray(p, 1);
			pBegin[0]++;
			dctl.setBeginOfName(pBegin[0]);
			ch = getChar(p, dctl);
		}
		return p;
	}

	/**
	 * Check if is valid special pattern started with valid separator.
	 * 
	 * @param p
	 *            Pointer points to a given string.
	 * @return Returns true if it is.
	 */
	private static boolean isValidSpecialPattern(char[] p) {
		// p[0] is the second '_' here, so p[1] to p[4] are the four characters after "__". The
		// accepted separators are "__tm__", "__ps__", "__pt__", and any "__S".
		Boolean doubleUnderscoresWithTm = p[1] == 't' && p[2] == 'm' && p[3] == '_'
				&& p[4] == '_';
		Boolean doubleUnderscoresWithPs = p[1] == 'p' && p[2] == 's' && p[3] == '_'
				&& p[4] == '_';
		Boolean doubleUnderscoresWithPt = p[1] == 'p' && p[2] == 't' && p[3] == '_'
				&& p[4] == '_';
		if (!doubleUnderscoresWithTm
				&& !doubleUnderscoresWithPs
				&& !doubleUnderscoresWithPt
				&& p[1] != 'S') {
			return false;
		}
		return true;
	}

	/**
	 * check __S.
	 * 
	 * @param dctl
	 *            The decode control block.
	 * @param endPtrBegin
	 *            The begin pointer points to string's first index.
	 * @param endPtr
	 *            The end pointer points to string's last index.
	 * @param stopOnUnderscores
	 *            Boolean value.
	 * @param tempParInfo
	 *            Type about template parameters' information
	 * @param endPtr1
	 *            The character array end pointer.
	 * @return Returns pointer points to the identifier name.
	 */
	private static char[] specializationIndicationS(DecodeControlBlock dctl, int[] endPtrBegin, char[] endPtr,
			boolean stopOnUnderscores, TemplateParamBlock tempParInfo, char[] endPtr1) {
		char[] newEndPtr = endPtr;
		dctl.setBeginOfName(endPtrBegin[0] + 1);
		endPtr1[0] = getChar(copyArray(endPtr, 1), dctl);
		dctl.setBeginOfName(endPtrBegin[0] + 2);
		endPtr1[1] = getChar(copyArray(endPtr, 2), dctl);
		dctl.setBeginOfName(endPtrBegin[0] + 3);
		endPtr1[2] = getChar(copyArray(endPtr, 3), dctl);
		dctl.setBeginOfName(endPtrBegin[0] + 4);
		endPtr1[3] = getChar(copyArray(endPtr, 4), dctl);
		dctl.setBeginOfName(endPtrBegin[0]);

		Boolean isUndercore = getChar(endPtr, dctl) == '_' && endPtr1[0] == '_' && endPtr1[1] == 'S';
		// When stopping on separators, "__S" counts only when followed by the end or by another
		// "__". Otherwise it stays part of the name.
		Boolean isStopOnUnderscores = !stopOnUnderscores || endPtr1[2] == '\0' || endPtr1[2] == '_'
				&& endPtr1[3] == '_';

		if (isUndercore && isStopOnUnderscores) {
			/* a unique specialization indication is present "__S" */
			noteSpecialization(endPtr, tempParInfo);
			newEndPtr = copyArray(endPtr, 3);
			endPtrBegin[0] += 3;
		}

		return newEndPtr;
	}

	/**
	 * Handle special Names.
	 * 
	 * @param dctl
	 *            The decode control block.
	 * @param p
	 *            Pointer points to the first index of a given string.
	 * @param pBegin
	 *            Pointer points to string's first index.
	 * @param endPtrBegin
	 *            The begin pointer points to the last index of a given string.
	 * @param mclass
	 *            Character array or string.
	 * @param demangledName
	 *            String word of demangled part.
	 * @param mangledLength
	 *            Int array of mangled length.
	 * @param nchars
	 *            Number of chars.
	 * @return Returns pointer points to the identifier name.
	 */
	private static char[] specialization(DecodeControlBlock dctl, char[] p, int[] pBegin, int[] endPtrBegin,
			char[] mclass, String[] demangledName, int[] mangledLength, long nchars) {
		char[] newEndPtr = null;
		// This local shadows the static field. Its result reaches the field only through
		// setIsSpecialName at the end.
		boolean isSpecialName = false;
		// "ct__" and "dt__" are matched together with their trailing "__", but only "ct" or "dt"
		// is consumed. The "__" is left for the separator check in demangleName. The class name is
		// written only when a member class is given.
		if (startOfIdIs("ct__", p, dctl)) {
			newEndPtr = copyArray(p, 2); // Do not demangle __ct here
			endPtrBegin[0] = pBegin[0] + 2;
			if (mclass != null) {
				isSpecialName = true;
				fullDemangleTypeName(mclass, true, null, dctl);
			}

		}

		else if (startOfIdIs("dt__", p, dctl)) {
			newEndPtr = copyArray(p, 2); // Do not demangle __dt here
			endPtrBegin[0] = pBegin[0] + 2;
			if (mclass != null) {
				isSpecialName = true;
				writeIdCh('~', dctl);
				fullDemangleTypeName(mclass, true, null, dctl);
			}

		}

		else if (startOfIdIs("op", p, dctl)) {
			isSpecialName = true;
			writeIdStr("operator ", dctl);
			dctl.setBeginOfName(pBegin[0] + 2);
			newEndPtr = demangleType(copyArray(p, 2), dctl);
			endPtrBegin[0] = dctl.getBeginOfName();
		} else if (isOperatorFunctionName(p, demangledName, mangledLength, dctl)) {
			isSpecialName = true;
			writeIdStr("operator ", dctl);
			writeIdStr(demangledName[0], dctl);
			newEndPtr = copyArray(p, mangledLength[0]);
			endPtrBegin[0] = pBegin[0] + mangledLength[0];

		} else if (nchars > 0 && startOfIdIs("N", p, dctl)) {
			isSpecialName = true;
			writeIdStr("<unnamed>", dctl);
			newEndPtr = copyArray(p, (int) nchars - 2);
			endPtrBegin[0] = pBegin[0] + (int) nchars - 2;

		}

		// Set on every path, so a "__" name that is not special clears the flag.
		setIsSpecialName(isSpecialName);
		return newEndPtr;
	}

	/**
	 * Output the template parameter names corresponding to the position.
	 * 
	 * @param depth
	 *            The depth of the template.
	 * @param position
	 *            The position of the template.
	 * @param nontype
	 *            Indicating the template is non type or not.
	 * @param dctl
	 *            The decode control block.
	 */
	static void writeTemplateParameterName(long depth, long position, boolean nontype, DecodeControlBlock dctl) {
		StringBuilder buffer = new StringBuilder();
		char letter = '\0';

		// Depths 1 to 3 use one letter per depth; deeper levels spell the depth out. Depth 2,
		// position 3, non-type gives "O3". Depth 4, position 1, type gives "T_4_1".
		if (nontype) {
			if (depth == 1) {
				letter = 'N';
			} else if (depth == 2) {
				letter = 'O';
			} else if (depth == 3) {
				letter = 'P';
			}

			if (letter != '\0') {
				buffer.append(letter).append(position);
			} else {
				buffer.append("N_").append(depth).append("_").append(position);
			}

		} else {
			if (depth == 1) {
				letter = 'T';
			} else if (depth == 2) {
				letter = 'U';
			} else if (depth == 3) {
				letter = 'V';
			}

			if (letter != '\0') {
				buffer.append(letter).append(position);
			} else {
				buffer.append("T_").append(depth).append("_").append(position);
			}
		}
		writeIdStr(buffer.toString(), dctl);
	}

	/**
	 * Demangles the template argument list starting at ptr. Unless partialSpec
	 * is set, the template parameter names are output together with or instead
	 * of the arguments, as tempParInfo requests.
	 * 
	 * @param ptr
	 *            Pointer points to the first index of a given string.
	 * @param partialSpec
	 *            Boolean indicating partial specialization or not.
	 * @param tempParInfo
	 *            Type about template parameters' information
	 * @param dctl
	 *            The decode control block.
	 * @return Returns pointer points to the identifier name.
	 */
	static char[] demangleTemplateArguments(char[] ptr, boolean partialSpec, TemplateParamBlock tempParInfo, DecodeControlBlock dctl) {
		char[] p = ptr;
		int[] prevEnd = new int[1];
		long position;
		boolean skipped;
		boolean unskipped;
		boolean nontype;
		long[] nchars = new long[1];
		int pBegin;
		int argBaseBegin;
		char ch;

		/* Entering a deeper template argument list */
		if (tempParInfo != null && !partialSpec) {
			tempParInfo.setNestingLevel(tempParInfo.getNestingLevel() + 1);
		}

		writeIdCh('<', dctl);
		// The length counts from the '_' after the digits. In "3_ic", the 3 covers "_ic", so the
		// loop reads two arguments.
		p = getLength(p, nchars, prevEnd, dctl);
		pBegin = dctl.getBeginOfName();
		argBaseBegin = pBegin;
		p = advancePastUnderscore(p, dctl);
		pBegin = dctl.getBeginOfName();
		position = 1;
		while (!dctl.isErrInId() && pBegin - argBaseBegin < nchars[0]) {
			ch = getChar(p, dctl);
			// An empty argument or one starting with '_' makes the list ill-formed, and reading
			// stops.
			if (ch == '\0' || ch == '_') {
				/* Ill-formed template parameter list */
				badMangledName(dctl);
				break;
			}
			// 'X' introduces a non-type argument, which is read as a constant. Anything else is
			// read as a type.
			nontype = ch == 'X';
			unskipped = false;
			skipped = false;
			if (!partialSpec &&
					tempParInfo != null &&
					!tempParInfo.isUseOldFormForTemplateOutput() &&
					!tempParInfo.isActualTemplateArgsUntilFinalSpecialization()) {
				// When only correspondences are wanted, the caller has suppressed output. One
				// level is lifted here so that "[with T1=" and the argument show, and it is put
				// back after the argument.
				if (tempParInfo.isOutputOnlyCorrespondences()) {
					dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() - 1);
					unskipped = true;
					if (tempParInfo.isFirstCorrespondence()) {
						writeIdStr(" [with ", dctl);
						tempParInfo.setFirstCorrespondence(false);
					} else {
						writeIdStr(", ", dctl);
					}
				}
				writeTemplateParameterName(tempParInfo.getNestingLevel(), position, nontype, dctl);
				if (tempParInfo.isOutputOnlyCorrespondences()) {
					writeIdCh('=', dctl);
				} else {
					// Otherwise the parameter name replaces the argument: the name is written and
					// the argument is suppressed. The suppression is lifted after the argument.
					dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() + 1);
					skipped = true;
				}

			}
			if (nontype) {
				p = copyArray(p, 1);
				dctl.setBeginOfName(dctl.getBeginOfName() + 1);
				p = demangleConstant(p, dctl);
			} else {
				p = demangleType(p, dctl);
			}
			if (skipped) {
				dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() - 1);
			}
			if (unskipped) {
				dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() + 1);
			}
			position++;
			pBegin = dctl.getBeginOfName();
			if (pBegin - argBaseBegin < nchars[0]) {
				writeIdStr(", ", dctl);
			}
		}

		// Undoes the narrowing done by getLength for this list.
		dctl.setEndOfName(prevEnd[0]);
		writeIdCh('>', dctl);
		return p;
	}

	/**
	 * Demangle the constant starting at ptr.
	 * 
	 * @param ptr
	 *            Pointer points to the first index of a given string.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns pointer points to the identifier name.
	 */
	static char[] demangleConstant(char[] ptr, DecodeControlBlock dctl) {
		DemangleConstant demangleConstant = new DemangleConstant();
		return demangleConstant.demangle(ptr, dctl);
	}

	/**
	 * Demangle template parameter name.
	 * 
	 * @param ptr
	 *            Pointer points to the first index of a given string.
	 * @param nontype
	 *            Boolean value indicating a non-type template parameter.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns pointer points to the identifier name.
	 */
	static char[] demangleTemplateParameterName(char[] ptr, boolean nontype, DecodeControlBlock dctl) {
		char[] p = ptr;
		long[] position = new long[1];
		long[] depth = new long[1];
		depth[0] = 1;
		int pBegin = dctl.getBeginOfName();

		pBegin++;
		dctl.setBeginOfName(pBegin);
		p = copyArray(p, 1);

		p = getNumber(p, position, dctl);
		pBegin = dctl.getBeginOfName();
		dctl.setBeginOfName(pBegin + 1);
		char p1 = getChar(copyArray(p, 1), dctl);
		dctl.setBeginOfName(pBegin + 2);
		char p2 = getChar(copyArray(p, 2), dctl);
		dctl.setBeginOfName(pBegin + 3);
		char p3 = getChar(copyArray(p, 3), dctl);
		dctl.setBeginOfName(pBegin + 4);
		char p4 = getChar(copyArray(p, 4), dctl);
		dctl.setBeginOfName(pBegin + 5);
		char p5 = getChar(copyArray(p, 5), dctl);
		dctl.setBeginOfName(pBegin);
		// "_<digits>" gives the depth. A "__" is not a depth but may start "__tm__".
		if (getChar(p, dctl) == '_' && p1 != '_') {
			pBegin++;
			dctl.setBeginOfName(pBegin);
			p = copyArray(p, 1);
			p = getNumber(p, depth, dctl);
			pBegin = dctl.getBeginOfName();
		}

		writeTemplateParameterName(depth[0], position[0], nontype, dctl);
		// "__tm__" after the position introduces template arguments of the template parameter.
		if (getChar(p, dctl) == '_' && p2 == 't' && p3 == 'm' && charP1P4P5AreUnderscores(p1, p4, p5)) {
			dctl.setBeginOfName(pBegin + 6);
			p = demangleTemplateArguments(copyArray(p, 6), false, null, dctl);
			pBegin = dctl.getBeginOfName();
		}

		// The parameter must be closed by 'Z'. Otherwise it is marked bad and p is not advanced.
		if (getChar(p, dctl) != 'Z') {
			/* Ill-formed template parameter */
			badMangledName(dctl);
		} else {
			pBegin++;
			dctl.setBeginOfName(pBegin);
			p = copyArray(p, 1);
		}
		return p;
	}

	/**
	 * Check chars P1P4P5 are underscores or not.
	 * 
	 * @param p1
	 *            First character.
	 * @param p4
	 *            4 characters after the first character.
	 * @param p5
	 *            5 characters after the first character.
	 * @return Returns true if the characters are all underscores, otherwise
	 *         returns false.
	 */
	private static boolean charP1P4P5AreUnderscores(char p1, char p4, char p5) {
		if (p1 == '_' && p4 == '_' && p5 == '_') {
			return true;
		}
		return false;
	}

	private static final int TEN = 10;

	/**
	 * Per-identifier state for writing template parameters, and the "[with ...]" correspondence
	 * list. It is reset by clearTemplateParamBlock.
	 */
	private final static class TemplateParamBlock {
		private long nestingLevel;
		private String finalSpecialization;
		private boolean setFinalSpecialization;
		private boolean actualTemplateArgsUntilFinalSpecialization;
		private boolean outputOnlyCorrespondences;
		private boolean firstCorrespondence;
		private boolean useOldFormForTemplateOutput;

		public TemplateParamBlock() {
		}

		public long getNestingLevel() {
			return nestingLevel;
		}

		public void setNestingLevel(long nestingLevel) {
			this.nestingLevel = nestingLevel;
		}

		public String getFinalSpecialization() {
			return finalSpecialization;
		}

		public void setFinalSpecialization(String finalSpecialization) {
			this.finalSpecialization = finalSpecialization;
		}

		public boolean isSetFinalSpecialization() {
			return setFinalSpecialization;
		}

		public void setSetFinalSpecialization(boolean setFinalSpecialization) {
			this.setFinalSpecialization = setFinalSpecialization;
		}

		public boolean isActualTemplateArgsUntilFinalSpecialization() {
			return actualTemplateArgsUntilFinalSpecialization;
		}

		public void setActualTemplateArgsUntilFinalSpecialization(boolean actualTemplateArgsUntilFinalSpecialization) {
			this.actualTemplateArgsUntilFinalSpecialization = actualTemplateArgsUntilFinalSpecialization;
		}

		public boolean isOutputOnlyCorrespondences() {
			return outputOnlyCorrespondences;
		}

		public void setOutputOnlyCorrespondences(boolean outputOnlyCorrespondences) {
			this.outputOnlyCorrespondences = outputOnlyCorrespondences;
		}

		public boolean isFirstCorrespondence() {
			return firstCorrespondence;
		}

		public void setFirstCorrespondence(boolean firstCorrespondence) {
			this.firstCorrespondence = firstCorrespondence;
		}

		public boolean isUseOldFormForTemplateOutput() {
			return useOldFormForTemplateOutput;
		}

		public void setUseOldFormForTemplateOutput(boolean useOldFormForTemplateOutput) {
			this.useOldFormForTemplateOutput = useOldFormForTemplateOutput;
		}
	}

	/**
	 * Holds the output buffer and the current reading window [beginOfName, endOfName). It is an
	 * inner class, so it is created through a Decoder instance.
	 */
	public class DecodeControlBlock {
		private char[] outputId;
		private long outputIdLen;
		private long outputIdSize;
		private boolean errInId;
		private boolean outputOverflowErr;
		private long suppressIdOutput;
		private long uncompressedLength;
		private int endOfName; // exclusive end

		/**
		 * Absolute index, in the current text, of the character the caller's array starts with.
		 * getChar compares it with endOfName, never with the array length, so it must be kept in
		 * step by hand.
		 */
		private int beginOfName;

		/**
		 * Returns a copy, so changes to the returned array never reach the buffer.
		 */
		public char[] getOutputId() {
			return (outputId == null ? null : outputId.clone());
		}

		/**
		 * The only method that writes into the buffer itself. The index must be below the buffer
		 * length.
		 */
		public void setOutputId(int index, char ch) {
			this.outputId[index] = ch;
		}

		public void setOutputId(char[] outputId) {
			// Keeps its own copy, so the caller's array and the buffer are independent afterwards.
			this.outputId = (outputId == null ? null : outputId.clone());
		}

		/**
		 * @return the outputIdLen
		 */
		public long getOutputIdLen() {
			return outputIdLen;
		}

		/**
		 * @param outputIdLen
		 *            the outputIdLen to set
		 */
		public void setOutputIdLen(long outputIdLen) {
			this.outputIdLen = outputIdLen;
		}

		/**
		 * @return the outputIdSize
		 */
		public long getOutputIdSize() {
			return outputIdSize;
		}

		/**
		 * @param outputIdSize
		 *            the outputIdSize to set
		 */
		public void setOutputIdSize(long outputIdSize) {
			this.outputIdSize = outputIdSize;
		}

		/**
		 * @return the errInId
		 */
		public boolean isErrInId() {
			return errInId;
		}

		/**
		 * @param errInId
		 *            the errInId to set
		 */
		public void setErrInId(boolean errInId) {
			this.errInId = errInId;
		}

		/**
		 * @return the outputOverflowErr
		 */
		public boolean isOutputOverflowErr() {
			return outputOverflowErr;
		}

		/**
		 * @param outputOverflowErr
		 *            the outputOverflowErr to set
		 */
		public void setOutputOverflowErr(boolean outputOverflowErr) {
			this.outputOverflowErr = outputOverflowErr;
		}

		/**
		 * @return the suppressIdOutput
		 */
		public long getSuppressIdOutput() {
			return suppressIdOutput;
		}

		/**
		 * @param suppressIdOutput
		 *            the suppressIdOutput to set
		 */
		public void setSuppressIdOutput(long suppressIdOutput) {
			this.suppressIdOutput = suppressIdOutput;
		}

		/**
		 * @return the uncompressedLength
		 */
		public long getUncompressedLength() {
			return uncompressedLength;
		}

		/**
		 * @param uncompressedLength
		 *            the uncompressedLength to set
		 */
		public void setUncompressedLength(long uncompressedLength) {
			this.uncompressedLength = uncompressedLength;
		}

		/**
		 * @return the endOfName
		 */
		public int getEndOfName() {
			return endOfName;
		}

		/**
		 * @param endOfName
		 *            the endOfName to set
		 */
		public void setEndOfName(int endOfName) {
			this.endOfName = endOfName;
		}

		public int getBeginOfName() {
			return beginOfName;
		}

		public void setBeginOfName(int beginOfName) {
			this.beginOfName = beginOfName;
		}

	};

	/**
	 * Its fields carry parsing state between the helper methods, so one instance serves a single
	 * parameter list.
	 */
	private final static class DemangleFunctionParameters {
		private char[] p;
		private DecodeControlBlock dctl;
		private int pBegin;
		private long[] nreps;
		private long[] paramNum;
		private long currParamNum;
		private char[][] paramPos;

		DemangleFunctionParameters() {
		}

		/**
		 * Demangles function parameters.
		 * 
		 * @param ptr
		 *            The character array or string to be checked.
		 * @param dctl
		 *            The decode control block.
		 * @return Returns character array.
		 */
		public char[] demangle(char[] ptr, DecodeControlBlock dctl) {
			boolean anyParams;
			char ch;

			p = ptr.clone();
			this.dctl = dctl;

			// Slots 1 to 9 remember where each parameter's type starts, and slot 0 stays unused.
			// References are single digits, so 9 is the highest that can be named.
			paramPos = new char[TEN][];
			paramNum = new long[1];
			nreps = new long[1];
			anyParams = false;
			final int ptrBegin = dctl.getBeginOfName();
			pBegin = ptrBegin;

			writeIdCh('(', dctl);
			// 'v' alone means an empty list and writes "()".
			if (getChar(p, dctl) == 'v') {
				p = copyArray(p, 1);
				dctl.setBeginOfName(++pBegin);
			} else {
				anyParams = true;
				currParamNum = 1;
				while (!dctl.isErrInId()) {
					ch = getChar(p, dctl);
					// "T<d>" repeats parameter d once. "N<r><d>" repeats it r times.
					if (ch == 'T' ||
							ch == 'N') {
						p = copyArray(p, 1);
						dctl.setBeginOfName(++pBegin);
						if (ch == 'N') {
							dctl.setBeginOfName(pBegin);
							p = getSingleDigitNumber(p, nreps, dctl);
						} else {
							nreps[0] = 1;
						}
						p = getSingleDigitNumber(p, paramNum, dctl);
						pBegin = dctl.getBeginOfName();
						// A reference must name an earlier parameter that has a remembered
						// position. Otherwise the name is marked bad and decoding of the list
						// stops.
						if (paramNum[0] < 1 ||
								paramNum[0] >= currParamNum ||
								paramPos[(int) paramNum[0]] == null) {
							badMangledName(dctl);
							dctl.setBeginOfName(pBegin);
							return p.clone();
						}
						produceNrepsCopiesOfParamNum();
					} else {
						// a parameter type written out in full
						handleCaseNotEqualTorN();
					}
					ch = getChar(p, dctl);
					// The list ends at the end of the text, at 'e' for an ellipsis, or at '_' or
					// 'F', which start what follows the parameters.
					if (ch == '\0' || ch == 'e' || ch == '_' || ch == 'F') {
						break;
					}
					writeIdStr(", ", dctl);
				}
			}

			// 'e' adds "...", after ", " when other parameters came first.
			if (getChar(p, dctl) == 'e') { /* if it is a varArgList */
				if (anyParams) {
					writeIdStr(", ", dctl);
				}
				writeIdStr("...", dctl);
				p = copyArray(p, 1);
				dctl.setBeginOfName(++pBegin);
			}

			writeIdCh(')', dctl);
			dctl.setBeginOfName(pBegin);

			return p.clone();
		}

		/**
		 * Outputs nreps copies of the earlier parameter paramNum.
		 */
		private void produceNrepsCopiesOfParamNum() {
			while (nreps[0] > 0 && !dctl.isErrInId()) {
				if (currParamNum < TEN) {
					// A parameter produced by repetition gets no remembered position, so it cannot
					// be referenced later.
					paramPos[(int) currParamNum] = null;
				}
				demangleType(paramPos[(int) paramNum[0]], dctl);
				// Demangling the remembered type moves the read position, so it is put back to the
				// current place in the list.
				dctl.setBeginOfName(pBegin);
				if (nreps[0] != 1) {
					writeIdStr(", ", dctl);
				}
				currParamNum++;
				nreps[0]--;
			}
		}

		/**
		 * Handle situations that the case is not equal to either 'T' or 'N':
		 * remembers the parameter position and demangles its type.
		 */
		private void handleCaseNotEqualTorN() {
			if (currParamNum < TEN) {
				paramPos[(int) currParamNum] = p;
			}
			p = demangleType(p, dctl);
			pBegin = dctl.getBeginOfName();
			currParamNum++;

		}
	}

	private static final int SEVEN = 7;
	private static final int TWO = 2;

	/**
	 * Its fields carry state between the helper methods, so a new instance is used for each
	 * identifier.
	 */
	private final static class FullDemangleIdentifier {
		private long nchars;
		private DecodeControlBlock dctl;
		private char[] p;
		private char[] pname = null;
		private char[] endPtr;
		private char[] functionLocalEndPtr = null;
		private char[] endPtrFirstScan = null;
		private int prevEnd = -1;
		private char ch;
		private char[] oname;
		private boolean isFunction = true;
		private TemplateParamBlock tempParInfo = new TemplateParamBlock();
		private boolean isExternalizedStatic = false;
		private int ptrBegin;
		private int pBegin;
		private int endPtrBegin;
		private int pnameBegin = -1;
		private int onameBegin = -1;
		private int endPtrFirstScanBegin = -1;

		public FullDemangleIdentifier() {
		}

		public char[] demangle(
				char[] ptr,
				long nchars,
				boolean suppressParentAndLocalInfo,
				DecodeControlBlock dctl) {

			this.nchars = nchars;
			this.dctl = dctl;

			ptrBegin = dctl.getBeginOfName();

			// The block may hold state from a previous identifier, so it is cleared before the
			// first pass.
			clearTemplateParamBlock(tempParInfo);
			if (nchars != 0) {
				prevEnd = dctl.getEndOfName();
				dctl.setEndOfName(ptrBegin + (int) nchars);
			}

			// "__STF__" marks an externalized static. Its tail after the name is skipped at the
			// end without output.
			if (startOfIdIs("__STF__", ptr, dctl)) {
				isExternalizedStatic = true;
				ptr = copyArray(ptr, SEVEN);
				ptrBegin += SEVEN;
				if (nchars != 0) {
					nchars -= SEVEN;
				}
			}

			tempParInfo.setSetFinalSpecialization(isExternalizedStatic);
			// First pass, with output suppressed: it finds where the name ends and records any
			// final specialization. Nothing is written until the parts after the name are known.
			dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() + 1);
			dctl.setBeginOfName(ptrBegin);
			p = demangleName(ptr, nchars, true, null, null, tempParInfo, dctl);
			pBegin = dctl.getBeginOfName();
			dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() - 1);
			// Clearing the block also drops the final specialization, so it is carried over from
			// the first pass.
			String finalSpecialization = tempParInfo.getFinalSpecialization();
			clearTemplateParamBlock(tempParInfo);
			tempParInfo.setFinalSpecialization(finalSpecialization);

			// A name that uses up the text has no parent class or type, and is simply written.
			if (getChar(p, dctl) == '\0') {
				endPtr = demangleName(ptr, nchars, true, null, null, null, dctl);
				endPtrBegin = dctl.getBeginOfName();
			} else {
				dctl.setBeginOfName(pBegin + 1);
				char p1 = getChar(copyArray(p, 1), dctl);
				dctl.setBeginOfName(pBegin);

				// Anything after the name must start with "__". Otherwise the identifier is marked
				// bad.
				if (getChar(p, dctl) != '_' || p1 != '_') {
					/* Not a function or vtbl name */
					badMangledName(dctl);
					endPtr = p;
					return endOfFullDemangleIdentifier(
							endPtr,
							functionLocalEndPtr,
							isExternalizedStatic,
							prevEnd,
							dctl);
				}

				endPtr = copyArray(p, TWO);
				endPtrBegin = pBegin + TWO;
				p = endPtr;
				pBegin = endPtrBegin;

				if (suppressParentAndLocalInfo) {
					dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() + 1);
				}

				dctl.setBeginOfName(endPtrBegin);
				ch = getChar(endPtr, dctl);
				// After "__": 'L' introduces a function-local name, 'F' a function type with no
				// parent class, and anything else a parent class name.
				if (ch == 'L') {
					handleCaseEndPtrEqualL(ptr);
				} else if (ch == 'F') {
					/* a function type follows directly: no parent class */
				} else {
					handleCaseEndPtrNotEqualF();
				}

				if (suppressParentAndLocalInfo) {
					dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() - 1);
				}

				oname = null;
				if (isFunction) {
					handleCaseFunctionIsTrue();
				}

				// The nesting level is reset so that template parameter depths count from the
				// outermost name again.
				tempParInfo.setNestingLevel(0);
				if (pname != null && !suppressParentAndLocalInfo) {
					suppressParentAndLocalInfoForTemplateParamBlock();
				}

				/* Output the name itself, as a member of the parent class if any. */
				dctl.setBeginOfName(ptrBegin);
				// Second pass over the name, now with output, and with the parent class supplied
				// so constructors and destructors can be named after it.
				demangleName(ptr, nchars, true, null, pname, tempParInfo, dctl);
				if (oname != null) {
					writeIdStr(" [overriding function in ", dctl);
					dctl.setBeginOfName(onameBegin);
					demangleTypeName(oname, dctl);
					writeIdStr("] ", dctl);
				}
				if (isFunction) {
					/* Output the parameter list */
					dctl.setBeginOfName(endPtrBegin);
					demangleTypeSecondPart(endPtr, false, dctl);
					// The second part returns no position, so parsing resumes where the first scan
					// of the function type ended.
					endPtr = endPtrFirstScan;
					endPtrBegin = endPtrFirstScanBegin;
				}
				// When template parameter names were written, the actual arguments follow as a
				// "[with ...]" list.
				if (!tempParInfo.isUseOldFormForTemplateOutput() && tempParInfo.getNestingLevel() != 0) {
					// Output the template parameter correspondences
					useOldFormForTemplateOutput(ptr);
				}
			}

			dctl.setBeginOfName(endPtrBegin);

			return endOfFullDemangleIdentifier(
					endPtr,
					functionLocalEndPtr,
					isExternalizedStatic,
					prevEnd,
					dctl);
		}

		private void handleCaseEndPtrEqualL(char[] ptr) {
			long nchars2 = nchars;
			// The name length becomes the text before "__L". Parsing goes on after the 'L'.
			nchars = (long) (pBegin - TWO) - (long) ptrBegin;

			p = copyArray(p, 1);
			pBegin++;
			if (nchars2 != 0) {
				nchars2 -= (long) (pBegin - ptrBegin);
			}
			dctl.setBeginOfName(pBegin);
			functionLocalEndPtr = demangleFunctionLocalIndication(p, nchars2, dctl);
			endPtr = copyArray(ptr, (int) nchars);
			endPtrBegin = ptrBegin + (int) nchars;
			isFunction = false;
		}

		private void handleCaseEndPtrNotEqualF() {
			/* The name is qualified by a parent class name. */
			pname = endPtr;
			pnameBegin = endPtrBegin;

			dctl.setBeginOfName(pnameBegin);
			dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() + 1);
			if (tempParInfo.getFinalSpecialization() == null) {
				tempParInfo.setSetFinalSpecialization(true);
			}
			endPtr = fullDemangleTypeName(pname, false, tempParInfo, dctl);
			endPtrBegin = dctl.getBeginOfName();
			tempParInfo.setSetFinalSpecialization(false);
			dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() - 1);

			ch = getChar(endPtr, dctl);

			dctl.setBeginOfName(endPtrBegin + 1);
			char endPtr1 = getChar(copyArray(endPtr, 1), dctl);
			dctl.setBeginOfName(endPtrBegin);

			// A function type follows the parent class only when there are more characters and
			// they do not start with "__".
			if (!(ch != '\0' && !(ch == '_' && endPtr1 == '_'))) {
				/* no function type follows the class name */
				isFunction = false;
			}
		}

		private void useOldFormForTemplateOutput(char[] ptr) {
			tempParInfo.setNestingLevel(0);
			tempParInfo.setFirstCorrespondence(true);
			tempParInfo.setOutputOnlyCorrespondences(true);
			dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() + 1);
			if (pname != null) {
				if (tempParInfo.getFinalSpecialization() != null) {
					tempParInfo.setActualTemplateArgsUntilFinalSpecialization(true);
				}
				dctl.setBeginOfName(pnameBegin);
				fullDemangleTypeName(pname, false, tempParInfo, dctl);
			}
			tempParInfo.setActualTemplateArgsUntilFinalSpecialization(false);

			dctl.setBeginOfName(ptrBegin);
			demangleName(ptr, nchars, true, null, pname, tempParInfo, dctl);
			dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() - 1);
			// ']' closes the list only if "[with " was actually written.
			if (!tempParInfo.isFirstCorrespondence()) {
				writeIdCh(']', dctl);
			}
		}

		private void suppressParentAndLocalInfoForTemplateParamBlock() {
			/* Output the parent class name followed by "::". */
			if (tempParInfo.getFinalSpecialization() != null) {
				tempParInfo.setActualTemplateArgsUntilFinalSpecialization(true);
			}
			dctl.setBeginOfName(pnameBegin);
			fullDemangleTypeName(pname, false, tempParInfo, dctl);
			tempParInfo.setActualTemplateArgsUntilFinalSpecialization(false);
			writeIdStr("::", dctl);
		}

		private void handleCaseFunctionIsTrue() {
			/*
			 * Skip a static marker 'S', read an overridden class name after
			 * 'O' if present, then scan the first part of the function type.
			 */
			if (getChar(endPtr, dctl) == 'S') {
				// 'S' marks a static member function. It is skipped without output.
				endPtr = copyArray(endPtr, 1);
				dctl.setBeginOfName(++endPtrBegin);
			}

			// 'O' introduces the class whose function is overridden. It is parsed here with output
			// suppressed, and written after the name.
			if (getChar(endPtr, dctl) == 'O') {
				oname = copyArray(endPtr, 1);
				onameBegin = ++endPtrBegin;

				dctl.setBeginOfName(onameBegin);
				dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() + 1);
				endPtr = demangleTypeName(oname, dctl);
				endPtrBegin = dctl.getBeginOfName();
				dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() - 1);
			}

			dctl.setBeginOfName(endPtrBegin);
			endPtrFirstScan = demangleTypeFirstPart(endPtr, false, true, dctl);
			endPtrFirstScanBegin = dctl.getBeginOfName();
		}
	}

	private static class DemangleConstant {
		private DecodeControlBlock dctl;
		private char[] p;
		private char[] type = null;
		private int[] prevEnd = new int[1];
		private long[] nchars = new long[1];
		private char ch;
		private int ptrBegin;
		private int pBegin = ptrBegin;
		private int typeBegin = -1;

		public DemangleConstant() {
		}

		public char[] demangle(char[] ptr, DecodeControlBlock dctl) {

			p = Arrays.copyOf(ptr, ptr.length);
			this.dctl = dctl;
			ptrBegin = dctl.getBeginOfName();
			pBegin = ptrBegin;

			// A leading 'C' introduces the type of the constant. It is parsed without output and
			// kept for the casts and member names written later.
			if (getChar(p, this.dctl) == 'C') {
				type = p;
				typeBegin = pBegin;
				this.dctl.setSuppressIdOutput(this.dctl.getSuppressIdOutput() + 1);
				p = demangleType(p, this.dctl);
				pBegin = this.dctl.getBeginOfName();
				this.dctl.setSuppressIdOutput(this.dctl.getSuppressIdOutput() - 1);
			}

			ch = getChar(p, this.dctl);

			this.dctl.setBeginOfName(pBegin + 1);
			char p1 = getChar(copyArray(p, 1), this.dctl);
			this.dctl.setBeginOfName(pBegin);
			if (Character.isDigit(ch)) {
				// A digit starts a length-prefixed identifier, written as its address.
				writeIdCh('&', this.dctl);
				p = demangleIdentifierWithPrecedingLength(p, false, this.dctl);
			} else if (ch == 'L') {
				handleCharacterIsL(p1);
			} else if (ch == 'Z') {
				p = demangleTemplateParameterName(p, true, this.dctl);
				/* this is a reference to a template parameter name */
			} else if (ch == 'O') {
				p = demangleOperation(p, this.dctl);
			} else {
				badMangledName(this.dctl);
			}

			return p.clone();
		}

		private void handleCharacterIsL(char p1) {

			if (p1 == 'M') {
				p = copyArray(p, TWO);
				pBegin += TWO;
				dctl.setBeginOfName(pBegin);

				/* pointer to member value */

				while (Character.isDigit(getChar(p, dctl))) {
					p = copyArray(p, 1);
					dctl.setBeginOfName(++pBegin);
				}
				// The digits before the '_' are skipped without output, and an 'L' must follow.
				p = advancePastUnderscore(p, dctl);
				pBegin = dctl.getBeginOfName();
				if (getChar(p, dctl) != 'L') {
					badMangledName(dctl);
					return;
				}
				dctl.setBeginOfName(++pBegin);
				p = copyArray(p, 1);

				if (getChar(p, dctl) == '_') {
					p = getLengthWithOptionalUnderscore(p, nchars, prevEnd, dctl);
				} else {
					p = getSingleDigitLength(p, nchars, prevEnd, dctl);
				}
				pBegin = dctl.getBeginOfName();

				char[] index = p;
				while (Character.isDigit(getChar(p, dctl)) || getChar(p, dctl) == 'n') {
					dctl.setBeginOfName(++pBegin);
					p = copyArray(p, 1);
				}
				dctl.setEndOfName(prevEnd[0]);
				p = advancePastUnderscore(p, dctl);
				pBegin = dctl.getBeginOfName();
				// An index starting with 'n' names a data member, written as "&Class::member".
				if (index[0] == 'n') {
					writeIdCh('&', dctl);
					dctl.setBeginOfName(typeBegin + TWO);
					demangleTypeName(copyArray(type, TWO), dctl);
					writeIdStr("::", dctl);
					dctl.setBeginOfName(pBegin);
					p = demangleIdentifierWithPrecedingLength(p, true, dctl);
					return;
				}

				if (getChar(p, dctl) != '0') {
					badMangledName(dctl);
					return;
				}
				dctl.setBeginOfName(++pBegin);
				p = copyArray(p, 1);

				// A one-character index "0" writes "(type)0". Any other index writes
				// "&Class::virtual-function-" followed by the index characters.
				if ((nchars[0] == 1) && (index[0] == '0')) {
					writeIdCh('(', dctl);
					demangleType(type, dctl);
					writeIdStr(")0", dctl);
				} else {
					writeIdCh('&', dctl);
					dctl.setBeginOfName(typeBegin + TWO);
					demangleTypeName(copyArray(type, TWO), dctl);
					writeIdStr("::", dctl);
					writeIdStr("virtual-function-", dctl);
					while (nchars[0] > 0) {
						writeIdCh(index[0], dctl);
						nchars[0]--;
						index = copyArray(index, 1);
					}
				}
				return;
			}
			/* the integers, bools and chars */
			boolean isBool = (typeBegin + TWO == pBegin) && (type[1] == 'b');

			if (isBool) {
				/* need to see whether it's a nonzero value */
			} else {
				writeIdCh('(', dctl);
				dctl.setBeginOfName(typeBegin + 1);
				demangleType(copyArray(type, 1), dctl);
				writeIdCh(')', dctl);
			}
			p = copyArray(p, 1);
			pBegin++;
			dctl.setBeginOfName(pBegin);
			p = getLengthWithOptionalUnderscore(p, nchars, prevEnd, dctl);
			pBegin = dctl.getBeginOfName();

			processCharactersOfLiteralConstant(isBool);
		}

		private void processCharactersOfLiteralConstant(boolean isBool) {
			boolean isNonzero = false;
			while (nchars[0] > 0) {
				ch = getChar(p, dctl);
				// The literal's characters must neither run out nor contain '_' before its length
				// is used up.
				if (ch == '\0' || ch == '_') {
					badMangledName(dctl);
					return;
				}
				// Sign and point are spelled with letters, so "n12d5" is written as "-12.5".
				switch (ch) {
					case 'd':
						ch = '.';
						break;
					case 'p':
						ch = '+';
						break;
					case 'n':
						ch = '-';
						break;
				}
				// A bool prints no digits: any character other than '0' makes it "true".
				if (isBool) {
					if (ch != '0')
						isNonzero = true;
				} else {
					writeIdCh(ch, dctl);
				}
				nchars[0]--;
				dctl.setBeginOfName(++pBegin);
				p = copyArray(p, 1);
			}

			dctl.setEndOfName(prevEnd[0]);
			if (isBool)
				writeIdStr(isNonzero ? "true" : "false", dctl);
		}
	}

	/**
	 * Demangles simple type name which is either a template parameter or a type
	 * name with preceding length.
	 * 
	 * @param ptr
	 *            Character array or string.
	 * @param baseNameOnly
	 *            flag for print base name only.
	 * @param tempParInfo
	 *            Structure containing information about the template
	 *            parameters for printing in context (have to do with
	 *            specialization).
	 * @param dctl
	 *            The decode control block.
	 * @return Returns the demangled identifier name.
	 */
	static char[] demangleSimpleTypeName(
			char[] ptr,
			boolean baseNameOnly,
			TemplateParamBlock tempParInfo,
			DecodeControlBlock dctl) {

		char[] p = ptr;
		// 'Z' starts a template parameter. Anything else must be a length-prefixed name.
		if (getChar(p, dctl) == 'Z') {
			p = demangleTemplateParameterName(p, false, dctl);
		} else {
			long[] nchars = new long[1];
			nchars[0] = 0;
			p = demangleTypeNameWithPrecedingLength(p, baseNameOnly, nchars, null, tempParInfo, dctl);
		}

		return p;
	}

	/**
	 * Demangle identifier with preceding length.
	 * 
	 * @param ptr
	 *            Pointer points to the first index of a given string.
	 * @param suppressParentAndLocalInfo
	 *            Boolean indicates suppression of output.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns pointer points to the identifier name.
	 */
	static char[] demangleIdentifierWithPrecedingLength(
			char[] ptr,
			boolean suppressParentAndLocalInfo,
			DecodeControlBlock dctl) {

		int[] prevEnd = new int[1];

		long[] nchars = new long[1];
		ptr = getLength(ptr, nchars, prevEnd, dctl);
		ptr = fullDemangleIdentifier(ptr, nchars[0], suppressParentAndLocalInfo, dctl);
		dctl.setEndOfName(prevEnd[0]);
		return ptr;
	}

	/**
	 * Demangle identifier.
	 * 
	 * @param ptr
	 *            Pointer points to the first index of an mangled string.
	 * @param nchars
	 *            Number of chars to be demangled.
	 * @param suppressParentAndLocalInfo
	 *            Boolean indicates suppression of output.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns pointer points to the identifier name.
	 */
	static char[] fullDemangleIdentifier(char[] ptr, long nchars, boolean suppressParentAndLocalInfo,
			DecodeControlBlock dctl) {
		FullDemangleIdentifier fullDemangleIdentifier = new FullDemangleIdentifier();
		return fullDemangleIdentifier.demangle(ptr, nchars, suppressParentAndLocalInfo, dctl);
	}

	static char[] endOfFullDemangleIdentifier(
			char[] endPtr,
			char[] functionLocalEndPtr,
			boolean isExternalizedStatic,
			int prevEnd,
			DecodeControlBlock dctl) {

		if (functionLocalEndPtr != null) {
			endPtr = functionLocalEndPtr;
		}

		// An externalized static ends with text that is not shown, so everything up to the end is
		// skipped.
		if (isExternalizedStatic) {
			while (getChar(endPtr, dctl) != '\0') {
				endPtr = copyArray(endPtr, 1);
				dctl.setBeginOfName(dctl.getBeginOfName() + 1);
			}
		}

		if (prevEnd != -1) {
			dctl.setEndOfName(prevEnd);
		}
		return endPtr;
	}

	/**
	 * Demangle identifier.
	 * 
	 * @param ptr
	 *            Pointer points to the first index of an mangled string.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns Returns pointer points to the identifier name.
	 */
	static char[] demangleIdentifier(char[] ptr, DecodeControlBlock dctl) {
		return fullDemangleIdentifier(ptr, 0, false, dctl);
	}

	/**
	 * The worker for demangleType
	 * 
	 * @param ptr
	 *            Pointer points to the first index of an mangled string.
	 * @param underLhsDeclarator
	 *            Flag indicates scenario determines underLHSDeclarator or not.
	 * @param dctl
	 *            The decode control block.
	 */
	static void demangleTypeSecondPart(char[] ptr, boolean underLhsDeclarator, DecodeControlBlock dctl) {

		char[] p = ptr;
		char[] qualp = p;
		int ptrBegin = dctl.getBeginOfName();
		int[] pBegin = { ptrBegin };
		int qualpBegin = pBegin[0];

		// Qualifiers are skipped here. Function qualifiers are written by processFunctionType2nd
		// from qualp, which still points at them.
		p = removeTypeQualifiers(p, pBegin, dctl);
		char kind = getChar(p, dctl);
		if (kind == 'X') {
			p = processRegparam3FunctionType(p, pBegin, underLhsDeclarator, dctl);
			kind = getChar(p, dctl);
		}
		if (kind == 'H') {
			p = processPointerType(p, pBegin, dctl);
			kind = getChar(p, dctl);
		}
		switch (kind) {
			case 'P':
			case 'R':
				processPointerOrReference2nd(p, pBegin, dctl);
				break;
			case 'M':
				processPointerToMember2nd(p, pBegin, dctl);
				break;
			case 'F':
				processFunctionType2nd(p, pBegin, qualp, qualpBegin, underLhsDeclarator, dctl);
				break;
			case 'A':
				processArrayType2nd(p, pBegin, underLhsDeclarator, dctl);
				break;
			default:
				break;
		}
		// The read position is restored, so after demangleType it is where the first part left it.
		dctl.setBeginOfName(ptrBegin);
	}

	/**
	 * Remove the type qualifiers.
	 * 
	 * @param p
	 *            Pointer points to the first index of a string.
	 * @param pBegin
	 *            The begin pointer points to the first index of a string.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns Returns pointer points to the identifier name.
	 */
	static char[] removeTypeQualifiers(char[] p, int[] pBegin, DecodeControlBlock dctl) {
		while (isImmediateTypeQualifier(p, dctl)) {
			p = copyArray(p, 1);
			dctl.setBeginOfName(++pBegin[0]);
		}
		return p;
	}

	/**
	 * Process type 'X' function type or a __regparam3 function type.
	 * 
	 * @param p
	 *            Pointer points to the first index of a string.
	 * @param pBegin
	 *            The begin pointer points to the first index of a string.
	 * @param underLhsDeclarator
	 *            Boolean indicating underLHSDeclarator or not.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns Returns pointer points to the identifier name.
	 */
	static char[] processRegparam3FunctionType(char[] p, int[] pBegin, boolean underLhsDeclarator, DecodeControlBlock dctl) {
		dctl.setBeginOfName(pBegin[0] + 1);
		char p1 = getChar(copyArray(p, 1), dctl);
		dctl.setBeginOfName(pBegin[0]);
		// The 'X' is skipped only when an 'F' follows and a declarator is being written.
		if (p1 == 'F' && underLhsDeclarator) {
			p = copyArray(p, 1);
			dctl.setBeginOfName(++pBegin[0]);
		}
		return p;
	}

	/**
	 * Process pointer type, 16 bit function pointer or reference.
	 * 
	 * @param p
	 *            Pointer points to the first index of a string.
	 * @param pBegin
	 *            The begin pointer points to the first index of a string.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns Returns pointer points to the identifier name.
	 */
	static char[] processPointerType(char[] p, int[] pBegin, DecodeControlBlock dctl) {
		p = copyArray(p, 1);
		dctl.setBeginOfName(++pBegin[0]);
		return p;
	}

	/**
	 * Process pointer or reference second part.
	 * 
	 * @param p
	 *            Pointer points to the first index of a string.
	 * @param pBegin
	 *            The begin pointer points to the first index of a string.
	 * @param dctl
	 *            The decode control block.
	 */
	static void processPointerOrReference2nd(char[] p, int[] pBegin, DecodeControlBlock dctl) {
		dctl.setBeginOfName(pBegin[0] + 1);
		demangleTypeSecondPart(copyArray(p, 1), true, dctl);
	}

	/**
	 * Process pointer to member second part.
	 * 
	 * @param p
	 *            Pointer points to the first index of a string.
	 * @param pBegin
	 *            The begin pointer points to the first index of a string.
	 * @param dctl
	 *            The decode control block.
	 */
	static void processPointerToMember2nd(char[] p, int[] pBegin, DecodeControlBlock dctl) {
		dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() + 1);
		dctl.setBeginOfName(pBegin[0] + 1);
		p = demangleTypeName(copyArray(p, 1), dctl);
		dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() - 1);
		demangleTypeSecondPart(p, true, dctl);
	}

	/**
	 * Process function second part.
	 * 
	 * @param p
	 *            Pointer points to the first index of a string.
	 * @param pBegin
	 *            The begin pointer points to the first index of a string.
	 * @param qualp
	 *            Pointer points to the first index of a string for qualifier.
	 * @param qualpBegin
	 *            The begin pointer points to the first index of a string for
	 *            qualifier.
	 * @param underLhsDeclarator
	 *            Boolean indicating underLhsDeclarator or not.
	 * @param dctl
	 *            The decode control block.
	 */
	static void processFunctionType2nd(
			char[] p,
			int[] pBegin,
			char[] qualp,
			int qualpBegin,
			boolean underLhsDeclarator,
			DecodeControlBlock dctl) {
		// Closes the parenthesis that the first part opened around a pointer or reference
		// declarator.
		if (underLhsDeclarator) {
			writeIdCh(')', dctl);
		}

		dctl.setBeginOfName(pBegin[0] + 1);
		p = skipExternCIndication(copyArray(p, 1), dctl);
		p = demangleFunctionParameters(p, dctl);
		pBegin[0] = dctl.getBeginOfName();
		// qualp still points before any qualifiers, so a first character other than 'F' means the
		// function type is qualified, for example as const.
		if (qualp[0] != 'F') {
			writeIdCh(' ', dctl);
			dctl.setBeginOfName(qualpBegin);
			demangleTypeQualifiers(qualp, false, dctl);
		}
		dctl.setBeginOfName(pBegin[0] + 1);
		char p1 = getChar(copyArray(p, 1), dctl);
		dctl.setBeginOfName(pBegin[0]);
		// A single '_' after the parameters introduces the return type. "__" does not.
		if (getChar(p, dctl) == '_' && p1 != '_') {
			dctl.setBeginOfName(pBegin[0] + 1);
			demangleTypeSecondPart(copyArray(p, 1), false, dctl);
		}
	}

	/**
	 * Process array second part.
	 * 
	 * @param p
	 *            Pointer points to the first index of a string.
	 * @param pBegin
	 *            The begin pointer points to the first index of a string.
	 * @param underLhsDeclarator
	 *            Boolean indicating underLhsDeclarator or not.
	 * @param dctl
	 *            The decode control block.
	 */
	static void processArrayType2nd(char[] p, int[] pBegin, boolean underLhsDeclarator, DecodeControlBlock dctl) {
		if (underLhsDeclarator) {
			writeIdCh(')', dctl);
		}
		writeIdCh('[', dctl);

		p = copyArray(p, 1);
		dctl.setBeginOfName(++pBegin[0]);
		// "A_<constant>_" takes the bound from a constant. "A0_" writes "[]". "A10_" writes
		// "[10]".
		if (getChar(p, dctl) == '_') {
			p = copyArray(p, 1);
			dctl.setBeginOfName(++pBegin[0]);
			p = demangleConstant(p, dctl);
			pBegin[0] = dctl.getBeginOfName();
		} else {
			dctl.setBeginOfName(pBegin[0] + 1);
			char p1 = getChar(copyArray(p, 1), dctl);
			dctl.setBeginOfName(pBegin[0]);
			if (getChar(p, dctl) == '0' && p1 == '_') {
				p = copyArray(p, 1);
				dctl.setBeginOfName(++pBegin[0]);
			} else {
				while (Character.isDigit(getChar(p, dctl))) {
					writeIdCh(p[0], dctl);
					p = copyArray(p, 1);
					dctl.setBeginOfName(++pBegin[0]);
				}
			}
		}
		dctl.setBeginOfName(pBegin[0]);
		p = advancePastUnderscore(p, dctl);
		writeIdCh(']', dctl);
		demangleTypeSecondPart(p, false, dctl);
	}

	/**
	 * The worker for demangleType.
	 * 
	 * @param ptr
	 *            Pointer points to a given string.
	 * @param underLhsDeclarator
	 *            Boolean indicating underLHSDeclarator or not.
	 * @param needTrailingSpace
	 *            Boolean indicating needTrailingSpace or not.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns Returns pointer points to the identifier name.
	 */
	static char[] demangleTypeFirstPart(char[] ptr, boolean underLhsDeclarator, boolean needTrailingSpace,
			DecodeControlBlock dctl) {
		char[] p = ptr;
		char[] qualp = p;
		boolean isRegparam3 = false;
		boolean isPtr16 = false;
		int ptrBegin = dctl.getBeginOfName();
		int[] pBegin = { ptrBegin };
		int qualpBegin = pBegin[0];

		/* Remove the type qualifiers */
		p = removeTypeQualifiers(p, pBegin, dctl);

		char kind = getChar(p, dctl);
		if (kind == 'X') {
			// A "__regparam3 " mark is written only for function types.
			p = processRegparam3FunctionType(p, pBegin, underLhsDeclarator, dctl);
			isRegparam3 = true;
			kind = getChar(p, dctl);
		}
		if (kind == 'H') {
			// 'H' marks a 16-bit pointer. It is written as "__ptr16 " only before '*' or '&'.
			p = processPointerType(p, pBegin, dctl);
			isPtr16 = true;
			kind = getChar(p, dctl);
		}
		switch (kind) {
			case 'P':
			case 'R':/* pointer or reference */
				p = processPointerOrReference1st(p, pBegin, dctl);
				if (isPtr16) {
					writeIdStr("__ptr16 ", dctl);
				}

				pBegin[0] = dctl.getBeginOfName();
				// The declarator goes after the pointee type, with the type's own qualifiers
				// following it.
				writeIdCh(kind == 'R' ? '&' : '*', dctl);
				dctl.setBeginOfName(qualpBegin);
				demangleTypeQualifiers(qualp, true, dctl);
				break;
			case 'M':/* pointer to member */
				p = processPointerToMember1st(p, pBegin, dctl);

				dctl.setBeginOfName(qualpBegin);
				demangleTypeQualifiers(qualp, true, dctl);
				break;
			case 'F':/* function */
				p = processFunctionType1st(p, pBegin, underLhsDeclarator, dctl);
				if (isRegparam3) {
					writeIdStr("__regparam3 ", dctl);
				}
				break;
			case 'A':/* array */
			{
				p = processArrayType1st(p, pBegin, underLhsDeclarator, dctl);
				break;
			}
			default:/* type specifier */
			{
				dctl.setBeginOfName(qualpBegin);
				p = demangleTypeSpecifier(qualp, dctl);
				pBegin[0] = dctl.getBeginOfName();
				if (needTrailingSpace) {
					writeIdCh(' ', dctl);
				}
				break;
			}
		}
		dctl.setBeginOfName(pBegin[0]);

		return p;
	}

	/**
	 * Process pointer or reference first part.
	 * 
	 * @param p
	 *            Pointer points to the first index of a string.
	 * @param pBegin
	 *            The begin pointer points to the first index of a string.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns pointer points to the identifier name.
	 */
	static char[] processPointerOrReference1st(char[] p, int[] pBegin, DecodeControlBlock dctl) {
		dctl.setBeginOfName(pBegin[0] + 1);
		return demangleTypeFirstPart(copyArray(p, 1), true, true, dctl);
	}

	/**
	 * Process a pointer to member first part.
	 * 
	 * @param p
	 *            Pointer points to the first index of a string.
	 * @param pBegin
	 *            The begin pointer points to the first index of a string.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns pointer points to the identifier name.
	 */
	static char[] processPointerToMember1st(char[] p, int[] pBegin, DecodeControlBlock dctl) {
		char[] classp = copyArray(p, 1);
		int classpBegin = pBegin[0] + 1;
		// The class name is parsed twice: first without output, to find where the member type
		// starts, then again with output after that type, followed by "::*".
		dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() + 1);
		dctl.setBeginOfName(classpBegin);
		p = demangleTypeName(classp, dctl);
		dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() - 1);
		p = demangleTypeFirstPart(p, true, true, dctl);
		pBegin[0] = dctl.getBeginOfName();
		dctl.setBeginOfName(classpBegin);
		demangleTypeName(classp, dctl);
		writeIdStr("::*", dctl);
		return p;
	}

	/**
	 * Process a function first part.
	 * 
	 * @param p
	 *            Pointer points to the first index of a string.
	 * @param pBegin
	 *            The begin pointer points to the first index of a string.
	 * @param underLhsDeclarator
	 *            Boolean indicating underLHSDeclarator or not.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns pointer points to the identifier name.
	 */
	static char[] processFunctionType1st(char[] p, int[] pBegin, boolean underLhsDeclarator, DecodeControlBlock dctl) {
		dctl.setBeginOfName(pBegin[0] + 1);
		p = skipExternCIndication(copyArray(p, 1), dctl);

		/* Skip parameters */

		dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() + 1);
		p = demangleFunctionParameters(p, dctl);
		pBegin[0] = dctl.getBeginOfName();
		dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() - 1);
		dctl.setBeginOfName(pBegin[0] + 1);
		char p1 = getChar(copyArray(p, 1), dctl);
		if (getChar(p, dctl) == '_' && p1 != '_') {
			p = demangleTypeFirstPart(copyArray(p, 1), false, true, dctl);
		}
		if (underLhsDeclarator) {
			writeIdCh('(', dctl);
		}
		return p;
	}

	/**
	 * Process array first part.
	 * 
	 * @param p
	 *            Pointer points to the first index of a string.
	 * @param pBegin
	 *            The begin pointer points to the first index of a string.
	 * @param underLhsDeclarator
	 *            Boolean indicating underLHSDeclarator or not.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns pointer points to the identifier name.
	 */
	static char[] processArrayType1st(char[] p, int[] pBegin, boolean underLhsDeclarator, DecodeControlBlock dctl) {

		p = copyArray(p, 1);
		dctl.setBeginOfName(++pBegin[0]);
		if (getChar(p, dctl) == '_') {
			p = copyArray(p, 1);
			dctl.setBeginOfName(++pBegin[0]);
			// The constant bound is only skipped here. processArrayType2nd writes it.
			dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() + 1);
			p = demangleConstant(p, dctl);
			dctl.setSuppressIdOutput(dctl.getSuppressIdOutput() - 1);
		} else {
			while (Character.isDigit(getChar(p, dctl))) {
				p = copyArray(p, 1);
				dctl.setBeginOfName(++pBegin[0]);
			}
		}
		p = advancePastUnderscore(p, dctl);
		p = demangleTypeFirstPart(p, false, true, dctl);
		if (underLhsDeclarator) {
			writeIdCh('(', dctl);
		}
		pBegin[0] = dctl.getBeginOfName();

		return p;
	}

	/**
	 * Demangles function parameters.
	 * 
	 * @param ptr
	 *            Character array or string.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns character array.
	 */
	static char[] demangleFunctionParameters(char[] ptr, DecodeControlBlock dctl) {
		/* Demangle the function parameters starting at ptr */
		DemangleFunctionParameters demangleFunctionParameters = new DemangleFunctionParameters();
		return demangleFunctionParameters.demangle(ptr, dctl);
	}

	/**
	 * Demangles operator name.
	 * 
	 * @param ptr
	 *            Character array or string.
	 * @param mangledLength
	 *            The mangled name length of the pointer.
	 * @param takesType
	 *            Boolean value indicating conversion is taking place or not.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns pointer points to the identifier name.
	 */
	static String demangleOperator(char[] ptr, int[] mangledLength, boolean[] takesType, DecodeControlBlock dctl) {
		int[] len = new int[1];
		len[0] = 2;
		// mangledLength is added to rather than assigned, so callers pass a zeroed counter.
		takesType[0] = false;
		String s = getOperator(ptr, takesType, len);
		if (s != null) {
			mangledLength[0] += len[0];
			return s;
		}
		return null;
	}

	/**
	 * Get operator.
	 * 
	 * @param ptr
	 *            Pointer points to a char array.
	 * @param takesType
	 *            Boolean value indicating conversion is taking place or not.
	 * @param len
	 *            Integer array.
	 * @return Returns the operator string or null.
	 */
	private static String getOperator(char[] ptr, boolean[] takesType, int[] len) {
		HashMap<String, String> map = new HashMap<>();
		map.put("apl", "+=");
		map.put("ami", "-=");
		map.put("amu", "*=");
		map.put("adv", "/=");
		map.put("amd", "%=");
		map.put("aer", "^=");
		map.put("aad", "&=");
		map.put("aor", "|=");
		map.put("ars", ">>=");
		map.put("als", "<<=");
		map.put("nwa", "new[]");
		map.put("dla", "delete[]");
		map.put("nw", "new");
		map.put("dl", "delete");
		map.put("pl", "+");
		map.put("mi", "-");
		map.put("ml", "*");
		map.put("dv", "/");
		map.put("md", "%");
		map.put("er", "^");
		map.put("ad", "&");
		map.put("or", "|");
		map.put("co", "~");
		map.put("nt", "!");
		map.put("as", "=");
		map.put("lt", "<");
		map.put("gt", ">");
		map.put("ls", "<<");
		map.put("rs", ">>");
		map.put("eq", "==");
		map.put("ne", "!=");
		map.put("le", "<=");
		map.put("ge", ">=");
		map.put("aa", "&&");
		map.put("oo", "||");
		map.put("pp", "++");
		map.put("mm", "--");
		map.put("cm", ",");
		map.put("rm", "->*");
		map.put("rf", "->");
		map.put("cl", "()");
		map.put("vc", "[]");
		map.put("qs", "?");
		map.put("mn", "<?");
		map.put("mx", ">?");
		map.put("cs", "cast");
		map.put("sz", "sizeof(");
		map.put("af", "__alignof__(");
		map.put("uu", "__uuidof(");
		map.put("bi", "builtin-operation");

		// The first three characters are tried as the lookup key, then the first two. len becomes
		// 3 only for the three-letter codes and otherwise stays 2.
		String str = new String(ptr, 0, Math.min(3, ptr.length));
		if (!map.containsKey(str)) {
			str = new String(ptr, 0, Math.min(2, ptr.length));
		}
		String s;
		if (map.containsKey(str)) {
			s = map.get(str);
			// These operators take a type operand instead of ordinary operands.
			if ("cast".equals(s) || "sizeof(".equals(s) || "__alignof__(".equals(s)
					|| "__uuidof(".equals(s)) {
				takesType[0] = true;
			}
			if (str.length() == 3) {
				len[0] = 3;
			}
		} else {
			s = null;
		}
		return s;
	}

	/**
	 * Demangles opration string, currently, it assumes all operations are
	 * unary, binary or ternary.
	 * 
	 * 
	 * @param ptr
	 *            Character array or string.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns pointer points to the identifier name.
	 */
	static char[] demangleOperation(char[] ptr, DecodeControlBlock dctl) {
		char[] p = ptr;
		String[] operatorStr = new String[1];
		String[] closeStr = new String[1];
		closeStr[0] = "";
		int[] opLength = new int[1];

		long[] numOperands = new long[1];
		boolean[] takesType = new boolean[1];
		boolean isBuiltinOperation = false;
		int ptrBegin = dctl.getBeginOfName();
		int[] pBegin = new int[1];
		pBegin[0] = ptrBegin;

		// Skips the opening 'O'. The operation must also end with 'O'.
		p = copyArray(p, 1);
		dctl.setBeginOfName(++pBegin[0]);
		operatorStr[0] = demangleOperator(p, opLength, takesType, dctl);
		if (operatorStr[0] == null) {
			badMangledName(dctl);
		} else {
			pBegin[0] += opLength[0];
			p = copyArray(p, opLength[0]);
			writeIdCh('(', dctl);

			if (takesType[0]) {
				/* the operator takes a type operand */
				if ("cast".equals(operatorStr[0])) {
					// A cast is written as "((type)operand)", so its operator text is emptied.
					writeIdCh('(', dctl);
					operatorStr[0] = "";
				} else {
					writeIdStr(operatorStr[0], dctl);
				}

				// 'e' stands for an expression operand that is not spelled out.
				if (getChar(p, dctl) == 'e') {
					writeIdStr("expr", dctl);
					p = copyArray(p, 1);
					dctl.setBeginOfName(++pBegin[0]);
				} else {
					p = demangleType(p, dctl);
				}
				writeIdCh(')', dctl);
			} else if ("builtin-operation".equals(operatorStr[0])) {
				long[] kind = new long[1];
				isBuiltinOperation = true;
				writeIdStr("builtin-operation-", dctl);
				p = advancePastUnderscore(p, dctl);
				p = getNumber(p, kind, dctl);
				// Kinds above 99 are marked bad and not written.
				if (kind[0] > 99) {
					badMangledName(dctl);
				} else {
					writeIdStr(String.valueOf(kind[0]), dctl);
				}
				p = advancePastUnderscore(p, dctl);
				writeIdCh('(', dctl);
				closeStr[0] = ")";
			}
			// The operand count is a single digit, and 0 writes no operands.
			p = getSingleDigitNumber(p, numOperands, dctl);
			pBegin[0] = dctl.getBeginOfName();
			if (numOperands[0] != 0) {
				if (isBuiltinOperation) {
					p = handleBuiltInOperation(p, dctl, numOperands, pBegin);
				} else {
					p = handleNormalOperation(p, dctl, numOperands, pBegin, operatorStr, closeStr);
				}
			}
			writeIdStr(closeStr[0], dctl);
			writeIdCh(')', dctl);
			if (getChar(p, dctl) != 'O') {
				badMangledName(dctl);
			} else {
				p = copyArray(p, 1);
				dctl.setBeginOfName(++pBegin[0]);
			}
		}
		dctl.setBeginOfName(pBegin[0]);
		return p;
	}

	/**
	 * Handle the operands of a built in operation.
	 * 
	 * @param p
	 *            Pointer points to a char array.
	 * @param dctl
	 *            The decode control block.
	 * @param numOperands
	 *            Number of operands.
	 * @param pBegin
	 *            Size limitted int array.
	 * @return Returns pointer points to the identifier name.
	 */
	private static char[] handleBuiltInOperation(
			char[] p,
			DecodeControlBlock dctl,
			long[] numOperands,
			int[] pBegin) {
		char[] ptr = p;
		for (int i = 1; i <= numOperands[0]; i++) {
			dctl.setBeginOfName(pBegin[0]);
			// 'T' introduces a type operand. Anything else is read as a constant.
			if (getChar(ptr, dctl) == 'T') {
				ptr = copyArray(ptr, 1);
				dctl.setBeginOfName(++pBegin[0]);

				if (getChar(ptr, dctl) == 'Z') {
					ptr = demangleTemplateParameterName(ptr, false, dctl);
				} else {
					ptr = demangleType(ptr, dctl);
				}
				pBegin[0] = dctl.getBeginOfName();
			} else {
				/* constant operand */
				ptr = demangleConstant(ptr, dctl);
				pBegin[0] = dctl.getBeginOfName();
			}
			if (i != numOperands[0])
				writeIdStr(", ", dctl);
		}
		return ptr;
	}

	/**
	 * Handle normal operations.
	 * 
	 * @param p
	 *            Pointer points to a char array.
	 * @param dctl
	 *            The decode control block.
	 * @param numOperands
	 *            Number of operands.
	 * @param pBegin
	 *            Size limitted int array.
	 * @param operatorStr
	 *            The operator string.
	 * @param closeStr
	 *            The closing string.
	 * @return Returns pointer points to the identifier name.
	 */
	private static char[] handleNormalOperation(
			char[] p,
			DecodeControlBlock dctl,
			long[] numOperands,
			int[] pBegin,
			String[] operatorStr,
			String[] closeStr) {
		char[] ptr = p;
		// A unary operator is written before its operand. A binary one goes between its operands,
		// and a third operand follows ':'.
		if (numOperands[0] == 1) {
			writeIdStr(operatorStr[0], dctl);
		}
		/* first operand */
		ptr = demangleConstant(ptr, dctl);
		pBegin[0] = dctl.getBeginOfName();
		if (numOperands[0] > 1) {
			// "[]" is split around the second operand, with "]" written through closeStr by the
			// caller.
			if ("[]".equals(operatorStr[0])) {
				operatorStr[0] = "["; /* deal with vc */
				closeStr[0] = "]";
			}
			writeIdStr(operatorStr[0], dctl);
			ptr = demangleConstant(ptr, dctl);
			pBegin[0] = dctl.getBeginOfName();
			if (numOperands[0] > 2) {
				writeIdCh(':', dctl);
				ptr = demangleConstant(ptr, dctl);
				pBegin[0] = dctl.getBeginOfName();
			}
		}
		return ptr;
	}

	/**
	 * Note specialization
	 * 
	 * @param ptr
	 *            Character array or string.
	 * @param tempParInfo
	 *            Type about template parameters' information
	 */
	static void noteSpecialization(char[] ptr, TemplateParamBlock tempParInfo) {

		if (tempParInfo != null) {
			if (tempParInfo.isSetFinalSpecialization()) {
				// The string form of the remaining text is recorded. Reaching the same text later
				// ends the stretch of actual arguments, so equal suffixes count as the same point.
				tempParInfo.setFinalSpecialization(Arrays.toString(ptr));
			} else if (tempParInfo.isActualTemplateArgsUntilFinalSpecialization() &&
					Arrays.toString(ptr).equals(tempParInfo.getFinalSpecialization())) {
				tempParInfo.setActualTemplateArgsUntilFinalSpecialization(false);
			}
		}
	}

	/**
	 * @param ptr
	 *            Character array or string.
	 * @param demangledName
	 *            String word of demangled part.
	 * @param mangledLength
	 *            Int array of mangled length.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns true if is operator function, otherwise false.
	 */
	static boolean isOperatorFunctionName(char[] ptr, String[] demangledName, int[] mangledLength,
			DecodeControlBlock dctl) {
		int[] len = new int[1];
		boolean[] takesType = new boolean[1];
		int ptrBegin = dctl.getBeginOfName();
		int endPtrBegin = ptrBegin;

		String s = demangleOperator(ptr, len, takesType, dctl);
		if (s != null) {
			endPtrBegin += len[0];
			dctl.setBeginOfName(endPtrBegin);
			char[] endPtr = copyArray(ptr, len[0]);
			dctl.setBeginOfName(endPtrBegin + 1);
			char endPtrAt1 = getChar(copyArray(endPtr, 1), dctl);
			dctl.setBeginOfName(endPtrBegin);
			// An operator code counts only when followed by the end or by "__".
			if (getChar(endPtr, dctl) != '\0') {
				if (!(getChar(endPtr, dctl) == '_' && endPtrAt1 == '_')) {
					s = null;
				}
			}
		}

		demangledName[0] = s;
		mangledLength[0] = len[0];
		if (s != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Initialize the template parameter block.
	 * 
	 * @param tempParInfo
	 *            The information/data regarding template parameters
	 */
	static void clearTemplateParamBlock(TemplateParamBlock tempParInfo) {
		tempParInfo.setNestingLevel(0);
		tempParInfo.setFinalSpecialization(null);
		tempParInfo.setSetFinalSpecialization(false);
		tempParInfo.setActualTemplateArgsUntilFinalSpecialization(false);
		tempParInfo.setOutputOnlyCorrespondences(false);
		tempParInfo.setFirstCorrespondence(false);
		tempParInfo.setUseOldFormForTemplateOutput(false);
	}

	/**
	 * The worker for demangleTypeName.This routine demangles a type specifier:
	 * the things left after you remove the dcl
	 * 
	 * @param ptr
	 *            Character array or string.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns pointer points to the identifier name.
	 */
	static char[] demangleTypeSpecifier(char[] ptr, DecodeControlBlock dctl) {
		char[] p = ptr;

		p = demangleTypeQualifiers(p, true, dctl);
		int pBegin = dctl.getBeginOfName();
		char ch = getChar(p, dctl);
		// Digits, 'Q' and 'Z' start class or template parameter names. Other letters are basic
		// type codes, optionally after a sign or "_Complex" prefix.
		if (Character.isDigit(ch) ||
				ch == 'Q' ||
				ch == 'Z') {
			p = fullDemangleTypeName(p, false, null, dctl);
		} else {
			String s;
			if (ch == 'S') {
				writeIdStr("signed ", dctl);
				p = copyArray(p, 1);
				pBegin++;
				dctl.setBeginOfName(pBegin);
			} else if (ch == 'U') {
				writeIdStr("unsigned ", dctl);
				p = copyArray(p, 1);
				pBegin++;
				dctl.setBeginOfName(pBegin);
			} else if (ch == 'x') {
				writeIdStr("_Complex ", dctl);
				p = copyArray(p, 1);
				pBegin++;
				dctl.setBeginOfName(pBegin);
			}
			/* the basic type code */
			ch = getChar(p, dctl);
			p = copyArray(p, 1);
			pBegin++;
			dctl.setBeginOfName(pBegin);
			switch (ch) {
				case 'v':
					s = "void";
					break;
				case 'b':
					s = "bool";
					break;
				case 'c':
					s = "char";
					break;
				case 's':
					s = "short";
					break;
				case 'i':
					s = "int";
					break;
				case 'l':
					s = "long";
					break;
				case 'f':
					s = "float";
					break;
				case 'd':
					s = "double";
					break;
				case 'L':
					s = "long long";
					break;
				case 'r':
					s = "long double";
					break;
				case 'w':
					s = "wchar_t";
					break;
				case 'm':
					// 'm' is followed by one digit giving the width. Other widths are marked bad
					// and give an empty string.
					ch = getChar(p, dctl);
					p = copyArray(p, 1);
					pBegin++;
					dctl.setBeginOfName(pBegin);
					s = handleMicrosoftIntValue(dctl, ch);

					break;
				default:
					badMangledName(dctl);
					s = "";
			}

			writeIdStr(s, dctl);
		}
		return p;
	}

	/**
	 * Handle Microsoft integer value.
	 * 
	 * @param dctl
	 *            The decode control block.
	 * @param ch
	 *            Character.
	 * @return Returns String word.
	 */
	private static String handleMicrosoftIntValue(DecodeControlBlock dctl, char ch) {
		String s;
		s = "";
		switch (ch) {
			case '1':
				s = "__int8";
				break;
			case '2':
				s = "__int16";
				break;
			case '4':
				s = "__int32";
				break;
			case '8':
				s = "__int64";
				break;
			default:
				badMangledName(dctl);
		}
		return s;
	}

	/**
	 * The workhorse called by demangleIdentifier to demangle the class part of
	 * class name.
	 * 
	 * @param ptr
	 *            Character array or string.
	 * @param dctl
	 *            The decode control block.
	 * @return Returns Returns pointer points to the identifier name.
	 */
	static char[] demangleVtblClassName(char[] ptr, DecodeControlBlock dctl) {
		char[] p = ptr;
		int[] prevEnd = new int[1];
		long[] nchars = new long[1];
		long[] ncharsLeft = new long[1];
		if (getChar(p, dctl) == 'Q') {
			p = demangleTypeName(p, dctl);
		} else {
			boolean nestedNameCase;
			p = getLength(p, nchars, prevEnd, dctl);
			int pBegin = dctl.getBeginOfName();
			while (!dctl.isErrInId()) {
				nestedNameCase = false;
				// "Q<digits>_" inside the name starts a nested qualified name. Its consumed
				// characters are taken off the remaining count.
				if (getChar(p, dctl) == 'Q') {
					char[] p2 = copyArray(p, 1);

					dctl.setBeginOfName(pBegin + 1);
					nestedNameCase = handleDigitCharacter(dctl, p2);
				}
				dctl.setBeginOfName(pBegin);
				if (nestedNameCase) {
					char[] endPtr = demangleTypeName(p, dctl);
					long charsTaken = (long) dctl.getBeginOfName() - (long) pBegin;
					nchars[0] -= charsTaken;
					p = endPtr;
				} else {
					p = demangleTypeNameWithPrecedingLength(p, false, nchars, ncharsLeft, null, dctl);

					nchars[0] = ncharsLeft[0];
				}
				pBegin = dctl.getBeginOfName();
				// Another class name needs "__" plus at least one character, so fewer than 3
				// remaining characters end the list.
				if (nchars[0] < 3 || !startOfIdIs("__", p, dctl)) {
					break;
				}

				p = copyArray(p, 2);
				pBegin += 2;
				dctl.setBeginOfName(pBegin);
				nchars[0] -= 2;
				writeIdStr(" in ", dctl);
			}
			// The class names must use up the length exactly.
			if (nchars[0] != 0) {
				badMangledName(dctl);
			}
			dctl.setEndOfName(prevEnd[0]);
			// "__A" followed by digits marks an ambiguous base. It is written as " (ambiguous)",
			// and the digits are skipped.
			if (startOfIdIs("__A", p, dctl)) {
				writeIdStr(" (ambiguous)", dctl);
				p = copyArray(p, 3);
				pBegin += 3;
				dctl.setBeginOfName(pBegin);
				while (Character.isDigit(getChar(p, dctl))) {
					p = copyArray(p, 1);
					pBegin++;
					dctl.setBeginOfName(pBegin);
				}
			}
		}
		return p;
	}

	/**
	 * Handle digit character.
	 * 
	 * @param dctl
	 *            The decode control block.
	 * @param p2
	 *            Character array or string.
	 * @return Returns true when nestedNameCase, otherwise false.
	 */
	private static boolean handleDigitCharacter(DecodeControlBlock dctl, char[] p2) {
		boolean nestedNameCase;
		nestedNameCase = false;
		if (Character.isDigit(getChar(p2, dctl))) {
			int p2Begin = dctl.getBeginOfName();
			do {
				p2 = copyArray(p2, 1);
				dctl.setBeginOfName(p2Begin++);
			} while (Character.isDigit(getChar(p2, dctl)));
			if (getChar(p2, dctl) == '_') {
				nestedNameCase = true;
			}
		}
		return nestedNameCase;
	}

	/**
	 * Returns the part of the array starting at the given index.
	 * 
	 * @param p
	 *            Original array.
	 * @param i
	 *            Start index.
	 * @return Returns char array.
	 */
	private static char[] copyArray(char[] p, int i) {
		// Every call allocates a new array, so a reference comparison with an earlier array only
		// tells whether any advance has happened. An index equal to the length gives an empty
		// array. A larger index gives a one-element array holding '\0' (the default char), which
		// direct reads of element 0 see as the end of the text.
		if (i <= p.length) {
			return Arrays.copyOfRange(p, i, p.length);
		}
		return new char[1];
	}

}
