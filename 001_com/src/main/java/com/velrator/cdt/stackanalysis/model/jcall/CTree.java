package com.velrator.cdt.stackanalysis.model.jcall;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Class CTree.
 */
public class CTree {

	/** The e root. */
	private static final int E_ROOT = -1;

	/** The e last. */
	public static final int E_LAST = Integer.MAX_VALUE;

	/** The e last 2. */
	public static final int E_LAST2 = -2;

	/** The e not exist. */
	private static final int E_NOT_EXIST = Integer.MAX_VALUE;

	/** The e failure. */
	private static final int E_FAILURE = -1;

	/** The array node. */
	private ArrayList<CNode> arrayNode;

	/** The map key pool. */
	private HashMap<String, Object> mapKeyPool;

	private CNodePool nodePool;

	/**
	 * Gets the node pool.
	 *
	 * @return the node pool
	 */
	public CNodePool getNodePool() {
		return nodePool;
	}

	/**
	 * Instantiates a new c tree.
	 */
	public CTree() {
		arrayNode = new ArrayList<CNode>();
		mapKeyPool = new HashMap<String, Object>();
		nodePool = new CNodePool();
	}

	/**
	 * Insert item.
	 *
	 * @param strItemKey  the str item key
	 * @param unit        the unit
	 * @param nImage      the n image
	 * @param strName     the str name
	 * @param stackSize   the stack size
	 * @param parent      the parent
	 * @param insertAfter the insert after
	 * @return the int
	 */
	public int insertItem(String strItemKey, CUnit unit, int nImage, String strName, long stackSize, int parent,
			int insertAfter) {
		// The first node is only created when the tree is empty and no parent is given; it becomes
		// index 0 and has no parent link.
		if ((E_ROOT == parent) && (arrayNode.isEmpty())) {
			return (arrayNode.add(new CNode(strItemKey, nImage, strName, stackSize, parent)))
					? (arrayNode.size() - 1)
					: -1;
		} else {
			int nAlready = -1;
			Object[] pv = new Object[1];
			// Only append-style inserts (E_LAST or E_LAST2) reuse a node already registered in the
			// pool under the same key, so one node can hang under several parents.
			if (((E_LAST == insertAfter) || (E_LAST2 == insertAfter)) && (nodePool.lookup(strItemKey, pv))) {
				nAlready = (int) pv[0];
			}

			// The loop only reaches its body for null slots, so any slot it takes is null when
			// setItem is called on it.
			if (E_LAST == insertAfter && (-1 == nAlready)) {
				int n = 0;
				for (n = 0; n < arrayNode.size(); n++) {
					if (null != arrayNode.get(n)) {
						continue;
					}

					arrayNode.get(n).setItem(strItemKey, nImage, strName, stackSize, parent);
					arrayNode.get(n).addParent(parent);
					if (arrayNode.get(parent).insertChild(n, insertAfter)) {
						nodePool.setAt(strItemKey, n);
						return n;
					} else {
						return -1;
					}
				}
			}

			// A child with the same key already under this parent is returned as is, so inserting
			// the same key twice under one parent never duplicates it.
			int child = getChildItem(parent);
			while (E_NOT_EXIST != child) {
				String sChild = getItemKey(child);
				if (sChild.equals(strItemKey)) {
					return child;
				}
				child = getNextBrotherItem(child, parent);
			}

			int n = 0;
			// A new node is registered in the pool under its key; a reused node keeps its index
			// and only gains another parent and child link.
			if (-1 == nAlready) {
				n = (arrayNode.add(new CNode(strItemKey, nImage, strName, stackSize, parent)))
						? (arrayNode.size() - 1)
						: -1;
				nodePool.setAt(strItemKey, n);
			} else {
				n = nAlready;
			}

			arrayNode.get(n).addParent(parent);

			String s = arrayNode.get(n).getStrItemKey();
			unit.addNodeID(s, n);
			// Returns -1 when the parent refuses the child, but a node appended above stays in the
			// array and the pool.
			if (arrayNode.get(parent).insertChild(n, insertAfter)) {
				return n;
			}
			return -1;
		}
	}

