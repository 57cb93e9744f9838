/*
 * Carries one RSA key pair in two forms: the encoded private and public key bytes, and a parsed
 * RSAPublicKey. The setters store the given references as they are, so nothing here keeps the byte
 * arrays and the parsed key in agreement.
 */
package com.ss.security.bssp.bean;

import java.security.interfaces.RSAPublicKey;

/**
 * RSA不同格式密钥格式
 *
 */
public class RSAKeyPair {
	private byte[] prikeyDERString;
	private byte[] pubkeyDERString;
	
	private RSAPublicKey pubkey;
	
	public void setPrikeyDERString(byte[] prikeyDERString) {
		this.prikeyDERString = prikeyDERString;
	}
	public void setPubkeyDERString(byte[] pubkeyDERString) {
		this.pubkeyDERString = pubkeyDERString;
	}
	public void setPubkey(RSAPublicKey pubkey) {
		this.pubkey = pubkey;
	}
	public byte[] getPrikeyDERString() {
		return prikeyDERString;
	}
	public byte[] getPubkeyDERString() {
		return pubkeyDERString;
	}
	public RSAPublicKey getPubkey() {
		return pubkey;
	}
	
}
