/*
 * Sends the app's API calls. Each call builds a BaseRequest subclass that decides its body, how
 * the JSON answer is converted, and what is stored before the callback sees it. send hands the
 * request to enqueue, which builds a POST with the stored bearer token and tracks the Call in
 * CALLS. Exchange runs on the HTTP client's thread: it stores any new session cookie, parses the
 * body, and chooses between fail and convert. post then moves the delivery to the main looper,
 * where it runs only if the call is still tracked and not cancelled. execute is the blocking form,
 * which returns the parsed body or throws instead of using callbacks.
 */
package com.obvotix.hocknfinder.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvotix.hocknfinder.HokifyApplication;
import com.obvotix.hocknfinder.json.JsonConverter;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.JobField;
import com.obvotix.hocknfinder.pojo.JobFilter;
import com.obvotix.hocknfinder.pojo.JobPublishResult;
import com.obvotix.hocknfinder.pojo.JobResult;
import com.obvotix.hocknfinder.pojo.MatchResult;
import com.obvotix.hocknfinder.pojo.cv.CVCompleteness;
import com.obvotix.hocknfinder.pojo.cv.CVInfo;
import com.obvotix.hocknfinder.pojo.cv.Education;
import com.obvotix.hocknfinder.pojo.cv.Experience;
import com.obvotix.hocknfinder.pojo.cv.Reference;
import com.obvotix.hocknfinder.pojo.cv.Skill;
import com.obvotix.hocknfinder.pojo.user.JobPosition;
import com.obvotix.hocknfinder.pojo.user.PrivacySettings;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.pojo.user.UserExtra;
import com.obvotix.hocknfinder.util.ApiConfig;
import com.obvotix.hocknfinder.util.ApiUrls;
import com.obvotix.hocknfinder.util.BadResponseException;
import com.obvotix.hocknfinder.util.ProgressListener;
import com.obvotix.hocknfinder.util.ServerConfig;
import com.obvotix.hocknfinder.util.UriRequestBody;

import org.json.JSONException;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The client of the server API. A request is a form POST to the base URL (ApiConfig.baseUrl)
 * plus the endpoint, answered with JSON. Asynchronous requests hand their callbacks to the main
 * looper; a 2xx status or one that the parameters expect reaches onSuccess with the converted
 * body, any other status onError with the body, and a failure without an answer onError(null).
 * The session token that a login answers (cookie "session") is stored and sent with every
 * request. The other clients (ApiRequest, PaymentClient, ...) extend this class with their calls.
 */
public class ApiClient {

    /**
     * Name of the preferences file that holds the session token under the key "token"; clearLogin
     * wipes the whole file.
     */
    static final String PREFERENCES = "api_login";
    /**
     * Prefix matched at the start of each Set-Cookie header; its length is where the token value
     * begins.
     */
    private static final String SESSION_COOKIE = "session=";
    /**
     * One client shared by every ApiClient instance, so its connections and dispatcher are reused
     * across instances.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * Every callback delivery is posted through this handler, so callbacks always run on the main
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Calls in flight. A call stays here from enqueue until its delivery runs or cancelRequests
     * clears the set, and removing it is what lets one delivery run per call. The wrapper
     * synchronizes single operations, but iteration needs the explicit lock that cancelRequests
     * takes.
     */
    private static final Set<Call> CALLS = Collections.synchronizedSet(new HashSet<Call>());

    /**
     * Referral codes set from outside; they stay set until replaced, and referrals() adds
     * whichever ones are non-null to each login.
     */
    private static String cref;
    private static String uref;

    /**
     * Gives access to the application context for the user and the preferences; saveJob with an
     * upload also casts it to an Activity.
     */
    protected final Context context;

    /**
     * Each construction copies ApiConfig.baseUrl into the static base URLs of ApiUrls and
     * ServerConfig, so a changed base URL reaches them once the next client is created.
     */
    public ApiClient(Context context) {
        this.context = context;
        ApiUrls.BASE_URL = ApiConfig.baseUrl;
        ServerConfig.BASE_URL = ApiConfig.baseUrl;
    }

