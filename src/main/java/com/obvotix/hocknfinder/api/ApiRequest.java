/*
 * Wraps the server's match, applicant and conversation endpoints on top of ApiClient. The callback
 * methods build a Request from an endpoint name, form parameters and the type the answer is read
 * as, and hand it to send. The conversation methods instead call execute and convert the returned
 * JsonNode themselves, so the caller waits for the answer. getInstance keeps one shared client per
 * Application.
 */
package com.obvotix.hocknfinder.api;

import android.app.Application;
import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvotix.hocknfinder.json.JsonConverter;
import com.obvotix.hocknfinder.pojo.Conversation;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.Match;
import com.obvotix.hocknfinder.pojo.RevealUserResult;

import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The client's calls for matches, applicants and conversations. The conversation calls block
 * (they run on background threads) and throw IOException for a failed call, with
 * "HTTP error code : 401" in the message when the session has ended.
 */
public class ApiRequest extends ApiClient {

    /**
     * The shared client, set only in getInstance and replaced whenever a different Application is
     * passed, so it is never tied to an older context.
     */
    private static ApiRequest instance;

    public ApiRequest(Context context) {
        super(context);
    }

    /**
     * One client per application (a test host starts a new one for each test).
     */
    public static synchronized ApiRequest getInstance(Application application) {
        // Compares by identity: the same Application returns the cached client, and a new
        // Application object builds a new one. The method is synchronized so two threads cannot
        // both build a client.
        if (instance == null || instance.context != application) {
            instance = new ApiRequest(application);
        }
        return instance;
    }

    public void loadMatches(ResultCallback callback) {
        send("matches", new Request(null, callback, Match[].class));
    }

    public void loadSavedMatches(ResultCallback callback) {
        send("saved-matches", new Request(null, callback, Match[].class));
    }

    public void refreshMatch(Match match, ResultCallback callback) {
        send("match", new Request(params("match", match.getId()), callback, Match.class));
    }

    public void removeMatch(Match match, ResultCallback callback) {
        send("remove-match", new Request(params("match", match.getId()), callback, true));
    }

    /**
     * A call about one job, such as its applicants ("job-applications"): a List of Match.
     */
    public void request(String endpoint, Job job, ResultCallback callback) {
        send(endpoint, new Request(params("job", job.getId()), callback, Match[].class));
    }

    /**
     * Reveals an active-sourcing candidate for the recruiter's job: a RevealUserResult.
     */
    public void revealUser(Job job, Match candidate, ResultCallback callback) {
        RequestParams params = params("job", job.getId());
        // The candidate's user id, not the match id, names who is revealed; it goes into the same
        // form as the job id.
        params.put("user", candidate.getUser().getId());
        send("reveal-user", new Request(params, callback, RevealUserResult.class));
    }

    public Conversation loadConversation(Conversation conversation) throws IOException, JSONException {
        // Only the id is sent. The result is a new Conversation converted from the answer, not the
        // argument updated in place.
        return JsonConverter.convert(execute("conversation", params("id", conversation.getId())), Conversation.class);
    }

    /**
     * The entries of a match's conversation after the one with the given checksum (all when null).
     */
    public List<Conversation> loadConversations(String matchId, Long lastChecksum) throws IOException, JSONException {
        RequestParams params = params("match", matchId);
        // put(String, Object) turns the checksum into its decimal text, so 42L is sent as "42".
        if (lastChecksum != null) params.put("last", lastChecksum);
        List<Conversation> conversations = new ArrayList<>();
        // The elements that toList yields are cast back to Conversation one by one; an element of
        // another type would fail here with ClassCastException.
        for (Object conversation : toList(execute("conversations", params), Conversation[].class)) {
            conversations.add((Conversation) conversation);
        }
        return conversations;
    }

    /**
     * The server's copy keeps the local row id, so that storing it replaces the pending entry.
     */
    public Conversation sendMessage(Conversation conversation) throws IOException, JSONException {
        Conversation sent = exchange("send-message", conversation);
        sent.setRowid(conversation.getRowid());
        return sent;
    }

    public Conversation postConversation(Conversation conversation) throws IOException, JSONException {
        // Uses the same endpoint as sendMessage, but returns the server's copy as converted,
        // without putting the local row id back.
        return exchange("send-message", conversation);
    }

    public void updateConversations(List<Conversation> conversations) throws IOException, JSONException {
        // Only forwards to markReceived, so both names make the same "mark-received" call.
        markReceived(conversations);
    }

    /**
     * Tells the server that these entries have arrived.
     */
    public void markReceived(List<Conversation> conversations) throws IOException, JSONException {
        List<String> ids = new ArrayList<>();
        // Only the ids are collected, in list order. An empty list still makes the call.
        for (Conversation conversation : conversations) ids.add(conversation.getId());
        execute("mark-received", params("conversations", json(ids)));
    }

    private Conversation exchange(String endpoint, Conversation conversation) throws IOException, JSONException {
        // The whole conversation is sent as JSON in the single form field "conversation", and the
        // answer body becomes a new Conversation.
        JsonNode answer = execute(endpoint, params("conversation", json(conversation)));
        return JsonConverter.convert(answer, Conversation.class);
    }
}
