/*
 * Stand-in of the app's server, which can't be had here: a small HTTP server on this machine, on the
 * port that Contance.BASE_URL names. It reads the books, their passes and the user from a JSON data
 * file, keeps its state in memory and answers each call of the pass screens with
 * {"code", "message", "data"}, computed by the rules that the screens' texts give.
 */
package com.example.bzc.myteacher.reader.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.bzc.myteacher.reader.util.Contance;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the pass screens' calls from memory: the constructor loads the data file once and binds
 * localhost on the port of Contance.BASE_URL, start() begins serving and stop() frees the port.
 * Each request flows through handle, which merges the query and the form body into one parameter
 * map (a body value overwrites a query value under the same key), strips BASE_URL's path, and
 * hands "METHOD path" to the synchronized answer. answer picks a handler by method and path
 * pattern and returns null for anything else, which handle sends as a 404 with no body. Handlers
 * share the user and books objects: repeats, early unlocks and wrong-answer looks take 阅芽 from the
 * user's points, and each opened pass raises finishPassCount. These changes never reach the file,
 * so each start begins again from its data.
 */
public class StandInServer {

    /** 阅芽 that a repeat, an early unlock or a first look at the wrong answers costs. */
    private static final int COST = 2;
    private static final int MAX_REPEATS = 3;
    private static final int MEMBER_FREE_LOOKS = 2;
    private static final int SHARE_AWARD = 1;
    private static final Pattern BOOK_PASSES = Pattern.compile("v1/book/(\\d+)/pass");
    private static final Pattern DEDUCTION = Pattern.compile("v1/book/(\\d+)/deduction");
    private static final Pattern SKIP = Pattern.compile("v1/book/(\\d+)/(\\d+)/skip");
    private static final Pattern ERRORS = Pattern.compile("v1/book/(\\d+)/questions/errors");

    private final HttpServer server;
    private final JSONObject user;
    private final JSONArray books;
    private int memberFreeLooks = MEMBER_FREE_LOOKS;

