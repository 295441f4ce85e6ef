package com.fenvato.smarthome.event;

/**
 * <p>
 * 刷新消息：一对多
 * </p>
 *
 */
public class CodeArgs {

	/** 代码 */
	public int code;
	/** 多个参数 */
	public Object[] args;

	/**
	 * 刷新消息
	 * 
	 * @param code
	 *            代码
	 * @param args
	 *            参数列表
	 */
	public CodeArgs(int code, Object... args) {
		// With no extra arguments, args is an empty array. A passed array is stored by reference,
		// not copied.
		this.code = code;
		this.args = args;
	}
}
