/*
 * Saves one Model_User as an XML document in user.xml and reads that file back. The writer wraps
 * the single user in a users root, with a uid in the id attribute and fifteen child text elements.
 * The reader walks the document with a pull parser and returns every user element it finds as a
 * list; for a file written here, that list holds one entry. The writer's output stream lives in a
 * static field shared by all calls.
 */
package com.norvalio.tasly.serializer;

import android.util.Xml;

import com.norvalio.tasly.model.Model_User;
import com.norvalio.tasly.tool.CacheFileService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;
import org.xutils.common.util.IOUtil;

public class UserXMLService {
    /**
     * Assigned anew by each ModelToXML call; after a successful write it refers to a closed
     * stream.
     */
    static FileOutputStream os = null;

    /**
     * Writes only this one user, so a save replaces whatever users the file held before.
     * Exceptions are printed and swallowed.
     */
    public static void ModelToXML(Model_User user) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            File file = CacheFileService.getInstance().getAlbumStorageDir("user.xml");
            // A temporary file replaces any earlier user.xml once written in full.
            File tmp = new File(file.getPath() + ".tmp");
            os = new FileOutputStream(tmp);
            serializer.setOutput(os, "utf-8");
            serializer.startDocument("utf-8", true);
            serializer.startTag(null, "users");
                serializer.startTag(null, "user");
                // The uid goes into the id attribute, the only attribute written, which the reader
                // fetches by index 0.
                serializer.attribute(null, "id", user.getUid());
                serializer.startTag(null, "name");
                serializer.text(user.getName());
                serializer.endTag(null, "name");
            // Children are written in this order, but the reader matches by tag name, so its
            // branch order (email before sheBaoNum, for example) need not follow it. A new field
            // needs an entry here and a branch in XMLToModel.
            serializer.startTag(null, "shenFenZhengNum");
                serializer.text(user.getShenFenZhengNum());
                serializer.endTag(null, "shenFenZhengNum");
                serializer.startTag(null, "sheBaoNum");
                serializer.text(user.getSheBaoNum());
                serializer.endTag(null, "sheBaoNum");
            serializer.startTag(null, "email");
                serializer.text(user.getEmail());
                serializer.endTag(null, "email");
                serializer.startTag(null, "phone1");
                serializer.text(user.getPhone1());
                serializer.endTag(null, "phone1");
            serializer.startTag(null, "phoneType1");
            serializer.text(user.getPhoneType1());
            serializer.endTag(null, "phoneType1");
            serializer.startTag(null, "phone2");
                serializer.text(user.getPhone2());
                serializer.endTag(null, "phone2");
            serializer.startTag(null, "phoneType2");
            serializer.text(user.getPhoneType2());
            serializer.endTag(null, "phoneType2");
                serializer.startTag(null, "sex");
                serializer.text(user.getSex());
                serializer.endTag(null, "sex");
                serializer.startTag(null, "addressArea");
                serializer.text(user.getAddressArea());
                serializer.endTag(null, "addressArea");
                serializer.startTag(null, "addressDetail");
                serializer.text(user.getAddressDetail());
                serializer.endTag(null, "addressDetail");
                serializer.startTag(null, "photoSheBao");
                serializer.text(user.getPhotoSheBao());
                serializer.endTag(null, "photoSheBao");
                serializer.startTag(null, "photoShenFenZheng");
                serializer.text(user.getPhotoShenFenZheng());
                serializer.endTag(null, "photoShenFenZheng");
                serializer.startTag(null, "photoShenFenZhengF");
                serializer.text(user.getPhotoShenFenZhengF());
                serializer.endTag(null, "photoShenFenZhengF");
                serializer.startTag(null, "photoMenTe");
                serializer.text(user.getPhotoMenTe());
                serializer.endTag(null, "photoMenTe");
                serializer.endTag(null, "user");
            serializer.endTag(null, "users");
            serializer.endDocument();
            os.close();
            // Reached only when every write and the close succeeded; otherwise the earlier
            // user.xml keeps its contents.
            tmp.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if user.xml is missing or cannot be parsed, and an empty list for a users root
     * with no user child. Otherwise it returns one Model_User per user element, so after one
     * ModelToXML call it is a single-element list.
     */
    public static ArrayList<Model_User> XMLToModel() {

        FileInputStream fis = null;
        try {
            File file = CacheFileService.getInstance().getAlbumStorageDir("user.xml");
            fis = new FileInputStream(file);
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(fis, "utf-8");
            ArrayList<Model_User> listUser = null;
            Model_User u = null;
            int type = xpp.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // The list exists only after the users root is seen. A user end tag
                        // reached while it is still null makes add throw, which the catch turns
                        // into null.
                        if ("users".equals(xpp.getName())) {
                            listUser = new ArrayList<>();
                            break;
                        } else if (xpp.getName().equals("user")) {
                            // Index 0 is the first attribute in the tag, which is the id written
                            // by ModelToXML. A user tag without attributes throws here.
                            String uid = xpp.getAttributeValue(0);  //属性索引  位置
                            u = new Model_User();
                            u.setUid(uid);
                        } else if (xpp.getName().equals("name")) {
                            // Field branches fill u, the user opened most recently. nextText
                            // consumes the text and stops on the element's END_TAG, so that end
                            // tag never reaches the switch; an element with no text yields an
                            // empty string.
                            u.setName(xpp.nextText());
                        } else if (xpp.getName().equals("shenFenZhengNum")) {
                            u.setShenFenZhengNum(xpp.nextText());
                        } else if (xpp.getName().equals("email")) {
                            u.setEmail(xpp.nextText());
                        } else if (xpp.getName().equals("sheBaoNum")) {
                            u.setSheBaoNum(xpp.nextText());
                        } else if (xpp.getName().equals("phone1")) {
                            u.setPhone1(xpp.nextText());
                        }else if (xpp.getName().equals("phoneType1")) {
                            u.setPhoneType1(xpp.nextText());
                        }else if (xpp.getName().equals("phone2")) {
                            u.setPhone2(xpp.nextText());
                        }else if (xpp.getName().equals("phoneType2")) {
                            u.setPhoneType2(xpp.nextText());
                        } else if (xpp.getName().equals("sex")) {
                            u.setSex(xpp.nextText());
                        } else if (xpp.getName().equals("addressArea")) {
                            u.setAddressArea(xpp.nextText());
                        } else if (xpp.getName().equals("addressDetail")) {
                            u.setAddressDetail(xpp.nextText());
                        } else if (xpp.getName().equals("photoSheBao")) {
                            u.setPhotoSheBao(xpp.nextText());
                        } else if (xpp.getName().equals("photoShenFenZheng")) {
                            u.setPhotoShenFenZheng(xpp.nextText());
                        }else if (xpp.getName().equals("photoShenFenZhengF")) {
                            u.setPhotoShenFenZhengF(xpp.nextText());
                        }else if (xpp.getName().equals("photoMenTe")) {
                            u.setPhotoMenTe(xpp.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The user is appended on its end tag, once all its children are set.
                        if (xpp.getName().equals("user")) {
                            listUser.add(u);
                        }

                        break;
                }

                type = xpp.next();//进入下一个元素并触发相应事件
            }
            return listUser;
        } catch (Exception ex) {
            // All failures, a missing file included, end as null, and nothing about the cause is
            // logged.
            ex.getMessage();
            return null;
        } finally {
            // Closes the input on both the normal and the failure path; fis is still null if
            // opening failed.
            IOUtil.closeQuietly(fis);
        }
    }
}
