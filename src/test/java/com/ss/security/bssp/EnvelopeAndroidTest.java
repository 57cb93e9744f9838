/*
 * Round-trips envelopes between the Android classes and CAUtilityOld, which acts as the system
 * side. A user's set from CaServerStub.issueSet is written where each class looks for it. Data the
 * class encodes is then opened with the bundled system key, and data sealed with the system key is
 * decoded by the class. CAUtils and CertificateUtil20161205 both run through the same check, so
 * their return codes are held to the same values.
 */
package com.ss.security.bssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ss.security.bssp.back.CAUtilityOld;
import com.ss.security.bssp.back.CertificateUtil20161205;
import com.ss.security.bssp.bean.ResultVO;
import com.ss.security.bssp.util.AndroidUtils;
import com.ss.security.bssp.util.CAUtils;
import com.ss.security.bssp.util.FileUtils;
import com.ss.security.bssp.util.MiscTools;
import com.ss.security.bssp.util.UnicodeConvert;

import java.io.File;
import java.util.Map;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.CaServerStub;

/** encodeData and decodeData of the Android side, on a user's set in the app's files folder. */
@RunWith(RobolectricTestRunner.class)
public class EnvelopeAndroidTest {

	static final String ID = "91110000MA01ABCD1X";
	static final String TEXT = "申报数据 data";

	private final Context context = RuntimeEnvironment.getApplication();

	private static Map<String, byte[]> writeSet(String dir) throws Exception {
		// dir must end with a separator, since file names are appended to it directly.
		new File(dir).mkdirs();
		Map<String, byte[]> set = CaServerStub.issueSet(ID, "Co");
		for (Map.Entry<String, byte[]> file : set.entrySet())
			MiscTools.writefile(dir + file.getKey(), file.getValue());
		return set;
	}

	private static void check(Map<String, byte[]> set, Function<byte[], ResultVO> encode, Function<byte[], ResultVO> decode)
			throws Exception {
		byte[] systemKey = FileUtils.readJarCert("/ek.c", 2);
		ResultVO encoded = encode.apply(TEXT.getBytes());
		assertEquals(0, encoded.getRetCode());
		// The envelope is opened with the system's encryption key and verified against the user's
		// signing certificate sc.c.
		ResultVO opened = CAUtilityOld.decodeAndVerify(systemKey, set.get("sc.c"), encoded.getOutData().getBytes());
		assertEquals(0, opened.getSignret());
		// The class sends its text as Unicode escapes, so the opened bytes are unescaped before
		// comparing.
		assertEquals(TEXT, UnicodeConvert.unicode2String(new String(opened.getDecoderet())));

		// Reverse direction: the data is signed with the system's sk.c and sealed to the user's
		// ec.c, its text escaped as the class expects; decoding hands it back unescaped in
		// outData.
		String sent = CAUtilityOld.encodeAndSign(FileUtils.readJarCert("/sk.c", 2), set.get("ec.c"),
				UnicodeConvert.string2Unicode(TEXT).getBytes());
		ResultVO decoded = decode.apply(sent.getBytes());
		assertEquals(0, decoded.getRetCode());
		assertEquals(TEXT, decoded.getOutData());
		assertNull(decoded.getDecoderet());
		// signed with a key other than the system's: opened, but refused
		String forged = CAUtilityOld.encodeAndSign(CAUtility.getKeyByByte(set.get("sk.c"), 2, "11111111"), set.get("ec.c"),
				TEXT.getBytes());
		// Codes as pinned: 3 when the signature is not the system's, 2 when the input is no
		// envelope. The forged data is signed with the user's own key file, which issueSet locks
		// under 11111111.
		assertEquals(3, decode.apply(forged.getBytes()).getRetCode());
		assertEquals(2, decode.apply("no envelope".getBytes()).getRetCode());
	}

	@Test
	public void casUtilsEncodesAndDecodes() throws Exception {
		CAUtils utils = new CAUtils(context);
		check(writeSet(context.getFilesDir() + "/ssca/"), data -> utils.encodeData("pw", data), data -> utils.decodeData("pw", data));
	}

	@Test
	public void certificateUtilEncodesAndDecodes() throws Exception {
		CertificateUtil20161205 util = new CertificateUtil20161205(context);
		check(writeSet(AndroidUtils.getIdentityDir(context, ID)), data -> util.encodeData(ID, "pw", data),
				data -> util.decodeData(ID, "pw", data));
	}
}
