/* Stand-in for Eclipse CDT's ELF reader (org.eclipse.cdt.utils.elf.Elf): reads the header and the function and
 * object symbols (.symtab) of 32 and 64 bit ELF files of either byte order. Only the members that are called. */
package org.eclipse.cdt.utils.elf;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.utils.elf.parser.GNUElfParser;

public class Elf {
	public static final int ET_REL = 1;
	public static final int ET_EXEC = 2;
	public static final int STT_OBJECT = 1;
	public static final int STT_FUNC = 2;
	private static final int SHT_SYMTAB = 2;

	private final int type;
	private final int machine;
	private final Symbol[] symbols;

	/** One entry of the symbol table. */
	public static class Symbol {
		public IAddress st_value;
		public long st_size;
		public int st_type;
		private final String name;

		Symbol(String name, IAddress value, long size, int type) {
			this.name = name;
			st_value = value;
			st_size = size;
			st_type = type;
		}

		@Override
		public String toString() {
			return name;
		}

		public static final int STT_OBJECT = Elf.STT_OBJECT;
		public static final int STT_FUNC = Elf.STT_FUNC;

		public int st_type() {
			return st_type;
		}
	}

	/** The symbols are read when the file is opened; nothing more to load. */
	public void loadSymbols() throws IOException {
	}

	/** The file is read whole when opened; nothing stays open. */
	public void dispose() {
	}

	public Elf(String file) throws IOException {
		byte[] data = Files.readAllBytes(Paths.get(file));
		if (data.length < 52 || data[0] != 0x7f || data[1] != 'E' || data[2] != 'L' || data[3] != 'F') {
			throw new IOException("Not an ELF file: " + file); //$NON-NLS-1$
		}
		boolean is64 = data[4] == 2;
		ByteBuffer buf = ByteBuffer.wrap(data).order(data[5] == 2 ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
		type = buf.getShort(16) & 0xffff;
		machine = buf.getShort(18) & 0xffff;
		try {
			symbols = readSymbols(buf, is64);
		} catch (IndexOutOfBoundsException e) {
			throw new IOException("Damaged ELF file: " + file, e); //$NON-NLS-1$
		}
	}

	/** The file type: ET_REL, ET_EXEC ... */
	public int getType() {
		return type;
	}

	/** The e_machine number of the header. */
	public int getMachine() {
		return machine;
	}

	/** The function and object symbols that have a name. */
	public Symbol[] getSymbols() {
		return symbols;
	}

	private static Symbol[] readSymbols(ByteBuffer buf, boolean is64) {
		List<Symbol> list = new ArrayList<>();
		long shoff = is64 ? buf.getLong(0x28) : buf.getInt(0x20) & 0xffffffffL;
		int shentsize = buf.getShort(is64 ? 0x3a : 0x2e) & 0xffff;
		int shnum = buf.getShort(is64 ? 0x3c : 0x30) & 0xffff;
		for (int i = 0; i < shnum; i++) {
			int sh = (int) (shoff + (long) i * shentsize);
			if (sh + shentsize > buf.limit() || buf.getInt(sh + 4) != SHT_SYMTAB) {
				continue;
			}
			long offset = is64 ? buf.getLong(sh + 0x18) : buf.getInt(sh + 0x10) & 0xffffffffL;
			long size = is64 ? buf.getLong(sh + 0x20) : buf.getInt(sh + 0x14) & 0xffffffffL;
			int link = buf.getInt(sh + (is64 ? 0x28 : 0x18));
			long entsize = is64 ? buf.getLong(sh + 0x38) : buf.getInt(sh + 0x24) & 0xffffffffL;
			int strSh = (int) (shoff + (long) link * shentsize);
			long strOff = is64 ? buf.getLong(strSh + 0x18) : buf.getInt(strSh + 0x10) & 0xffffffffL;
			for (long e = offset; entsize > 0 && e + entsize <= offset + size; e += entsize) {
				int ent = (int) e;
				int kind = buf.get(ent + (is64 ? 4 : 12)) & 0xf;
				if (kind != STT_FUNC && kind != STT_OBJECT) {
					continue;
				}
				String name = readString(buf, (int) (strOff + buf.getInt(ent)));
				long value = is64 ? buf.getLong(ent + 8) : buf.getInt(ent + 4) & 0xffffffffL;
				long symSize = is64 ? buf.getLong(ent + 16) : buf.getInt(ent + 8) & 0xffffffffL;
				if (!name.isEmpty()) {
					list.add(new Symbol(name, new GNUElfParser.Address(new BigInteger(Long.toUnsignedString(value))),
							symSize, kind));
				}
			}
		}
		return list.toArray(new Symbol[0]);
	}

	private static String readString(ByteBuffer buf, int start) {
		int end = start;
		while (end < buf.limit() && buf.get(end) != 0) {
			end++;
		}
		byte[] bytes = new byte[end - start];
		buf.get(start, bytes);
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}
}
