/*
 * Persists a list of Model_PeiSong to peisong.xml and restores it. ModelToXML writes a peisongs
 * root with one peisong element per entry, in list order. Each element carries the order id as its
 * id attribute and six text children: name, postal, two phones, address and state. Output goes to
 * a .tmp file that is renamed over peisong.xml only after the document is closed. XMLToModel runs
 * a pull-parser loop over the file. A peisong start tag creates a record with the id from its
 * attribute, child tags fill the fields by name, and the peisong end tag appends the record. The
 * writer and reader stay compatible only while their tag names and the attribute position match.
 */
package com.norvalio.tasly.serializer;

import android.util.Xml;

import com.norvalio.tasly.model.Model_PeiSong;
import com.norvalio.tasly.tool.CacheFileService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;
import org.xutils.common.util.IOUtil;

public class PeiSongXMLService {
    /**
     * 配送列表序列化成XML文件
     */
    public static void ModelToXML(ArrayList<Model_PeiSong> pss){
        try {
            XmlSerializer serializer=Xml.newSerializer();	//XmlSerializer，使用方法类似JsonWriter

            // getAlbumStorageDir maps the fixed name peisong.xml to the File being replaced. The
            // reader asks for the same name.
            File file=CacheFileService.getInstance().getAlbumStorageDir("peisong.xml");
            // Writing beside the target in a .tmp file keeps the old peisong.xml intact if
            // serialization throws midway.
            File tmp=new File(file.getPath()+".tmp");
            FileOutputStream os=new FileOutputStream(tmp);
            serializer.setOutput(os, "utf-8");
            serializer.startDocument("utf-8", true);

            serializer.startTag(null, "peisongs");
            {
                // An empty list still writes an empty peisongs root, which reads back as an empty
                // list, not null.
                for(Model_PeiSong ps : pss){
                    serializer.startTag(null, "peisong");
                    {
                        // The id attribute holds the order id and must be written before the first
                        // child tag, because XmlSerializer rejects attributes after content.
                        serializer.attribute(null, "id", ps.getOrderId());

                        serializer.startTag(null, "name");
                        serializer.text(ps.getName());
                        serializer.endTag(null, "name");

                        serializer.startTag(null, "postal");
                        serializer.text(ps.getPostal());
                        serializer.endTag(null, "postal");

                        // phone1 and phone2 are separate elements, and each reads back into its
                        // own field.
                        serializer.startTag(null, "phone1");
                        serializer.text(ps.getPhone1());
                        serializer.endTag(null, "phone1");

                        serializer.startTag(null, "phone2");
                        serializer.text(ps.getPhone2());
                        serializer.endTag(null, "phone2");

                        serializer.startTag(null, "address");
                        serializer.text(ps.getAddress());
                        serializer.endTag(null, "address");

                        serializer.startTag(null, "state");
                        serializer.text(ps.getState());
                        serializer.endTag(null, "state");
                    }
                    serializer.endTag(null, "peisong");
                }
            }
            serializer.endTag(null, "peisongs");

            serializer.endDocument();

            os.close();
            // Rename only runs once endDocument and close have completed without an exception.
            tmp.renameTo(file);
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so callers see the same return whether or not
            // the file was written.
            e.printStackTrace();
        }

    }

    /**
     * 配送列表从XML文件读取
     */
    public static ArrayList<Model_PeiSong> XMLToModel(){
        ArrayList<Model_PeiSong> listPeiSong;
        FileInputStream fis = null;
        try {
            File file=CacheFileService.getInstance().getAlbumStorageDir("peisong.xml");
            // When peisong.xml does not exist, this throws FileNotFoundException and the method
            // returns null.
            fis = new FileInputStream(file);
            XmlPullParser xpp=Xml.newPullParser();		//XmlPullParser，使用方法类似JsonReader
            xpp.setInput(fis, "utf-8");

            // Parsing begins at START_DOCUMENT, and the loop stops when next() reports
            // END_DOCUMENT.
            int eventType=xpp.getEventType();
            listPeiSong = null;
            Model_PeiSong ps = null;
            while(eventType!=XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        // A root named anything other than peisongs leaves the list null, and in
                        // that case the method's result is null.
                        if("peisongs".equals(xpp.getName()))
                            listPeiSong = new ArrayList<>();
                        else if(xpp.getName().equals("peisong"))
                        {
                            // The attribute is taken by index 0, so it must be the first attribute
                            // on the tag. A peisong tag without one throws
                            // IndexOutOfBoundsException, which leads to a null result.
                            String id = xpp.getAttributeValue(0);
                            ps = new Model_PeiSong();
                            ps.setOrderId(id);
                        }
                        else if(xpp.getName().equals("name"))
                        {
                            // Because nextText leaves the parser on the name end tag, the next()
                            // below moves past it, and the END_TAG case never sees field tags.
                            ps.setName(xpp.nextText());
                        }
                        else if(xpp.getName().equals("postal"))
                        {
                            ps.setPostal(xpp.nextText());
                        }
                        else if(xpp.getName().equals("phone1"))
                        {
                            ps.setPhone1(xpp.nextText());
                        }
                        else if(xpp.getName().equals("phone2"))
                        {
                            ps.setPhone2(xpp.nextText());
                        }
                        else if(xpp.getName().equals("address"))
                        {
                            ps.setAddress(xpp.nextText());
                        }
                        else if(xpp.getName().equals("state"))
                        {
                            ps.setState(xpp.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if(xpp.getName().equals("peisong"))
                        {
                            // Records are added when peisong closes, so the list keeps the file's
                            // order and holds one entry per peisong element.
                            listPeiSong.add(ps);
                        }
                        break;
                }
                eventType=xpp.next();//每调用一次该方法，系统会自动读下一个标签
            }
        } catch (Exception ex) {
            ex.getMessage();
            // The exception is discarded and null is returned, so null means the file was missing,
            // unreadable or malformed.
            return null;
        } finally {
            IOUtil.closeQuietly(fis);
        }
        // The list is returned only after the finally block has closed the input stream.
        return listPeiSong;
    }
}