    /**
     * A request: its parameters, the callback, and how the answer becomes the callback's result.
     */
    public abstract static class BaseRequest {
        protected final ApiClient client;
        protected final RequestParams params;
        protected final ResultCallback callback;

        protected BaseRequest(ApiClient client, RequestParams params, ResultCallback callback) {
            this.client = client;
            // A null params becomes an empty set, so body() and expects() can read it without a
            // check.
            this.params = params == null ? new RequestParams() : params;
            this.callback = callback;
        }

        /**
         * By default the body is a urlencoded form of the params; MultipartRequest overrides this.
         */
        protected RequestBody body() {
            return client.form(params);
        }

        /**
         * Turns the answer into the result; body is null when the answer had none.
         */
        protected Object convert(JsonNode body, int status) throws IOException {
            // The base conversion passes the parsed tree through unchanged, null included.
            return body;
        }

        /**
         * Exchange consults this only for non-2xx statuses: an expected status is converted and
         * delivered like a success instead of failing.
         */
        protected boolean expects(int status) {
            return params.expectedStatuses.contains(status);
        }

        /**
         * Runs on the main looper; requests that keep state (a login, the CV) keep it here first.
         */
        protected void deliver(Object result) {
            // With a null callback the request is fire-and-forget: the answer is still converted,
            // but nothing is notified.
            if (callback != null) callback.onSuccess(result);
        }

        protected void fail(JsonNode error) {
            if (callback != null) callback.onError(error);
        }
    }

    /**
     * A request whose answer becomes an object of the given type, or a Boolean that tells whether
     * it was answered with success.
     */
    public class Request extends BaseRequest {
        /**
         * The type decides the result. Null gives the raw tree, Boolean.class a success flag, an
         * array class a List of its elements, and any other class a converted object.
         */
        private final Class<?> type;

        public Request(RequestParams params, ResultCallback callback, Class<?> type) {
            super(ApiClient.this, params, callback);
            this.type = type;
        }

        public Request(RequestParams params, ResultCallback callback, boolean booleanResult) {
            // true selects Boolean.class and false selects null, so false yields the raw tree, not
            // Boolean.FALSE.
            this(params, callback, booleanResult ? Boolean.class : null);
        }

        @Override
        protected Object convert(JsonNode body, int status) throws IOException {
            if (type == Boolean.class) {
                // A success needs a 2xx status, and an absent body counts as true. Otherwise the
                // "success" field decides; when that field is missing, the body's own
                // asBoolean(true) is the default, which is true for an object body. Examples:
                // {"success":false} with 200 gives false, an empty 204 gives true, and an expected
                // 409 gives false.
                return status / 100 == 2 && (body == null || body.path("success").asBoolean(body.asBoolean(true)));
            }
            // A request without a type returns the tree whatever the status. A typed request gets
            // null for an empty body, and also for a non-2xx status that expects() let through.
            if (type == null || body == null || status / 100 != 2) {
                return type == null ? body : null;
            }
            // An array class such as Job[].class is converted whole and then copied into a List,
            // so callers receive a List<Job>, not a Job[].
            if (type.isArray()) {
                return toList(body, type);
            }
            return JsonConverter.convert(body, type);
        }
    }

    /**
     * Saves a CV item with returnInfo: the answer holds the saved "item" and the CV info, whose
     * completeness is stored in the user's CV info.
     */
    public static class CVItemRequest extends BaseRequest {
        private final Class<?> type;
        private final CVInfo cvInfo;
        /**
         * Filled in convert on the HTTP thread and applied in deliver on the main looper, so the
         * CV info is only changed from the main thread.
         */
        private CVCompleteness completeness;

        protected CVItemRequest(ApiClient client, RequestParams params, ResultCallback callback, Class<?> type, CVInfo cvInfo) {
            super(client, params, callback);
            this.type = type;
            this.cvInfo = cvInfo;
        }

        @Override
        protected Object convert(JsonNode body, int status) throws IOException {
            completeness = JsonConverter.convert(body.path("cvInfo").get("completeness"), CVCompleteness.class);
            return JsonConverter.convert(body.get("item"), type);
        }

