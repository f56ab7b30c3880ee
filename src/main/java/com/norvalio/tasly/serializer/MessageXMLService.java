/*
 * Persists a list of Model_Message to message.xml and rebuilds the list from it. ModelToXML writes
 * one message element per entry, in list order. Each element carries the message id as its id
 * attribute and has six text children. Output goes through a .tmp file that replaces message.xml
 * once the stream is closed. XMLToModel pull-parses the file and starts a record at each message
 * start tag, taking the id from the tag's attribute. It sets the fields from child tags matched by
 * name and appends the record at the message end tag, so entries return in file order.
 */
package com.norvalio.tasly.serializer;

import android.util.Xml;

import com.norvalio.tasly.model.Model_Message;
import com.norvalio.tasly.tool.CacheFileService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;
import org.xutils.common.util.IOUtil;

public class MessageXMLService {
	/**
	 * 消息列表序列化成XML文件
	 */
	public static void ModelToXML(ArrayList<Model_Message> mes){
		try {
			XmlSerializer serializer=Xml.newSerializer();	//XmlSerializer，使用方法类似JsonWriter
			
  			File file=CacheFileService.getInstance().getAlbumStorageDir("message.xml");  			
  			// Writing to the .tmp file first means a failure partway through leaves the previous
  			// message.xml in place until the rename.
  			File tmp=new File(file.getPath()+".tmp");
  			FileOutputStream os=new FileOutputStream(tmp);
  			serializer.setOutput(os, "utf-8");
  			serializer.startDocument("utf-8", true);
  			
  			serializer.startTag(null, "messages");
  			{
  				// An empty list still produces an empty messages root, which the reader turns back
  				// into an empty list rather than null.
  				for(Model_Message m : mes){
  					serializer.startTag(null, "message");
  					{
  						// XmlSerializer accepts attributes only directly after startTag, before
  						// any child tag or text, which is why the id is written first.
  						serializer.attribute(null, "id", m.getMessageId());						
						
						serializer.startTag(null, "title");
						serializer.text(m.getTitle());
						serializer.endTag(null, "title");
						
						serializer.startTag(null, "info");
						serializer.text(m.getInfo());
						serializer.endTag(null, "info");
						
						serializer.startTag(null, "image");
						serializer.text(m.getImage());
						serializer.endTag(null, "image");
						
						serializer.startTag(null, "type");
						serializer.text(m.getType());
						serializer.endTag(null, "type");
						
						serializer.startTag(null, "state");
						serializer.text(m.getState());
						serializer.endTag(null, "state");
						
						serializer.startTag(null, "time");
						serializer.text(m.getTime());
						serializer.endTag(null, "time");
  					}
  					serializer.endTag(null, "message");
  				}
  			}
  			serializer.endTag(null, "messages");
  			
  			serializer.endDocument();
  			
  			os.close();
  			// The rename happens only after endDocument and close have both succeeded.
  			tmp.renameTo(file);
		} catch (Exception e) {
			// Failures are printed and swallowed, and the caller gets no result to check.
			e.printStackTrace();
		}		
		
	}
	
	/**
	 * 消息列表从XML文件读取
	 */
	public static ArrayList<Model_Message> XMLToModel(){
		ArrayList<Model_Message> listMessage;
		// The file is resolved outside the try, so an exception from getAlbumStorageDir reaches
		// the caller instead of becoming a null result.
		File file=CacheFileService.getInstance().getAlbumStorageDir("message.xml");
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
            XmlPullParser xpp=Xml.newPullParser();		//XmlPullParser，使用方法类似JsonReader
            xpp.setInput(fis, "utf-8");          
           
            int eventType=xpp.getEventType();
            listMessage = null;
            Model_Message m = null;
            
            while(eventType!=XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                    	// The list exists only once the messages root is seen. A file with a
                    	// different root therefore yields null.
                    	if("messages".equals(xpp.getName()))
                    		listMessage = new ArrayList<>();
                    	else if(xpp.getName().equals("message"))
                    	{
                    		// The id is read by position, not by name, so it relies on id being
                    		// the first attribute, as the writer makes it. A message tag with no
                    		// attributes throws here, and the catch turns that into a null result.
                    		String id = xpp.getAttributeValue(0);
                    		m = new Model_Message();
                    		m.setMessageId(id);
                    	}
                    	else if(xpp.getName().equals("title"))
                        {
                            // nextText consumes the text and the title end tag together. Field end
                            // tags therefore never reach the END_TAG branch below.
                            m.setTitle(xpp.nextText());
                        }
                    	else if(xpp.getName().equals("info"))
                        {
                            m.setInfo(xpp.nextText());
                        }
                        else if(xpp.getName().equals("image"))
                        {                            
                            m.setImage(xpp.nextText());
                        }
                        else if(xpp.getName().equals("type"))
                        {
                            m.setType(xpp.nextText());
                        }
                    	else if(xpp.getName().equals("state"))
                        {                               
                            m.setState(xpp.nextText());
                        }
                    	else if(xpp.getName().equals("time"))
                        {                               
                            m.setTime(xpp.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Only the closing message tag adds the record, so each record is appended
                        // once, after all its children are read.
                        if(xpp.getName().equals("message"))
                        {
                        	listMessage.add(m);
                        }
                        break;
                }
                eventType=xpp.next();//每调用一次该方法，系统会自动读下一个标签
            }
		} catch (Exception ex) {
			// Any parse or I/O failure, a missing message.xml included, returns null rather than
			// an empty or partial list.
			ex.getMessage();
            return null;
		} finally {
			IOUtil.closeQuietly(fis);
		}
		return listMessage;
	}
}