	/**
	 * Insert item.
	 *
	 * @param unit    the unit
	 * @param parent  the parent
	 * @param strKeys the str keys
	 * @return the int
	 */
	public int insertItem(CUnit unit, int parent, String strKeys, int insertAfter) {
		String[] strName = new String[1];
		int[] nImage = new int[1];
		long[] stackSize = new long[1];
		unit.getItem(strKeys, nImage, stackSize);
		unit.getKeyElementSymbol(strKeys, strName);
		// The name passed on is the symbol name held in the one-element array, for example "main".
		return insertItem(strKeys, unit, nImage[0], strName[0], stackSize[0], parent, insertAfter);
	}

	/**
	 * Gets the parent item.
	 *
	 * @param h the h
	 * @return the parent item
	 */
	public int getParentItem(int h) {
		// Both conditions must hold, so only handle 0 is checked; other handles go straight to the
		// array.
		if ((h == 0) && (!checkHandle(h))) {
			return Integer.MAX_VALUE;
		}
		return (int) (arrayNode.get(h).getParentIndex());
	}

	/**
	 * Gets the child item.
	 *
	 * @param h the h
	 * @return the child item
	 */
	public int getChildItem(int h) {
		// Integer.MAX_VALUE (E_NOT_EXIST) means no child; otherwise the first child index is
		// returned.
		List<Long> childList = arrayNode.get(h).getChildrenIndexList();
		if (childList.isEmpty()) {
			return Integer.MAX_VALUE;
		}
		return childList.get(0).intValue();
	}

	/**
	 * Gets the next brother item.
	 *
	 * @param h  the h
	 * @param hh the hh
	 * @return the next brother item
	 */
	public int getNextBrotherItem(int h, int hh) {
		// A parent hh other than -1 overrides the stored parent, which matters for nodes shared by
		// several parents.
		int parent = getParentItem(h);
		if (-1 != hh) {
			parent = hh;
		}
		if (Integer.MAX_VALUE == parent) {
			return Integer.MAX_VALUE;
		}

		int n = 0;
		List<Long> childList = arrayNode.get(parent).getChildrenIndexList();
		for (n = 0; n < childList.size(); n++) {
			if (h == childList.get(n).longValue()) {
				break;
			}
		}
		// h is not a child of parent
		if (n >= childList.size()) {
			// Returns -1 when h is not under the parent, which callers looping until
			// Integer.MAX_VALUE do not stop on.
			return -1;
		}
		if (n + 1 < childList.size()) {
			return childList.get(n + 1).intValue();
		}
		return Integer.MAX_VALUE;
	}

	/**
	 * Gets the item key.
	 *
	 * @param h the h
	 * @return the item key
	 */
	public String getItemKey(int h) {
		return arrayNode.get(h).getStrItemKey();
	}

	/**
	 * Check handle.
	 *
	 * @param h the h
	 * @return true, if successful
	 */
	public boolean checkHandle(int h) {
		if (h >= arrayNode.size()) {
			return false;
		}

		if (null != arrayNode.get(h)) {
			return true;
		}

		return false;
	}

	/**
	 * Creates the.
	 *
	 * @param strPathName      the str path name
	 * @param unit             the unit
	 * @param rootChildKeyList the root child key list
	 * @return true, if successful
	 */
	public boolean create(String strPathName, CUnit unit, List<String> rootChildKeyList) {
		arrayNode.clear();
		mapKeyPool.clear();
		nodePool.removeAll();

		// When the unnamed root cannot be created, this falls through to the path-based branch
		// below.
		if (strPathName.isEmpty()) {
			int root = insertItem("", unit, CLeftView.ImageIndex.E_FILE.getIndex(), "Untitled", 0, E_ROOT,
					Integer.MAX_VALUE);
			if (-1 != root) {
				return true;
			}
		}

		Path path = Paths.get(strPathName);
		// Only the part before the first dot is kept, so "app.v1.abs" gives the root name
		// "app.cal".
		String strFname = path.getFileName().toString().split("\\.")[0];
		String strExt = ".cal";
		int root = insertItem("", unit, CLeftView.ImageIndex.E_FILE.getIndex(), strFname + strExt, 0, E_ROOT,
				Integer.MAX_VALUE);
		if (-1 != root) {
			// The key pool is cleared again so each build starts with no shared subtrees recorded.
			mapKeyPool.clear();
			createNode(unit, root, rootChildKeyList);
			return true;
		}

		return false;
	}

