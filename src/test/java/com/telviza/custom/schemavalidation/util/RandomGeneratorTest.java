/*
 * Checks RandomGenerator's two static long sequences and its per-instance int sequence. It also
 * checks that nextInt stays in bounds and that concurrent callers lose or repeat no sequence
 * value.
 */
package com.telviza.custom.schemavalidation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RandomGeneratorTest {

	@Test
	public void sequencesStepByOneAndRandomIntsStayInRange() {
		long unique = RandomGenerator.nextGloballyUniqueLong();
		assertEquals(unique + 1, RandomGenerator.nextGloballyUniqueLong());
		long correlation = RandomGenerator.nextCorelationID();
		assertEquals(correlation + 1, RandomGenerator.nextCorelationID());

		RandomGenerator generator = new RandomGenerator();
		// Each new instance is expected to start its int sequence at 1000000.
		assertEquals(1000000, generator.nextUniqueInt());
		assertEquals(1000001, generator.nextUniqueInt());
		for (int i = 0; i < 100; i++) {
			int value = generator.nextInt(5);
			assertTrue(value >= 0 && value < 5);
		}
	}

	@Test
	public void concurrentCallersNeverShareASequenceValue() throws InterruptedException {
		long unique = RandomGenerator.nextGloballyUniqueLong();
		long correlation = RandomGenerator.nextCorelationID();
		List<Thread> threads = new ArrayList<>();
		for (int t = 0; t < 4; t++) {
			Thread thread = new Thread(() -> {
				for (int i = 0; i < 100000; i++) {
					RandomGenerator.nextGloballyUniqueLong();
					RandomGenerator.nextCorelationID();
				}
			});
			threads.add(thread);
			thread.start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		// Four threads make 100000 calls each, 400000 in all. The next value is base plus 400001
		// only if no increment was lost or repeated.
		assertEquals(unique + 400001, RandomGenerator.nextGloballyUniqueLong());
		assertEquals(correlation + 400001, RandomGenerator.nextCorelationID());
	}
}
