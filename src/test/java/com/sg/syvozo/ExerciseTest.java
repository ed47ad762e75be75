/*
 * Checks that Exercise.metric follows the unit suffix of the current weight: "kg" gives true, "lb"
 * false.
 */
package com.sg.syvozo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExerciseTest {

	@Test
	public void metricFollowsTheStoredUnit() {
		assertTrue(new Exercise("Squat", "52.5kg", "+*+", "01012026", "Legs").metric());
		assertFalse(new Exercise("Squat", "60lb", "+*+", "01012026", "Legs").metric());
	}
}
