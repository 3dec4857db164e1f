/*
 * Shows one magazine article in a WebView beneath a collapsing app bar with a header image. The
 * article comes either as a parcelable intent extra or, failing that, is fetched by alias through
 * ApiClient, and both routes end in showArticle, which builds an HTML page around the article
 * body. Taps on links inside the page are routed: article links reopen this activity, job links
 * hand over to MainActivity, and anything else goes to an external viewer. onResume starts a
 * Firebase view action and a five-second view timer, and onPause cancels the timer, reports read
 * time and ends the action.
 */
package com.obvotix.hocknfinder;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.mikepenz.iconics.utils.IconicsMenuInflaterUtil;
import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.RequestParams;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.tracking.Analytics;
import com.obvotix.hocknfinder.pojo.Article;

import java.text.DateFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ArticleActivity extends BaseActivity {

    private WebView webView;
    /**
     * Stays null until the intent extra or the fetch callback supplies it, so every later use
     * checks for null first.
     */
    private Article article;
    private TextView titleView;
    private Timer timer;
    /**
     * Set in each onResume; onPause subtracts it from the current time to get the seconds spent on
     * screen.
     */
    private long startTimeMillis;
    /**
     * The view action most recently started; onPause ends it, so it must not be replaced without
     * having been started.
     */
    private Action indexAction;

    @Override
    public final int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_article;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        article = this.getIntent().getParcelableExtra("article");

        webView = (WebView) findViewById(R.id.webview);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        titleView = (TextView) findViewById(R.id.toolbar_title);

        // show the toolbar title only while the app bar is collapsed
        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // Set true once the bar reaches the collapsed position, so the next non-collapsed
            // offset makes the title transparent exactly once rather than on every scroll step.
            boolean isFullyExpanded = true;
            // -1 marks "not yet read"; the total scroll range is taken lazily on the first
            // callback, when the layout has been measured.
            int range = -1;

            @Override
            public final void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
                if (range == -1) {
                    range = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 down to -range, so with a range of 300 an offset of
                // -300 sums to 0, meaning fully collapsed.
                if (range + verticalOffset == 0) {
                    // collapsed
                    titleView.setTextColor(Color.WHITE);
                    isFullyExpanded = true;
                } else if (isFullyExpanded) {
                    // expanded
                    titleView.setTextColor(Color.TRANSPARENT);
                    isFullyExpanded = false;
                }
            }
        });

        setTitle("");

        if (article != null) {
            showArticle();
        } else {
            // String.valueOf below turns a missing alias into the text "null" rather than
            // throwing, so the request is always sent.
            final String articleAlias = getIntent().getStringExtra("article-alias");
            ApiClient client = new ApiClient(this);
            ResultCallback callback = new ResultCallback() {
                @Override
                public final void onFinished(Object result) {
                    // The view action is started here because the first onResume already ran while
                    // article was still null and so skipped it.
                    article = (Article) result;
                    indexAction = new Action.Builder("ViewAction")
                            .setObject(article.getTitle(), article.getShareLink(ArticleActivity.this))
                            .build();
                    FirebaseUserActions.getInstance().start(indexAction);
                    showArticle();
                }
            };
            RequestParams params = new RequestParams();
            params.put("alias", String.valueOf(articleAlias));
            ApiClient.fetch("article", client.new TypedRequest(params, callback, Article.class));
        }

        // Every branch returns true, so the WebView itself never leaves the rendered article page.
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Handling internal links
                final Uri uri = Uri.parse(url);
                // The last path segment is taken as the article alias, and a new ArticleActivity
                // is stacked on top of this one.
                if (url.startsWith("https://jobportal-at.example/a/") || url.startsWith("https://jobportal-de.example/a/")
                        || url.startsWith("https://jobportal-ch.example/a/") || url.startsWith("https://jobportal-com.example/a/")) {
                    final Intent intent = new Intent(ArticleActivity.this, ArticleActivity.class);
                    intent.putExtra("article-alias", uri.getLastPathSegment());
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("https://jobportal-at.example/job/") || url.startsWith("https://jobportal-de.example/job/")
                        || url.startsWith("https://jobportal-ch.example/job/") || url.startsWith("https://jobportal-com.example/job/")) {
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward with the job
                    // number, and finish closes this article.
                    final Intent intent = new Intent(ArticleActivity.this, MainActivity.class);
                    intent.putExtra("job", uri.getLastPathSegment());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    return true;
                } else {
                    // Any other link goes to whatever app handles ACTION_VIEW; the exception is
                    // swallowed, so a link no installed app can open does nothing.
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app on this device opens the link
                    }
                    return true;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On the fetch route article is null on the first resume, so the fetch callback starts the
        // action instead.
        if (article != null) {
            indexAction = new Action.Builder("ViewAction")
                    .setObject(article.getTitle(), article.getShareLink(this))
                    .build();
            FirebaseUserActions.getInstance().start(indexAction);
        }

        // if the user stays on the page for more than X s, we log it
        timer = new Timer();
        // Fires once after 5000 ms on the Timer's own thread; onPause cancels it, so leaving
        // sooner logs no view.
        timer.schedule(new TimerTask() {
            @Override
            public final void run() {
                logArticleView();
            }
        }, 5000);

        startTimeMillis = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
        }

        if (article != null) {
            // Integer division drops the remainder, e.g. 7900 ms on screen is reported as 7
            // seconds.
            Analytics.trackReadTime(article.getAlias(),
                    (System.currentTimeMillis() - startTimeMillis) / 1000,
                    getApplication());
        }

        if (indexAction != null) {
            FirebaseUserActions.getInstance().end(indexAction);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        IconicsMenuInflaterUtil.inflate(getMenuInflater(), this, R.menu.menu_magazine, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        // Sharing needs a loaded article; the click is consumed either way so the base class never
        // sees it.
        if (id == R.id.action_share) {
            if (article != null) {
                final Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, article.getTitle());
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        article.getTitle() + " " + article.getShareLink(this));
                sendIntent.setType("text/plain");
                Analytics.trackShare(article.getAlias(), false, getApplication());

                // The share action is ended at once without a start call, with metadata upload
                // turned off.
                Action.Metadata.Builder metadata = new Action.Metadata.Builder();
                metadata.setUpload(false);
                FirebaseUserActions.getInstance().end(new Action.Builder("ShareAction")
                        .setObject(article.getTitle(), article.getShareLink(this))
                        .setMetadata(metadata)
                        .build());

                startActivity(Intent.createChooser(sendIntent, getString(R.string.shareArticle)));
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void showArticle() {
        // showArticle can run from the asynchronous fetch callback after the activity has gone, so
        // it stops then; isDestroyed exists only from API 17, hence the version check.
        if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && isDestroyed())) {
            return;
        }

        if (article == null) {
            return;
        }

        titleView.setText(article.getTitle());
        // The date is written in German long style, matching the page's lang="de".
        DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, Locale.GERMAN);
        // Title and author pass through String.valueOf and HTML escaping, so a null shows as the
        // text "null"; the content is inserted as markup unchanged.
        String html = "<!DOCTYPE html><html lang=\"de\"><head>" +
                "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\"/>" +
                "<meta charset=\"utf-8\">" +
                "<style>" +
                "html {" +
                "   font-size: x-small;" +
                "}" +
                "body {" +
                "   font-family: sans-serif;" +
                "    line-height: 1.4;" +
                "    color: #272727;" +
                "    padding: 0;" +
                "    margin:0;" +
                "    font-size: 1.5rem;" +
                "}" +
                "a {" +
                "    text-decoration: underline;" +
                "    color: #0c8b8a;" +
                "}" +
                "h1, h2, h3, h4 {" +
                "   color: #0c8b8a;" +
                "   font-weight: 300;" +
                "}" +
                "#content, #header {" +
                "   padding: 0 1em;" +
                "}" +
                "#header {" +
                "   margin-bottom: 2em;" +
                "}" +
                "#header span {" +
                "   font-size: 1.4rem;" +
                "   color: #777;" +
                "}" +
                "#content {" +
                "   margin-bottom: 1em;" +
                "}" +
                "#content img {" +
                "   display: block;" +
                "   margin: 0 auto .5em;" +
                "   width: 100%;" +
                "   max-width: 100%;" +
                "}" +
                "#wrapper {" +
                "   max-width: 38em;" +
                "   margin: 0 auto;" +
                "}" +
                "</style>" +
                "</head><body>" +
                "   <div id=\"wrapper\">" +
                "   <div id=\"header\">" +
                "   <h1>" + TextUtils.htmlEncode(String.valueOf(article.getTitle())) + "</h1>" +
                "   <span class=\"author\">von <strong>" + TextUtils.htmlEncode(String.valueOf(article.getAuthorName())) + "</strong> Jobportal Team</span> <br/>" +
                "   <span class=\"date\">" + df.format(article.getDate()) + "</span>" +
                "</div>" +
                "<div id=\"content\">" + article.getContent() + "</div>" +
                "</div>" +
                "</body></html>";

        // Glide shows the placeholder while loading, skips the fade animation and keeps the
        // transformed image in the disk cache.
        final ImageView imageView = (ImageView) findViewById(R.id.imageHeader);
        final RequestOptions options = new RequestOptions()
                .dontAnimate()
                .placeholder(R.drawable.placeholder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        Glide.with(this)
                .load(article.getImages().getLarge())
                .apply(options)
                .into(imageView);

        // The fixed base URL sets the page origin against which relative references in the content
        // resolve; the history URL and encoding are left null.
        webView.loadDataWithBaseURL("https://youtube.com", html, "text/html", null, null);
    }

    /**
     * Runs on the timer thread five seconds after resume and reports one view for the article's
     * alias.
     */
    private void logArticleView() {
        if (article != null) {
            final ApiClient client = new ApiClient(this);
            String alias = article.getAlias();
            RequestParams params = new RequestParams();
            params.put("alias", String.valueOf(alias));
            client.send("articleview", new ApiClient.ArticleViewRequest(client, params));
        }
    }
}
