/* Stand-in for Eclipse CDT's ELF binary parser (org.eclipse.cdt.utils.elf.parser.GNUElfParser): reads
 * the ELF header and the symbol table (.symtab) of 32 and 64 bit ELF files of either byte order.
 * Source lines are not read (no addr2line), so symbols give no file or line. Only the members that
 * are called. */
package org.eclipse.cdt.utils.elf.parser;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.core.IAddressFactory;
import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.cdt.core.settings.model.ICConfigExtensionReference;
import org.eclipse.core.runtime.IPath;

public class GNUElfParser implements IBinaryParser, org.eclipse.cdt.core.ICExtension {
	private static final int SHT_SYMTAB = 2;
	private static final int STT_OBJECT = 1;
	private static final int STT_FUNC = 2;

	private ICConfigExtensionReference extensionReference;

	public void setExtensionReference(ICConfigExtensionReference ref) {
		extensionReference = ref;
	}

	@Override
	public ICConfigExtensionReference getConfigExtensionReference() {
		return extensionReference;
	}

	/**
	 * The object for an executable file when a subclass makes its own; null here, where this
	 * parser's own reader serves.
	 */
	protected IBinaryExecutable createBinaryExecutable(IPath path) throws IOException {
		return null;
	}

	/** The factory of the GNU tools (c++filt, objdump) set in the extension's data. */
	protected org.eclipse.cdt.utils.IGnuToolFactory createGNUToolFactory() {
		return new org.eclipse.cdt.utils.DefaultGnuToolFactory(this);
	}

	public IAddressFactory getAddressFactory() {
		return ADDRESS_FACTORY;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter.isAssignableFrom(org.eclipse.cdt.utils.IGnuToolFactory.class)) {
			return adapter.cast(createGNUToolFactory());
		}
		return adapter.isInstance(this) ? adapter.cast(this) : null;
	}

	@Override
	public boolean isBinary(byte[] hints, IPath path) {
		// Only the ELF magic counts in this stub; CDT's ELF parser also accepts ar archives and
		// gives an archive object for them.
		return hints != null && hints.length >= 4 && hints[0] == 0x7f && hints[1] == 'E' && hints[2] == 'L'
				&& hints[3] == 'F';
	}

	@Override
	public int getHintBufferSize() {
		return 128;
	}

	@Override
	public String getFormat() {
		return "ELF"; //$NON-NLS-1$
	}

	@Override
	public IBinaryFile getBinary(byte[] hints, IPath path) throws IOException {
		return getBinary(path);
	}

	@Override
	public IBinaryFile getBinary(IPath path) throws IOException {
		byte[] data = Files.readAllBytes(path.toFile().toPath());
		if (!isBinary(data, path) || data.length < 52) {
			return null;
		}
		if (data[16] + data[17] == org.eclipse.cdt.utils.elf.Elf.ET_EXEC) {
			IBinaryExecutable executable = createBinaryExecutable(path);
			if (executable != null) {
				return executable;
			}
		}
		return new ElfBinaryObject(path, data);
	}

	/** An address as an unsigned 64 bit number. */
	public static class Address implements IAddress {
		private final BigInteger value;

		public Address(BigInteger value) {
			this.value = value;
		}

		@Override
		public BigInteger getValue() {
			return value;
		}

		@Override
		public String toHexAddressString() {
			// Not zero-padded in this stub, as in 0x401000; CDT's Addr32 and Addr64 pad to 8 and
			// 16 hex digits.
			return "0x" + value.toString(16); //$NON-NLS-1$
		}

		@Override
		public String toString() {
			return toHexAddressString();
		}
	}

	private static final IAddressFactory ADDRESS_FACTORY = addr -> {
		String text = addr.trim();
		if (text.startsWith("0x") || text.startsWith("0X")) { //$NON-NLS-1$ //$NON-NLS-2$
			return new Address(new BigInteger(text.substring(2), 16));
		}
		return new Address(new BigInteger(text));
	};

	private class ElfBinaryObject implements IBinaryExecutable {
		private final IPath path;
		private final int type;
		private final String cpu;
		private final ISymbol[] symbols;

		ElfBinaryObject(IPath path, byte[] data) {
			this.path = path;
			boolean is64 = data[4] == 2;
			ByteBuffer buf = ByteBuffer.wrap(data)
					.order(data[5] == 2 ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
			int eType = buf.getShort(16) & 0xffff;
			type = eType == 1 ? OBJECT : eType == 3 ? SHARED : eType == 4 ? CORE : EXECUTABLE;
			cpu = cpuName(buf.getShort(18) & 0xffff);
			symbols = readSymbols(buf, is64);
		}

		private ISymbol[] readSymbols(ByteBuffer buf, boolean is64) {
			List<ISymbol> list = new ArrayList<>();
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
					int nameOff = buf.getInt(ent);
					int info = buf.get(ent + (is64 ? 4 : 12)) & 0xff;
					long value = is64 ? buf.getLong(ent + 8) : buf.getInt(ent + 4) & 0xffffffffL;
					long symSize = is64 ? buf.getLong(ent + 16) : buf.getInt(ent + 8) & 0xffffffffL;
					int kind = info & 0xf;
					if (kind != STT_FUNC && kind != STT_OBJECT) {
						continue;
					}
					String name = readString(buf, (int) (strOff + nameOff));
					if (!name.isEmpty()) {
						list.add(new Symbol(this, name, kind == STT_FUNC ? ISymbol.FUNCTION : ISymbol.VARIABLE,
								new Address(new BigInteger(Long.toUnsignedString(value))), symSize));
					}
				}
			}
			return list.toArray(new ISymbol[0]);
		}

		@Override
		public IPath getPath() {
			return path;
		}

		@Override
		public int getType() {
			return type;
		}

		@Override
		public ISymbol[] getSymbols() {
			return symbols;
		}

		@Override
		public IAddressFactory getAddressFactory() {
			return ADDRESS_FACTORY;
		}

		@Override
		public String getCPU() {
			return cpu;
		}
	}

	private static String readString(ByteBuffer buf, int start) {
		int end = start;
		while (end < buf.limit() && buf.get(end) != 0) {
			end++;
		}
		byte[] bytes = new byte[end - start];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = buf.get(start + i);
		}
		return new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	static String cpuName(int machine) {
		switch (machine) {
		case 3: return "x86"; //$NON-NLS-1$
		case 40: return "arm"; //$NON-NLS-1$
		case 62: return "x86_64"; //$NON-NLS-1$
		case 183: return "aarch64"; //$NON-NLS-1$
		case 173: return "rx"; //$NON-NLS-1$
		case 199: return "rl78"; //$NON-NLS-1$
		case 243: return "riscv"; //$NON-NLS-1$
		case 42: return "sh"; //$NON-NLS-1$
		default: return "none"; //$NON-NLS-1$
		}
	}

	private static class Symbol implements ISymbol {
		private final IBinaryObject binary;
		private final String name;
		private final int type;
		private final IAddress address;
		private final long size;

		Symbol(IBinaryObject binary, String name, int type, IAddress address, long size) {
			this.binary = binary;
			this.name = name;
			this.type = type;
			this.address = address;
			this.size = size;
		}

		@Override
		public IAddress getAddress() {
			return address;
		}

		@Override
		public long getSize() {
			return size;
		}

		/** No source information is read. */
		@Override
		public IPath getFilename() {
			return null;
		}

		@Override
		public int getLineNumber(long offset) {
			return -1;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public int getType() {
			return type;
		}

		@Override
		public IBinaryObject getBinaryObject() {
			return binary;
		}
	}
}
