/*
 * Receives GCM push messages and turns them into user updates, local broadcasts, background syncs
 * and system notifications. onMessageReceived drops messages meant for another local account,
 * applies any user-object update, tracks receipt and then branches on "typePush": conversation
 * messages are loaded and passed to showConversationNotification, "newjobs" feeds job ids into a
 * FancyNotificationList that NextNewJobReceiver pages through, "newfile" broadcasts and shows a
 * Snackbar, and every other type may sync a match and builds a GcmInfoWrapper for
 * showInfoNotification. Static maps and one static counter link notification ids to conversation
 * ids, so later messages of a conversation update the same notification and
 * cancelConversationNotifications can remove them. Taps and dismissals of these notifications are
 * sent to NotificationTrackingService through PendingIntents.
 */
package com.obvotix.hocknfinder.service;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.bumptech.glide.Glide;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.gcm.GcmListenerService;
import com.obvotix.hocknfinder.ChatQuestionActivity;
import com.obvotix.hocknfinder.HokifyApplication;
import com.obvotix.hocknfinder.R;
import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.ApiRequest;
import com.obvotix.hocknfinder.api.AuthClient;
import com.obvotix.hocknfinder.fragment.profile.preview.PreviewImageStore;
import com.obvotix.hocknfinder.json.JsonConverter;
import com.obvotix.hocknfinder.pojo.Conversation;
import com.obvotix.hocknfinder.pojo.notifications.GcmInfoWrapper;
import com.obvotix.hocknfinder.pojo.user.ReviewResult;
import com.obvotix.hocknfinder.pojo.user.User;
import com.obvotix.hocknfinder.tracking.Analytics;
import com.obvotix.hocknfinder.util.ConversationStore;
import com.obvotix.hocknfinder.viewHelper.list.FancyNotificationList;
import com.obvotix.hocknfinder.viewHelper.list.MatchList;
import com.obvotix.hocknfinder.viewHelper.list.SavedList;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public class GcmIntentService extends GcmListenerService {
    /**
     * Filled by showConversationNotification and emptied by cancelConversationNotifications, which
     * clears a list but keeps its key; being static it lasts as long as the process.
     */
    private static Map<String, List<Integer>> pendingNotificationIds = new HashMap<>(); // conversationId => [notificationIds]
    /**
     * Holds one fixed id per conversation, so postConversationNotification keeps adding messages
     * to the same notification; no method here removes an entry.
     */
    private static Map<String, Integer> conversationNotificationIds = new HashMap<>(); // conversationId => notificationId
    /**
     * Shared source of new ids for new-jobs lists, info notifications and new conversation
     * notifications; it starts at 0, so the first id handed out is 1.
     */
    private static int lastNotificationId;
    /**
     * Replaced on each "newjobs" push, so the receiver's buttons always act on the most recent
     * list.
     */
    private static FancyNotificationList newJobList;

    @Override
    public final void onMessageReceived(String from, final Bundle data) {
        // An empty bundle carries nothing to act on.
        if (data.isEmpty()) {
            return;
        }

        //checks if the sent data was sent to the current user.
        String localTestId = data.getString("localId");
        // The localId field is optional: without it the message applies to whoever is signed in,
        // with it the message is dropped unless it matches the local id from AuthClient.
        if (localTestId != null) {
            String localId = AuthClient.getLocalId(getApplication());
            if (!localTestId.equals(localId)) {
                return;
            }
        }

        // The user update runs before the type dispatch, so any notification built below already
        // sees it; a parse failure is only logged and the dispatch still runs.
        if (data.containsKey("userObjUpdate")) {
            String userObj = data.getString("userObjUpdate", "");
            try {
                JsonNode params = new ObjectMapper().readTree(userObj);
                ((HokifyApplication) getApplication()).updateUser(params);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // "typePush" picks the branch, while "type" is only the tracking category that is recorded
        // and passed into every notification intent.
        String type = data.getString("typePush", "");
        String newFileType;
        final String trackingType = data.getString("type", "");
        String oid = data.getString("oid", "");

        Activity currentActivity;

        // Receipt is tracked once per accepted message, before any branch can return; the title
        // defaults to the app name.
        Analytics.trackNotification("receive", trackingType, data.getString("title", getString(R.string.app_name)), this);

        switch (type) {
            case "conversation":
                // Only the key fields are filled from the push; loadConversation returns the full
                // conversation that is shown.
                Conversation conversation = new Conversation();
                conversation.setConversationId(data.getString("conversationId"));
                if (data.getString("conversationType") != null) {
                    conversation.setConversationType(Integer.valueOf(data.getString("conversationType")));
                }
                conversation.setUsername(data.getString("username"));
                conversation.setId(data.getString("conversation"));
                final String icon = data.getString("largeIcon");
                try {
                    conversation = ApiRequest.getInstance(getApplication()).loadConversation(conversation);
                    showConversationNotification(trackingType, conversation, icon, oid);
                } catch (IOException | JSONException e) {
                    String error = e.getMessage();
                    // On an HTTP 401 message the service logs in and retries the load once; any
                    // other failure, or a failed retry, leaves the message without a notification.
                    if (error != null && error.contains("HTTP error code : 401")) { //not logged in now - so we do grab the conversation manually
                        try {
                            if (AuthClient.login(getApplication()).isLoggedin()) {
                                conversation = ApiRequest.getInstance(getApplication()).loadConversation(conversation);
                                showConversationNotification(trackingType, conversation, icon, oid);
                            }
                        } catch (JSONException | IOException ignored) {
                        }
                    }
                }
                break;
            case "newjobs":
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    // "jobs" holds a JSON array of job ids, e.g. ["a","b"] becomes a list of two
                    // ids.
                    List<String> list = Arrays.asList(mapper.readValue(data.getString("jobs"), String[].class));
                    final String body = data.getString("body");
                    // A fresh id is taken before the list is built, so the new-jobs notification
                    // never replaces an earlier one.
                    lastNotificationId++;

                    // The subclass hides the location, uses the push body as text and tracks how
                    // many jobs were loaded once items arrive.
                    newJobList = new FancyNotificationList(this.getApplication(), lastNotificationId, NextNewJobReceiver.class) {
                        @Override
                        public final void onItemsLoaded() {
                            Analytics.trackEvent(GcmIntentService.this.getApplication(), "new-job", "show-notification", String.valueOf(size()));
                        }

                        @Override
                        public final boolean showLocation() {
                            return false;
                        }

                        @Override
                        public final String getNotificationText() {
                            return body;
                        }
                    };

                    ApiClient client = new ApiClient(this.getApplication());
                    // The loaded jobs go to the list's responseHandler, which leads to
                    // onItemsLoaded above.
                    client.loadJobs(list, newJobList.responseHandler);

                } catch (IOException ignored) {
                }
                break;
            case "newfile":
                Analytics.trackFileUpload(getApplication());
                newFileType = data.getString("uploadType");
                if ("profile".equals(newFileType)) {

                }
                if ("extra".equals(newFileType)) {

                }

                // Sent for every upload type so open screens can refresh their files.
                Intent intent = new Intent("com.obvotix.hocknfinder.UPLOADED_NEWFILE");
                intent.putExtra("uploadType", newFileType);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                currentActivity = ((HokifyApplication) getApplication()).currentActivity;
                // No Snackbar when no activity is in front or when ChatQuestionActivity is.
                if (currentActivity != null && !(currentActivity instanceof ChatQuestionActivity)) {
                    final Activity activity = currentActivity;
                    // View work must run on the UI thread, and this callback runs on a background
                    // thread of the listener service.
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Screens without a content_frame view get no Snackbar.
                            View view = activity.findViewById(R.id.content_frame);
                            if (view != null) {
                                Snackbar.make(view, data.getString("body", getString(R.string.newFileUploadedByWeb)), Snackbar.LENGTH_LONG)
                                        .show();
                            }
                        }
                    });


                }
                break;
            default:
                // A review result is applied only while an activity and a user exist: competence
                // defaults to "0", "failedFields" is a JSON array of criteria, and afterwards the
                // match and saved lists reload.
                if (type.equals("user_profile_review_result")) {
                    currentActivity = ((HokifyApplication) getApplication()).currentActivity;
                    User user = ((HokifyApplication) getApplication()).user;
                    if (currentActivity != null && user != null) {
                        ReviewResult reviewResult = new ReviewResult();
                        reviewResult.setCompetence(Integer.parseInt(data.getString("competence", "0")));
                        if (data.containsKey("failedFields")) {
                            try {
                                reviewResult.setFailedCvCriteria(JsonConverter.parse(data.getString("failedFields"), String[].class));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        user.setReviewResult(reviewResult, currentActivity);
                        MatchList.getInstance().load(currentActivity, null);
                        SavedList.getInstance().load(currentActivity, null);
                    }
                }

                String link = data.getString("deeplink");

                if (link != null && link.startsWith("jobapp://match")) {
                    syncConversations(Uri.parse(link).getLastPathSegment());
                }

                // With onlyBackground "true" nothing is shown while an activity is in front; the
                // review handling and sync above have already run.
                String onlyBackground = data.getString("onlyBackground");
                if ("true".equals(onlyBackground) && ((HokifyApplication) getApplication()).currentActivity != null) {
                    return;
                }

                String title = data.getString("title", "");
                String body = data.getString("body", "");
                // Example: no "title" key but a body of "Hi" passes this check, and the title read
                // below then falls back to the app name.
                if (title.trim().isEmpty() && body.trim().isEmpty()) {
                    return;
                }
                // Each mode of "share" becomes a true share flag for its link, and any other value
                // or a missing key gives false.
                boolean deeplinkShare = data.getString("deeplinkMode", "").equals("share");

                title = data.getString("title", getString(R.string.app_name));
                body = data.getString("body", "");
                String externalLink = data.getString("link");
                String linkText = data.getString("linkTitle");

                boolean linkShare = data.getString("linkMode", "").equals("share");

                String secondaryLink = data.getString("secondaryLink");
                String secondaryLinkText = data.getString("secondaryTitle");

                boolean secondaryClipboard = data.getString("secondaryMode", "").equals("share");

                String thirdLink = data.getString("thirdLink");
                String thirdLinkText = data.getString("thirdTitle");
                boolean thirdLinkShare = data.getString("thirdMode", "").equals("share");

                final String largeIconUrl = data.getString("largeIcon");
                // Links whose text is missing are still stored, but showInfoNotification adds an
                // action only when the needed text is present.
                GcmInfoWrapper wrapper = new GcmInfoWrapper.Builder()
                        .withTitle(title).withBody(body)
                        .withDeeplink(link)
                        .withShareDeeplink(deeplinkShare)
                        .withLink(externalLink)
                        .withLinkText(linkText)
                        .withShareLink(linkShare)
                        .withSecondaryLink(secondaryLink)
                        .withSecondaryLinkText(secondaryLinkText)
                        .withShareSecondaryLink(secondaryClipboard)
                        .withThirdLink(thirdLink)
                        .withThirdLinkText(thirdLinkText)
                        .withShareThirdLink(thirdLinkShare)
                        .withTrackingType(trackingType)
                        .withOid(oid)
                        .withLargeIconUrl(largeIconUrl)
                        .build();

                showInfoNotification(wrapper);
        }
    }

    /**
     * Brings the stored conversations of one match in line with the server: reload the visible
     * match list, clear the match's notifications, resend or drop pending entries, then fetch and
     * store whatever changed since the last checksum.
     */
    private void syncConversations(final String matchId) {

        final Activity currentActivity = ((HokifyApplication) getApplication()).currentActivity;
        if (currentActivity != null) {
            // The list is marked stale before the reload so load fetches again; the reload is
            // posted to the UI thread.
            MatchList.setLoaded(false);
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MatchList.getInstance().load(currentActivity, null);
                }
            });
        }

        ConversationStore store = ConversationStore.getInstance(this);
        // Checksum and pending entries are read before anything is saved, so the fetch below
        // starts from the last synced state.
        Long lastChecksum = store.getChecksum(matchId);
        List<Conversation> leftOver = store.getPendingConversations(matchId);
        ApiRequest api = ApiRequest.getInstance(getApplication());
        try {
            cancelConversationNotifications(getApplicationContext(), matchId);

            // Pending entries of type "msg" are sent again and replaced by the server's copy; any
            // other pending entry is only removed.
            for (Conversation pending : leftOver) {
                if (pending.getMsgtype().equals("msg")) {
                    Conversation serverConversation = api.sendMessage(pending);
                    store.save(serverConversation);
                } else {
                    store.remove(pending);
                }
            }

            // Changes are stored and reported received; entries other than "msg" are stored as
            // already seen, and one refresh broadcast with conversationType 0 goes out, but only
            // when something changed.
            List<Conversation> conversations = api.loadConversations(matchId, lastChecksum);
            if (conversations.size() > 0) {
                for (Conversation conversation : conversations) {
                    if (!conversation.getMsgtype().equals("msg")) {
                        conversation.setSeen(true);
                    }
                    store.save(conversation);
                }
                api.markReceived(conversations);

                Intent intent = new Intent("com.obvotix.hocknfinder.REFRESH_CONVERSATION");
                intent.putExtra("conversationId", matchId);
                intent.putExtra("conversationType", 0);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        } catch (IOException | JSONException ignored) {
        }
    }

    /**
     * Stores the conversation, broadcasts it and, unless the user is looking at that conversation,
     * posts a notification whose id is recorded for later cancelling.
     */
    private void showConversationNotification(String trackingType, Conversation notification, String largeIcon, String oid) {
        // save conversation
        ConversationStore store = ConversationStore.getInstance(getApplicationContext());
        // Storing and broadcasting come before the visibility check, so an open chat screen
        // receives the message even when no notification is shown.
        store.save(notification);

        Intent intent = new Intent("com.obvotix.hocknfinder.REFRESH_CONVERSATION");
        intent.putExtra("conversationId", notification.getConversationId());
        intent.putExtra("conversationType", notification.getConversationType());
        intent.putExtra("conversation", (Parcelable) notification);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // don't show notification if we are currently active in conversation
        Activity currentActivity = ((HokifyApplication) getApplication()).currentActivity;
        // The notification is suppressed only for type 0 conversations while an activity and a
        // user exist and the application's current match has this conversation's id.
        if (currentActivity != null && ((HokifyApplication) getApplication()).user != null
                && notification.getConversationType() == 0) { // are we active at the moment ?
            HokifyApplication application = (HokifyApplication) getApplication();
            String conversationId = notification.getConversationId();
            if (application.match != null && application.match.getId() != null && conversationId != null
                    && application.match.getId().equals(conversationId))
                return;
        }

        String from;

        // The sender name is a fixed label for "internalmsg", otherwise the username, otherwise
        // "user"; it replaces "[from]" in the title template.
        if (notification.getMsgtype().equals("internalmsg")) {
            from = "hokify";
        } else if (notification.getUsername() != null) {
            from = notification.getUsername();
        } else {
            from = "user";
        }
        String title = getString(R.string.newConversationTitle).replace("[from]", from);
        String text = notification.getData().getText();
        String link;
        if ((notification.getSender().equals("company"))) {
            link = "jobapp://match/" + notification.getConversationId();
        } else {
            link = "jobapp://candidate/" + notification.getRelatedObjId() + "/" + notification.getConversationId();
        }
        int mode = 0; //0: default, 1: reply, 2: open link
        String openLinkText = null;

        String openLink = null;
        // "internalmsg" takes its link and link text from the message data; "msg" allows a reply;
        // any other type stays at mode 0.
        if (notification.getMsgtype().equals("internalmsg")) {
            openLink = notification.getData().getLink();
            openLinkText = notification.getData().getLinkText();
            mode = 2;
        }
        if (notification.getMsgtype().equals("msg")) {
            mode = 1;
        }

        int notificationId;
        // From Android N the conversation gets a stacked messaging notification; older versions
        // get a separate info notification for each message.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            notificationId = postConversationNotification(trackingType, text, notification, from, largeIcon, mode, link, false, oid, this);
        } else { //android 6 or lower
            // Mode 2 puts the message's link on the secondary action, with a default label when
            // the message has none.
            if (mode == 2) {
                if (openLinkText == null) {
                    openLinkText = getString(R.string.notification_open_link);
                }
                GcmInfoWrapper wrapper = new GcmInfoWrapper.Builder()
                        .withTrackingType(trackingType)
                        .withTitle(title)
                        .withBody(text)
                        .withLargeIconUrl(largeIcon)
                        .withDeeplink(link)
                        .withSecondaryLink(openLink)
                        .withSecondaryLinkText(openLinkText)
                        .withOid(oid)
                        .build();

                notificationId = showInfoNotification(wrapper);
            } else {
                // Modes 0 and 1 get an action labelled with the reply text.
                GcmInfoWrapper wrapper = new GcmInfoWrapper.Builder()
                        .withTrackingType(trackingType)
                        .withTitle(title)
                        .withBody(text)
                        .withLargeIconUrl(largeIcon)
                        .withDeeplink(link)
                        .withLinkText(getString(R.string.notification_reply_action))
                        .withOid(oid)
                        .build();
                notificationId = showInfoNotification(wrapper);
            }
        }
        // A -1 id means nothing was posted, so it is not recorded.
        if (notificationId > 0) {
            if (pendingNotificationIds.get(notification.getConversationId()) == null) {
                pendingNotificationIds.put(notification.getConversationId(), new LinkedList<Integer>());
            }
            pendingNotificationIds.get(notification.getConversationId()).add(notificationId);
        }
    }

    /**
     * Posts or updates the notification of one conversation: the id comes from
     * conversationNotificationIds, earlier messages are copied from the active notification with
     * that id, the new message is appended and at most 25 are kept. A silent call never allocates
     * an id, so for a conversation without one it posts nothing and returns -1.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static int postConversationNotification(String trackingType, String body, Conversation notification, String senderName, String largeIcon, int mode, String link,
                                                   boolean silent, String oid, Context context) {
        //create notification basic
        NotificationCompat.Builder mBuilder = createNotificationBuilder(silent, largeIcon, context);
        if (silent) {
            // Silent posts clear the sound and use an empty vibration pattern.
            mBuilder.setSound(null).setVibrate(new long[0]);
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Read before posting so the messages already on screen can be carried over.
        StatusBarNotification[] statusBarNotifications = mNotificationManager.getActiveNotifications();
        Integer notificationId = conversationNotificationIds.get(notification.getConversationId());
        // Example: the first message of conversation "c1" with lastNotificationId 4 gets id 5, and
        // later messages of "c1" reuse 5.
        if (notificationId == null && !silent) {
            notificationId = ++lastNotificationId;
            conversationNotificationIds.put(notification.getConversationId(), notificationId);
        }
        if (notificationId != null) {
            //Set the pending intent to be initiated when the user touches
            //the notification.
            mBuilder.setContentIntent(createActionIntent(notificationId, trackingType, "", link, false, oid, context));

            NotificationCompat.MessagingStyle bigTextStyle = null;
            // Only the active notification with the same id provides earlier messages; otherwise a
            // new style is started with "You" as the user's name.
            for (StatusBarNotification not : statusBarNotifications) {
                if (not.getId() == notificationId) {
                    bigTextStyle = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(not.getNotification());
                }
            }
            if (bigTextStyle == null) {
                bigTextStyle = new NotificationCompat.MessagingStyle("You");
            }

            long time = notification.getTime().getTime();
            bigTextStyle.getMessages().add(new NotificationCompat.MessagingStyle.Message(body, time, senderName));
            // One message is added per call, so removing the oldest once is enough: the 26th
            // message pushes out the first.
            if (bigTextStyle.getMessages().size() > 25) {
                bigTextStyle.getMessages().remove(0);
            }
            mBuilder.setStyle(bigTextStyle);

            //Add Actions...
            NotificationCompat.Action action = null;
            // The typed text reaches MessageSendService under "key_text_reply" together with the
            // conversation, deeplink, icon, tracking type and oid.
            if (mode == 1) { //reply
                String replyLabel = context.getString(R.string.write_message);
                String replyActionLabel = context.getString(R.string.notification_reply_action);
                String KEY_TEXT_REPLY = "key_text_reply";

                RemoteInput remoteInput = new RemoteInput.Builder(KEY_TEXT_REPLY)
                        .setLabel(replyLabel)
                        .build();

                Intent intentReply = new Intent(context, MessageSendService.class);
                intentReply.putExtra("conversation", (Parcelable) notification);
                intentReply.putExtra("deeplink", link);
                intentReply.putExtra("icon", largeIcon);
                intentReply.putExtra("trackingType", trackingType);
                intentReply.putExtra("oid", oid);

                // Using the notification id as request code keeps reply intents of different
                // conversations apart, and FLAG_UPDATE_CURRENT gives each one the newest
                // conversation's extras.
                PendingIntent pIntentReply = PendingIntent.getService(context, notificationId, intentReply, PendingIntent.FLAG_UPDATE_CURRENT);

                action = new NotificationCompat.Action.Builder(0, replyActionLabel, pIntentReply).addRemoteInput(remoteInput).build();
            } else if (mode == 2) { //open link
                String openLink = notification.getData().getLink();
                if (openLink != null) {
                    String openLinkText = notification.getData().getLinkText();
                    if (openLinkText == null) {
                        openLinkText = context.getString(R.string.notification_open_link);
                    }
                    Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(openLink));
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent pIntentShare = PendingIntent.getActivity(context, 0, shareIntent, 0);

                    action = new NotificationCompat.Action.Builder(0, openLinkText, pIntentShare).build();
                }
            }

            if (action != null)
                mBuilder.addAction(action);
            // Dismissing the notification sends its tracking type with an empty subject to the
            // tracking service.
            PendingIntent tracking = createTrackingIntent(trackingType, "", context);

            mBuilder.setDeleteIntent(tracking);

            Notification notificationChat = mBuilder.build();

            mNotificationManager.notify(notificationId, notificationChat);
            return notificationId;
        }

        return -1;
    }

    /**
     * Cancels every notification recorded under the given id and empties its list; an unknown id
     * does nothing. The conversation's entry in conversationNotificationIds stays, so its next
     * message reuses the old id.
     */
    public static void cancelConversationNotifications(Context context, String matchId) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (pendingNotificationIds.get(matchId) != null) {
            for (Integer notificationId : pendingNotificationIds.get(matchId)) {
                mNotificationManager.cancel(notificationId);
            }
            pendingNotificationIds.get(matchId).clear();
        }
    }

    /**
     * Builds the settings shared by all notifications here: app colour, small icon, high priority,
     * auto cancel, an optional 200x200 large icon, and lights, vibration and sound taken from the
     * notification preferences.
     */
    private static NotificationCompat.Builder createNotificationBuilder(boolean silent, String largeIcon, Context context) {
        int priority;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            priority = NotificationCompat.PRIORITY_HIGH;
        } else {
            priority = NotificationCompat.PRIORITY_HIGH;
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "hokify_channel")
                .setColor(ContextCompat.getColor(context, R.color.primary))
                .setSmallIcon(R.drawable.hokify_silhouette)
                .setPriority(priority)
                .setAutoCancel(true);
        if (largeIcon != null) {
            try {
                // Glide's get() blocks until the bitmap is loaded, so this must run off the main
                // thread; a failed load leaves the notification without a large icon.
                mBuilder.setLargeIcon(Glide.with(context).asBitmap()
                        .load(largeIcon)
                        .submit(200, 200)
                        .get());
            } catch (InterruptedException | ExecutionException ignored) {
            }
        }

        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.preference_notification), MODE_PRIVATE);

        // Lights and vibration are on by default when the preference was never set.
        if (preferences.getBoolean("notification_light", true)) {
            mBuilder.setLights(ContextCompat.getColor(context, R.color.primary), 1000, 1000);
        }
        if (!silent) {
            if (preferences.getBoolean("notification_vibrate", true)) {
                mBuilder
                        .setVibrate(new long[]{0, 200, 100, 200});
            }
            // A notification sound is set only when PreviewImageStore returns one.
            Uri preview = PreviewImageStore.getNotificationSound(context);
            if (preview != null) {
                mBuilder.setSound(preview);
            }
        }
        return mBuilder;
    }

    /**
     * Handles the buttons of the new-jobs notification; with no list built in this process it does
     * nothing.
     */
    public static class NextNewJobReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (newJobList == null)
                return;
            // Next and previous first count the press and track the id about to be shown, then
            // move; dismissing only tracks the total number of presses.
            if (intent.getAction().equals("next_job")) {
                newJobList.countButtonPress();
                Analytics.trackEvent(context, "new-job", "show-next-job", newJobList.getNextJobId());
                newJobList.showNext();

            } else if (intent.getAction().equals("previous_job")) {
                newJobList.countButtonPress();
                Analytics.trackEvent(context, "new-job", "show-previous-job", newJobList.getPreviousJobId());
                newJobList.showPrevious();
            } else if (intent.getAction().equals("dismiss_notification")) {
                Analytics.trackEvent(context, "new-job", "cancel-notification", String.valueOf(newJobList.buttonPresses));
            }
        }
    }

    /**
     * Each call takes a new id, so info notifications never replace one another; the body tap
     * opens the deeplink, up to three actions are added and the new id is returned.
     */
    private int showInfoNotification(GcmInfoWrapper info) {
        lastNotificationId++;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = createNotificationBuilder(false, info.getLargeIconUrl(), this);
        mBuilder.setContentTitle(info.getTitle())
                .setContentText(info.getBody());

        PendingIntent nTracking = createTrackingIntent(info.getTrackingType(), info.getTitle(), this);
        mBuilder.setDeleteIntent(nTracking);

        PendingIntent contentIntent = createActionIntent(lastNotificationId, info.getTrackingType(), info.getTitle(), info.getDeeplink(), info.isShareDeeplink(), info.getOid(), this);
        mBuilder.setContentIntent(contentIntent);

        // The first action needs only its text, while the second and third need both a link and a
        // text.
        if (info.getLinkText() != null) {
            mBuilder.addAction(0, info.getLinkText(), createActionIntent(lastNotificationId, info.getTrackingType(), info.getTitle(), info.getLink(), info.isShareLink(), info.getOid(), this));
        }
        if (info.getSecondaryLink() != null && info.getSecondaryLinkText() != null) {
            PendingIntent secondaryIntent = createActionIntent(lastNotificationId, info.getTrackingType(), info.getTitle(), info.getSecondaryLink(), info.isShareSecondaryLink(), info.getOid(), this);
            mBuilder.addAction(0, info.getSecondaryLinkText(), secondaryIntent);
        }
        if (info.getThirdLink() != null && info.getThirdLinkText() != null) {
            PendingIntent thirdIntent = createActionIntent(lastNotificationId, info.getTrackingType(), info.getTitle(), info.getThirdLink(), info.isShareThirdLink(), info.getOid(), this);
            mBuilder.addAction(0, info.getThirdLinkText(), thirdIntent);
        }

        // BigTextStyle lets long bodies expand beyond one line.
        Notification notificationChat = new NotificationCompat.BigTextStyle(mBuilder)
                .bigText(info.getBody())
                .build();
        mNotificationManager.notify(lastNotificationId, notificationChat);
        return lastNotificationId;
    }

    /**
     * The request code is the hash of type plus link, e.g. type "chat" and link "" give
     * "chat".hashCode(), so the same pair reuses and updates one PendingIntent.
     */
    private static PendingIntent createTrackingIntent(String trackingType, String link, Context context) {
        Intent intent = new Intent(context, NotificationTrackingService.class);
        intent.putExtra("type", trackingType);
        intent.putExtra("subject", link);
        return PendingIntent.getService(context, (trackingType + link).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Passes the notification id, tracking type, subject, link, share flag and oid to the tracking
     * service for a tap.
     */
    private static PendingIntent createActionIntent(int id, String trackingType, String title, String link, boolean share, String oid, Context context) {
        Intent intent = new Intent(context, NotificationTrackingService.class);
        intent.putExtra("notificationId", id);
        intent.putExtra("type", trackingType);
        intent.putExtra("subject", title);
        intent.putExtra("link", link);
        intent.putExtra("share", share);
        intent.putExtra("oid", oid);

        return PendingIntent.getService(context, (id + link + share).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
