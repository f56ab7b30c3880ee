/*
 * Stores a list of Model_Product objects as an XML document in a file and reads such a file back
 * into a list. The two writers emit the same layout: a products root holding one product element
 * per item, each with an id attribute and nine child text elements. They differ only in the file
 * name they pass to CacheFileService. The two readers parse that layout with a pull parser, so
 * either reader can load what either writer saved when given the same name. No state is kept
 * between calls.
 */
package com.norvalio.tasly.serializer;

import android.util.Xml;

import com.norvalio.tasly.model.Model_Product;
import com.norvalio.tasly.tool.CacheFileService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;
import org.xutils.common.util.IOUtil;

public class ProductXMLService {
    /**
     * Saves the list under the fixed name product.xml. An empty list still yields a products root
     * with no children, which the readers turn into an empty list rather than null. Any exception
     * is printed and swallowed, so callers get no signal that saving failed.
     */
    public static void ModelToXML(ArrayList<Model_Product> products) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            File file = CacheFileService.getInstance().getAlbumStorageDir("product.xml");
            // A temporary file replaces an existing one once written in full, so each call replaces
            // the whole stored list rather than appending to it.
            File tmp = new File(file.getPath() + ".tmp");
            FileOutputStream os = new FileOutputStream(tmp);
            // The encoding given to setOutput and the one declared by startDocument are both
            // utf-8, matching what the readers pass to setInput. The true argument writes
            // standalone="yes" into the XML declaration.
            serializer.setOutput(os, "utf-8");
            serializer.startDocument("utf-8", true);
            serializer.startTag(null, "products");
            for (Model_Product p : products) {
                serializer.startTag(null, "product");
                // The id is the only attribute written, which the readers rely on by fetching
                // attribute index 0 instead of looking it up by name.
                serializer.attribute(null, "id", p.getProductId());
                // Child order does not matter to the readers, which match each child by tag name.
                // A new field needs a startTag/text/endTag triple here, in ModelToXMLByName, and a
                // branch in both readers, or it is dropped on load.
                serializer.startTag(null, "name");
                serializer.text(p.getName());
                serializer.endTag(null, "name");
                serializer.startTag(null, "yongFa");
                serializer.text(p.getYongFa());
                serializer.endTag(null, "yongFa");
                serializer.startTag(null, "yongLiang");
                serializer.text(p.getYongLiang());
                serializer.endTag(null, "yongLiang");
                serializer.startTag(null, "unit");
                serializer.text(p.getUnit());
                serializer.endTag(null, "unit");
                serializer.startTag(null, "price");
                serializer.text(p.getPrice());
                serializer.endTag(null, "price");
                serializer.startTag(null, "guige");
                serializer.text(p.getGuiGe());
                serializer.endTag(null, "guige");
                serializer.startTag(null, "type");
                serializer.text(p.getType());
                serializer.endTag(null, "type");
                serializer.startTag(null, "chemical_name");
                serializer.text(p.getHxName());
                serializer.endTag(null, "chemical_name");
                serializer.startTag(null, "factory");
                serializer.text(p.getFactory());
                serializer.endTag(null, "factory");
                serializer.endTag(null, "product");

            }
            serializer.endTag(null, "products");
            // endDocument closes any open tags and flushes the serializer, which has to happen
            // before os.close so the file holds the whole document.
            serializer.endDocument();
            os.close();
            // If any earlier step throws, control jumps to the catch and skips this rename, so the
            // previous product.xml keeps its contents.
            tmp.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads product.xml. It returns null when the file is missing or any parse step throws, and an
     * empty list for a products root with no product children. Otherwise it returns one
     * Model_Product per product element, in file order.
     */
    public static ArrayList<Model_Product> XMLToModel() {

        FileInputStream fis = null;
        try {
            File file = CacheFileService.getInstance().getAlbumStorageDir("product.xml");
            fis = new FileInputStream(file);
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(fis, "utf-8");
            ArrayList<Model_Product> listProduct = null;
            Model_Product p = null;
            // The parser starts on START_DOCUMENT. Each pass handles the current event and then
            // advances, until END_DOCUMENT ends the loop.
            int type = xpp.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // The list is created only on the products root. If the root has another
                        // name, listProduct stays null: the first product end tag then makes add
                        // throw and the catch returns null, and with no product elements null is
                        // returned directly.
                        if ("products".equals(xpp.getName())) {
                            listProduct = new ArrayList<>();
                            break;
                        } else if (xpp.getName().equals("product")) {

                            // Index 0 is simply the first attribute in the tag, which is the id
                            // because the writers emit no other attribute. A product tag with no
                            // attributes makes this call throw, so the whole load returns null.
                            String id = xpp.getAttributeValue(0);  //属性索引  位置
                            p = new Model_Product();
                            p.setProductId(id);
                        } else if (xpp.getName().equals("name")) {
                            // Each field branch writes into p, the product opened most recently; a
                            // field tag met before any product tag finds p null and the load ends
                            // in null. nextText returns the element's text, or an empty string
                            // when it has none, and leaves the parser on that element's END_TAG,
                            // so the next() below moves past it.
                            p.setName(xpp.nextText());
                        } else if (xpp.getName().equals("yongFa")) {
                            p.setYongFa(xpp.nextText());
                        } else if (xpp.getName().equals("yongLiang")) {
                            p.setYongLiang(xpp.nextText());
                        } else if (xpp.getName().equals("unit")) {
                            p.setUnit(xpp.nextText());
                        } else if (xpp.getName().equals("price")) {
                            p.setPrice(xpp.nextText());
                        } else if (xpp.getName().equals("guige")) {
                            p.setGuiGe(xpp.nextText());
                        } else if (xpp.getName().equals("type")) {
                            p.setType(xpp.nextText());
                        } else if (xpp.getName().equals("chemical_name")) {
                            p.setHxName(xpp.nextText());
                        } else if (xpp.getName().equals("factory")) {
                            p.setFactory(xpp.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A product is added on its end tag, after all its children have been
                        // applied. The next product start tag creates a fresh object, so entries
                        // are never shared.
                        if (xpp.getName().equals("product")) {
                            listProduct.add(p);
                        }

                        break;
                }

                type = xpp.next();//进入下一个元素并触发相应事件
            }
            return listProduct;
        } catch (Exception ex) {
            // Every failure, including a missing file, ends as a null return; ex.getMessage() has
            // no visible effect, so nothing about the cause is logged.
            ex.getMessage();
            return null;
        } finally {
            // Runs on both the normal and the failure path; fis is still null if the file could
            // not be opened.
            IOUtil.closeQuietly(fis);
        }
    }

