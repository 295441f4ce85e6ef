/*
 * Holds one entry of a user's device list: its sort position, the index of the master it belongs
 * to, a creation id, a thumbnail id, a name and a reminder flag. Sorting looks only at index,
 * while equals and hashCode both use all six fields.
 */
package com.ixnezo.clib;

public class HtlUserManageStat implements Comparable<HtlUserManageStat>{
	public boolean is_close_stat_reminder;
	public short index;///<设备列表排列位置0,只起到排序用
	public short pindex;///<所属主控的index，不包含子设备时用0表示
	public short create_id;///<创建时的自增唯一id
	public byte pic_id;///<缩略图id
	public String name;//设备名字
	@Override
	public String toString() {
		return "HtlUserManageStat [is_close_stat_reminder="
				+ is_close_stat_reminder + ", index=" + index + ", pindex="
				+ pindex + ", create_id=" + create_id + ", pic_id=" + pic_id
				+ ", name=" + name + "]";
	}
	@Override
	public int compareTo(HtlUserManageStat other) {
		// Both shorts widen to int before subtracting, so the result cannot overflow. Index 3
		// against 5 gives -2, which sorts entries ascending by index.
		return index - other.index;
	}
	
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + create_id;
		result = prime * result + index;
		result = prime * result + (is_close_stat_reminder ? 1231 : 1237);
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + pic_id;
		result = prime * result + pindex;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HtlUserManageStat other = (HtlUserManageStat) obj;
		// Fields are checked one by one, and name is compared in a null-safe way.
		if (create_id != other.create_id)
			return false;
		if (index != other.index)
			return false;
		if (is_close_stat_reminder != other.is_close_stat_reminder)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (pic_id != other.pic_id)
			return false;
		if (pindex != other.pindex)
			return false;
		return true;
	}
}
