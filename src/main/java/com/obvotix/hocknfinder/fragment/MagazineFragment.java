/*
 * Builds a plain list of article titles from the "articles" request, and a tap opens
 * ArticleActivity with the tapped Article. The list, its adapter and the shown list are created
 * anew for each view, and the request is sent each time as well. The shown list holds the Article
 * objects in the same order as the adapter's titles, so one tap position indexes both.
 */
package com.obvotix.hocknfinder.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvotix.hocknfinder.ArticleActivity;
import com.obvotix.hocknfinder.api.ApiClient;
import com.obvotix.hocknfinder.api.ResultCallback;
import com.obvotix.hocknfinder.pojo.Article;

import java.util.ArrayList;
import java.util.List;

/**
 * The magazine: the titles of the articles ("articles"); a tap opens the article. With recruiter
 * true it is shown in recruiter mode.
 */
public class MagazineFragment extends Fragment {

    private static final String ARG_RECRUITER = "recruiter";

    public static MagazineFragment newInstance(boolean recruiter) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARG_RECRUITER, recruiter);
        MagazineFragment fragment = new MagazineFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView list = new ListView(getContext());
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        // Runs in parallel with the adapter: entry i here is the article whose title is row i.
        // This holds only because the loop below appends to both together.
        final List<Article> shown = new ArrayList<>();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped Article is passed as the "article" extra; the cast requires Article
                // to implement Parcelable.
                startActivity(new Intent(getContext(), ArticleActivity.class).putExtra("article", (Parcelable) shown.get(position)));
            }
        });
        ApiClient client = new ApiClient(getContext());
        client.sendRequest("articles", client.new ListRequest(null, true, new ResultCallback<List<Article>>() {
            @Override
            public void onResult(List<Article> articles) {
                // A null result leaves the list empty.
                if (articles == null) return;
                for (Article article : articles) {
                    shown.add(article);
                    adapter.add(article.getTitle());
                }
            }
        }, Article[].class));
        return list;
    }
}