    //按文件名保存
    public static void ModelToXMLByName(ArrayList<Model_Product> products, String xmlName) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            File file = CacheFileService.getInstance().getAlbumStorageDir(xmlName);
            // Replaces any existing file of that name once written in full.
            File tmp = new File(file.getPath() + ".tmp");
            FileOutputStream os = new FileOutputStream(tmp);
            serializer.setOutput(os, "utf-8");
            serializer.startDocument("utf-8", true);
            serializer.startTag(null, "products");
            for (Model_Product p : products) {
                serializer.startTag(null, "product");
                serializer.attribute(null, "id", p.getProductId());
                serializer.startTag(null, "name");
                serializer.text(p.getName());
                serializer.endTag(null, "name");
                serializer.startTag(null, "yongFa");
                serializer.text(p.getYongFa());
                serializer.endTag(null, "yongFa");
                serializer.startTag(null, "yongLiang");
                serializer.text(p.getYongLiang());
                serializer.endTag(null, "yongLiang");
                serializer.startTag(null, "unit");
                serializer.text(p.getUnit());
                serializer.endTag(null, "unit");
                serializer.startTag(null, "price");
                serializer.text(p.getPrice());
                serializer.endTag(null, "price");
                serializer.startTag(null, "guige");
                serializer.text(p.getGuiGe());
                serializer.endTag(null, "guige");
                serializer.startTag(null, "type");
                serializer.text(p.getType());
                serializer.endTag(null, "type");
                serializer.startTag(null, "chemical_name");
                serializer.text(p.getHxName());
                serializer.endTag(null, "chemical_name");
                serializer.startTag(null, "factory");
                serializer.text(p.getFactory());
                serializer.endTag(null, "factory");
                serializer.endTag(null, "product");

            }
            serializer.endTag(null, "products");
            serializer.endDocument();
            os.close();
            tmp.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //按文件名读取
    public static ArrayList<Model_Product> XMLToModelByName(String xmlName) {

        FileInputStream fis = null;
        try {
            File file = CacheFileService.getInstance().getAlbumStorageDir(xmlName);
            fis = new FileInputStream(file);
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(fis, "utf-8");
            ArrayList<Model_Product> listProduct = null;
            Model_Product p = null;
            int type = xpp.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // As in XMLToModel, a root not named products leaves listProduct null, and
                        // the load ends in null.
                        if ("products".equals(xpp.getName())) {
                            listProduct = new ArrayList<>();
                            break;
                        } else if (xpp.getName().equals("product")) {

                            // Relies on id being the only attribute, as the writers produce it.
                            String id = xpp.getAttributeValue(0);  //属性索引  位置
                            p = new Model_Product();
                            p.setProductId(id);
                        } else if (xpp.getName().equals("name")) {
                            // Fills the product opened most recently; nextText stops on the
                            // child's END_TAG, so that end tag never reaches the switch.
                            p.setName(xpp.nextText());
                        } else if (xpp.getName().equals("yongFa")) {
                            p.setYongFa(xpp.nextText());
                        } else if (xpp.getName().equals("yongLiang")) {
                            p.setYongLiang(xpp.nextText());
                        } else if (xpp.getName().equals("unit")) {
                            p.setUnit(xpp.nextText());
                        } else if (xpp.getName().equals("price")) {
                            p.setPrice(xpp.nextText());
                        } else if (xpp.getName().equals("guige")) {
                            p.setGuiGe(xpp.nextText());
                        } else if (xpp.getName().equals("type")) {
                            p.setType(xpp.nextText());
                        } else if (xpp.getName().equals("chemical_name")) {
                            p.setHxName(xpp.nextText());
                        } else if (xpp.getName().equals("factory")) {
                            p.setFactory(xpp.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (xpp.getName().equals("product")) {
                            // Appends the finished product once its end tag is reached.
                            listProduct.add(p);
                        }

                        break;
                }

                type = xpp.next();//进入下一个元素并触发相应事件
            }
            return listProduct;
        } catch (Exception ex) {
            ex.getMessage();
            // Missing files and parse errors alike return null, and nothing is logged.
            return null;
        } finally {
            IOUtil.closeQuietly(fis);
        }
    }
}
