/*
 * Stand-in for the app's web server, which is not part of this project: a MockWebServer dispatcher
 * that answers every address in NetConfig from server.json beside this file. It is compiled with
 * the tests only, and the start (StartApp) sets it on the tests' server at the NetConfig address.
 */
package com.jalririo.yingyudiandu.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.jalririo.yingyudiandu.utils.constant.NetConfig;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class StandInServer extends Dispatcher {
    private final JsonObject data;
    /**
     * Book ids added to the user's shelf through ADD_BOOK, which HAS_COLLECT reports.
     */
    private final Set<String> collected = ConcurrentHashMap.newKeySet();

    public StandInServer() throws IOException {
        try (Reader reader = new InputStreamReader(StandInServer.class.getResourceAsStream("server.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /**
     * This stub checks no login, so it never replies 2099 or 1001, the codes that MyLevel and
     * HttpUtils take as a call to log in again.
     */
    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if (path.equals(pathOf(NetConfig.HOME_BOOK))) {
            return reply(2000, data.get("books"));
        } else if (path.equals(pathOf(NetConfig.HAS_COLLECT))) {
            return reply(2000, new JsonPrimitive(collected.contains(url.queryParameter("bookid")) ? 1 : 0));
        } else if (path.equals(pathOf(NetConfig.ADD_BOOK))) {
            collected.add(url.queryParameter("book_id"));
            return reply(2000, null);
        } else if (path.equals(pathOf(NetConfig.USER_MYLEVEL))) {
            return reply(2000, data.get("level"));
        } else if (path.equals(pathOf(NetConfig.PAISHU_VOICE_LIST))) {
            return reply(2000, data.get("voices"));
        } else if (path.equals(pathOf(NetConfig.WORD_SEARCH))) {
            String word = String.valueOf(url.queryParameter("word")).trim().toLowerCase(Locale.ROOT);
            JsonElement entry = data.getAsJsonObject("words").get(word);
            if (entry == null) {
                return reply(2001, null);
            }
            JsonArray found = new JsonArray();
            found.add(entry);
            return reply(2000, found);
        }
        return new MockResponse().setResponseCode(404);
    }

    private static String pathOf(String address) {
        return HttpUrl.get(address).encodedPath();
    }

    private static MockResponse reply(int code, JsonElement body) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", code == 2000 ? "ok" : "not found");
        if (body != null) {
            reply.add("data", body);
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(reply.toString());
    }
}
