/*
 * Saves the hospital list to hospital.xml in the directory CacheFileService returns, and reads it
 * back. Each hospital is a childless "hospital" element whose only data is its name, held in a
 * "name" attribute. XMLToModel builds one Model_Hospital from that attribute for each element, in
 * file order.
 */
package com.norvalio.tasly.serializer;

import android.util.Xml;

import com.norvalio.tasly.model.Model_Hospital;
import com.norvalio.tasly.tool.CacheFileService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;
import org.xutils.common.util.IOUtil;

public class HospitalXMLService {
	/**
	 * 保存hospital.xml
	 * 
	 * @param hps
	 */
	public static void ModelToXML(ArrayList<Model_Hospital> hps) {
		try {
			XmlSerializer serializer = Xml.newSerializer();
			File file = CacheFileService.getInstance().getAlbumStorageDir(
					"hospital.xml");
			File tmp = new File(file.getPath() + ".tmp");
			OutputStream os = new FileOutputStream(tmp);
			serializer.setOutput(os, "utf-8");

			serializer.startDocument("utf-8", true);

			serializer.startTag(null, "hospitals");

			for (Model_Hospital h : hps) {
				serializer.startTag(null, "hospital");
				serializer.attribute(null, "name", h.getName());
				// The element has no content. The pull parser still reports an end tag for it, and
				// XMLToModel relies on that end tag to add the entry.
				serializer.endTag(null, "hospital");

			}
			serializer.endTag(null, "hospitals");
			serializer.endDocument();
			os.close();
			tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取hospital.xml
	 * 
	 * @return 医院列表，读取失败时为null
	 */
	public static ArrayList<Model_Hospital> XMLToModel() {
		ArrayList<Model_Hospital> listHospital = null;
		Model_Hospital hp = null;
		InputStream in = null;
		try {
			File file = CacheFileService.getInstance().getAlbumStorageDir(
					"hospital.xml");

			in = new FileInputStream(file);
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(in, "utf-8");

			for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp
					.next()) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("hospitals".equals(xpp.getName())) {
						listHospital = new ArrayList<Model_Hospital>();
					} else if (xpp.getName().equals("hospital")) {
						// The first attribute is taken as the name; ModelToXML writes no other
						// attribute.
						String str = xpp.getAttributeValue(0);
						hp = new Model_Hospital();
						hp.setName(str);
					}
					break;
				case XmlPullParser.END_TAG:
					if (xpp.getName().equals("hospital")) {
						// Duplicate names are not checked; each element adds its own entry.
						listHospital.add(hp);
					}
					break;
				}
			}
		} catch (Exception ex) {
			String error = ex.getMessage();
			// Any failure, a missing file included, makes the result null rather than a partial
			// list.
			listHospital = null;
		} finally {
			IOUtil.closeQuietly(in);
		}
		return listHospital;
	}

}
