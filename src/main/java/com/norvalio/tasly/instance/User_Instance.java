/*
 * Holds the signed-in user's profile and review state, with the profile loaded lazily from the
 * local XML cache and then from the server. cacheToModel and downInfo call into each other: an
 * empty cache triggers a download, and a downloaded user is stored through setUser, which writes
 * the cache. Login, registration, photo upload and updates go straight to the server and change
 * neither the held user nor the cache. Each request method replaces the shared client field with a
 * fresh one.
 */
package com.norvalio.tasly.instance;

import com.norvalio.tasly.model.Model_User;
import com.norvalio.tasly.model.response.Model_Response;
import com.norvalio.tasly.model.response.Model_SHStep_GetSHState;
import com.norvalio.tasly.model.response.Response_Photo_Upload;
import com.norvalio.tasly.model.response.Response_User_Add;
import com.norvalio.tasly.model.response.Response_User_Info;
import com.norvalio.tasly.model.response.Response_User_Login;
import com.norvalio.tasly.request.APIPhoto;
import com.norvalio.tasly.request.APIUser;
import com.norvalio.tasly.serializer.UserXMLService;
import com.norvalio.tasly.tool.Method;

import java.util.ArrayList;

import org.json.JSONException;

public class User_Instance {

    private Model_User user = null;
    APIUser apiUser = null;
    APIPhoto apiPhoto = null;

    private Model_SHStep_GetSHState shState = null;

    /**
     * If the cache is empty, cacheToModel already downloads, so a second downInfo here runs only
     * when that left no user.
     */
    public Model_User getUser() {

        if (user == null) {
            user = cacheToModel();
            if(user == null){
                user = downInfo().getRes();
            }
        }
        return user;
    }

    /**
     * A null user clears the field but leaves the cache as it was.
     */
    public void setUser(Model_User user) {
        this.user = user;
        if (user != null) {
            modelToCache(this.user);
        }
    }

    public Model_SHStep_GetSHState getShState() {
        return shState;
    }

    public void setShState(Model_SHStep_GetSHState shState) {
        this.shState = shState;
    }

    private static class SingletonHolder {
        static final User_Instance INSTANCE = new User_Instance();
    }

    public static User_Instance getInstance() {
        return User_Instance.SingletonHolder.INSTANCE;
    }

    public boolean modelToCache(Model_User user) {
        UserXMLService.ModelToXML(user);
        return true;
    }

    /**
     * With an empty cache, the result is whatever downInfo left in the field, which stays as it
     * was when the download brings no user.
     */
    public Model_User cacheToModel() {
        ArrayList<Model_User> users = UserXMLService.XMLToModel();

        Model_User user = null;
        if ((users != null) && (users.size() > 0)) {
            user = users.get(0);
        } else {    //缓冲中数据为空
            downInfo();
            user = this.user;
        }

        return user;
    }

    public Response_User_Info downInfo() {

        apiUser = new APIUser();
        Response_User_Info response = apiUser.getInfoByUid(Method.getUid(), "2015-07-08");

        if (response == null) {
            response = new Response_User_Info();
        } else if (response != null) {
            if ((response.getRes() != null)) {
                // The uid is set from Method.getUid before storing, so the stored and cached user
                // carries the current uid.
                response.getRes().setUid(Method.getUid());
                this.setUser(response.getRes());
            } else {
                // With no user in the response, the cached user is returned, marked as local cache
                // data. The cache is read directly: cacheToModel downloads again when it is empty.
                ArrayList<Model_User> users = UserXMLService.XMLToModel();
                response.setRes(users != null && users.size() > 0 ? users.get(0) : null);
                response.setStatus("true");
                response.setMes("本地缓存数据");
            }
        }

        // A user from this second request is returned without being stored, cached or given the
        // uid.
        if (response.getRes() == null) {
            response = apiUser.getInfoByUid(Method.getUid(), "1900-09-09");
            if (response == null) {
                response = new Response_User_Info();
            }
        }
        return response;
    }

    public Response_User_Login login(String sheBaoNum, String password) throws JSONException {

        apiUser = new APIUser();
        Response_User_Login response = apiUser.login(sheBaoNum, password);
        return response;
    }

    /**
     * Nothing from the call is returned to the caller.
     */
    public void buyDurgOne(String cardId, String name, String phone){
        apiUser = new APIUser();
        apiUser.buyDurgOne(cardId, name, phone);
    }
    public Response_User_Add register(String sheBaoNum, String email, String password) throws JSONException {

        apiUser = new APIUser();
        Response_User_Add response = apiUser.register(sheBaoNum, email, password);
        return response;
    }

    public Response_Photo_Upload uploadPhoto(String image, String ext) {

        apiPhoto = new APIPhoto();
        Response_Photo_Upload response = apiPhoto.uploadPerson(Method.getUid(), image, ext);
        return response;
    }

    /**
     * Overwrites the uid on the caller's object; the user must not be null.
     */
    public Model_Response update(Model_User user) {

        apiUser = new APIUser();

        user.setUid(Method.getUid());
        Model_Response response = apiUser.update(user);
        return response;
    }

    /**
     * Replaces the held review state with the server's reply, even when that reply is null.
     */
    public Model_SHStep_GetSHState getSHState(){

        apiUser = new APIUser();
        this.shState = apiUser.getSHState();

        return this.shState;
    }
}