	public void createNode(CUnit unit, int parent, List<String> keys) {
		for (int n = 0; n < keys.size(); n++) {
			// The pool key pairs a child key with its parent's key, separated by a newline, so the
			// same callee under a different caller is expanded again.
			String strKeyPool = keys.get(n) + "\n" + getItemKey(parent);
			if (mapKeyPool.containsKey(strKeyPool)) {
				Object pv = mapKeyPool.get(strKeyPool);
				// On a repeat, the parent takes the child lists of the node recorded for that
				// pair, sharing the subtree instead of building it again; the recorded value is
				// the earlier parent's index.
				List<Long> childAddressList = arrayNode.get((int) pv).getChildrenAddressList();
				List<Long> childIndexList = arrayNode.get((int) pv).getChildrenIndexList();
				arrayNode.get(parent).setChildrenAddressList(childAddressList);
				arrayNode.get(parent).setChildrenIndexList(childIndexList);
			} else {
				int h = insertItem(unit, parent, keys.get(n), E_LAST2);
				mapKeyPool.put(strKeyPool, parent);
				ArrayList<String> refAddressList = new ArrayList<String>();
				unit.getReferenceId(keys.get(n), refAddressList);
				// Recursion depth follows the reference chain; the key pool is what stops a
				// repeated caller and callee pair from being expanded twice.
				createNode(unit, h, refAddressList);
			}
		}
	}

	/**
	 * Modify node.
	 *
	 * @param data          the data
	 * @param strSymbolName the str symbol name
	 * @param nNewImage     the n new image
	 * @param strAddress    the str address
	 * @param stack         the stack
	 * @param strSource     the str source
	 */
	public void modifyNode(int data, String strSymbolName, int nNewImage, String strAddress, long stack,
			String strSource) {

		final int[] nNewImageReal = { CLeftView.ImageIndex.E_C.getIndex(),
				CLeftView.ImageIndex.E_VARIADIC.getIndex(),
				CLeftView.ImageIndex.E_ASSEMBLER.getIndex(),
				CLeftView.ImageIndex.E_RECURSIVE.getIndex(),
				CLeftView.ImageIndex.E_UNREFR.getIndex(),
				CLeftView.ImageIndex.E_UNADDR.getIndex(),
				CLeftView.ImageIndex.E_RTOS.getIndex(),
				CLeftView.ImageIndex.E_RTOS_TASK.getIndex(),
				CLeftView.ImageIndex.E_RTOS_HANDLER.getIndex() };

		String strItemKey = arrayNode.get(data).getStrItemKey();
		int nImage = arrayNode.get(data).getnImage();
		long parentIndex = arrayNode.get(data).getParentIndex();
		long stackSize = stack;
		if (CLeftView.ImageIndex.E_RECURSIVE.getIndex() != nImage) {
			// A recursive node keeps its image; any other image is replaced through nNewImageReal,
			// so nNewImage must be 0 to 8.
			nImage = nNewImageReal[nNewImage];
		}
		arrayNode.get(data).setItem(strItemKey, nImage, strSymbolName, stackSize, parentIndex);
		setModified(data, true);
	}

	/**
	 * Sets the modified.
	 *
	 * @param nId the n id
	 * @param b   the b
	 */
	public void setModified(int nId, Boolean b) {
		arrayNode.get(nId).setModified(b);
	}

	/**
	 * Checks if is exist.
	 *
	 * @param h the h
	 * @return true, if is exist
	 */
	private boolean isExist(int h) {
		return arrayNode.get(h).isExist();
	}

