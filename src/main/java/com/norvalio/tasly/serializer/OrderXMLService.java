/*
 * Saves a list of Model_Order to order.xml and loads it back, with each order's products kept in a
 * separate file. ModelToXML writes one order element per entry, with the order id as an attribute
 * and sixteen text fields. When an order has products, it first writes them through
 * OrderProductDetailXMLService under a name built from the order id. For an order without an id,
 * the name is built from the order's position in the list, and a non-empty marker goes into the
 * products element. XMLToModel reads the order fields back by tag name. When the products element
 * is non-empty, it rebuilds the same file name and loads that file. The main file and the product
 * files are only consistent when the same list is written and then read in the same order.
 */
package com.norvalio.tasly.serializer;

import android.util.Xml;

import com.norvalio.tasly.model.Model_Order;
import com.norvalio.tasly.tool.CacheFileService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;
import org.xutils.common.util.IOUtil;

public class OrderXMLService {
    /**
     * 订单列表序列化成XML文件
     */
    public static void ModelToXML(ArrayList<Model_Order> ords) {
        try {
            XmlSerializer serializer = Xml.newSerializer();    //XmlSerializer，使用方法类似JsonWriter

            File file = CacheFileService.getInstance().getAlbumStorageDir("order.xml");
            // order.xml itself changes only when the .tmp file is renamed at the end.
            File tmp = new File(file.getPath() + ".tmp");
            FileOutputStream os = new FileOutputStream(tmp);
            serializer.setOutput(os, "utf-8");
            serializer.startDocument("utf-8", true);

            serializer.startTag(null, "orders");
            {
                // Orders are written in list order. For orders without an id, that order is what
                // ties each one to its product file.
                for (Model_Order o : ords) {
                    serializer.startTag(null, "order");
                    {
                        // The id attribute has to come before any child tag, since XmlSerializer
                        // allows attributes only right after startTag.
                        serializer.attribute(null, "id", o.getOrderId());

                        serializer.startTag(null, "orderNo");
                        serializer.text(o.getOrderNo());
                        serializer.endTag(null, "orderNo");

                        serializer.startTag(null, "recordTime");
                        serializer.text(o.getRecordTime());
                        serializer.endTag(null, "recordTime");

                        serializer.startTag(null, "state");
                        serializer.text(o.getState());
                        serializer.endTag(null, "state");

                        serializer.startTag(null, "bloodSugar1");
                        serializer.text(o.getBloodSugar1());
                        serializer.endTag(null, "bloodSugar1");

                        serializer.startTag(null, "bloodSugar2");
                        serializer.text(o.getBloodSugar2());
                        serializer.endTag(null, "bloodSugar2");

                        serializer.startTag(null, "shouYiZhang");
                        serializer.text(o.getShouYiZhang());
                        serializer.endTag(null, "shouYiZhang");

                        serializer.startTag(null, "cashStamp");
                        serializer.text(o.getCashStamp());
                        serializer.endTag(null, "cashStamp");

                        serializer.startTag(null, "erCiBaoXiao");
                        serializer.text(o.getErCiBaoXiao());
                        serializer.endTag(null, "erCiBaoXiao");

                        serializer.startTag(null, "geRenPrice");
                        serializer.text(o.getGeRenPrice());
                        serializer.endTag(null, "geRenPrice");

                        serializer.startTag(null, "sheBaoPrice");
                        serializer.text(o.getSheBaoPrice());
                        serializer.endTag(null, "sheBaoPrice");

                        serializer.startTag(null, "price");
                        serializer.text(o.getPrice());
                        serializer.endTag(null, "price");

                        serializer.startTag(null, "address");
                        serializer.text(o.getAddress());
                        serializer.endTag(null, "address");

                        serializer.startTag(null, "postal");
                        serializer.text(o.getPostal());
                        serializer.endTag(null, "postal");

                        serializer.startTag(null, "name");
                        serializer.text(o.getName());
                        serializer.endTag(null, "name");

                        serializer.startTag(null, "phone");
                        serializer.text(o.getPhone());
                        serializer.endTag(null, "phone");

                        serializer.startTag(null, "peisongdate");
                        serializer.text(o.getPeisongDate());
                        serializer.endTag(null, "peisongdate");

                        // products is always written, either with a marker or empty, and it is
                        // written last inside each order element.
                        serializer.startTag(null, "products");
                        if (o.getProducts() != null && o.getProducts().size() > 0) {
                            // An order without an id is named by its place in the list, so each
                            // keeps its own file.
                            if (o.getOrderId().isEmpty())//无订单Id的新订单
                            {
                                // indexOf finds the first order equal to o. For example, an
                                // id-less order at position 2 writes orderProductDetail_2.xml,
                                // which the reader looks up using the list size it has reached at
                                // that order.
                                OrderProductDetailXMLService.ModelToXMLByName(o.getProducts(), "orderProductDetail_" + ords.indexOf(o) + ".xml");
                                serializer.text("orderProductDetail_" + ords.indexOf(o) + ".xml");
                            } else
                            {
                                OrderProductDetailXMLService.ModelToXMLByName(o.getProducts(), "orderProductDetail" + o.getOrderId() + ".xml");
                                // The reader only checks whether this text is empty and then
                                // rebuilds the file name from the id itself, so this value is not
                                // used as a file name.
                                serializer.text("order" + o.getOrderId() + ".xml");
                            }
                        }
                        else
                            serializer.text("");
                        serializer.endTag(null, "products");
                    }
                    serializer.endTag(null, "order");
                }
            }
            serializer.endTag(null, "orders");

            serializer.endDocument();

            os.close();
            // Each product file has already been written and renamed inside the loop by the time
            // order.xml is replaced.
            tmp.renameTo(file);
        } catch (Exception e) {
            // Errors are printed only. Product files written before the failure stay on disk.
            e.printStackTrace();
        }

    }

