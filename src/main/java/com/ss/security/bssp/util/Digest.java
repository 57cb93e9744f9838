package com.ss.security.bssp.util;

import java.security.MessageDigest;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class Digest {
    static {
        // Runs once per class load. It is required because digestGeneral asks for the "BC"
        // provider by name. addProvider does not add a second copy of an installed provider.
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * 对输入数据原文进行hash
     *
     * @param src       原文数据
     * @param algorithm 算法 0=none, 1=md2, 2=md5, 3 = sha1
     * @return byte[] hash值
     */
    public static byte[] digest(byte[] src, int algorithm) {
        // Codes other than 1 to 3, including 0, return null, just as a failed digest does.
        if (algorithm == 1)
            return Digest.digestGeneral("MD2", src);
        else if (algorithm == 2)
            return Digest.digestGeneral("MD5", src);
        else if (algorithm == 3)
            return Digest.digestGeneral("SHA-1", src);
        else
            return null;
    }

    /**
     * 对输入数据原文进行SHA-1
     *
     * @param src 原文数据
     * @return byte[] hash值
     */
    public static byte[] digestWithSHA1(byte[] src) {
        return Digest.digestGeneral("SHA-1", src);
    }

    /**
     * 对输入数据原文进行SHA-1
     *
     * @param src 原文数据
     * @return byte[] hash值
     */
    public static byte[] digestWithSHA1(String src) {
        // getBytes() uses the platform default charset, so the same text can hash differently on
        // differently configured JVMs.
        return Digest.digestGeneral("SHA-1", src.getBytes());
    }

    /**
     * 对输入数据原文进行MD2
     *
     * @param src 原文数据
     * @return byte[] hash值
     */
    public static byte[] digestWithMD2(byte[] src) {
        return Digest.digestGeneral("MD2", src);
    }

    /**
     * 对输入数据原文进行MD2
     *
     * @param src 原文数据
     * @return byte[] hash值
     */
    public static byte[] digestWithMD2(String src) {
        return Digest.digestGeneral("MD2", src.getBytes());
    }

    /**
     * 对输入数据原文进行MD5
     *
     * @param src 原文数据
     * @return byte[] hash值
     */
    public static byte[] digestWithMD5(byte[] src) {
        return Digest.digestGeneral("MD5", src);
    }

    /**
     * 对输入数据原文进行MD5
     *
     * @param src 原文数据
     * @return byte[] hash值
     */
    public static byte[] digestWithMD5(String src) {
        return Digest.digestGeneral("MD5", src.getBytes());
    }

    /**
     * 对输入数据原文进行hash
     *
     * @param algorithm 算法 SHA-1,MD5,MD2
     * @param src       原文数据
     * @return byte[] hash值
     */
    private static byte[] digestGeneral(String algorithm, byte[] src) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(algorithm, "BC");
            byte[] result = digest.digest(src);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

}
