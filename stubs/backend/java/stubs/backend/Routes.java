package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubs.backend.BackendServer.Fail;
import stubs.backend.BackendServer.Req;

import static stubs.backend.BackendServer.MAPPER;
import static stubs.backend.BackendServer.child;
import static stubs.backend.BackendServer.has;
import static stubs.backend.BackendServer.merge;
import static stubs.backend.BackendServer.now;
import static stubs.backend.BackendServer.obj;
import static stubs.backend.BackendServer.objectParam;
import static stubs.backend.BackendServer.strip;
import static stubs.backend.BackendServer.text;

/**
 * STAND-IN for the app's backend server (which can't be had here): the endpoint handlers of
 * {@link BackendServer}. Every answer is computed from the data the server holds and the request.
 * Names, parameters and answers are listed in stubs/README.md.
 */
final class Routes {

	private static final JsonNodeFactory NODES = JsonNodeFactory.instance;
	private final BackendServer s;

	private Routes(BackendServer s) {
		this.s = s;
	}

	static void register(BackendServer s) {
		Routes h = new Routes(s);
		// auth / session
		s.on("login", h::login);
		s.on("seamless-login", h::seamlessLogin);
		s.on("guest-login", h::guestLogin);
		s.on("request-password", r -> s.find("users", "_id", userIdByName(s, r.req("username", "account"))) != null);
		s.on("verify-user", h::verifyUser);
		s.on("get-country", h::country);
		s.on("countries", r -> s.coll("countries"));
		// profile and settings
		s.on("user", r -> s.publicUser(r.need()));
		s.on("save-profile", h::saveProfile);
		s.on("save-company-profile", h::saveCompanyProfile);
		s.on("upload-extra", h::uploadExtra);
		s.on("cv-completeness", r -> s.completeness(r.need()));
		s.on("save-jobfilter", h::saveJobFilter);
		s.on("update-settings", h::updateSettings);
		s.on("save-privacy", r -> { r.need().set("privacy", objectParam(r, "privacy")); return true; });
		s.on("save-job-position", h::saveJobPosition);
		s.on("categories", r -> s.coll("jobFields"));
		s.on("save-interests", h::saveInterests);
		// CV
		s.on("order-cv-skills", h::orderSkills);
		s.on("use-hokify-cv", h::useGeneratedCv);
		s.on("update-cv-reference", h::updateReference);
		s.on("update-cv-experience", h::updateExperience);
		s.on("update-cv-skill", h::updateSkill);
		s.on("del-cv-reference", r -> h.deleteCvItem(r, "references"));
		s.on("del-cv-experience", r -> h.deleteCvItem(r, "experiences"));
		s.on("del-cv-skill", r -> h.deleteCvItem(r, "skills"));
		s.on("update-cv-education", h::updateEducation);
		s.on("del-cv-education", r -> h.deleteCvItem(r, "educations"));
		// jobs
		s.on("job-suggestions", h::jobSuggestions);
		s.on("filter-results", h::filterResults);
		s.on("ontology-suggestions", h::keywordSuggestions);
		s.on("job", r -> s.publicJob(h.visibleJob(r, r.id("id", "job"))));
		s.on("jobs", h::jobsById);
		s.on("jobs-neighborhood", h::jobsNearby);
		// matches and applying
		s.on("matches", r -> h.matchesOf(r.need(), false));
		s.on("saved-matches", r -> h.matchesOf(r.need(), true));
		s.on("match", r -> s.publicMatch(h.ownMatch(r), h.isRecruiter(r.user)));
		s.on("remove-match", h::removeMatch);
		s.on("apply", h::apply);
		// interview
		s.on("interview", r -> h.generalInformation(h.matchFor(r.need(), h.job(r.id("job", "jobId", "id")), true), null));
		s.on("general-information", r -> h.generalInformation(h.matchFor(r.need(), h.job(r.id("job", "jobId", "id")), true), null));
		s.on("interview-answer", h::interviewAnswer);
		s.on("answer-options", h::answerOptions);
		// conversations
		s.on("conversation", h::conversation);
		s.on("conversations", h::conversations);
		s.on("send-message", h::sendMessage);
		s.on("post-conversation", h::sendMessage);
		s.on("update-conversations", r -> h.markConversations(r, "seen"));
		s.on("mark-received", r -> h.markConversations(r, "received"));
		// recruiter
		s.on("my-jobs", h::myJobs);
		s.on("job-applications", h::jobApplications);
		s.on("company-match-seen", h::companyMatchSeen);
		s.on("del-match-company", h::deleteMatchCompany);
		s.on("save-job", h::saveJob);
		s.on("publish-job", h::publishJob);
		s.on("claim-job", h::claimJob);
		s.on("packages", h::packages);
		s.on("prices", h::prices);
		s.on("add-service-job", h::addServiceJob);
		s.on("applicantview", r -> h.view(r, "applicantview", r.req("matchId", "match")));
		s.on("job-candidates", h::jobCandidates);
		s.on("revealed-users", h::revealedUsers);
		s.on("reveal-user", h::revealUser);
		// articles
		s.on("article", r -> h.article(r.req("alias")));
		s.on("articles", h::articles);
		s.on("articleview", r -> h.view(r, "articleview", h.article(r.req("alias")).path("alias").asText()));
	}

	// ------------------------------------------------------------------ auth

	static String userIdByName(BackendServer s, String name) {
		String n = name.trim().toLowerCase(Locale.ROOT), digits = n.replaceAll("\\D", "");
		for (JsonNode u : s.coll("users"))
			if (n.equals(String.valueOf(text(u, "general.email")).toLowerCase(Locale.ROOT))
					|| !n.contains("@") && !digits.isEmpty() && digits.equals(String.valueOf(text(u, "general.phone")).replaceAll("\\D", "")))
				return u.get("_id").asText();
		return null;
	}

	/** Password and password-less login; no username = renew the caller's session (auto login). */
	private Object login(Req r) {
		String name = r.p("username", "account", "email", "phone");
		String pw = r.p("password");
		if (name == null) return s.login(r, r.need());
		ObjectNode u = s.find("users", "_id", userIdByName(s, name));
		if (u == null) {
			if (pw != null) return s.loginFailed(r, 401, "WRONG_CREDENTIALS");
			u = r.user != null && r.user.path("guest").asBoolean() ? r.user : newUser(false); // sign up
			u.put("guest", false);
			child(u, "general").put(name.contains("@") ? "email" : "phone", name.trim());
			return s.login(r, u);
		}
		if (!has(u, "password")) return pw == null ? s.login(r, u) : s.loginFailed(r, 401, "NO_PASSWORD_SET");
		if (pw == null) return s.loginFailed(r, 409, "PASSWORD_REQUIRED");
		return pw.equals(u.get("password").asText()) ? s.login(r, u) : s.loginFailed(r, 401, "WRONG_CREDENTIALS");
	}

	private Object seamlessLogin(Req r) {
		ObjectNode u = s.find("users", "_id", r.req("id", "userId"));
		String key = r.req("loginKey");
		if (u == null || !key.equals(u.path("loginKey").asText())) return s.loginFailed(r, 403, "ACCESS_DENIED");
		return s.login(r, u);
	}