    private StandInServer(String dataFile) throws IOException {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        user = data.getJSONObject("user");
        books = data.getJSONArray("books");
        server = HttpServer.create(new InetSocketAddress("localhost", URI.create(Contance.BASE_URL).getPort()), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server on the data file, a JSON object with "user" and "books". */
    public static StandInServer start(String dataFile) throws IOException {
        StandInServer standIn = new StandInServer(dataFile);
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> params = new HashMap<>();
        parseForm(uri.getRawQuery(), params);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String path = uri.getPath().substring(URI.create(Contance.BASE_URL).getPath().length());
        JSONObject reply = answer(exchange.getRequestMethod() + " " + path, params);
        byte[] body = reply == null ? new byte[0] : reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private synchronized JSONObject answer(String call, Map<String, String> params) {
        Matcher m;
        if ((m = match(BOOK_PASSES, "GET", call)) != null) {
            return bookPasses(Integer.parseInt(m.group(1)));
        }
        if (call.equals("GET " + Contance.URL_CHECK_PASS.substring(Contance.BASE_URL.length()))) {
            return checkPass(findPass(params.get("passId")));
        }
        if ((m = match(DEDUCTION, "PUT", call)) != null) {
            return deduction(findPass(m.group(1)));
        }
        if ((m = match(SKIP, "POST", call)) != null) {
            return skip(findPass(m.group(2)));
        }
        if (call.equals("GET v1/book/my/passes/today")) {
            int finished = user.getIntValue("finishPassCount");
            boolean canPass = finished < user.getIntValue("passLimit");
            JSONObject data = new JSONObject();
            data.put("canPass", canPass);
            data.put("message", canPass ? "" : "今日闯关次数已用完，请明天再来");
            data.put("finishPassCount", finished);
            data.put("totalPassCount", user.getIntValue("passLimit"));
            return reply(0, "", data);
        }
        if ((m = match(ERRORS, "GET", call)) != null) {
            return errors(findPass(m.group(1)), Boolean.parseBoolean(params.get("post_back")));
        }
        if (call.equals("POST v1/book/student/share")) {
            user.put("point", user.getIntValue("point") + SHARE_AWARD);
            JSONObject data = new JSONObject();
            data.put("awardPoint", SHARE_AWARD);
            return reply(0, "分享成功，获得" + SHARE_AWARD + "片阅芽", data);
        }
        if (call.equals("GET " + Contance.URL_MODIFY_USER_INFO.substring(Contance.BASE_URL.length()))) {
            return reply(0, "", user);
        }
        return null;
    }

    private static Matcher match(Pattern pattern, String method, String call) {
        Matcher m = pattern.matcher(call.substring(call.indexOf(' ') + 1));
        return call.startsWith(method + " ") && m.matches() ? m : null;
    }

    private JSONObject bookPasses(int bookId) {
        for (int i = 0; i < books.size(); i++) {
            JSONObject book = books.getJSONObject(i);
            if (book.getIntValue("id") == bookId) {
                JSONArray passes = book.getJSONArray("passes");
                for (int j = 0; j < passes.size(); j++) {
                    JSONObject pass = passes.getJSONObject(j);
                    pass.put("pass", pass.getIntValue("totalCount") > 0);
                }
                JSONObject bookInfo = (JSONObject) book.clone();
                bookInfo.remove("passes");
                JSONObject data = new JSONObject();
                data.put("book", bookInfo);
                data.put("pass", passes);
                return reply(0, "", data);
            }
        }
        return reply(-40401, "没有找到这本书", null);
    }

    private JSONObject checkPass(JSONObject pass) {
        if (pass == null) {
            return reply(-40402, "没有找到这一关", null);
        }
        if (!pass.getBooleanValue("unlock")) {
            return reply(-41023, "这一关还没有解锁", null);
        }
        if (pass.getIntValue("totalCount") == 0 || pass.getBooleanValue("passKey")) {
            return open();
        }
        if (pass.getIntValue("repeatCount") < MAX_REPEATS) {
            return reply(-41024, "重复闯关需要消耗" + COST + "片阅芽", null);
        }
        return reply(-41025, "累计重复闯关超过三次则需要购买金钥匙", null);
    }

    private JSONObject deduction(JSONObject pass) {
        if (pass == null) {
            return reply(-40402, "没有找到这一关", null);
        }
        if (pass.getIntValue("repeatCount") >= MAX_REPEATS) {
            return reply(-41025, "累计重复闯关超过三次则需要购买金钥匙", null);
        }
        if (!pay()) {
            return reply(-42001, "阅芽不足", null);
        }
        pass.put("repeatCount", pass.getIntValue("repeatCount") + 1);
        return open();
    }

    private JSONObject skip(JSONObject pass) {
        if (pass == null) {
            return reply(-40402, "没有找到这一关", null);
        }
        if (!pay()) {
            return reply(-42001, "阅芽不足，提前解锁需要" + COST + "片阅芽", null);
        }
        pass.put("unlock", true);
        return open();
    }

    private JSONObject errors(JSONObject pass, boolean postBack) {
        if (pass == null) {
            return reply(-40402, "没有找到这一关", null);
        }
        String message = "";
        if (!postBack) {
            if (user.getBooleanValue("member") && memberFreeLooks > 0) {
                memberFreeLooks--;
                message = "会员免费查看错题，今日还剩" + memberFreeLooks + "次";
            } else if (pay()) {
                message = "查看错题消耗" + COST + "片阅芽";
            } else {
                return reply(-42001, "阅芽不足，查看错题需要" + COST + "片阅芽", null);
            }
        }
        JSONObject data = new JSONObject();
        data.put("message", message);
        data.put("questionErrors", pass.getJSONArray("errors") == null ? new JSONArray() : pass.getJSONArray("errors"));
        return reply(0, "", data);
    }

    /** Counts a pass opened today. */
    private JSONObject open() {
        user.put("finishPassCount", user.getIntValue("finishPassCount") + 1);
        return reply(0, "", null);
    }

    private boolean pay() {
        if (user.getIntValue("point") < COST) {
            return false;
        }
        user.put("point", user.getIntValue("point") - COST);
        return true;
    }

    private JSONObject findPass(String passId) {
        for (int i = 0; i < books.size(); i++) {
            JSONArray passes = books.getJSONObject(i).getJSONArray("passes");
            for (int j = 0; j < passes.size(); j++) {
                if (String.valueOf(passes.getJSONObject(j).getLongValue("id")).equals(passId)) {
                    return passes.getJSONObject(j);
                }
            }
        }
        return null;
    }

    private static JSONObject reply(int code, String message, Object data) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("message", message);
        reply.put("data", data);
        return reply;
    }
}
