/*
 * Saves prescriptions to chufang.xml in the directory CacheFileService returns, and reads them
 * back. Each prescription's product list is kept in a separate file handled by ProductXMLService.
 * ModelToXML writes one "chufang" element per prescription, with its id attribute, seven text
 * fields and a "products" element that holds the product file's name, or empty text when there are
 * no products. For a non-empty "products" element, XMLToModel rebuilds the product file name from
 * the id or list position and loads that file. Both methods must build that name the same way, or
 * products are lost on reload.
 */
package com.norvalio.tasly.serializer;

import android.util.Xml;

import com.norvalio.tasly.model.Model_ChuFang;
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

public class ChuFangXMLService {

	/**
	 * 处方保存到chufang.xml
	 * 
	 * @param cfs
	 */
	public static void ModelToXML(ArrayList<Model_ChuFang> cfs) {
		try {
			XmlSerializer serializer = Xml.newSerializer();
			File file = CacheFileService.getInstance().getAlbumStorageDir(
					"chufang.xml");
			File tmp = new File(file.getPath() + ".tmp");
			OutputStream os = new FileOutputStream(tmp);
			serializer.setOutput(os, "utf-8");

			serializer.startDocument("utf-8", true);

			serializer.startTag(null, "chufangs");

			for (Model_ChuFang c : cfs) {
				serializer.startTag(null, "chufang");
				serializer.attribute(null, "id", c.getChuFangId());

				serializer.startTag(null, "hospital");
				serializer.text(c.getHospital());
				serializer.endTag(null, "hospital");

				serializer.startTag(null, "doctor");
				serializer.text(c.getDoctor());
				serializer.endTag(null, "doctor");

				serializer.startTag(null, "time");
				serializer.text(c.getTime());
				serializer.endTag(null, "time");

				serializer.startTag(null, "zhenDuanInfo");
				serializer.text(c.getZhenDuanInfo());
				serializer.endTag(null, "zhenDuanInfo");

				serializer.startTag(null, "info");
				serializer.text(c.getInfo());
				serializer.endTag(null, "info");

				serializer.startTag(null, "image");
				serializer.text(c.getImage());
				serializer.endTag(null, "image");

				serializer.startTag(null, "state");
				serializer.text(c.getState());
				serializer.endTag(null, "state");

				serializer.startTag(null, "products");

				// 药品列表另存为单独的文件，此处只记录文件名
				if (c.getProducts() != null && c.getProducts().size() > 0) {
					// The products file is named "chufang" + id + ".xml", so id "12" gives
					// "chufang12.xml". An empty id uses "chufang_" and the place in the list, so the
					// second prescription without an id gives "chufang_1.xml".
					if (c.getChuFangId().isEmpty()) {
						// indexOf gives the position of the first element equal to c. This index
						// therefore matches the reader's listChuFang.size() only when no earlier
						// element is equal to c.
						ProductXMLService.ModelToXMLByName(c.getProducts(),
								"chufang_" + cfs.indexOf(c) + ".xml");
						serializer.text("chufang_" + cfs.indexOf(c) + ".xml");
					} else {
						ProductXMLService.ModelToXMLByName(c.getProducts(),
								"chufang" + c.getChuFangId() + ".xml");
						serializer.text("chufang" + c.getChuFangId() + ".xml");
					}
				} else {
					// An empty "products" element tells XMLToModel to leave this prescription's
					// products unset.
					serializer.text("");
				}
				serializer.endTag(null, "products");

				serializer.endTag(null, "chufang");
			}
			serializer.endTag(null, "chufangs");
			serializer.endDocument();
			os.close();
			// Product files are written during the loop, before this rename, so they can already
			// be replaced even when chufang.xml itself is not.
			tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取chufang.xml
	 * 
	 * @return 处方列表，读取失败时为null
	 */
	public static ArrayList<Model_ChuFang> XMLToModel() {
		ArrayList<Model_ChuFang> listChuFang = null;
		Model_ChuFang c = null;
		InputStream in = null;
		try {
			File file = CacheFileService.getInstance().getAlbumStorageDir(
					"chufang.xml");

			in = new FileInputStream(file);
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(in, "utf-8");

			for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp
					.next()) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("chufangs".equals(xpp.getName())) {
						listChuFang = new ArrayList<Model_ChuFang>();
					} else if (xpp.getName().equals("chufang")) {
						String str = xpp.getAttributeValue(0);
						c = new Model_ChuFang();
						c.setChuFangId(str);
					} else if (xpp.getName().equals("hospital")) {
						c.setHospital(xpp.nextText());
					} else if (xpp.getName().equals("doctor")) {
						c.setDoctor(xpp.nextText());
					} else if (xpp.getName().equals("time")) {
						c.setTime(xpp.nextText());
					} else if (xpp.getName().equals("zhenDuanInfo")) {
						c.setZhenDuanInfo(xpp.nextText());
					} else if (xpp.getName().equals("info")) {
						c.setInfo(xpp.nextText());
					} else if (xpp.getName().equals("image")) {
						c.setImage(xpp.nextText());
					} else if (xpp.getName().equals("state")) {
						c.setState(xpp.nextText());
					} else if (xpp.getName().equals("products")) {
						// The stored file name is only tested for being non-empty; the name
						// actually loaded is rebuilt from the id or the position.
						if (!xpp.nextText().isEmpty()) {
							if (c.getChuFangId().isEmpty()) {
								// listChuFang.size() counts the prescriptions already added, which
								// is this one's position: the third prescription, with two before
								// it, loads "chufang_2.xml".
								c.setProducts(ProductXMLService
										.XMLToModelByName("chufang_" + listChuFang.size() + ".xml"));
							} else {
								c.setProducts(ProductXMLService
										.XMLToModelByName("chufang"
												+ c.getChuFangId() + ".xml"));
							}
						}

					}
					break;
				case XmlPullParser.END_TAG:
					if (xpp.getName().equals("chufang")) {
						// The prescription is added at its closing tag, after its products have
						// been loaded.
						listChuFang.add(c);
					}
					break;
				}
			}
		} catch (Exception ex) {
			String error = ex.getMessage();
			// If loading products throws and the exception reaches here, all prescriptions are
			// discarded, not just the one being read.
			listChuFang = null;
		} finally {
			IOUtil.closeQuietly(in);
		}
		return listChuFang;
	}

}