	private Object guestLogin(Req r) {
		ObjectNode u = newUser(true);
		return s.login(r, u);
	}

	private ObjectNode newUser(boolean guest) {
		ObjectNode u = obj("_id", s.newId("u"), "role", "seeker", "guest", guest, "activeJobSearcher", true, "createtime", now());
		u.putObject("general");
		u.putArray("extras");
		u.set("cvInfo", obj("experiences", new int[0], "educations", new int[0], "skills", new int[0], "references", new int[0]));
		u.set("jobFilter", obj("filters", new int[0]));
		s.coll("users").add(u);
		return u;
	}

	private Object verifyUser(Req r) {
		ObjectNode u = s.find("users", "verifyCode", r.req("code"));
		if (u == null) return false;
		u.remove("verifyCode");
		u.put("verified", true);
		return true;
	}

	/** The caller's country: profile address, else country/Accept-Language region; 404 if unknown. */
	private Object country(Req r) {
		List<String> candidates = new ArrayList<>();
		if (r.user != null && has(r.user, "general.address.country")) candidates.add(text(r.user, "general.address.country"));
		if (r.p("country") != null) candidates.add(r.p("country"));
		String lang = r.header("Accept-Language");
		if (lang != null)
			for (String l : lang.split(",")) {
				String[] tag = l.split(";")[0].trim().split("[-_]");
				if (tag.length > 1) candidates.add(tag[1]);
			}
		for (String c : candidates) {
			ObjectNode known = s.find("countries", "code", c.toUpperCase(Locale.ROOT));
			if (known != null) return known.get("code").asText();
		}
		throw new Fail(404, "COUNTRY_UNKNOWN", "no country known for this caller");
	}

	// ------------------------------------------------------------------ profile

