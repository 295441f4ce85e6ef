/*
 * Sorts share items after all other toolbar items, and treats two items of the same kind as equal.
 */
package com.evrerel.universalapp.index.model;

import java.io.Serializable;
import java.util.Comparator;

public class ToolBarItemCompare implements Comparator<ToolBarItem>,Serializable {

	@Override
	public int compare(ToolBarItem toolBarItem1, ToolBarItem toolBarItem2) {

		if (toolBarItem1.isShareItem() != toolBarItem2.isShareItem()) {
			return toolBarItem1.isShareItem() ? 1 : -1;
		}

		return 0;

	}
}
