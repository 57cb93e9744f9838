/*
 * Stand-in for the CA server that the library's Android side calls; it is not that server. It
 * listens on 127.0.0.1 port 80 (http) and 443 (https, keystore stubs/certcenter.jks), where
 * stubs/hosts points the names that the code uses. Accounts come from stubs/accounts.properties.
 *   authCehck        notified identity 5, unknown 3, known: its status from the file, else 0
 *   identtityNofity  records the identity as applying
 *   certDown, certDownJS.action   unknown identity "1", wrong password "-1", else a fresh set
 *       (sc.c, sk.c, ec.c, ek.c, sec.c) issued by the library's bundled system key, zipped,
 *       encrypted as CipherUtil.decrypt(data, "") opens it, as Base64 text.
 * Tests start it in-process; alone: see the README.
 */
package stubs;

import com.ss.security.bssp.CAUtility;
import com.ss.security.bssp.base.EcryptBase;
import com.ss.security.bssp.util.DERToObj;
import com.ss.security.bssp.util.FileUtils;
import com.ss.security.bssp.util.PrivateKeyFromDER;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.x509.X509V3CertificateGenerator;

@SuppressWarnings("deprecation")
public class CaServerStub {

	static final String DIR = System.getProperty("stubs.dir", "stubs");
	static final String IDENTITY_OID = "1.3.6.1.4.1.5315.100.5.3";
	static final long DAY = 24L * 3600 * 1000;

	private static final Set<String> notified = ConcurrentHashMap.newKeySet();
	private static final Properties accounts = new Properties();
	private static boolean started;

	public static synchronized void start() throws Exception {
		if (started)
			return;
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(DIR + "/accounts.properties"), "UTF-8")) {
			accounts.load(in);
		}
		HttpServer http;
		HttpsServer https;
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		} catch (BindException e) {
			started = true; // already served by a stand-in started from another class loader
			return;
		}
		KeyStore ks = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(DIR + "/certcenter.jks")) {
			ks.load(in, "changeit".toCharArray());
		}
		// The JDK's own TLS. Under Robolectric the first provider is Android's Conscrypt, whose EC
		// parameters take prime curves only; the JDK's TLS reads all its curves once, on its first
		// engine, so Conscrypt steps aside for that.
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		Provider conscrypt = Security.getProvider("Conscrypt");
		Security.removeProvider("Conscrypt");
		try {
			ssl.createSSLEngine();
		} finally {
			if (conscrypt != null)
				Security.insertProviderAt(conscrypt, 1);
		}
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/CACenter/authCehck", ex -> reply(ex, authCheck(params(ex).get("identity"))));
			server.createContext("/CACenter/identtityNofity", ex -> {
				notified.add(params(ex).get("identity"));
				reply(ex, "0");
			});
			server.createContext("/CACenter/certDown", ex -> reply(ex, certDown(params(ex))));
			server.createContext("/officehelper/phone2/certDownJS.action", ex -> reply(ex, certDown(params(ex))));
			server.start();
		}
		started = true;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("CA server stand-in on 127.0.0.1:80 and 127.0.0.1:443");
	}

	static String authCheck(String identity) {
		if (notified.contains(identity))
			return "5";
		String[] account = account(identity);
		if (account == null)
			return "3";
		return account.length > 2 ? account[2].trim() : "0";
	}

	static String certDown(Map<String, String> params) {
		String[] account = account(params.get("identity"));
		if (account == null)
			return "1";
		if (!account[0].trim().equals(params.get("downPassword")))
			return "-1";
		try {
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			try (ZipOutputStream out = new ZipOutputStream(zip)) {
				for (Map.Entry<String, byte[]> file : issueSet(params.get("identity"), account[1].trim()).entrySet()) {
					out.putNextEntry(new ZipEntry(file.getKey()));
					out.write(file.getValue());
				}
			}
			return new String(Base64.encode(EcryptBase.SymCryptoSDBI("SDBI", "", true, zip.toByteArray())));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A user's set: signing and encryption certificates issued by the bundled system key, valid
	 * from yesterday for a year, their keys as key files, and the system certificate.
	 */
	public static Map<String, byte[]> issueSet(String identity, String company) throws Exception {
		PrivateKey systemKey = PrivateKeyFromDER.getRPKS(FileUtils.readJarCert("/sk.c", 2));
		byte[] sec = FileUtils.readJarCert("/sec.c", 1);
		X500Principal issuer = certificate(sec).getSubjectX500Principal();
		Date from = new Date(System.currentTimeMillis() - DAY);
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		for (String kind : new String[] { "s", "e" }) {
			KeyPair pair = rsa();
			files.put(kind + "c.c", issue(pair.getPublic(), issuer, systemKey, "CN=" + company, identity, from,
					new Date(from.getTime() + 365 * DAY)).getEncoded());
			files.put(kind + "k.c", keyFile(pair.getPrivate(), "11111111"));
		}
		files.put("sec.c", sec);
		return files;
	}

	public static X509Certificate issue(PublicKey subjectKey, X500Principal issuer, PrivateKey signer, String subject,
			String identity, Date from, Date to) throws Exception {
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		gen.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
		gen.setIssuerDN(issuer);
		gen.setSubjectDN(new X500Principal(subject));
		gen.setNotBefore(from);
		gen.setNotAfter(to);
		gen.setPublicKey(subjectKey);
		gen.setSignatureAlgorithm("SHA1WithRSA");
		if (identity != null)
			gen.addExtension(IDENTITY_OID, false, new DERIA5String(identity));
		return gen.generate(signer);
	}

	/** A private key as the library keeps it: PKCS#1 DER under the password cipher. */
	public static byte[] keyFile(PrivateKey key, String password) throws Exception {
		return CAUtility.symCrypto(1283, password.getBytes(), true, DERToObj.getDerFromPrivateKey(key), null);
	}

	public static KeyPair rsa() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		return gen.generateKeyPair();
	}

	public static X509Certificate certificate(byte[] der) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
	}

	private static String[] account(String identity) {
		String value = identity == null ? null : accounts.getProperty(identity);
		return value == null ? null : value.split(",");
	}

	private static Map<String, String> params(HttpExchange ex) throws java.io.IOException {
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return params;
	}

	private static void reply(HttpExchange ex, String text) throws java.io.IOException {
		byte[] body = text.getBytes("UTF-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
