// Part of the stand-in server (see StandInServer): the app centre and app store (appCenter*/*,
// productStore/*), magic work and sync class (magic2/*, syncClass*/*, magicReview/*) and the
// practice centre of challenges (competition/traceIndex), magic-work review (magicReview/*) and the
// teachers' lesson summaries. Buying goes through pay/* (never paid) and nobody is a member: what a
// bought app unlocks (every lesson after a book's first, the review, the sync games, of which a book
// allows three trial plays) stays locked.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class MagicEndpoints implements StandInServer.Endpoints {

    @Override
    public void register(StandInServer server) {
        final Store store = server.store();
        server.register("appCenterNew/subjectListV3", r -> Reply.ok("subjectList", store.list("magicSubjects")));
        server.register("appCenterNew/productListV3", r -> {
            // an app's card: its book's lessons (allCount) and those the child has practised
            JSONArray commodities = new JSONArray();
            for (JSONObject stored : store.findAll("magicCommodities", "subjectId", r.param("subjectId"))) {
                commodities.add(lessonCounts(store, r, (JSONObject) stored.clone(), store.find("magicApps", "appId", stored.getString("appId"))));
            }
            JSONObject reply = Reply.ok("commodityList", commodities);
            reply.put("acAppDTOs", new JSONArray());
            reply.put("h5Url", store.object("magicSettings").getString("h5Url"));
            reply.put("vip", false);
            return reply;
        });
        server.register("appCenter/getProductList", r -> {
            JSONObject reply = Reply.ok("productList", store.list("magicProducts"));
            reply.put("subjectInfos", store.list("magicSubjects"));
            reply.put("gradeInfos", store.list("magicGrades"));
            return reply;
        });
        // The books of one kind of app in a subject for the child to choose from, bought or not.
        server.register("appCenterNew/productListV2", r -> {
            JSONArray products = new JSONArray();
            for (JSONObject app : store.findAll("magicApps", "subjectId", r.param("subjectId"))) {
                if (!r.param("typeTag").isEmpty() && !r.param("typeTag").equals(app.getString("appType"))) {
                    continue;
                }
                JSONObject product = new JSONObject(true);
                product.put("grade", app.getString("gradeId"));
                product.put("appId", app.getString("appId"));
                product.put("productId", app.getString("appId"));
                product.put("bookId", app.getString("bookId"));
                product.put("type", app.getString("appType"));
                product.put("appType", app.getString("appType"));
                product.put("subjectId", app.getString("subjectId"));
                product.put("productName", app.getString("appName"));
                product.put("appName", app.getString("appName"));
                product.put("appIcon", app.getString("appIcon"));
                product.put("appIntro", app.getString("appDesc"));
                product.put("buyFlag", bought(store, r, app.getString("appId")) == null ? "0" : "1");
                products.add(product);
            }
            return Reply.ok("productList", products);
        });
        // What a locked app offers: the membership (1) at the member service's price (the billing
        // stand-in answers unpaid, so nobody becomes a member), buying the app (2) at its price, and
        // for a sync class a trial play (3) while its trials last.
        server.register("memberService/getOrderList", r -> {
            JSONObject app = store.find("magicApps", "appId", r.param("productionId"));
            if (app == null) {
                return Reply.fail("应用不存在");
            }
            JSONArray options = new JSONArray();
            JSONObject vipService = store.object("memberServices").getJSONObject("0");
            JSONObject vipPrices = vipService == null ? null : store.object("servicePrices").getJSONObject(vipService.getString("asId"));
            if (vipPrices != null && !vipPrices.getJSONArray("priceList").isEmpty()) {
                JSONObject price = vipPrices.getJSONArray("priceList").getJSONObject(0);
                JSONObject vip = new JSONObject(true);
                vip.put("type", "1");
                vip.put("buyTypeVip", true);
                vip.put("productionName", "开通会员（" + price.getString("displayName") + "）");
                vip.put("activePrice", price.getString("activityPrice"));
                vip.put("sourcePrice", price.getString("originalPrice"));
                options.add(vip);
            }
            JSONObject buy = new JSONObject(true);
            buy.put("type", "2");
            buy.put("productionName", app.getString("appName"));
            buy.put("sourcePrice", app.getString("price"));
            options.add(buy);
            int trials = 0;
            if ("C".equals(app.getString("appType"))) {
                JSONObject book = store.find("magicBooks", "bookId", app.getString("bookId"));
                trials = book == null ? 0 : Math.max(0, SYNC_TRIALS - syncPlays(store, studentOf(store, r), book));
                JSONObject trial = new JSONObject(true);
                trial.put("type", "3");
                trial.put("productionName", "免费试玩（剩余" + trials + "次）");
                trial.put("freeTime", String.valueOf(trials));
                options.add(trial);
            }
            JSONObject reply = Reply.ok("orderDTOList", options);
            reply.put("title", app.getString("appName"));
            reply.put("content", "购买后可使用全部课时");
            reply.put("orderType", trials > 0 ? 2 : 1);
            return reply;
        });
        server.register("appCenter/getActivies", r -> Reply.ok("activities", new JSONArray()));
        server.register("appCenter/getAppStoreList", r -> {
            // Apps of the chosen grades and subjects (comma-joined ids; none chosen: all).
            List<String> grades = ids(r.param("gradeIds"));
            List<String> subjects = ids(r.param("subjectIds"));
            List<JSONObject> apps = new ArrayList<>();
            for (Object o : store.list("magicApps")) {
                JSONObject app = (JSONObject) o;
                if ((grades.isEmpty() || grades.contains(app.getString("gradeId")))
                        && (subjects.isEmpty() || subjects.contains(app.getString("subjectId")))) {
                    JSONObject info = appInfo(app);
                    info.put("isOrder", bought(store, r, app.getString("appId")) == null ? "0" : "1");
                    apps.add(info);
                }
            }
            JSONObject reply = Reply.ok("appInfos", Reply.page(apps, r));
            reply.put("gradeinfos", store.list("magicGrades"));
            reply.put("subjectinfos", store.list("magicSubjects"));
            return reply;
        });
        server.register("appCenter/getAppDetail", r -> {
            JSONObject app = store.find("magicApps", "appId", r.param("appId"));
            if (app == null) {
                return Reply.fail("应用不存在");
            }
            JSONObject info = appInfo(app);
            info.put("appDesc", app.getString("appDesc"));
            info.put("isOrder", bought(store, r, app.getString("appId")) == null ? "0" : "1");
            return Reply.ok("appInfo", info);
        });
        server.register("productStore/getBuyAppList", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject purchase : store.findAll("magicPurchases", "studentId", r.param("studentId"))) {
                JSONObject app = store.find("magicApps", "appId", purchase.getString("appId"));
                if (app != null) {
                    JSONObject item = new JSONObject(true);
                    item.put("appId", app.getString("appId"));
                    item.put("appType", app.getString("appType"));
                    item.put("bookId", app.getString("bookId"));
                    item.put("subjectId", app.getString("subjectId"));
                    item.put("productionName", app.getString("appName"));
                    item.put("appTypeName", app.getString("appTypeName"));
                    item.put("provider", app.getString("makeName"));
                    item.put("cover", app.getString("appIcon"));
                    item.put("price", app.getString("price"));
                    item.put("forever", purchase.getBooleanValue("forever"));
                    item.put("endTime", purchase.getString("endTime"));
                    list.add(item);
                }
            }
            return Reply.ok("buyAppDTOList", list);
        });
        // The practice centres: the student's (or the teacher's) entries of one kind of app.
        for (String[] centre : new String[][]{{"magic2/traceIndex", "magic"}, {"magic2/tchTraceIndex", "magic"},
                {"syncClass/traceIndex", "sync"}, {"syncClass/tchTraceIndex", "sync"},
                {"competition/traceIndex", "competition"}, {"competition/tchTraceIndex", "competition"}}) {
            final String kind = centre[1];
            server.register(centre[0], r -> {
                JSONArray traces = new JSONArray();
                for (JSONObject trace : store.findAll("magicTraces", "kind", kind)) {
                    JSONObject app = null;
                    for (JSONObject candidate : store.findAll("magicApps", "subjectId", trace.getString("subjectId"))) {
                        app = candidate.getString("appType").equals(trace.getString("appType")) ? candidate : app;
                    }
                    traces.add(lessonCounts(store, r, (JSONObject) trace.clone(), app));
                }
                JSONObject reply = Reply.ok("wrapper", traces);
                reply.put("h5Url", store.object("magicSettings").getString("h5Url"));
                return reply;
            });
        }
        server.register("magic2/getUnitListNew", r -> {
            JSONObject book = store.find("magicBooks", "bookId", r.param("bookId"));
            if (book == null) {
                return Reply.fail("教材不存在");
            }
            // Paid only when the child has bought an app of this book and kind; unpaid, every
            // lesson after the book's first is limited (its start offers the order window).
            JSONObject statistics = JSON.parseObject(book.getJSONObject("statistics").toJSONString());
            String student = studentOf(store, r);
            boolean bookPaid = paid(store, student, book.getString("bookId"), r.param("appType"));
            statistics.put("isPay", bookPaid ? "1" : "0");
            boolean first = true;
            for (Object unit : statistics.getJSONArray("unitList")) {
                for (Object lesson : ((JSONObject) unit).getJSONArray("unitNumList")) {
                    ((JSONObject) lesson).put("isLimit", bookPaid || first ? 0 : 1);
                    first = false;
                }
            }
            statistics.put("reviewPoint", reviewPoint(store, student, book, r.param("appType")));
            JSONObject reply = Reply.ok("stuStatistics", statistics);
            reply.put("tchStatistics", statistics);
            return reply;
        });
        server.register("syncClass2/getUnitList", r -> {
            JSONObject book = store.find("magicBooks", "bookId", r.param("bookId"));
            if (book == null) {
                return Reply.fail("教材不存在");
            }
            // each lesson with the child's games of it (syncResults), and the book's totals: the
            // child's (a teacher's: his classes' players, their games and time, their best levels)
            boolean teacher = "TEACHER".equals(r.user().getString("dutyId"));
            List<JSONObject> players = teacher ? taught(store, r.user(), "") : java.util.Collections.singletonList(store.user(studentOf(store, r)));
            JSONArray units = JSON.parseArray(book.getJSONObject("statistics").getJSONArray("ctUnitInfos").toJSONString());
            int plays = 0;
            int score = 0;
            int rate = 0;
            long time = 0;
            for (Object unit : units) {
                for (Object o : ((JSONObject) unit).getJSONArray("unitList")) {
                    JSONObject lesson = (JSONObject) o;
                    int total = 0;
                    JSONObject last = null;
                    java.util.Set<String> played = new java.util.HashSet<>();
                    for (JSONObject result : store.findAll("syncResults", "unitId", lesson.getString("unitId"))) {
                        if (players.contains(store.user(result.getString("studentId")))) {
                            plays++;
                            total += result.getIntValue("score");
                            rate += result.getIntValue("rightRate");
                            time += result.getLongValue("spendTime");
                            played.add(result.getString("studentId"));
                            last = result;
                        }
                    }
                    score += total;
                    lesson.put("flag", last == null ? 0 : 1);
                    lesson.put("totalScore", String.valueOf(total));
                    lesson.put("lastScore", last == null ? "0" : last.getString("score"));
                    lesson.put("lastTime", last == null ? "" : last.getString("createTime"));
                    lesson.put("pracStudentNum", String.valueOf(played.size()));
                }
            }
            JSONObject reply = Reply.ok("ctUnitInfos", units);
            reply.put("subName", book.getJSONObject("statistics").getString("subName"));
            reply.put("prcNum", String.valueOf(plays));
            reply.put("rate", String.valueOf(plays == 0 ? 0 : rate / plays));
            reply.put("averageSpendTime", String.format("%02d:%02d", (plays == 0 ? 0 : time / plays) / 60, (plays == 0 ? 0 : time / plays) % 60));
            reply.put("spentTime", String.format("%02d:%02d", time / 60, time % 60));
            reply.put("score", String.valueOf(score));
            java.util.Map<String, Integer> totals = new java.util.HashMap<>();
            List<String> lessons = unitIds(book, "ctUnitInfos");
            for (Object o : store.list("syncResults")) {
                JSONObject result = (JSONObject) o;
                if (lessons.contains(result.getString("unitId"))) {
                    totals.merge(result.getString("studentId"), result.getIntValue("score"), Integer::sum);
                }
            }
            if (teacher) {
                int played = 0;
                for (JSONObject player : players) {
                    played += totals.containsKey(player.getString("userid")) ? 1 : 0;
                }
                reply.put("prcStuentNum", String.valueOf(played));
                reply.put("notDoneStudentNum", String.valueOf(players.size() - played));
                // the players' best levels and their shares
                java.util.Map<String, Integer> levels = new java.util.TreeMap<>();
                for (JSONObject player : players) {
                    int best = -1;
                    for (JSONObject result : store.findAll("syncResults", "studentId", player.getString("userid"))) {
                        best = lessons.contains(result.getString("unitId")) ? Math.max(best, result.getIntValue("score")) : best;
                    }
                    if (best >= 0) {
                        levels.merge(String.valueOf(best), 1, Integer::sum);
                    }
                }
                JSONArray shares = new JSONArray();
                for (java.util.Map.Entry<String, Integer> level : levels.entrySet()) {
                    JSONObject share = new JSONObject(true);
                    share.put("score", level.getKey());
                    share.put("num", String.valueOf(level.getValue()));
                    share.put("rate", level.getValue() * 100 / played + "%");
                    shares.add(share);
                }
                reply.put("syncClassScoreDtos", shares);
            } else if (players.get(0) != null && totals.containsKey(players.get(0).getString("userid"))) {
                // the child's place among its classmates by the book's total
                int classRank = 1;
                for (java.util.Map.Entry<String, Integer> total : totals.entrySet()) {
                    JSONObject other = store.user(total.getKey());
                    classRank += total.getValue() > score && other != null && other.getString("classId").equals(players.get(0).getString("classId")) ? 1 : 0;
                }
                reply.put("classRank", String.valueOf(classRank));
            }
            return reply;
        });
        server.register("appCenter/getMagicWorkQuestion", r -> {
            JSONObject book = bookOf(store, r.param("unitId"));
            boolean free = book != null && r.param("unitId").equals(unitIds(book, "unitList").get(0));
            if (!free && (book == null || !paid(store, studentOf(store, r), book.getString("bookId"), "T"))) {
                JSONObject limited = Reply.ok("questions", new JSONArray());
                limited.put("isLimit", 1);
                return limited;
            }
            List<JSONObject> questions = store.findAll("magicQuestions", "unitId", r.param("unitId"));
            if (questions.isEmpty()) {
                return Reply.fail("本课时暂无题目");
            }
            JSONArray forUser = new JSONArray();
            for (JSONObject question : questions) {
                forUser.add(question.getJSONObject("question"));
            }
            JSONObject reply = Reply.ok("questions", forUser);
            reply.put("questionCount", String.valueOf(forUser.size()));
            reply.put("challengeId", store.newId("mc"));
            return reply;
        });
        server.register("appCenter/submitMagicWork", r -> submit(store, r, store.findAll("magicQuestions", "unitId", r.param("unitId"))));
        // Review of a bought book: the knowledge points of the lessons practised, then a paper of
        // their questions, graded like a lesson's work.
        server.register("magicReview/getReviewPoint", r -> {
            JSONObject book = store.find("magicBooks", "bookId", r.param("bookId"));
            if (book == null) {
                return Reply.fail("教材不存在");
            }
            JSONObject reply = Reply.ok();
            reply.putAll(reviewPoint(store, studentOf(store, r), book, r.param("appType", "T")));
            return reply;
        });
        server.register("magicReview/beginReview", r -> {
            List<JSONObject> questions = reviewQuestions(store, studentOf(store, r), r.param("bookId"));
            if (questions.isEmpty()) {
                return Reply.fail("练习次数不足，暂时无法使用复习巩固。");
            }
            JSONArray tags = new JSONArray();
            for (JSONObject question : questions) {
                JSONObject tag = new JSONObject(true);
                tag.put("name", question.getString("knowledgeName"));
                if (question.getString("knowledgeName") != null && !tags.contains(tag)) {
                    tags.add(tag);
                }
            }
            return Reply.ok("tags", tags);
        });
        server.register("magicReview/beginChallenge", r -> {
            String student = studentOf(store, r);
            if (!paid(store, student, r.param("bookId"), "T")) {
                JSONObject limited = Reply.ok("questions", new JSONArray());
                limited.put("isLimit", 1);
                return limited;
            }
            List<JSONObject> questions = reviewQuestions(store, student, r.param("bookId"));
            if (questions.isEmpty()) {
                return Reply.fail("练习次数不足，暂时无法使用复习巩固。");
            }
            JSONArray forUser = new JSONArray();
            for (JSONObject question : questions) {
                forUser.add(question.getJSONObject("question"));
            }
            JSONObject reply = Reply.ok("questions", forUser);
            reply.put("questionCount", String.valueOf(forUser.size()));
            reply.put("challengeId", store.newId("mr"));
            return reply;
        });
        server.register("magicReview/submit", r -> {
            if (!paid(store, studentOf(store, r), r.param("bookId"), "T")) {
                return Reply.fail("没有权限，升级会员后可继续使用");
            }
            return submit(store, r, reviewQuestions(store, studentOf(store, r), r.param("bookId")));
        });
        // A sync-class lesson's game, played on the server's game page: open once the book's sync
        // class is bought; else limited, the order window offering the purchase or a trial play
        // while the book's trials last (SYNC_TRIALS games played, as syncResults keep them).
        server.register("syncClass2/getSyncGameRand", r -> {
            JSONObject book = bookOf(store, r.param("unitId"));
            if (book == null) {
                return Reply.fail("课时不存在");
            }
            JSONObject reply = Reply.ok("cId", store.newId("sg"));
            reply.put("cUrl", r.origin() + store.object("magicSettings").getString("syncGameUrl"));
            reply.put("isLimit", paid(store, studentOf(store, r), book.getString("bookId"), "C") ? 0 : 1);
            return reply;
        });
        // The sync game's page (magicSettings.syncGameUrl): a plain form for the pupil's score
        // (0-10); sending it keeps the game in syncResults, its right rate a tenth of the score
        // and its time since the page opened ("timeline", ms).
        server.register(store.object("magicSettings").getString("syncGameUrl").substring(1), r -> {
            StringBuilder form = new StringBuilder("<form method=\"post\" action=\"/magic/syncgame/submit\">");
            for (String field : new String[]{"token", "cId", "unitId", "studentId", "timeline"}) {
                form.append("<input type=\"hidden\" name=\"").append(field).append("\" value=\"")
                        .append(HomeworkEndpoints.html(r.param(field))).append("\">");
            }
            form.append("<label>得分 <input type=\"number\" name=\"score\" min=\"0\" max=\"10\"></label><button type=\"submit\">提交</button></form>");
            return HomeworkEndpoints.page("同步课堂游戏", form.toString());
        });
        server.register("magic/syncgame/submit", r -> {
            int score = r.intParam("score", -1);
            if (bookOf(store, r.param("unitId")) == null || score < 0 || score > 10) {
                return HomeworkEndpoints.page("同步课堂游戏", "<p>请填写0到10分。</p>");
            }
            long opened = HomeworkEndpoints.millis(r.param("timeline"));
            JSONObject result = new JSONObject(true);
            result.put("studentId", studentOf(store, r));
            result.put("unitId", r.param("unitId"));
            result.put("cId", r.param("cId"));
            result.put("score", score);
            result.put("rightRate", score * 10);
            result.put("spendTime", opened > 0 ? (System.currentTimeMillis() - opened) / 1000 : 0);
            result.put("createTime", String.valueOf(System.currentTimeMillis()));
            store.list("syncResults").add(result);
            return HomeworkEndpoints.page("同步课堂游戏", "<p>已提交，得分" + score + "。</p>");
        });
        // (T) A lesson's practice in the teacher's classes (or one class): each student's best
        // level, times and right rate, the levels' shares, and who has not practised.
        server.register("magic2/detail", r -> {
            if (!"TEACHER".equals(r.user().getString("dutyId"))) {
                return studentDetail(store, r);
            }
            List<JSONObject> students = taught(store, r.user(), r.param("classId"));
            JSONArray rows = new JSONArray();
            java.util.Map<String, Integer> levels = new java.util.TreeMap<>();
            int times = 0;
            long time = 0;
            int right = 0;
            int asked = 0;
            for (JSONObject student : students) {
                List<JSONObject> done = practised(store, student.getString("userid"), r.param("unitId"));
                if (done.isEmpty()) {
                    continue;
                }
                int best = 0;
                int rightOf = 0;
                int askedOf = 0;
                for (JSONObject challenge : done) {
                    best = Math.max(best, challenge.getIntValue("score"));
                    rightOf += challenge.getIntValue("rQNum");
                    askedOf += challenge.getIntValue("rQNum") + challenge.getIntValue("wQNum");
                    time += challenge.getLongValue("cTime");
                }
                levels.merge(String.valueOf(best), 1, Integer::sum);
                times += done.size();
                right += rightOf;
                asked += askedOf;
                JSONObject row = new JSONObject(true);
                row.put("studentId", student.getString("userid"));
                row.put("studentName", student.getString("username"));
                row.put("icon", student.getString("userhead"));
                row.put("maxScore", String.valueOf(best));
                row.put("cTimes", String.valueOf(done.size()));
                row.put("rate", (askedOf == 0 ? 0 : rightOf * 100 / askedOf) + "%");
                rows.add(row);
            }
            JSONArray rateList = new JSONArray();
            for (java.util.Map.Entry<String, Integer> level : levels.entrySet()) {
                JSONObject rate = new JSONObject(true);
                rate.put("score", level.getKey());
                rate.put("num", String.valueOf(level.getValue()));
                rate.put("rate", level.getValue() * 100 / rows.size() + "%");
                rateList.add(rate);
            }
            JSONObject detail = new JSONObject(true);
            detail.put("totalCTime", time);
            detail.put("totalCTimes", String.valueOf(times));
            detail.put("avgCTimes", String.valueOf(rows.isEmpty() ? 0 : times / rows.size()));
            detail.put("avgCTime", String.valueOf(times == 0 ? 0 : time / times));
            detail.put("totalInvolveNum", String.valueOf(rows.size()));
            detail.put("totalUnInvolveNum", String.valueOf(students.size() - rows.size()));
            detail.put("avgRate", (asked == 0 ? 0 : right * 100 / asked) + "%");
            detail.put("rateList", rateList);
            detail.put("classInfoList", Reply.page(rows, r));
            detail.put("classList", classesOf(store, r.user()));
            return Reply.ok("tchDetail", detail);
        });
        // (T) A sync-class lesson in the teacher's classes (syncResults: the games' scores as the
        // game page reports them): the students by their total, the levels' shares, who has not played.
        server.register("syncClass2/getBookRankForTeacher", r -> {
            List<JSONObject> students = taught(store, r.user(), r.param("classId"));
            // The book's ranking sends the book's id as its unitId: all its lessons count.
            JSONObject syncBook = store.find("magicBooks", "bookId", r.param("unitId"));
            List<String> syncUnits = syncBook == null ? java.util.Collections.singletonList(r.param("unitId")) : unitIds(syncBook, "ctUnitInfos");
            List<JSONObject> rows = new ArrayList<>();
            java.util.Map<String, Integer> levels = new java.util.TreeMap<>();
            int plays = 0;
            long time = 0;
            int rate = 0;
            for (JSONObject student : students) {
                int total = 0;
                int best = 0;
                int rateOf = 0;
                List<JSONObject> done = new ArrayList<>();
                for (JSONObject result : store.findAll("syncResults", "studentId", student.getString("userid"))) {
                    if (syncUnits.contains(result.getString("unitId"))) {
                        done.add(result);
                        total += result.getIntValue("score");
                        best = Math.max(best, result.getIntValue("score"));
                        rateOf += result.getIntValue("rightRate");
                        time += result.getLongValue("spendTime");
                    }
                }
                if (done.isEmpty()) {
                    continue;
                }
                plays += done.size();
                rate += rateOf;
                levels.merge(String.valueOf(best), 1, Integer::sum);
                JSONObject row = new JSONObject(true);
                row.put("studentId", student.getString("userid"));
                row.put("studentName", student.getString("username"));
                row.put("className", store.clazz(student.getString("classId")).getString("className"));
                row.put("totalScore", String.valueOf(total));
                row.put("cTimes", String.valueOf(done.size()));
                row.put("rate", rateOf / done.size() + "%");
                rows.add(row);
            }
            rows.sort((a, b) -> b.getIntValue("totalScore") - a.getIntValue("totalScore"));
            java.util.Map<String, Integer> inClass = new java.util.HashMap<>();
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).put("globalRank", String.valueOf(i + 1));
                rows.get(i).put("classRank", String.valueOf(inClass.merge(rows.get(i).getString("className"), 1, Integer::sum)));
            }
            JSONArray scoreLevels = new JSONArray();
            for (java.util.Map.Entry<String, Integer> level : levels.entrySet()) {
                JSONObject share = new JSONObject(true);
                share.put("score", level.getKey());
                share.put("num", String.valueOf(level.getValue()));
                share.put("rate", level.getValue() * 100 / rows.size() + "%");
                scoreLevels.add(share);
            }
            JSONObject chart = new JSONObject(true);
            chart.put("prcStuentNum", String.valueOf(rows.size()));
            chart.put("prcNum", String.valueOf(plays));
            chart.put("averagePrcNum", String.valueOf(rows.isEmpty() ? 0 : plays / rows.size()));
            chart.put("averageSpendTime", String.valueOf(plays == 0 ? 0 : time / plays));
            chart.put("notDoneStudentNum", String.valueOf(students.size() - rows.size()));
            chart.put("averageRightRate", (plays == 0 ? 0 : rate / plays) + "%");
            chart.put("syncClassScoreDtos", scoreLevels);
            JSONObject lists = new JSONObject(true);
            lists.put("classInfos", classesOf(store, r.user()));
            lists.put("stuRankInfos", Reply.page(rows, r));
            JSONObject reply = Reply.ok("chartInfos", chart);
            reply.put("listInfos", lists);
            return reply;
        });
        // A sync-class lesson's (or book's) ranking for a student: the class's players and the
        // top players everywhere, by their games' total.
        server.register("syncClass2/getBookRankForStudent", r -> {
            JSONObject me = store.user(studentOf(store, r));
            JSONObject book = store.find("magicBooks", "bookId", r.param("bookId"));
            List<String> units = !r.param("unitId").isEmpty() || book == null
                    ? java.util.Collections.singletonList(r.param("unitId")) : unitIds(book, "ctUnitInfos");
            java.util.Map<String, Integer> totals = new java.util.HashMap<>();
            for (Object o : store.list("syncResults")) {
                JSONObject result = (JSONObject) o;
                if (units.contains(result.getString("unitId"))) {
                    totals.merge(result.getString("studentId"), result.getIntValue("score"), Integer::sum);
                }
            }
            List<JSONObject> everyone = new ArrayList<>();
            for (java.util.Map.Entry<String, Integer> total : totals.entrySet()) {
                JSONObject student = store.user(total.getKey());
                JSONObject row = new JSONObject(true);
                row.put("studentId", total.getKey());
                row.put("studentName", student.getString("username"));
                row.put("icon", student.getString("userhead"));
                row.put("classId", student.getString("classId"));
                row.put("className", store.clazz(student.getString("classId")).getString("className"));
                row.put("schoolName", store.school(store.clazz(student.getString("classId")).getString("schoolId")).getString("schoolName"));
                row.put("totalScore", String.valueOf(total.getValue()));
                everyone.add(row);
            }
            everyone.sort((a, b) -> b.getIntValue("totalScore") - a.getIntValue("totalScore"));
            JSONArray classRanks = new JSONArray();
            for (int i = 0; i < everyone.size(); i++) {
                everyone.get(i).put("globalRank", String.valueOf(i + 1));
                if (me != null && me.getString("classId") != null && me.getString("classId").equals(everyone.get(i).getString("classId"))) {
                    JSONObject row = (JSONObject) everyone.get(i).clone();
                    row.put("classRank", String.valueOf(classRanks.size() + 1));
                    classRanks.add(row);
                }
            }
            JSONObject reply = Reply.ok("classRankList", classRanks);
            reply.put("globalTopRankList", everyone.subList(0, Math.min(20, everyone.size())));
            return reply;
        });
        server.register("syncClass2/unInvolveStu", r -> {
            List<JSONObject> missing = new ArrayList<>();
            for (JSONObject student : taught(store, r.user(), r.param("classId"))) {
                boolean done = false;
                for (JSONObject result : store.findAll("syncResults", "unitId", r.param("unitId"))) {
                    done |= student.getString("userid").equals(result.getString("studentId"));
                }
                if (!done) {
                    JSONObject row = new JSONObject(true);
                    row.put("userHead", student.getString("userhead"));
                    row.put("studentName", student.getString("username"));
                    row.put("className", store.clazz(student.getString("classId")).getString("className"));
                    missing.add(row);
                }
            }
            return Reply.ok("viewUserList", missing);
        });
        // A lesson's error-prone points: the questions its practices got wrong (in the teacher's
        // classes, or the child's own), and their knowledge points by how often they were missed.
        server.register("magic2/knowledgePoint", r -> {
            boolean teacher = "TEACHER".equals(r.user().getString("dutyId"));
            List<String> students = new ArrayList<>();
            for (JSONObject student : teacher ? taught(store, r.user(), r.param("classId")) : new ArrayList<JSONObject>()) {
                students.add(student.getString("userid"));
            }
            if (!teacher) {
                students.add(studentOf(store, r));
            }
            JSONArray questions = new JSONArray();
            List<String> asked = new ArrayList<>();
            java.util.Map<String, Integer> missed = new java.util.LinkedHashMap<>();
            for (String student : students) {
                for (JSONObject challenge : practised(store, student, r.param("unitId"))) {
                    for (Object o : challenge.getJSONArray("questInfoDTOs")) {
                        JSONObject quest = (JSONObject) o;
                        JSONObject entry = null;
                        for (Object q : store.list("magicQuestions")) {
                            entry = quest.getString("questionId").equals(((JSONObject) q).getJSONObject("question").getString("questionId")) ? (JSONObject) q : entry;
                        }
                        if (!"0".equals(quest.getString("rw")) || entry == null) {
                            continue;
                        }
                        if (!asked.contains(quest.getString("questionId"))) {
                            asked.add(quest.getString("questionId"));
                            questions.add(entry.getJSONObject("question"));
                        }
                        if (entry.getString("knowledgeName") != null) {
                            missed.merge(entry.getString("knowledgeName"), 1, Integer::sum);
                        }
                    }
                }
            }
            JSONArray tags = new JSONArray();
            for (java.util.Map.Entry<String, Integer> point : missed.entrySet()) {
                JSONObject tag = new JSONObject(true);
                tag.put("tId", "kp" + (tags.size() + 1));
                tag.put("tName", point.getKey());
                tag.put("referenceCount", String.valueOf(point.getValue()));
                tags.add(tag);
            }
            JSONObject reply = Reply.ok("questionList", questions);
            reply.put("qTagList", tags);
            reply.put("classInfoList", teacher ? classesOf(store, r.user()) : new JSONArray());
            return reply;
        });
        server.register("magic2/unInvolveStu", r -> {
            JSONObject book = store.find("magicBooks", "bookId", r.param("bookId"));
            List<String> units = book == null ? java.util.Collections.singletonList(r.param("unitId")) : unitIds(book, "unitList");
            List<JSONObject> missing = new ArrayList<>();
            for (JSONObject student : taught(store, r.user(), r.param("classId"))) {
                boolean done = false;
                for (String unit : units) {
                    done |= !practised(store, student.getString("userid"), unit).isEmpty();
                }
                if (!done) {
                    JSONObject row = new JSONObject(true);
                    row.put("userHead", student.getString("userhead"));
                    row.put("studentName", student.getString("username"));
                    row.put("className", store.clazz(student.getString("classId")).getString("className"));
                    missing.add(row);
                }
            }
            return Reply.ok("viewUserList", Reply.page(missing, r));
        });
        // (T) One student's practice of a lesson, for the teacher: the times, rate and each record.
        server.register("magic2/userStatistics", r -> {
            JSONObject student = store.user(r.param("studentId"));
            if (student == null) {
                return Reply.fail("学生不存在");
            }
            JSONObject info = practiceOf(store, student.getString("userid"), r);
            info.put("icon", student.getString("userhead"));
            info.put("className", store.clazz(student.getString("classId")).getString("className"));
            return Reply.ok("stuInfo", info);
        });
        // A student's games of a sync-class lesson (syncResults): the totals and ranks, each game.
        server.register("syncClass2/getStuPracticeDetailByPage", r -> {
            JSONObject student = store.user(r.param("studentId"));
            if (student == null) {
                return Reply.fail("学生不存在");
            }
            java.util.Map<String, Integer> totals = new java.util.HashMap<>();
            List<JSONObject> games = new ArrayList<>();
            long time = 0;
            int rate = 0;
            for (JSONObject result : store.findAll("syncResults", "unitId", r.param("unitId"))) {
                totals.merge(result.getString("studentId"), result.getIntValue("score"), Integer::sum);
                if (student.getString("userid").equals(result.getString("studentId"))) {
                    time += result.getLongValue("spendTime");
                    rate += result.getIntValue("rightRate");
                    JSONObject game = new JSONObject(true);
                    game.put("score", result.getString("score"));
                    game.put("realScore", result.getString("score"));
                    game.put("rightRate", result.getIntValue("rightRate") + "%");
                    game.put("formatSpendTime", String.format("%02d:%02d", result.getLongValue("spendTime") / 60, result.getLongValue("spendTime") % 60));
                    game.put("createTime", result.getString("createTime"));
                    games.add(game);
                }
            }
            int mine = totals.getOrDefault(student.getString("userid"), 0);
            int classRank = 1;
            int globalRank = 1;
            for (java.util.Map.Entry<String, Integer> total : totals.entrySet()) {
                JSONObject other = store.user(total.getKey());
                globalRank += total.getValue() > mine ? 1 : 0;
                classRank += total.getValue() > mine && other != null && student.getString("classId").equals(other.getString("classId")) ? 1 : 0;
            }
            JSONObject chart = new JSONObject(true);
            chart.put("studentId", student.getString("userid"));
            chart.put("studentName", student.getString("username"));
            chart.put("iconUrl", student.getString("userhead"));
            chart.put("classId", student.getString("classId"));
            chart.put("className", store.clazz(student.getString("classId")).getString("className"));
            chart.put("prcNum", String.valueOf(games.size()));
            chart.put("totalScore", String.valueOf(mine));
            chart.put("prcTime", String.valueOf(time));
            chart.put("averagePrcTime", String.valueOf(games.isEmpty() ? 0 : time / games.size()));
            chart.put("averageRightRate", (games.isEmpty() ? 0 : rate / games.size()) + "%");
            chart.put("classRank", String.valueOf(games.isEmpty() ? 0 : classRank));
            chart.put("globalRank", String.valueOf(games.isEmpty() ? 0 : globalRank));
            JSONObject list = new JSONObject(true);
            list.put("prcDetailInfos", Reply.page(games, r));
            JSONObject reply = Reply.ok("chartInfos", chart);
            reply.put("listInfos", list);
            return reply;
        });
        // The learning apps the app centre lists beside its own entries (magicEnglishApps).
        server.register("appCenterNew/showAppInfo", r -> Reply.ok("wrapper", store.list("magicEnglishApps")));
        // A reader's word on a question's solution: helpful (1) or not (2), kept per user.
        server.register("appCenter/solutionFeedback", r -> {
            if (r.param("solutionId").isEmpty() || !Arrays.asList("1", "2").contains(r.param("type"))) {
                return Reply.fail("参数错误");
            }
            JSONObject feedback = new JSONObject(true);
            feedback.put("solutionId", r.param("solutionId"));
            feedback.put("userId", r.userId());
            feedback.put("type", r.param("type"));
            store.list("solutionFeedbacks").add(feedback);
            return Reply.ok();
        });
        server.register("magic2/challengeHistoryQue", r -> {
            JSONObject challenge = store.find("magicChallenges", "challengeId", r.param("challengeId"));
            if (challenge == null) {
                return Reply.fail("没有这次练习");
            }
            JSONObject reply = Reply.ok("questInfoDTOs", challenge.getJSONArray("questInfoDTOs"));
            for (String key : new String[]{"score", "rate", "cTime", "rQNum", "wQNum", "scoreContext"}) {
                reply.put(key, challenge.get(key));
            }
            return reply;
        });
        server.register("magic2/rankList", r -> {
            // (T) A lesson's or the whole book's ranking in the teacher's classes: each student's
            // best level per lesson, summed.
            JSONObject rankedBook = store.find("magicBooks", "bookId", r.param("bookId"));
            if ((!r.param("unitId").isEmpty() || rankedBook != null) && "TEACHER".equals(r.user().getString("dutyId"))) {
                List<String> units = !r.param("unitId").isEmpty() ? java.util.Collections.singletonList(r.param("unitId")) : unitIds(rankedBook, "unitList");
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject student : taught(store, r.user(), r.param("classId"))) {
                    int total = 0;
                    boolean played = false;
                    for (String unit : units) {
                        int best = -1;
                        for (JSONObject challenge : practised(store, student.getString("userid"), unit)) {
                            best = Math.max(best, challenge.getIntValue("score"));
                        }
                        total += Math.max(best, 0);
                        played |= best >= 0;
                    }
                    if (played) {
                        JSONObject row = new JSONObject(true);
                        row.put("userId", student.getString("userid"));
                        row.put("userName", student.getString("username"));
                        row.put("icon", student.getString("userhead"));
                        row.put("className", store.clazz(student.getString("classId")).getString("className"));
                        row.put("tScore", String.valueOf(total));
                        rows.add(row);
                    }
                }
                rows.sort((a, b) -> b.getIntValue("tScore") - a.getIntValue("tScore"));
                for (int i = 0; i < rows.size(); i++) {
                    rows.get(i).put("sNo", i + 1);
                    rows.get(i).put("rank", String.valueOf(i + 1));
                }
                JSONObject reply = Reply.ok("unitRankList", Reply.page(rows, r));
                reply.put("classInfoList", classesOf(store, r.user()));
                return reply;
            }
            List<JSONObject> ranks = store.findAll("magicRanks", "bookId", r.param("bookId"));
            return Reply.ok("unitRankList", Reply.page(ranks, r));
        });
    }

    /**
     * Grades the answers (ansQueJSON: the JSON list of the user's answers) against the unit's
     * questions, keeps the challenge for its history, and answers the level reached (5 to 10 by
     * the share of right answers) with each question's right answer ids.
     */
    private static JSONObject submit(Store store, Request r, List<JSONObject> questions) {
        if (questions.isEmpty()) {
            return Reply.fail("本课时暂无题目");
        }
        JSONArray answers = r.param("ansQueJSON").isEmpty() ? new JSONArray() : JSON.parseArray(r.param("ansQueJSON"));
        JSONArray checks = new JSONArray();
        JSONArray rightAnswers = new JSONArray();
        JSONArray history = new JSONArray();
        int right = 0;
        for (JSONObject entry : questions) {
            JSONObject question = entry.getJSONObject("question");
            String questionId = question.getString("questionId");
            List<String> rightIds = new ArrayList<>();
            for (Object o : question.getJSONArray("answers")) {
                if ("1".equals(((JSONObject) o).getString("isCorrect"))) {
                    rightIds.add(((JSONObject) o).getString("answerId"));
                }
            }
            List<String> chosen = new ArrayList<>();
            for (Object o : answers) {
                JSONObject answer = (JSONObject) o;
                if (questionId.equals(answer.getString("queId")) && answer.getJSONArray("aIds") != null) {
                    chosen.addAll(answer.getJSONArray("aIds").toJavaList(String.class));
                }
            }
            boolean correct = !chosen.isEmpty() && chosen.containsAll(rightIds) && rightIds.containsAll(chosen);
            right += correct ? 1 : 0;
            JSONObject check = new JSONObject(true);
            check.put("questionId", questionId);
            check.put("resultCode", correct ? "0" : "1");
            checks.add(check);
            JSONObject rightAnswer = new JSONObject(true);
            rightAnswer.put("questionId", questionId);
            rightAnswer.put("answerIds", rightIds);
            rightAnswers.add(rightAnswer);
            JSONObject quest = (JSONObject) question.clone();
            quest.put("rw", correct ? "1" : "0");
            JSONArray marked = new JSONArray();
            for (Object o : question.getJSONArray("answers")) {
                JSONObject a = (JSONObject) ((JSONObject) o).clone();
                a.put("isStuans", chosen.contains(a.getString("answerId")) ? "1" : "0");
                marked.add(a);
            }
            quest.put("answers", marked);
            history.add(quest);
        }
        int rate = right * 100 / questions.size();
        String score = String.valueOf(5 + rate / 20);
        String challengeId = r.param("challengeId").isEmpty() ? store.newId("mc") : r.param("challengeId");
        JSONObject challenge = new JSONObject(true);
        challenge.put("challengeId", challengeId);
        challenge.put("studentId", studentOf(store, r));
        challenge.put("unitId", r.param("unitId"));
        challenge.put("score", score);
        challenge.put("rate", rate + "%");
        challenge.put("rQNum", right);
        challenge.put("wQNum", questions.size() - right);
        challenge.put("cTime", String.valueOf(Math.max(0, (CommonsEndpoints.parseLong(r.param("endTime")) - CommonsEndpoints.parseLong(r.param("beginTime"))) / 1000)));
        challenge.put("challengeTime", String.valueOf(System.currentTimeMillis()));
        challenge.put("questInfoDTOs", history);
        store.list("magicChallenges").add(challenge);
        GrowupEndpoints.magicLog(store, challenge, practiceTitle(store, r), String.valueOf(right), score);
        JSONObject result = new JSONObject(true);
        result.put("correctingQuestions", checks);
        result.put("questionRightAnswerList", rightAnswers);
        result.put("score", score);
        result.put("level", score);
        result.put("point", String.valueOf(right));
        result.put("practiceId", r.param("practiceId"));
        result.put("challengeId", challengeId);
        return Reply.ok("magicResult", result);
    }

    /** A practice's name: its app's and its lesson's ("语文魔法作业 1 草原"), or the book's review. */
    private static String practiceTitle(Store store, Request r) {
        String unitId = r.param("unitId");
        JSONObject book = unitId.isEmpty() ? store.find("magicBooks", "bookId", r.param("bookId")) : bookOf(store, unitId);
        String app = "魔法作业";
        String lesson = "复习巩固";
        if (book != null) {
            for (JSONObject a : store.findAll("magicApps", "bookId", book.getString("bookId"))) {
                app = "T".equals(a.getString("appType")) ? a.getString("appName") : app;
            }
            for (Object unit : book.getJSONObject("statistics").getJSONArray("unitList")) {
                JSONArray lessons = ((JSONObject) unit).getJSONArray("unitNumList");
                JSONObject found = lessons == null ? null : Store.find(lessons, "unitId", unitId);
                lesson = found != null ? found.getString("lessonName") : lesson;
            }
        }
        return app + " " + lesson;
    }

    /** The trial plays of a sync class before it must be bought. */
    private static final int SYNC_TRIALS = 3;

    /** The sync games the student has played in the book's lessons (their stored results). */
    private static int syncPlays(Store store, String student, JSONObject book) {
        int plays = 0;
        List<String> units = unitIds(book, "ctUnitInfos");
        for (JSONObject result : store.findAll("syncResults", "studentId", student)) {
            plays += units.contains(result.getString("unitId")) ? 1 : 0;
        }
        return plays;
    }

    /** The student practising: the parent's current child, else the user (or studentId given). */
    private static String studentOf(Store store, Request r) {
        JSONObject child = r.user() != null && "PARENT".equals(r.user().getString("dutyId")) ? store.currentChild(r.user()) : null;
        return child != null ? child.getString("userid") : r.param("studentId").isEmpty() ? r.userId() : r.param("studentId");
    }

    /** Whether the student has bought an app of the book (of this kind, when given). */
    private static boolean paid(Store store, String student, String bookId, String appType) {
        for (JSONObject purchase : store.findAll("magicPurchases", "studentId", student)) {
            JSONObject app = store.find("magicApps", "appId", purchase.getString("appId"));
            if (app != null && bookId.equals(app.getString("bookId")) && (appType.isEmpty() || appType.equals(app.getString("appType")))) {
                return true;
            }
        }
        return false;
    }

    /** The lesson ids of a book's magic work ("unitList") or sync class ("ctUnitInfos"). */
    private static List<String> unitIds(JSONObject book, String kind) {
        List<String> ids = new ArrayList<>();
        for (Object unit : book.getJSONObject("statistics").getJSONArray(kind)) {
            JSONArray lessons = ((JSONObject) unit).getJSONArray("unitList".equals(kind) ? "unitNumList" : "unitList");
            for (Object lesson : lessons == null ? new JSONArray() : lessons) {
                ids.add(((JSONObject) lesson).getString("unitId"));
            }
        }
        return ids;
    }

    private static JSONObject bookOf(Store store, String unitId) {
        for (Object o : store.list("magicBooks")) {
            JSONObject book = (JSONObject) o;
            if (unitIds(book, "unitList").contains(unitId) || unitIds(book, "ctUnitInfos").contains(unitId)) {
                return book;
            }
        }
        return null;
    }

    private static List<JSONObject> practised(Store store, String student, String unitId) {
        List<JSONObject> done = new ArrayList<>();
        for (JSONObject challenge : store.findAll("magicChallenges", "unitId", unitId)) {
            if (student.equals(challenge.getString("studentId"))) {
                done.add(challenge);
            }
        }
        return done;
    }

    /**
     * An app's card with its book's lessons (allCount), those the child practised (hasDoneCount),
     * and the practices of them by a teacher's students (practiceNum).
     */
    private static JSONObject lessonCounts(Store store, Request r, JSONObject card, JSONObject app) {
        JSONObject book = app == null ? null : store.find("magicBooks", "bookId", app.getString("bookId"));
        int practices = 0;
        if (book != null) {
            boolean sync = "C".equals(app.getString("appType"));
            List<String> lessons = unitIds(book, sync ? "ctUnitInfos" : "unitList");
            int done = 0;
            for (String unitId : lessons) {
                done += (sync ? syncResults(store, studentOf(store, r), unitId) : practised(store, studentOf(store, r), unitId)).isEmpty() ? 0 : 1;
                for (JSONObject student : taught(store, r.user(), "")) {
                    practices += (sync ? syncResults(store, student.getString("userid"), unitId) : practised(store, student.getString("userid"), unitId)).size();
                }
            }
            card.put("allCount", lessons.size());
            card.put("hasDoneCount", done);
        }
        card.put("practiceNum", practices);
        return card;
    }

    /** The student's stored sync-game results of a lesson. */
    private static List<JSONObject> syncResults(Store store, String student, String unitId) {
        List<JSONObject> done = new ArrayList<>();
        for (JSONObject result : store.findAll("syncResults", "unitId", unitId)) {
            if (student.equals(result.getString("studentId"))) {
                done.add(result);
            }
        }
        return done;
    }

    /** The questions of the book's lessons the student has practised. */
    private static List<JSONObject> reviewQuestions(Store store, String student, String bookId) {
        JSONObject book = store.find("magicBooks", "bookId", bookId);
        List<JSONObject> questions = new ArrayList<>();
        for (String unit : book == null ? new ArrayList<String>() : unitIds(book, "unitList")) {
            if (!practised(store, student, unit).isEmpty()) {
                questions.addAll(store.findAll("magicQuestions", "unitId", unit));
            }
        }
        return questions;
    }

    /** The review's state: lessons practised (learnedPoint), their share (heat), open when bought. */
    private static JSONObject reviewPoint(Store store, String student, JSONObject book, String appType) {
        List<String> units = unitIds(book, "unitList");
        int learned = 0;
        for (String unit : units) {
            learned += practised(store, student, unit).isEmpty() ? 0 : 1;
        }
        JSONObject point = new JSONObject(true);
        point.put("learnedPoint", String.valueOf(learned));
        point.put("heat", String.valueOf(units.isEmpty() ? 0 : learned * 100 / units.size()));
        point.put("isPlay", paid(store, student, book.getString("bookId"), appType.isEmpty() ? "T" : appType));
        point.put("isNowTerm", true);
        return point;
    }

    /** A teacher's classes as the summaries' class choice. */
    private static JSONArray classesOf(Store store, JSONObject teacher) {
        JSONArray classes = new JSONArray();
        for (Object id : teacher.getJSONArray("classIds")) {
            JSONObject info = new JSONObject(true);
            info.put("classId", id);
            info.put("className", store.clazz((String) id).getString("className"));
            classes.add(info);
        }
        return classes;
    }

    /** The students of the teacher's classes, or of the one class given. */
    private static List<JSONObject> taught(Store store, JSONObject teacher, String classId) {
        List<JSONObject> students = new ArrayList<>();
        JSONArray classIds = teacher.getJSONArray("classIds") == null ? new JSONArray() : teacher.getJSONArray("classIds");
        for (Object o : store.list("users")) {
            JSONObject user = (JSONObject) o;
            if ("STUDENT".equals(user.getString("dutyId")) && classIds.contains(user.getString("classId"))
                    && (classId.isEmpty() || classId.equals(user.getString("classId")))) {
                students.add(user);
            }
        }
        return students;
    }

    /** A student's (or a parent's child's) practice of a lesson: the times, rate and each record. */
    private static JSONObject studentDetail(Store store, Request r) {
        return Reply.ok("stuDetail", practiceOf(store, studentOf(store, r), r));
    }

    private static JSONObject practiceOf(Store store, String student, Request r) {
        List<JSONObject> done = practised(store, student, r.param("unitId"));
        JSONArray records = new JSONArray();
        long time = 0;
        int right = 0;
        int asked = 0;
        for (JSONObject challenge : done) {
            time += challenge.getLongValue("cTime");
            right += challenge.getIntValue("rQNum");
            asked += challenge.getIntValue("rQNum") + challenge.getIntValue("wQNum");
            JSONObject record = new JSONObject(true);
            for (String key : new String[]{"challengeId", "score", "cTime", "rate", "challengeTime"}) {
                record.put(key, challenge.getString(key));
            }
            records.add(record);
        }
        JSONObject detail = new JSONObject(true);
        detail.put("totalCTimes", String.valueOf(done.size()));
        detail.put("totalCTime", String.valueOf(time));
        detail.put("avgCTime", String.valueOf(done.isEmpty() ? 0 : time / done.size()));
        detail.put("rate", (asked == 0 ? 0 : right * 100 / asked) + "%");
        detail.put("userRecordList", Reply.page(records, r));
        return detail;
    }

    private static JSONObject appInfo(JSONObject app) {
        JSONObject info = new JSONObject(true);
        for (String key : new String[]{"appId", "appName", "appIcon", "makeName", "appType", "price"}) {
            info.put(key, app.getString(key));
        }
        return info;
    }

    private static JSONObject bought(Store store, Request r, String appId) {
        JSONObject child = r.user() != null && "PARENT".equals(r.user().getString("dutyId")) ? store.currentChild(r.user()) : null;
        String student = r.param("studentId", child == null ? r.userId() : child.getString("userid"));
        for (JSONObject purchase : store.findAll("magicPurchases", "appId", appId)) {
            if (student.equals(purchase.getString("studentId"))) {
                return purchase;
            }
        }
        return null;
    }

    private static List<String> ids(String joined) {
        List<String> out = new ArrayList<>();
        for (String id : Arrays.asList(joined.split(","))) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }
}
