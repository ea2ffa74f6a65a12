// Part of the stand-in server (see StandInServer): books and lessons, cloud resources, marked answer
// pictures, lesson-plan and H5 addresses, grades and classes, and orders (never paid: no payment
// service stands behind the pay paths).
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class MediaEndpoints implements StandInServer.Endpoints {

    @Override
    public void register(StandInServer server) {
        final Store store = server.store();
        server.register("teacherWork/v3/getUnits", r -> {
            JSONObject book = store.find("books", "bookid", r.param("bookId"));
            if (book == null) {
                book = store.list("books").isEmpty() ? null : store.list("books").getJSONObject(0);
            }
            if (book == null) {
                return Reply.fail("教材不存在");
            }
            JSONObject answer = (JSONObject) book.clone();
            String last = r.user().getString("lastLessonId");
            if (last != null) {
                answer.put("lastLessonId", last);
            }
            return Reply.ok("book", answer);
        });
        server.register("teacherWork/v3/setLastLessonId", r -> {
            r.user().put("lastLessonId", r.param("lessonId"));
            return Reply.ok();
        });
        server.register("cloudteach/GetPageResources", r -> {
            // type "0" or empty is every kind; otherwise the resource's filetype must match.
            String type = r.param("type", "0");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject res : store.findAll("cloudResources", "lessonId", r.param("lessonId"))) {
                if ("0".equals(type) || type.equals(res.getString("filetype"))) {
                    JSONObject item = (JSONObject) res.clone();
                    item.put("url", UploadEndpoints.url(r, res.getString("url")));
                    found.add(item);
                }
            }
            return Reply.ok("resources", Reply.page(found, r));
        });
        server.register("teacherWork/v3/correctAnswerPic", r -> {
            // the picture among the student's answer files (homeworkAnswers' answerFilejson)
            JSONObject answer = store.find("homeworkAnswers", "answerId", r.param("answerId"));
            JSONArray files = answer == null || answer.getString("answerFilejson") == null ? new JSONArray() : JSON.parseArray(answer.getString("answerFilejson"));
            JSONObject pic = null;
            for (int i = 0; i < files.size(); i++) {
                pic = r.param("oldFileKey").equals(files.getJSONObject(i).getString("fileKey")) ? files.getJSONObject(i) : pic;
            }
            if (pic == null) {
                return Reply.fail("作答图片不存在");
            }
            pic.put("fileKey", r.param("newFileKey"));
            pic.put("fileUrl", UploadEndpoints.url(r, r.param("newFileKey")));
            pic.put("fileSmallUrl", pic.getString("fileUrl"));
            answer.put("answerFilejson", files.toJSONString());
            answer.put("correctedBy", r.userId());
            return Reply.ok();
        });
        server.register("cloudteach/colessonplan/bjurl", r -> {
            JSONObject plan = store.find("lessonPlans", "lessonPlanId", r.param("lessonPlanId"));
            if (plan == null) {
                return Reply.fail("教案不存在");
            }
            return Reply.ok("wrapper", r.origin() + "/h5/lessonplan/" + plan.getString("lessonPlanId")
                    + "?bjType=" + r.param("bjType") + "&type=" + r.param("type"));
        });
        // a lesson plan's page (the address bjurl answers)
        for (Object o : store.list("lessonPlans")) {
            final JSONObject plan = (JSONObject) o;
            server.registerOpen("h5/lessonplan/" + plan.getString("lessonPlanId"), r -> {
                JSONObject page = new JSONObject(true);
                page.put("title", plan.getString("title"));
                return CommonEndpoints.webPage(page);
            });
        }
        server.register("system/getDomainUrl", r -> {
            String url = store.object("domainUrls").getString(r.param("type"));
            return url == null ? Reply.fail("地址不存在") : Reply.ok("url", url.startsWith("/") ? r.origin() + url : url);
        });
        server.register("cloudteach/aiClassHelperUrl", r -> {
            String url = store.object("domainUrls").getString("aiClassHelper");
            return url == null ? Reply.fail("地址不存在") : Reply.ok("wrapper", url.startsWith("/") ? r.origin() + url : url);
        });
        server.register("school/getGrades", r -> {
            String schoolId = r.param("schoolId", r.user().getString("schoolId"));
            JSONArray grades = new JSONArray();
            List<String> seen = new ArrayList<>();
            for (JSONObject clazz : store.findAll("classes", "schoolId", schoolId)) {
                String grade = clazz.getString("gradeNum");
                if (!seen.contains(grade)) {
                    seen.add(grade);
                    JSONObject bean = new JSONObject(true);
                    bean.put("id", grade);
                    bean.put("levelName", grade + "年级");
                    grades.add(bean);
                }
            }
            return Reply.ok("wrapper", grades);
        });
        server.register("school/queryClassByYear", r -> {
            String schoolId = r.user().getString("schoolId");
            JSONArray classes = new JSONArray();
            for (JSONObject clazz : store.findAll("classes", "gradeNum", r.param("gradeId"))) {
                if (schoolId == null || schoolId.equals(clazz.getString("schoolId"))) {
                    JSONObject bean = new JSONObject(true);
                    bean.put("classId", clazz.getString("classId"));
                    bean.put("name", clazz.getString("className"));
                    classes.add(bean);
                }
            }
            return Reply.ok("wrapper", classes);
        });
        server.register("pay/createOrder", r -> {
            JSONObject order = new JSONObject(true);
            order.put("payCode", store.newId("pay"));
            order.put("userId", r.userId());
            order.put("studentId", r.param("studentId"));
            order.put("productId", r.param("productId"));
            order.put("priceId", r.param("priceId"));
            order.put("payStatus", "0");
            store.list("orders").add(order);
            JSONObject answer = Reply.ok("payCode", order.getString("payCode"));
            answer.put("userName", r.user().getString("username"));
            // What is bought: an app of the app store (by its appId), or a price of a member service.
            JSONObject app = store.find("magicApps", "appId", r.param("productId"));
            if (app != null) {
                answer.put("money", app.getString("price"));
                answer.put("productionName", app.getString("appName"));
                answer.put("productionIcon", app.getString("appIcon"));
            }
            JSONObject prices = store.object("servicePrices").getJSONObject(r.param("productId"));
            for (Object o : prices == null ? new JSONArray() : prices.getJSONArray("priceList")) {
                JSONObject price = (JSONObject) o;
                boolean active = r.param("priceId").equals(price.getString("activityPriceId"));
                if (active || r.param("priceId").equals(price.getString("priceId"))) {
                    JSONObject voucher = store.find("vouchers", "voucherId", r.param("discountCode"));
                    double off = voucher != null && r.param("priceId").equals(voucher.getString("priceId")) ? voucher.getDoubleValue("money") : 0;
                    answer.put("money", String.valueOf(price.getDoubleValue(active ? "activityPrice" : "originalPrice") - off));
                    answer.put("productionName", price.getString("displayName"));
                }
            }
            return answer;
        });
        server.register("pay/getAlipayInfo", r -> {
            JSONObject order = store.find("orders", "payCode", r.param("payCode"));
            // The orderInfo here is only the pay code, not the signed order string that the Alipay
            // app SDK's payment call expects, so the SDK cannot start a payment with it.
            return order == null ? Reply.fail("订单不存在") : Reply.ok("orderInfo", "pay_code=" + order.getString("payCode"));
        });
        server.register("pay/getWXPayInfo", r -> {
            JSONObject order = store.find("orders", "payCode", r.param("payCode"));
            if (order == null) {
                return Reply.fail("订单不存在");
            }
            // The info carries only prepayid and the fixed package value, while a WeChat Pay app
            // request also needs appid, partnerid, noncestr, timestamp and a sign, none of which
            // this stub supplies.
            JSONObject info = new JSONObject(true);
            info.put("prepayid", order.getString("payCode"));
            info.put("package", "Sign=WXPay");
            return Reply.ok("orderInfoJson", info);
        });
        server.register("pay/getPayResult", r -> {
            JSONObject order = store.find("orders", "payCode", r.param("payCode"));
            return order == null ? Reply.fail("订单不存在") : Reply.ok("payStatus", order.getString("payStatus"));
        });
    }
}
