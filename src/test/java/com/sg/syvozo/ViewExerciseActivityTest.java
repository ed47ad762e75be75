/*
 * Robolectric tests that drive ViewExerciseActivity against the real exercise database. Each test
 * inserts rows directly, then builds the activity with a "name" extra, works its views or menu,
 * and reads the row back by id to check what save, cancel or delete wrote. Each row is stored
 * before its activity is built, so the activity can find it by name when it starts.
 */
package com.sg.syvozo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewExerciseActivityTest {

	/**
	 * Formats today minus the given number of days as ddMMyyyy in the default time zone, the same
	 * form as a stored last date; daysAgo(0) is today.
	 */
	private static String daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -days);
		return new SimpleDateFormat("ddMMyyyy").format(c.getTime());
	}

	/**
	 * Inserts through a fresh helper without calling open and returns the new row id;
	 * SQLiteDatabase.insert gives -1 if the insert fails.
	 */
	private static long store(String name, String currentWeight,
			String lastWeight, String lastDate, String group) {
		ContentValues values = new ContentValues();
		values.put(DBAdapter.KEY_NAME, name);
		values.put(DBAdapter.KEY_CURRENT_WEIGHT, currentWeight);
		values.put(DBAdapter.KEY_LAST_WEIGHT, lastWeight);
		values.put(DBAdapter.KEY_LAST_DATE, lastDate);
		values.put(DBAdapter.KEY_GROUP, group);
		return new DBAdapter(RuntimeEnvironment.getApplication())
				.getWritableDatabase().insert(DBAdapter.DATABASE_TABLE, null, values);
	}

	// The stored row as name, current weight, last weight, last date, group; null once deleted.
	private static String[] row(long id) {
		Cursor cursor = new DBAdapter(RuntimeEnvironment.getApplication())
				.getReadableDatabase().query(DBAdapter.DATABASE_TABLE, DBAdapter.ALL_KEYS,
						DBAdapter.KEY_ROWID + " = ?", new String[] { "" + id }, null, null, null);
		// This is false when no row has the id, as after a delete.
		if (!cursor.moveToFirst()) {
			return null;
		}
		// Index 0 is _id, so reading from index 1 lines the array up with the arguments of store.
		return new String[] { cursor.getString(1), cursor.getString(2),
				cursor.getString(3), cursor.getString(4), cursor.getString(5) };
	}

	private static ViewExerciseActivity open(String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(),
				ViewExerciseActivity.class).putExtra("name", name);
		// setup takes the activity through create, start and resume, so its views are filled
		// before the test reads them.
		return Robolectric.buildActivity(ViewExerciseActivity.class, intent).setup().get();
	}

	private static String text(ViewExerciseActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void opensTheNamedExercise() {
		store("Squat", "60lb", "+*+", daysAgo(0), "Legs");
		ViewExerciseActivity activity = open("Squat");

		assertEquals("Edit Squat", activity.getActionBar().getTitle().toString());
		assertEquals("Squat", text(activity, R.id.exerciseText));
		// The unit suffix is stripped from the field, and "lb" selects radio1.
		assertEquals("60", text(activity, R.id.weightText));
		assertTrue(((RadioButton) activity.findViewById(R.id.radio1)).isChecked());
		assertEquals("Legs", ((Spinner) activity.findViewById(R.id.categorySpinner))
				.getSelectedItem());
		// A last weight of "+*+" with today's date gives the "created today" text.
		assertEquals("Exercise was created today.", text(activity, R.id.detailsText));
	}

	@Test
	public void saveWritesTheChanges() {
		long id = store("Bench", "52.5kg", "+*+", "01012026", "Chest");
		ViewExerciseActivity activity = open("Bench");

		((EditText) activity.findViewById(R.id.exerciseText)).setText("Bench Press");
		((EditText) activity.findViewById(R.id.weightText)).setText("55");
		// radio1 is the lb choice, so "55" is saved as "55lb"; spinner position 2 is "Arms", as
		// the expected row shows.
		activity.findViewById(R.id.radio1).performClick();
		((Spinner) activity.findViewById(R.id.categorySpinner)).setSelection(2);
		// This runs pending main-looper tasks so the spinner selection is delivered before save
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.saveButton).performClick();

		// After the save, the old current weight "52.5kg" has moved into last weight and the last
		// date is today.
		assertArrayEquals(new String[] { "Bench Press", "55lb", "52.5kg", daysAgo(0), "Arms" },
				row(id));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void saveWithNothingChangedWritesNothing() {
		long id = store("Bench", "52.5kg", "+*+", "01012026", "Chest");
		ViewExerciseActivity activity = open("Bench");

		activity.findViewById(R.id.saveButton).performClick();

		// With no edits, the "+*+" marker and the old date stay as they were.
		assertArrayEquals(new String[] { "Bench", "52.5kg", "+*+", "01012026", "Chest" },
				row(id));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void saveUnderAnotherExercisesNameIsRefused() {
		long id = store("Squat", "60kg", "+*+", "01012026", "Legs");
		store("Bench", "50kg", "+*+", "01012026", "Chest");
		ViewExerciseActivity activity = open("Squat");
		EditText name = (EditText) activity.findViewById(R.id.exerciseText);

		// "bENCH" differs from the other row's "Bench" only in case, so the clash check ignores
		// case.
		name.setText("bENCH");
		activity.findViewById(R.id.saveButton).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Name error", shadowOf(dialog).getTitle().toString());
		// The row is unchanged and the activity stays open, waiting for the user.
		assertEquals("Squat", row(id)[0]);
		assertFalse(activity.isFinishing());

		// Only the case of its own name changes: allowed.
		name.setText("SQUAT");
		activity.findViewById(R.id.saveButton).performClick();

		assertEquals("SQUAT", row(id)[0]);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancelFinishesWithoutWriting() {
		long id = store("Squat", "60kg", "+*+", "01012026", "Legs");
		ViewExerciseActivity activity = open("Squat");

		((EditText) activity.findViewById(R.id.exerciseText)).setText("Deadlift");
		activity.findViewById(R.id.cancelButton).performClick();

		assertEquals("Squat", row(id)[0]);
		assertTrue(activity.isFinishing());
	}

	// Picks Delete from the options menu and answers the confirm dialog with the given button.
	private static void delete(ViewExerciseActivity activity, int button) {
		// This fires the Delete item as if it had been picked from the options menu.
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL,
				R.id.deleteItem, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deleteAsksFirst() {
		long id = store("Squat", "60kg", "+*+", "01012026", "Legs");
		long other = store("Bench", "50kg", "+*+", "01012026", "Chest");
		ViewExerciseActivity activity = open("Squat");

		delete(activity, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Squat", row(id)[0]);
		assertFalse(activity.isFinishing());

		delete(activity, AlertDialog.BUTTON_POSITIVE);
		// Only the opened row goes; the other row with a different name is untouched.
		assertNull(row(id));
		assertEquals("Bench", row(other)[0]);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void detailsTellTheAgeAndLastWeight() {
		store("Squat", "60kg", "+*+", daysAgo(1), "Legs");
		store("Rowing", "70kg", "50kg", daysAgo(5), "Cardio");

		// One day gives "yesterday" with no full stop. Longer spans give a day count and, when a
		// last weight is stored, a second line.
		assertEquals("Exercise was created yesterday",
				text(open("Squat"), R.id.detailsText));

		ViewExerciseActivity rowing = open("Rowing");
		assertEquals("Exercise was last modified 5 days ago.\nIt's last weight was 50kg.",
				text(rowing, R.id.detailsText));
		// A group that is not in the list shows as Other.
		assertEquals("Other", ((Spinner) rowing.findViewById(R.id.categorySpinner))
				.getSelectedItem());

		// The count holds across a change of the clocks: London is on UTC in winter only.
		TimeZone zone = TimeZone.getDefault();
		// Europe/London moves between GMT and BST, so the span below can include a 23- or 25-hour
		// day.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
		try {
			Calendar c = Calendar.getInstance();
			boolean summer = TimeZone.getDefault().inDaylightTime(c.getTime());
			int days = 0;
			// This steps back one day at a time until it is at least two days back and the
			// daylight state differs from now. For example, if now is summer time and the clocks
			// changed between 2 and 3 days ago, it stops at days = 3.
			do {
				c.add(Calendar.DAY_OF_YEAR, -1);
				days++;
			} while (days < 2 || TimeZone.getDefault().inDaylightTime(c.getTime()) == summer);
			// daysAgo now formats in the London zone set above, so the stored date matches the one
			// the loop reached.
			store("Deadlift", "80kg", "75kg", daysAgo(days), "Back");
			assertEquals("Exercise was last modified " + days + " days ago.\nIt's last weight was 75kg.",
					text(open("Deadlift"), R.id.detailsText));
		} finally {
			// Restores the saved zone so later tests see the default they started with.
			TimeZone.setDefault(zone);
		}
	}
}
