/*
 * Describes one entry of an index-linked tree: its item key, image, name, stack size and required
 * stack size, a single parent index, and lists of parent indices, child indices and child
 * addresses. setItem fills an entry and marks it existing and unmodified, while deleteItem empties
 * it in place without removing it. List getters and setters copy their lists, so changes to the
 * stored lists go through the insert, add and delete methods.
 */
package com.velrator.cdt.stackanalysis.model.jcall;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class CNode {
	private int requiredStackSize;
	private boolean isExist;
	private String strItemKey;
	private int nImage;
	private String strName;
	private long stackSize;
	private long parentIndex;
	private boolean isModified = false;
	private List<Long> childrenAddressList = new ArrayList<>();
	private List<Long> childrenIndexList = new ArrayList<>();
	private List<Long> parentIndexList = new ArrayList<>();
	
	public CNode() {
	}

	/**
	 * setItem does not touch requiredStackSize, so it is reset here.
	 */
	public CNode(String strItemKey, int nImage, String strName, long lStackSize, long lParentIndex) {
		setItem(strItemKey, nImage, strName, lStackSize, lParentIndex);
		this.requiredStackSize = 0;
	}

	public boolean isModified() {
		return isModified;
	}

	public void setModified(boolean isModified) {
		this.isModified = isModified;
	}
	
	/**
	 * Leaves the three lists and requiredStackSize as they were.
	 */
	public void setItem(String strItemKey, int nImage,  String strName, long lStackSize,
			long lParentIndex) {
		//初期化
		this.isExist = true;
		this.strItemKey = strItemKey;
		this.nImage = nImage;
		this.strName = strName;
		this.stackSize = lStackSize;
		this.parentIndex = lParentIndex;
		this.isModified = false;
	}
	public int getRequiredStackSize() {
		return requiredStackSize;
	}

	public void setRequiredStackSize(int requiredStackSize) {
		this.requiredStackSize = requiredStackSize;
	}

	public boolean isExist() {
		return isExist;
	}

	public void setExist(boolean isExist) {
		this.isExist = isExist;
	}

	public String getStrItemKey() {
		return strItemKey;
	}

	public void setStrItemKey(String strItemKey) {
		this.strItemKey = strItemKey;
	}

	public int getnImage() {
		return nImage;
	}

	public void setnImage(int nImage) {
		this.nImage = nImage;
	}

	public String getStrName() {
		return strName;
	}

	public void setStrName(String strName) {
		this.strName = strName;
	}

	public long getStackSize() {
		return stackSize;
	}

	public void setStackSize(int stackSize) {
		this.stackSize = stackSize;
	}

	public long getParentIndex() {
		return parentIndex;
	}

	public void setParentIndex(int parentIndex) {
		this.parentIndex = parentIndex;
	}

	public List<Long> getChildrenAddressList() {
		return new ArrayList<>(childrenAddressList);
	}

	public void setChildrenAddressList(List<Long> childrenAddressList) {
		this.childrenAddressList = new ArrayList<>(childrenAddressList);
	}

	public List<Long> getChildrenIndexList() {
		return new ArrayList<>(childrenIndexList);
	}

	public void setChildrenIndexList(List<Long> childrenIndexList) {
		this.childrenIndexList = new ArrayList<>(childrenIndexList);
	}

	public List<Long> getParentIndexList() {
		return new ArrayList<>(parentIndexList);
	}

	public void setParentIndexList(List<Long> parentIndexList) {
		this.parentIndexList = new ArrayList<>(parentIndexList);
	}

	/**
	 * Clears the fields and the child lists but keeps parentIndexList, requiredStackSize and the
	 * modified flag.
	 */
	public void deleteItem() {
		this.isExist = false;
		this.strItemKey = "";
		this.nImage = 0;
		this.strName = "";
		this.stackSize = 0;
		this.childrenAddressList = new ArrayList<>();
		this.parentIndex = 0;
		this.childrenIndexList = new ArrayList<>();
	}
	
	/**
	 * Returns true without any change if index is already a child. An insertAfter of 2147483647 or
	 * -2 appends; otherwise index goes right after the first child equal to insertAfter, and false
	 * means there is no such child. Example: with children [4, 7], insertChild(9, 4) gives [4, 9,
	 * 7], while insertChild(9, 5) returns false and leaves [4, 7].
	 */
	public boolean insertChild(long index, long insertAfter) {
		for(int nn=0; nn<childrenIndexList.size(); nn++) {
			if(index == childrenIndexList.get(nn)) return true;		
		}
		if((2147483647 == insertAfter) || (-2 == insertAfter)) {
			childrenIndexList.add(index);
			return true;		
		} else {
			for (int n = 0; n < childrenIndexList.size(); n++) {
				if (childrenIndexList.get(n) == insertAfter) {
					childrenIndexList.add(n+1, index);
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Removes every occurrence; each Long is unboxed, so values are compared.
	 */
	public void deleteChild(long index) {
		childrenIndexList = childrenIndexList.stream()
				.filter(item ->  item != index)
				.collect(Collectors.toList());
	}

	/**
	 * Appends only when the index is absent, which keeps parent indices unique.
	 */
	public void addParent(long index) {
		Set<Long> set = Set.copyOf(parentIndexList);
		if (!set.contains(index)) {
			parentIndexList.add(index);
		}
	}

	public void deleteParent(long index) {
		parentIndexList = parentIndexList.stream().filter(item -> item != index)
				.collect(Collectors.toList());
	}
	
	public boolean isExistChild(long index) {
		Set<Long> set = Set.copyOf(childrenIndexList);
		return set.contains(index);
	}
}
