package com.ss.security.bssp.bean;

import java.util.Date;

/**
 * Shared by several kinds of operation; unset int fields read as 0 and unset references as null.
 */
public class ResultVO {

	/**
	 * 验签结果
	 */
	private int signret;
	/**
	 * 解密的结果
	 */
	private byte[] decoderet;
	/**
	 * 过期时间
	 */
	private Date deadTime;
	/**
	 * 返回码
	 */
	private int retCode;
	/**
	 * 输出数据
	 */
	private String outData;
	/**
	 * 密钥的二进制流
	 */
	private byte[] keyData;
	
	
	/**
	 * 获取密钥二进制文件
	 * @return
	 */
	public byte[] getKeyData() {
		// Returns the stored array itself, so changes made by the caller show here too.
		return keyData;
	}
	
	/**
	 * 设置密钥数据
	 * @param keyData
	 */
	public void setKeyData(byte[] keyData) {
		// Keeps the caller's array without copying it.
		this.keyData = keyData;
	}
	
	/**
	 * 获取验签结果
	 * @return
	 */
	public int getSignret() {
		return signret;
	}
	/**
	 * 设置验签结果
	 * @param signret
	 */
	public void setSignret(int signret) {
		this.signret = signret;
	}
	/**
	 * 获取解密结果
	 * @return
	 */
	public byte[] getDecoderet() {
		return decoderet;
	}
	/**
	 * 设置解密结果
	 * @param decoderet
	 */
	public void setDecoderet(byte[] decoderet) {
		this.decoderet = decoderet;
	}
	/**
	 * 获取过期时间..
	 * @return
	 */
	public Date getDeadTime() {
		return deadTime;
	}
	/**
	 * 设置过期时间
	 * @param deadTime
	 */
	public void setDeadTime(Date deadTime) {
		this.deadTime = deadTime;
	}
	/**
	 * 获取返回码
	 * @return
	 */
	public int getRetCode() {
		return retCode;
	}
	/**
	 * 设置返回码
	 * @param retCode
	 */
	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}
	/**
	 * 获取输出数据
	 * @return
	 */
	public String getOutData() {
		return outData;
	}
	/**
	 * 设置输出数据
	 * @param outData
	 */
	public void setOutData(String outData) {
		this.outData = outData;
	}
}
