/*
 * Checks the library's key encodings, RSA helpers, digests, MACs, random strings, text converters
 * and certificate zips. The expectations come from the fixed pair of CAUtilityTest, known digest
 * values and round trips. Private keys read back from DER are compared by signing and verifying,
 * public keys by equals.
 */
package com.ss.security.bssp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ss.security.bssp.base.DigestBase;
import com.ss.security.bssp.bean.KeyPairInfo;
import com.ss.security.bssp.ex.CrypException;
import com.ss.security.bssp.ex.CryptionException;
import com.ss.security.bssp.ex.SSSecurityException;
import com.ss.security.bssp.key.RSAKey;
import com.ss.security.bssp.util.BaseSoft;
import com.ss.security.bssp.util.DERToObj;
import com.ss.security.bssp.util.Digest;
import com.ss.security.bssp.util.KeyToDERUtil;
import com.ss.security.bssp.util.MAC;
import com.ss.security.bssp.util.MiscTools;
import com.ss.security.bssp.util.PrivateKeyFromDER;
import com.ss.security.bssp.util.RSAEncrypt;
import com.ss.security.bssp.util.RandomTool;
import com.ss.security.bssp.util.UnicodeConvert;
import com.ss.security.bssp.util.ZipUtil;

import java.io.File;
import java.nio.file.Files;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Date;
import java.util.HexFormat;

import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

import stubs.CaServerStub;

/** Keys and their encodings, RSA through RSAKey and RSAEncrypt, digests, MACs, random text, zips. */
public class KeysAndDigestsTest {

	static final PublicKey PUB = CAUtilityTest.PAIR.getPublic();
	static final PrivateKey PRI = CAUtilityTest.PAIR.getPrivate();

	/**
	 * Signs one byte with pri and verifies it with pub, so the result is true only when the two
	 * form a pair, whatever encoding each key object was read from.
	 */
	private static boolean matches(PrivateKey pri, PublicKey pub) throws Exception {
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(pri);
		s.update("x".getBytes());
		byte[] sig = s.sign();
		s.initVerify(pub);
		s.update("x".getBytes());
		return s.verify(sig);
	}

	@Test
	public void baseSoftEncryptsThroughRsaKey() throws Exception {
		RSAKey pub = new RSAKey();
		// The public side is set from Base64 text of a whole certificate, not from a bare key.
		pub.setCert(Base64.encode(CAUtilityTest.cert(new Date(), CAUtilityTest.monthsFromNow(1))));
		byte[] enc = BaseSoft.encrypt("RSAPubKey", pub, "data".getBytes());
		RSAKey plain = new RSAKey();
		// With a null password the key is taken as unencrypted; the next key is a file locked
		// under "pw", as CaServerStub.keyFile builds it.
		plain.setPrivatekey(CAUtilityTest.KEY, null);
		assertArrayEquals("data".getBytes(), BaseSoft.decrypt("RSAPriKey", plain, enc));
		RSAKey locked = new RSAKey();
		locked.setPrivatekey(CaServerStub.keyFile(PRI, "pw"), "pw");
		assertArrayEquals("data".getBytes(), BaseSoft.decrypt("RSAPriKey", locked, enc));
		try {
			// fixed content, so that the wrong password fails on the padding every time
			new RSAKey().setPrivatekey(CAUtility.symCrypto(1283, "pw".getBytes(), true, "key".getBytes(), null), "wrong");
			fail("wrong password");
		} catch (Exception e) {
			// The exact message text is part of what is pinned.
			assertEquals("wrong password!", e.getMessage());
		}
		try {
			// plain holds only a private key, so the public-key operation fails with 2006;
			// encrypting with an empty RSAKey fails with the same code.
			BaseSoft.decrypt("RSAPubKey", plain, enc);
			fail("wrong algorithm");
		} catch (CryptionException e) {
			assertEquals(2006, e.getErrorcode());
		}
		try {
			BaseSoft.encrypt("RSAPubKey", new RSAKey(), "data".getBytes());
			fail("no public key");
		} catch (CryptionException e) {
			assertEquals(2006, e.getErrorcode());
		}
	}

