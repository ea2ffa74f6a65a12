// Part of the stand-in server (see StandInServer): the space module's circle. Class spaces are the
// classes of data.json; posts (plain, vote, activity, shared) live in "posts" with their praises,
// comments, top flag, remark, votes and activity sign-ups; follows, join requests and banners in the
// space keys; micro-guidance videos with their comments and praises, the space resources and the
// permission settings, a class's members and its study groups too. What one request writes the
// next one reads back.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registers the circle, space, micro-guidance, resource, permission and study-group routes with
 * the server. Each handler reads the Request and changes, in place, the JSON objects that
 * store.list, store.find, store.object and array return, then answers through Reply. array creates
 * and keeps a missing array on its owner, so likes, comments, votes, sign-ups, follows and members
 * written by one request are there for the next. Space ids carry a type prefix: "8:" for a user's
 * own space, "2:" for a school, "3:" for a school's teachers' circle and "9:" for a famous-teacher
 * space. classOf strips a class's "1:" prefix, so classes are stored under their bare ids, and
 * anySpaceView picks a view by prefix. view and commentView build the app's post shape, counting
 * the stored arrays and setting the asker's praise, vote and manager flags. The list routes filter
 * by string-compared createTime in older, sort with newestFirst and page with Reply.page.
 */
class SpaceEndpoints implements StandInServer.Endpoints {
    static final String REGISTER_WAITING = "0";
    static final String REGISTER_PASSED = "1";
    /** A user's own space id is this and the user id. */
    static final String PERSONAL = "8:";
    /** A class space's id may be this and the class id, or the class id alone. */
    static final String CLASS = "1:";
    static final String SCHOOL = "2:";
    /** A school's teacher circle is this and the school id. */
    static final String TEACHERS = "3:";
    /** A member record's kinds, as the app's record list reads them. */
    static final int RECORD_REFUSED = 0;
    static final int RECORD_LET_IN = 1;
    static final int RECORD_REMOVED = 2;
    static final int RECORD_JOINED = 3;

