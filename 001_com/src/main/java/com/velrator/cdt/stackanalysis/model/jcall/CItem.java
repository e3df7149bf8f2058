/*
 * Models one analysed function item: six on/off attribute flags and an image index held in an
 * inner attribute object, plus item size, stack size, a file position or address, an RTOS
 * attribute byte, reference id strings, tree node ids, a modified flag and a parent offset. Each
 * constructor fills a different subset of these, and the second also picks the image from the RTOS
 * byte and the variadic and assembler hints. Flags travel as a letter string through getAttribute
 * and setAttribute, and as 'o' or 'x' in getDumpString.
 */
package com.velrator.cdt.stackanalysis.model.jcall;

import java.util.ArrayList;
import java.util.List;

public class CItem {
	private byte mAttrRTOS;

	/**
	 * Leaves the image at 0 and the modified flag false, and sets the file position to 4294967295,
	 * the largest unsigned 32-bit value. mAttr and the lists are built by their field initializers
	 * before any constructor body runs, so they can be used here even though they are declared at
	 * the end of the class.
	 */
	public CItem() {
		this.mAttr.setmStatic(0);
		this.mAttr.setmInterrupt(0);
		this.mAttr.setmVirtual(0);
		this.mAttr.setmUseLocalStack(0);
		this.mAttr.setmRuntimeLibrary(0);
		this.mAttr.setmCreatedByOptimization(0);
		this.mSize = 0;
		this.mStackSize = 0;
		this.mAttrRTOS = 0;
		this.mFilePositon = 4294967295L;

	}

	public CItem(boolean bStatic, boolean bInterrupt, boolean bUseLocalStack, boolean bVariadic, byte byAttrRTOS,
			boolean bAssembler, long dwItemSize, long dwStackSize, long dwFilePosition,
			List<String> saReferenceId, byte nVersion) {
		// The RTOS byte is checked first, so a variadic or assembler item with an RTOS byte from 1
		// to 7 still gets an RTOS image. Example: RTOS byte 0, not variadic, not assembler,
		// nVersion 1 and dwStackSize 4294967295 gives E_ASSEMBLER, while the same input with
		// nVersion 2 keeps E_C.
		int nImage = CLeftView.ImageIndex.E_C.getIndex();
		int mAttrStatic = (bStatic == true) ? 1 : 0;
		int mAttrInterrupt = (bInterrupt == true) ? 1 : 0;
		int mAttrUseLocalStack = (bUseLocalStack == true) ? 1 : 0;
		if ((byAttrRTOS == 1) || (byAttrRTOS == 7)) {
			nImage = CLeftView.ImageIndex.E_RTOS.getIndex();
		} else if ((byAttrRTOS == 2) || (byAttrRTOS == 3) || (byAttrRTOS == 4)) {
			nImage = CLeftView.ImageIndex.E_RTOS_HANDLER.getIndex();
		} else if ((byAttrRTOS == 5) || (byAttrRTOS == 6)) {
			nImage = CLeftView.ImageIndex.E_RTOS_TASK.getIndex();
		} else {
			if (bVariadic) {
				nImage = CLeftView.ImageIndex.E_VARIADIC.getIndex();
			} else if ((bAssembler) || ((nVersion == 1) && (dwStackSize == 4294967295L))) {
				nImage = CLeftView.ImageIndex.E_ASSEMBLER.getIndex();
			}
		}
		this.mAttrRTOS = byAttrRTOS;
		this.setImage(nImage);
		this.mAttr.setmStatic(mAttrStatic);
		this.mAttr.setmInterrupt(mAttrInterrupt);
		this.mAttr.setmVirtual(0);
		this.mAttr.setmUseLocalStack(mAttrUseLocalStack);
		this.mAttr.setmRuntimeLibrary(0);
		this.mAttr.setmCreatedByOptimization(0);
		this.mSize = dwItemSize;
		this.mStackSize = dwStackSize;
		this.mFilePositon = dwFilePosition;
		this.mModify = false;
		// saReferenceId must not be null; its entries are appended in order, duplicates included.
		for (int n = 0; n < saReferenceId.size(); n++) {
			mReferenceId.add(saReferenceId.get(n));
		}
	}