        @Override
        protected void deliver(Object result) {
            // The completeness is stored before the callback runs, so a callback that reads the CV
            // info already sees the new value; a null completeness leaves it unchanged.
            if (completeness != null) cvInfo.setCompleteness(completeness, client.context);
            super.deliver(result);
        }
    }

    /**
     * Reports that an article was read ("articleview"); nothing waits for the answer.
     */
    public static class ArticleViewRequest extends Request {

        public ArticleViewRequest(ApiClient client, RequestParams params) {
            // client.super(...) is the qualified superclass constructor call that ties the inner
            // Request to the given client. Because there is no callback and the result is the raw
            // tree, the answer is parsed and then dropped.
            client.super(params, null, false);
        }
    }

    /**
     * Claims a job with its claim code ("claim-job"): the claimed job's id, or null when the server
     * rejects the code.
     */
    public static class ClaimJobRequest extends BaseRequest {

        public ClaimJobRequest(ApiClient client, RequestParams params, ResultCallback callback) {
            super(client, params, callback);
        }

        @Override
        protected Object convert(JsonNode body, int status) {
            // A JSON null or an empty body means the code was rejected; otherwise asText gives the
            // id, for example abc from the string node "abc".
            return body == null || body.isNull() ? null : body.asText();
        }
    }

    /**
     * Makes the CV built in the app the user's CV ("use-hokify-cv"): the new CV extra.
     */
    public static class UseHokifyCVRequest extends Request {

        public UseHokifyCVRequest(ApiClient client, RequestParams.Body body, ResultCallback<UserExtra> callback) {
            client.super(body, callback, UserExtra.class);
        }
    }

    /**
     * Sends the order of the user's CV skills ("order-cv-skills"); the user's list is already in that
     * order.
     */
    public static class SkillOrderRequest extends Request {

        public SkillOrderRequest(ApiClient client, RequestParams.Body body, ResultCallback callback, User user) {
            // The answer reduces to the success Boolean that Request computes.
            client.super(body, callback, true);
        }
    }

    /**
     * Saves a CV skill ("update-cv-skill"): the saved skill; the CV's completeness is updated.
     */
    public static class SaveSkillRequest extends CVItemRequest {

        public SaveSkillRequest(ApiClient client, RequestParams.Body body, ResultCallback<Skill> callback, CVInfo cvInfo, User user) {
            super(client, body, callback, Skill.class, cvInfo);
        }
    }

    /**
     * Saves a CV reference ("update-cv-reference"): the saved reference; the CV's completeness is updated.
     */
    public static class SaveReferenceRequest extends CVItemRequest {

        public SaveReferenceRequest(ApiClient client, RequestParams.Body body, ResultCallback<Reference> callback, CVInfo cvInfo, User user) {
            super(client, body, callback, Reference.class, cvInfo);
        }
    }

    /**
     * Behaves exactly like a Request with a type.
     */
    public class TypedRequest extends Request {
        public TypedRequest(RequestParams params, ResultCallback callback, Class<?> type) {
            super(params, callback, type);
        }
    }

    /**
     * A request answered with a JSON array that reaches the callback as a List.
     */
    public class ListRequest extends Request {
        /**
         * Only arrayType decides the result; it must be an array class for Request.convert to
         * build a List.
         */
        public ListRequest(RequestParams params, boolean asList, ResultCallback callback, Class<?> arrayType) {
            super(params, callback, arrayType);
        }
    }

    /**
     * A request whose result is a Boolean: whether it was answered with success.
     */
    public class ParamsRequest extends Request {
        public ParamsRequest(RequestParams params, ResultCallback callback, boolean booleanResult) {
            super(params, callback, booleanResult);
        }
    }

    /**
     * Every entry point below funnels into this method. The request's own client enqueues it, so
     * the request uses that client's context and preferences whichever instance calls send.
     */
    public static void send(String endpoint, BaseRequest request) {
        request.client.enqueue(endpoint, request);
    }