    @Override
    public void register(StandInServer server) {
        final Store store = server.store();
        // A teacher's rewards ("spaceRewards": a child's thanks for a post, with a wish); the
        // first unread one shows until it is read.
        server.register("circle/reward/getReward", r -> {
            for (Object o : store.list("spaceRewards")) {
                JSONObject reward = (JSONObject) o;
                if (r.userId().equals(reward.getString("teacherId")) && !reward.getBooleanValue("read")) {
                    JSONObject wrapper = new JSONObject(true);
                    wrapper.put("id", reward.getString("id"));
                    wrapper.put("postId", reward.getString("postId"));
                    wrapper.put("studentName", name(store, reward.getString("studentId")));
                    wrapper.put("studentIcon", "");
                    wrapper.put("teacherName", name(store, r.userId()));
                    wrapper.put("studentNameDesc", reward.getString("desc"));
                    wrapper.put("wish", reward.getString("wish"));
                    return Reply.ok("wrapper", wrapper);
                }
            }
            return Reply.ok();
        });
        server.register("circle/reward/readReward", r -> {
            JSONObject reward = store.find("spaceRewards", "id", r.param("id"));
            if (reward == null) {
                return Reply.fail("奖励不存在");
            }
            reward.put("read", true);
            return Reply.ok();
        });
        // The posts of one space, newest first, older than "timeline" (a post's createTime), with
        // "mark" limiting them to posts carrying that remark ("0": all of them).
        server.register("circle/getPostInfos", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : store.list("posts")) {
                JSONObject post = (JSONObject) o;
                String spaceId = space(r, "");
                boolean inSpace = spaceId.startsWith(PERSONAL) ? spaceId.equals(PERSONAL + post.getString("userId"))
                        : post.getString("spaceId").equals(spaceId);
                if (!inSpace || !older(post, r.param("timeline", ""))) {
                    continue;
                }
                String mark = r.param("mark", "");
                if (!mark.isEmpty() && !"0".equals(mark) && !mark.equals(post.getString("mark"))) {
                    continue;
                }
                rows.add(post);
            }
            return postList(views(store, newestFirst(rows), r));
        });
        // A space's album: the pictures and videos of its posts older than "lastTime", newest
        // first; lastTime goes on as the oldest post's createTime.
        server.register("circle/space/getFiles", r -> {
            String spaceId = space(r, "");
            return files(store, r, post -> spaceId.startsWith(PERSONAL) ? spaceId.equals(PERSONAL + post.getString("userId"))
                    : post.getString("spaceId").equals(spaceId));
        });
        // An activity's album: the files of the activity post and of the posts on its stage ("4:" and its id).
        server.register("circle/getFiles", r -> files(store, r, post -> r.param("postId", "").equals(post.getString("postId"))
                || ("4:" + r.param("postId")).equals(post.getString("spaceId"))));
        // The feed: posts of the spaces the user sees (a parent's children's classes, a teacher's
        // classes), of the spaces the user follows and of the user's own space.
        server.register("circle/viewWatchPostInfo", r -> {
            List<String> spaces = spacesOf(store, r.user());
            spaces.add(PERSONAL + r.userId());
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : store.list("posts")) {
                JSONObject post = (JSONObject) o;
                if (spaces.contains(post.getString("spaceId")) && older(post, r.param("timeline", ""))) {
                    rows.add(post);
                }
            }
            return postList(views(store, newestFirst(rows), r));
        });
        // Without a space id: the asker's own space, or spaceUserId's; "8:" and a user id is that
        // user's own space, "2:" and a school id the school's.
        server.register("circle/space/getSpace", r -> {
            String spaceId = space(r, "");
            if (spaceId.isEmpty()) {
                String owner = r.param("spaceUserId", "");
                spaceId = PERSONAL + (owner.isEmpty() ? r.userId() : owner);
            }
            JSONObject view = anySpaceView(store, spaceId, r);
            if (view != null) {
                // no space is recommended here ("0"; the page marks any other value)
                view.put("recommendType", "0");
            }
            return view == null ? Reply.fail("空间不存在") : Reply.ok("wrapper", view);
        });
        server.register("circle/publishPost", r -> {
            JSONObject info = JSON.parseObject(r.param("postInfo"));
            if (info == null) {
                return Reply.fail("帖子内容为空");
            }
            List<String> spaceIds = new ArrayList<>();
            JSONArray spaces = info.getJSONArray("space");
            if (spaces != null) {
                for (Object s : spaces) {
                    spaceIds.add(classOf(((JSONObject) s).getString("spaceId")));
                }
            }
            if (spaceIds.isEmpty() && info.getString("spaceId") != null) {
                spaceIds.add(classOf(info.getString("spaceId")));
            }
            // the older form: circle infos with their class ids
            JSONArray circles = info.getJSONArray("circleInfos");
            for (int i = 0; spaceIds.isEmpty() && circles != null && i < circles.size(); i++) {
                JSONArray ids = circles.getJSONObject(i).getJSONArray("circleIds");
                spaceIds.addAll(ids == null ? new ArrayList<>() : ids.toJavaList(String.class));
            }
            if (spaceIds.isEmpty()) {
                return Reply.fail("请选择发布范围");
            }
            if (banned(store, r.userId())) {
                return Reply.fail("您已被禁言");
            }
            JSONObject last = null;
            for (String spaceId : spaceIds) {
                JSONObject post = new JSONObject(true);
                post.put("postId", store.newId("post"));
                post.put("spaceId", spaceId);
                post.put("userId", r.userId());
                post.put("content", info.getString("textContent"));
                post.put("createTime", String.valueOf(System.currentTimeMillis()));
                post.put("postType", info.getString("postType") == null ? "0" : info.getString("postType"));
                post.put("resources", info.getJSONArray("resources") == null ? new JSONArray() : info.getJSONArray("resources"));
                post.put("themeFile", info.getJSONObject("themeFile"));
                post.put("share", info.getJSONObject("postShare"));
                post.put("activity", info.getJSONObject("activity"));
                post.put("startTime", info.getString("startTime"));
                post.put("endTime", info.getString("voteEndTime"));
                JSONArray votes = new JSONArray();
                JSONArray options = info.getJSONArray("voteInfos");
                if (options != null) {
                    for (Object v : options) {
                        JSONObject option = new JSONObject(true);
                        option.put("optionId", store.newId("option"));
                        option.put("content", ((JSONObject) v).getString("content"));
                        option.put("file", ((JSONObject) v).getJSONObject("file"));
                        option.put("voters", new JSONArray());
                        votes.add(option);
                    }
                }
                post.put("votes", votes);
                store.list("posts").add(post);
                last = post;
            }
            return Reply.ok("postDetail", view(store, last, r).getJSONObject("postInfo"));
        });
        // An activity edited by its organizer: its text, activity, files and times are replaced.
        server.register("circle/updateActivityInfo", r -> {
            JSONObject post = store.find("posts", "postId", r.param("postId"));
            JSONObject info = JSON.parseObject(r.param("postInfo"));
            if (post == null || info == null) {
                return Reply.fail(post == null ? "活动已删除" : "活动内容为空");
            }
            post.put("content", info.getString("textContent"));
            post.put("activity", info.getJSONObject("activity"));
            post.put("resources", info.getJSONArray("resources") == null ? new JSONArray() : info.getJSONArray("resources"));
            post.put("startTime", info.getString("startTime"));
            post.put("endTime", info.getString("voteEndTime"));
            return Reply.ok("postDetail", view(store, post, r).getJSONObject("postInfo"));
        });
        server.register("circle/getPostDetail", r -> {
            JSONObject post = store.find("posts", "postId", r.param("postId"));
            if (post == null) {
                return Reply.fail("帖子已删除");
            }
            JSONObject answer = Reply.ok("postDetail", view(store, post, r));
            answer.put("isPublish", "1");
            return answer;
        });
        // type 1 praises the post, 2 the comment objId; a second praise takes it back.
        server.register("circle/praise", r -> {
            JSONObject post = store.find("posts", "postId", r.param("postId"));
            if (post == null) {
                return Reply.fail("帖子已删除");
            }
            JSONObject target = post;
            if ("2".equals(r.param("type"))) {
                target = find(array(post, "comments"), "commentId", r.param("objId"));
                if (target == null) {
                    return Reply.fail("评论已删除");
                }
            }
            JSONArray praises = array(target, "praises");
            if (!praises.remove(r.userId())) {
                praises.add(r.userId());
            }
            return Reply.ok();
        });
        server.register("circle/comment", r -> {
            JSONObject post = store.find("posts", "postId", r.param("postId"));
            if (post == null) {
                return Reply.fail("帖子已删除");
            }
            if (r.param("content", "").trim().isEmpty() && r.param("files", "").isEmpty()) {
                return Reply.fail("评论内容不能为空");
            }
            if (banned(store, r.userId())) {
                return Reply.fail("您已被禁言");
            }
            JSONObject comment = new JSONObject(true);
            comment.put("commentId", store.newId("comment"));
            comment.put("userId", r.userId());
            comment.put("content", r.param("content", ""));
            comment.put("evadUserId", r.param("evadUserId"));
            comment.put("createTime", String.valueOf(System.currentTimeMillis()));
            comment.put("files", r.param("files") == null ? new JSONArray() : JSON.parseArray(r.param("files")));
            array(post, "comments").add(comment);
            return Reply.ok("comment", commentView(store, post, comment, r));
        });
        server.register("circle/space/setTop", r -> setFlag(store, r, "top", "1"));
        server.register("circle/space/cancelTop", r -> setFlag(store, r, "top", "0"));
        server.register("circle/setMark", r -> setFlag(store, r, "mark", r.param("mark", "")));
        server.register("circle/vote", r -> {
            for (Object o : store.list("posts")) {
                JSONObject post = (JSONObject) o;
                JSONObject option = find(array(post, "votes"), "optionId", r.param("newOptionId"));
                if (option == null) {
                    continue;
                }
                for (Object v : array(post, "votes")) {
                    array((JSONObject) v, "voters").remove(r.userId());
                }
                array(option, "voters").add(r.userId());
                return Reply.ok("wrapper", voteViews(post));
            }
            return Reply.fail("投票已删除");
        });
        // Sign-ups of an activity post: a sign-up waits for approval when the activity says so.
        server.register("circle/addRegister", r -> {
            JSONObject post = store.find("posts", "postId", r.param("postId"));
            if (post == null || post.getJSONObject("activity") == null) {
                return Reply.fail("活动已删除");
            }
            JSONArray registers = array(post, "registers");
            if (find(registers, "userId", r.userId()) != null) {
                return Reply.fail("已报名");
            }
            JSONObject register = new JSONObject(true);
            register.put("userId", r.userId());
            register.put("actpId", post.getString("postId"));
            register.put("realName", name(store, r.userId()));
            register.put("status", "1".equals(post.getJSONObject("activity").getString("isCheck")) ? REGISTER_WAITING : REGISTER_PASSED);
            register.put("createTime", now());
            register.put("updateTime", now());
            registers.add(register);
            return Reply.ok();
        });
        server.register("circle/deleteRegister", r -> {
            JSONObject post = store.find("posts", "postId", r.param("postId"));
            String userId = r.param("userId", r.userId());
            if (post == null || !array(post, "registers").remove(find(array(post, "registers"), "userId", userId))) {
                return Reply.fail("未报名");
            }
            return Reply.ok();
        });
        server.register("circle/auditRegister", r -> {
            JSONObject post = store.find("posts", "postId", r.param("postId"));
            JSONObject register = post == null ? null : find(array(post, "registers"), "userId", r.param("userId"));
            if (register == null) {
                return Reply.fail("报名不存在");
            }
            if (REGISTER_PASSED.equals(r.param("status"))) {
                register.put("status", REGISTER_PASSED);
            } else {
                array(post, "registers").remove(register);
            }
            return Reply.ok();
        });
        server.register("circle/attention/saveAttention", r -> {
            JSONArray follows = array(store.object("spaceFollows"), r.userId());
            if (!follows.contains(space(r, null))) {
                follows.add(space(r, null));
            }
            return Reply.ok("attentionStatus", "1");
        });
        // A class that needs approval keeps the request for its head teacher; another one lets the
        // user in at once (status "1"; "4" is waiting).
        server.register("circle/space/apply/join", r -> {
            JSONObject clazz = store.find("classes", "classId", space(r, null));
            JSONObject custom = store.find("spaceCustoms", "spaceId", space(r, null));
            if (clazz == null && custom != null) {
                clazz = new JSONObject();
                clazz.put("classId", custom.getString("spaceId"));
                clazz.put("needApproval", custom.getBooleanValue("needApproval"));
            }
            if (clazz == null) {
                return Reply.fail("空间不存在");
            }
            JSONObject wrapper = new JSONObject(true);
            if (clazz.getBooleanValue("needApproval")) {
                JSONObject apply = new JSONObject(true);
                apply.put("spaceId", clazz.getString("classId"));
                apply.put("userId", r.userId());
                apply.put("attendTime", now());
                store.list("spaceApplies").add(apply);
                wrapper.put("status", "4");
            } else {
                array(store.object("spaceMembers"), clazz.getString("classId")).add(r.userId());
                record(store, clazz.getString("classId"), RECORD_JOINED, r.userId(), r.userId());
                wrapper.put("status", "1");
            }
            return Reply.ok("wrapper", wrapper);
        });
        // A space's member records ("spaceRecords"), newest first: who joined, was let in, refused
        // or removed, and by whom.
        server.register("circle/space/apply/record", r -> {
            List<JSONObject> records = store.findAll("spaceRecords", "spaceId", space(r, null));
            records.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
            JSONArray rows = new JSONArray();
            for (JSONObject record : records) {
                JSONObject row = new JSONObject(true);
                JSONArray relate = new JSONArray();
                JSONObject user = new JSONObject(true);
                user.put("userName", name(store, record.getString("userId")));
                relate.add(user);
                row.put("relate", relate);
                row.put("operatorName", name(store, record.getString("operatorId")));
                row.put("status", record.getIntValue("status"));
                row.put("createTime", record.getString("createTime"));
                rows.add(row);
            }
            return Reply.ok("wrapper", rows);
        });
        server.register("circle/space/apply/list", r -> {
            JSONArray rows = new JSONArray();
            for (JSONObject apply : store.findAll("spaceApplies", "spaceId", space(r, null))) {
                JSONObject row = new JSONObject(true);
                row.put("userId", apply.getString("userId"));
                row.put("userName", name(store, apply.getString("userId")));
                row.put("icon", "");
                row.put("attendTime", apply.getString("attendTime"));
                row.put("introduce", "");
                rows.add(row);
            }
            JSONObject answer = Reply.ok("wrapper", rows);
            answer.put("applyCount", rows.size());
            JSONObject space = joinable(store, space(r, null));
            answer.put("isAudit", space != null && space.getBooleanValue("needApproval") ? "1" : "0");
            return answer;
        });
        server.register("circle/space/apply/pass", r -> handleApplies(store, r, true));
        server.register("circle/space/apply/fail", r -> handleApplies(store, r, false));
        server.register("circle/banner/store", r -> {
            JSONObject wrapper = new JSONObject(true);
            JSONArray banners = new JSONArray();
            JSONArray owned = array(store.object("spaceBannersOwned"), r.userId());
            for (Object o : store.list("spaceBanners")) {
                JSONObject banner = (JSONObject) ((JSONObject) o).clone();
                banner.put("viewStatus", owned.contains(banner.getString("bannerId")) ? "1" : "0");
                banner.put("appBanner1", UploadEndpoints.url(r, banner.getString("appBanner1")));
                banner.put("appBanner2", UploadEndpoints.url(r, banner.getString("appBanner2")));
                banners.add(banner);
            }
            wrapper.put("banners", banners);
            wrapper.put("itgNum", String.valueOf(points(store, r.userId())));
            return Reply.ok("wrapper", wrapper);
        });
        server.register("circle/banner/buy", r -> {
            JSONObject banner = store.find("spaceBanners", "bannerId", r.param("bannerId"));
            if (banner == null) {
                return Reply.fail("头图不存在");
            }
            int price = banner.getJSONArray("price").getJSONObject(0).getIntValue("value");
            int points = points(store, r.userId());
            if (points < price) {
                return Reply.fail("积分不足");
            }
            store.object("spacePoints").put(r.userId(), points - price);
            array(store.object("spaceBannersOwned"), r.userId()).add(banner.getString("bannerId"));
            return Reply.ok();
        });
        server.register("circle/banner/use", r -> {
            JSONObject banner = store.find("spaceBanners", "bannerId", r.param("bannerId"));
            if (banner == null || !array(store.object("spaceBannersOwned"), r.userId()).contains(r.param("bannerId"))) {
                return Reply.fail("请先兑换该头图");
            }
            JSONObject used = new JSONObject(true);
            used.put("banner1", banner.getString("appBanner1"));
            used.put("banner2", banner.getString("appBanner2"));
            store.object("spaceBannerUsed").put(space(r, null), used);
            return Reply.ok();
        });
        registerGuidanceAndResources(server, store);
        registerModerationAndLists(server, store);
        registerClassAndGroups(server, store);
        registerSpaceLists(server, store);
        // A text that holds one of the sensitive words is refused before it is posted.
        server.register("sensitiveword/verify", r -> {
            String content = r.param("content", "");
            for (Object word : store.list("sensitiveWords")) {
                if (content.contains(String.valueOf(word))) {
                    return Reply.fail("内容含有敏感词“" + word + "”，请修改后再发布");
                }
            }
            return Reply.ok();
        });
        // Sharing a post off-site: the address its id is appended to, and its first picture as the icon.
        server.register("circle/getPostUrl", r -> {
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("postUrl", r.origin() + "/circle/post/");
            wrapper.put("iconUrl", UploadEndpoints.url(r, r.param("fileKey")));
            return Reply.ok("wrapper", wrapper);
        });
        // The spaces the user may post or share into: the own space (type 8), the school's (2)
        // and the classes' (1).
        server.register("circle/shareSpace", r -> {
            JSONArray spaces = new JSONArray();
            spaces.add(shareSpace(PERSONAL + r.userId(), "个人空间", 8));
            JSONObject school = store.find("schools", "schoolId", r.user().getString("schoolId"));
            if (school != null) {
                spaces.add(shareSpace(SCHOOL + school.getString("schoolId"), school.getString("schoolName"), 2));
            }
            for (String id : spacesOf(store, r.user())) {
                JSONObject clazz = store.clazz(id);
                spaces.add(shareSpace(CLASS + id, clazz == null ? "" : clazz.getString("className"), 1));
            }
            return Reply.ok("wrapper", spaces);
        });
    }

    private static JSONObject shareSpace(String spaceId, String spaceName, int type) {
        JSONObject space = new JSONObject(true);
        space.put("spaceId", spaceId);
        space.put("spaceName", spaceName);
        space.put("type", type);
        return space;
    }

    /** The space tab's lists: the user's own spaces, hot, followed, searched and may-interest spaces. */
    private static void registerSpaceLists(StandInServer server, final Store store) {
        server.register("circle/getAdvertUrl", r -> Reply.ok("activity", new JSONArray()));
        server.register("circle/attention/initiativeSpace", r -> {
            JSONArray spaces = new JSONArray();
            for (String id : spacesOf(store, r.user())) {
                spaces.add(spaceView(store, store.find("classes", "classId", id), r));
            }
            JSONObject answer = Reply.ok("spaceDTOs", spaces);
            answer.put("spaceId", spaces.isEmpty() ? "" : ((JSONObject) spaces.get(0)).getString("id"));
            return answer;
        });
        // The spaces the space tab opens with: the own and the classes' spaces, the school's.
        server.register("circle/attention/mydefaultSpace", r -> {
            JSONObject wrapper = new JSONObject(true);
            JSONArray spaces = new JSONArray();
            spaces.add(personalSpaceView(store, r.user(), r));
            for (String id : spacesOf(store, r.user())) {
                spaces.add(spaceView(store, store.find("classes", "classId", id), r));
            }
            // the teacher's famous-teacher space among the own ones
            JSONObject own = store.find("spaceFamous", "userId", r.userId());
            if (own != null) {
                spaces.add(famousSpaceView(store, own, r));
            }
            wrapper.put("defaultSpace", spaces);
            JSONArray schools = new JSONArray();
            JSONObject school = store.find("schools", "schoolId", r.user().getString("schoolId"));
            if (school != null) {
                schools.add(schoolSpaceView(store, school, SCHOOL + school.getString("schoolId"), r));
            }
            // the spaces the schools of the user's classes made, as one row that opens their list
            if (!customSpaces(store, r.user()).isEmpty()) {
                JSONObject made = new JSONObject(true);
                made.put("name", store.object("spaceCustomGroup").getString("name"));
                made.put("type", "Custom");
                made.put("isAggregationSpace", 1);
                schools.add(made);
            }
            wrapper.put("schoolSpace", schools);
            wrapper.put("orgSpace", new JSONArray());
            // the teacher's famous-teacher space; none yet lets the space tab offer to make one
            wrapper.put("spaceId", own == null ? "" : own.getString("spaceId"));
            return Reply.ok("wrapper", wrapper);
        });
        // The spaces that the schools of the user's classes made themselves ("spaceCustoms"), with
        // the user's join state.
        server.register("circle/space/customSpace", r -> {
            JSONArray spaces = new JSONArray();
            for (JSONObject custom : customSpaces(store, r.user())) {
                String id = custom.getString("spaceId");
                boolean waiting = false;
                for (JSONObject apply : store.findAll("spaceApplies", "spaceId", id)) {
                    waiting |= r.userId().equals(apply.getString("userId"));
                }
                JSONObject space = new JSONObject(true);
                space.put("id", id);
                space.put("name", custom.getString("name"));
                space.put("type", "Custom");
                space.put("attentionStatus", array(store.object("spaceMembers"), id).contains(r.userId()) ? "1" : waiting ? "4" : "0");
                space.put("isCanApply", 1);
                space.put("fcount", String.valueOf(array(store.object("spaceMembers"), id).size()));
                space.put("icon", icon(store, r, id));
                spaces.add(space);
            }
            return Reply.ok("wrapper", spaces);
        });
        // A teacher's own famous-teacher space: the subjects and periods it may be made for, and
        // making it ("spaceFamous"; one a teacher).
        server.register("circle/space/selectSubject", r -> Reply.ok("wrapper", store.list("spaceSubjects")));
        server.register("circle/space/selectPeriod", r -> Reply.ok("wrapper", store.list("spacePeriods")));
        server.register("circle/space/createFamousSpace", r -> {
            if (r.param("spaceName", "").trim().isEmpty()) {
                return Reply.fail("名字不能为空");
            }
            if (store.find("spaceFamous", "userId", r.userId()) != null) {
                return Reply.fail("已创建名师空间");
            }
            JSONObject space = new JSONObject(true);
            // a famous-teacher space's id is "9:" and its own id, as the app tells space kinds
            space.put("spaceId", "9:" + store.newId("famous"));
            space.put("userId", r.userId());
            space.put("name", r.param("spaceName"));
            space.put("periodId", r.param("periodId"));
            space.put("subjectId", r.param("subjectId"));
            space.put("desc", r.param("desc", ""));
            store.list("spaceFamous").add(space);
            return Reply.ok();
        });
        server.register("circle/space/hotSpace", r -> spaceList(store, r, ""));
        server.register("circle/space/favoriteSpace", r -> spaceList(store, r, null));
        server.register("circle/space/querySpace", r -> spaceList(store, r, r.param("content", "")));
        // Classes the user neither sees nor follows.
        server.register("circle/space/interestedSpace", r -> {
            List<String> own = spacesOf(store, r.user());
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : store.list("classes")) {
                JSONObject clazz = (JSONObject) o;
                if (!own.contains(clazz.getString("classId"))) {
                    JSONObject space = spaceView(store, clazz, r);
                    space.put("banner", space.getString("banner1"));
                    space.put("dcount", String.valueOf(store.findAll("posts", "spaceId", clazz.getString("classId")).size()));
                    rows.add(space);
                }
            }
            JSONObject answer = Reply.ok("wrapper", Reply.page(rows, r));
            answer.put("pageIndex", r.intParam("pageIndex", 1));
            return answer;
        });
    }

    /** Class spaces whose name holds the word (all for ""), or the followed ones (word null). */
    private static JSONObject spaceList(Store store, Request r, String word) {
        JSONArray follows = array(store.object("spaceFollows"), r.userId());
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : store.list("classes")) {
            JSONObject clazz = (JSONObject) o;
            boolean in = word == null ? follows.contains(clazz.getString("classId")) : clazz.getString("className").contains(word);
            if (in) {
                rows.add(spaceView(store, clazz, r));
            }
        }
        JSONObject answer = Reply.ok("wrapper", Reply.page(rows, r));
        answer.put("allCount", rows.size());
        answer.put("pageIndex", r.intParam("pageIndex", 1));
        return answer;
    }

    /** A class space's members and its teacher's study groups ("spaceStudyGroups"). */
    private static void registerClassAndGroups(StandInServer server, final Store store) {
        server.register("circle/classmember", r -> {
            JSONArray students = new JSONArray();
            JSONArray teachers = new JSONArray();
            int parents = 0;
            for (Object o : store.list("users")) {
                JSONObject user = (JSONObject) o;
                if (!r.param("classId", "").equals(user.getString("classId"))) {
                    continue;
                }
                JSONObject member = new JSONObject(true);
                member.put("userId", user.getString("userid"));
                member.put("userName", user.getString("username"));
                member.put("icon", user.getString("userhead"));
                if ("STUDENT".equals(user.getString("dutyId"))) {
                    int count = parentsOf(store, user.getString("userid"));
                    member.put("parentCount", count);
                    member.put("lastTime", user.getString("lastTime"));
                    parents += count;
                    students.add(member);
                } else {
                    teachers.add(member);
                }
            }
            JSONObject answer = Reply.ok("studentList", students);
            answer.put("teacherList", teachers);
            answer.put("studentCount", String.valueOf(students.size()));
            answer.put("teacherCount", String.valueOf(teachers.size()));
            answer.put("parentCount", String.valueOf(parents));
            return answer;
        });
        // A student's parents, as the member list's 家长 pop-up shows them: relation and name.
        server.register("circle/parentMember", r -> {
            JSONArray parents = new JSONArray();
            for (JSONObject user : ImEndpoints.parents(store, r.param("studentId"))) {
                JSONObject parent = new JSONObject(true);
                parent.put("memberName", MemberEndpoints.findChild(store, user, r.param("studentId")).getString("relation"));
                parent.put("memberRealName", user.getString("username"));
                parent.put("memberIcon", user.getString("userhead"));
                parents.add(parent);
            }
            return Reply.ok("parentList", parents);
        });
        // The classes the user sees (a teacher's classes), by grade: where study groups are made.
        server.register("member/GetClasses", r -> {
            JSONArray grades = new JSONArray();
            for (String classId : spacesOf(store, r.user())) {
                JSONObject clazz = store.clazz(classId);
                JSONObject grade = find(grades, "gradeId", clazz.getString("gradeNum"));
                if (grade == null) {
                    grade = new JSONObject(true);
                    grade.put("gradeId", clazz.getString("gradeNum"));
                    grade.put("gradeName", clazz.getString("gradeNum") + "年级");
                    grade.put("classes", new JSONArray());
                    grades.add(grade);
                }
                JSONObject row = new JSONObject(true);
                row.put("classid", classId);
                row.put("classname", clazz.getString("className"));
                row.put("gradeNum", clazz.getString("gradeNum"));
                grade.getJSONArray("classes").add(row);
            }
            return Reply.ok("grades", grades);
        });
        server.register("studygroup/teacher/getGroupList", r -> {
            JSONArray details = new JSONArray();
            for (JSONObject group : store.findAll("spaceStudyGroups", "classId", r.param("classId"))) {
                JSONObject info = new JSONObject(true);
                info.put("groupId", group.getString("groupId"));
                info.put("groupName", group.getString("groupName"));
                info.put("groupChildNum", String.valueOf(group.getJSONArray("groupChilds").size()));
                info.put("groupColor", "");
                details.add(info);
            }
            // The class's students that no group of it holds yet.
            List<String> grouped = new ArrayList<>();
            for (JSONObject group : store.findAll("spaceStudyGroups", "classId", r.param("classId"))) {
                for (Object child : array(group, "groupChilds")) {
                    for (Object member : array((JSONObject) child, "groupMembers")) {
                        grouped.add(((JSONObject) member).getString("userId"));
                    }
                }
            }
            JSONArray students = new JSONArray();
            for (JSONObject user : store.findAll("users", "classId", r.param("classId"))) {
                if ("STUDENT".equals(user.getString("dutyId")) && !grouped.contains(user.getString("userid"))) {
                    JSONObject student = new JSONObject(true);
                    student.put("userId", user.getString("userid"));
                    student.put("userName", user.getString("username"));
                    student.put("icon", user.getString("userhead"));
                    students.add(student);
                }
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("details", details);
            wrapper.put("studentList", students);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("studygroup/teacher/getGroupNum", r -> {
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("groupNum", store.findAll("spaceStudyGroups", "classId", r.param("classId")).size());
            return Reply.ok("wrapper", wrapper);
        });
        server.register("studygroup/teacher/viewGroup", r -> {
            JSONObject group = store.find("spaceStudyGroups", "groupId", r.param("groupId"));
            if (group == null) {
                return Reply.fail("学习小组已删除");
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("groupName", group.getString("groupName"));
            JSONArray children = new JSONArray();
            for (Object o : group.getJSONArray("groupChilds")) {
                JSONObject child = (JSONObject) ((JSONObject) o).clone();
                JSONArray members = new JSONArray();
                for (Object m : array(child, "groupMembers")) {
                    JSONObject member = (JSONObject) ((JSONObject) m).clone();
                    member.put("userName", name(store, member.getString("userId")));
                    member.put("userIcon", "");
                    members.add(member);
                }
                child.put("groupMembers", members);
                children.add(child);
            }
            wrapper.put("groupChilds", children);
            return Reply.ok("wrapper", wrapper);
        });
        server.register("studygroup/teacher/createGroup", r -> {
            if (r.param("groupName", "").trim().isEmpty()) {
                return Reply.fail("请输入小组名称");
            }
            JSONObject group = new JSONObject(true);
            group.put("groupId", store.newId("group"));
            group.put("classId", r.param("classId"));
            group.put("groupName", r.param("groupName"));
            JSONArray children = new JSONArray();
            for (JSONObject child : jsonList(r, "groupChilds")) {
                child.put("groupChildId", store.newId("groupChild"));
                children.add(child);
            }
            group.put("groupChilds", children);
            store.list("spaceStudyGroups").add(group);
            return Reply.ok();
        });
        server.register("studygroup/teacher/editGroup", r -> {
            JSONObject group = store.find("spaceStudyGroups", "groupId", r.param("groupId"));
            if (group == null) {
                return Reply.fail("学习小组已删除");
            }
            if (r.param("groupName") != null) {
                group.put("groupName", r.param("groupName"));
            }
            JSONArray children = group.getJSONArray("groupChilds");
            for (String id : r.params("deleteGroupChildList")) {
                children.remove(find(children, "groupChildId", id));
            }
            for (JSONObject child : jsonList(r, "editGroupChildList")) {
                JSONObject old = find(children, "groupChildId", child.getString("groupChildId"));
                if (old != null) {
                    children.remove(old);
                } else {
                    child.put("groupChildId", store.newId("groupChild"));
                }
                children.add(child);
            }
            return Reply.ok();
        });
        server.register("studygroup/teacher/deleteGroup", r -> {
            JSONObject group = store.find("spaceStudyGroups", "groupId", r.param("groupId"));
            if (group == null) {
                return Reply.fail("学习小组已删除");
            }
            store.list("spaceStudyGroups").remove(group);
            return Reply.ok();
        });
    }

    /** A list parameter of objects: one JSON array, or one JSON object a repeated field. */
    private static List<JSONObject> jsonList(Request r, String name) {
        List<JSONObject> list = new ArrayList<>();
        for (String value : r.params(name)) {
            if (value.trim().startsWith("[")) {
                for (Object o : JSON.parseArray(value)) {
                    list.add((JSONObject) o);
                }
            } else {
                list.add(JSON.parseObject(value));
            }
        }
        return list;
    }

    private static int parentsOf(Store store, String studentId) {
        int count = 0;
        for (Object o : store.list("users")) {
            JSONArray children = ((JSONObject) o).getJSONArray("children");
            for (Object child : children == null ? new JSONArray() : children) {
                count += studentId.equals(((JSONObject) child).getString("studentId")) ? 1 : 0;
            }
        }
        return count;
    }

    /** Deleting posts and comments, bans, collections, activity lists, follow lists and members. */
    private static void registerModerationAndLists(StandInServer server, final Store store) {
        server.register("circle/deletePost", r -> {
            JSONObject post = store.find("posts", "postId", r.param("postId"));
            if (post == null) {
                return Reply.fail("帖子已删除");
            }
            store.list("posts").remove(post);
            return Reply.ok();
        });
        server.register("circle/uncomment", r -> {
            JSONObject post = store.find("posts", "postId", r.param("postId"));
            JSONObject comment = post == null ? null : find(array(post, "comments"), "commentId", r.param("commentId"));
            if (comment == null) {
                return Reply.fail("评论已删除");
            }
            array(post, "comments").remove(comment);
            return Reply.ok();
        });
        server.register("circle/moreEvaluation", r -> {
            JSONObject post = store.find("posts", "postId", r.param("postId"));
            if (post == null) {
                return Reply.fail("帖子已删除");
            }
            JSONArray comments = new JSONArray();
            for (Object c : array(post, "comments")) {
                if (older((JSONObject) c, r.param("timeline", ""))) {
                    comments.add(commentView(store, post, (JSONObject) c, r));
                }
            }
            return Reply.ok("evaluationList", comments);
        });
        server.register("circle/praiseUser", r -> {
            JSONObject post = store.find("posts", "postId", r.param("postId"));
            JSONArray users = new JSONArray();
            for (Object id : post == null ? new JSONArray() : array(post, "praises")) {
                JSONObject user = new JSONObject(true);
                user.put("userId", id);
                user.put("userName", name(store, (String) id));
                user.put("icon", "");
                users.add(user);
            }
            return Reply.ok("userList", users);
        });
        server.register("circle/banned/getBannedHour", r -> Reply.ok("wrapper", store.object("spaceBanHours").getJSONArray("hours")));
        // The creator dissolves a school-made space they made (the one kind whose page offers 管理 to its creator).
        server.register("circle/space/remove", r -> {
            JSONObject custom = store.find("spaceCustoms", "spaceId", r.param("spaceId"));
            if (custom == null || !r.userId().equals(custom.getString("createUserId"))) {
                return Reply.fail("只有空间的创建者可以解散空间");
            }
            store.list("spaceCustoms").remove(custom);
            return Reply.ok();
        });
        // A report of a post (reportType 1) or a space: kept with its reason and remark.
        server.register("circle/report/setReport", r -> {
            JSONObject report = new JSONObject(true);
            report.put("userId", r.userId());
            report.put("reportType", r.param("reportType"));
            report.put("reportId", r.param("reportId"));
            report.put("argument", r.param("argument"));
            report.put("remark", r.param("remark"));
            report.put("createTime", System.currentTimeMillis());
            store.list("spaceReports").add(report);
            return Reply.ok();
        });
        server.register("circle/banned/saveBanned", r -> {
            JSONObject ban = new JSONObject(true);
            ban.put("userId", r.param("userId"));
            ban.put("hour", r.param("hour"));
            ban.put("relationId", r.param("relationId"));
            ban.put("from", now());
            ban.put("until", System.currentTimeMillis() + (long) (Double.parseDouble(r.param("hour", "0")) * 3600000));
            store.list("spaceBans").add(ban);
            return Reply.ok();
        });
        server.register("circle/collect/collect", r -> {
            JSONArray collected = array(store.object("spaceCollects"), r.userId());
            if (!collected.remove(r.param("postId"))) {
                collected.add(r.param("postId"));
            }
            return Reply.ok();
        });
        server.register("circle/collect/viewCollectInfo", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object id : array(store.object("spaceCollects"), r.userId())) {
                JSONObject post = store.find("posts", "postId", (String) id);
                if (post != null) {
                    rows.add(post);
                }
            }
            return postList(views(store, newestFirst(rows), r));
        });
        // The activity posts of a space (or of all the user's spaces), newest first.
        server.register("circle/getActivityList", r -> {
            List<JSONObject> rows = new ArrayList<>();
            List<String> spaces = spacesOf(store, r.user());
            for (Object o : store.list("posts")) {
                JSONObject post = (JSONObject) o;
                String spaceId = space(r, "");
                if (post.getJSONObject("activity") != null && (spaceId.isEmpty() ? spaces.contains(post.getString("spaceId")) : spaceId.equals(post.getString("spaceId")))
                        && older(post, r.param("lastTime", ""))) {
                    rows.add(post);
                }
            }
            JSONArray activities = new JSONArray();
            for (JSONObject post : newestFirst(rows)) {
                JSONObject act = view(store, post, r).getJSONObject("postInfo").getJSONObject("activity");
                act.put("createTime", post.getString("createTime"));
                act.put("userId", post.getString("userId"));
                activities.add(act);
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("activity", activities);
            return Reply.ok("wrapper", wrapper);
        });
        // registerType "2": the sign-ups waiting for approval, else the passed ones; registerCount
        // counts all of the kind asked for.
        server.register("circle/getRegisterDetail", r -> {
            JSONObject post = store.find("posts", "postId", r.param("postId"));
            JSONObject detail = new JSONObject(true);
            JSONArray items = new JSONArray();
            int count = 0;
            boolean waitingAsked = "2".equals(r.param("registerType"));
            for (Object o : post == null ? new JSONArray() : array(post, "registers")) {
                JSONObject register = (JSONObject) o;
                boolean waiting = REGISTER_WAITING.equals(register.getString("status"));
                count += waiting == waitingAsked ? 1 : 0;
                if (waiting == waitingAsked && older(register, r.param("lastTime", ""))) {
                    items.add(register);
                }
            }
            if (post != null) {
                detail.put("postId", post.getString("postId"));
                detail.put("adminUserId", post.getString("userId"));
                detail.put("isAdmin", r.userId().equals(post.getString("userId")) || array(post, "managers").contains(r.userId()));
            }
            detail.put("registerCount", count);
            detail.put("items", items);
            return Reply.ok("wrapper", detail);
        });
        // The managers an activity's organizer adds ("managers" of the post; spaceId is the post's id).
        server.register("circle/activityManageteam", r -> {
            JSONObject post = store.find("posts", "postId", r.param("spaceId"));
            JSONArray team = new JSONArray();
            for (Object userId : post == null ? new JSONArray() : array(post, "managers")) {
                JSONObject user = store.user((String) userId);
                JSONObject manager = new JSONObject(true);
                manager.put("userId", userId);
                manager.put("userName", name(store, (String) userId));
                manager.put("icon", "");
                manager.put("dutyName", user == null ? "" : user.getString("dutyname"));
                team.add(manager);
            }
            return Reply.ok("wrapper", team);
        });
        // Who may become a manager: the activity's signed-up users (passed) not yet on its team.
        server.register("circle/searchRegister", r -> {
            JSONObject post = store.find("posts", "postId", r.param("postId"));
            JSONArray found = new JSONArray();
            for (Object o : post == null ? new JSONArray() : array(post, "registers")) {
                JSONObject register = (JSONObject) o;
                String userId = register.getString("userId");
                if (REGISTER_PASSED.equals(register.getString("status")) && !array(post, "managers").contains(userId)
                        && name(store, userId).contains(r.param("searchName", "")) && older(register, r.param("createTime", ""))) {
                    JSONObject user = new JSONObject(true);
                    user.put("userId", userId);
                    user.put("userName", name(store, userId));
                    user.put("icon", "");
                    user.put("userDescribe", store.user(userId) == null ? "" : store.user(userId).getString("dutyname"));
                    user.put("createTime", register.getString("createTime"));
                    found.add(user);
                }
            }
            return Reply.ok("wrapper", found);
        });
        server.register("circle/saveActivityManage", r -> {
            JSONObject post = store.find("posts", "postId", r.param("spaceId"));
            if (post == null || !r.userId().equals(post.getString("userId"))) {
                return Reply.fail(post == null ? "活动已删除" : "没有管理权限");
            }
            for (String userId : r.param("userIds", "").split(",")) {
                if (!userId.isEmpty() && !array(post, "managers").contains(userId)) {
                    array(post, "managers").add(userId);
                }
            }
            return Reply.ok();
        });
        server.register("circle/removeActivityManage", r -> {
            JSONObject post = store.find("posts", "postId", r.param("spaceId"));
            if (post == null || !r.userId().equals(post.getString("userId"))) {
                return Reply.fail(post == null ? "活动已删除" : "没有管理权限");
            }
            array(post, "managers").remove(r.param("removeUserId"));
            return Reply.ok();
        });
        server.register("circle/userRegisterCount", r -> {
            JSONObject post = store.find("posts", "postId", r.param("postId"));
            int waiting = 0;
            for (Object o : post == null ? new JSONArray() : array(post, "registers")) {
                waiting += REGISTER_WAITING.equals(((JSONObject) o).getString("status")) ? 1 : 0;
            }
            return Reply.ok("wrapper", String.valueOf(waiting));
        });
        server.register("circle/attention/delAttention", r -> {
            array(store.object("spaceFollows"), r.userId()).remove(space(r, null));
            JSONObject answer = Reply.ok("attentionStatus", "0");
            JSONObject clazz = store.find("classes", "classId", space(r, null));
            answer.put("isCanApply", clazz != null && clazz.getBooleanValue("needApproval") ? "1" : "0");
            return answer;
        });
        // type "1": the members of a space (its member list), else its followers (its fans list).
        server.register("circle/attention/queryFanList", r -> {
            String spaceId = space(r, null);
            List<String> ids = new ArrayList<>();
            if (!"1".equals(r.param("type"))) {
                for (String userId : store.object("spaceFollows").keySet()) {
                    if (array(store.object("spaceFollows"), userId).contains(spaceId)) {
                        ids.add(userId);
                    }
                }
            } else {
                for (Object id : array(store.object("spaceMembers"), spaceId)) {
                    ids.add((String) id);
                }
            }
            JSONArray fans = new JSONArray();
            String search = r.param("searchName", "");
            for (String id : ids) {
                if (!search.isEmpty() && !name(store, id).contains(search)) {
                    continue;
                }
                JSONObject fan = new JSONObject(true);
                fan.put("id", id);
                fan.put("userId", id);
                fan.put("userName", name(store, id));
                fan.put("icon", "");
                JSONObject user = store.user(id);
                fan.put("dutyName", user == null ? "" : user.getString("dutyname"));
                fan.put("attentionStatus", "1");
                fans.add(fan);
            }
            JSONObject answer = Reply.ok("fanList", fans);
            answer.put("memberCount", String.valueOf(fans.size()));
            JSONObject space = joinable(store, spaceId);
            answer.put("isAudit", space != null && space.getBooleanValue("needApproval") ? "1" : "0");
            return answer;
        });
        // The spaces the owner of the own space spaceId follows (the asker's without one).
        server.register("circle/space/attentionspace", r -> {
            String spaceId = space(r, "");
            String owner = spaceId.startsWith(PERSONAL) ? spaceId.substring(PERSONAL.length()) : r.userId();
            JSONArray spaces = new JSONArray();
            for (Object id : array(store.object("spaceFollows"), owner)) {
                JSONObject space = anySpaceView(store, (String) id, r);
                if (space != null) {
                    space.put("attentionTime", "");
                    spaces.add(space);
                }
            }
            return Reply.ok("spaceDTOs", spaces);
        });
        server.register("circle/space/apply/remove", r -> {
            if (!array(store.object("spaceMembers"), space(r, null)).remove(r.param("userId"))) {
                return Reply.fail("该用户不是成员");
            }
            record(store, space(r, null), RECORD_REMOVED, r.param("userId"), r.userId());
            return Reply.ok();
        });
        server.register("circle/space/setAudit", r -> {
            JSONObject clazz = joinable(store, space(r, null));
            if (clazz == null) {
                return Reply.fail("空间不存在");
            }
            clazz.put("needApproval", "1".equals(r.param("audit")));
            return Reply.ok();
        });
        // A space's new icon (the file key of the picture uploaded before): kept in "spaceIcons"
        // by the space's id; the space's answers carry its address from then on.
        server.register("space/updateIcon", r -> {
            String spaceId = space(r, "");
            if (store.find("classes", "classId", spaceId) == null && store.find("spaceCustoms", "spaceId", spaceId) == null) {
                return Reply.fail("空间不存在");
            }
            store.object("spaceIcons").put(spaceId, r.param("icon"));
            return Reply.ok("iconUrl", UploadEndpoints.url(r, r.param("icon")));
        });
        // The covers an activity may take: the pictures "actCovers" names among the server's files.
        server.register("circle/actPic", r -> {
            JSONArray pictures = new JSONArray();
            for (Object key : store.list("actCovers")) {
                JSONObject picture = new JSONObject(true);
                picture.put("key", key);
                picture.put("url", UploadEndpoints.url(r, (String) key));
                picture.put("fromLocal", false);
                pictures.add(picture);
            }
            return Reply.ok("pictures", pictures);
        });
        // A class keeps its name as className, a school-made space ("spaceCustoms") as name.
        server.register("space/updateSummaryAndName", r -> {
            JSONObject clazz = store.find("classes", "classId", space(r, null));
            JSONObject custom = store.find("spaceCustoms", "spaceId", space(r, null));
            if (clazz == null && custom == null) {
                return Reply.fail("空间不存在");
            }
            JSONObject space = clazz != null ? clazz : custom;
            if (r.param("spaceName") != null) {
                space.put(clazz != null ? "className" : "name", r.param("spaceName"));
            }
            space.put("summary", r.param("summary"));
            return Reply.ok();
        });
    }

    /** Micro-guidance videos ("spaceGuidances"), their comments, praises and viewing times; space resources ("spaceResources"). */
    private static void registerGuidanceAndResources(StandInServer server, final Store store) {
        server.register("cloudteach/guidance/types", r -> {
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("videoLimitSizeMB", 500);
            wrapper.put("guidanceTypeList", store.object("spaceGuidanceTypes").getJSONArray("types"));
            wrapper.put("guidanceClassList", store.object("spaceGuidanceTypes").getJSONArray("classes"));
            return Reply.ok("wrapper", wrapper);
        });
        server.register("cloudteach/guidance/upload", r -> saveGuidance(store, r, null));
        server.register("cloudteach/guidance/edit", r -> {
            JSONObject old = store.find("spaceGuidances", "resourceId", r.param("resourceId"));
            return old == null ? Reply.fail("微辅导已删除") : saveGuidance(store, r, old);
        });
        server.register("cloudteach/guidance/list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : store.list("spaceGuidances")) {
                JSONObject g = (JSONObject) o;
                if (listed(g, r)) {
                    rows.add(guidanceView(g, r.userId()));
                }
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("rows", Reply.page(rows, r));
            return Reply.ok("wrapper", wrapper);
        });
        // The filter screen's choices: the types and lesson kinds, and the subjects, grades,
        // teachers and books of the space's guidances; filterUnit the units of the chosen book.
        server.register("cloudteach/guidance/filter", r -> {
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("guidanceTypeList", store.object("spaceGuidanceTypes").getJSONArray("types"));
            wrapper.put("guidanceClassList", store.object("spaceGuidanceTypes").getJSONArray("classes"));
            wrapper.put("subjectList", filterItems(store, r, "subjectId", "subjectName"));
            wrapper.put("gradeList", filterItems(store, r, "grade", "grade"));
            wrapper.put("teacherList", filterItems(store, r, "userId", "userName"));
            wrapper.put("bookList", filterItems(store, r, "bookId", "bookName"));
            return Reply.ok("wrapper", wrapper);
        });
        server.register("cloudteach/guidance/filterUnit", r -> {
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("unitList", filterItems(store, r, "unitId", "unitName"));
            return Reply.ok("wrapper", wrapper);
        });
        // A student collects a guidance, filed under the grade and subject picked (each time, as
        // the detail counts each); the detail and the list count the collectings and mark the
        // asker's own.
        server.register("cloudteach/guidance/collect", r -> {
            JSONObject g = store.find("spaceGuidances", "resourceId", r.param("resourceId"));
            if (g == null) {
                return Reply.fail("微辅导已删除");
            }
            JSONObject collect = new JSONObject(true);
            collect.put("userId", r.userId());
            collect.put("grade", r.param("grade"));
            collect.put("subjectId", r.param("subjectId"));
            array(g, "collects").add(collect);
            return Reply.ok();
        });
        server.register("cloudteach/guidance/view", r -> {
            JSONObject g = store.find("spaceGuidances", "resourceId", r.param("resourceId"));
            if (g == null) {
                return Reply.ok();
            }
            if (!r.userId().equals(g.getString("userId"))) {
                seen(g, r.userId()); // the author's own opening is no viewing (the 观看 tab counts viewers)
            }
            return Reply.ok("wrapper", guidanceView(g, r.userId()));
        });
        // A student's or parent's viewing from the list: counted once a viewer; the answer is the count.
        server.register("cloudteach/guidance/see", r -> {
            JSONObject g = store.find("spaceGuidances", "resourceId", r.param("resourceId"));
            if (g == null) {
                return Reply.fail("微辅导已删除");
            }
            return Reply.ok("wrapper", seen(g, r.userId()).size());
        });
        // The teacher's view of who watched: the students of the class asked (all the teacher's
        // classes for none), with their viewing time in seconds and number of viewings.
        server.register("cloudteach/guidance/seeSituation", r -> {
            JSONObject g = store.find("spaceGuidances", "resourceId", r.param("resourceId"));
            if (g == null) {
                return Reply.fail("微辅导已删除");
            }
            String classId = r.param("classIds", "");
            JSONArray sees = new JSONArray();
            JSONArray notSee = new JSONArray();
            for (Object id : classId.isEmpty() ? ImEndpoints.teacherClasses(r.user()) : java.util.Arrays.asList(classId.split(","))) {
                for (JSONObject student : ImEndpoints.students(store, (String) id)) {
                    String userId = student.getString("userid");
                    JSONObject row = new JSONObject(true);
                    row.put("icon", student.getString("userhead"));
                    row.put("userName", student.getString("username"));
                    row.put("duration", g.getJSONObject("durations") == null ? 0 : g.getJSONObject("durations").getIntValue(userId));
                    row.put("watchTimes", g.getJSONObject("views") == null ? 0 : g.getJSONObject("views").getIntValue(userId));
                    (array(g, "seenBy").contains(userId) ? sees : notSee).add(row);
                }
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("sees", sees);
            wrapper.put("seeNum", sees.size());
            wrapper.put("notSee", notSee);
            wrapper.put("notSeeNum", notSee.size());
            return Reply.ok("wrapper", wrapper);
        });
        server.register("cloudteach/guidance/updateDuration", r -> {
            JSONObject g = store.find("spaceGuidances", "resourceId", r.param("resourceId"));
            if (g == null) {
                return Reply.fail("微辅导已删除");
            }
            // each viewer's viewing time in seconds, summed over their viewings
            JSONObject durations = g.getJSONObject("durations") != null ? g.getJSONObject("durations") : new JSONObject(true);
            durations.put(r.userId(), durations.getIntValue(r.userId()) + r.intParam("duration", 0));
            g.put("durations", durations);
            return Reply.ok();
        });
        server.register("cloudteach/guidance/praise", r -> {
            JSONObject g = store.find("spaceGuidances", "resourceId", r.param("resourceId"));
            if (g == null) {
                return Reply.fail("微辅导已删除");
            }
            JSONArray praises = array(g, "praises");
            if (!praises.contains(r.userId())) {
                praises.add(r.userId());
            }
            return Reply.ok();
        });
        server.register("cloudteach/guidance/cancelPraise", r -> {
            JSONObject g = store.find("spaceGuidances", "resourceId", r.param("resourceId"));
            if (g != null) {
                array(g, "praises").remove(r.userId());
            }
            return Reply.ok();
        });
        server.register("cloudteach/guidance/praiseList", r -> {
            JSONObject g = store.find("spaceGuidances", "resourceId", r.param("resourceId"));
            List<JSONObject> users = new ArrayList<>();
            for (Object id : g == null ? new JSONArray() : array(g, "praises")) {
                JSONObject user = new JSONObject(true);
                user.put("userId", id);
                user.put("userName", name(store, (String) id));
                user.put("iconUrl", "");
                users.add(user);
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("rows", Reply.page(users, r));
            return Reply.ok("wrapper", wrapper);
        });
        server.register("cloudteach/guidance/delete", r -> {
            JSONObject g = store.find("spaceGuidances", "resourceId", r.param("resourceId"));
            if (g == null || !r.userId().equals(g.getString("userId"))) {
                return Reply.fail("只能删除自己的微辅导");
            }
            store.list("spaceGuidances").remove(g);
            return Reply.ok();
        });
        server.register("cloudteach/guidance/addComment", r -> {
            JSONObject g = store.find("spaceGuidances", "resourceId", r.param("resourceId"));
            if (g == null || r.param("comment", "").trim().isEmpty()) {
                return Reply.fail(g == null ? "微辅导已删除" : "评论内容不能为空");
            }
            JSONObject comment = new JSONObject(true);
            comment.put("id", store.newId("gcomment"));
            comment.put("userId", r.userId());
            comment.put("userName", name(store, r.userId()));
            comment.put("comment", r.param("comment"));
            comment.put("evadId", r.param("evadUserId"));
            comment.put("evadName", r.param("evadUserName"));
            comment.put("createTime", System.currentTimeMillis());
            array(g, "comments").add(0, comment);
            JSONArray answer = new JSONArray();
            answer.add(comment);
            return Reply.ok("wrapper", answer);
        });
        server.register("cloudteach/guidance/commentList", r -> {
            JSONObject g = store.find("spaceGuidances", "resourceId", r.param("resourceId"));
            List<Object> comments = new ArrayList<>();
            for (Object c : g == null ? new JSONArray() : array(g, "comments")) {
                JSONObject view = (JSONObject) ((JSONObject) c).clone();
                view.remove("praises");
                view.put("praisesNumber", array((JSONObject) c, "praises").size());
                view.put("isPraise", array((JSONObject) c, "praises").contains(r.userId()) ? 1 : 0);
                comments.add(view);
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("rows", Reply.page(comments, r));
            wrapper.put("records", String.valueOf(comments.size()));
            return Reply.ok("wrapper", wrapper);
        });
        server.register("cloudteach/guidance/comment/praise", r -> {
            JSONObject comment = guidanceComment(store, r.param("commentId"));
            if (comment == null) {
                return Reply.fail("评论已删除");
            }
            if (!array(comment, "praises").contains(r.userId())) {
                array(comment, "praises").add(r.userId());
            }
            return Reply.ok();
        });
        server.register("cloudteach/guidance/comment/cancelPraise", r -> {
            JSONObject comment = guidanceComment(store, r.param("commentId"));
            if (comment != null) {
                array(comment, "praises").remove(r.userId());
            }
            return Reply.ok();
        });
        // a comment goes by its writer or by the guidance's teacher
        server.register("cloudteach/guidance/deleteComment", r -> {
            JSONObject g = store.find("spaceGuidances", "resourceId", r.param("resourceId"));
            JSONObject comment = g == null ? null : find(array(g, "comments"), "id", r.param("commentId"));
            if (comment == null || !(r.userId().equals(comment.getString("userId")) || r.userId().equals(g.getString("userId")))) {
                return Reply.fail(comment == null ? "评论已删除" : "不能删除他人的评论");
            }
            array(g, "comments").remove(comment);
            return Reply.ok();
        });
        server.register("circle/resource/save", r -> {
            JSONObject res = new JSONObject(true);
            res.put("id", store.newId("res"));
            res.put("userId", r.userId());
            res.put("fileName", r.param("fileName"));
            res.put("fileSize", r.param("fileSize"));
            res.put("fileSuffix", r.param("fileSuffix"));
            res.put("url", r.param("filekey"));
            res.put("gradeId", r.param("gradeId"));
            res.put("subjectId", r.param("subjectId"));
            res.put("shareUserName", name(store, r.param("shareUserId", r.userId())));
            res.put("updateTime", System.currentTimeMillis());
            res.put("stickyStatus", 0);
            store.list("spaceResources").add(res);
            return Reply.ok();
        });
        server.register("circle/resource/list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : store.list("spaceResources")) {
                JSONObject res = (JSONObject) o;
                // the asker's own resources; url is the stored file's key
                if (r.userId().equals(res.getString("userId")) && same(r.param("gradeId"), res.getString("gradeId"))
                        && same(r.param("subjectId"), res.getString("subjectId")) && same(r.param("extType"), res.getString("fileSuffix"))) {
                    JSONObject row = new JSONObject(true);
                    row.putAll(res);
                    row.put("url", UploadEndpoints.url(r, res.getString("url")));
                    rows.add(row);
                }
            }
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("rows", Reply.page(rows, r));
            return Reply.ok("wrapper", wrapper);
        });
        server.register("circle/resource/move", r -> {
            for (String id : ids(r)) {
                JSONObject res = store.find("spaceResources", "id", id);
                if (res == null) {
                    return Reply.fail("资源已删除");
                }
                res.put("gradeId", r.param("gradeId"));
                res.put("subjectId", r.param("subjectId"));
            }
            return Reply.ok();
        });
        server.register("circle/resource/sticky", r -> {
            JSONObject res = store.find("spaceResources", "id", r.param("id"));
            if (res == null) {
                return Reply.fail("资源已删除");
            }
            res.put("stickyStatus", "0".equals(r.param("oldStickyStatus", "0")) ? 1 : 0);
            return Reply.ok();
        });
        server.register("circle/resource/rename", r -> {
            JSONObject res = store.find("spaceResources", "id", r.param("id"));
            if (res == null || r.param("fileName", "").trim().isEmpty()) {
                return Reply.fail(res == null ? "资源已删除" : "名称不能为空");
            }
            res.put("fileName", r.param("fileName"));
            res.put("updateTime", System.currentTimeMillis());
            return Reply.ok();
        });
        // The grades (of the classes) and subjects a resource may be filed under; the user's
        // search lists add the file types the stored resources have.
        server.register("circle/resource/getAllSubjectAndGrade", r -> Reply.ok("wrapper", resourceFilters(store, false)));
        server.register("circle/resource/getUserSearchList", r -> Reply.ok("wrapper", resourceFilters(store, true)));
        server.register("circle/resource/delete", r -> {
            for (String id : ids(r)) {
                store.list("spaceResources").remove(store.find("spaceResources", "id", id));
            }
            return Reply.ok();
        });
        // Who may publish, comment, browse and praise in a class space: the head teacher manages it.
        server.register("space/getManageConfig", r -> {
            JSONObject clazz = store.find("classes", "classId", space(r, null));
            JSONObject custom = store.find("spaceCustoms", "spaceId", space(r, null));
            if (clazz == null && custom != null) {
                // a school-made space, managed by its creator
                JSONObject space = new JSONObject(true);
                space.put("id", custom.getString("spaceId"));
                space.put("name", custom.getString("name"));
                space.put("desc", custom.getString("summary"));
                space.put("type", "Custom");
                space.put("createUserId", custom.getString("createUserId"));
                space.put("icon", icon(store, r, custom.getString("spaceId")));
                return Reply.ok("space", space);
            }
            if (clazz == null) {
                return Reply.fail("空间不存在");
            }
            JSONObject space = new JSONObject(true);
            space.put("id", CLASS + clazz.getString("classId"));
            space.put("name", clazz.getString("className"));
            space.put("type", "Class");
            space.put("createUserId", clazz.getString("headTeacherId"));
            space.put("permConfigDTO", store.object("spacePermissions"));
            space.put("icon", icon(store, r, clazz.getString("classId")));
            return Reply.ok("space", space);
        });
        // The head teacher sets which roles may act: configMap holds, per act type, the roles checked.
        server.register("space/savePermConfig", r -> {
            JSONObject clazz = store.find("classes", "classId", space(r, null));
            if (clazz == null || !r.userId().equals(clazz.getString("headTeacherId"))) {
                return Reply.fail(clazz == null ? "空间不存在" : "没有管理权限");
            }
            JSONObject config = JSON.parseObject(r.param("configMap", "{}"));
            for (Object o : array(store.object("spacePermissions"), r.param("permType", "space"))) {
                JSONObject act = (JSONObject) o;
                if (config.containsKey(act.getString("actType"))) {
                    List<String> roles = java.util.Arrays.asList(config.getString(act.getString("actType")).split(","));
                    for (Object role : act.getJSONArray("actConfig")) {
                        ((JSONObject) role).put("isChecked", roles.contains(((JSONObject) role).getString("roleType")) ? "1" : "0");
                    }
                }
            }
            return Reply.ok();
        });
        // Heat ranking: posts and comments a user wrote in the space.
        server.register("circle/heat", r -> {
            JSONObject scores = new JSONObject(true);
            for (Object o : store.list("posts")) {
                JSONObject post = (JSONObject) o;
                if (space(r, null) != null && !space(r, null).equals(post.getString("spaceId"))) {
                    continue;
                }
                scores.put(post.getString("userId"), scores.getIntValue(post.getString("userId")) + 1);
            }
            JSONArray rank = new JSONArray();
            for (String userId : scores.keySet()) {
                JSONObject star = new JSONObject(true);
                star.put("userId", userId);
                star.put("userName", name(store, userId));
                star.put("icon", "");
                star.put("postScore", String.valueOf(scores.getIntValue(userId)));
                star.put("activityScore", "0");
                rank.add(star);
            }
            rank.sort((a, b) -> ((JSONObject) b).getIntValue("postScore") - ((JSONObject) a).getIntValue("postScore"));
            return Reply.ok("activityList", rank);
        });
    }

    private static JSONObject saveGuidance(Store store, Request r, JSONObject old) {
        if (r.param("fileKey", "").isEmpty() || r.param("title", "").trim().isEmpty()) {
            return Reply.fail("请上传视频并填写标题");
        }
        JSONObject g = old != null ? old : new JSONObject(true);
        if (old == null) {
            g.put("resourceId", store.newId("guidance"));
            g.put("userId", r.userId());
            g.put("userName", name(store, r.userId()));
            store.list("spaceGuidances").add(g);
        }
        for (String field : new String[]{"bookId", "bookName", "fileExtension", "fileKey", "fileName", "fileSize", "grade",
                "guidanceClass", "guidanceType", "subjectId", "subjectName", "summary", "title", "unitId", "unitName"}) {
            g.put(field, r.param(field));
        }
        g.put("fileUrl", r.param("fileKey"));
        g.put("updateTime", System.currentTimeMillis());
        return Reply.ok("wrapper", guidanceView(g, r.userId()));
    }

    private static JSONObject guidanceComment(Store store, String commentId) {
        for (Object g : store.list("spaceGuidances")) {
            JSONObject comment = find(array((JSONObject) g, "comments"), "id", commentId);
            if (comment != null) {
                return comment;
            }
        }
        return null;
    }

    /** A viewing of the guidance: its viewer counted once among those who saw it, each viewing counted; the viewers. */
    private static JSONArray seen(JSONObject g, String userId) {
        JSONArray seen = array(g, "seenBy");
        if (!seen.contains(userId)) {
            seen.add(userId);
        }
        JSONObject views = g.getJSONObject("views") != null ? g.getJSONObject("views") : new JSONObject(true);
        views.put(userId, views.getIntValue(userId) + 1);
        g.put("views", views);
        return seen;
    }

    /** Whether a guidance passes the list's filters, each one left empty passing all. */
    private static boolean listed(JSONObject g, Request r) {
        for (String field : new String[]{"bookId", "grade", "guidanceClass", "guidanceType", "subjectId", "unitId"}) {
            if (!same(r.param(field), g.getString(field))) {
                return false;
            }
        }
        // a teacher's space lists that teacher's guidances (spaceUserId)
        return same(r.param("spaceUserId"), g.getString("userId")) && same(r.param("teacherId"), g.getString("userId"))
                && String.valueOf(g.getString("title")).contains(r.param("searchKey", ""));
    }

    /** The distinct values of one field over the space's guidances (of the asked book, when one is), as filter items. */
    private static JSONArray filterItems(Store store, Request r, String idField, String nameField) {
        JSONArray items = new JSONArray();
        for (Object o : store.list("spaceGuidances")) {
            JSONObject g = (JSONObject) o;
            String id = g.getString(idField);
            if (id != null && !id.isEmpty() && same(r.param("spaceUserId"), g.getString("userId"))
                    && same(r.param("bookId"), g.getString("bookId")) && find(items, "filterId", id) == null) {
                JSONObject item = new JSONObject(true);
                item.put("filterId", id);
                item.put("filterName", "grade".equals(idField) ? id + "年级" : g.getString(nameField));
                items.add(item);
            }
        }
        return items;
    }

    private static JSONObject guidanceView(JSONObject g, String userId) {
        JSONObject view = (JSONObject) g.clone();
        view.remove("praises");
        view.remove("comments");
        view.remove("seenBy");
        view.remove("durations");
        view.remove("views");
        view.remove("collects");
        view.put("collectNumber", array(g, "collects").size());
        view.put("isCollect", find(array(g, "collects"), "userId", userId) != null ? 1 : 0);
        view.put("praisesNumber", array(g, "praises").size());
        view.put("isPraise", array(g, "praises").contains(userId) ? 1 : 0);
        view.put("commentNumber", array(g, "comments").size());
        view.put("seeNumber", array(g, "seenBy").size());
        return view;
    }

    private static JSONObject resourceFilters(Store store, boolean withTypes) {
        JSONArray grades = new JSONArray();
        for (Object o : store.list("classes")) {
            String gradeNum = ((JSONObject) o).getString("gradeNum");
            if (find(grades, "gradeId", gradeNum) == null) {
                JSONObject grade = new JSONObject(true);
                grade.put("gradeId", gradeNum);
                grade.put("gradeName", gradeNum + "年级");
                grades.add(grade);
            }
        }
        JSONArray subjects = new JSONArray();
        for (Object o : store.list("spaceSubjects")) {
            JSONObject subject = new JSONObject(true);
            subject.put("subjectId", ((JSONObject) o).getString("summaryCode"));
            subject.put("subjectName", ((JSONObject) o).getString("summaryName"));
            subjects.add(subject);
        }
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("grades", grades);
        wrapper.put("subjects", subjects);
        if (withTypes) {
            JSONArray types = new JSONArray();
            for (Object o : store.list("spaceResources")) {
                String suffix = ((JSONObject) o).getString("fileSuffix");
                if (suffix != null && find(types, "extType", suffix) == null) {
                    JSONObject type = new JSONObject(true);
                    type.put("extType", suffix);
                    type.put("extTypeName", suffix.toUpperCase());
                    types.add(type);
                }
            }
            wrapper.put("extTypes", types);
        }
        return wrapper;
    }

    private static boolean same(String asked, String value) {
        return asked == null || asked.isEmpty() || asked.equals(value);
    }

    private static JSONObject handleApplies(Store store, Request r, boolean pass) {
        String spaceId = space(r, null);
        for (String userId : r.param("userIds", "").split(",")) {
            JSONObject apply = null;
            for (JSONObject a : store.findAll("spaceApplies", "spaceId", spaceId)) {
                if (a.getString("userId").equals(userId)) {
                    apply = a;
                }
            }
            if (apply == null) {
                return Reply.fail("申请不存在");
            }
            store.list("spaceApplies").remove(apply);
            if (pass) {
                array(store.object("spaceMembers"), spaceId).add(userId);
            }
            record(store, spaceId, pass ? RECORD_LET_IN : RECORD_REFUSED, userId, r.userId());
        }
        return Reply.ok();
    }

    /** Keeps a member record of a space: what happened to the user (RECORD_*), by the operator, now. */
    private static void record(Store store, String spaceId, int status, String userId, String operatorId) {
        JSONObject record = new JSONObject(true);
        record.put("spaceId", spaceId);
        record.put("status", status);
        record.put("userId", userId);
        record.put("operatorId", operatorId);
        record.put("createTime", String.valueOf(System.currentTimeMillis()));
        store.list("spaceRecords").add(record);
    }

    private static JSONObject setFlag(Store store, Request r, String field, String value) {
        JSONObject post = store.find("posts", "postId", r.param("postId"));
        if (post == null) {
            return Reply.fail("帖子已删除");
        }
        post.put(field, value);
        return Reply.ok();
    }

    /** A parent's children's classes, a teacher's or student's class, the followed spaces and the joined ones. */
    static List<String> spacesOf(Store store, JSONObject user) {
        List<String> spaces = new ArrayList<>();
        if (user.getString("classId") != null) {
            spaces.add(user.getString("classId"));
        }
        for (Object entry : store.children(user)) {
            JSONObject child = store.user(((JSONObject) entry).getString("studentId"));
            if (child != null && child.getString("classId") != null && !spaces.contains(child.getString("classId"))) {
                spaces.add(child.getString("classId"));
            }
        }
        for (Object o : store.list("classes")) {
            JSONObject clazz = (JSONObject) o;
            String id = clazz.getString("classId");
            if ((user.getString("userid").equals(clazz.getString("headTeacherId"))
                    || array(store.object("spaceMembers"), id).contains(user.getString("userid"))
                    || array(store.object("spaceFollows"), user.getString("userid")).contains(id)) && !spaces.contains(id)) {
                spaces.add(id);
            }
        }
        return spaces;
    }

    /** The space id of the request: a class space's "1:" and class id is the class id. */
    private static String space(Request r, String defaultValue) {
        return classOf(r.param("spaceId", defaultValue));
    }

    /** The ids the app sends as one JSON array text. */
    private static List<String> ids(Request r) {
        JSONArray ids = JSON.parseArray(r.param("ids", "[]"));
        return ids == null ? new ArrayList<>() : ids.toJavaList(String.class);
    }

    static String classOf(String spaceId) {
        return spaceId != null && spaceId.startsWith(CLASS) ? spaceId.substring(CLASS.length()) : spaceId;
    }

    /**
     * Any space by its id as r's user sees it, or null: "8:" and a user id is that user's own
     * space, "2:" and a school id the school's, "3:" and a school id its teachers' circle, "9:" a
     * teacher's famous-teacher space; else a school-made space or a class.
     */
    private static JSONObject anySpaceView(Store store, String spaceId, Request r) {
        if (spaceId.startsWith(TEACHERS)) {
            JSONObject school = store.find("schools", "schoolId", spaceId.substring(TEACHERS.length()));
            if (school == null) {
                return null;
            }
            // the school's teachers post and comment there
            JSONObject circle = schoolSpaceView(store, school, spaceId, r);
            circle.put("type", "Teacher");
            circle.put("isPublish", r.user() != null && "TEACHER".equals(r.user().getString("dutyId"))
                    && school.getString("schoolId").equals(r.user().getString("schoolId")) ? "1" : "0");
            circle.put("dcount", String.valueOf(store.findAll("posts", "spaceId", spaceId).size()));
            return circle;
        }
        if (spaceId.startsWith(PERSONAL)) {
            JSONObject user = store.user(spaceId.substring(PERSONAL.length()));
            return user == null ? null : personalSpaceView(store, user, r);
        }
        if (spaceId.startsWith(SCHOOL)) {
            JSONObject school = store.find("schools", "schoolId", spaceId.substring(SCHOOL.length()));
            return school == null ? null : schoolSpaceView(store, school, spaceId, r);
        }
        JSONObject famous = store.find("spaceFamous", "spaceId", spaceId);
        if (famous != null) {
            return famousSpaceView(store, famous, r);
        }
        JSONObject custom = store.find("spaceCustoms", "spaceId", spaceId);
        if (custom != null) {
            return customSpaceView(store, custom, r);
        }
        JSONObject clazz = store.find("classes", "classId", spaceId);
        return clazz == null ? null : spaceView(store, clazz, r);
    }

    /** A teacher's famous-teacher space ("spaceFamous"): its creator, subject and period, fans and posts. */
    private static JSONObject famousSpaceView(Store store, JSONObject famous, Request r) {
        String id = famous.getString("spaceId");
        JSONObject space = new JSONObject(true);
        space.put("id", id);
        space.put("name", famous.getString("name"));
        space.put("type", "Famous");
        space.put("desc", famous.getString("desc"));
        space.put("createUserId", famous.getString("userId"));
        space.put("createUserName", name(store, famous.getString("userId")));
        JSONObject creator = store.user(famous.getString("userId"));
        space.put("createUserSchool", store.school(creator == null ? null : creator.getString("schoolId")).getString("schoolName"));
        // the page shows the creator in remark (创建人)
        space.put("remark", name(store, famous.getString("userId")));
        JSONObject subject = store.find("spaceSubjects", "summaryCode", famous.getString("subjectId"));
        JSONObject period = store.find("spacePeriods", "code", famous.getString("periodId"));
        space.put("subjectId", famous.getString("subjectId"));
        space.put("subjectName", subject == null ? "" : subject.getString("summaryName"));
        space.put("periodId", famous.getString("periodId"));
        space.put("periodName", period == null ? "" : period.getString("name"));
        space.put("musers", new JSONArray());
        space.put("cusers", new JSONArray());
        space.put("isPublish", r.userId().equals(famous.getString("userId")) ? "1" : "0");
        space.put("manageVisiable", "0");
        space.put("fcount", String.valueOf(fans(store, id)));
        space.put("dcount", String.valueOf(store.findAll("posts", "spaceId", id).size()));
        space.put("attentionStatus", array(store.object("spaceFollows"), r.userId()).contains(id) ? "1" : "0");
        banner(store, space, id, r);
        return space;
    }

    private static JSONObject schoolSpaceView(Store store, JSONObject school, String spaceId, Request r) {
        JSONObject space = new JSONObject(true);
        space.put("id", spaceId);
        space.put("name", school.getString("schoolName"));
        space.put("type", "SchoolSpace");
        // the own school's space is followed by default (its card shows its counts, no unfollow)
        space.put("isDefault", r.user() != null && school.getString("schoolId").equals(r.user().getString("schoolId")) ? 1 : 0);
        // its teachers, and the students of its classes, as the space tab's cards read them
        int students = 0;
        int teachers = 0;
        for (Object o : store.list("users")) {
            JSONObject user = (JSONObject) o;
            String schoolId = "STUDENT".equals(user.getString("dutyId")) ? store.clazz(user.getString("classId")).getString("schoolId")
                    : user.getString("schoolId");
            if (school.getString("schoolId").equals(schoolId)) {
                students += "STUDENT".equals(user.getString("dutyId")) ? 1 : 0;
                teachers += "TEACHER".equals(user.getString("dutyId")) ? 1 : 0;
            }
        }
        space.put("studentCount", String.valueOf(students));
        space.put("teacherCount", String.valueOf(teachers));
        space.put("musers", new JSONArray());
        space.put("cusers", new JSONArray());
        space.put("isPublish", "1");
        space.put("manageVisiable", "0");
        return space;
    }

    /** The class or the school-made space that users join, with its needApproval. */
    private static JSONObject joinable(Store store, String spaceId) {
        JSONObject clazz = store.find("classes", "classId", spaceId);
        return clazz != null ? clazz : store.find("spaceCustoms", "spaceId", spaceId);
    }

    /** The spaces ("spaceCustoms") that the schools of the user's classes made. */
    private static List<JSONObject> customSpaces(Store store, JSONObject user) {
        List<String> schools = new ArrayList<>();
        for (String classId : spacesOf(store, user)) {
            schools.add(store.clazz(classId).getString("schoolId"));
        }
        List<JSONObject> spaces = new ArrayList<>();
        for (Object o : store.list("spaceCustoms")) {
            if (schools.contains(((JSONObject) o).getString("schoolId"))) {
                spaces.add((JSONObject) o);
            }
        }
        return spaces;
    }

    /** A space the school made ("spaceCustoms"); its creator manages it. */
    private static JSONObject customSpaceView(Store store, JSONObject custom, Request r) {
        String userId = r.userId();
        String id = custom.getString("spaceId");
        JSONObject space = new JSONObject(true);
        space.put("id", id);
        space.put("name", custom.getString("name"));
        space.put("desc", custom.getString("summary"));
        space.put("type", "Custom");
        space.put("createUserId", custom.getString("createUserId"));
        space.put("createUserName", name(store, custom.getString("createUserId")));
        space.put("musers", new JSONArray());
        space.put("cusers", new JSONArray());
        space.put("isPublish", "1");
        space.put("manageVisiable", userId.equals(custom.getString("createUserId")) ? "1" : "0");
        space.put("isAudit", custom.getBooleanValue("needApproval") ? "1" : "0");
        space.put("icon", icon(store, r, id));
        space.put("applyCount", String.valueOf(store.findAll("spaceApplies", "spaceId", id).size()));
        space.put("fcount", String.valueOf(array(store.object("spaceMembers"), id).size()));
        space.put("dcount", String.valueOf(store.findAll("posts", "spaceId", id).size()));
        // its creator is in it as its members are
        space.put("attentionStatus", array(store.object("spaceMembers"), id).contains(userId)
                || userId.equals(custom.getString("createUserId")) ? "1" : "0");
        space.put("isCanApply", "1");
        return space;
    }

    /** A user's own space as r's user sees it: its follows, fans, posts and the banner in use. */
    private static JSONObject personalSpaceView(Store store, JSONObject user, Request r) {
        String id = PERSONAL + user.getString("userid");
        JSONObject space = new JSONObject(true);
        space.put("id", id);
        space.put("name", user.getString("username"));
        space.put("type", "Person");
        space.put("iid", user.getString("dutyId"));
        space.put("createUserId", user.getString("userid"));
        space.put("createUserName", user.getString("username"));
        space.put("musers", new JSONArray());
        space.put("cusers", new JSONArray());
        space.put("isPublish", "1");
        space.put("isGraduate", "0");
        space.put("manageVisiable", "0");
        space.put("attentionStatus", array(store.object("spaceFollows"), r.userId()).contains(id) ? "1" : "0");
        space.put("attentionCount", String.valueOf(array(store.object("spaceFollows"), user.getString("userid")).size()));
        space.put("fcount", String.valueOf(fans(store, id)));
        space.put("dcount", String.valueOf(store.findAll("posts", "userId", user.getString("userid")).size()));
        // a teacher's own space has the micro-guidance tab, where guidances are published
        space.put("guidanceVisiable", "TEACHER".equals(user.getString("dutyId")) && r.userId().equals(user.getString("userid")) ? "1" : "0");
        banner(store, space, id, r);
        return space;
    }

    /** The users who follow the space. */
    private static int fans(Store store, String spaceId) {
        int fans = 0;
        for (Object v : store.object("spaceFollows").values()) {
            fans += ((JSONArray) v).contains(spaceId) ? 1 : 0;
        }
        return fans;
    }

    /** The address of the icon the space's manager gave it (space/updateIcon), else "". */
    private static String icon(Store store, Request r, String spaceId) {
        return UploadEndpoints.url(r, store.object("spaceIcons").getString(spaceId));
    }

    /** The addresses of the banner the space's owner put in use (circle/banner/use), else "". */
    private static void banner(Store store, JSONObject space, String spaceId, Request r) {
        JSONObject used = store.object("spaceBannerUsed").getJSONObject(spaceId);
        space.put("banner1", used == null ? "" : UploadEndpoints.url(r, used.getString("banner1")));
        space.put("banner2", used == null ? "" : UploadEndpoints.url(r, used.getString("banner2")));
    }

    private static JSONObject spaceView(Store store, JSONObject clazz, Request r) {
        String userId = r.userId();
        String id = clazz.getString("classId");
        JSONObject space = new JSONObject(true);
        space.put("id", CLASS + id);
        space.put("name", clazz.getString("className"));
        space.put("type", "Class");
        space.put("classId", id);
        space.put("createUserId", clazz.getString("headTeacherId"));
        // The head teacher's name, the class's students and teachers and its posts.
        space.put("remark", name(store, clazz.getString("headTeacherId")));
        int students = 0;
        int teachers = 0;
        for (Object o : store.list("users")) {
            JSONObject user = (JSONObject) o;
            if (id.equals(user.getString("classId"))) {
                students += "STUDENT".equals(user.getString("dutyId")) ? 1 : 0;
                teachers += "TEACHER".equals(user.getString("dutyId")) ? 1 : 0;
            }
        }
        space.put("studentNumber", String.valueOf(students));
        space.put("teacherNumber", String.valueOf(teachers));
        // the space tab's cards read them under these names, with the head teacher as personName
        space.put("studentCount", String.valueOf(students));
        space.put("teacherCount", String.valueOf(teachers));
        space.put("personName", name(store, clazz.getString("headTeacherId")));
        space.put("dcount", String.valueOf(store.findAll("posts", "spaceId", id).size()));
        space.put("musers", new JSONArray());
        JSONArray cusers = new JSONArray();
        cusers.add(clazz.getString("headTeacherId"));
        space.put("cusers", cusers);
        space.put("isPublish", "1");
        space.put("manageVisiable", userId.equals(clazz.getString("headTeacherId")) ? "1" : "0");
        space.put("fcount", String.valueOf(fans(store, id)));
        space.put("attentionCount", String.valueOf(array(store.object("spaceFollows"), userId).size()));
        space.put("attentionStatus", array(store.object("spaceFollows"), userId).contains(id) ? "1" : "0");
        space.put("isCanApply", clazz.getBooleanValue("needApproval") ? "1" : "0");
        space.put("icon", icon(store, r, id));
        banner(store, space, id, r);
        return space;
    }

    /**
     * The pictures (a post file's fileType 6, the album's type 1) and videos (4, type 2) of the
     * posts taken older than "lastTime", newest first.
     */
    private static JSONObject files(Store store, Request r, java.util.function.Predicate<JSONObject> taken) {
        JSONArray files = new JSONArray();
        String lastTime = r.param("lastTime", "");
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : store.list("posts")) {
            JSONObject post = (JSONObject) o;
            if (taken.test(post) && older(post, lastTime)) {
                rows.add(post);
            }
        }
        for (JSONObject post : newestFirst(rows)) {
            for (Object f : array(post, "resources")) {
                JSONObject res = (JSONObject) f;
                if ("6".equals(res.getString("fileType")) || "4".equals(res.getString("fileType"))) {
                    JSONObject file = new JSONObject(true);
                    file.put("type", "6".equals(res.getString("fileType")) ? 1 : 2);
                    file.put("key", res.getString("fileKey"));
                    file.put("url", fileUrl(store, r, res));
                    file.put("smallUrl", file.getString("url"));
                    file.put("fileName", res.getString("fileName"));
                    file.put("shareUserId", post.getString("userId"));
                    file.put("createTime", post.getLongValue("createTime"));
                    files.add(file);
                }
            }
            lastTime = post.getString("createTime");
        }
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("files", files);
        wrapper.put("lastTime", lastTime);
        return Reply.ok("wrapper", wrapper);
    }

    /** The files, each with its address, which tells a picture by its extension. */
    private static JSONArray withUrls(Store store, Request r, JSONArray files) {
        JSONArray views = new JSONArray();
        for (Object o : files) {
            JSONObject res = (JSONObject) ((JSONObject) o).clone();
            if (res.getString("fileKey") != null && res.getString("url") == null) {
                res.put("url", fileUrl(store, r, res));
                res.put("smallUrl", res.getString("url"));
            }
            views.add(res);
        }
        return views;
    }

    /** A stored file's address (its key's, else its stored url); its extension (the file's, else the upload's) follows a "?", the app tells pictures by it. */
    static String fileUrl(Store store, Request r, JSONObject res) {
        String key = res.getString("fileKey");
        String url = UploadEndpoints.url(r, key != null && !key.isEmpty() ? key : res.getString("url"));
        String given = res.getString("fileExtension");
        String ext = given != null && !given.isEmpty() ? "." + given.replace(".", "") : key == null ? null : store.object("fileTypes").getString(key);
        return ext == null || url.isEmpty() || url.contains("?") ? url : url + "?" + key + ext;
    }

    /** A list of posts; isPublish "1": the user may post and comment here. */
    private static JSONObject postList(JSONArray posts) {
        JSONObject answer = Reply.ok("postInfoList", posts);
        answer.put("isPublish", "1");
        return answer;
    }

    private static JSONArray views(Store store, List<JSONObject> posts, Request r) {
        JSONArray list = new JSONArray();
        for (Object post : Reply.page(posts, r)) {
            list.add(view(store, (JSONObject) post, r));
        }
        return list;
    }

    /** A stored post as the app's PostDetailBean, seen by userId. */
    static JSONObject view(Store store, JSONObject post, Request r) {
        String userId = r.userId();
        JSONObject author = store.user(post.getString("userId"));
        JSONObject clazz = store.clazz(post.getString("spaceId"));
        JSONObject bean = new JSONObject(true);
        // a post's row (type 1: the feed pages on from its postInfo's createTime)
        bean.put("type", 1);
        bean.put("userId", post.getString("userId"));
        bean.put("userName", author == null ? "" : author.getString("username"));
        bean.put("userHead", author == null ? "" : author.getString("userhead"));
        bean.put("createTime", post.getString("createTime"));
        bean.put("spaceId", post.getString("spaceId"));
        bean.put("spaceName", clazz == null ? "" : clazz.getString("className"));
        bean.put("status", "1");
        JSONObject info = new JSONObject(true);
        info.put("postId", post.getString("postId"));
        info.put("spaceId", post.getString("spaceId"));
        // the kind of space it went to, as its typed id says (a class's bare id: 1; 4: an activity's stage)
        info.put("range", post.getString("spaceId").contains(":") ? post.getString("spaceId").split(":")[0] : "1");
        info.put("createTime", post.getString("createTime"));
        info.put("postType", post.getString("postType") == null ? "0" : post.getString("postType"));
        info.put("textContent", post.getString("content"));
        // The spaces the post went to: their names, and their ids.
        JSONArray shareCircle = new JSONArray();
        shareCircle.add(clazz == null ? "" : clazz.getString("className"));
        info.put("shareCircle", shareCircle);
        JSONObject spaceDTO = new JSONObject(true);
        spaceDTO.put("spaceId", post.getString("spaceId").contains(":") ? post.getString("spaceId") : CLASS + post.getString("spaceId"));
        JSONArray spaceDTOs = new JSONArray();
        spaceDTOs.add(spaceDTO);
        info.put("spaceDTOs", spaceDTOs);
        JSONArray praises = array(post, "praises");
        info.put("praiseCount", String.valueOf(praises.size()));
        info.put("isPraise", praises.contains(userId) ? "1" : "0");
        // Whether the user may praise and comment: everyone who sees the post may.
        info.put("isPraByLoginUser", true);
        JSONArray comments = new JSONArray();
        for (Object c : array(post, "comments")) {
            comments.add(commentView(store, post, (JSONObject) c, r));
        }
        info.put("evaluation", comments);
        info.put("evaCount", String.valueOf(comments.size()));
        info.put("isEvaByLoginUser", true);
        info.put("resources", withUrls(store, r, array(post, "resources")));
        info.put("themeFile", post.getJSONObject("themeFile"));
        info.put("share", post.getJSONObject("share"));
        info.put("top", "1".equals(post.getString("top")) ? "1" : "0");
        // What the space's manager (a class's head teacher, an own space's owner) may do to a post
        // in its item menu: top it, mark it, ban its author; the author may delete it too.
        String spaceId = post.getString("spaceId");
        boolean manager = spaceId.startsWith(PERSONAL) ? spaceId.equals(PERSONAL + userId)
                : userId.equals(clazz.getString("headTeacherId"));
        info.put("isTop", manager);
        info.put("isSetMark", manager ? "1" : "0");
        info.put("isBannedTalk", manager ? "1" : "0");
        info.put("mark", post.getString("mark") == null ? "" : post.getString("mark"));
        info.put("isMyself", userId.equals(post.getString("userId")) ? "1" : "0");
        info.put("collectStatus", array(store.object("spaceCollects"), userId).contains(post.getString("postId")) ? "1" : "0");
        info.put("isDelete", manager || userId.equals(post.getString("userId")) ? "1" : "0");
        info.put("isCanShare", "1");
        info.put("voteInfos", voteViews(post));
        boolean voted = false;
        for (Object v : array(post, "votes")) {
            voted |= array((JSONObject) v, "voters").contains(userId);
        }
        info.put("isVoted", voted ? "1" : "0");
        info.put("isVoteByLoginUser", voted);
        info.put("isVoteOver", "0");
        JSONObject activity = post.getJSONObject("activity");
        if (activity != null) {
            JSONObject act = (JSONObject) activity.clone();
            // the times the activity was published with (ms), on the post and on its activity
            info.put("startTime", post.getString("startTime"));
            act.put("startTime", post.getString("startTime"));
            act.put("endTime", post.getString("endTime"));
            // the cover: its file key (an edit keeps it) and its address
            act.put("pictureId", activity.getString("picture"));
            act.put("picture", UploadEndpoints.url(r, activity.getString("picture")));
            JSONObject register = find(array(post, "registers"), "userId", userId);
            act.put("postId", post.getString("postId"));
            act.put("userCount", String.valueOf(array(post, "registers").size()));
            // the card's sign-up line, as the status tab makes it: the last three passed, newest first, and their count
            List<String> names = new ArrayList<>();
            for (Object o : array(post, "registers")) {
                if (REGISTER_PASSED.equals(((JSONObject) o).getString("status"))) {
                    names.add(0, ((JSONObject) o).getString("realName"));
                }
            }
            act.put("userDescription", names.isEmpty() ? "" : String.join(",", names.subList(0, Math.min(3, names.size())))
                    + (names.size() > 2 ? "等" : "") + " " + names.size() + "人已报名");
            act.put("isJoin", register == null ? "0" : "1");
            // "3": not signed up, "2": waiting for approval, "1": signed up.
            act.put("joinStatus", register == null ? "3" : REGISTER_PASSED.equals(register.getString("status")) ? "1" : "2");
            act.put("isAdmin", userId.equals(post.getString("userId"))
                    || post.getJSONArray("managers") != null && post.getJSONArray("managers").contains(userId));
            info.put("activity", act);
            info.put("applyStatus", register == null ? "1" : "2");
            info.put("isCanApply", "1");
        }
        bean.put("postInfo", info);
        return bean;
    }

    private static JSONArray voteViews(JSONObject post) {
        JSONArray votes = new JSONArray();
        for (Object o : array(post, "votes")) {
            JSONObject option = (JSONObject) o;
            JSONObject vote = new JSONObject(true);
            vote.put("optionId", option.getString("optionId"));
            vote.put("content", option.getString("content"));
            vote.put("file", option.getJSONObject("file"));
            vote.put("voteCount", String.valueOf(array(option, "voters").size()));
            votes.add(vote);
        }
        return votes;
    }

    private static JSONObject commentView(Store store, JSONObject post, JSONObject comment, Request r) {
        String userId = r.userId();
        JSONObject view = new JSONObject(true);
        view.put("commentId", comment.getString("commentId"));
        view.put("hostId", post.getString("postId"));
        view.put("userId", comment.getString("userId"));
        view.put("userName", name(store, comment.getString("userId")));
        view.put("userHead", "");
        view.put("content", comment.getString("content"));
        view.put("evadName", comment.getString("evadUserId") == null ? "" : name(store, comment.getString("evadUserId")));
        view.put("createTime", comment.getString("createTime"));
        view.put("files", withUrls(store, r, array(comment, "files")));
        JSONArray praises = array(comment, "praises");
        view.put("praiseCount", String.valueOf(praises.size()));
        view.put("isEvaPraise", praises.contains(userId) ? "1" : "0");
        view.put("canDelete", userId.equals(comment.getString("userId")) ? "1" : "0");
        return view;
    }

    private static int points(Store store, String userId) {
        Integer points = store.object("spacePoints").getInteger(userId);
        return points == null ? store.object("spacePoints").getIntValue("default") : points;
    }

    private static String name(Store store, String userId) {
        JSONObject user = store.user(userId);
        return user == null ? "" : user.getString("username");
    }

    private static boolean older(JSONObject post, String timeline) {
        return timeline.isEmpty() || post.getString("createTime").compareTo(timeline) < 0;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> posts) {
        posts.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
        return posts;
    }

    private static JSONObject find(JSONArray list, String field, String value) {
        for (Object o : list) {
            if (value != null && value.equals(((JSONObject) o).getString(field))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The array under key, made (and kept) when absent. */
    static JSONArray array(JSONObject owner, String key) {
        JSONArray list = owner.getJSONArray(key);
        if (list == null) {
            list = new JSONArray();
            owner.put(key, list);
        }
        return list;
    }

    /** Whether a ban on the user (saveBanned: for its hours from when it was saved) still runs. */
    private static boolean banned(Store store, String userId) {
        for (JSONObject ban : store.findAll("spaceBans", "userId", userId)) {
            if (ban.getLongValue("until") > System.currentTimeMillis()) {
                return true;
            }
        }
        return false;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
