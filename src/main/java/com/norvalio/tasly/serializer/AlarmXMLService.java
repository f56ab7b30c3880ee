/*
 * Saves alarms to an XML file in the root of external storage and reads them back. The file name
 * is Method.getUid() followed by "alarm.xml", so a uid of "7" gives "7alarm.xml" and each uid gets
 * its own file. ModelToXML writes one "alarmdetil" element per alarm, with its id as an attribute
 * and five values as text children. XMLToModel parses the same tags back into Model_Alart objects
 * and turns the text into int or boolean where the setters need it.
 */
package com.norvalio.tasly.serializer;

import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import com.norvalio.tasly.model.Model_Alart;
import com.norvalio.tasly.tool.Method;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;
import org.xutils.common.util.IOUtil;

public class AlarmXMLService {

	/**
	 * 闹钟保存到alarm.xml
	 * 
	 * @param ads
	 */
	public static void ModelToXML(ArrayList<Model_Alart> ads) {
		try {

			File file = new File(Environment.getExternalStorageDirectory(),
					Method.getUid() + "alarm.xml");
			XmlSerializer serializer = Xml.newSerializer();
			File tmp = new File(file.getPath() + ".tmp");
			OutputStream os = new FileOutputStream(tmp);
			serializer.setOutput(os, "utf-8");
			serializer.startDocument("utf-8", true);

			serializer.startTag(null, "alarm");

			for (Model_Alart a : ads) {
				serializer.startTag(null, "alarmdetil");
				serializer.attribute(null, "id", a.getId());

				serializer.startTag(null, "isRepeat");
				serializer.text(a.getIsRepeat() + "");
				serializer.endTag(null, "isRepeat");

				serializer.startTag(null, "isSnooze");
				serializer.text(a.isSnooze() + "");
				serializer.endTag(null, "isSnooze");

				serializer.startTag(null, "alarmDate");
				serializer.text(a.getAlarmDate());
				serializer.endTag(null, "alarmDate");

				serializer.startTag(null, "alarmText");
				// Appending "" turns a null text into the string "null", which XMLToModel then
				// reads back as that word rather than as null.
				serializer.text(a.getText() + "");
				serializer.endTag(null, "alarmText");

				serializer.startTag(null, "istoday");
				serializer.text(a.istoday() + "");
				serializer.endTag(null, "istoday");

				serializer.endTag(null, "alarmdetil");
			}
			serializer.endTag(null, "alarm");
			serializer.endDocument();
			os.close();
			tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取alarm.xml
	 * 
	 * @return 闹钟列表，读取失败时为null
	 */
	public static ArrayList<Model_Alart> XMLToModel() {
		ArrayList<Model_Alart> listAlarm = null;
		Model_Alart a = null;
		InputStream in = null;
		try {
			File file = new File(Environment.getExternalStorageDirectory(),
					Method.getUid() + "alarm.xml");

			in = new FileInputStream(file);
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(in, "utf-8");

			for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp
					.next()) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("alarm".equals(xpp.getName())) {
						listAlarm = new ArrayList<Model_Alart>();
					} else if (xpp.getName().equals("alarmdetil")) {
						// Only the first attribute is read; the writer emits just "id".
						String str = xpp.getAttributeValue(0);
						a = new Model_Alart();
						a.setId(str);
					} else if (xpp.getName().equals("isRepeat")) {
						// parseInt throws on text that is not a decimal integer, and the catch
						// then drops the whole list, not just this alarm.
						a.setIsRepeat(Integer.parseInt(xpp.nextText()));
					} else if (xpp.getName().equals("isSnooze")) {
						// parseBoolean never throws: "true" in any letter case gives true, and
						// anything else, an empty element included, gives false.
						a.setSnooze(Boolean.parseBoolean(xpp.nextText()));
					} else if (xpp.getName().equals("alarmDate")) {
						a.setAlarmDate(xpp.nextText());
					} else if (xpp.getName().equals("alarmText")) {
						a.setText(xpp.nextText());
					} else if (xpp.getName().equals("istoday")) {
						a.setIstoday(Boolean.parseBoolean(xpp.nextText()));
					}
					break;
				case XmlPullParser.END_TAG:
					if (xpp.getName().equals("alarmdetil")) {
						// An alarm is added only when its "alarmdetil" element closes, after all
						// of its children have been applied.
						listAlarm.add(a);
					}
					break;
				}
			}
		} catch (Exception ex) {
			String error = ex.getMessage();
			// The message is logged under an empty tag, and the method then returns null for any
			// failure, a missing file included.
			Log.e("", "打印错误=" + error);
			listAlarm = null;
		} finally {
			IOUtil.closeQuietly(in);
		}
		return listAlarm;
	}

}
