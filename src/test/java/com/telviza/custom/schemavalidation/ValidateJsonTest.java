/*
 * Runs the JSON schema validation mediator end to end and checks what it writes back. Most cases
 * go through GatewayStub, which builds a Synapse message context over the registry folder
 * stubs/registry, sets the API context, method, payload and optional common schema names, and
 * calls ValidateJson.mediate. The tests then read the fault flag and the status, error code and
 * error description properties. Two cases call the static helpers validateSchema and
 * readGlobalSchema directly.
 */
package com.telviza.custom.schemavalidation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.synapse.MessageContext;
import org.junit.Test;

import com.telviza.custom.schemavalidation.stubs.GatewayStub;
import com.telviza.custom.schemavalidation.util.ValidationConstants;

public class ValidateJsonTest {

	private static final File REGISTRY = new File("stubs/registry");
	private static final String VALID = "{\"id\": 7, \"customer\": {\"name\": \"Ada\"}}";

	private static MessageContext mediate(String apiContext, String payload, String commonSchemas) {
		return GatewayStub.mediate(REGISTRY, apiContext, "POST", payload, commonSchemas);
	}

	/**
	 * The fault flag must match both isFaultResponse and the STATUS property. The error code is
	 * compared as an Object, so a literal 400 autoboxes to Integer and fails against a property of
	 * any other type.
	 */
	private static void assertOutcome(MessageContext mc, boolean fault, Object errorCode, String description) {
		assertEquals(fault, mc.isFaultResponse());
		assertEquals(fault, mc.getProperty(ValidationConstants.STATUS));
		assertEquals(errorCode, mc.getProperty(ValidationConstants.ERROR_CODE));
		assertEquals(description, mc.getProperty(ValidationConstants.ERROR_DESCRIPTION));
	}

	@Test
	public void validBodyPassesAndInvalidBodyListsEachError() {
		// A passing body is still expected to carry code 400, with an empty description.
		assertOutcome(mediate("/orders/v1/", VALID, "common"), false, 400, "");

		// The id is a string and the name is empty, so two separate violations are expected.
		MessageContext mc = mediate("/orders/v1/", "{\"id\": \"x\", \"customer\": {\"name\": \"\"}}", "common");
		String description = (String) mc.getProperty(ValidationConstants.ERROR_DESCRIPTION);
		// Pattern.quote makes split treat the delimiter literally, even if it holds regex
		// metacharacters.
		String[] errors = description.split(Pattern.quote(ValidationConstants.ERROR_DELIMITER));
		Set<String> pointers = new HashSet<>();
		for (String error : errors) {
			// Keeps the text after the first FOR_ATTRIBUTE marker. For an error of the form X +
			// FOR_ATTRIBUTE + "/id", this yields "/id".
			pointers.add(error.substring(error.indexOf(ValidationConstants.FOR_ATTRIBUTE)
					+ ValidationConstants.FOR_ATTRIBUTE.length()));
		}
		assertEquals(new HashSet<>(Arrays.asList("/id", "/customer/name")), pointers);
		// The set comparison ignores order and collapses duplicates, so the count check catches a
		// repeated error.
		assertEquals(2, errors.length);
		assertOutcome(mc, true, 400, description);
	}

	@Test
	public void referenceIntoCommonSchemaResolvesOnlyWhenNamed() {
		assertOutcome(mediate("/orders/v1/", VALID, "common"), false, 400, "");
		// Without the common names, the reference into the common schema cannot resolve, and the
		// request faults.
		assertTrue(mediate("/orders/v1/", VALID, null).isFaultResponse());
	}

	@Test
	public void apiWithoutSchemaIsRefused() {
		// /orders/v2/ has no schema in the registry folder.
		assertOutcome(mediate("/orders/v2/", VALID, "common"), true, 403,
				ValidationConstants.NO_JSON_SCHEMA_FOUND_IN_CARBON);
	}

	@Test
	public void emptyOrMissingBodySkipsValidation() {
		// Even on an API with no schema, an empty body produces no fault and no error code.
		MessageContext mc = mediate("/orders/v2/", "", "common");
		assertFalse(mc.isFaultResponse());
		assertEquals(false, mc.getProperty(ValidationConstants.STATUS));
		assertNull(mc.getProperty(ValidationConstants.ERROR_CODE));

		mc = mediate("/orders/v1/", null, "common");
		assertFalse(mc.isFaultResponse());
		assertEquals(false, mc.getProperty(ValidationConstants.STATUS));
	}

	@Test
	public void schemaNameIsFoundWithOrWithoutTrailingSlash() {
		assertOutcome(mediate("/orders/v1", VALID, "common"), false, 400, "");
	}

	@Test
	public void missingCommonSchemaIsAParseError() {
		// An unknown name in the list turns into a schema parse error, not a 403.
		MessageContext mc = mediate("/orders/v1/", VALID, "common,absent");
		assertTrue(mc.isFaultResponse());
		assertEquals(400, mc.getProperty(ValidationConstants.ERROR_CODE));
		assertTrue(((String) mc.getProperty(ValidationConstants.ERROR_DESCRIPTION))
				.startsWith("Error in parsing Schema:"));
	}

	@Test
	public void schemaArrayFailsOnNullOrNotFoundEntries() {
		// A null array counts as passing. Lines below fail on a null entry, on the exact WSO2
		// not-found text, or on an entry that begins with the Carbon not-found text.
		assertTrue(ValidateJson.validateSchema(null));
		assertTrue(ValidateJson.validateSchema(new String[] { "{}" }));
		assertFalse(ValidateJson.validateSchema(new String[] { "{}", null }));
		assertFalse(ValidateJson.validateSchema(new String[] { ValidationConstants.NO_JSON_SCHEMA_FOUND_IN_WSO2 }));
		assertFalse(ValidateJson.validateSchema(
				new String[] { "{}", ValidationConstants.NO_JSON_SCHEMA_FOUND_IN_CARBON + ":x" }));
	}

	@Test
	public void globalSchemasComeBackInNameOrder() {
		// A message context is needed only for its registry; the payload plays no part here.
		MessageContext mc = mediate("/orders/v1/", "", null);
		assertNull(ValidateJson.readGlobalSchema(null, mc));
		assertNull(ValidateJson.readGlobalSchema("", mc));
		// Contents come back in the order the names are listed.
		String[] contents = ValidateJson.readGlobalSchema("orders-v1-POST,common", mc);
		assertEquals(2, contents.length);
		assertTrue(contents[0].contains("\"id\""));
		assertTrue(contents[1].contains("\"definitions\""));
	}
}
