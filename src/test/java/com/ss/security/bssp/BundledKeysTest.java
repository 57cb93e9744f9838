/*
 * Exercises CAUtilz, Sign, SymmEncrypt, CertGenerator, ZipUtil and the configured warning time,
 * with each test standing on its own. runMain calls a class's main method with no arguments and
 * returns what it printed, so the sample output of those main methods is checked as well. The Sign
 * test uses the key pair held by KeysAndDigestsTest.
 */
package com.ss.security.bssp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ss.security.bssp.bean.KeyPairInfo;
import com.ss.security.bssp.ex.SSSecurityException;
import com.ss.security.bssp.util.CAUtilz;
import com.ss.security.bssp.util.ConfigInfo;
import com.ss.security.bssp.util.Resource;
import com.ss.security.bssp.util.Sign;
import com.ss.security.bssp.util.SymmEncrypt;
import com.ss.security.bssp.util.ZipUtil;
import com.ss.security.bssp.vo.CertGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;

import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

/** Jobs on the keys and settings bundled with the library, and the mended Sign, SymmEncrypt, CertGenerator. */
public class BundledKeysTest {

	private static String runMain(Class<?> type) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Output is redirected to a UTF-8 buffer and restored in finally. If main throws, invoke
		// wraps the exception in InvocationTargetException, and System.out is still put back. trim
		// drops the trailing newline.
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			type.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		} finally {
			System.setOut(out);
		}
		return buffer.toString("UTF-8").trim();
	}

	@Test
	public void cautilzEnvelopeRoundTrips() throws Exception {
		for (String text : new String[] { "plain text", "测试一下数据 & more" })
			assertEquals(text, CAUtilz.decodeData(CAUtilz.encodeData(text.getBytes()).getBytes()));
		String printed = runMain(CAUtilz.class);
		// The printed envelope is URL-encoded. Once decoded, it splits on four spaces into three
		// parts, while decodeData reads the undecoded text directly.
		assertEquals(3, URLDecoder.decode(printed, "UTF-8").split("    ").length);
		assertEquals("测试一下数据", CAUtilz.decodeData(printed.getBytes()));
		// Text that is not an envelope gives null rather than an exception.
		assertNull(CAUtilz.decodeData("not an envelope".getBytes()));
	}

	@Test
	public void signAndVerifySignBothTypes() throws Exception {
		// Only types 258 and 259 are accepted: 257 and 260 throw SSSecurityException. Changing one
		// letter of the data makes verification fail.
		for (int type : new int[] { 258, 259 }) {
			byte[] sig = Sign.sign(type, KeysAndDigestsTest.PRI, "text".getBytes());
			assertTrue(Sign.verifySign(type, "text".getBytes(), KeysAndDigestsTest.PUB, sig));
			assertFalse(Sign.verifySign(type, "texT".getBytes(), KeysAndDigestsTest.PUB, sig));
		}
		try {
			Sign.sign(257, KeysAndDigestsTest.PRI, "text".getBytes());
			fail("unsupported type");
		} catch (SSSecurityException expected) {
		}
		try {
			Sign.verifySign(260, "text".getBytes(), KeysAndDigestsTest.PUB, new byte[8]);
			fail("unsupported type");
		} catch (SSSecurityException expected) {
		}
	}

	@Test
	public void symmEncryptRoundTripsDesAndTripleDes() throws Exception {
		byte[] data = "a text longer than one block".getBytes();
		// Type 1298 takes an 8-byte DES key and 1314 a 24-byte triple-DES key. The 28-byte data is
		// not a whole number of 8-byte blocks, so doFinal has a partial block to finish.
		String[][] cases = { { "1298", "8bytekey" }, { "1314", "twenty-four byte key 3de" } };
		for (String[] c : cases) {
			SymmEncrypt enc = new SymmEncrypt(Integer.parseInt(c[0]), true, c[1]);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(enc.update(data));
			out.write(enc.doFinal());
			SymmEncrypt dec = new SymmEncrypt(Integer.parseInt(c[0]), false, c[1]);
			ByteArrayOutputStream back = new ByteArrayOutputStream();
			back.write(dec.update(out.toByteArray()));
			back.write(dec.doFinal());
			assertArrayEquals(c[0], data, back.toByteArray());
		}
		try {
			// SymmEncrypt rejects 1285, a type that CAUtility.symCrypto accepts in CAUtilityTest.
			new SymmEncrypt(1285, true, "sixteen byte key");
			fail("unsupported type");
		} catch (SSSecurityException expected) {
		}
	}

	@Test
	public void certGeneratorIssuesUntilTheGivenDay() throws Exception {
		CertGenerator generator = new CertGenerator();
		KeyPairInfo pair = generator.generateKey();
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new java.io.ByteArrayInputStream(Base64.decode(generator.getCert("2031-05-20"))));
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(pair.getPubkey()));
		// getCert uses the pair from the preceding generateKey call on the same object, and verify
		// confirms that the certificate is signed by that pair.
		cert.verify(key);
		assertEquals(2048, ((java.security.interfaces.RSAPublicKey) key).getModulus().bitLength());
		// The end is local midnight of the given day, because SimpleDateFormat parses in the
		// default time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2031-05-20"), cert.getNotAfter());
		String printed = runMain(CertGenerator.class);
		// CertGenerator's main prints an RSA public key as Base64 SubjectPublicKeyInfo.
		assertEquals("RSA", KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(printed))).getAlgorithm());
	}

	@Test
	public void zipUtilMainUnzipsItsSample() throws Exception {
		// The path is relative to the working folder. Deleting the file first makes sure the file
		// read below was written by this run.
		new File("target/cert/sc.c").delete();
		runMain(ZipUtil.class);
		try (FileInputStream in = new FileInputStream("target/cert/sc.c")) {
			assertEquals("X.509", CertificateFactory.getInstance("X.509").generateCertificate(in).getType());
		}
	}

	@Test
	public void warntimeIsConfigured() {
		// The same value comes back through Resource's WARMTIME key and through ConfigInfo's
		// warntime key.
		assertEquals("3", Resource.getValue(Resource.WARMTIME));
		assertEquals("3", ConfigInfo.getInstance().getConfigValue("warntime"));
	}
}