    /**
     * fetch, request, execute, load, sendRequest and post are aliases of send and add no
     * behaviour.
     */
    public static void fetch(String endpoint, BaseRequest request) {
        send(endpoint, request);
    }

    public static void request(String endpoint, BaseRequest request) {
        send(endpoint, request);
    }

    public static void execute(String endpoint, BaseRequest request) {
        send(endpoint, request);
    }

    public static void load(String endpoint, BaseRequest request) {
        send(endpoint, request);
    }

    public void sendRequest(String endpoint, BaseRequest request) {
        send(endpoint, request);
    }

    public void post(String endpoint, BaseRequest request) {
        send(endpoint, request);
    }

    // Calls by purpose. Endpoints that the callers do not name are listed in stubs/README.md.

    /**
     * Also writes the answer into the current user's CV info, where the CV screen reads it.
     */
    public void fetchCompleteness(ResultCallback<CVCompleteness> callback) {
        send("cv-completeness", new CompletenessRequest(callback));
    }

    /**
     * As an inner class it reaches the user through the enclosing client, and it writes the
     * completeness in deliver, on the main looper.
     */
    class CompletenessRequest extends Request {
        CompletenessRequest(ResultCallback callback) {
            super(null, callback, CVCompleteness.class);
        }

        @Override
        protected void deliver(Object result) {
            // Without an application user, or without CV info, the result only goes to the
            // callback.
            User user = user();
            if (user != null && user.getCvInfo() != null) {
                user.getCvInfo().setCompleteness((CVCompleteness) result, context);
            }
            super.deliver(result);
        }
    }

    /**
     * A request sent as multipart/form-data, for answers with files.
     */
    public class MultipartRequest extends Request {
        /**
         * params is left null here, so it becomes the empty default and all data travels in the
         * multipart parts.
         */
        private final MultipartBody.Builder builder;

        public MultipartRequest(MultipartBody.Builder builder, ResultCallback callback, Class<?> type) {
            super(null, callback, type);
            this.builder = builder;
        }

        @Override
        protected RequestBody body() {
            return builder.build();
        }
    }

    /**
     * One id-only request serves any delete endpoint. The Boolean is true only for a 2xx answer
     * whose body is empty or carries no false success flag.
     */
    public void deleteItem(String endpoint, String id, ResultCallback<Boolean> callback) {
        send(endpoint, new Request(params("id", id), callback, true));
    }

    public void deleteEntry(String id, ResultCallback<Boolean> callback) {
        deleteItem("del-cv-experience", id, callback);
    }

    public void saveEntry(User user, Experience experience, ResultCallback<Experience> callback) {
        // partialJson drops null fields, so only the fields that are set on the experience are
        // sent; the user's CV list is not updated here.
        send("update-cv-experience", new Request(params("experience", partialJson(experience)), callback, Experience.class));
    }

    /**
     * Saves a CV education (a new one without id) and keeps the saved entry in the user's CV info,
     * in place of the one with its id.
     */
    public void saveEntry(final User user, Education education, ResultCallback<Education> callback) {
        send("update-cv-education", new Request(params("education", partialJson(education)), callback, Education.class) {
            @Override
            protected void deliver(Object result) {
                Education saved = (Education) result;
                // A null result leaves the list untouched, and a missing educations list is
                // created first so the search below can run. The saved entry's id is dereferenced,
                // so the answer must carry one.
                if (saved != null && user.getCvInfo() != null) {
                    if (user.getCvInfo().getEducations() == null) user.getCvInfo().setEducations(new ArrayList<Education>());
                    List<Education> educations = user.getCvInfo().getEducations();
                    // Linear search by id. A match is replaced in place and keeps its position; no
                    // match, as for a new entry, appends it. For example, with ids [a,b] a saved b
                    // replaces index 1, and a saved c gives [a,b,c].
                    int i = 0;
                    while (i < educations.size() && !saved.getId().equals(educations.get(i).getId())) i++;
                    if (i < educations.size()) educations.set(i, saved);
                    else educations.add(saved);
                }
                super.deliver(result);
            }
        });
    }

