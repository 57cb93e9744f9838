/*
 * Carries the DER bytes of a public key and a private key together. Both arrays are kept and
 * handed back by reference.
 */
package com.ss.security.bssp.bean;

/**
 * 密钥对的DER编码
 */
public class KeyPairInfo {
	private byte[] pubkey;
	private byte[] prikey;

	public byte[] getPubkey() {
		return pubkey;
	}
	public void setPubkey(byte[] pubkey) {
		this.pubkey = pubkey;
	}
	public byte[] getPrikey() {
		return prikey;
	}
	public void setPrikey(byte[] prikey) {
		this.prikey = prikey;
	}
}
