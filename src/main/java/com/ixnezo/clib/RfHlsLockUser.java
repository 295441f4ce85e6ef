/*
 * Lock user holding an id, admin and validity flags, and the keys bound to that user.
 */
package com.ixnezo.clib;

public class RfHlsLockUser 
{
	public short id;					//用户名
	public boolean is_admin; 			//管理员标志
	public boolean valid;				//用户是否有效
	public RfHlsLockKey[] key_type; 	//锁的几种类型, 需对应lib的id,未启用按clib 的ID 为0，reomter除外
	
	public final static byte LOCK_TYPE_PASSWORD 	= (byte)0x80;
	public final static byte LOCK_TYPE_FINGERPRINT 	= (byte)0x90;
	public final static byte LOCK_TYPE_CARD 		= (byte)0xA0;
	
	public final static byte ACT_CMD_UNFREEZE = (byte)0x0; //解冻
	public final static byte ACT_CMD_FREEZE = (byte)0x1; //冻结(android定义的)
	
	public boolean isValid(){
		// Besides 0, any id at or above raw 0x8000 is negative as a short and fails this check.
		return (valid) && (id > 0);
	}
	
	public int getUserId() {
		// Reads id as unsigned, so a stored (short)0xFFFF gives 65535 rather than -1.
		return (id & 0xffff);
	}
}
