/*
 * Drives DragSortListView with synthetic touch events under Robolectric, checking that a long
 * press followed by moves and a lift reorders rows, while a short tap only clicks. setUp builds a
 * five-row list over the mutable slots list; its drop listener records each (from, to) pair and
 * moves the item in slots, and its click listener records positions. drag and touch send the
 * events, and between them idle advances the paused main looper so the list's timed work runs. The
 * assertions then read slots, drops and clicks directly.
 */
package com.view.dragsortlistview;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A real touch drag on the list (press held past the long-press time, move, lift), with a drop
 * listener that moves the item as AutoFillTermPlanActivity's does.
 */
@RunWith(RobolectricTestRunner.class)
public class DragSortListViewTest {

    /**
     * Backing data for the adapter. The drop listener edits it in place, so a test reads the
     * resulting order straight from here.
     */
    private final List<String> slots = new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e"));
    /**
     * One {from, to} pair per drop, recorded even when from equals to.
     */
    private final List<int[]> drops = new ArrayList<>();
    private final List<Integer> clicks = new ArrayList<>();
    private DragSortListView list;
    private ArrayAdapter<String> adapter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new DragSortListView(activity, null);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, slots);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> clicks.add(position));
        // Remove-then-insert at to gives the order the test expects. Dragging 0 to 2 over
        // a,b,c,d,e removes a, leaving b,c,d,e, then inserts it at 2, giving b,c,a,d,e.
        list.setDropListener((from, to) -> {
            drops.add(new int[]{from, to});
            // A drop back onto its own row is recorded but leaves the data and the adapter
            // untouched.
            if (from != to) {
                slots.add(to, slots.remove(from));
                adapter.notifyDataSetChanged();
            }
        });
        list.setDragEnabled(true);
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs the pending layout so the child count and row bounds can be read.
        idle(0);
        // Precondition for the tests: all five rows are laid out and the last one ends above the
        // list's bottom, so a point two pixels above the bottom lies below every row.
        assertTrue(list.getChildCount() == 5 && list.getChildAt(4).getBottom() < list.getHeight());
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs every task due by then; the
        // list's delayed work, such as long-press detection, only fires through this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int rowMiddle(int position) {
        // Treats the child index as the adapter position. That holds only because every row fits
        // and the list is not scrolled.
        return (list.getChildAt(position).getTop() + list.getChildAt(position).getBottom()) / 2;
    }

    private void touch(int action, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, and x stays at 20, inside every row.
        MotionEvent event = MotionEvent.obtain(now, now, action, 20, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Down on a row, held past the long-press time, moved in steps, lifted. */
    private void drag(int fromY, int toY) {
        touch(MotionEvent.ACTION_DOWN, fromY);
        // The one-second hold is what turns the press into a drag; the second test shows that a 50
        // ms hold ends as a click.
        idle(1000);
        for (int step = 1; step <= 4; step++) {
            // Integer steps end exactly on toY. For example, fromY 30 and toY 230 give moves at
            // 80, 130, 180 and 230.
            touch(MotionEvent.ACTION_MOVE, fromY + (toY - fromY) * step / 4);
            idle(20);
        }
        touch(MotionEvent.ACTION_UP, toY);
        // Lets the relayout that the drop listener's notifyDataSetChanged asks for run before the
        // caller reads the rows.
        idle(0);
    }

    @Test
    public void longPressMoveAndLiftDropsTheRowWhereTheFingerIs() {
        drag(rowMiddle(0), rowMiddle(2));
        assertEquals(1, drops.size());
        assertEquals(Arrays.asList(0, 2), Arrays.asList(drops.get(0)[0], drops.get(0)[1]));
        // The dragged row lands on the row under the finger.
        assertEquals(Arrays.asList("b", "c", "a", "d", "e"), slots);
        assertTrue("no click from a drag", clicks.isEmpty());

        // lifted below the last row: dropped at the end; upward moves work too
        drag(rowMiddle(1), list.getHeight() - 2);
        // From b,c,a,d,e, row 1 (c) lifted below every row goes to the last index, 4.
        assertEquals(Arrays.asList("b", "a", "d", "e", "c"), slots);
        // An upward drag moves row 3 (e) to index 0.
        drag(rowMiddle(3), rowMiddle(0));
        assertEquals(Arrays.asList("e", "b", "a", "d", "c"), slots);
        for (int i = 0; i < list.getChildCount(); i++) {
            // 0 is View.VISIBLE. A row hidden while it is being dragged must be shown again after
            // the drop.
            assertEquals("every row shows again", 0, list.getChildAt(i).getVisibility());
        }
    }

    @Test
    public void aShortTapClicksAndADisabledListDoesNotDrag() {
        touch(MotionEvent.ACTION_DOWN, rowMiddle(1));
        // A 50 ms hold is short of the long press, so this press stays a tap.
        idle(50);
        touch(MotionEvent.ACTION_UP, rowMiddle(1));
        // Gives the list time to deliver the click it posts after the lift.
        idle(500);
        assertEquals(Arrays.asList(1), clicks);

        // Disabling drag after the tap: the same one-second hold must now produce no drop and
        // leave the order as it was.
        list.setDragEnabled(false);
        drag(rowMiddle(0), rowMiddle(3));
        assertTrue(drops.isEmpty());
        assertEquals(Arrays.asList("a", "b", "c", "d", "e"), slots);
    }
}
