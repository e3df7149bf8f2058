package com.velrator.cdt.stackanalysis.model.sni;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;

public class Symbol {
	/**
	 * These are image indexes for the tree view. Each Modify variant is its base value plus 10,
	 * for example C=1 and CModify=11. NonDisplay and MaxImage share 21, and ModifySymbol shares 7
	 * with OmitTree.
	 */
	public class SymbolType {
		/** Not displayed */
		public final static int NonDisplay = 21;

		/** Tree top (File) */
		public final static int File = 0;
		/** Function (c and h) */
		public final static int C = 1;
		/** Function (asm) */
		public final static int Assmbler = 2;
		/** Recursive function */
		public final static int Recursive = 3;
		/** Symbol unreferred */
		public final static int UnRefr = 4;
		/** Symbol with unknown address */
		public final static int UnAddr = 5;
		/** RTOS */
		public final static int Rtos = 6;
		/** Symbol excluded from analysis */
		public final static int OmitTree = 7;
		/** Function with variadic arguments */
		public final static int Variadic = 8;
		/** RTOS Task */
		public final static int RTOStask = 9;
		/** RTOS handler */
		public final static int RTOShandler = 10;

		// Modify
		/** Function (c and h) */
		public final static int CModify = 11;
		/** Function (asm) */
		public final static int AssmblerModify = 12;
		/** Recursive function */
		public final static int RecursiveModify = 13;
		/** Symbol unreferred */
		public final static int UnRefrModify = 14;
		/** Symbol with unknown address */
		public final static int UnAddrModify = 15;
		/** RTOS */
		public final static int RtosModify = 16;
		/** Symbol excluded from analysis */
		public final static int OmitTreeModify = 17;
		/** Function with variadic arguments */
		public final static int VariadicModify = 18;
		/** RTOS Task */
		public final static int RTOStaskModify = 19;
		/** RTOS handler */
		public final static int RTOShandlerModify = 20;
		/** Maximum image */
		public final static int MaxImage = 21;

		/** Modified symbol */
		public final static int ModifySymbol = 7;
	}

	/** Unique key */
	private String itemKey;
	/** Symbol type */
	private int imageIndex;
	/** Stack size */
	private long stackSize;
	/** Symbol name */
	private String name;
	/** Symbol existed in recorded archive file. */
	private boolean isExist;
	/** Modify flag */
	private boolean m_bModify;
	/** Function Pointer flag */
	private boolean isFuncPointer = false;
	/** Source as resource */
	private IPath resource;
	/** Current line number */
	private int lineNumber = -1;
	/**
	 * Index on the tree view window
	 */
	private int indexInTreeData;
	
	/**
	 * Return size of a symbol
	 */
	private long size;
	/**
	 * Return source of a symbol
	 */
	private String source;
	/**
	 * Return source address of a symbol
	 */
	private long address;
	/**
	 * Return attribute of a symbol
	 */
	private String attributes;

	private ArrayList<Long> childAddresses;

	private ArrayList<Integer> parentIndexes;

	private int firstParentIndex;

	private ArrayList<Integer> childIndexes;

	private String rawName = null;

	/**
	 * Symbol constructor
	 */
	public Symbol(String _itemKey, int _imageIndex, String _strName, long lStackSize, int _firstParentIndex) { //NOSONAR
		itemKey = _itemKey;
		imageIndex = _imageIndex;
		name = _strName;
		stackSize = lStackSize;
		firstParentIndex = _firstParentIndex;

		isExist = true;
		m_bModify = false;
		indexInTreeData = 0;
		size = 0;
		source = ""; //$NON-NLS-1$
		address = 0;
		attributes = ""; //$NON-NLS-1$
		childAddresses = new ArrayList<>();
		parentIndexes = new ArrayList<>();
		childIndexes = new ArrayList<>();
	}
	

	/**
	 * This constructor leaves childAddresses null and treats the symbol as a root
	 * (firstParentIndex -1). Its parent argument is stored as the source.
	 */
	public Symbol(String _itemKey, int _imageIndex, String _strName, long lStackSize, String parent) { //NOSONAR

		itemKey = _itemKey;
		imageIndex = _imageIndex;
		name = _strName;
		stackSize = lStackSize;
		firstParentIndex = -1;

		isExist = true;
		m_bModify = false;
		indexInTreeData = 0;
		size = 0;
		source = parent;
		address = 0;
		attributes = ""; //$NON-NLS-1$		
		parentIndexes = new ArrayList<>();
		childIndexes = new ArrayList<>();
	}
	/**
	 * Constructor with 9 arguments for SNI
	 */
	public Symbol(String _itemKey, int _imageIndex, String _strName, long lStackSize, int _firstParentIndex, long _size, //NOSONAR
			long _address, String _source, String _attributes) {
		itemKey = _itemKey;
		imageIndex = _imageIndex;
		name = _strName;
		stackSize = lStackSize;
		firstParentIndex = _firstParentIndex;

		isExist = true;
		m_bModify = false;
		indexInTreeData = 0;

		size = _size;
		source = _source;
		address = _address;
		attributes = _attributes;
		childAddresses = new ArrayList<>();
		parentIndexes = new ArrayList<>();
		childIndexes = new ArrayList<>();
	}

