/*
 * Saves one Model_MenTe record to mente.xml and reads that file back as a list. ModelToXML writes
 * a mentes root holding a single mente element with four text children. It writes them to a .tmp
 * file that is renamed over mente.xml only after the document is finished. XMLToModel walks the
 * file with a pull parser. It creates a record at each mente start tag, fills its fields from
 * child elements by tag name, and adds it to the list at the mente end tag. The two methods share
 * nothing but the file name and the tag names, so a tag renamed in one must be renamed in the
 * other.
 */
package com.norvalio.tasly.serializer;

import android.util.Xml;

import com.norvalio.tasly.model.Model_MenTe;
import com.norvalio.tasly.tool.CacheFileService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;
import org.xutils.common.util.IOUtil;

public class MenTeXMLService {
	/**
	 * 看病历序列化成XML文件
	 */
	public static void ModelToXML(Model_MenTe mt){
		try {
			XmlSerializer serializer=Xml.newSerializer();	//XmlSerializer，使用方法类似JsonWriter
			
  			File file=CacheFileService.getInstance().getAlbumStorageDir("mente.xml");  			
  			// The document goes to a sibling .tmp file first, so an exception before the rename
  			// leaves the existing mente.xml as it was.
  			File tmp=new File(file.getPath()+".tmp");
  			FileOutputStream os=new FileOutputStream(tmp);
  			serializer.setOutput(os, "utf-8");
  			// Passing true makes the XML declaration carry standalone='yes'.
  			serializer.startDocument("utf-8", true);
  			
  			serializer.startTag(null, "mentes");
  			{  			
  				// Only this one mente element is written, but the reader accepts any number of
  				// them.
  				serializer.startTag(null, "mente");
  				{
  					serializer.startTag(null, "yongYaoShi");
  					serializer.text(mt.getYongYaoShi());
  					serializer.endTag(null, "yongYaoShi");
  					
  					serializer.startTag(null, "allergy");
  					serializer.text(mt.getAllergy());
  					serializer.endTag(null, "allergy");
  					
  					serializer.startTag(null, "diagnosisTime");
  					serializer.text(mt.getTime());
  					serializer.endTag(null, "diagnosisTime");
  					
  					serializer.startTag(null, "bingZhong");
  					serializer.text(mt.getBingZhong());
  					serializer.endTag(null, "bingZhong");  					
  				}
  				serializer.endTag(null, "mente");  				
  			}
  			serializer.endTag(null, "mentes");
  			
  			serializer.endDocument();
  			
  			os.close();
  			// The rename is reached only after the whole document has been written and the stream
  			// closed.
  			tmp.renameTo(file);
		} catch (Exception e) {
			// Errors are printed and the method returns normally, so the caller cannot tell
			// whether the save happened.
			e.printStackTrace();
		}		
		
	}
	
	/**
	 * 看病历从XML文件读取
	 */
	public static ArrayList<Model_MenTe> XMLToModel(){
		ArrayList<Model_MenTe> listMenTe;
		FileInputStream fis = null;
		try {
			File file=CacheFileService.getInstance().getAlbumStorageDir("mente.xml");
			fis = new FileInputStream(file);
            XmlPullParser xpp=Xml.newPullParser();		//XmlPullParser，使用方法类似JsonReader
            xpp.setInput(fis, "utf-8");            
           
            // The parser starts on START_DOCUMENT. Each pass of the loop handles the current
            // event, then advances with next().
            int eventType=xpp.getEventType();
            listMenTe = null;
            Model_MenTe mt = null;
            while(eventType!=XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                    	// The list is created only at a mentes root. With any other root name,
                    	// this method ends up returning null.
                    	if("mentes".equals(xpp.getName()))
                    		listMenTe = new ArrayList<>();
                    	else if(xpp.getName().equals("mente"))
                    	{
                    		mt = new Model_MenTe();
                    	}
                    	else if(xpp.getName().equals("yongYaoShi"))
                        {
                            // nextText returns the element's text, or "" when the element is
                            // empty, and leaves the parser on that element's end tag. The next()
                            // at the bottom of the loop then steps past that end tag, so field end
                            // tags never reach the END_TAG case.
                            mt.setYongYaoShi(xpp.nextText());
                        }
                    	else if(xpp.getName().equals("allergy"))
                        {
                            mt.setAllergy(xpp.nextText());
                        }
                    	else if(xpp.getName().equals("diagnosisTime"))
                        {
                            mt.setTime(xpp.nextText());
                        }
                    	else if(xpp.getName().equals("bingZhong"))
                        {
                            mt.setBingZhong(xpp.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A record joins the list only when its mente tag closes, so several mente
                        // elements come back as separate entries in file order.
                        if(xpp.getName().equals("mente"))
                        {
                        	listMenTe.add(mt);
                        }
                        break;
                }
                eventType=xpp.next();//每调用一次该方法，系统会自动读下一个标签
            }
		} catch (Exception ex) {
			// Any exception gives null rather than an empty list, including the
			// FileNotFoundException thrown when mente.xml does not exist.
			ex.getMessage();		
            return null;
		} finally {
			IOUtil.closeQuietly(fis);
		}
		return listMenTe;
	}
}
