/*
 * Shows and edits the coach's own profile, along with three lists of saved coaches, venues and
 * students. onCreate copies each model's getAll result into a mutable list and gives it to a swipe
 * adapter. It also fills the profile fields from shared preferences, and saveProfile checks those
 * fields and writes them back. Adding or editing an entry starts another activity with a request
 * code. onActivityResult uses that code either to save the new model and put it at the top of its
 * list, or to reload the whole list after an edit. The adapters read and change the activity's
 * list fields directly, so every change goes through those same list objects and is followed by a
 * notify call.
 */
package com.evneto.tacoachpremium;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.greendao.dbmodel.Coach;
import com.greendao.dbmodel.Student;
import com.greendao.dbmodel.Venue;
import com.utils.AppSwitchUtils;
import com.utils.ModelCreation;
import com.utils.UIUtils;
import com.utils.Utilities;
import com.privotra.support.ZContactExtractor;
import com.privotra.support.form.ZValidator;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    /**
     * Shared-preference keys for the profile form. onCreate reads and saveProfile writes these
     * same five keys, so renaming one leaves the stored value behind under the old key.
     */
    private static final String PREF_FIRST_NAME = "PREF_FIRST_NAME";
    private static final String PREF_SURNAME = "PREF_SURNAME";
    private static final String PREF_TENNIS_NUMBER = "PREF_TENNIS_NUMBER";
    private static final String PREF_EMAIL = "PREF_EMAIL";
    private static final String PREF_BUSINESS_NAME = "PREF_BUSINESS_NAME";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. Each must be
     * distinct, because the code alone decides which branch handles a result.
     */
    private static final int REQUEST_ADD_COACH = 100;
    private static final int REQUEST_UPDATE_COACH = 104;
    private static final int REQUEST_UPDATE_VENUE = 105;
    private static final int REQUEST_UPDATE_STUDENT = 106;
    private static final int REQUEST_ADD_VENUE = 101;
    private static final int REQUEST_ADD_STUDENT = 102;
    private static final int REQUEST_ADD_COACH_FROM_CONTACT = 103;
    private static final int MAX_CHILDREN_DISPLAYED = 5;
    /**
     * Request code for the contacts permission prompt raised in addCoachFromContact.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1000;
    private VenueAdapter venueAdapter;
    /**
     * Backing lists shared with the adapters. They are assigned only in onCreate and later changed
     * in place, so the adapters always read the current data.
     */
    private List<Coach> coaches;
    private List<Student> students;
    private List<Venue> venues;
    private CoachAdapter coachAdapter;
    private StudentAdapter studentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // apply the activity theme before inflating the layout
        AppSwitchUtils.setActivityThemeOnCreate(this);

        setContentView(R.layout.activity_settings);

        RelativeLayout navigationLayout = (RelativeLayout) findViewById(R.id.navigation_bar);
        UIUtils.setupNavigationBar(navigationLayout, "Settings", false, false);

        //load data

        coaches = new ArrayList<>(Coach.getAll());
        // Each getAll result is wrapped in a new ArrayList, which gives lists that the add(0, ...)
        // and remove calls in this class can change.
        venues = new ArrayList<>(Venue.getAll());
        students = new ArrayList<>(Student.getAll());
        // set up recycler view

        coachAdapter = new CoachAdapter();
        // The adapters hold no data of their own: item counts and row contents come from the
        // activity's list fields each time they are asked.
        venueAdapter = new VenueAdapter();
        studentAdapter = new StudentAdapter();

        RecyclerView listCoaches = findViewById(R.id.settings_list_coaches);
        RecyclerView listVenues = findViewById(R.id.settings_list_venues);
        RecyclerView listStudents = findViewById(R.id.settings_list_students);

        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager can be
        // attached to only one RecyclerView.
        listCoaches.setLayoutManager(new LinearLayoutManager(this));
        listVenues.setLayoutManager(new LinearLayoutManager(this));
        listStudents.setLayoutManager(new LinearLayoutManager(this));

        listCoaches.setAdapter(coachAdapter);
        listVenues.setAdapter(venueAdapter);
        listStudents.setAdapter(studentAdapter);

        // load saved information
        // Fields never saved come back as empty strings, so the form starts blank on first use.
        SharedPreferences sharedPreferences = Utilities.getSharedPreferences();
        ((EditText) findViewById(R.id.settings_first_name)).setText(sharedPreferences.getString(PREF_FIRST_NAME, ""));
        ((EditText) findViewById(R.id.settings_last_name)).setText(sharedPreferences.getString(PREF_SURNAME, ""));
        ((EditText) findViewById(R.id.settings_mytennis_number)).setText(sharedPreferences.getString(PREF_TENNIS_NUMBER, ""));
        ((EditText) findViewById(R.id.settings_email)).setText(sharedPreferences.getString(PREF_EMAIL, ""));
        ((EditText) findViewById(R.id.settings_business_name)).setText(sharedPreferences.getString(PREF_BUSINESS_NAME, ""));


    }

    /**
     * Click handler that hands straight to the superclass back handling; profile edits that were
     * not saved are not written.
     */
    public void backButtonClicked(View view) {
        super.onBackPressed();
    }

    public void saveProfile(View view) {
        String firstName = ((EditText)findViewById(R.id.settings_first_name)).getText().toString().trim();
        String lastName = ((EditText) findViewById(R.id.settings_last_name)).getText().toString().trim();
        String tennisNumber = ((EditText) findViewById(R.id.settings_mytennis_number)).getText().toString().trim();
        String email = ((EditText) findViewById(R.id.settings_email)).getText().toString().trim().toLowerCase();
        String businessName = ((EditText) findViewById(R.id.settings_business_name)).getText().toString();

        if (TextUtils.isEmpty(firstName)) {
            Toast.makeText(this, R.string.alert_mantatory_first_name, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(lastName)) {
            Toast.makeText(this, R.string.alert_mantatory_surname, Toast.LENGTH_SHORT).show();
            return;
        }
        // The tennis number and business name are not checked, so an empty value for either is
        // saved as an empty string.
        if (!ZValidator.isValidEmail(email)) {
            Toast.makeText(this, R.string.alert_invalid_email, Toast.LENGTH_SHORT).show();
            return;
        }

        // save profile details
        Utilities.getSharedPreferences().edit()
                .putString(PREF_FIRST_NAME, firstName)
                .putString(PREF_SURNAME, lastName)
                .putString(PREF_TENNIS_NUMBER, tennisNumber)
                .putString(PREF_EMAIL, email)
                .putString(PREF_BUSINESS_NAME, businessName)
                .apply();

        // apply commits to memory at once and writes to disk in the background, so this toast can
        // appear before the values are on disk.
        Toast.makeText(this, R.string.settings_saved, Toast.LENGTH_SHORT).show();
    }

    /**
     * The result returns to onActivityResult under REQUEST_ADD_COACH, where the returned extras
     * become a new saved Coach.
     */
    public void addCoach(View view) {
        Intent intent = new Intent(this, AddCoachActivity.class);
        startActivityForResult(intent, REQUEST_ADD_COACH);
    }
    /**
     * Opens the contact picker only when contacts may already be read. Otherwise it just asks for
     * the permission and returns, so the picker is not opened on this tap.
     */
    public void addCoachFromContact(View view) {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            // Picking from the phone data URI returns a row URI, which onActivityResult passes to
            // ZContactExtractor.getContactId to look up the contact's details.
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(contactPickerIntent, REQUEST_ADD_COACH_FROM_CONTACT);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        }
    }
    /**
     * The result is handled under REQUEST_ADD_VENUE, which saves a Venue built from the returned
     * extras.
     */
    public void addVenue(View view) {
        Intent intent = new Intent(this, AddVenueActivity.class);
        startActivityForResult(intent, REQUEST_ADD_VENUE);
    }

    /**
     * The result is handled under REQUEST_ADD_STUDENT, which saves a Student built from the
     * returned extras.
     */
    public void addStudent(View view) {
        Intent intent = new Intent(this, AddStudentActivity.class);
        startActivityForResult(intent, REQUEST_ADD_STUDENT);
    }
    /**
     * Runs for every result of this activity's requests. The keyboard is hidden whatever the
     * outcome, but only RESULT_OK changes anything, so a cancelled add or edit leaves the lists as
     * they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // hide keyboard (if any)
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // The add and contact branches read data and its extras without null checks, so those
        // screens must return an Intent with extras whenever they report RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD_COACH:
                    // fetch data from intent
                    String firstName = data.getExtras().getString("FIRST_NAME");
                    String surName = data.getExtras().getString("SURNAME");
                    String coachEmail = data.getExtras().getString("EMAIL");
                    String coachMobile = data.getExtras().getString("MOBILE");
                    // doing things and add coach in the list
                    Coach coach = ModelCreation.createNewCoach(firstName);
                    coach.setSurname(surName);
                    coach.setEmail(coachEmail);
                    coach.setMobile(coachMobile);
                    // Saving before inserting means the list only gains coaches that were stored.
                    // Index 0 puts the newest coach at the top until a reload replaces the list in
                    // getAll's order.
                    coach.save();
                    coaches.add(0,coach);
                    // notifyDataSetChanged rebinds every visible row, so each row's click
                    // listeners are set again with its current position.
                    coachAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_ADD_VENUE:
                    String venueName = data.getExtras().getString("VENUE_NAME");
                    // The extra key is spelled SURBURB and has to match the key the venue screen
                    // puts into its result.
                    String suburb = data.getExtras().getString("SURBURB");
                    String streetName = data.getExtras().getString("STREET_NAME");
                    Venue venue = ModelCreation.createNewVenue(venueName);
                    venue.setSuburb(suburb);
                    venue.setStreetName(streetName);
                    venue.save();
                    venues.add(0,venue);
                    venueAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_ADD_STUDENT:
                    // firstName and surName were declared in the coach case. All cases of a switch
                    // share one scope, so here they are only reassigned, not declared again.
                    firstName = data.getExtras().getString("FIRST_NAME");
                    surName = data.getExtras().getString("SURNAME");
                    String stage = data.getExtras().getString("STAGE");
                    String parentFirstName = data.getExtras().getString("PARENT_FIRSTNAME");
                    String parentSurname = data.getExtras().getString("PARENT_SURNAME");
                    String parentMobile = data.getExtras().getString("PARENT_MOBILE");
                    String parentEmail = data.getExtras().getString("PARENT_EMAIL");
                    Student student = ModelCreation.createNewStudent(firstName,surName);
                    student.setStage(stage);
                    student.setParentFirstName(parentFirstName);
                    student.setParentLastName(parentSurname);
                    student.setParentEmail(parentEmail);
                    student.setParentMobile(parentMobile);
                    student.save();
                    students.add(0,student);
                    studentAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_UPDATE_COACH:
                    // Remove current list and reload data
                    coaches.removeAll(coaches);
                    // The line above empties the list in place by removing all of its own
                    // elements, keeping the object the adapter reads. Refilling it from getAll
                    // picks up whatever the edit screen changed.
                    coaches.addAll(Coach.getAll());
                    coachAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_UPDATE_STUDENT:
                    students.removeAll(students);
                    students.addAll(Student.getAll());
                    studentAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_UPDATE_VENUE:
                    venues.removeAll(venues);
                    venues.addAll(Venue.getAll());
                    venueAdapter.notifyDataSetChanged();
                    break;
                // Turns a picked contact into a prefilled add-coach screen. Name, email and phone
                // are looked up by contact id, and the whole display name goes into FIRST_NAME
                // with no SURNAME extra. That screen's OK result comes back as REQUEST_ADD_COACH,
                // so the coach is saved by the first branch.
                case REQUEST_ADD_COACH_FROM_CONTACT:
                    String contactId = ZContactExtractor.getContactId(this, data.getData());
                    String contactName = ZContactExtractor.getDisplayName(this, contactId);
                    String contactEmail = ZContactExtractor.getEmail(this, contactId);
                    String contactPhoneNumber = ZContactExtractor.getPhoneNumber(this, contactId);

                    // pass relevant data to intent

                    Intent intent = new Intent(this, AddCoachActivity.class);
                    intent.putExtra("FIRST_NAME", contactName);
                    intent.putExtra("EMAIL", contactEmail);
                    intent.putExtra("MOBILE", contactPhoneNumber);
                    // start activity
                    startActivityForResult(intent, REQUEST_ADD_COACH);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Chooses the edit screen from the id of the list that was tapped and passes the model's id as
     * the ID extra. The REQUEST_UPDATE_ code it uses makes the result reload that whole list.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()){
            case R.id.settings_list_students:
                // i > size - 1 is the same test as i >= size: with three students, a tap at index
                // 3 returns without opening anything.
                if(i>students.size()-1) return;
                Intent intent = new Intent(SettingsActivity.this, AddStudentActivity.class);
                intent.putExtra("ID",students.get(i).getId());
                startActivityForResult(intent,REQUEST_UPDATE_STUDENT);
                break;

            case R.id.settings_list_coaches:
                if(i>coaches.size()-1) return;
                Intent intent2 = new Intent(SettingsActivity.this, AddCoachActivity.class);
                intent2.putExtra("ID",coaches.get(i).getId());
                startActivityForResult(intent2,REQUEST_UPDATE_COACH);
                break;
            case R.id.settings_list_venues:
                if(i>venues.size()-1) return;
                Intent intent3 = new Intent(SettingsActivity.this, AddVenueActivity.class);
                intent3.putExtra("ID",venues.get(i).getId());
                startActivityForResult(intent3,REQUEST_UPDATE_VENUE);
                break;
        }
    }


    /**
     * Swipe-to-delete adapter over the activity's students list. The three adapters share the same
     * row layout and view holder and differ in the list they read, the label they show and the
     * edit screen they open.
     */
    private class StudentAdapter extends RecyclerSwipeAdapter<ItemViewHolder> {

        public StudentAdapter() {
        }

        @Override
        public int getItemCount() {
            // The count reads the live list, so it changes as soon as onActivityResult or a delete
            // changes the list.
            return students.size();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.settings_list_item, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {

            Log.i("Alex"," Pos " + position+  " student size "  + students.size());
            // Skips binding when the position is beyond the list or the list is empty. The single
            // | evaluates both comparisons, but the result is the same as with ||.
            if (position >= students.size() | students.size() == 0) {
                return;
            }

            // Tapping the name opens this student's edit screen. Its REQUEST_UPDATE_STUDENT result
            // rebuilds the whole list from storage.
            holder.tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SettingsActivity.this, AddStudentActivity.class);
                    intent.putExtra("ID",students.get(position).getId());
                    startActivityForResult(intent,REQUEST_UPDATE_STUDENT);
                }
            });

            // Deletes the record from storage first, then from the list, then rebinds all rows, so
            // each remaining row's listener gets its new position.
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    students.get(position).delete();
                    // position is an int, so this calls remove(int index) and drops the element at
                    // that index.
                    students.remove(position);
                    notifyDataSetChanged();
                }
            });
            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            // The delete button is tied to a drag from the right edge of the row, with LayDown as
            // the show mode.
            holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.btnDelete);


            Student student = students.get(position);
            // A null entry leaves the row's title as it was.
            if (student != null) {
                holder.tvTitle.setText(student.getFullName());
            }
        }

        /**
         * Tells RecyclerSwipeAdapter which view in each row is the SwipeLayout. This must be the
         * same id the view holder looks up.
         */
        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.layout_swipe;
        }


    }

    /**
     * Same binding as StudentAdapter, but over venues: it shows the venue name and opens the venue
     * edit screen.
     */
    private class VenueAdapter extends RecyclerSwipeAdapter<ItemViewHolder> {

        public VenueAdapter() {
        }

        @Override
        public int getItemCount() {
            return venues.size();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.settings_list_item, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {

            Log.i("Alex"," Pos " + position+  " venues size "  + venues.size());
            if (position >= venues.size() | venues.size() == 0) {
                return;
            }

            holder.tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SettingsActivity.this, AddVenueActivity.class);
                    intent.putExtra("ID",venues.get(position).getId());
                    startActivityForResult(intent,REQUEST_UPDATE_VENUE);
                }
            });

            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    venues.get(position).delete();
                    venues.remove(position);
                    notifyDataSetChanged();
                }
            });
            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.btnDelete);


            Venue venue = venues.get(position);
            // Unlike the student adapter, there is no null check here, so each venue in the list
            // must be non-null.
            holder.tvTitle.setText(venue.getName());
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.layout_swipe;
        }




    }

    /**
     * Same binding as StudentAdapter, but over coaches, written with lambdas. It shows the coach's
     * full name and opens the coach edit screen.
     */
    private class CoachAdapter extends RecyclerSwipeAdapter<ItemViewHolder> {
        public CoachAdapter() {
        }

        @Override
        public int getItemCount() {
            return coaches.size();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.settings_list_item, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, final int position) {

            Log.i("Alex"," Pos " + position+  " coach size "  + coaches.size());
            if (position >= coaches.size() | coaches.size() == 0) {
                return;
            }

            holder.tvTitle.setOnClickListener((v) -> {
                Intent intent = new Intent(SettingsActivity.this, AddCoachActivity.class);
                intent.putExtra("ID",coaches.get(position).getId());
                startActivityForResult(intent,REQUEST_UPDATE_COACH);
            });

            holder.btnDelete.setOnClickListener((View view) -> {
                coaches.get(position).delete();
                coaches.remove(position);
                notifyDataSetChanged();
            });
            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.btnDelete);

            holder.tvTitle.setText(coaches.get(position).getFullName());
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.layout_swipe;
        }
    }

    /**
     * Looks up the title, delete button and swipe layout once per inflated row, so binding does
     * not repeat findViewById. All three adapters use it.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public Button btnDelete;
        public SwipeLayout swipeLayout;
        public ItemViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.text_view);
            btnDelete = (Button)itemView.findViewById(R.id.bt_delete);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.layout_swipe);
        }
    }

}
