package com.obvotix.hocknfinder

import android.os.Bundle
import android.support.annotation.StringRes
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.View
import android.view.ViewGroup

import com.obvotix.hocknfinder.pojo.user.User

/**
 * Base of the app's activities. onCreate sets the content view from layoutId and, when toolbarId
 * is given, takes that view as the toolbar (or, if it is another ViewGroup, as the toolbar
 * container), so subclasses can look up views right after super.onCreate.
 */
abstract class BaseActivity : AppCompatActivity() {

    @JvmField
    var toolbar: Toolbar? = null

    @JvmField
    var toolbarContainer: ViewGroup? = null

    open val layoutId: Int
        get() = 0

    open val toolbarId: Int
        get() = 0

    open val menuId: Int
        get() = 0

    /**
     * The signed-in user. The JVM name is getCurrentUser: Context already has a getUser() that
     * returns a UserHandle.
     */
    val user: User?
        @JvmName("getCurrentUser")
        get() = (application as HokifyApplication).user

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (layoutId != 0) setContentView(layoutId)
        if (toolbarId != 0) {
            val view = findViewById<View>(toolbarId)
            if (view is Toolbar) {
                toolbar = view
                setSupportActionBar(view)
            } else if (view is ViewGroup) {
                toolbarContainer = view
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (menuId != 0) menuInflater.inflate(menuId, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The create guard: true when no user is signed in, in which case the launch screen is
     * started and this activity finishes. Subclasses return from onCreate on true.
     */
    open fun redirectIfNeeded(): Boolean {
        if (user != null) return false
        packageManager.getLaunchIntentForPackage(packageName)?.let { startActivity(it) }
        finish()
        return true
    }

    /**
     * @param duration a Snackbar length (-1 = LENGTH_SHORT)
     * @param anchor the view to show it on; null takes the content view
     */
    fun showMessage(message: String, duration: Int, anchor: View?) {
        Snackbar.make(anchor ?: findViewById<View>(android.R.id.content)!!, message, duration).show()
    }

    companion object {
        @JvmStatic
        fun showError(activity: BaseActivity, @StringRes messageId: Int) {
            activity.showMessage(activity.getString(messageId), Snackbar.LENGTH_LONG, null)
        }
    }
}
