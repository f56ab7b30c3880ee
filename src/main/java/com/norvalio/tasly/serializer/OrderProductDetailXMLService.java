/*
 * Saves and loads lists of Model_OrderProductDetail under a file name chosen by the caller.
 * OrderXMLService uses it to keep each order's products in their own file. ModelToXMLByName writes
 * an orderProductDetails root with one orderProductDetail element per item. Each element carries
 * the product id as an attribute and five text children, and the output goes through a .tmp file
 * renamed to xmlName at the end. XMLToModelByName parses the named file back with a tag-driven
 * pull loop. It creates an item at each orderProductDetail start tag and appends it at the
 * matching end tag.
 */
package com.norvalio.tasly.serializer;

import android.util.Xml;

import com.norvalio.tasly.model.Model_OrderProductDetail;
import com.norvalio.tasly.tool.CacheFileService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;
import org.xutils.common.util.IOUtil;

public class OrderProductDetailXMLService {
	/**
	 * 订单产品列表序列化成XML文件
	 */
	public static void ModelToXMLByName(List<Model_OrderProductDetail> opds, String xmlName) {
		try {
			XmlSerializer serializer = Xml.newSerializer();    //XmlSerializer，使用方法类似JsonWriter

			// xmlName is the bare file name, passed as given to getAlbumStorageDir. The reader
			// must be given the same name to find the file.
			File file = CacheFileService.getInstance().getAlbumStorageDir(xmlName);
			// The .tmp name is derived from the target, so each product file gets its own
			// temporary file.
			File tmp = new File(file.getPath() + ".tmp");
			FileOutputStream os = new FileOutputStream(tmp);
			serializer.setOutput(os, "utf-8");
			serializer.startDocument("utf-8", true);

			serializer.startTag(null, "orderProductDetails");
			{
				for (Model_OrderProductDetail p : opds) {
					serializer.startTag(null, "orderProductDetail");
					{
						// The product id must be set immediately after startTag, before any child
						// element, as XmlSerializer requires.
						serializer.attribute(null, "id", p.getProductId());

						serializer.startTag(null, "geRenPrice");
						serializer.text(p.getGeRenPrice());
						serializer.endTag(null, "geRenPrice");

						serializer.startTag(null, "sheBaoPrice");
						serializer.text(p.getSheBaoPrice());
						serializer.endTag(null, "sheBaoPrice");

						serializer.startTag(null, "day");
						serializer.text(p.getDay());
						serializer.endTag(null, "day");

						serializer.startTag(null, "num");
						serializer.text(p.getNum());
						serializer.endTag(null, "num");

						serializer.startTag(null, "productName");
						serializer.text(p.getProductName());
						serializer.endTag(null, "productName");
					}
					serializer.endTag(null, "orderProductDetail");
				}
			}
			serializer.endTag(null, "orderProductDetails");

			serializer.endDocument();

			os.close();
			// The target file is replaced only after the whole list has been written and the
			// stream closed.
			tmp.renameTo(file);
		} catch (Exception e) {
			// Exceptions are printed and not rethrown, so a failed product save does not stop a
			// calling loop in OrderXMLService.
			e.printStackTrace();
		}

	}

	/**
	 * 订单产品列表从XML文件读取
	 */
	public static ArrayList<Model_OrderProductDetail> XMLToModelByName(String xmlName) {
		ArrayList<Model_OrderProductDetail> listOrderProductDetail;
		FileInputStream fis = null;
		try {
			File file = CacheFileService.getInstance().getAlbumStorageDir(xmlName);
			fis = new FileInputStream(file);
			XmlPullParser xpp = Xml.newPullParser();        //XmlPullParser，使用方法类似JsonReader
			xpp.setInput(fis, "utf-8");

			int eventType = xpp.getEventType();
			listOrderProductDetail = null;
			Model_OrderProductDetail opd = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("orderProductDetails".equals(xpp.getName()))
							listOrderProductDetail = new ArrayList<>();
						else if (xpp.getName().equals("orderProductDetail")) {
							// The first attribute is taken as the product id, matching the writer,
							// which sets id as the only attribute.
							String id = xpp.getAttributeValue(0);
							opd = new Model_OrderProductDetail();
							opd.setProductId(id);
						} else if (xpp.getName().equals("geRenPrice")) {
							// nextText reads the element's text and stops on its end tag, so that
							// end tag is skipped by the following next().
							opd.setGeRenPrice(xpp.nextText());
						} else if (xpp.getName().equals("sheBaoPrice")) {
							opd.setSheBaoPrice(xpp.nextText());
						} else if (xpp.getName().equals("day")) {
							opd.setDay(xpp.nextText());
						} else if (xpp.getName().equals("num")) {
							opd.setNum(xpp.nextText());
						} else if (xpp.getName().equals("productName")) {
							opd.setProductName(xpp.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (xpp.getName().equals("orderProductDetail")) {
							// Items are appended at their closing tag in file order, which keeps
							// the order the writer used.
							listOrderProductDetail.add(opd);
						}
						break;
				}
				eventType = xpp.next();//每调用一次该方法，系统会自动读下一个标签
			}
		} catch (Exception ex) {
			ex.getMessage();
			// A missing file for xmlName also ends here, so callers receive null for that product
			// list.
			return null;
		} finally {
			IOUtil.closeQuietly(fis);
		}
		return listOrderProductDetail;
	}
}
