package com.sg.syvozo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ViewExerciseActivity extends Activity implements
		AdapterView.OnItemSelectedListener {

	DBAdapter myDb;
	String exerciseName;
	long currentID;
	String kglb;
	String newCategory;
	Exercise currentExercise;
	int selectedPos;

	List<String> list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_exercise);

		// Get bundle data passed to activity
		Bundle extras = getIntent().getExtras();

		// If bundle exists get current exercise name
		if (extras != null) {
			exerciseName = extras.getString("name");
		}

		// Database
		myDb = new DBAdapter(this);
		// The database must be open before getCurrent reads the rows.
		myDb.open();

		// Get the current exercises ID
		getCurrent();

		// Set the text input to accept numbers/decimals
		EditText inputText = (EditText) findViewById(R.id.weightText);
		// The decimal flag lets weights such as 52.5 be typed.
		inputText.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);

		// Set up spinner
		Spinner spinner = (Spinner) findViewById(R.id.categorySpinner);
		// Selections, including the one made by setSelection, set newCategory through
		// onItemSelected. saveButton compares newCategory with the stored group.
		spinner.setOnItemSelectedListener(this);
		// The list has to be filled before setCurrentValues, because getPosition searches it for
		// the exercise's group.
		populateSpinner();

		// Set default values
		setCurrentValues();
	}

	// Set current exercise details
	private void setCurrentValues() {
		EditText exerciseText = (EditText) findViewById(R.id.exerciseText);
		EditText weightText = (EditText) findViewById(R.id.weightText);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		Spinner spinner = (Spinner) findViewById(R.id.categorySpinner);
		TextView details = (TextView) findViewById(R.id.detailsText);

		getActionBar().setTitle(
				Html.fromHtml("<font color=\"#FFC500\">Edit "
						+ currentExercise.getExerciseName() + "</font>"));
		exerciseText.setText(currentExercise.getExerciseName());
		// The stored weight always ends in a two-character unit ("kg" or "lb"), which is cut off
		// for editing, so "52.5kg" shows as "52.5". A value shorter than two characters would
		// throw here.
		weightText.setText(currentExercise.getCurrentWeight().substring(0,
				currentExercise.getCurrentWeight().length() - 2));
		// kglb holds the unit that will be saved. It starts from the stored unit and is then
		// changed by onRadioButtonClicked.
		kglb = "kg";
		if (currentExercise.metric() == false) {
			radioGroup.check(R.id.radio1);
			kglb = "lb";
		}

		// Set spinner
		spinner.setSelection(getPosition());

		// Get Date difference
		Calendar c = Calendar.getInstance();
		int days = 0;
		String dtStart = currentExercise.getLastDate();
		SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy");
		String currentDate = format.format(c.getTime());
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			Date date1 = format.parse(dtStart);
			Date date2 = format.parse(currentDate);
			// Each date, parsed as midnight UTC, is turned into whole days since the epoch before
			// subtracting, with 86,400,000 ms per day, so a change of the clocks can't shift it.
			// Parsing a date string from one day earlier gives 1. If either parse fails, days stays
			// 0 and the text below reads "today".
			days = (int) (date2.getTime() / (24 * 60 * 60 * 1000)
					- date1.getTime() / (24 * 60 * 60 * 1000));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Set text
		if (currentExercise.getLastWeight().equals("+*+")) {
			if (days == 0) {
				details.setText("Exercise was created today.");
			} else if (days == 1) {
				details.setText("Exercise was created yesterday");
			} else {
				details.setText("Exercise was created " + days + " days ago.");
			}
		} else {
			if (days == 0) {
				details.setText("Exercise was last modified today.\n"
						+ "It's last weight was "
						+ currentExercise.getLastWeight() + ".");
			} else if (days == 1) {
				details.setText("Exercise was last modified yesterday.\n"
						+ "It's last weight was "
						+ currentExercise.getLastWeight() + ".");
			} else {
				details.setText("Exercise was last modified " + days
						+ " days ago.\n" + "It's last weight was "
						+ currentExercise.getLastWeight() + ".");
			}
		}
	}

	private int getPosition() {
		for (int index = 0; index < list.size(); index++) {
			if (currentExercise.getGroup().equals(list.get(index))) {
				// This also records the matched index in selectedPos, which saveButton uses to
				// tell whether the category changed. With no match it returns 0 and selectedPos
				// keeps its earlier value.
				return selectedPos = index;
			}
		}
		return 0;
	}

	/**
	 * Called when pressing save button. Updates exercise if necessary.
	 * 
	 * @param view
	 *            SaveButton
	 */
	public void saveButton(View view) {
		// Get data from inputs
		EditText exerciseText = (EditText) findViewById(R.id.exerciseText);
		EditText weightText = (EditText) findViewById(R.id.weightText);
		Spinner spinner = (Spinner) findViewById(R.id.categorySpinner);

		// Convert to string
		String exercise = "" + exerciseText.getText();
		String weight = "" + weightText.getText();

		// Date
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
		String currentDate = sdf.format(c.getTime());

		// Check if any fields have changed
		if (((currentExercise.metric() == true && kglb.equals("kg")) || (currentExercise
				.metric() == false && kglb.equals("lb")))
				&& currentExercise.getExerciseName().equals(exercise)
				&& weight.equals(currentExercise.getCurrentWeight().substring(
						0,
						currentExercise.getCurrentWeight().length() - 2))
				&& newCategory.equals(list.get(selectedPos))) {
			// Nothing changed, just exit
			myDb.close();
			finish();
		} else {
			// Check that new title is available
			boolean ok = true;
			Cursor cursor = myDb.getAllRows();
			if (cursor.moveToFirst()) {
				do {
					// Name clashes ignore case, and the row being edited (column 0 is the ID,
					// column 1 the name) is skipped, so changing only the case of its own name is
					// allowed.
					if (cursor.getString(1)
							.equalsIgnoreCase(exercise)
							&& currentID != cursor.getLong(0)) {
						ok = false;
					}
				} while (cursor.moveToNext());
			}
			cursor.close();

			if (ok == true) {
				// The unit is appended again, so "60" in kg is stored as "60kg". The weight from
				// before the edit becomes the last weight, and today's date becomes the last date.
				myDb.updateRow(currentID, exercise, weight + kglb,
						currentExercise.getCurrentWeight(), currentDate,
						newCategory);
				myDb.close();
				finish();
			} else {
				// Make Alert
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						this);

				// Set dialog message
				alertDialogBuilder.setTitle("Name error");
				alertDialogBuilder
						.setMessage("This exercise name is already in use.")
						.setCancelable(false)
						.setNegativeButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});

				// Show alert
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		}

	}

	/**
	 * Don't save anything, just finish the activity
	 * 
	 * @param view
	 *            CancelButton
	 */
	public void cancleButton(View view) {
		myDb.close();
		finish();
	}

	// Add strings to the spinner
	private void populateSpinner() {
		// The order here fixes each category's spinner position. A stored group that isn't listed
		// falls back to position 0, "Other".
		list.add("Other");
		list.add("Abs");
		list.add("Arms");
		list.add("Back");
		list.add("Chest");
		list.add("Legs");
		list.add("Shoulders");
		Spinner spinner = (Spinner) findViewById(R.id.categorySpinner);

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);

		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(dataAdapter);
	}

	/**
	 * Set value based on radio button that is selected
	 * 
	 * @param view
	 *            RadioButton
	 */
	public void onRadioButtonClicked(View view) {
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();

		// Check which radio button was clicked
		switch (view.getId()) {
		case R.id.radio0:
			if (checked)
				kglb = "kg";
			break;
		case R.id.radio1:
			if (checked)
				kglb = "lb";
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		newCategory = list.get(pos);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		Log.e("NewExerciseActivity", "onNothingSelected");
	}

	// Sets the ID of the current exercise
	private void getCurrent() {
		currentID = getIdForName(exerciseName);
	}

	/**
	 * Initialize the contents of the Activity's standard options menu. You
	 * should place your menu items in to menu.
	 * 
	 * This is only called once, the first time the options menu is displayed.
	 * To update the menu every time it is displayed, see
	 * onPrepareOptionsMenu(Menu).
	 * 
	 * The default implementation populates the menu with standard system menu
	 * items. These are placed in the CATEGORY_SYSTEM group so that they will be
	 * correctly ordered with application-defined menu items. Deriving classes
	 * should always call through to the base implementation.
	 * 
	 * You can safely hold on to menu (and any items created from it), making
	 * modifications to it as desired, until the next time onCreateOptionsMenu()
	 * is called.
	 * 
	 * When you add items to the menu, you can implement the Activity's
	 * onOptionsItemSelected(MenuItem) method to handle them there.
	 * 
	 * @param menu
	 *            The options menu in which you place your items.
	 * 
	 * @return You must return true for the menu to be displayed; if you return
	 *         false it will not be shown.
	 * 
	 * @see #onPrepareOptionsMenu
	 * @see #onOptionsItemSelected
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.view_exercise, menu);
		return true;
	}

	/**
	 * This hook is called whenever an item in your options menu is selected.
	 * The default implementation simply returns false to have the normal
	 * processing happen (calling the item's Runnable or sending a message to
	 * its Handler as appropriate). You can use this method for any items for
	 * which you would like to do processing without those other facilities.
	 * 
	 * Derived classes should call through to the base class for it to perform
	 * the default menu handling.
	 * 
	 * @param item
	 *            The menu item that was selected.
	 * 
	 * @return boolean Return false to allow normal menu processing to proceed,
	 *         true to consume it here.
	 * 
	 * @see #onCreateOptionsMenu
	 */

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = false;

		switch (item.getItemId()) {
		case R.id.deleteItem:
			deleteProcedure();
			retVal = true;
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}

		return retVal;
	}

	// Delete current exercise
	private void deleteProcedure() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// Set dialog message
		alertDialogBuilder.setTitle("Delete");
		alertDialogBuilder
				.setMessage(
						"Are you sure you want to delete "
								+ currentExercise.getExerciseName() + "?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The row is removed by ID, not by name, and the activity closes without
						// returning to this screen.
						myDb.deleteRow(currentID);
						myDb.close();
						finish();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		// Show alert
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	// Get the id for the supplied name
	private long getIdForName(String name) {
		Cursor cursor = myDb.getAllRows();
		if (cursor.moveToFirst()) {
			do {
				// This match is exact and case-sensitive, unlike the check in saveButton.
				if (cursor.getString(1).equals(name)) {
					// Besides returning the ID, this sets currentExercise, which setCurrentValues
					// and saveButton read. With no matching name it returns -1 and currentExercise
					// is left unset.
					currentExercise = new Exercise(cursor.getString(1),
							cursor.getString(2), cursor.getString(3),
							cursor.getString(4), cursor.getString(5));
					long id = cursor.getLong(0);
					cursor.close();
					return id;
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return -1;
	}
}
