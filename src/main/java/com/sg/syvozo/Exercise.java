package com.sg.syvozo;

/**
 * One stored exercise as the database holds it: weights end in their unit ("52.5kg", "60lb"), a
 * last weight of "+*+" means it has not been changed since it was created, and the last date is
 * ddMMyyyy.
 */
public class Exercise {

	private final String exerciseName;
	private final String currentWeight;
	private final String lastWeight;
	private final String lastDate;
	private final String group;

	public Exercise(String exerciseName, String currentWeight,
			String lastWeight, String lastDate, String group) {
		this.exerciseName = exerciseName;
		this.currentWeight = currentWeight;
		this.lastWeight = lastWeight;
		this.lastDate = lastDate;
		this.group = group;
	}

	public String getExerciseName() {
		return exerciseName;
	}

	public String getCurrentWeight() {
		return currentWeight;
	}

	public String getLastWeight() {
		return lastWeight;
	}

	public String getLastDate() {
		return lastDate;
	}

	public String getGroup() {
		return group;
	}

	// True when the current weight is stored in kg, false when in lb.
	public boolean metric() {
		return currentWeight.endsWith("kg");
	}
}
