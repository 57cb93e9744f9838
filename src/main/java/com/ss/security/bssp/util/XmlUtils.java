package com.ss.security.bssp.util;

import com.ss.security.bssp.bean.CertVo;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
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
            if (xml != null && !xml.trim().equals("")) {
                vo = new CertVo();
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // 禁止加载外部实体和外部DTD
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document document = builder.parse(new ByteArrayInputStream(xml.getBytes()));
                NodeList bodyNodes = document.getElementsByTagName("body");

                for (int i = 0; i < bodyNodes.getLength(); i++) {
                    vo.setErrorCode(
                            document.getElementsByTagName("errorCode").item(i).getFirstChild().getNodeValue());
                    vo.setErrorMsg(
                            document.getElementsByTagName("errorMsg").item(i).getFirstChild().getNodeValue());
                    vo.setCert(document.getElementsByTagName("cert").item(i).getFirstChild().getNodeValue());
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