	private Object saveProfile(Req r) {
		ObjectNode u = r.need();
		JsonNode p = r.json("profile", "general");
		ObjectNode changes = p != null && p.isObject() ? (ObjectNode) p : NODES.objectNode();
		for (String k : new String[]{"firstName", "email", "phone", "gender", "birthday", "nationality", "address"})
			if (r.p(k) != null) changes.set(k, r.json(k));
		withoutNulls(changes);
		if (changes.has("firstName") && !has(changes, "firstName")) throw new Fail(400, "NO_VALUE", "firstName");
		String email = text(changes, "email"), phone = text(changes, "phone");
		if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "INVALID_EMAIL", email);
		if (phone != null && !phone.replace(" ", "").matches("\\+?[0-9]{6,15}")) throw new Fail(400, "INVALID_PHONE", phone);
		if (changes.has("address") && !changes.get("address").isObject()) throw new Fail(400, "INVALID_LOCATION", "address");
		if (r.p("education") != null) u.set("education", objectParam(r, "education"));
		if (r.p("position") != null) {
			ObjectNode pos = objectParam(r, "position");
			if (!has(pos, "id")) pos.put("id", s.newId("p"));
			u.set("position", pos);
		}
		ObjectNode general = child(u, "general");
		merge(general, changes);
		if (changes.has("firstName") && !has(u, "displayName")) u.put("displayName", changes.get("firstName").asText());
		return general;
	}

	/** Members sent as null are the ones not changed. */
	private static ObjectNode withoutNulls(ObjectNode n) {
		Iterator<Map.Entry<String, JsonNode>> it = n.fields();
		while (it.hasNext()) if (it.next().getValue().isNull()) it.remove();
		return n;
	}

	private Object saveJobFilter(Req r) {
		ObjectNode f = objectParam(r, "jobfilter", "jobFilter", "filter");
		r.need().set("jobFilter", f);
		return f;
	}

	private Object updateSettings(Req r) {
		ObjectNode u = r.need();
		JsonNode settings = r.json("settings");
		Map<String, JsonNode> in = new LinkedHashMap<>();
		for (String k : new String[]{"activeJobSearcher", "askedForActiveSourcing", "notificationLevel", "skipMessageTypes"}) {
			if (settings != null && settings.has(k)) in.put(k, settings.get(k));
			else if (r.p(k) != null) in.put(k, r.json(k).isTextual() ? MAPPER.valueToTree(parseScalar(r.p(k))) : r.json(k));
		}
		if (in.isEmpty()) throw new Fail(400, "NO_VALUE", "no known setting given");
		for (Map.Entry<String, JsonNode> e : in.entrySet()) u.set(e.getKey(), e.getValue());
		return true;
	}

	private static Object parseScalar(String v) {
		if (v.equals("true") || v.equals("false")) return Boolean.valueOf(v);
		return v.matches("-?\\d+") ? Integer.valueOf(v) : v;
	}

	private Object saveJobPosition(Req r) {
		ObjectNode pos = objectParam(r, "position", "jobPosition");
		if (!has(pos, "id")) pos.put("id", s.newId("p"));
		r.need().set("position", pos);
		return pos;
	}

	private JsonNode jobField(String id) {
		for (JsonNode f : s.coll("jobFields")) {
			if (id.equals(f.path("id").asText()) || id.equals(f.path("identifier").asText())) return f;
			for (JsonNode c : f.path("children"))
				if (id.equals(c.path("id").asText()) || id.equals(c.path("identifier").asText())) return c;
		}
		return null;
	}

	private Object saveInterests(Req r) {
		ArrayNode out = NODES.arrayNode();
		for (String id : r.list("interests")) {
			JsonNode f = jobField(id);
			if (f == null) throw new Fail(400, "INVALID_VALUE", "unknown job field " + id);
			out.add(f);
		}
		r.need().set("interests", out);
		return out;
	}

	/** Merges the given members into the recruiter's billing profile; "completed" is computed. */
	private Object saveCompanyProfile(Req r) {
		ObjectNode in = withoutNulls(objectParam(r, "profile", "billingProfile"));
		in.remove("completed");
		if (in.has("name") && !has(in, "name")) throw new Fail(400, "NO_VALUE", "name");
		ObjectNode profile = child(r.recruiter(), "billingProfile");
		merge(profile, in);
		profile.put("completed", has(profile, "name") && has(profile, "position") && has(profile, "address.city") && has(profile, "address.country"));
		return profile;
	}

	/** Stores the uploaded file as a profile extra: a new CV replaces the old one, an id that extra. */
	private Object uploadExtra(Req r) {
		ObjectNode u = r.need();
		if (r.files.isEmpty()) throw new Fail(400, "NO_FILE_PROVIDED", "no file part");
		int size = r.files.values().iterator().next();
		if (size > 10 << 20) throw new Fail(400, "FILE_TOO_LARGE", size + " bytes");
		ObjectNode in = objectParam(r, "extra");
		String type = text(in, "type");
		if (type == null) throw new Fail(400, "NO_VALUE", "type");
		ArrayNode extras = (ArrayNode) (u.has("extras") ? u.get("extras") : u.putArray("extras"));
		if (type.equals("cv")) while (s.remove(extras, "type", "cv")) { /* one CV */ }
		if (has(in, "id")) s.remove(extras, "id", text(in, "id"));
		String id = has(in, "id") ? text(in, "id") : s.newId("x");
		ObjectNode extra = obj("id", id, "type", type, "title", in.path("title").asText(type), "visible", true, "date", now(),
				"url", s.baseUrl() + "files/" + id, "size", size);
		extras.add(extra);
		return extra;
	}

	// ------------------------------------------------------------------ CV

	private ObjectNode cv(ObjectNode u) {
		ObjectNode cv = child(u, "cvInfo");
		for (String k : new String[]{"experiences", "educations", "skills", "references"}) if (!cv.has(k)) cv.putArray(k);
		return cv;
	}

	private Object cvAnswer(Req r, ObjectNode u, ObjectNode item) {
		ObjectNode cv = cv(u);
		cv.put("hasExperience", cv.get("experiences").size() > 0);
		cv.put("hasEducation", cv.get("educations").size() > 0 || has(u, "education.level"));
		if (!r.flag("returnInfo", false)) return item;
		ObjectNode info = cv.deepCopy();
		info.set("completeness", s.completeness(u));
		ObjectNode out = obj("item", item);
		out.set("cvInfo", info);
		return out;
	}

	/**
	 * A copy of the CV entry with the given id (404 if the id is unknown), or a new one; only
	 * {@link #keep} stores it, so a refused change leaves the CV as it was.
	 */
	private ObjectNode cvEntry(ObjectNode u, String list, String id) {
		ArrayNode a = (ArrayNode) cv(u).get(list);
		if (id == null) return obj("id", s.newId(list.substring(0, 1)), "isVisible", true, "order", a.size());
		for (JsonNode n : a) if (id.equals(n.path("id").asText())) return n.deepCopy();
		throw new Fail(404, "NOT_FOUND", "no " + list + " entry " + id);
	}

	/** Stores the accepted entry in place of the one with its id, or adds it at the end. */
	private ObjectNode keep(ObjectNode u, String list, ObjectNode entry) {
		ArrayNode a = (ArrayNode) cv(u).get(list);
		int i = 0;
		while (i < a.size() && !entry.get("id").asText().equals(a.get(i).path("id").asText())) i++;
		if (i < a.size()) a.set(i, entry);
		else a.add(entry);
		return entry;
	}

	/** Whether the entry holds one of the fields, as the app's isEmpty reads them. */
	private static boolean holdsAny(JsonNode entry, String... paths) {
		for (String path : paths) if (has(entry, path)) return true;
		return false;
	}

	private ObjectNode valueObject(String list, String id) {
		ObjectNode v = s.find(list, "id", id);
		if (v == null) throw new Fail(400, "INVALID_VALUE", "unknown " + list + " id " + id);
		return v;
	}

	private Object orderSkills(Req r) {
		ArrayNode skills = (ArrayNode) cv(r.need()).get("skills");
		List<String> ids = r.list("ids");
		List<JsonNode> sorted = new ArrayList<>();
		for (JsonNode k : skills) sorted.add(k);
		Collections.sort(sorted, Comparator.comparingInt(k -> {
			int i = ids.indexOf(k.path("id").asText());
			return i < 0 ? Integer.MAX_VALUE : i;
		}));
		skills.removeAll();
		for (int i = 0; i < sorted.size(); i++) skills.add(((ObjectNode) sorted.get(i)).put("order", i));
		return skills;
	}

	private Object useGeneratedCv(Req r) {
		ObjectNode u = r.need();
		if (!s.completeness(u).get("readyToUse").asBoolean())
			throw new Fail(400, "INCOMPLETE_HOKIFY_CV", "the CV is not complete enough yet");
		ArrayNode extras = (ArrayNode) (u.has("extras") ? u.get("extras") : u.putArray("extras"));
		while (s.remove(extras, "type", "cv")) { /* the generated CV replaces any earlier one */ }
		ObjectNode extra = obj("id", s.newId("x"), "type", "cv", "title", "CV", "details", "hokify", "visible", true, "date", now(),
				"url", s.baseUrl() + "files/cv-" + u.get("_id").asText() + ".pdf");
		extras.add(extra);
		return extra;
	}

	private Object updateReference(Req r) {
		ObjectNode u = r.need();
		ObjectNode ref = cvEntry(u, "references", r.p("id"));
		for (String k : new String[]{"name", "contact"}) if (r.p(k) != null) ref.put(k, r.p(k));
		if (r.p("company") != null) ref.set("company", obj("name", r.p("company")));
		if (r.p("position") != null) ref.set("position", valueObject("referencePositions", r.p("position")));
		if (r.p("relation") != null) ref.set("relation", valueObject("referenceRelations", r.p("relation")));
		if (r.p("address") != null) {
			// the address holds the fields given; those left null stay as they were
			ObjectNode address = child(ref, "address");
			objectParam(r, "address").fields().forEachRemaining(f -> {
				if (!f.getValue().isNull()) address.set(f.getKey(), f.getValue());
			});
		}
		if (!holdsAny(ref, "name", "position.id", "contact", "company.name", "address.name", "address.street"))
			throw new Fail(400, "NO_VALUE", "a reference needs a name, position, contact, company or address");
		return cvAnswer(r, u, keep(u, "references", ref));
	}

	private Object updateExperience(Req r) {
		ObjectNode u = r.need();
		ObjectNode changes = entryChanges(r, "experience");
		String id = r.p("id") != null ? r.p("id") : text(changes, "id");
		ObjectNode e = cvEntry(u, "experiences", id);
		merge(e, changes, "id");
		if (!holdsAny(e, "title", "summary", "company.name", "startDate", "endDate"))
			throw new Fail(400, "NO_VALUE", "an experience needs a title, summary, company or date");
		return cvAnswer(r, u, keep(u, "experiences", e));
	}

	private Object updateSkill(Req r) {
		ObjectNode u = r.need();
		ObjectNode skill = cvEntry(u, "skills", r.p("id"));
		if (r.p("title") != null) skill.put("title", r.p("title"));
		if (r.p("category") != null) skill.set("category", valueObject("skillCategories", r.p("category")));
		if (r.p("items") != null) {
			ArrayNode items = NODES.arrayNode();
			for (JsonNode it : r.json("items")) {
				ObjectNode item = ((ObjectNode) it).deepCopy();
				if (!has(item, "_id")) item.put("_id", s.newId("i"));
				items.add(item);
			}
			skill.set("items", items);
		}
		JsonNode catLevels = skill.path("category").path("levels");
		if (catLevels.isArray()) skill.set("levels", catLevels);
		else if (r.p("levels") != null) skill.set("levels", r.json("levels"));
		if (!r.flag("force", false) && skill.path("items").size() == 0 && !has(skill, "title"))
			throw new Fail(400, "NO_VALUE", "a skill needs a title or items (or force=true)");
		return cvAnswer(r, u, keep(u, "skills", skill));
	}

	private Object deleteCvItem(Req r, String list) {
		if (!s.remove((ArrayNode) cv(r.need()).get(list), "id", r.req("id")))
			throw new Fail(404, "NOT_FOUND", "no " + list + " entry " + r.p("id"));
		return true;
	}

	/**
	 * The entry's changes as the app's pojos write them: their flags come as "current" and
	 * "profession" and are read back as "isCurrent" and "isProfession"; "visible", "empty" and
	 * "stability" are derived and not kept.
	 */
	private ObjectNode entryChanges(Req r, String name) {
		JsonNode in = r.json(name, "entry");
		ObjectNode changes = in != null && in.isObject() ? (ObjectNode) in : NODES.objectNode();
		for (String flag : new String[]{"current", "profession"}) {
			JsonNode v = changes.remove(flag);
			if (v != null) changes.set("is" + Character.toUpperCase(flag.charAt(0)) + flag.substring(1), v);
		}
		changes.remove(java.util.Arrays.asList("visible", "empty", "stability"));
		return changes;
	}

	private Object updateEducation(Req r) {
		ObjectNode u = r.need();
		ObjectNode changes = entryChanges(r, "education");
		ObjectNode e = cvEntry(u, "educations", r.p("id") != null ? r.p("id") : text(changes, "id"));
		merge(e, changes, "id");
		if (!holdsAny(e, "school.name", "level.id", "startDate", "endDate"))
			throw new Fail(400, "NO_VALUE", "an education needs a school, level or date");
		return cvAnswer(r, u, keep(u, "educations", e));
	}

	// ------------------------------------------------------------------ jobs

	ObjectNode job(String id) {
		ObjectNode j = s.find("jobs", "_id", id);
		if (j == null) throw new Fail(404, "NO_JOB", "no job " + id);
		return j;
	}

	private ObjectNode visibleJob(Req r, String id) {
		ObjectNode j = job(id);
		if (!published(j) && (r.user == null || !r.user.get("_id").asText().equals(j.path("owner").asText())))
			throw new Fail(404, "JOB_OFFLINE", "job " + id + " is not online");
		return j;
	}

	private static boolean published(JsonNode j) {
		return j.path("internal").path("published").asBoolean(false);
	}

	private boolean isRecruiter(JsonNode u) {
		return u != null && "recruiter".equals(u.path("role").asText());
	}

	/** Published jobs narrowed by search term and location (filters are applied separately). */
	private List<JsonNode> pool(String term, JsonNode location) {
		List<JsonNode> out = new ArrayList<>();
		String t = term == null ? null : term.toLowerCase(Locale.ROOT);
		for (JsonNode j : s.coll("jobs")) {
			if (!published(j)) continue;
			if (t != null && !(j.path("name").asText() + " " + j.path("description").asText() + " "
					+ j.path("company").path("name").asText()).toLowerCase(Locale.ROOT).contains(t)) continue;
			if (location != null && !near(j, location)) continue;
			out.add(j);
		}
		return out;
	}

	private static boolean near(JsonNode job, JsonNode loc) {
		JsonNode jl = job.path("location");
		if (loc.has("latitude") && loc.has("longitude") && loc.path("latitude").asDouble() != 0 && jl.has("latitude")) {
			double max = loc.path("maxDistance").asDouble(0) > 0 ? loc.path("maxDistance").asDouble() : 30;
			return km(loc.path("latitude").asDouble(), loc.path("longitude").asDouble(),
					jl.path("latitude").asDouble(), jl.path("longitude").asDouble()) <= max;
		}
		String name = text(loc, "name") != null ? text(loc, "name") : text(loc, "city");
		if (name == null) return true;
		String n = name.toLowerCase(Locale.ROOT);
		return jl.path("city").asText().toLowerCase(Locale.ROOT).contains(n) || jl.path("name").asText().toLowerCase(Locale.ROOT).contains(n)
				|| n.equalsIgnoreCase(jl.path("country").asText());
	}

	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Selected filters: OR within one filter type, AND across types. */
	private boolean matchesFilters(JsonNode job, List<String> selected) {
		Map<String, Boolean> byType = new LinkedHashMap<>();
		for (String f : selected) {
			ObjectNode def = s.find("filters", "filter", f);
			String type = def == null ? f : def.path("type").asText();
			boolean hit = false;
			for (JsonNode jf : job.path("filters")) hit |= f.equals(jf.asText());
			byType.put(type, byType.containsKey(type) ? byType.get(type) || hit : hit);
		}
		return !byType.containsValue(false);
	}

	private static List<String> strings(JsonNode a) {
		List<String> out = new ArrayList<>();
		if (a != null) for (JsonNode n : a) out.add(n.asText());
		return out;
	}

	/** Filters that would still leave results when added to the selection, in seed order. */
	private ArrayNode possibleFilters(List<JsonNode> pool, List<String> selected) {
		ArrayNode out = NODES.arrayNode();
		for (JsonNode f : s.coll("filters")) {
			List<String> with = new ArrayList<>(selected);
			if (!with.contains(f.path("filter").asText())) with.add(f.path("filter").asText());
			for (JsonNode j : pool)
				if (matchesFilters(j, with)) {
					out.add(f);
					break;
				}
		}
		return out;
	}

	private Object jobSuggestions(Req r) {
		JsonNode jf = r.user != null ? r.user.path("jobFilter") : NODES.objectNode();
		JsonNode location = r.p("location") != null ? r.json("location") : jf.get("location");
		if (location != null && location.isTextual()) location = obj("name", location.asText());
		List<String> filters = r.p("filters") != null ? r.list("filters") : strings(jf.get("filters"));
		List<JsonNode> pool = pool(r.p("searchterm", "searchTerm", "q"), location);
		Set<String> seen = new LinkedHashSet<>();
		if (r.user != null)
			for (JsonNode m : s.coll("matches"))
				if (r.user.get("_id").asText().equals(m.path("userId").asText())) seen.add(m.path("jobId").asText());
		int last = r.num("lastjobnr", Integer.MIN_VALUE), limit = Math.max(1, Math.min(50, r.num("limit", 8)));
		List<JsonNode> hits = new ArrayList<>();
		for (JsonNode j : pool)
			if (j.path("jobNr").asInt() > last && !seen.contains(j.path("_id").asText()) && matchesFilters(j, filters)) hits.add(j);
		hits.sort(Comparator.comparingInt(j -> j.path("jobNr").asInt()));
		ArrayNode list = NODES.arrayNode();
		for (JsonNode j : hits.subList(0, Math.min(limit, hits.size()))) list.add(s.publicJob(j));
		ObjectNode out = obj("jobList", list);
		if (!r.flag("hideFilter", false)) out.set("possibleFilters", possibleFilters(pool, filters));
		return out;
	}

	private Object filterResults(Req r) {
		ObjectNode jf = objectParam(r, "jobfilter", "jobFilter", "filter");
		List<String> selected = strings(jf.get("filters"));
		List<JsonNode> pool = pool(r.p("searchterm"), jf.get("location"));
		int count = 0;
		for (JsonNode j : pool) if (matchesFilters(j, selected)) count++;
		if (r.user != null) r.user.set("jobFilter", jf);
		ObjectNode out = obj("jobFilter", jf, "selectedFilters", selected, "possibleResults", count);
		out.set("possibleFilters", possibleFilters(pool, selected));
		return out;
	}

	private Object keywordSuggestions(Req r) {
		String k = r.req("keyword", "value", "q").toLowerCase(Locale.ROOT);
		Set<String> out = new LinkedHashSet<>();
		List<String> words = strings(s.coll("keywords"));
		for (JsonNode j : s.coll("jobs")) if (published(j)) words.add(j.path("name").asText());
		for (JsonNode f : s.coll("jobFields")) {
			words.add(f.path("name").asText());
			for (JsonNode c : f.path("children")) words.add(c.path("name").asText());
		}
		for (String w : words) if (w.toLowerCase(Locale.ROOT).startsWith(k)) out.add(w);
		for (String w : words) if (w.toLowerCase(Locale.ROOT).contains(k) && out.size() < 10) out.add(w);
		return new ArrayList<>(out).subList(0, Math.min(10, out.size()));
	}

	private Object jobsById(Req r) {
		ArrayNode out = NODES.arrayNode();
		for (String id : r.list(r.p("ids") != null ? "ids" : "jobs")) {
			ObjectNode j = s.find("jobs", "_id", id);
			if (j != null && published(j)) out.add(s.publicJob(j));
		}
		return out;
	}

	private Object jobsNearby(Req r) {
		double lat = Double.parseDouble(r.req("lat", "latitude")), lng = Double.parseDouble(r.req("lng", "longitude"));
		List<JsonNode> near = new ArrayList<>();
		for (JsonNode j : s.coll("jobs")) if (published(j) && j.path("location").has("latitude")) near.add(j);
		near.sort(Comparator.comparingDouble(j -> km(lat, lng, j.path("location").path("latitude").asDouble(), j.path("location").path("longitude").asDouble())));
		ArrayNode out = NODES.arrayNode();
		for (JsonNode j : near.subList(0, Math.min(near.size(), Math.max(1, r.num("limit", 50))))) out.add(s.publicJob(j));
		return out;
	}

	// ------------------------------------------------------------------ matches

	private Object matchesOf(ObjectNode u, boolean saved) {
		List<JsonNode> mine = new ArrayList<>();
		for (JsonNode m : s.coll("matches"))
			if (u.get("_id").asText().equals(m.path("userId").asText())) {
				String like = m.path("likeuser").asText();
				if (saved ? like.equals("saved") : !like.equals("saved") && !like.equals("false")) mine.add(m);
			}
		mine.sort((a, b) -> Long.compare(b.path("lastupdate").asLong(), a.path("lastupdate").asLong()));
		ArrayNode out = NODES.arrayNode();
		for (JsonNode m : mine) out.add(s.publicMatch(m, false));
		return out;
	}

	/** The match named in the request, if the caller is its user or the owner of its job. */
	private ObjectNode ownMatch(Req r) {
		ObjectNode u = r.need();
		ObjectNode m = s.find("matches", "_id", r.id("match", "id", "matchId"));
		if (m == null) throw new Fail(404, "NOT_FOUND", "no such match");
		String uid = u.get("_id").asText();
		ObjectNode job = s.find("jobs", "_id", m.path("jobId").asText());
		if (!uid.equals(m.path("userId").asText()) && (job == null || !uid.equals(job.path("owner").asText())))
			throw new Fail(403, "ACCESS_DENIED", "not your match");
		return m;
	}

	private Object removeMatch(Req r) {
		ObjectNode m = ownMatch(r);
		String id = m.get("_id").asText();
		s.remove(s.coll("matches"), "_id", id);
		while (s.remove(s.coll("conversations"), "conversationId", id)) { /* drop its messages too */ }
		return true;
	}

	/** The user's match for the job, created (likeuser "pending") when asked to. */
	ObjectNode matchFor(ObjectNode u, ObjectNode job, boolean create) {
		ObjectNode found = findMatch(u, job);
		if (found != null) return found;
		ObjectNode m = obj("_id", s.newId("m"), "userId", u.get("_id").asText(), "jobId", job.get("_id").asText(),
				"likeuser", "pending", "actionToken", "user", "openMessages", 0, "lastupdate", now(), "interviewQuestions", new int[0]);
		m.set("internal", obj("id", m.get("_id").asText()));
		if (create) s.coll("matches").add(m);
		return m;
	}

	private ObjectNode findMatch(JsonNode u, JsonNode job) {
		for (JsonNode m : s.coll("matches"))
			if (u.get("_id").asText().equals(m.path("userId").asText()) && job.get("_id").asText().equals(m.path("jobId").asText()))
				return (ObjectNode) m;
		return null;
	}

	/** What the user's profile lacks compared with the job's required fields. */
	private List<String> missing(JsonNode u, JsonNode job) {
		List<String> out = new ArrayList<>();
		String[][] checks = {{"emailRequired", "general.email"}, {"phoneRequired", "general.phone"}, {"genderRequired", "general.gender"},
				{"birthdayRequired", "general.birthday"}, {"nationalityRequired", "general.nationality"}, {"picRequired", "images.large"},
				{"jobRequired", "position.company.name"}, {"educationRequired", "education.school.name"}};
		for (String[] c : checks)
			if (job.path(c[0]).asBoolean() && !has(u, c[1])) out.add(c[0].replace("Required", ""));
		List<String> docs = strings(job.get("requiredDocuments"));
		if (job.path("cvrequired").asBoolean() && !docs.contains("cv")) docs.add("cv");
		for (String d : docs) {
			boolean ok = false;
			for (JsonNode x : u.path("extras"))
				ok |= d.equals(x.path("type").asText()) && has(x, "url") && !"[NO_FILE_YET]".equals(x.path("url").asText());
			if (!ok) out.add(d);
		}
		return out;
	}

	private Object apply(Req r) {
		ObjectNode u = r.need();
		ObjectNode job = job(r.id("job", "jobId", "id"));
		boolean like = r.flag("like", true);
		ObjectNode res = obj("success", false);
		ObjectNode existing = findMatch(u, job);
		String code = null;
		List<String> lacking = new ArrayList<>();
		if (u.path("locked").asBoolean()) code = "USER_LOCKED";
		else if (!published(job)) code = "JOB_OFFLINE";
		else if (existing != null && existing.path("likeuser").asText().equals("true")) code = "ALREADY_APPLIED";
		else if (like && u.path("verified").isBoolean() && !u.path("verified").asBoolean()) code = "USER_NOT_VERIFIED";
		else if (like && !(has(u, "general.email") || has(u, "general.phone"))) code = "PROFILE_INCOMPLETE";
		else if (like && !(lacking = missing(u, job)).isEmpty()) code = "PROFILE_JOB_INCOMPLETE";
		if (code != null) {
			res.put("code", code);
			res.put("error", lacking.isEmpty() ? code : String.join(",", lacking));
			if (existing != null) res.put("matchid", existing.get("_id").asText());
			return res;
		}
		ObjectNode m = matchFor(u, job, true);
		m.put("dateuseraction", now());
		m.put("lastupdate", now());
		if (r.p("transferCV") != null) m.put("transferCV", r.flag("transferCV", false));
		// sending the CV along is the consent to applications (ApplyCallback)
		if (r.flag("transferCV", false)) child(u, "privacy").put("user_application", true);
		if (!like) {
			m.put("likeuser", "saved");
			res.put("action", "saved");
		} else {
			ArrayNode open = openQuestions(m, job);
			if (open.size() > 0) {
				m.put("likeuser", "pending");
				res.put("action", "match");
				res.put("code", "OPEN_QUESTIONS");
				res.set("questions", open);
			} else {
				applied(u, m, job);
				res.put("action", "applied");
			}
		}
		res.put("success", !res.has("code"));
		res.put("matchid", m.get("_id").asText());
		res.set("matchObj", s.publicMatch(m, false));
		return res;
	}

	/** The match becomes an application; the company sees a conversation entry. */
	private void applied(ObjectNode u, ObjectNode m, ObjectNode job) {
		m.put("likeuser", "true");
		m.put("actionToken", "company");
		m.put("lastupdate", now());
		m.put("lastMsgSender", "user");
		ObjectNode c = obj("_id", s.newId("c"), "conversationId", m.get("_id").asText(), "conversationType", 0, "sender", "user",
				"msgtype", "applied", "time", now(), "msgCheckSum", s.nextChecksum(), "seen", false, "username", u.path("displayName").asText(""));
		c.set("data", obj("text", u.path("displayName").asText("A candidate") + " applied for " + job.path("name").asText()));
		s.coll("conversations").add(c);
	}

	// ------------------------------------------------------------------ interview

	private ArrayNode openQuestions(JsonNode m, JsonNode job) {
		Set<String> answered = new LinkedHashSet<>();
		for (JsonNode a : m.path("interviewQuestions")) answered.add(a.path("id").asText());
		ArrayNode out = NODES.arrayNode();
		for (String q : strings(job.get("questions")))
			if (!answered.contains(q)) out.add(s.find("interviewQuestions", "id", q));
		return out;
	}

	private ObjectNode generalInformation(ObjectNode m, ObjectNode answered) {
		ObjectNode job = job(m.path("jobId").asText());
		ArrayNode open = openQuestions(m, job);
		ObjectNode gi = obj("success", true, "totalQuestions", job.path("questions").size(), "cntOpenQuestions", open.size(),
				"finish", open.size() == 0, "updateInterviewQuestion", answered != null);
		if (open.size() > 0) gi.set("next", open.get(0));
		if (answered != null) gi.set("answered", answered);
		gi.set("match", s.publicMatch(m, false));
		return gi;
	}

	private Object interviewAnswer(Req r) {
		ObjectNode u = r.need();
		ObjectNode job = job(r.id("job", "jobId"));
		String qid = r.req("question", "questionId", "id");
		if (!strings(job.get("questions")).contains(qid)) throw new Fail(404, "NOT_FOUND", "question " + qid + " is not asked for this job");
		ObjectNode q = s.find("interviewQuestions", "id", qid);
		ObjectNode m = matchFor(u, job, true);
		String answer = null;
		for (JsonNode o : q.path("answerOptions")) {
			String name = o.path("name").asText();
			if ("file".equals(o.path("type").asText())) {
				Integer size = r.files.get(name);
				if (size == null) throw new Fail(400, "NO_FILE_PROVIDED", "part " + name + " with a file is missing");
				if (size > 10 << 20) throw new Fail(400, "FILE_TOO_LARGE", size + " bytes");
				answer = "file (" + size + " bytes)";
			} else if (r.p(name) != null) {
				answer = checkAnswer(o, r.all(name));
			}
		}
		if (answer == null) throw new Fail(400, "NO_ANSWER", "no part named after an answer option");
		ArrayNode answers = (ArrayNode) (m.get("interviewQuestions") instanceof ArrayNode ? m.get("interviewQuestions") : m.putArray("interviewQuestions"));
		s.remove(answers, "id", qid);
		ObjectNode a = obj("id", qid, "type", "question", "question", q.path("question").asText(), "currentAnswer", answer, "module", q.path("module").asText());
		if ("yes_no".equals(q.path("module").asText())) a.set("moduleOptions", obj("answer", "yes".equals(answer)));
		answers.add(a);
		m.put("lastupdate", now());
		return generalInformation(m, a);
	}

	/** Checks one answer against its option; returns the stored answer text. */
	private static String checkAnswer(JsonNode o, List<String> values) {
		String v = values.get(0).trim();
		switch (o.path("type").asText()) {
			case "text":
				if (v.length() < o.path("minLength").asInt(0)) throw new Fail(400, "TOO_SHORT", "at least " + o.path("minLength").asInt() + " characters");
				if (o.path("maxLength").asInt(0) > 0 && v.length() > o.path("maxLength").asInt()) throw new Fail(400, "TOO_LONG", "at most " + o.path("maxLength").asInt() + " characters");
				return v;
			case "singlechoice":
			case "multiplechoice":
				List<String> allowed = new ArrayList<>();
				for (JsonNode lv : o.path("values")) allowed.add(lv.path("value").asText());
				for (String x : values) if (!allowed.contains(x)) throw new Fail(400, "INVALID_VALUE", x + " is not one of " + allowed);
				return String.join(",", values);
			case "range":
				double d;
				try {
					d = Double.parseDouble(v);
				} catch (NumberFormatException e) {
					throw new Fail(400, "INVALID_VALUE", v);
				}
				if (d < o.path("min").asDouble(-Double.MAX_VALUE) || d > o.path("max").asDouble(Double.MAX_VALUE))
					throw new Fail(400, "INVALID_VALUE", v + " is out of range");
				return v;
			case "location":
				if (v.isEmpty()) throw new Fail(400, "INVALID_LOCATION", "no place given");
				return v;
			case "datepicker":
				if (!v.matches("\\d{4}-\\d{2}-\\d{2}")) throw new Fail(400, "INVALID_DATE", v);
				return v;
			default:
				return v;
		}
	}

	private Object answerOptions(Req r) {
		ObjectNode m = findMatch(r.need(), job(r.id("job", "jobId")));
		String id = r.req("id", "question");
		ObjectNode q = s.find("interviewQuestions", "id", id);
		if (q == null) throw new Fail(404, "NOT_FOUND", "no question " + id);
		ObjectNode out = q.deepCopy();
		if (m != null) for (JsonNode a : m.path("interviewQuestions"))
			if (id.equals(a.path("id").asText())) {
				out.set("currentAnswer", a.get("currentAnswer"));
			}
		return out;
	}

	// ------------------------------------------------------------------ conversations

	private ObjectNode matchById(Req r, String id) {
		r.params.put("match", new ArrayList<>(Collections.singletonList(id)));
		return ownMatch(r);
	}

	private Object conversation(Req r) {
		ObjectNode c = s.find("conversations", "_id", r.id("id", "conversation"));
		if (c == null) throw new Fail(404, "NOT_FOUND", "no such conversation entry");
		// the related object is the match's job, which a recruiter's notification links to
		return strip(c, "received").put("relatedObjId", matchById(r, c.path("conversationId").asText()).path("jobId").asText());
	}

	private Object conversations(Req r) {
		ObjectNode m = matchById(r, r.id("match", "matchId", "conversationId"));
		String last = r.p("last", "lastChecksum", "checksum", "latestId");
		long after = last == null || !last.matches("-?\\d+") ? Long.MIN_VALUE : Long.parseLong(last);
		ArrayNode out = NODES.arrayNode();
		for (JsonNode c : s.coll("conversations"))
			if (m.get("_id").asText().equals(c.path("conversationId").asText()) && c.path("msgCheckSum").asLong() > after)
				out.add(strip(c, "received"));
		return out;
	}

	private Object sendMessage(Req r) {
		ObjectNode in = objectParam(r, "conversation", "message");
		ObjectNode m = matchById(r, text(in, "conversationId") != null ? text(in, "conversationId") : r.req("match"));
		boolean company = !r.user.get("_id").asText().equals(m.path("userId").asText());
		if (!has(in, "data.text")) throw new Fail(400, "NO_VALUE", "a message needs data.text");
		ObjectNode c = obj("_id", s.newId("c"), "conversationId", m.get("_id").asText(), "conversationType", in.path("conversationType").asInt(0),
				"sender", company ? "company" : "user", "msgtype", in.path("msgtype").asText("msg"), "time", now(),
				"msgCheckSum", s.nextChecksum(), "seen", false, "username", r.user.path("displayName").asText(""));
		c.set("data", in.get("data"));
		s.coll("conversations").add(c);
		m.put("lastMsgSender", c.get("sender").asText());
		m.put("lastupdate", now());
		m.put("openMessages", m.path("openMessages").asInt() + 1);
		return c;
	}

	private Object markConversations(Req r, String field) {
		r.need();
		int n = 0;
		for (String id : r.list(r.p("conversations") != null ? "conversations" : "ids")) {
			ObjectNode c = s.find("conversations", "_id", id);
			if (c == null) continue;
			ObjectNode m = matchById(r, c.path("conversationId").asText());
			boolean mine = r.user.get("_id").asText().equals(m.path("userId").asText());
			if (mine == "user".equals(c.path("sender").asText())) continue; // only the other side's messages
			if (!c.path(field).asBoolean()) n++;
			c.put(field, true);
			if (field.equals("seen")) m.put("openMessages", Math.max(0, m.path("openMessages").asInt() - 1));
		}
		return n;
	}

	// ------------------------------------------------------------------ recruiter

	private List<JsonNode> jobsOf(ObjectNode u) {
		List<JsonNode> out = new ArrayList<>();
		for (JsonNode j : s.coll("jobs")) if (u.get("_id").asText().equals(j.path("owner").asText())) out.add(j);
		return out;
	}

	private Object myJobs(Req r) {
		ArrayNode out = NODES.arrayNode();
		for (JsonNode j : jobsOf(r.recruiter())) out.add(s.publicJob(j));
		return out;
	}

	private ObjectNode ownJob(Req r, String id) {
		ObjectNode j = job(id);
		if (!r.recruiter().get("_id").asText().equals(j.path("owner").asText()))
			throw new Fail(403, "ACCESS_DENIED", "not your job");
		return j;
	}

	private Object jobApplications(Req r) {
		ObjectNode j = ownJob(r, r.id("job", "jobId", "id"));
		ArrayNode out = NODES.arrayNode();
		for (JsonNode m : s.coll("matches"))
			if (j.get("_id").asText().equals(m.path("jobId").asText()) && "true".equals(m.path("likeuser").asText())
					&& !"cancel".equals(m.path("actionToken").asText()))
				out.add(s.publicMatch(m, true));
		return out;
	}

	private Object companyMatchSeen(Req r) {
		ObjectNode m = ownMatch(r);
		ownJob(r, m.path("jobId").asText());
		child(m, "internal").put("seencompany", now());
		return true;
	}

	private Object deleteMatchCompany(Req r) {
		ObjectNode m = ownMatch(r);
		ownJob(r, r.p("job") != null ? r.id("job") : m.path("jobId").asText());
		m.put("actionToken", "cancel");
		m.put("datecompanyaction", now());
		return true;
	}

	/** Creates or updates a recruiter job; answers JobResult{success, code, job}. */
	private Object saveJob(Req r) {
		ObjectNode u = r.recruiter();
		ObjectNode in = objectParam(r, "job");
		for (Integer size : r.files.values())
			if (size > 10 << 20) return obj("success", false, "code", "FILE_TOO_LARGE");
		String code = null;
		if (!has(in, "name") || !has(in, "description")) code = "EMPTY_FIELDS";
		else if (!(in.path("filters").isArray() && in.path("filters").size() > 0) && !has(in, "field.id") && !has(in, "jobField.id")
				&& !has(in, "jobQuestion.mainfield")) code = "MISSING_JOB_FIELD";
		else if (!in.path("location").isObject()) code = "MISSING_LOCATION";
		else if (!has(in, "location.city") && !in.path("location").has("latitude")) code = "INVALID_LOCATION";
		if (code != null) return obj("success", false, "code", code);
		ObjectNode j;
		if (has(in, "_id")) j = ownJob(r, in.get("_id").asText());
		else {
			int nr = 0;
			for (JsonNode o : s.coll("jobs")) nr = Math.max(nr, o.path("jobNr").asInt());
			String id = s.newId("j");
			j = obj("_id", id, "jobNr", nr + 1, "owner", u.get("_id").asText(), "questions", new int[0]);
			j.set("internal", obj("id", id, "published", false));
			j.set("company", obj("name", u.path("billingProfile").path("name").asText(u.path("displayName").asText())));
			s.coll("jobs").add(j);
		}
		merge(j, withoutNulls(in), "_id", "jobNr", "owner", "internal");
		if (has(in, "field.id") && !j.has("filters")) j.putArray("filters").add(text(in, "field.id"));
		if (!r.files.isEmpty()) j.put("fileSize", r.files.values().iterator().next());
		if ("true".equals(r.p("publish"))) publish(r, j);
		return obj("success", true, "job", s.publicJob(j));
	}

	private ArrayNode packageDetails(ObjectNode u) {
		ArrayNode out = NODES.arrayNode();
		int used = 0;
		for (JsonNode j : jobsOf(u)) if (published(j) && !j.path("internal").path("isService").asBoolean()) used++;
		for (JsonNode p : u.path("packages")) {
			int total = p.path("contingentTotal").asInt(), left = Math.max(0, total - used);
			used -= total - left;
			ObjectNode d = obj("contingentTotal", total, "contingentAvailable", left);
			d.set("price", s.find("prices", "priceId", p.path("priceId").asText()));
			out.add(d);
		}
		return out;
	}

	private Object publishJob(Req r) {
		return publish(r, ownJob(r, r.id("job", "jobId", "id")));
	}

	/** Publishes the job if the caller's packages have contingent left (the credit check). */
	private ObjectNode publish(Req r, ObjectNode j) {
		if (published(j)) return obj("success", true, "job", s.publicJob(j));
		int available = 0;
		for (JsonNode d : packageDetails(r.user)) available += d.path("contingentAvailable").asInt();
		if (available == 0) return obj("success", false, "code", r.user.path("packages").size() == 0 ? "NO_USEABLE_PACKAGE" : "NO_CREDIT");
		ObjectNode internal = child(j, "internal");
		internal.put("published", true).put("publishedDate", now()).put("packageValidTill", now() + 30L * 24 * 3600 * 1000);
		return obj("success", true, "job", s.publicJob(j));
	}

	private Object claimJob(Req r) {
		ObjectNode u = r.recruiter();
		ObjectNode claim = s.find("claimCodes", "code", r.req("code").trim().toUpperCase(Locale.ROOT));
		if (claim == null) return null;
		ObjectNode j = job(claim.get("job").asText());
		j.put("owner", u.get("_id").asText());
		s.remove(s.coll("claimCodes"), "code", claim.get("code").asText());
		return j.get("_id").asText();
	}

	private Object packages(Req r) {
		return packageDetails(r.recruiter());
	}

	/** Visible prices, and the sum for priceId (optional) with the caller's country tax and a coupon. */
	private Object prices(Req r) {
		ObjectNode u = r.recruiter();
		ObjectNode country = s.find("countries", "code", has(u, "general.address.country") ? text(u, "general.address.country") : "AT");
		if (country == null) country = (ObjectNode) s.coll("countries").get(0);
		ArrayNode visible = NODES.arrayNode();
		for (JsonNode p : s.coll("prices")) if (p.path("visible").asBoolean()) visible.add(p);
		ObjectNode out = obj("currency", country.path("currency").asText(), "taxRate", country.path("taxRate").asDouble());
		out.set("country", obj("code", country.get("code").asText()));
		out.set("prices", visible);
		if (r.p("priceId") != null) {
			ObjectNode price = s.find("prices", "priceId", r.p("priceId"));
			if (price == null) throw new Fail(404, "NOT_FOUND", "no price " + r.p("priceId"));
			double pre = price.path("netto").asDouble(), discount = 0;
			if (r.p("coupon") != null) {
				ObjectNode c = s.find("coupons", "code", r.p("coupon").trim().toUpperCase(Locale.ROOT));
				if (c == null) out.set("couponError", obj("code", "INVALID_COUPON"));
				else {
					discount = pre * c.path("discount").asDouble() / 100;
					out.set("coupon", c);
				}
			}
			double netto = pre - discount, tax = Math.round(netto * country.path("taxRate").asDouble()) / 100.0;
			out.set("price", price);
			out.put("preSum", pre).put("discount", discount).put("netto", netto).put("tax", tax).put("sum", netto + tax);
		}
		return out;
	}

	private Object addServiceJob(Req r) {
		ObjectNode u = r.recruiter();
		ObjectNode price = s.find("prices", "priceId", r.req("priceId"));
		if (price == null || !strings(price.path("featureSet").path("features")).contains("service"))
			throw new Fail(400, "INVALID_VALUE", "priceId is not a service package");
		int nr = 0;
		for (JsonNode o : s.coll("jobs")) nr = Math.max(nr, o.path("jobNr").asInt());
		String id = s.newId("j");
		ObjectNode j = obj("_id", id, "jobNr", nr + 1, "owner", u.get("_id").asText(), "name", "Job ad (written by our service)",
				"description", r.p("notes") == null ? "" : r.p("notes"), "uploads", r.list("uploads"), "questions", new int[0]);
		j.set("internal", obj("id", id, "published", false, "isService", true, "isPending", true, "featureSet", price.get("featureSet")));
		s.coll("jobs").add(j);
		return true;
	}

	private Object view(Req r, String kind, String id) {
		if (kind.equals("applicantview")) ownMatch(r);
		ObjectNode views = child(s.db, "viewCounts");
		views.put(kind + ":" + id, views.path(kind + ":" + id).asInt() + 1);
		return views.get(kind + ":" + id).asInt();
	}

	/** Job seekers open to active sourcing without a match for the job, shown without contact data. */
	private Object jobCandidates(Req r) {
		ObjectNode j = ownJob(r, r.id("job", "jobId", "id"));
		ArrayNode out = NODES.arrayNode();
		for (JsonNode u : s.coll("users"))
			if (candidate(u, j) && out.size() < 10) {
				ObjectNode pu = s.publicUser(u);
				pu.remove(java.util.Arrays.asList("extras", "images"));
				pu.put("displayName", u.path("general").path("firstName").asText(""));
				child(pu, "general").remove(java.util.Arrays.asList("email", "phone"));
				ObjectNode m = obj("rightSwipeHash", "rs-" + u.get("_id").asText());
				m.set("user", pu);
				out.add(m);
			}
		return out;
	}

	private boolean candidate(JsonNode u, JsonNode j) {
		return "seeker".equals(u.path("role").asText()) && u.path("privacy").path("user_activesourcing").asBoolean()
				&& findMatch(u, j) == null;
	}

	private Object revealedUsers(Req r) {
		ObjectNode j = ownJob(r, r.id("job", "jobId", "id"));
		ArrayNode out = NODES.arrayNode();
		for (JsonNode m : s.coll("matches"))
			if (j.get("_id").asText().equals(m.path("jobId").asText()) && m.path("internal").path("activeSourced").asBoolean())
				out.add(s.publicMatch(m, true));
		return out;
	}

	/**
	 * Reveals a candidate: takes one of the job's active sourcings and creates the match (with
	 * internal.activeSourced). RevealUserResult{success, code, match, availableActiveSourcings}; a job
	 * without active sourcings in its package answers NO_USEABLE_PACKAGE, one that used them up NO_SWIPES_LEFT.
	 */
	private Object revealUser(Req r) {
		ObjectNode u = r.recruiter();
		ObjectNode j = s.find("jobs", "_id", r.id("job", "jobId"));
		ObjectNode user = s.find("users", "_id", r.id("user", "userId"));
		String code = null;
		if (j == null) code = "NO_JOB";
		else if (!u.get("_id").asText().equals(j.path("owner").asText())) code = "ACCESS_DENIED";
		else if (!published(j)) code = "JOB_OFFLINE";
		else if (user == null || !candidate(user, j)) code = "NO_VALID_USER_FOUND";
		if (code != null) return obj("success", false, "code", code);
		ObjectNode internal = child(j, "internal");
		if (internal.path("availableActiveSourcings").asInt() <= 0)
			return obj("success", false, "code", internal.has("availableActiveSourcings") ? "NO_SWIPES_LEFT" : "NO_USEABLE_PACKAGE");
		internal.put("availableActiveSourcings", internal.path("availableActiveSourcings").asInt() - 1);
		ObjectNode m = matchFor(user, j, true);
		m.put("actionToken", "user");
		m.put("lastupdate", now());
		m.set("internal", obj("id", m.get("_id").asText(), "userRevealed", true, "activeSourced", true, "companyLiked", true));
		ObjectNode res = obj("success", true, "usedNewPackage", false, "rightSwipeHash", "rs-" + user.get("_id").asText(),
				"availableActiveSourcings", internal.get("availableActiveSourcings").asInt());
		res.set("match", s.publicMatch(m, true));
		return res;
	}

	// ------------------------------------------------------------------ articles

	private ObjectNode article(String alias) {
		ObjectNode a = s.find("articles", "alias", alias);
		if (a == null) throw new Fail(404, "NOT_FOUND", "no article " + alias);
		return a;
	}

	private Object articles(Req r) {
		List<JsonNode> all = new ArrayList<>();
		for (JsonNode a : s.coll("articles")) all.add(a);
		all.sort((a, b) -> Long.compare(b.path("date").asLong(), a.path("date").asLong()));
		return all.subList(0, Math.min(all.size(), Math.max(1, r.num("limit", 20))));
	}
}
