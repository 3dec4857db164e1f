/*
 * Exercises ApiClient and its sibling clients against the local backend server, each call
 * reporting into a Recorder that keeps the success result or the error JSON and sets done. await
 * idles the looper up to 500 times until done is set and fails with "no answer" otherwise, so
 * every asynchronous call here is followed by await. Tests that need a session log in first, then
 * check status handling, stored sessions, cancellation, blocking-call errors and the objects each
 * endpoint returns.
 */
package com.obvotix.hocknfinder.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvotix.hocknfinder.BackendTest;
import com.obvotix.hocknfinder.pojo.Article;
import com.obvotix.hocknfinder.pojo.Conversation;
import com.obvotix.hocknfinder.pojo.ConversationData;
import com.obvotix.hocknfinder.pojo.Job;
import com.obvotix.hocknfinder.pojo.JobFilter;
import com.obvotix.hocknfinder.pojo.JobFilterExtended;
import com.obvotix.hocknfinder.pojo.JobSuggestionInfo;
import com.obvotix.hocknfinder.pojo.Location;
import com.obvotix.hocknfinder.pojo.Match;
import com.obvotix.hocknfinder.pojo.MatchResult;
import com.obvotix.hocknfinder.pojo.cv.Skill;
import com.obvotix.hocknfinder.pojo.interview.GeneralInformation;
import com.obvotix.hocknfinder.pojo.interview.InterviewQuestion;
import com.obvotix.hocknfinder.pojo.interview.option.AbstractOption;
import com.obvotix.hocknfinder.pojo.payment.PriceResult;
import com.obvotix.hocknfinder.pojo.user.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;


