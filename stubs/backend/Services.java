package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in back end: the app's .aspx services and the purchase call-back record.
 *
 * Each .aspx service reads the JSON text the app posts and answers with JSON computed from the
 * in-memory state: accounts (social-insurance number, password, uid, token), each user's details,
 * photos, special-disease details, prescriptions, addresses, blood glucose records, orders and SMS
 * code. Records belong to the uid that made them; a call with a uid whose token isn't the one of
 * its last log-in is refused. The review state is worked out from what the user sent: each missing
 * item is a refused step; with none missing the review is under way until a test passes it
 * ({@link #passReview}). The product list, hospitals and health tips are the service's own stock.
 * The feedback service keeps each text it receives, a guest's (sent without a uid) too.
 */
public class Services {

    private static final Gson gson = new Gson();
    private static final Random random = new Random();
    private static final String EXPIRED = "登录已失效，请重新登录";
    private static final String NO_RECORD = "记录不存在";
    /** Days of one product a user may buy in all. */
    private static final int MAX_DAYS = 90;

    /** Review steps: number, field, message. 1-13 user details and photos, 14-16 special disease, 17-23 prescription. */
    private static final String[][] USER_STEPS = {
            {"1", "name", "请填写姓名"}, {"2", "shenFenZhengNum", "请填写身份证号"},
            {"3", "phone1", "请填写备案电话1"}, {"4", "phoneType1", "请选择备案电话1的类型"},
            {"5", "phone2", "请填写备案电话2"}, {"6", "phoneType2", "请选择备案电话2的类型"},
            {"7", "sex", "请选择性别"}, {"8", "addressArea", "请选择所在区县"}, {"9", "addressDetail", "请填写详细地址"},
            {"10", "photoSheBao", "请上传社保卡照片"}, {"11", "photoMenTe", "请上传门特证照片"},
            {"12", "photoShenFenZheng", "请上传身份证正面照片"}, {"13", "photoShenFenZhengF", "请上传身份证反面照片"}};
    private static final String[][] MENTE_STEPS = {
            {"14", "yongYaoShi", "请填写用药史"}, {"15", "allergy", "请填写过敏史"}, {"16", "time", "请填写确诊时间"}};
    private static final String[][] CHUFANG_STEPS = {
            {"17", "hospital", "请选择医院"}, {"18", "doctor", "请填写医生"}, {"19", "time", "请选择处方日期"},
            {"20", "zhenDuanInfo", "请填写诊断信息"}, {"21", "info", "请填写处方信息"}, {"22", "image", "请上传处方照片"}};
    private static final String[] USER_FIELDS = {"name", "shenFenZhengNum", "phone1", "phoneType1", "phone2",
            "phoneType2", "sex", "addressArea", "addressDetail"};
    /** Photo types as the app sends them: 0 ID card front, 1 ID card back, 2 social-insurance card, 3 special-disease card. */
    private static final String[] PHOTOS = {"photoShenFenZheng", "photoShenFenZhengF", "photoSheBao", "photoMenTe"};
    private static final String[] ORDER_FIELDS = {"bloodSugar1", "bloodSugar2", "shouYiZhang", "cashStamp",
            "erCiBaoXiao", "geRenPrice", "sheBaoPrice", "price", "address", "name", "postal", "phone"};

    private static class User {
        String uid, token, password, smsCode = "";
        boolean passed;
        final Map<String, String> info = new LinkedHashMap<>();
        final Map<String, String> menTe = new LinkedHashMap<>();
        final List<Map<String, Object>> chuFangs = new ArrayList<>();
        final List<Map<String, Object>> addresses = new ArrayList<>();
        final List<Map<String, Object>> bloodSugers = new ArrayList<>();
        final List<Map<String, Object>> orders = new ArrayList<>();
    }

    private static final Map<String, User> bySheBaoNum = new HashMap<>();
    private static final Map<String, User> byUid = new HashMap<>();
    private static final Map<String, Map<String, Object>> products = new LinkedHashMap<>();
    private static final Map<String, Integer> daysPerBox = new HashMap<>();
    private static final List<Map<String, Object>> tips = new ArrayList<>();
    private static final String[] hospitals = {"天津市第一中心医院", "天津医科大学总医院", "天津中医药大学第一附属医院"};
    private static final List<Map<String, String>> callBackRecords = new ArrayList<>();
    private static final List<String> feedbacks = new ArrayList<>();
    private static int seq = 1000;

    static {
        // guiGe: units a box holds, yongFa: times a day, yongLiang: units a time (the app counts boxes and days from them)
        product("P1001", "阿卡波糖片", "阿卡波糖", "30", "3", "1", "片", "32.50", "示例制药厂", "处方药", 10);
        product("P1002", "盐酸二甲双胍片", "二甲双胍", "60", "2", "1", "片", "18.00", "示例制药厂", "处方药", 30);
        product("P1003", "复方丹参滴丸", "丹参", "180", "3", "10", "丸", "26.80", "示例药业", "中成药", 6);
        tip("血糖监测", "每天固定时间测量餐前和餐后两小时血糖，并做好记录。");
        tip("饮食建议", "控制总热量，少食多餐，多吃粗粮和蔬菜。");
    }

    static void register(HttpServer port80, HttpServer port8080) {
        String[] services = {"Login", "Register", "GetUserInfo", "ChangeUserInfo", "GetUserFlg", "ChangeImage",
                "GetSpecialDiseaseInfo", "ChangeSpecialDiseaseInfo", "GetPrescriptionList", "AddPrescription",
                "ChangePrescription", "ChangePrescriptionImage", "ChangePrescriptionProduct", "DeletePrescription",
                "GetPrescriptionProductInfo", "GetProductList", "GetProductBuyCount", "GetHospital", "GetKnowledgeList",
                "AddAddressInfo", "ChangeAddressInfo", "GetAddressList", "DeleteAddressInfo", "AddBloodGlucoseInfo",
                "ChangeBloodGlucoseInfo", "GetBloodGlucoseList", "DeleteBloodGlucoseInfo", "SendMessage", "CreateOrder",
                "GetOrderInfo", "DeleteOrder", "AddFeedback"};
        for (String service : services) {
            port80.createContext("/" + service + ".aspx", Services::service);
        }
        port80.createContext("/stand-in/pass-review", Services::passReviewService);
        port8080.createContext("/mente/api/callBackRecord", Services::callBackRecord);
    }

    /**
     * For tests only: marks the review of the account with this social-insurance number, and of
     * its prescriptions, as passed. Goes through the running stand-in, whichever class loader
     * started it.
     */
    public static void passReview(String sheBaoNum) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://api.example/stand-in/pass-review").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(sheBaoNum.getBytes(StandardCharsets.UTF_8));
        }
        if (conn.getResponseCode() != 204) {
            throw new IOException("no account " + sheBaoNum);
        }
    }

    /** For tests only: the feedback texts received, oldest first. */
    public static synchronized List<String> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    private static void passReviewService(HttpExchange exchange) throws IOException {
        String sheBaoNum = new String(read(exchange), StandardCharsets.UTF_8).trim();
        synchronized (Services.class) {
            User user = bySheBaoNum.get(sheBaoNum);
            if (user != null) {
                user.passed = true;
                for (Map<String, Object> c : user.chuFangs) {
                    c.put("passed", true);
                }
            }
            exchange.sendResponseHeaders(user != null ? 204 : 404, -1);
        }
        exchange.close();
    }

    /** The purchase call-back record: 204 once insuranceID, name and telephone are all given. */
    private static void callBackRecord(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(read(exchange), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        boolean complete = "POST".equals(exchange.getRequestMethod());
        for (String key : new String[]{"insuranceID", "name", "telephone"}) {
            complete &= !form.getOrDefault(key, "").trim().isEmpty();
        }
        synchronized (Services.class) {
            if (complete) {
                callBackRecords.add(form);
            }
        }
        exchange.sendResponseHeaders(complete ? 204 : 400, -1);
        exchange.close();
    }

    private static void service(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(1, path.length() - ".aspx".length());
        Map<String, Object> answer;
        try {
            JsonObject p = JsonParser.parseString(new String(read(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (Services.class) {
                answer = answer(name, p);
            }
        } catch (RuntimeException badRequest) {
            answer = result("false", "请求格式错误");
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, Object> answer(String name, JsonObject p) {
        switch (name) {
            case "Login":
                return login(p);
            case "Register":
                return register(p);
            case "GetHospital": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (String h : hospitals) {
                    list.add(map("Name", h));
                }
                return with(result("true", ""), "hospitalList", list);
            }
            case "GetKnowledgeList":
                return with(result("true", ""), "res", tips);
            case "GetProductList":
                if (!p.has("uid")) {
                    return with(result("true", ""), "res", new ArrayList<>(products.values()));
                }
                break;
            case "AddFeedback":
                if (s(p, "uid").isEmpty()) { // a guest's
                    return feedback(p);
                }
                break;
            default:
                break;
        }
        User user = byUid.get(s(p, "uid"));
        if (user == null || !user.token.equals(s(p, "token"))) {
            return result("false", EXPIRED);
        }
        switch (name) {
            case "GetUserInfo":
                return with(result("true", ""), "res", user.info);
            case "ChangeUserInfo":
                for (String field : USER_FIELDS) {
                    user.info.put(field, s(p, field));
                }
                return result("true", "保存成功");
            case "GetUserFlg":
                return userFlag(user);
            case "ChangeImage": {
                int type = intOf(s(p, "type"), -1);
                if (type < 0 || type >= PHOTOS.length || s(p, "value").isEmpty()) {
                    return with(result("false", "图片上传失败"), "type", s(p, "type"));
                }
                user.info.put(PHOTOS[type], s(p, "value"));
                return with(result("true", "上传成功"), "type", String.valueOf(type));
            }
            case "GetSpecialDiseaseInfo":
                return with(result("true", ""), "res", user.menTe);
            case "ChangeSpecialDiseaseInfo":
                for (String[] step : MENTE_STEPS) {
                    user.menTe.put(step[1], s(p, step[1]));
                }
                user.menTe.put("bingZhong", s(p, "bingZhong"));
                return result("true", "保存成功");
            case "GetPrescriptionList": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> c : user.chuFangs) {
                    list.add(0, chuFang(c)); // newest first: the prescription screens edit the first entry
                }
                return with(result("true", ""), "res", list);
            }
            case "AddPrescription": {
                Map<String, Object> c = map("chuFangId", nextId(), "image", "", "productIds", new ArrayList<String>(), "passed", false);
                putPrescription(c, p);
                user.chuFangs.add(c);
                return with(result("true", "保存成功"), "chuFangId", c.get("chuFangId"));
            }
            case "GetPrescriptionProductInfo": {
                Set<String> ids = new LinkedHashSet<>();
                for (Map<String, Object> c : user.chuFangs) {
                    if (s(p, "chuFangId").isEmpty() || c.get("chuFangId").equals(s(p, "chuFangId"))) {
                        ids.addAll(productIds(c));
                    }
                }
                return with(result("true", ""), "res", productList(ids));
            }
            case "GetProductList": {
                Set<String> ids = new LinkedHashSet<>();
                for (Map<String, Object> c : user.chuFangs) {
                    ids.addAll(productIds(c));
                }
                return with(result("true", ""), "res", productList(ids));
            }
            case "GetProductBuyCount": {
                if (!products.containsKey(s(p, "productId"))) {
                    return result("false", "药品不存在");
                }
                int days = Math.max(0, MAX_DAYS - daysBought(user, s(p, "productId")));
                return with(with(with(result("true", ""), "productId", s(p, "productId")), "maxDay", String.valueOf(days)),
                        "maxNum", String.valueOf(boxes(s(p, "productId"), days)));
            }
            case "AddAddressInfo": {
                Map<String, Object> a = map("addressId", nextId(), "name", s(p, "name"), "postal", s(p, "postal"),
                        "phone", s(p, "phone1"), "detail", s(p, "detail"), "state", user.addresses.isEmpty() ? "默认地址" : "");
                user.addresses.add(a);
                return with(result("true", "保存成功"), "addressId", a.get("addressId"));
            }
            case "GetAddressList":
                return with(result("true", ""), "res", user.addresses);
            case "AddBloodGlucoseInfo": {
                if (s(p, "preValue").isEmpty() || s(p, "afterValue").isEmpty() || s(p, "time").isEmpty()) {
                    return result("false", "请填写血糖值和时间");
                }
                Map<String, Object> b = map("bloodSugerId", nextId());
                putAll(b, p, "preValue", "afterValue", "time");
                user.bloodSugers.add(b);
                return with(result("true", "保存成功"), "bloodSugerId", b.get("bloodSugerId"));
            }
            case "GetBloodGlucoseList":
                return with(result("true", ""), "res", user.bloodSugers);
            case "SendMessage":
                user.smsCode = String.format("%06d", random.nextInt(1000000));
                return with(result("true", "验证码已发送"), "verificationCode", user.smsCode);
            case "CreateOrder":
                return createOrder(user, p);
            case "AddFeedback":
                return feedback(p);
            case "GetOrderInfo": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> o : user.orders) {
                    Map<String, Object> copy = new LinkedHashMap<>(o);
                    copy.remove("productDays");
                    list.add(copy);
                }
                return with(result("true", ""), "res", list);
            }
            default:
                return change(name, user, p);
        }
    }

    /** The changes and deletes of one record, found among the user's own by its id. */
    private static Map<String, Object> change(String name, User user, JsonObject p) {
        String key;
        List<Map<String, Object>> records;
        if (name.contains("Prescription")) {
            key = "chuFangId";
            records = user.chuFangs;
        } else if (name.contains("Address")) {
            key = "addressId";
            records = user.addresses;
        } else if (name.contains("BloodGlucose")) {
            key = "bloodSugerId";
            records = user.bloodSugers;
        } else {
            key = "orderId";
            records = user.orders;
        }
        Map<String, Object> record = null;
        for (Map<String, Object> r : records) {
            if (r.get(key).equals(s(p, key))) {
                record = r;
            }
        }
        if (record == null) {
            return result("false", NO_RECORD);
        }
        switch (name) {
            case "ChangePrescription":
                putPrescription(record, p);
                return result("true", "保存成功");
            case "ChangePrescriptionImage":
                if (s(p, "value").isEmpty()) {
                    return result("false", "图片上传失败");
                }
                record.put("image", s(p, "value"));
                return result("true", "上传成功");
            case "ChangePrescriptionProduct": {
                List<String> ids = new ArrayList<>();
                for (JsonElement e : p.getAsJsonArray("products")) {
                    String id = s(e.getAsJsonObject(), "productId");
                    if (!products.containsKey(id)) {
                        return result("false", "药品不存在");
                    }
                    ids.add(id);
                }
                record.put("productIds", ids);
                return result("true", "保存成功");
            }
            case "ChangeAddressInfo":
                putAll(record, p, "name", "postal", "phone", "detail");
                return result("true", "保存成功");
            case "ChangeBloodGlucoseInfo":
                if (s(p, "preValue").isEmpty() || s(p, "afterValue").isEmpty() || s(p, "time").isEmpty()) {
                    return result("false", "请填写血糖值和时间");
                }
                putAll(record, p, "preValue", "afterValue", "time");
                return result("true", "保存成功");
            case "DeleteOrder":
                if (!"新进订单".equals(record.get("state"))) {
                    return result("false", "订单已处理，不能删除");
                }
                // fall through
            case "DeletePrescription":
            case "DeleteAddressInfo":
            case "DeleteBloodGlucoseInfo":
                records.remove(record);
                return result("true", "删除成功");
            default:
                return result("false", "请求格式错误");
        }
    }

    private static Map<String, Object> login(JsonObject p) {
        User user = bySheBaoNum.get(s(p, "sheBaoNum"));
        if (user == null || !user.password.equals(s(p, "passWord"))) {
            return result("false", "社保号或密码错误");
        }
        user.token = newToken();
        return with(with(result("true", "登录成功"), "uid", user.uid), "token", user.token);
    }

    private static Map<String, Object> register(JsonObject p) {
        String sheBaoNum = s(p, "sheBaoNum");
        if (sheBaoNum.isEmpty() || s(p, "passWord").isEmpty()) {
            return result("false", "社保号和密码不能为空");
        }
        if (bySheBaoNum.containsKey(sheBaoNum)) {
            return result("false", "该社保号已注册");
        }
        User user = new User();
        user.uid = nextId();
        user.password = s(p, "passWord");
        user.token = newToken();
        user.info.put("uid", user.uid);
        user.info.put("sheBaoNum", sheBaoNum);
        user.info.put("email", s(p, "email"));
        for (String field : USER_FIELDS) {
            user.info.put(field, "");
        }
        for (String photo : PHOTOS) {
            user.info.put(photo, "");
        }
        for (String[] step : MENTE_STEPS) {
            user.menTe.put(step[1], "");
        }
        user.menTe.put("bingZhong", "");
        bySheBaoNum.put(sheBaoNum, user);
        byUid.put(user.uid, user);
        return with(with(result("true", "注册成功"), "uid", user.uid), "token", user.token);
    }

    /** flgState "0" with the refused steps while anything is missing, else "1" under review, "2" passed. */
    private static Map<String, Object> userFlag(User user) {
        List<Map<String, Object>> steps = new ArrayList<>();
        if (!user.passed) {
            missing(steps, USER_STEPS, user.info);
            missing(steps, MENTE_STEPS, user.menTe);
            Set<String> seen = new LinkedHashSet<>();
            for (Map<String, Object> c : user.chuFangs) {
                for (Map<String, Object> step : chuFangSteps(c)) {
                    if (seen.add((String) step.get("step"))) {
                        steps.add(step);
                    }
                }
            }
            if (user.chuFangs.isEmpty()) {
                steps.add(map("step", "17", "stepMsg", "请添加处方"));
            }
        }
        String flag = !steps.isEmpty() ? "0" : user.passed ? "2" : "1";
        return with(with(result("true", ""), "flgState", flag), "flagMsg", steps);
    }

    private static Map<String, Object> createOrder(User user, JsonObject p) {
        if (!user.passed) {
            return result("false", "审核通过后才能购药");
        }
        JsonElement items = p.get("products");
        if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) {
            return result("false", "请选择药品");
        }
        Set<String> prescribed = new LinkedHashSet<>();
        for (Map<String, Object> c : user.chuFangs) {
            prescribed.addAll(productIds(c));
        }
        List<Map<String, Object>> details = new ArrayList<>();
        Map<String, Integer> productDays = new HashMap<>();
        for (JsonElement e : items.getAsJsonArray()) {
            String id = s(e.getAsJsonObject(), "productId");
            int day = intOf(s(e.getAsJsonObject(), "day"), 0);
            if (!prescribed.contains(id)) {
                return result("false", "药品不在处方中");
            }
            if (day <= 0 || day + daysBought(user, id) > MAX_DAYS) {
                return result("false", products.get(id).get("name") + "超过可购买天数");
            }
            productDays.put(id, day);
            details.add(map("productId", id, "productName", products.get(id).get("name"), "day", String.valueOf(day),
                    "num", String.valueOf(boxes(id, day)), "sheBaoPrice", "", "geRenPrice", ""));
        }
        String orderId = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime()) + nextId();
        Calendar delivery = Calendar.getInstance();
        delivery.add(Calendar.DAY_OF_MONTH, 3);
        String peisongDate = new SimpleDateFormat("yyyy-MM-dd").format(delivery.getTime());
        Map<String, Object> order = map("orderId", orderId, "orderNo", orderId, "state", "新进订单", "peisongDate", peisongDate,
                "recordTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
        putAll(order, p, ORDER_FIELDS);
        order.put("products", details);
        order.put("productDays", productDays);
        user.orders.add(order);
        return with(with(result("true", "保存成功"), "orderId", orderId), "peisongDate", peisongDate);
    }

    private static Map<String, Object> feedback(JsonObject p) {
        if (s(p, "text").trim().isEmpty()) {
            return result("false", "请填写反馈内容");
        }
        feedbacks.add(s(p, "text"));
        return result("true", "感谢您的反馈");
    }

    @SuppressWarnings("unchecked")
    private static int daysBought(User user, String productId) {
        int days = 0;
        for (Map<String, Object> o : user.orders) {
            days += ((Map<String, Integer>) o.get("productDays")).getOrDefault(productId, 0);
        }
        return days;
    }

    private static int boxes(String productId, int days) {
        int per = daysPerBox.get(productId);
        return (days + per - 1) / per;
    }

    /** A prescription as the app reads it: its fields, products, review state and refused steps. */
    private static Map<String, Object> chuFang(Map<String, Object> c) {
        Map<String, Object> out = new LinkedHashMap<>(c);
        out.remove("productIds");
        out.remove("passed");
        out.put("products", productList(productIds(c)));
        List<Map<String, Object>> steps = chuFangSteps(c);
        out.put("state", Boolean.TRUE.equals(c.get("passed")) ? "2" : steps.isEmpty() ? "1" : "3");
        out.put("meg", steps);
        return out;
    }

    private static List<Map<String, Object>> chuFangSteps(Map<String, Object> c) {
        List<Map<String, Object>> steps = new ArrayList<>();
        if (!Boolean.TRUE.equals(c.get("passed"))) {
            missing(steps, CHUFANG_STEPS, c);
            if (productIds(c).isEmpty()) {
                steps.add(map("step", "23", "stepMsg", "请选择处方药品"));
            }
        }
        return steps;
    }

    private static void missing(List<Map<String, Object>> steps, String[][] defs, Map<String, ?> values) {
        for (String[] def : defs) {
            Object value = values.get(def[1]);
            if (value == null || value.toString().trim().isEmpty()) {
                steps.add(map("step", def[0], "stepMsg", def[2]));
            }
        }
    }

    private static void putPrescription(Map<String, Object> c, JsonObject p) {
        putAll(c, p, "hospital", "doctor", "zhenDuanInfo", "info", "time");
        // the app sends the image empty here and uploads it on its own
        if (!s(p, "image").isEmpty()) {
            c.put("image", s(p, "image"));
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> productIds(Map<String, Object> c) {
        return (List<String>) c.get("productIds");
    }

    private static List<Map<String, Object>> productList(Iterable<String> ids) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids) {
            list.add(products.get(id));
        }
        return list;
    }

    private static void product(String id, String name, String hxName, String guiGe, String yongFa, String yongLiang,
                                String unit, String price, String factory, String type, int days) {
        products.put(id, map("productId", id, "name", name, "hxName", hxName, "guiGe", guiGe, "yongFa", yongFa,
                "yongLiang", yongLiang, "unit", unit, "price", price, "factory", factory, "type", type));
        daysPerBox.put(id, days);
    }

    private static void tip(String title, String content) {
        tips.add(map("littleTipId", String.valueOf(tips.size() + 1), "title", title, "content", content, "image", "",
                "type", "0", "state", "0", "time", "2015-07-01"));
    }

    private static void putAll(Map<String, Object> record, JsonObject p, String... fields) {
        for (String field : fields) {
            record.put(field, s(p, field));
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> result(String state, String mes) {
        return map("state", state, "mes", mes);
    }

    private static Map<String, Object> with(Map<String, Object> m, String key, Object value) {
        m.put(key, value);
        return m;
    }

    private static String s(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static int intOf(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String nextId() {
        return String.valueOf(++seq);
    }

    private static String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
    }

    private static byte[] read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }
}
