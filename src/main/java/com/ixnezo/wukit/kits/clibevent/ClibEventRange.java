package com.ixnezo.wukit.kits.clibevent;

/**
 * A closed range of clib event numbers: both beg and end belong to it.
 */
public class ClibEventRange {
	private int beg;
	private int end;

	public ClibEventRange(int beg, int end) {
		this.beg = beg;
		this.end = end;
	}

	public boolean isInRange(int event) {
		return event >= beg && event <= end;
	}

	public boolean isSameRange(int beg, int end) {
		return this.beg == beg && this.end == end;
	}
}