	@Test
	public void derEncodingsRoundTrip() throws Exception {
		// The two encoders must produce byte-identical private-key DER.
		byte[] der = DERToObj.getDerFromPrivateKey(PRI);
		assertArrayEquals(der, KeyToDERUtil.getPrivateKeyDER(PRI));
		assertTrue(matches(DERToObj.getPrivateKeyFromDer(der), PUB));
		assertTrue(matches(PrivateKeyFromDER.getRPKS(der), PUB));
		assertEquals(PUB, DERToObj.getPublicKeyFromDer(DERToObj.getDerFromPublicKey(PUB)));
		assertEquals(PUB, DERToObj.getPublicKeyFormSPK(PUB.getEncoded()));
		assertEquals(PUB, PrivateKeyFromDER.getPublicKey(PUB.getEncoded()));
		assertEquals(PUB, PrivateKeyFromDER.getPublicKeyFormSPK(PUB.getEncoded()));
		byte[] cert = CAUtilityTest.cert(new Date(), CAUtilityTest.monthsFromNow(1));
		assertEquals(PUB, DERToObj.getX509CertificateFromDer(cert).getPublicKey());
		assertEquals(PUB, DERToObj.getPublicKeyFormSPK(DERToObj.getX509CertStructureFromDer(cert).getSubjectPublicKeyInfo()));

		// The failure styles differ: getRPKS returns null on junk, getPublicKeyFormSPK given
		// private-key DER throws CrypException, and DERToObj throws SSSecurityException on null or
		// junk.
		assertNull(PrivateKeyFromDER.getRPKS("junk".getBytes()));
		try {
			PrivateKeyFromDER.getPublicKeyFormSPK(der);
			fail("a private key is no public key");
		} catch (CrypException e) {
			assertEquals(-2147450874, e.getErrorcode());
		}
		try {
			DERToObj.getPrivateKeyFromDer(null);
			fail("null");
		} catch (SSSecurityException expected) {
		}
		try {
			DERToObj.getX509CertificateFromDer("junk".getBytes());
			fail("not a certificate");
		} catch (SSSecurityException expected) {
		}
	}

	@Test
	public void rsaEncryptRoundTripsAGeneratedPair() throws Exception {
		// genRSAKey returns DER for both halves, which DERToObj reads back.
		KeyPairInfo pair = RSAEncrypt.genRSAKey(1024);
		PublicKey pub = DERToObj.getPublicKeyFromDer(pair.getPubkey());
		PrivateKey pri = DERToObj.getPrivateKeyFromDer(pair.getPrikey());
		byte[] enc = RSAEncrypt.publicKeyEnc(pub, "secret".getBytes());
		assertArrayEquals("secret".getBytes(), RSAEncrypt.privateKeyDec(pri, enc));
		try {
			// Decrypting with a key from another pair ends in SSSecurityException, and so does
			// encrypting null.
			RSAEncrypt.privateKeyDec(PRI, enc);
			fail("another key");
		} catch (SSSecurityException expected) {
		}
		try {
			RSAEncrypt.publicKeyEnc(pub, null);
			fail("null input");
		} catch (SSSecurityException expected) {
		}
	}

