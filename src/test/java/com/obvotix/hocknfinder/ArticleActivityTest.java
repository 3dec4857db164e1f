/*
 * A recruiter logs in, MainRecruiterActivity opens with the forwardSelection extra that the test
 * uses to reach the magazine list, and the first row is clicked. The ArticleActivity built from
 * that start is then checked twice, through the HTML handed to its WebView and through the text
 * inside its share intent.
 */
package com.obvotix.hocknfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.obvotix.hocknfinder.viewHelper.list.MyJobsList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest extends BackendTest {

    @Test
    public void anArticleOpenedFromTheMagazineShowsItsTextAndSharesItsLink() throws Exception {
        // resetInstance clears MyJobsList's shared instance, so no earlier test's state leaks into
        // this recruiter's screens.
        MyJobsList.resetInstance();
        login("clara@gasthaus-post.example.org", "clara-pw");
        MainRecruiterActivity main = Robolectric.buildActivity(MainRecruiterActivity.class,
                new Intent(app, MainRecruiterActivity.class).putExtra("forwardSelection", "7")).setup().get();
        ListView list = null;
        // The fragment's view is read again on every round, because the list appears and fills
        // only after the answers are handled; the loop ends once it has rows.
        for (int i = 0; i < 500 && (list == null || list.getCount() == 0); i++) {
            idle();
            list = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        }
        list.performItemClick(null, 0, 0);

        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The article is loaded with loadDataWithBaseURL, so the shadow's record of the last such
        // call holds the HTML.
        String html = shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Get to know your colleagues and take notes."));

        shadowOf(article).clickMenuItem(R.id.action_share);
        // Share starts a chooser; the intent that actually carries the text is inside it as
        // EXTRA_INTENT.
        Intent shared = shadowOf(article).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Your first day at work https://jobapp.example/a/first-day-at-work", shared.getStringExtra(Intent.EXTRA_TEXT));
    }
}