    /**
     * 订单列表从XML文件读取
     */
    public static ArrayList<Model_Order> XMLToModel() {
        ArrayList<Model_Order> listOrder;
        FileInputStream fis = null;
        try {
            File file = CacheFileService.getInstance().getAlbumStorageDir("order.xml");
            // A missing order.xml throws here, and the catch makes the whole method return null.
            fis = new FileInputStream(file);
            XmlPullParser xpp = Xml.newPullParser();        //XmlPullParser，使用方法类似JsonReader
            xpp.setInput(fis, "utf-8");

            int eventType = xpp.getEventType();
            listOrder = null;
            Model_Order o = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // The list is created at the orders root. Records closing before that
                        // point, or under another root name, leave the method returning null.
                        if ("orders".equals(xpp.getName()))
                            listOrder = new ArrayList<>();
                        else if (xpp.getName().equals("order")) {
                            // The order id is read as the first attribute, where the writer puts
                            // it. The products lookup further down depends on this value being set
                            // first.
                            String id = xpp.getAttributeValue(0);
                            o = new Model_Order();
                            o.setOrderId(id);
                        } else if (xpp.getName().equals("recordTime")) {
                            o.setRecordTime(xpp.nextText());
                        } else if (xpp.getName().equals("state")) {
                            o.setState(xpp.nextText());
                        } else if (xpp.getName().equals("bloodSugar1")) {
                            o.setBloodSugar1(xpp.nextText());
                        } else if (xpp.getName().equals("bloodSugar2")) {
                            o.setBloodSugar2(xpp.nextText());
                        } else if (xpp.getName().equals("shouYiZhang")) {
                            o.setShouYiZhang(xpp.nextText());
                        } else if (xpp.getName().equals("cashStamp")) {
                            o.setCashStamp(xpp.nextText());
                        } else if (xpp.getName().equals("erCiBaoXiao")) {
                            o.setErCiBaoXiao(xpp.nextText());
                        } else if (xpp.getName().equals("geRenPrice")) {
                            o.setGeRenPrice(xpp.nextText());
                        } else if (xpp.getName().equals("sheBaoPrice")) {
                            o.setSheBaoPrice(xpp.nextText());
                        } else if (xpp.getName().equals("price")) {
                            o.setPrice(xpp.nextText());
                        } else if (xpp.getName().equals("address")) {
                            o.setAddress(xpp.nextText());
                        } else if (xpp.getName().equals("postal")) {
                            o.setPostal(xpp.nextText());
                        } else if (xpp.getName().equals("name")) {
                            o.setName(xpp.nextText());
                        } else if (xpp.getName().equals("phone")) {
                            o.setPhone(xpp.nextText());
                        } else if (xpp.getName().equals("peisongdate")) {
                            o.setPeisongDate(xpp.nextText());
                        } else if (xpp.getName().equals("orderNo")) {
                            // Child tags are matched by name alone, so their order inside an order
                            // element does not matter to this reader.
                            o.setOrderNo(xpp.nextText());
                        } else if (xpp.getName().equals("products")) {
                            // nextText returns "" for an empty products element, and that skips
                            // the product file lookup.
                            String orderPdXMLName = xpp.nextText();
                            // Example: an empty id on the second order loads orderProductDetail_1.xml,
                            // and id 15 loads orderProductDetail15.xml, matching the writer's names.
                            if (!orderPdXMLName.isEmpty())
                                if (o.getOrderId().isEmpty())//无订单Id的新订单
                                    o.setProducts(OrderProductDetailXMLService.XMLToModelByName("orderProductDetail_" + listOrder.size() + ".xml"));
                                else
                                    o.setProducts(OrderProductDetailXMLService.XMLToModelByName("orderProductDetail" + o.getOrderId() + ".xml"));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (xpp.getName().equals("order")) {
                            // An order is appended when its end tag arrives, after all its fields
                            // and its products have been set.
                            listOrder.add(o);
                        }
                        break;
                }
                eventType = xpp.next();//每调用一次该方法，系统会自动读下一个标签
            }
        } catch (Exception ex) {
            ex.getMessage();
            // Only failures in reading order.xml itself reach this catch, and they turn into a
            // null result rather than a partial list.
            return null;
        } finally {
            IOUtil.closeQuietly(fis);
        }
        return listOrder;
    }
}
