/*
 * Covers the news list, the class honor wall and the class event screens that HomeBase's buttons
 * open, as a student, a teacher and the admin. Lists load asynchronously and photos arrive later,
 * so checks poll with until, both on adapter contents and on shown. shown accepts a row only once
 * its ImageView holds a bitmap 600 pixels wide. The delete helper drives the long-press and
 * confirm flow used by all three screens. It returns the intent the screen relaunches with, which
 * a caller can rebuild to see the list after the deletion.
 */
package schoolapp.schoolapp.schoolapp.tns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static schoolapp.schoolapp.schoolapp.tns.Backend.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** School news, class events, the honor board and class wall with the class list, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest extends Backend {
    /**
     * Base address that a link post's URL is expected to start with.
     */
    static final String PHOTOS = "http://www.school-portal.example/appfiles/events/";

    @Test
    public void everyoneSeesTheNewsWithPhotosAndOpensOneInFull() throws Exception {
        ListView news = press(home("student1", "pass1"), R.id.imageButton16, Events.class).findViewById(R.id.listView3);
        // Waiting for the first child row's photo as well as the titles means the image check also
        // covers the download.
        until(() -> titles(news).size() > 1 && news.getChildCount() > 0 && shown(news.getChildAt(0)));
        assertEquals(List.of("Science Fair", "Spring Holiday"), titles(news).subList(0, 2));
        // Tapping the first row starts FullEvent, whose title, body and image are then checked.
        news.performItemClick(news.getChildAt(0), 0, 0);
        FullEvent full = Robolectric.buildActivity(FullEvent.class, started()).setup().get();
        assertEquals("Science Fair", ((TextView) full.findViewById(R.id.textView2)).getText().toString());
        assertEquals("Projects of every class in the hall.", ((TextView) full.findViewById(R.id.textView6)).getText().toString());
        assertNotNull(((ImageView) full.findViewById(R.id.imageView)).getDrawable());
    }

    @Test
    public void teachersPickFromTheirClassesParentsFromTheirChildrensAndRowsShowThePhotoOrOpenTheLink() throws Exception {
        StudentHonor wall = press(home("teacher1", "tpass"), R.id.imageButton10, StudentHonor.class);
        Spinner classes = wall.findViewById(R.id.spinner2);
        ListView posts = wall.findViewById(R.id.listView3);
        // The teacher's class spinner has two entries. Selecting index 1 switches the wall to the
        // second class.
        until(() -> classes.getCount() == 2 && posts.getAdapter() != null);
        classes.setSelection(1);
        until(() -> titles(posts).equals(List.of("Class Photo", "School Song")) && shown(posts.getChildAt(0)));
        assertEquals("Grade 6 B", classes.getSelectedItem());
        // Row 1 is a link post: its photo view is GONE, and its button opens the page through an
        // ACTION_VIEW intent.
        View link = posts.getAdapter().getView(1, null, posts);
        assertEquals(View.GONE, link.findViewById(R.id.icon).getVisibility());
        link.findViewById(R.id.button10).performClick();
        Intent open = started();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(PHOTOS + "song.html", open.getDataString());

        // ClassEvent repeats the class choice and must list only the photo post for the second
        // class.
        ClassEvent events = Robolectric.buildActivity(ClassEvent.class).setup().get();
        Spinner eventClasses = events.findViewById(R.id.spinner2);
        ListView photos = events.findViewById(R.id.listView3);
        until(() -> eventClasses.getCount() == 2 && photos.getAdapter() != null);
        eventClasses.setSelection(1);
        until(() -> titles(photos).equals(List.of("Class Photo")) && shown(photos.getChildAt(0)));

        // Both the teacher's preferences and the session are cleared so that the next home call
        // waits for the parent's own login.
        prefs("teacher1pref").edit().clear().commit();
        prefs("Initialized").edit().clear().commit();
        StudentHonor parent = press(home("student1", "pass1"), R.id.imageButton10, StudentHonor.class);
        ListView childPosts = parent.findViewById(R.id.listView3);
        until(() -> titles(childPosts).contains("Honor Board"));
        // A parent's spinner offers only their child's class, a single entry here.
        assertEquals(1, ((Spinner) parent.findViewById(R.id.spinner2)).getCount());
        assertEquals("Grade 5 A", ((Spinner) parent.findViewById(R.id.spinner2)).getSelectedItem());
    }

    @Test
    public void adminDeletesANewsItemAndAClassEventByLongPress() throws Exception {
        HomeBase home = home("admin", "apass");
        Activity news = press(home, R.id.imageButton16, Events.class);
        // Rebuilding from the relaunch intent shows the news list without the deleted date.
        news = Robolectric.buildActivity(Events.class, delete(news, "2023-03-22")).setup().get();
        ListView left = news.findViewById(R.id.listView3);
        until(() -> left.getAdapter() != null);
        assertEquals(List.of("2024-03-10", "2024-03-20"), column(left, R.id.textView5));

        delete(press(home, R.id.imageButton10, StudentHonor.class), "2024-02-01");
        delete(Robolectric.buildActivity(ClassEvent.class).setup().get(), "2023-02-01");
        JSONArray posts = new JSONArray(store("classposts"));
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < posts.length(); i++) ids.add(posts.getJSONObject(i).getString("id"));
        // Both deletions hit the same classposts store, leaving only ids 2, 3 and 4.
        assertEquals(List.of("2", "3", "4"), ids);
    }

    @Test
    public void aLinkNoInstalledAppOpensLeavesTheWallOpen() throws Exception {
        StudentHonor wall = press(home("teacher1", "tpass"), R.id.imageButton10, StudentHonor.class);
        Spinner classes = wall.findViewById(R.id.spinner2);
        ListView posts = wall.findViewById(R.id.listView3);
        until(() -> classes.getCount() == 2 && posts.getAdapter() != null);
        classes.setSelection(1);
        until(() -> titles(posts).equals(List.of("Class Photo", "School Song")));
        // With checkActivities(true), startActivity throws when no activity resolves the intent.
        // The wall must survive that and not finish.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        posts.getAdapter().getView(1, null, posts).findViewById(R.id.button10).performClick();
        assertFalse(wall.isFinishing());
    }

    /** Long-presses the row of the given date in a screen's list (the first class in its spinner), confirms, and returns the screen's restart. */
    static Intent delete(Activity screen, String date) throws InterruptedException {
        ListView list = screen.findViewById(R.id.listView3);
        until(() -> list.getAdapter() != null);
        // The row is located by the date shown in textView5 rather than by a fixed position.
        int at = column(list, R.id.textView5).indexOf(date);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(at, null, list), at, at);
        // The first click picks the option in the long-press menu and the second confirms in the
        // dialog that follows. Each click reads the latest dialog afresh.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent again = started();
        // The screen must be finishing because it replaced itself; the intent's text is the
        // failure message.
        assertTrue(again.toString(), screen.isFinishing());
        return again;
    }

    static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        // Each item is cast to String, so the adapter must hold titles. With no adapter yet, the
        // result is an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) out.add((String) list.getAdapter().getItem(i));
        return out;
    }

    static List<String> column(ListView list, int view) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(view)).getText().toString());
        return out;
    }

    /** Whether a row shows its photo as Picasso delivers it, resized to 600x400. */
    static boolean shown(View row) {
        // A null row, which getChildAt gives before layout, counts as not shown.
        Drawable d = row == null ? null : ((ImageView) row.findViewById(R.id.icon)).getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 600;
    }
}