	/**
	 * Takes the image as given and parses the three numbers as signed decimal with Long.parseLong,
	 * which throws NumberFormatException on hex, blank or null text. The address goes into the
	 * file-position field, which getAddress returns, and the RTOS byte stays 0.
	 */
	public CItem(int nImage, boolean bStatic, boolean bInterrupt, boolean bUseLocalStack, boolean bVirtual,
			boolean bOptimize, boolean bRunTime, String strAddress, String strSize, String strStackSize) {
		int runTime = (bRunTime == true) ? 1 : 0;
		int optimize = (bOptimize == true) ? 1 : 0;
		int Interrupt = (bInterrupt == true) ? 1 : 0;
		int Static = (bStatic == true) ? 1 : 0;
		int Virtual = (bVirtual == true) ? 1 : 0;
		int UseLocalStack = (bUseLocalStack == true) ? 1 : 0;
		this.mAttr.setmImage(nImage);
		this.mAttr.setmRuntimeLibrary(runTime);
		this.mAttr.setmCreatedByOptimization(optimize);
		this.mAttr.setmInterrupt(Interrupt);
		this.mAttr.setmStatic(Static);
		this.mAttr.setmVirtual(Virtual);
		this.mAttr.setmUseLocalStack(UseLocalStack);
		this.mFilePositon = Long.parseLong(strAddress);
		this.mSize = Long.parseLong(strSize);
		this.mStackSize = Long.parseLong(strStackSize);
		this.mReferenceId.clear();
	}

	public String getAttribute() {
		// Builds a fixed six-character string with one slot per flag, in the order S, I, V, L, R,
		// O, and a space for each clear flag. For example, static plus local stack gives "S  L  ".
		// Only a stored 1 counts as set.
		String attribute = "";
		attribute += (mAttr.getmStatic() == 1) ? 'S' : ' ';
		attribute += (mAttr.getmInterrupt() == 1) ? 'I' : ' ';
		attribute += (mAttr.getmVirtual() == 1) ? 'V' : ' ';
		attribute += (mAttr.getmUseLocalStack() == 1) ? 'L' : ' ';
		attribute += (mAttr.getmRuntimeLibrary() == 1) ? 'R' : ' ';
		attribute += (mAttr.getmCreatedByOptimization() == 1) ? 'O' : ' ';
		return attribute;
	}

	public void setAttribute(String attribute) {
		// Each letter is searched for anywhere in the string and is case-sensitive, so order and
		// padding do not matter and getAttribute output round-trips. An absent letter clears its
		// flag, and the image is left untouched.
		int Interrupt = attribute.contains("I") ? 1 : 0;
		int Static = attribute.contains("S") ? 1 : 0;
		int Virtual = attribute.contains("V") ? 1 : 0;
		int UseLocalStack = attribute.contains("L") ? 1 : 0;
		int runtimeLibrary = attribute.contains("R") ? 1 : 0;
		int createByOptimization = attribute.contains("O") ? 1 : 0;
		this.mAttr.setmInterrupt(Interrupt);
		this.mAttr.setmStatic(Static);
		this.mAttr.setmVirtual(Virtual);
		this.mAttr.setmUseLocalStack(UseLocalStack);
		this.mAttr.setmRuntimeLibrary(runtimeLibrary);
		this.mAttr.setmCreatedByOptimization(createByOptimization);
	}

	public String getDumpString(String strKey) {
		String str_date = String.format(
				"CItem (0x%08x)  :: Key = '%s'\n    Size        : %d\n    StackSize   : %d\n    FilePositon : 0x%08x\n",
				System.identityHashCode(this), strKey, mSize, mStackSize, mFilePositon);
		String str_data2 = String.format(
				"    mImage : %d, Static : %c, Interrupt : %c, mVirtual : %c, UseLocalStack : %c\n    mRuntimeLibrary : %c, mCreatedByOptimization : %c\n",
				mAttr.getmImage(), getChar(mAttr.getmStatic()), getChar(mAttr.getmInterrupt()),
				getChar(mAttr.getmVirtual()), getChar(mAttr.getmUseLocalStack()),
				getChar(mAttr.getmRuntimeLibrary()), getChar(mAttr.getmCreatedByOptimization()));
		StringBuilder ref_str = new StringBuilder();
		for (int n = 0; n < mReferenceId.size(); n++) {
		    String referenceId = mReferenceId.get(n);
		    // Pipe separators are shown as tabs in the dump only; the stored list is unchanged.
		    referenceId = referenceId.replace('|', '\t');
		    ref_str.append(String.format("        [%d] : '%s'%n", n, referenceId));
		}
		str_date += str_data2 +  ref_str.toString();

		return str_date;
	}

	public void addNodeID(int nodeId) {
		// A linear scan before the add keeps node ids free of duplicates.
		for (int n=0; n<mNodeID.size(); n++) {
			if (nodeId == mNodeID.get(n)) {
				return;
			}
		}
		mNodeID.add(nodeId);
	}