    public void saveJobPosition(JobPosition position, ResultCallback callback) {
        send("save-job-position", new Request(params("position", json(position)), callback, JobPosition.class));
    }

    public void loadCategories(ResultCallback callback) {
        // JobField[].class turns the answer into a List<JobField>, as in saveInterests.
        send("categories", new Request(null, callback, JobField[].class));
    }

    public void saveInterests(List<JobField> interests, ResultCallback callback) {
        send("save-interests", new Request(params("interests", json(interests)), callback, JobField[].class));
    }

    public void loadJob(String jobId, ResultCallback callback) {
        send("job", new Request(params("id", jobId), callback, Job.class));
    }

    public void loadJobs(List<String> jobIds, ResultCallback<List<Job>> callback) {
        // The ids go as one JSON array parameter, for example ids=["a","b"].
        send("jobs", new Request(params("ids", json(jobIds)), callback, Job[].class));
    }

    public void requestGeofenceJobs(List<String> jobIds, ResultCallback<List<Job>> callback) {
        // Geofence lookups reuse the same jobs endpoint and its List conversion.
        loadJobs(jobIds, callback);
    }

    /**
     * Saves the job, with the file at upload as its document when there is one.
     */
    public void saveJob(Job job, Uri upload, ProgressListener progressListener, boolean publish, String coupon,
                        ResultCallback callback, PrivacySettings privacySettings) {
        // job as JSON and publish as "true" or "false" are always sent; coupon and privacy only
        // when given; the file comes last.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("job", json(job))
                .addFormDataPart("publish", String.valueOf(publish));
        if (coupon != null) builder.addFormDataPart("coupon", coupon);
        if (privacySettings != null) builder.addFormDataPart("privacy", json(privacySettings));
        if (upload != null) {
            // The file becomes part "media" with the filename "file", read through UriRequestBody
            // with progressListener. The cast requires this client to have been created with an
            // Activity.
            builder.addFormDataPart("media", "file", new UriRequestBody(upload, (Activity) context, progressListener));
        }
        // The answer is converted to a JobResult, whose success and job PaymentDoneCallback reads.
        send("save-job", new MultipartRequest(builder, callback, JobResult.class));
    }

    public void publishJob(Job job, ResultCallback callback) {
        // Only the job's id is sent, while saveJob sends the whole job.
        send("publish-job", new Request(params("job", job.getId()), callback, JobPublishResult.class));
    }

    public void sendApplication(Job job, boolean apply, Boolean transferCV, ResultCallback<MatchResult> callback) {
        RequestParams params = params("job", job.getId());
        // like carries the apply choice; transferCV is left out when null rather than sent as
        // false.
        params.put("like", apply);
        if (transferCV != null) params.put("transferCV", transferCV);
        send("apply", new Request(params, callback, MatchResult.class));
    }

    // The logins. A login that succeeds stores the session and sets the application's user
    // (LoginRequest); a login that needs a password answers a Login with status 409.

    /**
     * Referral codes from a deep link; they go with the next login.
     */
    public static void setCref(String cref) {
        ApiClient.cref = cref;
    }

    public static void setUref(String uref) {
        ApiClient.uref = uref;
    }

