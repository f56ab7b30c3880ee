/*
 * Saves tips to littleTip.xml in the directory CacheFileService returns, and reads them back.
 * ModelToXML writes one "littleTip" element per tip, with its id as an attribute and title,
 * content, image, type, state and time as text children. XMLToModel parses the same tags and
 * rebuilds the tips in file order. All values stay strings in both directions.
 */
package com.norvalio.tasly.serializer;

import android.util.Xml;

import com.norvalio.tasly.model.Model_LittleTip;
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

public class LittleTipXMLService {
	/**
	 * 保存littleTip.xml
	 * 
	 * @param lts
	 */
	public static void ModelToXML(ArrayList<Model_LittleTip> lts) {
		try {
			XmlSerializer serializer = Xml.newSerializer();
			File file = CacheFileService.getInstance().getAlbumStorageDir(
					"littleTip.xml");
			// A temporary file replaces littleTip.xml once written in full. Failures are only printed, so
			// the caller gets no signal.
			File tmp = new File(file.getPath() + ".tmp");
			OutputStream os = new FileOutputStream(tmp);
			serializer.setOutput(os, "utf-8");

			serializer.startDocument("utf-8", true);

			serializer.startTag(null, "littleTips");

			// An empty list writes only the root element, which reads back as an empty list, not
			// null.
			for (Model_LittleTip lt : lts) {
				serializer.startTag(null, "littleTip");
				serializer.attribute(null, "id", lt.getLittleTipId());

				serializer.startTag(null, "title");
				serializer.text(lt.getTitle());
				serializer.endTag(null, "title");

				serializer.startTag(null, "info");
				// The content is stored under the tag "info", not "content", and XMLToModel maps
				// "info" back to setContent, so both must change together.
				serializer.text(lt.getContent());
				serializer.endTag(null, "info");

				serializer.startTag(null, "image");
				serializer.text(lt.getImage());
				serializer.endTag(null, "image");

				serializer.startTag(null, "type");
				serializer.text(lt.getType());
				serializer.endTag(null, "type");

				serializer.startTag(null, "state");
				serializer.text(lt.getState());
				serializer.endTag(null, "state");

				serializer.startTag(null, "time");
				serializer.text(lt.getTime());
				serializer.endTag(null, "time");

				serializer.endTag(null, "littleTip");
			}
			serializer.endTag(null, "littleTips");
			serializer.endDocument();
			os.close();
			// This is not reached if anything above throws, so a failed save leaves the earlier
			// littleTip.xml untouched.
			tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取littleTip.xml
	 * 
	 * @return 小贴士列表，读取失败时为null
	 */
	public static ArrayList<Model_LittleTip> XMLToModel() {
		ArrayList<Model_LittleTip> listLittleTip = null;
		Model_LittleTip lt = null;
		InputStream in = null;
		try {
			File file = CacheFileService.getInstance().getAlbumStorageDir(
					"littleTip.xml");

			in = new FileInputStream(file);
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(in, "utf-8");

			for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp
					.next()) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("littleTips".equals(xpp.getName())) {
						listLittleTip = new ArrayList<Model_LittleTip>();
					} else if (xpp.getName().equals("littleTip")) {
						// Only the first attribute is read, and it is the id because the writer
						// adds no other.
						String str = xpp.getAttributeValue(0);
						lt = new Model_LittleTip();
						lt.setLittleTipId(str);
					} else if (xpp.getName().equals("title")) {
						// A field tag seen before any "littleTip" start tag finds lt null, and the
						// whole read ends in the catch with null. Otherwise fields may come in any
						// order, and a missing one leaves that field unset.
						lt.setTitle(xpp.nextText());
					} else if (xpp.getName().equals("info")) {
						lt.setContent(xpp.nextText());
					} else if (xpp.getName().equals("image")) {
						lt.setImage(xpp.nextText());
					} else if (xpp.getName().equals("type")) {
						lt.setType(xpp.nextText());
					} else if (xpp.getName().equals("state")) {
						lt.setState(xpp.nextText());
					} else if (xpp.getName().equals("time")) {
						lt.setTime(xpp.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (xpp.getName().equals("littleTip")) {
						// A tip is added when its element closes; a second element with the same
						// id becomes a second entry.
						listLittleTip.add(lt);
					}
					break;
				}
			}
		} catch (Exception ex) {
			String error = ex.getMessage();
			listLittleTip = null;
		} finally {
			IOUtil.closeQuietly(in);
		}
		return listLittleTip;
	}

}
