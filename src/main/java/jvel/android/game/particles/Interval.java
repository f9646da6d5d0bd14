package jvel.android.game.particles;

import java.security.InvalidParameterException;
import java.util.Random;

/**
 * This interval is used to generate random values inside a range.
 */
public class Interval {

	/**
	 * The minimum value that can be generated.
	 */
	private int minValue;
	
	/**
	 * The upper bound of the range.
	 */
	private int maxValue;
	
	/**
	 * Generator of random values.
	 */
	private Random random;

	/**
	 * Create an interval with values initialized to 0. 
	 */
	public Interval() {
		random = new Random();
		set(0, 0);
	}
	
	/**
	 * Create an interval with specified range.
	 * @param min minimum value which is possible to generate.
	 * @param max upper bound of the range.
	 */
	public Interval(int min, int max) {
		random = new Random();
		set(min, max);
	}
	
	/**
	 * Get the minimum value.
	 * @return the minimum value.
	 */
	public int getMin() {
		return minValue;
	}
	
	/**
	 * Get the maximum value.
	 * @return the maximum value.
	 */
	public int getMax() {
		return maxValue;
	}
	
	/**
	 * Set both minimum and maximum values.
	 * @param min minimum value which is possible to generate.
	 * @param max upper bound of the range.
	 */
	public void set(int min, int max) {
		// Equal bounds are allowed; generateValueIn then always returns min.
		if (min > max) {
			throw new InvalidParameterException("Can\u00b4t create an interval where min is greater than max");
		}
		minValue = min;
		maxValue = max;
	}
	
	/**
	 * Set minimum value.<br>
	 * If min is greater than max after setting this value, max also will be set with this new min value.<br>
	 * That way, range always will be valid.
	 * @param min minimum value which is possible to generate.
	 */
	public void setMin(int min) {
		// Unlike set, this never throws; it drags max along instead.
		this.minValue = min;
		if (this.minValue > this.maxValue) {
			this.maxValue = this.minValue;
		}
	}

	/**
	 * Set maximum value.<br>
	 * If max is lesser than min after setting this value, min also will be set with this new max value.<br>
	 * That way, range always will be valid.
	 * @param max upper bound of the range.
	 */
	public void setMax(int max) {
		// Drags min down instead of throwing, so min <= max still holds.
		this.maxValue = max;
		if (this.maxValue < this.minValue) {
			this.minValue = this.maxValue;
		}
	}
	
	/**
	 * Generate a new random value between min (included) and max (excluded).
	 * @return a random value between min (included) and max (excluded), or min if both are equal.
	 */
	public int generateValueIn() {
		// The equality check matters because nextInt(0) throws. Example: min 3, max 7 yields 3 to
		// 6, never 7.
		return minValue != maxValue ? 
				minValue + random.nextInt(maxValue - minValue) 
				: minValue;
	}
}
