/*
 * Refills a pool with every value in range on each call, so draws don't depend on earlier calls.
 * Only the first count places are shuffled before they are copied and sorted.
 */
package com.belmeza.utils;

import java.util.Arrays;
import java.util.Random;

/**
 * Draws distinct numbers from min (inclusive) to max (exclusive).
 */
public class NumGenerator
{
	private final int min;
	private final int max;
	private final Random random = new Random();

	public NumGenerator(int min, int max)
	{
		this.min = min;
		this.max = max;
	}

	/**
	 * Returns count distinct numbers in ascending order, so the cell at index i, which must be
	 * tapped i-th, also shows the i-th smallest number.
	 */
	public int[] shufle(int count)
	{
		int[] pool = new int[max - min];
		for(int i = 0; i < pool.length; i++)
			pool[i] = min + i;
		// Partial Fisher-Yates: the first count places end up as a random sample.
		for(int i = 0; i < count; i++)
		{
			// j lies between i and the end of the pool, so each place takes a value not yet
			// chosen. A count above max − min reaches nextInt(0), which throws. A count of 0
			// returns an empty array.
			int j = i + random.nextInt(pool.length - i);
			int t = pool[i];
			pool[i] = pool[j];
			pool[j] = t;
		}
		int[] res = Arrays.copyOf(pool, count);
		Arrays.sort(res);
		return res;
	}
}