	/**
	 * Get the index of current node on the tree view.
	 *
	 * @return
	 */
	public int getIndexInTreeData() {
		return this.indexInTreeData;
	}

	/**
	 * Set the index of the current node on the tree view.
	 *
	 * @param _index
	 */
	public void setIndexInTreeData(int _index) {
		this.indexInTreeData = _index;
	}

	/**
	 * Return key value. The key value is used to fill tree data.
	 *
	 * @return The key value
	 */
	public String getItemKey() {
		return itemKey;
	}

	/**
	 * Get a stack size of a symbol
	 *
	 * @return The stack size
	 */
	public long getStackSize() {
		return stackSize;
	}

	/**
	 * Get a symbol name
	 *
	 * @return The name of symbol
	 */
	public String getName() {
		return name;
	}

	/**
	 * Whether the symbol is existed
	 *
	 * @return true if existed, false if non-existence.
	 */
	public boolean isExist() {
		return isExist;
	}

	/**
	 * Get the index to display image for the symbol in tree view
	 *
	 * @return The index of the image to display
	 */
	public int getImageIndex() {
		return imageIndex;
	}
	
	/**
	 * Get the child indexes
	 *
	 * @return The list of child indexes
	 */
	public ArrayList<Integer> getChildIndexes() {
		// This returns the live list, so changes by callers affect the symbol, unlike
		// getParentIndexes, which returns a copy.
		return this.childIndexes;
	}

	/**
	 * Get the parent indexes
	 *
	 * @return A copy of the list of parent indexes
	 */
	public List<Integer> getParentIndexes() {
		return new ArrayList<Integer>(parentIndexes);
	}

	/**
	 * Set the child indexes in the treedata
	 *
	 * @param dwaIndex
	 */
	public void setChildIndexes(int[] dwaIndex) {
		// A null array leaves the existing children untouched, while an empty array clears them.
		if (dwaIndex != null) {
			childIndexes.clear();
			for (int i=0; i<dwaIndex.length;i++) {
				childIndexes.add(dwaIndex[i]);
			}
		}
	}

	/**
	 * Set the parent indexes in the treedata.
	 *
	 * @param dwaIndex
	 */
	public void setParentIndexes(int[] dwaIndex) {
		// A null array keeps the current parents, while an empty array removes them all.
		if (dwaIndex != null) {
			parentIndexes.clear();
			for (int i=0; i<dwaIndex.length;i++) {
				parentIndexes.add(dwaIndex[i]);
			}
		}
	}

	/**
	 * Return whether the current node is root node
	 *
	 * @return true if current node is at the top in tree view
	 */
	public boolean isRootNode() {
		// Both -1 and Integer.MAX_VALUE act as "no parent" markers.
		return (firstParentIndex == -1 || firstParentIndex == Integer.MAX_VALUE);
	}

	public int getFirstParentIndex() {
		return firstParentIndex;
	}

	public void setFirstParentIndex(int firstParentIndex) {
		this.firstParentIndex = firstParentIndex;
	}

	public long getAddress() {
		return address;
	}

	/**
	 * @param address The address to set
	 */
	public void setAddress(long address) {
		this.address = address;
	}

	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @return the attributes
	 */
	public String getAttributes() {
		return attributes;
	}

	/**
	 * @return the size
	 */
	public long getSize() {
		return size;
	}

	/**
	 * @param size The size to set
	 */
	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * @param isFuncPointer value
	 */
	public void setFunctionPointer(boolean isFuncPointer) {
		this.isFuncPointer = isFuncPointer;
	}

	/**
	 * Get attribute whether the symbol is Function Pointer
	 *
	 * @return isFuncPointer true if the symbol is Function Pointer
	 */
	public boolean isFunctionPointer() {
		return isFuncPointer;
	}
	
	/**
	 * Source as resource
	 *
	 * @return
	 */
	public IPath getResource() {
		return resource;
	}

/**
	 * Set source as resource
	 * @param resource Resource
	 */
	public void setResource(IPath resource) {
		this.resource = resource;
	}

	/**
	 * Get current line number
	 *
	 * @return
	 */
	public int getLineNumber() {
		return lineNumber;
	}

	/**
	 * Set current line number
	 *
	 * @param lineNumber Line number
	 */
	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	/**
	 * Add child index to the symbol
	 */
	public void addChildIndex(int i) {
		this.childIndexes.add(i);
	}
	
	/**
	 * Add parent index to the symbol
	 */
	public void addParentIndex(int i) {
		this.parentIndexes.add(i);
	}

	/**
	 * Raw name is the complete name of symbol with whitespace and parameters e.g. example(int 
	 * <p>otherwise return name (symbol name)
	 * @return Return raw name of symbol if it has been declared, otherwise return symbol name
	 */
	public String getRawName() {
		// This falls back to the plain name when no raw name has been set.
		return rawName == null ? name : rawName;
	}

	/**
	 * Set raw name of symbol includes whitespace and parameters
	 * @param rawName	Unsolved symbol name
	 */
	public void setRawName(String rawName) {
		this.rawName = rawName;
	}
}