    public static boolean hasStoredLogin(Application application) {
        // A stored login is only the presence of the "token" key that keepSession writes.
        return application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).contains("token");
    }

    public static void clearLogin(Application application) {
        // Clearing the whole file means the next request goes without an Authorization header.
        application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public void autoLogin(ResultCallback callback, int desiredScreen) {
        // desiredScreen goes to LoginRequest together with the referral params.
        post("login", new LoginRequest(this, referrals(), desiredScreen, callback));
    }

    public void guestLogin(ResultCallback callback, int desiredScreen) {
        post("guest-login", new LoginRequest(this, referrals(), desiredScreen, callback));
    }

    public void requestPassword(String username, ResultCallback<Boolean> callback) {
        send("request-password", new Request(params("username", username), callback, true));
    }

    public void loginWithoutPassword(String username, boolean fromChat, ResultCallback callback) {
        RequestParams params = referrals();
        params.put("username", username);
        // A username-only login, with 0 as the desired screen.
        post("login", new LoginRequest(this, params, 0, callback));
    }

    public void requestLogin(String account, boolean fromChat, ResultCallback callback) {
        loginWithoutPassword(account, fromChat, callback);
    }

    public void loginWithPassword(String username, String password, ResultCallback callback) {
        RequestParams params = referrals();
        params.put("username", username);
        params.put("password", password);
        post("login", new LoginRequest(this, params, 0, callback));
    }

    private static RequestParams referrals() {
        // A fresh params object for each login, so a username or password added by one caller
        // never reaches another login.
        RequestParams params = new RequestParams();
        if (cref != null) params.put("cref", cref);
        if (uref != null) params.put("uref", uref);
        return params;
    }

    // The user's search settings.

    public void saveJobFilter(JobFilter jobFilter, ResultCallback<JobFilter> callback) {
        send("save-jobfilter", new Request(params("jobfilter", json(jobFilter)), callback, JobFilter.class));
    }

    public void updateSettings(Map<String, Object> settings) {
        // No callback and a raw-tree result: the settings are sent and the answer is ignored.
        send("update-settings", new Request(params("settings", json(settings)), null, false));
    }

    // The core.

    protected static RequestParams params(String name, String value) {
        RequestParams params = new RequestParams();
        params.put(name, value);
        return params;
    }

    protected static String json(Object value) {
        // Fields left null are kept as JSON null here, unlike in partialJson.
        return JsonConverter.toJsonNode(value).toString();
    }

    /**
     * The JSON of an object that holds only the fields to change: fields left null are not sent.
     */
    protected static String partialJson(Object value) {
        JsonNode node = JsonConverter.toJsonNode(value);
        // dropNulls changes the tree in place before it is printed.
        dropNulls(node);
        return node.toString();
    }

    private static void dropNulls(JsonNode node) {
        // Null children are removed through the iterator and the others are cleaned recursively;
        // for example {"a":null,"b":{"c":null,"d":1}} becomes {"b":{"d":1}}.
        for (Iterator<JsonNode> it = node.iterator(); it.hasNext(); ) {
            JsonNode child = it.next();
            if (child.isNull()) it.remove();
            else dropNulls(child);
        }
    }

    static List<Object> toList(JsonNode body, Class<?> arrayType) throws IOException {
        // The whole array is converted first, then copied element by element through reflection,
        // which reads any array class.
        Object array = JsonConverter.convert(body, arrayType);
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < Array.getLength(array); i++) list.add(Array.get(array, i));
        return list;
    }

    protected User user() {
        Context app = context.getApplicationContext();
        // Null when the application object is not a HokifyApplication, so callers must allow for a
        // missing user.
        return app instanceof HokifyApplication ? ((HokifyApplication) app).user : null;
    }

    protected SharedPreferences preferences() {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    RequestBody form(RequestParams params) {
        FormBody.Builder form = new FormBody.Builder();
        // A key may hold several values, each added as a repeated field; null values are skipped
        // rather than sent empty.
        for (Map.Entry<String, List<String>> entry : params.values.entrySet()) {
            for (String value : entry.getValue()) {
                if (value != null) form.add(entry.getKey(), value);
            }
        }
        return form.build();
    }

    private okhttp3.Request build(String endpoint, RequestBody body) {
        // Every call is a POST. The token that keepSession stored is sent as a bearer header, and
        // with no stored token the header is left out.
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(ApiConfig.baseUrl + endpoint).post(body);
        String token = preferences().getString("token", null);
        if (token != null) builder.header("Authorization", "Bearer " + token);
        return builder.build();
    }

    private void keepSession(Response response) {
        for (String cookie : response.headers("Set-Cookie")) {
            if (cookie.startsWith(SESSION_COOKIE)) {
                // The token is the cookie value up to the first ';', so "session=abc; Path=/"
                // stores abc. A later session cookie in the same answer overwrites the earlier
                // one.
                String token = cookie.substring(SESSION_COOKIE.length()).split(";")[0];
                preferences().edit().putString("token", token).apply();
            }
        }
    }

    private static JsonNode parse(String text) {
        // Blank text and text that is not JSON both give null, so callers cannot tell them apart
        // from the result; execute therefore checks the text itself.
        if (text == null || text.trim().isEmpty()) return null;
        try {
            // A new ObjectMapper for each parse, so no parser state is shared between the HTTP
            // threads.
            return new ObjectMapper().readTree(text);
        } catch (IOException e) {
            return null;
        }
    }

    private void enqueue(String endpoint, BaseRequest request) {
        // The body is built on the calling thread. The call is added to CALLS before it is queued,
        // so even an immediate answer finds it tracked.
        Call call = HTTP.newCall(build(endpoint, request.body()));
        CALLS.add(call);
        call.enqueue(new Exchange(endpoint, request));
    }

    /**
     * Turns the answer to one asynchronous call into the delivery of its result or error.
     */
    private static final class Exchange implements Callback {
        private final String endpoint;
        private final BaseRequest request;

        Exchange(String endpoint, BaseRequest request) {
            this.endpoint = endpoint;
            this.request = request;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // -1 stands for a failure that produced no status.
            RequestParams.logError(e, ApiConfig.baseUrl + endpoint, -1);
            post(call, () -> request.fail(null));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            int status = response.code();
            // The session is stored for every answer, error answers included, before the body is
            // read.
            request.client.keepSession(response);
            JsonNode body;
            // try-with-resources closes the body after string() has read it.
            try (ResponseBody responseBody = response.body()) {
                body = parse(responseBody.string());
            }
            // For example, a 404 with no expected statuses fails with its parsed body, while a 409
            // listed as expected goes on to convert.
            if (status / 100 != 2 && !request.expects(status)) {
                post(call, () -> request.fail(body));
                return;
            }
            try {
                // Conversion runs on the HTTP thread; only deliver and fail are moved to the main
                // looper.
                Object result = request.convert(body, status);
                post(call, () -> request.deliver(result));
            } catch (IOException e) {
                RequestParams.logError(e, ApiConfig.baseUrl + endpoint, status);
                post(call, () -> request.fail(null));
            }
        }
    }

    /**
     * Runs the delivery on the main looper unless the call was cancelled meanwhile.
     */
    private static void post(final Call call, final Runnable delivery) {
        MAIN.post(() -> {
            // remove returns true only for a call that is still tracked, so after cancelRequests
            // nothing runs; isCanceled also covers a cancel made directly on the Call.
            if (CALLS.remove(call) && !call.isCanceled()) delivery.run();
        });
    }

    /**
     * Cancels every call in flight; none of them reaches its callback afterwards.
     */
    public static void cancelRequests() {
        // The lock is held for the iteration, as the synchronized wrapper requires. Clearing the
        // set means any delivery already posted finds nothing to remove and is skipped.
        synchronized (CALLS) {
            for (Call call : CALLS) call.cancel();
            CALLS.clear();
        }
    }

    /**
     * Sends a request and blocks until the answer: the body of a 2xx answer (null when empty).
     *
     * @throws BadResponseException for any other status, with "HTTP error code : " and the status
     * @throws JSONException        for a body that is not JSON
     */
    protected JsonNode execute(String endpoint, RequestParams params) throws IOException, JSONException {
        // Blocks the calling thread and bypasses both CALLS and the main looper, so cancelRequests
        // does not reach it.
        Call call = HTTP.newCall(build(endpoint, form(params)));
        try (Response response = call.execute()) {
            keepSession(response);
            // isSuccessful covers 200 to 299 only; expected statuses are not consulted here.
            if (!response.isSuccessful()) {
                throw new BadResponseException("Failed : HTTP error code : " + response.code());
            }
            String text = response.body().string();
            JsonNode body = parse(text);
            // The text is checked again because parse returns null for both blank and non-JSON
            // text; only an empty answer returns null.
            if (body == null && !text.trim().isEmpty()) throw new JSONException("Not JSON: " + text);
            return body;
        }
    }
}
