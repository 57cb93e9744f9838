/*
 * Tests CAUtility's sign, verifyWithCert, cryption, symCrypto, envelope and key-file calls, and
 * CAUtilityOld's envelope, against one RSA pair made once in the static block. cert issues
 * self-signed certificates of that pair with chosen dates, and monthsFromNow sets those dates
 * relative to the clock, so verifyWithCert's date rating can be driven case by case. Error cases
 * assert the CrypException code wherever a specific code is expected.
 */
package com.ss.security.bssp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ss.security.bssp.back.CAUtilityOld;
import com.ss.security.bssp.bean.CERT_INFO;
import com.ss.security.bssp.bean.ResultVO;
import com.ss.security.bssp.ex.CrypException;
import com.ss.security.bssp.util.DERToObj;
import com.ss.security.bssp.util.MiscTools;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

import stubs.CaServerStub;

/** CAUtility's signing, enveloping, cipher and key-file jobs, and CAUtilityOld's envelope. */
public class CAUtilityTest {

	/**
	 * A fixed Base64 certificate and signature. The last assertion of the date test pairs them
	 * with the data "123" and expects DEADTIME.
	 */
	static final String SAMPLE_CERT = "MIIC1DCCAj+gAwIBAgIDVAAVMAsGCSqGSIb3DQEBBTBwMQswCQYDVQQGEwJDTjEOMAwGA1UECAwFaGViZWkxFTATBgNVBAcMDHNoaWppYXpodWFuZzEMMAoGA1UECgwDQ05DMQ4wDAYDVQQLDAVDTkNDQTEcMBoGA1UEAwwTQ0hJTkEgTkVUQ09NIFNVQiBDQTAeFw0xNzA0MTMwODIzMTFaFw0xOTA0MTIxNjAwMDBaMDkxCzAJBgNVBAYTAkNOMSowKAYDVQQDDCHnu5/kuIDorqTor4HlubPlj7DmnI3liqHlmajor4HkuaYwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAKaY/YAvQzL0flBSl/z+bTu/oSnxn92FxxPy+jokSQXJmfgs9cbq7DcLHwkKPZvP9be6K0uRSOBjDtkJUUJ+9sjO3kzKN2wNflPU+HWxDZ7O5BR0cn4PBJPhJcWPUA6giHi82NqD2+VmXn7yAr6d5fNiwZFWr4SvviVSyuYWkgM1AgMBAAGjgbYwgbMwHwYDVR0jBBgwFoAUKWqacm+H7qMAuDCQNngtgBDdjFkwHwYKKwYBBAGpQ2QFAgQRFg8xMDAwMDAwMDAwMDAwMDMwHwYKKwYBBAGpQ2QFAwQRFg8xMDAwMDAwMDAwMDAwMDMwHwYKKwYBBAGpQ2QFDQQRFg8xMDAwMDAwMDAwMDAwMDMwDgYDVR0PAQH/BAQDAgRwMB0GA1UdDgQWBBT8hzmoLHggxWNCRXn0YHqTXZRQ4jALBgkqhkiG9w0BAQUDgYEAQVPkPhV2F7x33PND1BIYovziqqF0rZVJxn2UqS8sxJpLy7BfW0e8D2dRda4y6m8xkwgaKwff8Erb524iSxUDVbEEATGzTqsa0c0s0SPngXR/wPlLWfxawTaEr6eNmiB8iiAJO1hzFHjHxmDf9n9vCXdXo6a3JBupkwgwUIY0qhk=";
	static final String SAMPLE_SIG = "W3uXCd6QvI6DuZFqZX2tNHr10UMQntgOez9mHM8ZTwp7YwnWeDHuZRVRJJP5m9ocR9bNri855UX1I8WisaTW+XrcEEeYt7zOHz2FsB5ISliQKobP8I4D/L05jnhwD0VVsOK/1q5PDJNL81OM09QUyHPWcxu5b0vD2cptX5tMK0c=";