	@Test
	public void digestsAndMacsGiveKnownValues() throws Exception {
		byte[] abc = "abc".getBytes();
		// Each algorithm code has a known output for "abc"; codes 1029 and 1030 are checked only
		// for length, 48 and 64 bytes.
		assertEquals("da853b0d3f88d99b30283a69e6ded6bb", HexFormat.of().formatHex(DigestBase.digest(abc, 1025)));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", HexFormat.of().formatHex(DigestBase.digest(abc, 1026)));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", HexFormat.of().formatHex(DigestBase.digest(abc, 1027)));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
				HexFormat.of().formatHex(DigestBase.digest(abc, 1028)));
		assertEquals(48, DigestBase.digest(abc, 1029).length);
		assertEquals(64, DigestBase.digest(abc, 1030).length);
		// Code 1026 must give the same bytes as digestWithMD5, just as code 1027 must match
		// Digest.digestWithSHA1 further down.
		assertArrayEquals(DigestBase.digest(abc, 1026), DigestBase.digestWithMD5("abc"));
		try {
			// An unknown code throws here, whereas Digest.digest with code 0 returns null.
			DigestBase.digest(abc, 1031);
			fail("unknown digest");
		} catch (CrypException e) {
			assertEquals(-2147483643, e.getErrorcode());
		}
		// Digest's own codes 1 and 2 map onto DigestBase's 1025 and 1026.
		assertArrayEquals(DigestBase.digest(abc, 1025), Digest.digest(abc, 1));
		assertArrayEquals(DigestBase.digest(abc, 1026), Digest.digest(abc, 2));
		assertArrayEquals(DigestBase.digest(abc, 1027), Digest.digestWithSHA1("abc"));
		assertNull(Digest.digest(abc, 0));

		// The MAC is keyed with the text "key", and update reports success as a boolean.
		MAC mac = new MAC(1539, "key");
		assertTrue(mac.update("The quick brown fox jumps over the lazy dog".getBytes()));
		assertEquals("f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8", HexFormat.of().formatHex(mac.doFinal()));
		mac = new MAC(1537, "key");
		mac.update("The quick brown fox jumps over the lazy dog".getBytes());
		assertEquals("80070713463e7749b90c2dc24911e275", HexFormat.of().formatHex(mac.doFinal()));
		try {
			// An unknown MAC code fails when the MAC is constructed.
			new MAC(1542, "key");
			fail("unknown MAC");
		} catch (SSSecurityException expected) {
		}
	}

	@Test
	public void randomTextKeepsToItsAlphabet() throws Exception {
		assertTrue(RandomTool.generateRandomNumeric(40).matches("[0-9]{40}"));
		assertTrue(RandomTool.generateRandomAlphabetic(40).matches("[a-zA-Z]{40}"));
		assertTrue(RandomTool.generateRandomAlphanumeric(40).matches("[a-zA-Z0-9]{40}"));
		// Printable ASCII runs from space to tilde.
		assertTrue(RandomTool.generateRandomAscii(40).matches("[ -~]{40}"));
		try {
			// Length zero is refused with an exception rather than returning an empty string.
			RandomTool.generateRandomNumeric(0);
			fail("length 0");
		} catch (SSSecurityException expected) {
		}
	}

	@Test
	public void textToolsConvertBothWays() throws Exception {
		// Line breaks and the trailing space are stripped from Base64 text.
		assertEquals("QUJDRA==", new String(MiscTools.checkPEM("QUJD\r\nRA== ".getBytes())));
		// Bytes that are not Base64 text, here the opening of a DER sequence, give null.
		assertNull(MiscTools.checkPEM(new byte[] { 0x30, (byte) 0x82 }));
		// Every character is escaped, ASCII included, as four lowercase hex digits.
		assertEquals("\\u4e2d\\u0061", UnicodeConvert.string2Unicode("中a"));
		assertEquals("x中a\\uZZ", UnicodeConvert.unicode2String("x\\u4e2d\\u0061\\uZZ"));
	}

	@Test
	public void certZipUnzipsToShortNames() throws Exception {
		// Three Base64 parts joined by four spaces become sc.c, ec.c and ek.c in that order, and
		// the zip comes back as a String that unzip takes.
		String zip = ZipUtil.certStrToZip("U0lHTg==    RU5D    S0VZ");
		File dir = Files.createTempDirectory("zip").toFile();
		ZipUtil.unzip(zip, dir + "/");
		assertEquals("SIGN", new String(MiscTools.readfile(dir + "/sc.c")));
		assertEquals("ENC", new String(MiscTools.readfile(dir + "/ec.c")));
		assertEquals("KEY", new String(MiscTools.readfile(dir + "/ek.c")));
		// With only two parts no zip is built and the result is null.
		assertNull(ZipUtil.certStrToZip("U0lHTg==    RU5D"));
	}
}
