/*
 * Parses the XML returned for a certificate request into a CertVo carrying errorCode, errorMsg and
 * cert. A null or blank string returns null. Otherwise a CertVo is created before parsing, so a
 * parse failure prints its trace and returns that object with no fields set. External entities and
 * external DTD loading are switched off on the parser factory.
 */
package com.ss.security.bssp.util;

import com.ss.security.bssp.bean.CertVo;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * XML工具类
 */
public class XmlUtils {

    /**
     * 从XML解析证书请求的返回报文
     * @param xml
     * @return CertVo
     */
    public static CertVo getCertFromXml(String xml) {

        CertVo vo = null;

        try {
            // trim() makes input of only whitespace count as blank, which returns null.
            if (xml != null && !xml.trim().equals("")) {
                vo = new CertVo();
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // 禁止加载外部实体和外部DTD
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                // getBytes uses the platform charset, and the parser then reads the encoding from
                // the XML declaration.
                Document document = builder.parse(new ByteArrayInputStream(xml.getBytes()));
                NodeList bodyNodes = document.getElementsByTagName("body");

                // For each body element, the i-th errorCode, errorMsg and cert elements are read,
                // and each pass overwrites the previous values, so the last body wins.
                for (int i = 0; i < bodyNodes.getLength(); i++) {
                    // errorCode is read without a null check, unlike errorMsg and cert, so each
                    // body needs an errorCode element with a text child.
                    vo.setErrorCode(
                            document.getElementsByTagName("errorCode").item(i).getFirstChild().getNodeValue());
                    Node errorMsg = document.getElementsByTagName("errorMsg").item(i);
                    // getTextContent joins all descendant text, while errorCode takes only the
                    // first child's value.
                    vo.setErrorMsg(errorMsg == null ? null : errorMsg.getTextContent());
                    Node cert = document.getElementsByTagName("cert").item(i);
                    vo.setCert(cert == null ? null : cert.getTextContent());
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return vo;
    }

}