/**
 * The client against the backend stand-in, one test for each group of calls, and the error paths
 * that the callers rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest extends BackendTest {

    /**
     * The callback is typed to Object, so calls that expect a typed callback receive a raw cast;
     * onSuccess and onError both set done, so await ends on either.
     */
    static class Recorder extends ResultCallback<Object> {
        boolean done;
        Object result;
        JsonNode error;

        @Override
        public void onSuccess(Object result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onError(JsonNode error) {
            this.error = error;
            done = true;
        }
    }

    /**
     * Returns the same recorder, so a call can await and read the result in one expression.
     */
    private static Recorder await(Recorder recorder) throws InterruptedException {
        for (int i = 0; i < 500 && !recorder.done; i++) {
            idle();
        }
        assertTrue("no answer", recorder.done);
        return recorder;
    }

    @Test
    public void loginAsksForThePasswordThenStoresTheSessionForTheNextStart() throws Exception {
        Recorder withoutPassword = new Recorder();
        // For an account that has a password, the answer reaches onSuccess as a Login with status
        // 409 and not logged in, rather than going to onError.
        new ApiClient(app).loginWithoutPassword("anna@example.org", false, withoutPassword);
        Login needsPassword = (Login) await(withoutPassword).result;
        assertEquals(409, needsPassword.getStatus());
        assertFalse(needsPassword.isLoggedin());

        // A wrong password must leave no stored session behind.
        assertFalse(login("anna@example.org", "wrong").isLoggedin());
        assertFalse(ApiClient.hasStoredLogin(app));

        assertTrue(login("anna@example.org", "anna-pw").isLoggedin());
        assertEquals("u-anna", app.user.getId());
        assertTrue(ApiClient.hasStoredLogin(app));

        // With app.user cleared, autoLogin can only use the stored session, and the local id is
        // expected to match it afterwards.
        app.user = null;
        Recorder auto = new Recorder();
        new ApiClient(app).autoLogin(auto, 3);
        assertTrue(((Login) await(auto).result).isLoggedin());
        assertEquals("u-anna", app.user.getId());
        assertEquals("u-anna", AuthClient.getLocalId(app));

        ApiClient.clearLogin(app);
        assertFalse(ApiClient.hasStoredLogin(app));
    }

    @Test
    public void guestAndSeamlessLogin() throws Exception {
        Recorder guest = new Recorder();
        new ApiClient(app).guestLogin(guest, 3);
        assertTrue(((Login) await(guest).result).getUser().isGuest());

        ApiClient client = new ApiClient(app);
        RequestParams params = new RequestParams();
        // With 403 ignored, the rejected key is expected to end with a null result.
        params.ignoreStatusCode(403);
        params.put("id", "u-anna");
        params.put("loginKey", "wrong-key");
        Recorder rejected = new Recorder();
        client.post("seamless-login", new LoginRequest(client, params, 3, rejected));
        assertNull(await(rejected).result);

        // The same params are reused with only the key replaced.
        params.put("loginKey", "key-anna");
        Recorder seamless = new Recorder();
        client.post("seamless-login", new LoginRequest(client, params, 3, seamless));
        assertTrue(((Login) await(seamless).result).isLoggedin());
        assertEquals("u-anna", app.user.getId());
    }

    @Test
    public void anExpectedStatusReachesSuccessAndAnotherStatusTheErrorWithItsCode() throws Exception {
        ApiClient client = new ApiClient(app);
        RequestParams params = new RequestParams();
        // Declaring 404 as expected sends the not-found country to onSuccess with a null result
        // and no error.
        params.addExpectedStatus(404);
        Recorder country = new Recorder();
        ApiClient.execute("get-country", new CountryRequest(client, params, country));
        assertNull(await(country).error);
        assertNull(country.result);

        Recorder job = new Recorder();
        // loadJob declares no expected status, so an unknown job reaches onError with the server's
        // JSON, whose code field is NO_JOB.
        new ApiClient(app).loadJob("no-such-job", job);
        assertEquals("NO_JOB", await(job).error.get("code").asText());
    }

    @Test
    public void aCancelledCallReachesNoCallback() throws Exception {
        Recorder recorder = new Recorder();
        new ApiClient(app).loadJob("j-3", recorder);
        // cancelRequests is static and drops pending calls; the 30 idles give a late answer time
        // to arrive, so done staying false shows no callback ran.
        ApiRequest.cancelRequests();
        for (int i = 0; i < 30; i++) {
            idle();
        }
        assertFalse(recorder.done);
    }

    @Test
    public void aBlockingCallWithoutSessionThrowsThe401() throws Exception {
        try {
            // No login happens in this test, so the blocking loadConversations throws an
            // IOException whose message carries the 401.
            new ApiRequest(app).loadConversations("m-1", null);
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("HTTP error code : 401"));
        }
    }

    @Test
    public void profileSettingsAreSaved() throws Exception {
        login("anna@example.org", "anna-pw");
        JobFilter filter = new JobFilter();
        Location location = new Location();
        location.setName("Graz");
        filter.setLocation(location);
        filter.setFilters(new ArrayList<String>());
        Recorder recorder = new Recorder();
        new ApiClient(app).saveJobFilter(filter, (ResultCallback) recorder);
        assertEquals("Graz", ((JobFilter) await(recorder).result).getLocation().getName());
    }

    @Test
    public void aSavedCvSkillComesBackWithTheCvCompleteness() throws Exception {
        login("anna@example.org", "anna-pw");
        ApiClient client = new ApiClient(app);
        RequestParams.Body body = new RequestParams.Body();
        body.put("returnInfo", true);
        body.put("title", "Languages");
        // The items are passed as a JSON array string.
        body.put("items", "[{\"name\":\"German\",\"level\":3}]");
        // Completeness is nulled first, so a non-null value after the save shows SaveSkillRequest
        // wrote it back into the user's CvInfo.
        app.user.getCvInfo().setCompleteness(null);
        Recorder recorder = new Recorder();
        client.sendRequest("update-cv-skill", new ApiClient.SaveSkillRequest(client, body, (ResultCallback) recorder, app.user.getCvInfo(), app.user));
        Skill skill = (Skill) await(recorder).result;
        assertEquals("Languages", skill.getTitle());
        assertTrue(skill.getId() != null);
        assertTrue(app.user.getCvInfo().getCompleteness() != null);
    }

    @Test
    public void jobSuggestionsArePagedAndFiltersCounted() throws Exception {
        ApiClient client = new ApiClient(app);
        RequestParams params = new RequestParams();
        // The page holds at most two jobs starting after the given job number, and j-3 is expected
        // first.
        params.put("limit", "2");
        params.put("lastjobnr", "102");
        Recorder page = new Recorder();
        ApiClient.send("job-suggestions", client.new Request(params, page, JobSuggestionInfo.class));
        List<Job> jobs = ((JobSuggestionInfo) await(page).result).getJobList();
        assertEquals(2, jobs.size());
        assertEquals("j-3", jobs.get(0).getId());

        JobFilter filter = new JobFilter();
        Location location = new Location();
        location.setName("Wien");
        filter.setLocation(location);
        filter.setFilters(new ArrayList<String>());
        Recorder results = new Recorder();
        // Counting results for a filter on Wien is expected to report at least one possible job.
        new FilterApiClient(app).loadFilterResults(filter, results);
        assertTrue(((JobFilterExtended) await(results).result).getPossibleResults() > 0);
    }

    @Test
    public void applyingMakesAMatchThatTheMatchListHolds() throws Exception {
        login("anna@example.org", "anna-pw");
        Job job = new Job();
        job.setId("j-4");
        Recorder apply = new Recorder();
        // The match id in the result must then appear among the loaded matches, which shows the
        // application was stored by the server.
        new ApiClient(app).sendApplication(job, true, null, (ResultCallback) apply);
        MatchResult result = (MatchResult) await(apply).result;
        assertTrue(result.isSuccess());

        Recorder matches = new Recorder();
        new ApiRequest(app).loadMatches(matches);
        boolean found = false;
        for (Object match : (List<?>) await(matches).result) {
            // The |= keeps scanning the whole list, so found is true if any match has the id.
            found |= result.getMatchid().equals(((Match) match).getId());
        }
        assertTrue(found);
    }

    @Test
    public void theInterviewAsksTheNextQuestionAfterEachAnswer() throws Exception {
        login("anna@example.org", "anna-pw");
        // InterviewLoader takes an Activity, built here without setup.
        InterviewLoader loader = new InterviewLoader(Robolectric.buildActivity(Activity.class).get());
        Recorder interview = new Recorder();
        loader.loadInterview("j-5", interview);
        InterviewQuestion question = ((GeneralInformation) await(interview).result).getNext();
        assertEquals("q-why-1", question.getId());

        // The first option receives a text answer; after sending it the next GeneralInformation
        // reports isFinish, so this interview ends after one question.
        AbstractOption<Object> text = question.getAnswerOptions().get(0);
        text.setAnswer("I like making coffee for people.");
        Recorder answered = new Recorder();
        loader.sendAnswer("j-5", question.getId(), false, text, (ResultCallback) answered);
        assertTrue(((GeneralInformation) await(answered).result).isFinish());
    }

    @Test
    public void aSentMessageIsInTheConversation() throws Exception {
        login("anna@example.org", "anna-pw");
        ConversationData data = new ConversationData();
        data.setText("Hello there");
        Conversation message = new Conversation.Builder("msg").data(data).build();
        message.setConversationId("m-1");
        ApiRequest request = ApiRequest.getInstance(app);
        // sendMessage is blocking and returns the stored message; loadConversations then has it as
        // the last entry.
        assertEquals("Hello there", request.sendMessage(message).getData().getText());

        List<Conversation> conversation = request.loadConversations("m-1", null);
        assertEquals("Hello there", conversation.get(conversation.size() - 1).getData().getText());
    }

    @Test
    public void theRecruiterSeesPricesJobsAndApplicants() throws Exception {
        // A recruiter login, which the price, own-jobs and applicant calls below need.
        login("clara@gasthaus-post.example.org", "clara-pw");
        Recorder prices = new Recorder();
        new PaymentClient(app).loadPrices(prices);
        assertFalse(((PriceResult) await(prices).result).getPrices().isEmpty());

        ApiClient client = new ApiClient(app);
        Recorder myJobs = new Recorder();
        ApiClient.request("my-jobs", new MyJobsRequest(client, new RequestParams(), myJobs));
        List<?> jobs = (List<?>) await(myJobs).result;
        assertTrue(jobs.contains(jobWithId("j-1")));

        Recorder applicants = new Recorder();
        new ApiRequest(app).request("job-applications", jobWithId("j-2"), applicants);
        assertEquals("u-anna", ((Match) ((List<?>) await(applicants).result).get(0)).getUser().getId());
    }

    /**
     * Builds a Job that carries only the id, used both as the probe for contains and as the
     * request body for the applicants call.
     */
    private static Job jobWithId(String id) {
        Job job = new Job();
        job.setId(id);
        return job;
    }

    @Test
    public void anArticleAndKeywordSuggestionsAreLoaded() throws Exception {
        ApiClient client = new ApiClient(app);
        RequestParams params = new RequestParams();
        params.put("alias", "job-interview-tips");
        Recorder article = new Recorder();
        // The article is fetched by alias through a TypedRequest, which maps the answer to
        // Article.
        ApiClient.fetch("article", client.new TypedRequest(params, article, Article.class));
        assertEquals("Five tips for your job interview", ((Article) await(article).result).getTitle());

        Recorder suggestions = new Recorder();
        // The prefix Co is expected to return a suggestion list that includes Cook.
        new SuggestionApiClient(app).getSuggestions("ontology-suggestions", "keyword", "Co", suggestions);
        assertTrue(((List<?>) await(suggestions).result).contains("Cook"));
    }
}