	/**
	 * Make reference.
	 *
	 * @param u the u
	 */
	public void makeReference(CUnit u) {
		// First every existing node records each of its children as parents of them, then keys are
		// rewritten.
		for (int n = 0; n < arrayNode.size(); n++) {
			if (isExist(n)) {
				int h = getChildItem(n);
				while (Integer.MAX_VALUE != h) {
					arrayNode.get(h).addParent(n);
					h = getNextBrotherItem(h, n);
				}

				String s = getItemKey(n);

				int count = 0;

				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == '|') {
						count++;
					}
				}

				// Only keys with exactly two '|' separators are rebuilt into four-part keys ending
				// in the stack size, for example "addr|src|sym" becomes "addr|src|sym|64".
				if (count == 2) {

					int[] nImage = new int[1];
					String[] strAttr = new String[1];
					long[] size = new long[1];
					long[] stack = new long[1];
					int nImageNew = 0;
					StringBuilder strSource = new StringBuilder();
					StringBuilder strSymbol = new StringBuilder();
					StringBuilder strAddress = new StringBuilder();
					String strSize = "";
					String strFileName = "";

					u.getOldKeyElement(s, strAddress, strSource, strSymbol);
					u.getItem(s, nImage, strAttr, size, stack);

					int nPos = strSource.lastIndexOf("/");
					if (-1 != nPos) {
						strFileName = strSource.substring(nPos + 1);
					}

					strSize = String.format("%d", size[0]);
					String strStackSize = String.format("%d", stack[0]);

					String sKeyNew = strAddress + "|" + strSource + "|" + strSymbol + "|" + strStackSize;
					// Every node carrying the old key is renamed before the pool entry is moved,
					// so lookups by the new key match all copies.
					modifyKeyAll(s, sKeyNew);

					// maps the unit's image kind to an index into the image table of modifyNode
					int[] nImageList = new int[] { 0, 0, 2, 3, 4, 5, 6, 0, 1, 7, 8, 0, 0, 2, 3, 4, 5, 6, 0, 1, 7, 8 };
					// The unit's image kind indexes a 22-entry table; values outside 0 to 21
					// throw.
					nImageNew = nImageList[nImage[0]];

					Object[] pv = new Object[1];
					if (nodePool.lookup(s, pv)) {
						nodePool.removeKey(s);
					}

					// The node is registered under the new key and the old pool entry is dropped
					// so the old key no longer finds it.
					nodePool.setAt(sKeyNew, n);
					modifyNode(n, strSymbol.toString(), nImageNew, strAddress.toString(), stack[0], strFileName);
					// Each attribute flag is true when its letter appears anywhere in the
					// attribute string.
					u.modify(strSymbol.toString(), nImage[0], strAttr[0].indexOf("S") != -1 ? true : false,
							strAttr[0].indexOf("I") != -1 ? true : false, strAttr[0].indexOf("L") != -1 ? true : false,
							strAttr[0].indexOf("V") != -1 ? true : false, strAttr[0].indexOf("O") != -1 ? true : false,
							strAttr[0].indexOf("R") != -1 ? true : false, strAddress.toString(), strSize,
							strStackSize, strSource.toString(), s);

					u.addNodeID(sKeyNew, n);
				} else {
					u.addNodeID(s, n);
				}
			}
		}
	}

	/**
	 * Modify key all.
	 *
	 * @param strBefore the str before
	 * @param strAfter  the str after
	 */
	public void modifyKeyAll(String strBefore, String strAfter) {
		for (int n = 0; n < arrayNode.size(); n++) {
			String s = arrayNode.get(n).getStrItemKey();
			if (s.equals(strBefore)) {
				arrayNode.get(n).setStrItemKey(strAfter);
			}
		}
	}

	/**
	 * Gets the all symbol key.
	 *
	 * @return the all symbol key
	 */
	public String[] getAllSymbolKey() {
		// Slots for nodes that do not exist stay null in the returned array.
		String[] keys = new String[arrayNode.size()];

		for (int n = 0; n < arrayNode.size(); n++) {

			if (arrayNode.get(n).isExist()) {
				keys[n] = arrayNode.get(n).getStrItemKey();
			}
		}

		return keys;
	}

	public final CNode getAt(int n) {
		return arrayNode.get(n);
	}

	/**
	 * The node pool is cleared here too, as in create.
	 */
	public void removeAll() {
		arrayNode.clear();
		mapKeyPool.clear();
		nodePool.removeAll();
	}
}