	static final KeyPair PAIR;
	static final byte[] KEY;
	static {
		try {
			PAIR = CaServerStub.rsa();
			// KEY is the private key's DER as DERToObj produces it, which is the form that sign,
			// cryption and the decode calls take.
			KEY = DERToObj.getDerFromPrivateKey(PAIR.getPrivate());
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** A certificate of PAIR's key, self-issued, valid between the two dates. */
	static byte[] cert(Date from, Date to) throws Exception {
		// Subject and issuer are both CN=Signer, and the certificate is signed with PAIR's own
		// private key.
		return CaServerStub.issue(PAIR.getPublic(), new X500Principal("CN=Signer"), PAIR.getPrivate(), "CN=Signer", null, from,
				to).getEncoded();
	}

	static Date monthsFromNow(int months) {
		Calendar c = Calendar.getInstance();
		// Calendar clamps the day of the month: from 31 March, +2 gives 31 May, but -1 gives the
		// last day of February.
		c.add(Calendar.MONTH, months);
		return c.getTime();
	}

	private static ResultVO verify(byte[] cert, String text, byte[] sig) throws Exception {
		// Always type 259, with a fresh ResultVO each time so that no result carries over between
		// calls.
		return CAUtility.verifyWithCert(259, cert, text.getBytes(), sig, new ResultVO());
	}

	@Test
	public void signThenVerifyRatesTheCertificatesDates() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		byte[] sig = CAUtility.sign(259, KEY, "text".getBytes());
		// issued after 2014-04-01: warned in the last three months, dead after the end
		assertEquals(CAUtility.EFFECTTIME, verify(cert(monthsFromNow(-1), monthsFromNow(12)), "text", sig).getSignret());
		Date end = monthsFromNow(2);
		ResultVO warn = verify(cert(monthsFromNow(-1), end), "text", sig);
		assertEquals(CAUtility.WARNTIME, warn.getSignret());
		// The times are compared in whole seconds because the certificate stores its end time only
		// to the second, while end also carries milliseconds.
		assertEquals(end.getTime() / 1000, warn.getDeadTime().getTime() / 1000);
		assertEquals(CAUtility.DEADTIME, verify(cert(monthsFromNow(-24), monthsFromNow(-1)), "text", sig).getSignret());
		// issued before 2011, or in 2011 to early 2013 with their fixed dates long past: dead
		assertEquals(CAUtility.DEADTIME, verify(cert(day.parse("2010-06-01"), day.parse("2099-01-01")), "text", sig).getSignret());
		assertEquals(CAUtility.DEADTIME, verify(cert(day.parse("2012-03-01"), day.parse("2099-01-01")), "text", sig).getSignret());
		// issued 2013-04 to 2014-03: warned from ten months after the end until a year after it
		assertEquals(CAUtility.EFFECTTIME, verify(cert(day.parse("2013-06-01"), monthsFromNow(-6)), "text", sig).getSignret());
		assertEquals(CAUtility.WARNTIME, verify(cert(day.parse("2013-06-01"), monthsFromNow(-11)), "text", sig).getSignret());

		// A failed signature gives -1 even with a certificate that would otherwise rate
		// EFFECTTIME.
		assertEquals(-1, verify(cert(monthsFromNow(-1), monthsFromNow(12)), "changed", sig).getSignret());
		assertEquals(CAUtility.DEADTIME, CAUtility.verifyWithCert(259, Base64.decode(SAMPLE_CERT), "123".getBytes(),
				Base64.decode(SAMPLE_SIG), new ResultVO()).getSignret());
	}

	@Test
	public void signAndVerifyRejectBadInput() throws Exception {
		try {
			CAUtility.sign(260, KEY, "text".getBytes());
			fail("unknown type");
		} catch (CrypException e) {
			// This unknown-type code is the same one that symCrypto throws for type 1286 further
			// down.
			assertEquals(-2147483643, e.getErrorcode());
		}
		try {
			// Type 260 is rejected even when the certificate is well formed.
			CAUtility.verifyWithCert(260, cert(new Date(), monthsFromNow(1)), "t".getBytes(), new byte[8], new ResultVO());
			fail("unknown type");
		} catch (CrypException e) {
			assertEquals(-2147483643, e.getErrorcode());
		}
		// Bytes that are not a certificate fail with a CrypException; only the exception type is
		// checked, not the code.
		try {
			CAUtility.verifyWithCert(259, new byte[] { 1, 2, 3 }, "t".getBytes(), new byte[8], new ResultVO());
			fail("not a certificate");
		} catch (CrypException expected) {
		}
		try {
			CAUtility.sign(259, new byte[] { 1, 2, 3 }, "text".getBytes());
			fail("not a key");
		} catch (CrypException e) {
			// A private key that will not parse gets its own code, separate from the unknown-type
			// code.
			assertEquals(-2147450878, e.getErrorcode());
		}
	}

	@Test
	public void cryptionEncryptsWithTheCertificatesKey() throws Exception {
		byte[] publicKey = new CERT_INFO(cert(new Date(), monthsFromNow(1))).getPublicKey();
		byte[] data = "sixteen byte key".getBytes();
		// Type 1 encrypts with the certificate's public key and decrypts with KEY back to exactly
		// the input.
		byte[] enc = CAUtility.cryption(1, publicKey, true, data);
		assertArrayEquals(data, CAUtility.cryption(1, KEY, false, enc));
		byte[] raw = CAUtility.cryption(2, KEY, false, CAUtility.cryption(2, publicKey, true, data));
		// Type 2 decryption returns a longer block with the data at its end, so only the last 16
		// bytes are compared.
		assertArrayEquals(data, Arrays.copyOfRange(raw, raw.length - data.length, raw.length));
		try {
			CAUtility.cryption(3, KEY, false, enc);
			fail("unknown type");
		} catch (CrypException expected) {
		}
	}

	@Test
	public void symCryptoRoundTripsEveryCipher() throws Exception {
		byte[] data = "thirty-two bytes of plain text!!".getBytes();
		byte[] des = "8bytekey".getBytes(), des3 = "twenty-four byte key 3de".getBytes(), aes = "sixteen byte key".getBytes();
		// Each row holds a type, a key and an IV. DES types get 8-byte keys, triple-DES types
		// 24-byte keys and AES types 16-byte keys. The IV types get an 8-byte IV for the 8-byte
		// block ciphers and reuse the AES key as a 16-byte IV. Type 1283 takes any password bytes.
		// The 32-byte data fills whole 8-byte and 16-byte blocks.
		Object[][] cases = { { 1281, des, null }, { 1297, des, null }, { 1298, des, "initvect".getBytes() },
				{ 1299, des, "initvect".getBytes() }, { 1282, des3, null }, { 1313, des3, null },
				{ 1314, des3, "initvect".getBytes() }, { 1315, des3, "initvect".getBytes() }, { 1285, aes, null },
				{ 1361, aes, null }, { 1362, aes, aes }, { 1363, aes, aes }, { 1283, "password".getBytes(), null },
				{ 1284, aes, null } };
		for (Object[] c : cases) {
			int type = (Integer) c[0];
			byte[] enc = CAUtility.symCrypto(type, (byte[]) c[1], true, data, (byte[]) c[2]);
			// First checks that encryption actually changed the data, then that decryption brings
			// it back.
			assertFalse(String.valueOf(type), Arrays.equals(data, enc));
			assertArrayEquals(String.valueOf(type), data, CAUtility.symCrypto(type, (byte[]) c[1], false, enc, (byte[]) c[2]));
		}
		try {
			CAUtility.symCrypto(1286, aes, true, data, null);
			fail("unknown type");
		} catch (CrypException e) {
			assertEquals(-2147483643, e.getErrorcode());
		}
	}

	@Test
	public void sdbiIsAesKeyedWithThePasswordsMd5() throws Exception {
		Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The MD5 of the empty password is built here by hand, and the result must match type
		// 1283's ciphertext, which ties that type to SymCryptoSDBI's scheme.
		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(new byte[0]), "AES"));
		assertArrayEquals(aes.doFinal("data".getBytes()), CAUtility.symCrypto(1283, new byte[0], true, "data".getBytes(), null));
		byte[] enc = CAUtility.symCrypto(1283, "right".getBytes(), true, "data".getBytes(), null);
		try {
			// Decrypting with a different password is expected to throw, and the test pins the
			// code it throws with.
			CAUtility.symCrypto(1283, "wrong".getBytes(), false, enc, null);
			fail("wrong password");
		} catch (CrypException e) {
			assertEquals(-2147483640, e.getErrorcode());
		}
	}

	@Test
	public void envelopesOpenWithTheMatchingKey() throws Exception {
		byte[] cert = cert(new Date(), monthsFromNow(12));
		String text = "文本 and text";
		String env = CAUtility.encodeAndSign(new String(Base64.encode(cert)).getBytes(), text.getBytes());
		// The envelope is sealed to the signer certificate, passed in as Base64 bytes, and opened
		// with the matching private key KEY. Its text has two parts joined by &&&&.
		assertEquals(2, env.split("&&&&").length);
		assertEquals(text, CAUtility.decodeAndVerify(KEY, env.getBytes()));

		KeyPair user = CaServerStub.rsa();
		byte[] userCert = CaServerStub.issue(user.getPublic(), new X500Principal("CN=User"), user.getPrivate(), "CN=User", null,
				new Date(), monthsFromNow(12)).getEncoded();
		// CAUtilityOld signs with KEY and seals for userCert, so opening it needs the user's
		// private key and verifying it needs the signer's certificate.
		String signed = CAUtilityOld.encodeAndSign(KEY, userCert, text.getBytes());
		ResultVO vo = CAUtilityOld.decodeAndVerify(DERToObj.getDerFromPrivateKey(user.getPrivate()), cert, signed.getBytes());
		assertEquals(text, new String(vo.getDecoderet()));
		assertEquals(CAUtilityOld.EFFECTTIME, vo.getSignret());
		// signed by another key: opens, but the signature fails
		vo = CAUtilityOld.decodeAndVerify(DERToObj.getDerFromPrivateKey(user.getPrivate()), userCert, signed.getBytes());
		assertEquals(-1, vo.getSignret());
	}

	@Test
	public void keyFilesReadBackUnderTheirPassword() throws Exception {
		File dir = Files.createTempDirectory("keys").toFile();
		String fixed = dir + "/fixed.key", own = dir + "/own.key";
		// CaServerStub.keyFile seals the key under the library's fixed key-file password, which
		// getKey uses for type 2.
		MiscTools.writefile(fixed, CaServerStub.keyFile(PAIR.getPrivate(), "11111111"));
		// fixed content: a wrong password on random content passes the padding check 1 time in 256
		byte[] content = "a key file's content".getBytes();
		byte[] ownFile = CAUtility.symCrypto(1283, "secret".getBytes(), true, content, null);
		MiscTools.writefile(own, ownFile);
		// getKey with type 2 opens the file with the fixed password, and with type 1 returns the
		// file as stored. getKeyNew takes the password as an argument.
		assertArrayEquals(KEY, CAUtility.getKey(fixed, 2));
		assertArrayEquals(ownFile, CAUtility.getKey(own, 1));
		assertArrayEquals(content, CAUtility.getKeyNew(own, 2, "secret"));
		assertNull(CAUtility.getKeyNew(own, 2, "wrong"));
		// The own file was sealed with "secret", so the fixed password used by getKey type 2 fails
		// to open it and the call gives null.
		assertNull(CAUtility.getKey(own, 2));
		assertArrayEquals(content, CAUtility.getKeyByByte(ownFile, 2, "secret"));
		assertNull(CAUtility.getKeyByByte(ownFile, 2, "wrong"));
		// Type 1 ignores the password and hands the bytes back unchanged.
		assertTrue(Arrays.equals(ownFile, CAUtility.getKeyByByte(ownFile, 1, "wrong")));
	}
}
