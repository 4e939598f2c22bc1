package com.evvania.unipd.kmssdk;

import android.os.Handler;
import android.os.Looper;

import com.evvania.unipd.kmssdk.Models.KMSEntry;
import com.evvania.unipd.kmssdk.Models.KMSFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Stand-in for the media server behind the SDK (stubs/, not the real service): one JSON data file,
 * named by the system property kms.server.data, read and written for real on every request.
 * Answers reach the caller later on the main thread, as they would from the network; a missing or
 * unreadable file, or a request for a user's data without that user signed in, fails the request.
 */
public final class Server {

    public interface Query<T> {
        T answer(JSONObject data) throws Exception;
    }

    private Server() {
    }

    public static JSONObject load() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(file()), StandardCharsets.UTF_8));
    }

    public static void save(JSONObject data) throws IOException, JSONException {
        Files.write(file(), data.toString(2).getBytes(StandardCharsets.UTF_8));
    }

    private static Path file() {
        return Paths.get(System.getProperty("kms.server.data", "stubs/server-data.json"));
    }

    public static <T> void request(Query<T> query, Consumer<T> completed, Runnable failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            T result;
            try {
                result = query.answer(load());
            } catch (Exception e) {
                failed.run();
                return;
            }
            completed.accept(result);
        });
    }

    /** Throws unless the session's user is the data's user. */
    public static void checkSignedIn(JSONObject data, KMS kms) throws JSONException {
        String userId = kms.getUserAccess().getUserId();
        if (userId == null || !userId.equals(data.getJSONObject("user").getString("id"))) {
            throw new JSONException("not signed in");
        }
    }

    /** The entries of the catalogue ("entries") with the given ids. */
    public static ArrayList<KMSEntry> entries(JSONObject data, JSONArray ids) throws JSONException {
        ArrayList<KMSEntry> entries = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            String id = ids.getString(i);
            entries.add(new KMSEntry(id, data.getJSONObject("entries").getJSONObject(id).getString("name")));
        }
        return entries;
    }

    /** The items of one page of the array; pages count from 1. */
    public static JSONArray page(JSONArray all, KMSFilter filter) throws JSONException {
        JSONArray page = new JSONArray();
        int from = (filter.getPage() - 1) * filter.getPageSize();
        for (int i = Math.max(from, 0); i < all.length() && i < from + filter.getPageSize(); i++) {
            page.put(all.get(i));
        }
        return page;
    }
}
