/*
 * Opens each of the app's fixed-content screens with at most one string extra. Each test checks
 * the text a screen shows, the intent a click starts, or the result code a button sets. open() and
 * text() are shared by all tests, and nothing else carries over between them.
 */
package com.belvalix.comestics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SimpleScreensTest extends AppTestBase {

    /**
     * A null key builds the intent with no extra, for screens that take none; the activity is
     * returned after setup(), so it is created, started and resumed.
     */
    private static <T extends Activity> T open(Class<T> cls, String key, String value) {
        Intent intent = new Intent(context(), cls);
        if (key != null) {
            intent.putExtra(key, value);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutAndLawShowTheirTexts() {
        Activity about = open(AboutActivity.class, null, null);
        assertEquals("关于妆众点", text(about, R.id.title_header));
        Activity law = open(LawActivity.class, null, null);
        assertEquals("法律声明", text(law, R.id.title_header));
        assertEquals("    版权声明", text(law, R.id.t0));
        assertEquals("    妆众点对以上条款拥有最终解释权。", text(law, R.id.t22));
        // Lines of the legal text differ in color: t3 is black and t4 is #7a7a7a.
        assertEquals(Color.BLACK, ((TextView) law.findViewById(R.id.t3)).getCurrentTextColor());
        assertEquals(Color.parseColor("#7a7a7a"), ((TextView) law.findViewById(R.id.t4)).getCurrentTextColor());
        // The back button finishes the screen.
        law.findViewById(R.id.back_button_header).performClick();
        assertTrue(law.isFinishing());
    }

    @Test
    public void contactUsOpensSiteMailAndCall() {
        Activity a = open(ContactUsActivity.class, null, null);
        // The site, mail and call targets are the shown texts themselves, so changing a shown text
        // changes where its click leads.
        a.findViewById(R.id.t9).performClick();
        Intent site = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), site.getComponent().getClassName());
        assertEquals(text(a, R.id.t9), site.getStringExtra("WebViewActivity.URL"));
        a.findViewById(R.id.t10).performClick();
        assertEquals(Uri.parse("mailto:" + text(a, R.id.t10)), shadowOf(a).getNextStartedActivity().getData());
        a.findViewById(R.id.t12).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        // The call uses the action android.intent.action.CALL, not a dial action.
        assertEquals("android.intent.action.CALL", call.getAction());
        assertEquals(Uri.parse("tel:" + text(a, R.id.t12)), call.getData());
    }

    @Test
    public void webViewActivityLoadsTheGivenPage() {
        Activity a = open(WebViewActivity.class, "WebViewActivity.URL", "http://127.0.0.1/page.html");
        // The shadow records the last URL loaded, so the page named by the extra must be loaded
        // during setup.
        assertEquals("http://127.0.0.1/page.html", shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void tryThankShowsAMessagePerStatus() {
        assertEquals("活动已经结束", text(open(TryThankActivity.class, TryThankActivity.EXTRA_STRING, "expire_time"), R.id.t1));
        Activity already = open(TryThankActivity.class, TryThankActivity.EXTRA_STRING, "already");
        assertEquals("明天再来点评它吧", text(already, R.id.t2));
        // For "already", the second text line is made visible.
        assertEquals(android.view.View.VISIBLE, already.findViewById(R.id.t2).getVisibility());
        // A status that is not one of the known ones, such as "???", falls back to the network
        // error text.
        assertEquals("网络错误！", text(open(TryThankActivity.class, TryThankActivity.EXTRA_STRING, "???"), R.id.t1));
    }

    @Test
    public void thanksScreensAnswerWithTheirResultCodes() {
        // The points extra is a string and is put into the button text as given.
        Activity one = open(CommentThanksActivity.class, CommentThanksActivity.EXTRA_POINTS, "1");
        assertEquals("感谢点评   1个积分奉上", ((Button) one.findViewById(R.id.centerButton)).getText().toString());
        one.findViewById(R.id.rightButton).performClick();
        // The right button answers with result code 1 and the left with 0.
        assertEquals(1, shadowOf(one).getResultCode());
        Activity five = open(CommentThanksActivity.class, CommentThanksActivity.EXTRA_POINTS, "5");
        assertEquals("感谢点评   5个积分奉上", ((Button) five.findViewById(R.id.centerButton)).getText().toString());
        five.findViewById(R.id.leftButton).performClick();
        assertEquals(0, shadowOf(five).getResultCode());
        Activity added = open(AddProductResultActivity.class, null, null);
        added.findViewById(R.id.rightButton).performClick();
        assertEquals(1, shadowOf(added).getResultCode());
        Activity empty = open(CreditEmptyActivity.class, null, null);
        assertEquals("积分不足呦！", ((Button) empty.findViewById(R.id.centerButton)).getText().toString());
    }
}
