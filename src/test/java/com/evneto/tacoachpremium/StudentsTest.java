/*
 * Exercises the student form reached from the settings screen. The tests add a student with a
 * stage picked in the spinner and then edit the same record's parent contact. They also check that
 * a malformed parent e-mail is refused. Opening the form from settings and saving back into it go
 * through helpers shared with CoachesTest and SettingsProfileTest.
 */
package com.evneto.tacoachpremium;

import android.widget.Spinner;

import com.greendao.dbmodel.Student;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.evneto.tacoachpremium.CoachesTest.openForResult;
import static com.evneto.tacoachpremium.CoachesTest.row;
import static com.evneto.tacoachpremium.CoachesTest.saveAndReturn;
import static com.evneto.tacoachpremium.SettingsProfileTest.click;
import static com.evneto.tacoachpremium.SettingsProfileTest.text;
import static com.evneto.tacoachpremium.SettingsProfileTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Students of SettingsActivity: add with a stage from stages_array, edit, parent rules. */
@RunWith(RobolectricTestRunner.class)
public class StudentsTest {

    @Test
    public void studentAddedAndEdited() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, "Add student");
        AddStudentActivity add = openForResult(settings);
        type(add, R.id.add_student_firstname, "Leo");
        type(add, R.id.add_student_lastname, "Baseline");
        ((Spinner) add.findViewById(R.id.add_student_stage)).setSelection(2);
        // Idling the main looper runs the spinner's posted selection callback, so the form has the
        // choice before it saves.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        saveAndReturn(settings, add);
        Student stored = findStudent("Baseline");
        // Position 2, the third entry of stages_array, must be stored as its text "Orange Stage".
        assertEquals("Orange Stage", stored.getStage());
        // A parent e-mail left blank is stored as an empty string, not null.
        assertEquals("", stored.getParentEmail());

        // Clicking the student's row in settings reopens the form for that record, with the stored
        // stage selected again.
        row(settings, "Leo Baseline").performClick();
        AddStudentActivity edit = openForResult(settings);
        assertEquals("Orange Stage", ((Spinner) edit.findViewById(R.id.add_student_stage)).getSelectedItem());
        type(edit, R.id.add_parent_email, "Kim.Baseline@Example.com");
        type(edit, R.id.add_parent_phone, "0400 222 333");
        saveAndReturn(settings, edit);
        // Looked up by the first save's id, so the edit must update that record rather than add
        // another.
        Student edited = Student.findByID(stored.getId());
        assertEquals("Orange Stage", edited.getStage());
        // The e-mail is stored lowercased, while the phone is kept exactly as typed, spaces
        // included.
        assertEquals("kim.baseline@example.com", edited.getParentEmail());
        assertEquals("0400 222 333", edited.getParentMobile());
        assertNotNull(row(settings, "Leo Baseline"));
    }

    @Test
    public void badParentEmailRefused() {
        AddStudentActivity add = Robolectric.buildActivity(AddStudentActivity.class).setup().get();
        type(add, R.id.add_student_firstname, "Leo");
        type(add, R.id.add_student_lastname, "Baseline");
        // An address with nothing after the at sign is refused. The form must stay open and keep
        // the typed text.
        type(add, R.id.add_parent_email, "kim@");
        click(add, "Save");
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals("kim@", text(add, R.id.add_parent_email));
    }

    /**
     * Returns the first student with this last name, or fails the test with an AssertionError that
     * names it.
     */
    private static Student findStudent(String lastName) {
        for (Student student : Student.getAll()) {
            if (lastName.equals(student.getLastName())) return student;
        }
        throw new AssertionError("no student " + lastName);
    }
}
