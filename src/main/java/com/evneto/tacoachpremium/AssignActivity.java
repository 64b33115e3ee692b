/*
 * Lets the user pick a coach (one) or students (several) for an event date, then saves the choice
 * to the whole event or to that one date. onCreate reads the action and the event date ID from the
 * intent, loads every coach or student into a shared list and builds a matching adapter. The
 * adapter reads the activity's list, action, event date and student links to preselect current
 * assignees, and keeps tapped positions as the selection. onDoneButtonPressed reads that selection
 * and the radio group, writes the assignment, and for a coach also offers an email to them.
 */
package com.evneto.tacoachpremium;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.greendao.dbmodel.Coach;
import com.greendao.dbmodel.Event;
import com.greendao.dbmodel.EventDate;
import com.greendao.dbmodel.EventDateStudents;
import com.greendao.dbmodel.Student;
import com.utils.AppSwitchUtils;
import com.privotra.support.ZBaseAdapter;
import com.privotra.support.ZCollections;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AssignActivity extends BaseActivity {
    public static final String EXTRA_EVENT_DATE_ID = "EXTRA_EVENT_DATE_ID";
    public static final String EXTRA_ACTION = "EXTRA_ACTION";
    public static final String ACTION_ASSIGN_COACH = "ACTION_ASSIGN_COACH";
    public static final String ACTION_ASSIGN_STUDENT = "ACTION_ASSIGN_STUDENT";
    private ListView listView;
    /**
     * Holds Coach objects or Student objects, depending on the action; the adapter indexes into
     * this same list by position.
     */
    private List list;
    /**
     * The student links already stored for this event date; read only to preselect rows.
     */
    private List<EventDateStudents> listStudent;
    private AssignAdapter adapter;
    private String action;
    private EventDate eventDate;
    private RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSwitchUtils.setActivityThemeOnCreate(this);
        setContentView(R.layout.activity_assign);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // The intent must carry extras with a non-null action, or this line or the equals call
        // below throws. Any action other than ACTION_ASSIGN_COACH takes the student path.
        action = getIntent().getExtras().getString(EXTRA_ACTION);
        long eventId = getIntent().getExtras().getLong(EXTRA_EVENT_DATE_ID);
        eventDate = EventDate.findByID(eventId);
        listStudent = EventDateStudents.findByEventDateID(eventId);

        // list, action, eventDate and listStudent must all be set before an adapter is built,
        // because the AssignAdapter constructor reads them to preselect rows.
        if (action.equals(ACTION_ASSIGN_COACH)) {
            list = new LinkedList<>(Coach.getAll());
            adapter = new AssignCoachAdapter(this, list);
            // setMode runs after the constructor has preselected rows, so the mode only affects
            // later taps.
            adapter.setMode(AssignAdapter.MODE_SINGLE);
            tvTitle.setText("Assign Coach");
        } else {
            list = new LinkedList<>(Student.getAll());
            adapter = new AssignStudentAdapter(this, list);
            adapter.setMode(AssignAdapter.MODE_MULTIPLE);
            tvTitle.setText("Assign Students");
        }

        listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> adapter.onPositionSelected(position));

        // Read only when Done is pressed, to choose between updating the whole event and only this
        // date.
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
    }

    public void backButtonClicked(View view) {
        finish();
    }

    public void onDoneButtonPressed(View view) {
        Event event = eventDate.getEvent();
        if (action.equals(ACTION_ASSIGN_COACH)) {
            List selectedItems = adapter.getSelectedItems();
            // With nothing selected, the screen closes without saving anything.
            if (!selectedItems.isEmpty()) {
                Coach coach = (Coach) selectedItems.get(0);
                new AlertDialog.Builder(this)
                        .setTitle(null)
                        .setMessage(String.format("Do you want to share this event to %s", coach.getFullName()))
                        .setPositiveButton("Yes", (dialogInterface, i) -> {
                            // When the all-sessions option is checked, the coach goes on the whole
                            // event with its current students; otherwise only on this date, with
                            // the students linked to it.
                            if (radioGroup.getCheckedRadioButtonId() == R.id.all_session_radio) {
                                event.updateEvent(event.getStudents(), coach);
                            } else {
                                eventDate.updateEventDate(EventDateStudents.getAssociateStudents(eventDate.getId()), coach);
                            }

                            // The assignment is saved before the email opens, so cancelling the
                            // email does not undo it.
                            // ACTION_SENDTO is matched by its mailto data alone; a type would clear it.
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                            emailIntent.setData(Uri.parse("mailto:"));
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { coach.getEmail() });
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "New class assignment");
                            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                            if (emailIntent.resolveActivity(getPackageManager()) != null) {
                                startActivity(Intent.createChooser(emailIntent, "Choose your email application"));
                            } else {
                                // Fallback when no app handles SENDTO. Calling setType after
                                // setData clears the mailto data, so this intent is matched by its
                                // type. If neither intent resolves, no email opens, but the
                                // assignment stays saved and the screen still closes.
                                emailIntent = new Intent(Intent.ACTION_SEND);
                                emailIntent.setData(Uri.parse("mailto:"));
                                emailIntent.setType("vnd.android.cursor.dir/email");
                                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { coach.getEmail() });
                                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "New class assignment");
                                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                                if (emailIntent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(Intent.createChooser(emailIntent, "Choose your email application"));
                                }
                            }
                            finish();
                        })
                        .setNegativeButton("No", (dialogInterface, i) -> finish())
                        .show();
            } else {
                finish();
            }
        } else {
            List selectedItems = adapter.getSelectedItems();
            // When students are assigned, the event's (or the one date's) existing coach is kept.
            // It is null when the event has no coach ID.
            Coach coach = (event.getCoachID() != null) ? Coach.findByID(event.getCoachID()) : null;

            // The selected students replace the assignment either on the whole event or on this
            // one date.
            if (radioGroup.getCheckedRadioButtonId() == R.id.all_session_radio) {
                event.updateEvent(selectedItems, coach);
            } else {
                eventDate.updateEventDate(selectedItems, eventDate.getCoach());
            }
            finish();
        }
    }

    private class AssignStudentAdapter extends AssignAdapter<Student> {

        public AssignStudentAdapter(Context context, List<Student> objects) {
            super(context, objects);
        }

        @Override
        protected void updateView(TextView textView, Student data) {
            textView.setText(data.getFullName());
        }
    }

    private class AssignCoachAdapter extends AssignAdapter<Coach> {

        public AssignCoachAdapter(Context context, List<Coach> objects) {
            super(context, objects);
        }

        @Override
        protected void updateView(TextView textView, Coach data) {
            textView.setText(data.getFullName());
        }
    }

    /**
     * Tracks the selection as list positions, not objects. A tick is drawn on each selected row.
     */
    private abstract class AssignAdapter<T> extends ZBaseAdapter<T> {
        public static final String MODE_SINGLE = "MODE_SINGLE";
        public static final String MODE_MULTIPLE = "MODE_MULTIPLE";
        private List<Integer> selectedPositions = new LinkedList<>();
        private String mode = MODE_SINGLE;

        public AssignAdapter(Context context, List<T> objects) {
            super(context, objects);
            updateSelectedPosition();
        }

        /**
         * Preselects rows by comparing names case-insensitively with each list item's toString.
         * Positions are added in the order of listStudent, and any list item whose text matches
         * gets added. For example, two students with the same name both become selected.
         */
        private void updateSelectedPosition() {
            if (action.equals(ACTION_ASSIGN_COACH)) {
                for (int i = 0; i < list.size(); i++) {
                    if (eventDate.getCoach() != null
                            && eventDate.getCoach().getFullName().equalsIgnoreCase(list.get(i).toString())) {
                        selectedPositions.add(i);
                    }
                }
            } else {
                for (EventDateStudents eventDateStudents : listStudent) {
                    for (int i = 0; i < list.size(); i++) {
                        if (eventDateStudents.getStudent() != null && eventDateStudents.getStudent().getFullName().equalsIgnoreCase(list.get(i).toString())) {
                            selectedPositions.add(i);
                        }
                    }
                }
            }
        }

        public List<Integer> getSelectedPositions() {
            return selectedPositions;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        /**
         * Tapping a selected row removes one occurrence of it and returns false. Tapping an
         * unselected row adds it and returns true. In single mode the old selection is cleared
         * first. For example, in single mode [2] then a tap on 5 gives [5], and another tap on 5
         * gives []. In multiple mode [1,3] then a tap on 4 gives [1,3,4].
         */
        public boolean onPositionSelected(int position) {
            if (selectedPositions.contains(position)) {
                Iterator<Integer> iterator = selectedPositions.iterator();
                while (iterator.hasNext()) {
                    // next() is an Integer unboxed against the int position, so values are
                    // compared, not references.
                    if(iterator.next() == position) {
                        iterator.remove();
                        break;
                    }
                }
                notifyDataSetChanged();
                return false;
            } else {
                if (mode.equals(MODE_SINGLE)) {
                    selectedPositions.clear();
                }
                selectedPositions.add(position);
                notifyDataSetChanged();
                return true;
            }
        }

        public List<T> getSelectedItems() {
            List selectedItems = new LinkedList<>();
            // Items come back in selection order, mapped through getItem. For a coach, the caller
            // takes the first one.
            ZCollections.forEach(selectedPositions, position -> selectedItems.add(getItem(position)));
            return selectedItems;
        }

        protected abstract void updateView(TextView textView, T data);

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            T data = getItem(position);
            // Rows are recycled. A new view is inflated only when none is passed in.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_checkbox_list_item, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.textview);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview);

            if (selectedPositions.contains(position)) {
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.tick));
            } else {
                // Clearing the image is needed because a recycled row may still show the tick from
                // another position.
                imageView.setImageDrawable(null);
            }
            updateView(textView, data);
            return convertView;
        }
    }
}
