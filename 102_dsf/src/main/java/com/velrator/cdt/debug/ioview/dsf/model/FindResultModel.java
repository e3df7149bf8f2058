/*
 * Holds the matches of one search term together with a cursor over them. The cursor wraps in both
 * directions and is -1 when there are no matches. It also carries two flags used by callers:
 * whether the selected register changed, and the nearest result below the selected node.
 */
package com.velrator.cdt.debug.ioview.dsf.model;

import java.util.ArrayList;
import java.util.List;

public class FindResultModel {

	private List<IORegisterModelNode> resultList;
	private int index;
	private String term;
	private boolean isSelectedRegChanged;
	private IORegisterModelNode resultBelowSelectedNode;

	public FindResultModel() {
		resultList = new ArrayList<>();
		term = "";
		setIndex(0);
		isSelectedRegChanged = false;
		resultBelowSelectedNode = null;
	}

	/**
	 * The cursor wraps around. With 3 results, 3 becomes 0 and -1 becomes 2. With no results it is
	 * always -1.
	 */
	public synchronized void setIndex(int index) {
		if (resultList.isEmpty()) {
			this.index = -1;
			return;
		}
		if (index >= resultList.size()) {
			this.index = 0;
		} else if (index < 0) {
			this.index = resultList.size() - 1;
		} else {
			this.index = index;
		}
	}

	/**
	 * The index is not adjusted here. Calling resetIndex afterwards points it at the first match,
	 * or at -1 when there are none.
	 */
	public void setResultList(List<IORegisterModelNode> resultList, String term) {
		if (resultList == null) {
			this.resultList = new ArrayList<>();
		} else {
			this.resultList = new ArrayList<>(resultList);
		}
		this.term = term;
	}

	public List<IORegisterModelNode> getResultList() {
		return new ArrayList<>(resultList);
	}

	public void increaseIndex() {
		setIndex(index + 1);
	}

	public void decreaseIndex() {
		setIndex(index - 1);
	}

	public void resetIndex() {
		setIndex(0);
	}

	/**
	 * Returns null when there are no matches.
	 */
	public IORegisterModelNode getResult() {
		return index == -1 ? null : resultList.get(index);
	}

	/**
	 * Only the term is cleared. The results and the index stay as they are.
	 */
	public void resetFindResult() {
		this.term = "";
	}

	public String getTerm() {
		return this.term;
	}

	public boolean isSelectedRegChanged() {
		return this.isSelectedRegChanged;
	}

	public void setSelectedRegChanged(boolean isChanged) {
		this.isSelectedRegChanged = isChanged;
	}

	public IORegisterModelNode getResultBelowSelectedNode() {
		return this.resultBelowSelectedNode;
	}

	public void setResultBelowSelectedNode(IORegisterModelNode nearestResult) {
		this.resultBelowSelectedNode = nearestResult;
	}

}
