/*
 * Saves blood sugar readings to bloodSuger.xml in the directory CacheFileService returns, and
 * reads them back. ModelToXML writes one "bloodSuger" element per reading, with its id as an
 * attribute and preValue, afterValue and time as text children. XMLToModel parses those tags back
 * in file order. Values are stored and restored as strings, with no parsing or range check.
 */
package com.norvalio.tasly.serializer;

import android.util.Xml;

import com.norvalio.tasly.model.Model_BloodSuger;
import com.norvalio.tasly.tool.CacheFileService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;
import org.xutils.common.util.IOUtil;

public class BloodSugerXMLService {
	/**
	 * 保存bloodSuger.xml
	 * 
	 * @param bss
	 */
	public static void ModelToXML(List<Model_BloodSuger> bss) {
		try {
			File file = CacheFileService.getInstance().getAlbumStorageDir(
					"bloodSuger.xml");
			XmlSerializer serializer = Xml.newSerializer();

			// A temporary file replaces the earlier one once written in full; failures are only printed.
			File tmp = new File(file.getPath() + ".tmp");
			OutputStream os = new FileOutputStream(tmp);
			serializer.setOutput(os, "utf-8");
			serializer.startDocument("utf-8", true);

			serializer.startTag(null, "bloodSugers");

			// Any List works as input, while the read side returns an ArrayList or null. An empty
			// list writes just the root element, which reads back as an empty list.
			for (Model_BloodSuger bs : bss) {
				serializer.startTag(null, "bloodSuger");
				serializer.attribute(null, "id", bs.getBloodSugerId());

				serializer.startTag(null, "preValue");
				serializer.text(bs.getPreValue());
				serializer.endTag(null, "preValue");

				serializer.startTag(null, "afterValue");
				serializer.text(bs.getAfterValue());
				serializer.endTag(null, "afterValue");

				serializer.startTag(null, "time");
				serializer.text(bs.getTime());
				serializer.endTag(null, "time");

				serializer.endTag(null, "bloodSuger");
			}

			serializer.endTag(null, "bloodSugers");
			serializer.endDocument();
			os.close();
			// This is reached only after every reading has been written and the stream closed, so
			// a failure part-way leaves the earlier bloodSuger.xml in place.
			tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取bloodSuger.xml
	 * 
	 * @return 血糖列表，读取失败时为null
	 */
	public static ArrayList<Model_BloodSuger> XMLToModel() {
		ArrayList<Model_BloodSuger> listBloodSuger = null;
		Model_BloodSuger bs = null;
		InputStream in = null;
		try {
			File file = CacheFileService.getInstance().getAlbumStorageDir(
					"bloodSuger.xml");

			in = new FileInputStream(file);
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(in, "utf-8");

			for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp
					.next()) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("bloodSugers".equals(xpp.getName())) {
						listBloodSuger = new ArrayList<Model_BloodSuger>();
					} else if (xpp.getName().equals("bloodSuger")) {
						// The first attribute is taken as the id, whatever its name.
						String str = xpp.getAttributeValue(0);
						bs = new Model_BloodSuger();
						bs.setBloodSugerId(str);
					} else if (xpp.getName().equals("preValue")) {
						// A value tag seen before any "bloodSuger" start tag finds bs null; the
						// NullPointerException ends in the catch, which returns null.
						bs.setPreValue(xpp.nextText());
					} else if (xpp.getName().equals("afterValue")) {
						bs.setAfterValue(xpp.nextText());
					} else if (xpp.getName().equals("time")) {
						bs.setTime(xpp.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (xpp.getName().equals("bloodSuger")) {
						// Readings are appended at their closing tag; duplicate ids are not
						// merged.
						listBloodSuger.add(bs);
					}
					break;
				}
			}
		} catch (Exception ex) {
			String error = ex.getMessage();
			listBloodSuger = null;
		} finally {
			IOUtil.closeQuietly(in);
		}
		return listBloodSuger;
	}

}
