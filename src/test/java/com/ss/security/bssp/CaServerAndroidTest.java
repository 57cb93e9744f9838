/*
 * Runs the Android download and check calls under Robolectric, which supplies the application
 * Context, against CaServerStub, which is started once before all tests. The tests treat ID with
 * pass1234 and ID2 with pass5678 as good credentials, and ID_NO_FILES as an identity with no
 * files. Downloaded sets land in per-identity folders for CertificateUtil20161205, or straight in
 * the ssca folder for CAUtils, and the tests read those files back.
 */
package com.ss.security.bssp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ss.security.bssp.back.CAUtilityOld;
import com.ss.security.bssp.back.CertificateUtil20161205;
import com.ss.security.bssp.util.AndroidUtils;
import com.ss.security.bssp.util.CAUtils;
import com.ss.security.bssp.util.CipherUtil;
import com.ss.security.bssp.util.DERToObj;
import com.ss.security.bssp.util.DownloadNet;
import com.ss.security.bssp.util.HttpUtils;
import com.ss.security.bssp.util.MiscTools;
import com.ss.security.bssp.vo.CompInfo;

import java.io.File;
import java.security.KeyPair;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.util.encoders.Base64;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.CaServerStub;

/** The Android jobs that talk to the CA server, against the stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class CaServerAndroidTest {

	static final String ID = "91110000MA01ABCD1X";
	static final String ID2 = "91310000MA02EFGH2Y";
	static final String ID_NO_FILES = "91440000MA03IJKL3Z";

	private final Context context = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() throws Exception {
		CaServerStub.start();
	}

	/**
	 * Turns alternating keys and values into a map that keeps their order, so the request map
	 * iterates in the order written.
	 */
	private static Map<String, String> ids(String... pairs) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2)
			map.put(pairs[i], pairs[i + 1]);
		return map;
	}

	@Test
	public void downCertAndDownCertsFetchEachIdentitysSet() {
		CertificateUtil20161205 util = new CertificateUtil20161205(context);
		// The empty identity has no entry in the result, so downCert skips it rather than
		// reporting a code for it.
		Map<String, String> request = ids(ID, "pass1234", ID2, "wrong", "UNKNOWN0001", "x", "", "x");
		Map<String, Integer> expected = new HashMap<String, Integer>();
		expected.put(ID, 0);
		expected.put(ID2, -1);
		expected.put("UNKNOWN0001", 3);
		assertEquals(expected, util.downCert(request));
		// downCerts returns the same codes as downCert for the same request.
		assertEquals(expected, util.downCerts(request));
		String[] files = new File(AndroidUtils.getIdentityDir(context, ID)).list();
		Arrays.sort(files);
		// A successful download leaves exactly these five files, and a failed one creates no
		// folder at all.
		assertEquals(Arrays.asList("ec.c", "ek.c", "sc.c", "sec.c", "sk.c"), Arrays.asList(files));
		assertFalse(new File(AndroidUtils.getIdentityDir(context, ID2)).exists());
	}

	@Test
	public void userIdentityAuthChecksTheDownloadedSet() throws Exception {
		CertificateUtil20161205 util = new CertificateUtil20161205(context);
		// An empty identity or a blank password gives -1. ID_NO_FILES gets 6, and ID gets 2 until
		// its set has been downloaded.
		assertEquals(-1, util.userIdentityAuth("", "pass1234"));
		assertEquals(-1, util.userIdentityAuth(ID, " "));
		assertEquals(6, util.userIdentityAuth(ID_NO_FILES, "pass0000"));
		assertEquals(2, util.userIdentityAuth(ID, "pass1234"));
		util.downCert(Collections.singletonMap(ID, "pass1234"));
		assertEquals(0, util.userIdentityAuth(ID, "pass1234"));

		// Identities without a downloaded set are left out of the list, so only ID's entry comes
		// back.
		List<CompInfo> installed = util.getCertInstall(new String[] { ID_NO_FILES, ID });
		assertEquals(1, installed.size());
		byte[] ec = MiscTools.readfile(AndroidUtils.getIdentityDir(context, ID) + "ec.c");
		assertEquals("示例科技有限公司", installed.get(0).getCompName());
		// The end date is the notAfter of the ec.c certificate, in the yyyy年MM月dd form.
		assertEquals(new SimpleDateFormat("yyyy年MM月dd").format(CaServerStub.certificate(ec).getNotAfter()),
				installed.get(0).getEndTime());

		// removeCert reports 0 for the identity and removes its whole folder.
		assertEquals(Collections.singletonMap(ID, 0), util.removeCert(new String[] { ID }));
		assertFalse(new File(AndroidUtils.getIdentityDir(context, ID)).exists());
	}

	@Test
	public void casUtilsDownloadsAndAuthenticates() {
		CAUtils utils = new CAUtils(context);
		assertEquals(3, utils.userIdentityAuth("UNKNOWN0002", "x"));
		// The same unknown identity gives 3 on the first call and 5 on the second.
		assertEquals(5, utils.userIdentityAuth("UNKNOWN0002", "x"));
		assertEquals(2, utils.userIdentityAuth(ID2, "pass5678"));
		// Type "2" gives 1 even with the right password. With type "1", a wrong password gives -1.
		assertEquals(1, utils.downLoadCert("2", ID2, "pass5678"));
		assertEquals(-1, utils.downLoadCert("1", ID2, "wrong"));
		assertEquals(0, utils.downLoadCert("1", ID2, "pass5678"));
		String dir = context.getFilesDir() + "/ssca/";
		// CAUtils unpacks into the shared ssca folder rather than a per-identity one, and removes
		// cert.zip after unpacking.
		assertTrue(new File(dir + "sk.c").exists() && !new File(dir + "cert.zip").exists());
		assertEquals(0, utils.userIdentityAuth(ID2, "pass5678"));
		// With ID2's set in place, ID gets 4.
		assertEquals(4, utils.userIdentityAuth(ID, "pass1234"));
		// The extension under this OID in ec.c holds the identity; it is compared after trim.
		assertEquals(ID2, utils.getCertExtends("1.3.6.1.4.1.5315.100.5.3", dir + "ec.c").trim());
		assertEquals(2, utils.taxerIdentityAuth(ID2, "pass5678"));
	}

	@Test
	public void verifyCertRatesTheSetToday() throws Exception {
		String dir = context.getFilesDir() + "/ssca/";
		new File(dir).mkdirs();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Starting the validity a day back keeps notBefore in the past whatever the time of day.
		writeSet(dir, new java.util.Date(System.currentTimeMillis() - 86400000L), day.parse("2099-01-01"));
		assertEquals(0, CAUtility.verifyCert(context, ID, "pass1234"));
		assertEquals(0, CAUtilityOld.verifyCert(context, ID, "pass1234"));
		writeSet(dir, day.parse("2014-06-01"), day.parse("2015-01-01"));
		// A set whose validity ended in 2015 rates 1.
		assertEquals(1, CAUtility.verifyCert(context, ID, "pass1234"));
		MiscTools.writefile(dir + "EncCert.cer", "not a certificate".getBytes());
		// An unreadable encryption certificate gives 2, and so does a missing encryption key file.
		assertEquals(2, CAUtility.verifyCert(context, ID, "pass1234"));
		assertEquals(2, CAUtilityOld.verifyCert(context, ID, "pass1234"));
		new File(dir + "EncPriKey.key").delete();
		assertEquals(2, CAUtility.verifyCert(context, ID, "pass1234"));
	}

	private static void writeSet(String dir, java.util.Date from, java.util.Date to) throws Exception {
		// Each kind gets its own key pair. The certificate names CN=Root as issuer and CN=User as
		// subject but is signed with the pair's own key. The key file is sealed under the
		// library's fixed password.
		for (String kind : new String[] { "Sign", "Enc" }) {
			KeyPair pair = CaServerStub.rsa();
			MiscTools.writefile(dir + kind + "Cert.cer", CaServerStub.issue(pair.getPublic(), new X500Principal("CN=Root"),
					pair.getPrivate(), "CN=User", null, from, to).getEncoded());
			MiscTools.writefile(dir + kind + "PriKey.key", CaServerStub.keyFile(pair.getPrivate(), "11111111"));
		}
	}

	@Test
	public void downloadNetAndCheckCertReachTheServer() throws Exception {
		String file = context.getFilesDir() + "/down.txt";
		byte[] got = DownloadNet.downloadNet("http://certs.example/officehelper/phone2/certDownJS.action?identity=" + ID
				+ "&downPassword=pass1234", file, ID, "pass1234");
		// downloadNet both writes the reply to the file and returns it.
		assertArrayEquals(got, MiscTools.readfile(file));
		// The reply is Base64 of the password-ciphered zip. CipherUtil opens it here with an empty
		// password, and "PK" is how a zip file starts.
		byte[] zip = CipherUtil.decrypt(Base64.decode(got), "");
		assertEquals("PK", new String(zip, 0, 2));

		Map<String, String> query = Collections.singletonMap("identity", ID_NO_FILES);
		assertEquals("6", HttpUtils.checkCert(query, "http://ca.example/CACenter/authCehck"));
		// A server that cannot be reached gives -99 rather than an exception.
		assertEquals("-99", HttpUtils.checkCert(query, "http://127.0.0.1:1/CACenter/authCehck"));
	}

	@Test
	public void androidUtilsWriteUnderTheFilesFolder() throws Exception {
		String dir = AndroidUtils.getIdentityDir(context, ID);
		// The identity folder path ends in a slash, so file names can be appended directly.
		assertEquals(context.getFilesDir().getPath() + "/ssca/" + ID + "/", dir);
		AndroidUtils.makeDir(dir);
		AndroidUtils.createFile(dir + "a.c", new byte[] { 1, 2, 3 });
		assertArrayEquals(new byte[] { 1, 2, 3 }, MiscTools.readfile(dir + "a.c"));
	}
}
