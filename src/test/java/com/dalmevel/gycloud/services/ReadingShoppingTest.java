/*
 * Drives the reading (读书廊) and mall (普惠商城) screens as a user would under Robolectric. It checks
 * the URLs their web views load, how a back press walks a page's web history, and what the pages'
 * JavaScript bridge "gyObject" answers for a logged-in user, for a visitor and for a page of
 * another site. Each test starts from Ui.freshStart, logs in through Session where a token must
 * appear, and reaches a screen by launcher taps or straight from an intent. The helpers page and
 * call read the current tab's WebView and invoke bridge methods by reflection, the way a page's
 * script would.
 */
package com.dalmevel.gycloud.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalmevel.gycloud.NewMainActivity;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.DslActivity;
import com.dalmevel.gycloud.activity.DslNewActivity;
import com.dalmevel.gycloud.activity.login.LoginActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.model.user.UserInfoModel;
import com.dalmevel.gycloud.module.shopping.ShoppingDetailActivity;
import com.dalmevel.gycloud.testing.Session;
import com.dalmevel.gycloud.testing.Ui;

import java.lang.reflect.Method;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Every test here runs on a 400dp by 1600dp screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ReadingShoppingTest {
    /**
     * The first tab's address, compared exactly; unlike ESSAYS it never carries a token.
     */
    static final String BOOKS = "https://wk.bookan.com.cn/index.php?op=Authentication.redirect&id=YOUR_ORG_ID";
    /**
     * Ends at "token=", so a logged-in user's token is appended to it, while a visitor's page
     * loads it with nothing after the equals sign.
     */
    static final String ESSAYS = "http://app-server.example:10080/gzapp/index.php?s=/addon/Train/Wap/readList&token=";

    @Before
    public void setUp() {
        // Runs before each test, so that logins, seeded rows and cached answers from one test
        // never carry into the next.
        Ui.freshStart();
    }

    /** The web page of the pager's current tab. */
    static WebView page(Activity activity, int id) {
        // The cast holds only for an id that names a ViewPager, and the child at the current
        // item's index is taken as that tab's page; for example, current item 1 reads the second
        // child, so this finds the right page only while the children sit in tab order.
        ViewPager pager = (ViewPager) activity.findViewById(id);
        // Ui.find gives the first WebView under the page in layout order, or null when there is
        // none, and then shadowOf at the caller fails.
        return Ui.find(pager.getChildAt(pager.getCurrentItem()), WebView.class);
    }

    /** Home grid 读书廊 → the e-book house, then the reading essays with the user's token; a visitor's essays page asks for a login. */
    @Test
    public void readingGalleryOpensBooksAndEssays() throws Exception {
        // The login comes before the launch, so the home screen and the essays URL both see this
        // user; the returned model holds the token that URL must end with.
        UserInfoModel user = Session.logIn("13800000002");
        NewMainActivity main = Ui.launch();
        Ui.tap(main.findViewById(R.id.index_column_rv), "读书廊");
        // Ui.next waits until the launcher has started a screen, asserts that it is DslNewActivity
        // and builds it from that intent.
        DslNewActivity reading = Ui.next(main, DslNewActivity.class);
        assertEquals(BOOKS, shadowOf(page(reading, R.id.tabmain_viewPager)).getLastLoadedUrl());
        // Switching tabs loads a new page, so the tap waits until the stub server is quiet before
        // the URL is read.
        Ui.tapAndWait(reading.findViewById(R.id.tabmain_indicator), "读书征文");
        assertEquals(ESSAYS + user.getToken(), shadowOf(page(reading, R.id.tabmain_viewPager)).getLastLoadedUrl());

        // logged out, the page's isLogin, asked on the bridge's own thread, brings the login prompt
        App.getInstance().removeUser();
        // The bridge is taken only after the logout, from the page that is still showing essays.
        Object bridge = shadowOf(page(reading, R.id.tabmain_viewPager)).getJavascriptInterface("gyObject");
        // The page's script calls isLogin on the bridge's own thread, not the main thread; get()
        // blocks until the call returns, and the result is a boxed Boolean, hence the comparison
        // with false.
        assertEquals(false, Executors.newSingleThreadExecutor().submit(() -> call(bridge, "isLogin")).get());
        // Ui.dialog idles the main looper until the dialog shown last shows the hint, so a prompt
        // posted from the other thread still gets to appear; it fails after the deadline.
        Ui.dialog(reading.getString(R.string.my_not_login_hint));
    }

    /** On 读书征文, back first walks the page's history, then closes the screen; on 电子书屋 it closes at once. */
    @Test
    public void backWalksTheEssaysHistoryFirst() {
        // Opened from an empty intent with no login, so the essays URL further down ends at
        // "token=".
        DslActivity reading = Ui.open(DslActivity.class);
        assertEquals(BOOKS, shadowOf(page(reading, R.id.column_viewPager)).getLastLoadedUrl());
        Ui.tapAndWait(reading.findViewById(R.id.column_indicator), "读书征文");
        WebView essays = page(reading, R.id.column_viewPager);
        assertEquals(ESSAYS, shadowOf(essays).getLastLoadedUrl());
        // Two history entries make the shadow report that it can go back, as after opening an
        // essay from the list.
        shadowOf(essays).pushEntryToHistory(ESSAYS);
        shadowOf(essays).pushEntryToHistory(ESSAYS + "&id=7");
        reading.onBackPressed();
        // The first back goes back in the page instead of closing, so goBack runs exactly once and
        // the screen stays open.
        assertEquals(1, shadowOf(essays).getGoBackInvocations());
        assertFalse(reading.isFinishing());
        // Once the history has been walked back, the next back finishes the screen.
        reading.onBackPressed();
        assertTrue(reading.isFinishing());

        // On 电子书屋 the same two-entry history is ignored: one back finishes the screen at once.
        DslNewActivity books = Ui.open(DslNewActivity.class);
        shadowOf(page(books, R.id.tabmain_viewPager)).pushEntryToHistory(BOOKS);
        shadowOf(page(books, R.id.tabmain_viewPager)).pushEntryToHistory(BOOKS + "&page=2");
        books.onBackPressed();
        assertTrue(books.isFinishing());
    }

    /** Home 普惠商城 → the mall page with the token, which stays with the mall's site; the page asks a visitor to log in, and a login starts the app anew. */
    @Test
    public void mallOpensWithTheTokenAndAsksVisitorsToLogIn() throws Exception {
        UserInfoModel user = Session.logIn("13800000001");
        NewMainActivity main = Ui.launch();
        // The home screen's mall entry, clicked by id rather than by its text.
        Ui.click(main, R.id.main_phc_ll);
        ShoppingDetailActivity mall = Ui.next(main, ShoppingDetailActivity.class);
        assertTrue(Ui.texts(mall).contains("普惠城"));
        WebView web = Ui.find(mall.findViewById(R.id.frame_container), WebView.class);
        assertEquals("http://app-server.example:5566/gzgh-rest/show-page/phsc?token=" + user.getToken(), shadowOf(web).getLastLoadedUrl());
        // The client callbacks are then driven by hand, as the WebView would call them while
        // loading the mall page, so the bridge treats the current page as the mall's own.
        WebViewClient client = shadowOf(web).getWebViewClient();
        String mallPage = shadowOf(web).getLastLoadedUrl();
        // A cookie is set for the mall's URL, so that the other-site check below can show that the
        // cookie does not follow to a foreign page.
        CookieManager.getInstance().setCookie(mallPage, "session=mall");
        client.onPageStarted(web, mallPage, null);
        client.onPageFinished(web, mallPage);
        Object bridge = shadowOf(web).getJavascriptInterface("gyObject");
        assertEquals(user.getToken(), call(bridge, "getLoginToken"));
        assertEquals(true, call(bridge, "isLogin"));
        // Passing the app's own package name makes the mall start NewMainActivity.
        call(bridge, "startUpApp", mall.getPackageName());
        assertEquals(NewMainActivity.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());

        // a page of another site, opened from the mall, gets neither the token, the device id nor the mall's cookies, and launches no app
        client.onPageStarted(web, "http://example.org/", null);
        assertNull(CookieManager.getInstance().getCookie("http://example.org/"));
        assertEquals("", call(bridge, "getLoginToken"));
        assertEquals("", call(bridge, "getDeviceId"));
        call(bridge, "startUpApp", mall.getPackageName());
        // The launcher intent was already consumed above, so null here means startUpApp started
        // nothing new.
        assertNull(shadowOf(mall).getNextStartedActivity());

        // After the logout the mall is opened again, through the drawer this time; a null entry
        // taps only the top-level row.
        App.getInstance().removeUser();
        Ui.drawer(main, "普惠城", null);
        mall = Ui.next(main, ShoppingDetailActivity.class);
        web = Ui.find(mall.findViewById(R.id.frame_container), WebView.class);
        // As a visitor the mall URL ends at "token=".
        assertEquals("http://app-server.example:5566/gzgh-rest/show-page/phsc?token=", shadowOf(web).getLastLoadedUrl());
        Object visitorsBridge = shadowOf(web).getJavascriptInterface("gyObject");
        // the page's script asks on the bridge's own thread
        assertEquals(false, Executors.newSingleThreadExecutor().submit(() -> call(visitorsBridge, "isLogin")).get());
        Ui.dialog(mall.getString(R.string.my_not_login_hint));
        // Confirming the login prompt starts LoginActivity for a result.
        Ui.confirmLastDialog();
        Intent login = shadowOf(mall).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A RESULT_OK with no data stands for a finished login; the mall answers by restarting
        // NewMainActivity.
        shadowOf(mall).receiveResult(login, Activity.RESULT_OK, null);
        Intent restart = shadowOf(mall).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), restart.getComponent().getClassName());
        // assertEquals compares the whole flags value, so the restart must carry exactly NEW_TASK
        // and CLEAR_TASK and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }

    /** What the page does through the bridge the screen hands it. */
    static Object call(Object bridge, String name, String... args) throws Exception {
        // Only declared methods are searched, not inherited ones, and the first match on both name
        // and argument count wins; the order of getDeclaredMethods is unspecified, so a name must
        // be unique for each count.
        for (Method method : bridge.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                // This lets a bridge class or method that is not public still be invoked.
                method.setAccessible(true);
                // The cast spreads the strings as separate parameters; with no args the empty
                // array fits a no-argument method, such as isLogin.
                return method.invoke(bridge, (Object[]) args);
            }
        }
        // Reached when no method matches both the name and the argument count.
        throw new NoSuchMethodException(name);
    }
}
