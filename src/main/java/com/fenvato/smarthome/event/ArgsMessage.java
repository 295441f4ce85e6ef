package com.fenvato.smarthome.event;

/**
 * <p>
 * 注入消息：一对多
 * </p>
 *
 */
public class ArgsMessage {

	/** 代码 */
	public int code;
	/** 多个参数 */
	public Object[] args;
	/** 标签 */
	public String tag;

	/**
	 * 注入消息
	 * 
	 * @param code
	 *            代码
	 * @param args
	 *            参数列表
	 */
	public ArgsMessage(int code, Object... args) {
		// tag stays null with this constructor. With no extra arguments, args is an empty array
		// rather than null.
		this.code = code;
		this.args = args;
	}

	/**
	 * 注入消息
	 * 
	 * @param code
	 *            代码
	 * @param clsName
	 *            标签
	 * @param args
	 *            参数列表
	 */
	public ArgsMessage(int code, String clsName, Object... args) {
		// An array passed directly as args is stored by reference, so the caller and the event
		// share it.
		this.code = code;
		this.tag = clsName;
		this.args = args;
	}
}
