/*
 * Screen that hosts the login fragment, which is built in onCreate and placed in the main_login
 * container.
 */
package com.obvotix.hocknfinder;

import android.os.Bundle;

import com.obvotix.hocknfinder.fragment.LoginFragment;

public class LoginActivity extends BaseActivity {
    @Override
    public final int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public final int getMenuId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginFragment fragment = LoginFragment.newInstance(R.string.login_description, true, R.string.app_name);

        // Replacing rather than adding leaves a single fragment in the container, and the "LOGIN"
        // tag lets it be looked up by tag.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_login, fragment, "LOGIN")
                .commit();
    }
}
