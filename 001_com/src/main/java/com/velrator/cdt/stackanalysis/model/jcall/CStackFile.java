/*
 * Reads a binary stack-analysis file into memory. create() opens it read-only and runs a state
 * machine: first the 16-byte file header, then a table of block headers, then the payload of each
 * kept block. readOffset and readCount form a shared read window, and read() fills mReadBuff from
 * that window for the parse methods. Payloads fill the entry list, a string block, the CPU code
 * and two maps keyed "address|object|symbol". Blocks are handled in their header-table order, so
 * an object block and a 'P' block must come before a 'U' block to affect it.
 */
package com.velrator.cdt.stackanalysis.model.jcall;

import com.velrator.cdt.stackanalysis.model.sni.StackAnalysisPlugin;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CStackFile {
	/**
	 * Display names per CPU family, filled by the static block at the end of the class. Static
	 * initializers run in textual order, so this map exists before the block puts into it. Every
	 * constant has an entry, so getCpuName never returns null.
	 */
	private static final Map<CPUfamily, String> s_Cpu = new EnumMap<CPUfamily, String>(
			CPUfamily.class);
	// STRING BUFFER SIZE
	private static final int STR_BUFF_SIZE = 100;

	// debug information
	private List<CEntry> mArrayEntry = new ArrayList<CEntry>();
	/**
	 * Raw CPU code from byte 20 of the object block (id 2). It stays 0 if no such block is parsed,
	 * and 0 matches no family.
	 */
	private byte mCPUType;
	/**
	 * Version byte from the file header; parseHeader only accepts header versions up to 2.
	 */
	private byte mVersion;

	// for read
	private byte[] mReadBuff;
	/**
	 * Current capacity of mReadBuff; starts at 0x1000 and only grows, by doubling in read().
	 */
	private long mReadBuffSize;

	/**
	 * Opened and closed inside create(); the getters never touch the file.
	 */
	private RandomAccessFile fp; // file pointer
	private String mStrFname;
	private byte[] mStringBuff = new byte[STR_BUFF_SIZE];
	/**
	 * Length of the string block without its added terminator. getString treats indexes at or past
	 * it as out of range, so while it is 0 the null mStringBuff is never read.
	 */
	private long mStringBlockSize;
	/**
	 * Set when the object block names M16C/60, R8C or R8CE; changes how 'U' blocks fill the two
	 * token maps.
	 */
	private boolean mBM16CPU;

	// cache function
	private Map<String, Long> mMapTokenStack = new HashMap<String, Long>();
	/**
	 * Filled only in the M16 branch of parseRealData0x55Id, with each caller's raw stack usage.
	 */
	private Map<String, Long> mMapTokenOffset = new HashMap<String, Long>();

	public CStackFile() {
		// read
		mReadBuffSize = ReadingReturnType.E_READ_BUFF_SIZE.getValue();
		mReadBuff = new byte[(int) mReadBuffSize];
		// Discards the buffer from the field initializer; getString depends on mStringBlockSize
		// being 0 until a string block arrives.
		mStringBuff = null;
		mBM16CPU = false;

		mMapTokenOffset.clear();

	}

	// read
	private long readOffset = 0;
	/**
	 * The first read takes exactly the 16-byte file header at offset 0; parseHeader,
	 * processBlockHeader and the data state then move this window.
	 */
	private long readCount = TagHeader.SIZE;
	/**
	 * Block header count from the file header, replaced by the number of kept blocks once the data
	 * state begins.
	 */
	private long totalBlock = 0;

	/**
	 * Fields of the block header most recently decoded by parseBlockHeader, consumed right after
	 * by processBlockHeader.
	 */
	private long offset;
	private byte id;
	private long count;

	public boolean create(final String strFname) {
		mStrFname = strFname;

		try {
			this.fp = new RandomAccessFile(strFname, "r");
		} catch (FileNotFoundException e) {
			StackAnalysisPlugin.logError("", e);
			e.printStackTrace();
			return false;
		}

		// One-element arrays let processBlockHeader and isErrorCreate change these values for this
		// method, since Java passes arguments by value.
		boolean[] bReturn = { true };
		ReturnType nReturn = ReturnType.E_RETURN_SUCCESS;
		Status[] nStatus = { Status.E_STATUS_HEADER };
		int[] blockCount = { 0 };
		long fileLength = 0;

		try {
			fileLength = this.fp.length();
		} catch (IOException e) {
			bReturn[0] = false;
			nStatus[0] = Status.E_STATUS_END;
			StackAnalysisPlugin.logError("", e);
			e.printStackTrace();
		}

		int[] stockBlockCount = { 0 };
		long[] blockOffset = null;
		long[] blockSize = null;
		byte[] blockID = null;
		boolean isBreak = false;

		while (Status.E_STATUS_END != nStatus[0]) {

			// Fails before any read whose window is negative or runs past the end, e.g. offset 100
			// and count 50 in a 120-byte file.
			if (this.readOffset < 0 || this.readCount < 0
					|| this.readCount > fileLength - this.readOffset) {
				bReturn[0] = false;
				break;
			}

			int iReturn = read();

			// read() returns -1 at end of file and when an IOException was logged; either stops
			// parsing with a false result.
			if (-1 != iReturn) {
				// A short read ends the state machine; the switch then falls to default and the
				// buffer is not parsed.
				if (this.readCount > iReturn) {
					nStatus[0] = Status.E_STATUS_END;
				}

				switch (nStatus[0]) {
				case E_STATUS_HEADER: {
					nReturn = parseHeader();

					// Rejects a negative block count, or one larger than the file length, before
					// it sizes the three arrays.
					if (nReturn == ReturnType.E_RETURN_SUCCESS
							&& (this.totalBlock < 0
									|| this.totalBlock > fileLength)) {
						nReturn = ReturnType.E_RETURN_WRONG_FILE_FORMAT;
						bReturn[0] = false;
					}

					if (nReturn == ReturnType.E_RETURN_SUCCESS) {
						blockOffset = new long[(int) this.totalBlock];
						blockSize = new long[(int) this.totalBlock];
						blockID = new byte[(int) this.totalBlock];
						nStatus[0] = Status.E_STATUS_BLOCKHEADER;
						blockCount[0] = 0;
						stockBlockCount[0] = 0;
					}
				}
					break;

				case E_STATUS_BLOCKHEADER: {
					processBlockHeader(blockOffset, blockSize, blockID,
							stockBlockCount, blockCount, nStatus);
				}
					break;

				case E_STATUS_REALDATA: {
					if (null != blockOffset) {
						// Parses the kept block at blockCount, then moves the window to the next
						// kept block; after the last one the window stays put and the check below
						// ends the loop.
						nReturn = parseRealData(blockOffset[blockCount[0]],
								blockSize[blockCount[0]], blockID[blockCount[0]]);
						blockCount[0]++;
						if (blockCount[0] < blockOffset.length) {
							this.readOffset = blockOffset[blockCount[0]];
							this.readCount = blockSize[blockCount[0]];
						}
					}
				}
					break;
				default:
					break;
				}

				// During block headers, totalBlock is the raw count; in the data state it is the
				// kept count. A file with zero headers or zero kept blocks ends the loop here.
				if (this.totalBlock <= blockCount[0]) {
					nStatus[0] = Status.E_STATUS_END;
				}

				// Checks the window already moved for the next read, so a next offset at or past
				// the file end fails the whole parse.
				isBreak = isErrorCreate(nReturn, this.readOffset, fileLength,
						bReturn);

			} else {
				bReturn[0] = false;
				isBreak = true;
			}
			if (isBreak) {
				break;
			}
		}

		// Reached after every loop exit, errors included; a failed close makes the result false.
		try {
			this.fp.close();
		} catch (IOException e) {
			StackAnalysisPlugin.logError("", e);
			e.printStackTrace();
			return false;
		}

		return bReturn[0];
	}

	/**
	 * Stores the current header in the next free slot only when its id is 1, 2, 'P' or 'U', which
	 * are the ids parseRealData handles. Kept blocks therefore stay packed at the front of the
	 * arrays in file order. Headers sit back to back, so the next one starts readCount bytes
	 * later. After the last header it switches to the data state, with the window on the first
	 * kept block; e.g. ids 1, 2, 7, 'P', 'U' keep 4 of 5.
	 */
	private void processBlockHeader(long[] blockOffset, long[] blockSize,
			byte[] blockID, int[] stockBlockCount, int[] blockCount,
			Status[] nStatus) {
		parseBlockHeader();

		List<Byte> permit = Arrays.asList((byte) 1, (byte) 2, (byte) 'P',
				(byte) 'U');
		if (permit.contains(this.id) && null != blockID) {
			blockID[stockBlockCount[0]] = this.id;
			blockOffset[stockBlockCount[0]] = this.offset;
			blockSize[stockBlockCount[0]] = this.count;
			stockBlockCount[0]++;
		}

		blockCount[0]++;
		this.readOffset += this.readCount;

		if (blockCount[0] == this.totalBlock && null != blockOffset) {
			nStatus[0] = Status.E_STATUS_REALDATA;
			this.readOffset = blockOffset[0];
			this.readCount = blockSize[0];
			blockCount[0] = 0;
			this.totalBlock = stockBlockCount[0];
		}
	}

	/**
	 * Returns true when parsing must stop: on any non-success result or when the next read would
	 * start at or past the file length. Both cases set bReturn[0] false.
	 */
	private boolean isErrorCreate(final ReturnType nReturn, long readOffset,
			final long fileLength, boolean[] bReturn) {
		boolean isBreak;

		if (readOffset >= fileLength || ReturnType.E_RETURN_SUCCESS != nReturn) {
			bReturn[0] = false;
		}

		if (ReturnType.E_RETURN_SUCCESS == nReturn && readOffset < fileLength) {
			isBreak = false;
		} else {
			isBreak = true;
		}
		return isBreak;
	}

	// //////////////////////////////////////
	// private function
	// //////////////////////////////////////

	int read() {
		// Doubles until the buffer holds readCount, e.g. 0x1000 becomes 0x2000 then 0x4000 for a
		// 10000-byte block. Old contents are dropped, which is fine because each read refills from
		// offset 0.
		boolean bReAllocate = false;

		while (true) {
			if (mReadBuffSize < this.readCount) {
				bReAllocate = true;
				mReadBuffSize *= 2;
			} else {
				break;
			}

		}

		if (bReAllocate) {
			mReadBuff = null;
			mReadBuff = new byte[(int) mReadBuffSize];
		}

		// Stays -1 when seek or read throws, so create() stops and reports failure.
		int ret = -1;

		try {
			this.fp.seek(this.readOffset);
			// Gives the count actually read, which can be under readCount, or -1 at end of file.
			ret = this.fp.read(mReadBuff, 0, (int) this.readCount);
		} catch (IOException e) {
			StackAnalysisPlugin.logError("", e);
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Layout: bytes 0-3 signature, 4 version, 6-7 block header length, 8-11 table offset, 12-15
	 * header count. A matching signature with an accepted version aims the window at the block
	 * header table.
	 */
	private ReturnType parseHeader() {

		TagHeader tagHeader = new TagHeader(mReadBuff);

		// The null entry ends the search loop below.
		final String[] sPszKeyWord = { "\177SNI", "\177PRO", null };
		String key = new String(tagHeader.getId(),StandardCharsets.UTF_8);
		final byte permitVersion = 2;

		for (int n = 0; null != sPszKeyWord[n]; n++) {
			if ((0 == sPszKeyWord[n].compareTo(key))) {

				// Signed byte compare: versions 0, 1 and 2 pass, 3 is refused.
				if (permitVersion >= tagHeader.mVersionTagHeader) {
					this.readOffset = StackUtilities.byteArrayToLong(
							tagHeader.getBlockHeaderOffset(), 0,
							tagHeader.getBlockHeaderOffset().length);
					this.readCount = StackUtilities.byteArrayToLong(
							tagHeader.getBlockHeaderLength(), 0,
							tagHeader.getBlockHeaderLength().length);
					this.totalBlock = StackUtilities.byteArrayToLong(
							tagHeader.getBlockHeaderCount(), 0,
							tagHeader.getBlockHeaderCount().length);
					this.mVersion = tagHeader.getVersion();
				} else {
					return ReturnType.E_RETURN_NOT_SUPPORT_VERSION;
				}

				return ReturnType.E_RETURN_SUCCESS;
			}

		}

		return ReturnType.E_RETURN_NOT_STACK_FILE;
	}

	/**
	 * Layout: byte 1 id, bytes 2-3 filler, 4-7 payload offset, 8-11 payload length; byte 0 is not
	 * read.
	 */
	private void parseBlockHeader() {
		TagBlockHeader p = new TagBlockHeader(mReadBuff);

		this.offset = StackUtilities.byteArrayToLong(p.getReadDataOffset(), 0,
				p.getReadDataOffset().length);
		this.count = StackUtilities.byteArrayToLong(p.getReadDataCount(), 0,
				p.getReadDataCount().length);
		this.id = p.getRealDataId();
	}

	/**
	 * Dispatches on block id; only the 'P' branch can fail. The string block gets one extra zero
	 * byte so getString always meets a terminator; e.g. a 10-byte block becomes 11 bytes with
	 * index 10 zero.
	 */
	private ReturnType parseRealData(long readOffset, long readCount,
			byte realDataId) {

		switch (realDataId) {
		case 1: {

			if (null != mStringBuff) {
				this.mStringBuff = null;
			}

			this.mStringBuff = new byte[(int) (readCount + 1)];
			this.mStringBuff[(int) readCount] = 0;
			this.mStringBlockSize = (int) readCount;
			System.arraycopy(this.mReadBuff, 0, this.mStringBuff, 0,
					(int) readCount);

		}
			break;
		case 2: {
			TagObject pObject = new TagObject(this.mReadBuff);
			this.mCPUType = pObject.getCPUType();

			// Nothing clears this flag, and it only affects 'U' blocks parsed after it.
			if (this.mCPUType == CPUfamily.E_M16C_60.getValue()
					|| this.mCPUType == CPUfamily.E_R8CE.getValue()
					|| this.mCPUType == CPUfamily.E_R8C.getValue()) {
				this.mBM16CPU = true;
			}
		}
			break;
		// 80 and 85 are the byte values of 'P' and 'U' kept by processBlockHeader.
		case 80: {
			return parseRealData0x50Id(readOffset, readCount);
		}

		case 85: {
			parseRealData0x55Id();
		}
			break;
		default:
			break;
		}

		return ReturnType.E_RETURN_SUCCESS;
	}

	/**
	 * Walks records made of a 16-byte TagVariadic followed by its count of 8-byte caller records.
	 * The walk is bounded by this.readCount, which still holds this block's size. The symbol's own
	 * stack is looked up by key, so values from an earlier 'P' block or from earlier callers are
	 * found; 0xFFFFFFFF marks it unknown.
	 */
	private void parseRealData0x55Id() {
		int size = 0;

		while (size + TagVariadic.SIZE <= this.readCount) {
			long symbolStack;

			byte[] ppBuff = new byte[TagVariadic.SIZE];

			System.arraycopy(mReadBuff, size, ppBuff, 0, ppBuff.length);
			TagVariadic tagVariadic = new TagVariadic(ppBuff);

			long count = tagVariadic.getDynamicAccessCnt();

			StringBuilder strToken = new StringBuilder("");
			strToken.append(tagVariadic.getSymbolAddress()).append("|")
					.append(tagVariadic.getObjectIndex()).append("|")
					.append(tagVariadic.getSymbolIndex());

			if (!mMapTokenStack.containsKey(strToken.toString())) {
				symbolStack = 0xFFFFFFFFL;
			} else {
				symbolStack = mMapTokenStack.get(strToken.toString());
			}

			size += TagVariadic.SIZE;

			// Stops early when the buffer runs out, so an oversized count reads only whole
			// records.
			for (int n = 0; n < count
					&& size + TagRefVariadic.SIZE <= this.readCount; n++) {
				byte[] buff = new byte[TagRefVariadic.SIZE];
				System.arraycopy(mReadBuff, size, buff, 0, buff.length);

				TagRefVariadic tagRefVariadic = new TagRefVariadic(buff);
				size += TagRefVariadic.SIZE;

				// an unknown symbol stack counts as zero once a caller uses stack
				if (tagRefVariadic.getStackUsage() != 0
						&& symbolStack == 0xFFFFFFFFL) {
					symbolStack = 0;
				}

				// The caller key pairs the caller address with the callee's object and symbol
				// indexes, so a later record for that caller can look up this value.
				strToken = new StringBuilder("");
				strToken.append(tagRefVariadic.getCallerAddress()).append("|")
						.append(tagVariadic.getObjectIndex()).append("|")
						.append(tagVariadic.getSymbolIndex());

				// E.g. symbol stack 32 plus usage 8 stores 40; an unknown symbol with usage 0
				// stores the marker 0xFFFFFFFF unchanged. The M16 branch instead keeps the symbol
				// stack and the usage in separate maps.
				if (!this.mBM16CPU) {
					long val = symbolStack + tagRefVariadic.getStackUsage();
					this.mMapTokenStack.put(strToken.toString(), val);
				} else {
					this.mMapTokenStack.put(strToken.toString(), symbolStack);
					this.mMapTokenOffset.put(strToken.toString(),
							tagRefVariadic.getStackUsage());

				}
			}
		}
	}

	/**
	 * Decodes consecutive CEntry records. Each create call gets the rest of the block and the
	 * record's absolute file offset, and its result advances i. A result of 0xFFFFFFFF fails the
	 * parse, and entries already added stay in the list. Each entry's stack size is stored under
	 * "address|objectFile|symbol" for later 'U' lookups.
	 */
	private ReturnType parseRealData0x50Id(long readOffset, long readCount) {

		long lReturn = 0;

		for (int i = 0; i < readCount; i += lReturn) {

			CEntry entry = new CEntry();

			int length = (int) (readCount - i);

			byte[] buff = new byte[length];
			System.arraycopy(mReadBuff, i, buff, 0, buff.length);

			lReturn = entry.create(buff, readOffset + i);

			if (0xFFFFFFFFL == lReturn) {
				return ReturnType.E_RETURN_WRONG_FILE_FORMAT;
			} else {

				StringBuilder strToken = new StringBuilder("");
				strToken.append(entry.getAddress()).append("|")
						.append(entry.getObjectFile()).append("|")
						.append(entry.getSymbol());

				this.mMapTokenStack.put(strToken.toString(),
						entry.getStackSize());

				this.mArrayEntry.add(entry);

			}
		}

		return ReturnType.E_RETURN_SUCCESS;
	}

	// //////////////////////////////////////
	// public function
	// //////////////////////////////////////

	public String getCpuName() {
		// Compares the signed byte to each family value. A raw 0xFF reads as -1 and maps to the
		// unknown name, as does any code with no constant.
		for (CPUfamily cpu : CPUfamily.values()) {
			if (cpu.getValue() == this.mCPUType)
				return s_Cpu.get(cpu);
		}

		return s_Cpu.get(CPUfamily.E_UNKNOWN_CPU);
	}

	public byte getSNIVersion() {
		return this.mVersion;
	}

	public boolean isM16CPU() {
		return this.mBM16CPU;
	}

	public int getSize() {
		return mArrayEntry.size();
	}

	public CEntry getAt(final int n) {
		return this.mArrayEntry.get(n);
	}

	/**
	 * lIndex is a byte offset into the string block. It reads up to the next zero, casts each byte
	 * to a char and passes the zero-terminated array to StackUtilities.cDecode. It keeps only the
	 * text after the last '/', e.g. "src/app/main.c" gives "main.c"; an index outside the block
	 * gives "".
	 */
	public String getString(long lIndex) {
		String[] p = new String[1];
		String s = "";

		if (lIndex >= 0 && lIndex < this.mStringBlockSize) {
			int i = (int) lIndex;
			while (i < this.mStringBuff.length && this.mStringBuff[i] != 0) {
				i++;
			}

			byte[] strBytes = Arrays.copyOfRange(this.mStringBuff,
					(int) lIndex, i + 1);

			char[] encodeChars = new char[(int) (i - lIndex + 1)];

			for (int j = 0; j < encodeChars.length; j++) {
				encodeChars[j] = (char) strBytes[j];
			}

			encodeChars[encodeChars.length - 1] = '\0';

			StackUtilities.cDecode(encodeChars, p);
			s = p[0];

			final int nPos = s.lastIndexOf("/");

			if (nPos != -1) {
				s = s.substring(nPos + 1);
			}

			return s;
		}

		return s;
	}

	/**
	 * Builds a new HashMap on each call, so callers' changes do not reach the parser's map.
	 */
	public Map<String, Long> getMapTokenStack() {
		return new HashMap<String, Long>(this.mMapTokenStack);
	}

	public Map<String, Long> getMapTokenOffset() {
		return new HashMap<String, Long>(this.mMapTokenOffset);
	}

	public String getPathName() {
		return this.mStrFname;
	}

	/**
	 * Fixed offsets into mReadBuff, which is never shorter than 0x1000 bytes, so they stay inside
	 * the array; getters return clones.
	 */
	private class TagHeader {
		public static final int SIZE = 16;
		private byte[] mIdTagHeader = new byte[4];
		private byte mVersionTagHeader;
		private byte[] mBlockHeaderLength = new byte[2];
		private byte[] mBlockHeaderOffset = new byte[4];
		private byte[] mBlockHeaderCount = new byte[4];

		public TagHeader(byte[] readBuff) {
			System.arraycopy(readBuff, 0, mIdTagHeader, 0, mIdTagHeader.length);
			mVersionTagHeader = readBuff[4];

			System.arraycopy(readBuff, 6, mBlockHeaderLength, 0,
					mBlockHeaderLength.length);
			System.arraycopy(readBuff, 8, mBlockHeaderOffset, 0,
					mBlockHeaderOffset.length);
			System.arraycopy(readBuff, 12, mBlockHeaderCount, 0,
					mBlockHeaderCount.length);
		}

		public byte[] getId() {
			return mIdTagHeader.clone();
		}

		public byte getVersion() {
			return mVersionTagHeader;
		}

		public byte[] getBlockHeaderLength() {
			return mBlockHeaderLength.clone();
		}

		public byte[] getBlockHeaderOffset() {
			return mBlockHeaderOffset.clone();
		}

		public byte[] getBlockHeaderCount() {
			return mBlockHeaderCount.clone();
		}
	}

	private class TagBlockHeader {

		private byte mRealDataId;
		private byte[] mFiller = new byte[2];
		private byte[] mReadDataOffset = new byte[4];
		private byte[] mReadDataCount = new byte[4];

		public TagBlockHeader(byte[] readBuff) {
			mRealDataId = readBuff[1];

			System.arraycopy(readBuff, 2, mFiller, 0, mFiller.length);
			System.arraycopy(readBuff, 4, mReadDataOffset, 0,
					mReadDataOffset.length);
			System.arraycopy(readBuff, 8, mReadDataCount, 0,
					mReadDataCount.length);
		}

		public byte getRealDataId() {
			return mRealDataId;
		}

		public byte[] getReadDataOffset() {
			return mReadDataOffset.clone();
		}

		public byte[] getReadDataCount() {
			return mReadDataCount.clone();
		}
	}

	/**
	 * Only the CPU code at byte 20 is exposed; bytes 16-19 and 21 are not copied.
	 */
	private class TagObject {

		private byte[] mDate = new byte[14];
		private byte[] mReserve1 = new byte[2];
		private byte mCPUTypeTagObj;
		private byte[] mReserve2 = new byte[2];

		public TagObject(byte[] readBuff) {
			System.arraycopy(readBuff, 0, mDate, 0, mDate.length);
			System.arraycopy(readBuff, 14, mReserve1, 0, mReserve1.length);

			mCPUTypeTagObj = readBuff[20];

			System.arraycopy(readBuff, 22, mReserve2, 0, mReserve2.length);

		}

		public byte getCPUType() {
			return mCPUTypeTagObj;
		}
	}

	/**
	 * An 8-byte caller record: caller address, then that caller's stack usage.
	 */
	private class TagRefVariadic {
		public static final int SIZE = 8;
		private byte[] mCallerAddress = new byte[4];
		private byte[] mStackUsage = new byte[4];

		public TagRefVariadic(byte[] readBuff) {
			System.arraycopy(readBuff, 0, mCallerAddress, 0,
					mCallerAddress.length);
			System.arraycopy(readBuff, 4, mStackUsage, 0, mStackUsage.length);
		}

		public long getCallerAddress() {
			return StackUtilities.byteArrayToLong(mCallerAddress, 0,
					mCallerAddress.length);
		}

		public long getStackUsage() {
			return StackUtilities.byteArrayToLong(mStackUsage, 0,
					mStackUsage.length);
		}
	}

	/**
	 * A 16-byte symbol record: symbol index, object index, symbol address, then the number of
	 * caller records that follow it.
	 */
	private class TagVariadic {

		public static final int SIZE = 16;
		private byte[] mSymbolIndex = new byte[4];
		private byte[] mObjectIndex = new byte[4];
		private byte[] mSymbolAddress = new byte[4];
		private byte[] mDynamicAccessCnt = new byte[4];

		public TagVariadic(byte[] readBuff) {
			System.arraycopy(readBuff, 0, mSymbolIndex, 0, mSymbolIndex.length);
			System.arraycopy(readBuff, 4, mObjectIndex, 0, mObjectIndex.length);

			System.arraycopy(readBuff, 8, mSymbolAddress, 0,
					mSymbolAddress.length);
			System.arraycopy(readBuff, 12, mDynamicAccessCnt, 0,
					mDynamicAccessCnt.length);
		}

		public long getSymbolIndex() {

			return StackUtilities.byteArrayToLong(mSymbolIndex, 0,
					mSymbolIndex.length);

		}

		public long getObjectIndex() {
			return StackUtilities.byteArrayToLong(mObjectIndex, 0,
					mObjectIndex.length);
		}

		public long getSymbolAddress() {
			return StackUtilities.byteArrayToLong(mSymbolAddress, 0,
					mSymbolAddress.length);
		}

		public long getDynamicAccessCnt() {
			return StackUtilities.byteArrayToLong(mDynamicAccessCnt, 0,
					mDynamicAccessCnt.length);
		}

	}

	/**
	 * States create() moves through in this order; E_STATUS_END stops its loop.
	 */
	enum Status {
		E_STATUS_HEADER, E_STATUS_BLOCKHEADER, E_STATUS_REALDATA, E_STATUS_END
	}

	public enum ReturnType {
		E_RETURN_SUCCESS, E_RETURN_NOT_SUPPORT_VERSION, E_RETURN_NOT_STACK_FILE, E_RETURN_WRONG_FILE_FORMAT
	}

	/**
	 * Only E_READ_BUFF_SIZE is read here, as the starting buffer size of 0x1000 bytes.
	 */
	public enum ReadingReturnType {
		E_READ_SUCCESS(0), E_READ_EOF(1), E_READ_ERROR(2), E_READ_BUFF_SIZE(
				0x1000);

		private int value;

		ReadingReturnType(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}
	}

	/**
	 * Values are raw CPU codes from the object block and are not contiguous; e.g. 0x21 and 0x22
	 * have no constant and fall back to unknown.
	 */
	public enum CPUfamily {
		E_UNKNOWN_CPU(-1), E_SH1(0x01), E_SH2(0x02), E_SH3(0x03), E_SH4(0x04), E_SH5(
				0x05), E_H8_300L(0x06), E_H8_300(0x07), E_H8_300HN(0x08), E_H8_300HA(
				0x09), E_H8S_2600N(0x0A), E_H8S_2600A(0x0B), E_H8S_2000N(0x0C), E_H8S_2000A(
				0x0D), E_H8SXN(0x0E), E_H8SXM(0x0F), E_H8SXA(0x10), E_H8SXX(
				0x11), E_SH3A(0x12), E_SH3ADSP(0x13), E_SH4A(0x14), E_SH2A(
				0x15), E_SH2AFPU(0x16), E_M32R(0x17), E_R32C_100(0x18), E_M32C_90(
				0x19), E_M32C_80(0x1A), E_M16C_80(0x1B), E_M16C_60(0x1C), E_R8C(
				0x1D), E_R8CE(0x1E), E_RXISAV1_FPU(0x1F), E_RXISAV2_FPU(
				0x20), E_RXISAV1_NOFPU(0x23), E_RXISAV2_NOFPU(0x24), E_RH850(
				0x27), E_RL78_NO_MUL_DIV_MAC_I_D_4B(0x28), E_RL78_MUL_DIV_MAC_D_4B(
				0x2A), E_RL78_MUL_DIV_MAC_I_4B(0x2C), E_RL78_MUL_DIV_MAC_I_8B(
				0x2D);

		private final int value;

		private CPUfamily(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	static {
		s_Cpu.put(CPUfamily.E_SH1, "SH-1");
		s_Cpu.put(CPUfamily.E_SH2, "SH-2 SH-2E SH2-DSP");
		s_Cpu.put(CPUfamily.E_SH3, "SH-3 SH3-DSP");
		s_Cpu.put(CPUfamily.E_SH4, "SH-4");
		s_Cpu.put(CPUfamily.E_SH5, "SH-5");

		s_Cpu.put(CPUfamily.E_H8_300L, "H8/300L");
		s_Cpu.put(CPUfamily.E_H8_300, "H8/300");
		s_Cpu.put(CPUfamily.E_H8_300HN, "H8/300H Normal");
		s_Cpu.put(CPUfamily.E_H8_300HA, "H8/300H Advanced");

		s_Cpu.put(CPUfamily.E_H8S_2600N, "H8S/2600 Normal");
		s_Cpu.put(CPUfamily.E_H8S_2600A, "H8S/2600 Advanced");
		s_Cpu.put(CPUfamily.E_H8S_2000N, "H8S/2000 Normal");
		s_Cpu.put(CPUfamily.E_H8S_2000A, "H8S/2000 Advanced");

		s_Cpu.put(CPUfamily.E_H8SXN, "H8SX Normal");
		s_Cpu.put(CPUfamily.E_H8SXM, "H8SX Middle");
		s_Cpu.put(CPUfamily.E_H8SXA, "H8SX Advanced");
		s_Cpu.put(CPUfamily.E_H8SXX, "H8SX Maximum");

		s_Cpu.put(CPUfamily.E_SH3A, "SH-3A");
		s_Cpu.put(CPUfamily.E_SH3ADSP, "SH4AL-DSP");
		s_Cpu.put(CPUfamily.E_SH4A, "SH-4A");
		s_Cpu.put(CPUfamily.E_SH2A, "SH-2A");
		s_Cpu.put(CPUfamily.E_SH2AFPU, "SH2A-FPU");

		s_Cpu.put(CPUfamily.E_M32R, "M32R");

		s_Cpu.put(CPUfamily.E_R32C_100, "R32C/100");
		s_Cpu.put(CPUfamily.E_M32C_90, "M32C/90");
		s_Cpu.put(CPUfamily.E_M32C_80, "M32C/80");

		s_Cpu.put(CPUfamily.E_M16C_80, "M16C/80");
		s_Cpu.put(CPUfamily.E_M16C_60, "M16C/60");
		s_Cpu.put(CPUfamily.E_R8C, "R8C");
		s_Cpu.put(CPUfamily.E_R8CE, "R8CE");

		s_Cpu.put(CPUfamily.E_RXISAV1_FPU, "RX ISAV1(FPU)");
		s_Cpu.put(CPUfamily.E_RXISAV2_FPU, "RX ISAV2(FPU)");
		s_Cpu.put(CPUfamily.E_RXISAV1_NOFPU, "RX ISAV1(NOFPU)");
		s_Cpu.put(CPUfamily.E_RXISAV2_NOFPU, "RX ISAV2(NOFPU)");

		s_Cpu.put(CPUfamily.E_RH850, "RH850");

		s_Cpu.put(CPUfamily.E_RL78_NO_MUL_DIV_MAC_I_D_4B,
				"RL78 (No MUL/DIV/MAC instructions/devices & double - 4 bytes)");
		s_Cpu.put(CPUfamily.E_RL78_MUL_DIV_MAC_D_4B,
				"RL78 (MUL/DIV/MAC devices & double - 4 bytes)");
		s_Cpu.put(CPUfamily.E_RL78_MUL_DIV_MAC_I_4B,
				"RL78 (MUL/DIV/MAC instructions & double - 4 bytes)");
		s_Cpu.put(CPUfamily.E_RL78_MUL_DIV_MAC_I_8B,
				"RL78 (MUL/DIV/MAC instructions & double - 8 bytes)");

		// Fallback name getCpuName returns when no family value matches.
		s_Cpu.put(CPUfamily.E_UNKNOWN_CPU, "Unknown CPU type");
	}
}
