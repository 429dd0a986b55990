package com.telviza.custom.schemavalidation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RandomGeneratorTest {

	@Test
	public void sequencesStepByOneAndRandomIntsStayInRange() {
		long unique = RandomGenerator.nextGloballyUniqueLong();
		assertEquals(unique + 1, RandomGenerator.nextGloballyUniqueLong());
		long correlation = RandomGenerator.nextCorelationID();
		assertEquals(correlation + 1, RandomGenerator.nextCorelationID());

		RandomGenerator generator = new RandomGenerator();
		assertEquals(1000000, generator.nextUniqueInt());
		assertEquals(1000001, generator.nextUniqueInt());
		for (int i = 0; i < 100; i++) {
			int value = generator.nextInt(5);
			assertTrue(value >= 0 && value < 5);
		}
	}
}
