/*
 * Calls ValidateSchema.validateSchema directly with data, schema and item name. It expects empty
 * text for conforming data and the parse-error prefix for truncated JSON.
 */
package com.telviza.custom.schemavalidation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidateSchemaTest {

	private static final String SCHEMA = "{\"type\": \"object\", \"required\": [\"id\"]}";

	@Test
	public void validDataGivesEmptyTextAndMalformedDataTheParseError() {
		assertEquals("", ValidateSchema.validateSchema("{\"id\": 1}", SCHEMA, null, "item", null));
		assertTrue(ValidateSchema.validateSchema("{\"id\": ", SCHEMA, null, "item", null)
				.startsWith("Error in parsing Schema:"));
	}
}
