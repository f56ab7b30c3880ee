/*
 * Saves the address list to address.xml in the directory CacheFileService returns, and reads it
 * back. ModelToXML writes one "address" element per entry, with its id as an attribute and name,
 * postal, phone, detail and state as child elements. XMLToModel walks that layout with a pull
 * parser and rebuilds the entries in file order. The two methods share only the file and its tag
 * names, so a tag renamed in one, the root "addresss" included, must be renamed in the other.
 */
package com.norvalio.tasly.serializer;

import android.util.Xml;

import com.norvalio.tasly.model.Model_Address;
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

public class AddressXMLService {
	/**
	 * 保存到address.xml
	 * 
	 * @param ads
	 */
	public static void ModelToXML(ArrayList<Model_Address> ads) {
		try {
			XmlSerializer serializer = Xml.newSerializer();
			File file = CacheFileService.getInstance().getAlbumStorageDir(
					"address.xml");
			// A temporary file replaces address.xml once written in full. Failures are only printed, so
			// the caller cannot tell whether the save finished.
			File tmp = new File(file.getPath() + ".tmp");
			OutputStream os = new FileOutputStream(tmp);
			serializer.setOutput(os, "utf-8");

			serializer.startDocument("utf-8", true);

			serializer.startTag(null, "addresss");

			// An empty list still writes the root element, which XMLToModel reads back as an empty
			// list, not null.
			for (Model_Address a : ads) {
				serializer.startTag(null, "address");
				serializer.attribute(null, "id", a.getAddressId());

				serializer.startTag(null, "name");
				serializer.text(a.getName());
				serializer.endTag(null, "name");

				serializer.startTag(null, "postal");
				serializer.text(a.getPostal());
				serializer.endTag(null, "postal");

				serializer.startTag(null, "phone");
				serializer.text(a.getPhone());
				serializer.endTag(null, "phone");

				serializer.startTag(null, "detail");
				serializer.text(a.getDetail());
				serializer.endTag(null, "detail");

				serializer.startTag(null, "state");
				serializer.text(a.getState());
				serializer.endTag(null, "state");

				serializer.endTag(null, "address");
			}
			serializer.endTag(null, "addresss");
			serializer.endDocument();
			os.close();
			// If any step above throws, this rename is never reached and the earlier address.xml
			// stays as it was.
			tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取address.xml
	 * 
	 * @return 地址列表，读取失败时为null
	 */
	public static ArrayList<Model_Address> XMLToModel() {
		ArrayList<Model_Address> listAddress = null;
		Model_Address a = null;
		InputStream in = null;
		try {
			File file = CacheFileService.getInstance().getAlbumStorageDir(
					"address.xml");

			in = new FileInputStream(file);
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(in, "utf-8");

			for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp
					.next()) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("addresss".equals(xpp.getName())) {
						listAddress = new ArrayList<Model_Address>();
					} else if (xpp.getName().equals("address")) {
						// Index 0 is the first attribute whatever its name; ModelToXML writes only
						// "id", so it holds the id.
						String str = xpp.getAttributeValue(0);
						a = new Model_Address();
						a.setAddressId(str);
					} else if (xpp.getName().equals("name")) {
						// nextText leaves the parser on this child's end tag, so the loop's next()
						// passes over it and the END_TAG case sees only record and root ends.
						a.setName(xpp.nextText());
					} else if (xpp.getName().equals("postal")) {
						a.setPostal(xpp.nextText());
					} else if (xpp.getName().equals("phone")) {
						a.setPhone(xpp.nextText());
					} else if (xpp.getName().equals("detail")) {
						a.setDetail(xpp.nextText());
					} else if (xpp.getName().equals("state")) {
						a.setState(xpp.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (xpp.getName().equals("address")) {
						listAddress.add(a);
					}
					break;
				}
			}
		} catch (Exception ex) {
			String error = ex.getMessage();
			// Any failure, a missing file included, gives null, so a caller cannot tell an absent
			// file from a broken one.
			listAddress = null;
		} finally {
			IOUtil.closeQuietly(in);
		}
		return listAddress;
	}

}
