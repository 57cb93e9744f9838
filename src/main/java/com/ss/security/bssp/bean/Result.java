package com.ss.security.bssp.bean;

/**
 * Fields are public and read directly; content stays null unless an operation fills it.
 */
public class Result{
	// 操作返回结果: 0 成功
	public int returnCode ;
	// 操作附加的返回数据,用于该接口需要返回数据时
	public String content = null;
}