	public void removeNodeID(long nodeId) {
		// Only the first match is removed; the long argument is compared with each unboxed
		// Integer, and remove(n) removes by position.
		for (int n=0; n<mNodeID.size(); n++) {
			if (nodeId == mNodeID.get(n)) {
				mNodeID.remove(n);
				break;
			}
		}
	}

	int getImage() {
		return mAttr.getmImage();
	}

	boolean getAttrStatic() {
		if (mAttr.getmStatic() == 1) {
			return true;
		} else {
			return false;
		}
	}
	
	boolean getAttrInterrupt() {
		if (mAttr.getmInterrupt() == 1) {
			return true;
		} else {
			return false;
		}
	}
	
	boolean getAttrUseLocalStack() {
		if (mAttr.getmUseLocalStack() == 1) {
			return true;
		} else {
			return false;
		}
	}
	
	long getFilePosition() {
		return mFilePositon;
	}
	
	byte getRTOSInfo() {
		return mAttrRTOS;
	}
	
	/**
	 * Returns the address an item built from strings keeps in the file position.
	 */
	long getAddress() {
		return mFilePositon;
	}
	
	long getSize() {
		return mSize;
	}
	
	long getStackSize() {
		return mStackSize;
	}
	
	/**
	 * Returns a copy, so callers cannot change the item's own list.
	 */
	List<String> getReferenceId(){
		return new ArrayList<>(mReferenceId);
	}
	
	void setImage(int nImage) {
		mAttr.setmImage(nImage);
	}
	
	void setStackSize(int dwSize) {
		mStackSize = dwSize;
	}
	
	void setRuntimeLibrary(boolean bRunTime) {
		int i = (bRunTime == true) ? 1 : 0;
		mAttr.setmRuntimeLibrary(i);
	}
	
	void setCreatedByOptimization(boolean bOptimize)	{
		int i = (bOptimize == true) ? 1 : 0;
		mAttr.setmCreatedByOptimization(i);
	}
	
	boolean isModified() {
		return mModify;
	}
	
	void setModified(boolean newValue) {
		mModify = newValue;
	}
	
	List<Integer> getNodeIDAll(){
		return new ArrayList<>(mNodeID);
	}
	void setParentOffset(String parentOffset) {
		this.mParentOffset = parentOffset;
	}
	/**
	 * Returns the value stored by setParentOffset(String), which is null until that is called.
	 */
	String setParentOffset() {
		return mParentOffset;
	}
	private char getChar(int value) {
		return (value == 1) ? 'o' : 'x';
	}
	/**
	 * Each flag is an int in which only 1 means set; all flags start at 0, as does the image.
	 */
	private class ItemAttribute {
		private int mImage;
		private int mStatic;
		private int mInterrupt;
		private int mVirtual;
		private int mUseLocalStack;
		private int mRuntimeLibrary;
		private int mCreatedByOptimization;
		public ItemAttribute() {
		}
		public int getmImage() {
			return mImage;
		}
		public void setmImage(int mImage) {
			this.mImage = mImage;
		}
		public int getmStatic() {
			return mStatic;
		}
		public void setmStatic(int mStatic) {
			this.mStatic = mStatic;
		}
		public int getmInterrupt() {
			return mInterrupt;
		}
		public void setmInterrupt(int mInterrupt) {
			this.mInterrupt = mInterrupt;
		}
		public int getmVirtual() {
			return mVirtual;
		}
		public void setmVirtual(int mVirtual) {
			this.mVirtual = mVirtual;
		}
		public int getmUseLocalStack() {
			return mUseLocalStack;
		}
		public void setmUseLocalStack(int mUseLocalStack) {
			this.mUseLocalStack = mUseLocalStack;
		}
		public int getmRuntimeLibrary() {
			return mRuntimeLibrary;
		}
		public void setmRuntimeLibrary(int mRuntimeLibrary) {
			this.mRuntimeLibrary = mRuntimeLibrary;
		}
		public int getmCreatedByOptimization() {
			return mCreatedByOptimization;
		}
		public void setmCreatedByOptimization(int mCreatedByOptimization) {
			this.mCreatedByOptimization = mCreatedByOptimization;
		}
	}
	private ItemAttribute mAttr = new ItemAttribute();
	private long mSize;
	private long mStackSize;
	/**
	 * Holds the file position from the second constructor or the parsed address from the third.
	 */
	private long mFilePositon;
	private List<String> mReferenceId = new ArrayList<>();
	private boolean mModify;
	private List<Integer> mNodeID = new ArrayList<>();
	private String mParentOffset;
}
