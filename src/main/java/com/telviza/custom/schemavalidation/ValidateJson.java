package com.telviza.custom.schemavalidation;

import com.telviza.custom.schemavalidation.util.ValidationConstants;

import org.apache.axiom.om.impl.llom.OMTextImpl;
import org.apache.log4j.Logger;
import org.apache.synapse.MessageContext;
import org.apache.synapse.config.Entry;
import org.apache.synapse.mediators.AbstractMediator;
import org.apache.synapse.registry.Registry;

/**
 * Synapse mediator that validates the jsonPayload property against a registry schema chosen by API
 * name and request type. The outcome is written to message-context properties for later mediation
 * steps.
 */
public class ValidateJson extends AbstractMediator {

	static final Logger logger = Logger.getLogger(ValidateJson.class);

	/**
	 * This method will perform the following steps
	 * 1. It will read the Global schema property sent in WSO2API mediation and read the global schemas and pass to validator.
	 * 2. It will prepare the schema name to read schema from the registry. The schema name will be formed by using API name and method name.
	 * 3. If the schema is read properly then the JSON data will be validated against it, otherwise a fault response is set.
	 * 4. The response from Validator will be put back in the message context.
	 * 
	 * @param mc	the message context of the current request
	 * @return always true
	 */
	@Override
	public boolean mediate(MessageContext mc) {

		String apiName = (String) mc.getProperty(ValidationConstants.API_NAME);
		String jsonPayload = (String) mc.getProperty(ValidationConstants.JSON_PAYLOAD);
		String methodName = (String) mc.getProperty(ValidationConstants.REQUEST_TYPE);
		String globalSchemaProperty = (String) mc.getProperty(ValidationConstants.COMMON_SCHEMA);
		String validationError = null;
		String schemaName = null;
		String schemaContent = null;
		String[] globalSchemaContent = null;

		if (jsonPayload != null && !jsonPayload.equals(ValidationConstants.BLANK)) {
			if (apiName != null) {
				// Worked example: "/orders/v1/" drops its first character to give "orders/v1/",
				// becomes "orders-v1-", then loses the trailing hyphen to give "orders-v1". With
				// methodName "POST" the schema name is "orders-v1-POST".
				apiName = apiName.substring(1);
				apiName = apiName.replaceAll(ValidationConstants.FORWARD_SLASH, ValidationConstants.HYPHEN);
				// Only one trailing hyphen is removed, so "/a//" ends as "a-".
				if (apiName.lastIndexOf(ValidationConstants.HYPHEN) + 1 == apiName.length())
					apiName = apiName.substring(0, apiName.lastIndexOf(ValidationConstants.HYPHEN));
				// A null methodName is concatenated as the text "null".
				schemaName = apiName + ValidationConstants.HYPHEN + methodName;
				
				logger.info(ValidationConstants.API_NAME + apiName
						+ ValidationConstants.METHOD_NAME + methodName);

				// Any exception in this block leaves the fault flag untouched and sets error code
				// 403 with status false.
				try {
					/**
					 * Call method to read global schemas from carbon
					 */
					globalSchemaContent = readGlobalSchema(
							globalSchemaProperty, mc);
					/**
					 * Reading the service specific schema
					 */
					schemaContent = readSchema(schemaName, mc);
					/**
					 * Checking for error in global schemas; the result is not used
					 */
					if (validateSchema(globalSchemaContent)) {
					}
					// readSchema returns the not-found message on failure and null when there is
					// no registry. Both count as missing here, giving 403 with status true.
					boolean schemaResult = validateSchema(new String[] { schemaContent });
					/**
					 * If schema has some error then the below code will be executed.
					 */
					if (!schemaResult) {
						mc.setFaultResponse(true);
						mc.setProperty(ValidationConstants.ERROR_CODE, 403);
						mc.setProperty(ValidationConstants.STATUS, true);
						mc.setProperty(ValidationConstants.ERROR_DESCRIPTION, ValidationConstants.NO_JSON_SCHEMA_FOUND_IN_CARBON);
						if (logger.isDebugEnabled()) {
							logger.debug(ValidationConstants.NO_JSON_SCHEMA_FOUND_IN_CARBON
									+ validationError);
						}
					 }
					/**
					 * Pass to validator Util to validate schema with JSON data.
					 * validationError holds the error 
					 */
					 else {
						validationError = ValidateSchema.validateSchema(jsonPayload,
								schemaContent, globalSchemaContent, schemaName,
								globalSchemaProperty);
						if (logger.isDebugEnabled()) {
							logger.debug(ValidationConstants.API_NAME + ValidationConstants.SPACE
									+ ValidationConstants.COLON + apiName + ValidationConstants.COLON
									+ ValidationConstants.COLON + ValidationConstants.METHOD_NAME
									+ methodName);
						}
						/** If validation returned no error message then the below part will execute
						 * setFaultResponse is not changed
						 */
						if (validationError == null || validationError.equals(ValidationConstants.BLANK)
								|| validationError.length() == 0) {
							// Success still sets error code 400. STATUS false is what tells it
							// apart from the failure branch below.
							mc.setProperty(ValidationConstants.ERROR_CODE, 400);
							mc.setProperty(ValidationConstants.STATUS, false);
							mc.setProperty(ValidationConstants.ERROR_DESCRIPTION, validationError);
							if (logger.isDebugEnabled()) {
								logger.debug(ValidationConstants.NO_ERROR_FOUND_IN_VALIDATION
										+ validationError);
							}

						} 
						/** If Global schema or schema validation failed then the below part will execute as validationError will have error msg
						 * setFaultResponse will be set to true
						 */
						else {
							mc.setFaultResponse(true);
							mc.setProperty(ValidationConstants.ERROR_CODE, 400);
							mc.setProperty(ValidationConstants.STATUS, true);
							mc.setProperty(ValidationConstants.ERROR_DESCRIPTION, validationError);
							if (logger.isDebugEnabled()) {
								logger.debug(ValidationConstants.DESCRIPTION_FOR_MESSAGE_CONTEXT
										+ validationError);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					logger.error(ValidationConstants.ERROR_IN_SETTINGRESPONSE_TO_MESSAGE_CONTEXT
							+ e.getMessage());
					mc.setProperty(ValidationConstants.ERROR_CODE, 403);
					mc.setProperty(ValidationConstants.STATUS, false);
				}
			}
		} else {
			// A missing or empty payload skips validation and clears the fault flag.
			mc.setProperty(ValidationConstants.STATUS, false);
			mc.setFaultResponse(false);
			if (logger.isInfoEnabled()) {
				logger.info(ValidationConstants.NO_JSON_PAYLOAD_FOUND_FOR_REQUEST);
			}
		}

		// Always returns true, so mediation continues. Later steps must read STATUS or the fault
		// flag to stop the flow.
		return true;
	}
	/**
	 * This method will read schema from the registry
	 * It will call messageContext.getConfiguration().getRegistry() to get the OM element
	 * 
	 * @param schemaName			This holds the name of the schema which has to be read 
	 * @param messageContext		Holds message context sent and received from other apis
	 * @return schemaContent		returned to the caller method
	 */

	public static String readSchema(String schemaName,
			MessageContext messageContext) {
		String schemaLocation = null;
		String schemaContent = null;

		try {
			// Example: "orders-v1-POST" gives "conf:/jsonschema/orders-v1-POST.json".
			schemaLocation = ValidationConstants.CARBON_DIR_PATH.concat(schemaName).concat(ValidationConstants.JSON_EXTN);

			Registry regInstance = messageContext.getConfiguration()
					.getRegistry();

			OMTextImpl obj = null;
			// Without a registry the result is null rather than the error text.
			if (regInstance != null) {
				obj = (OMTextImpl) regInstance.getResource(
						new Entry(schemaLocation),
						null);	
				schemaContent = obj.getText();
				if (logger.isDebugEnabled()) {
					logger.debug(schemaLocation + ValidationConstants.SCHEMA_READ_SUCCESSFULLY);
				}
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug(schemaLocation + ValidationConstants.SCHEMA_CONTENT_IS_NOT_AVAILABLE);
				}
			}
		} catch (Exception e) {
			// Failures return the error text instead of schema content. validateSchema recognises
			// it because the text starts with NO_JSON_SCHEMA_FOUND_IN_CARBON.
			schemaContent = ValidationConstants.NO_JSON_SCHEMA_FOUND_IN_CARBON + ValidationConstants.COLON + schemaName;
			logger.error(schemaContent);
			return schemaContent;
		}
		return schemaContent;
	}
	/**
	 * This method will read the global schemas from the registry
	 * Responsibility of this method is that it either read the specific global schemas( one or more) or will return null
	 * 
	 * 
	 * @param schemaNamesToBeReaded		The property will have the name of one or more global schemas in comma separated string
	 * @param messageContext			message context from wso2 api containing all the information
	 * @return	globalSchemaContentArray return an array of String which will contain the global schemas, or null
	 */
	public static String[] readGlobalSchema(String schemaNamesToBeReaded,
			MessageContext messageContext) {
		String[] schemaNamesToBeReadedArray = null;
		String[] globalSchemaContentArray = null;
		if (schemaNamesToBeReaded != null
				&& !schemaNamesToBeReaded.equals(ValidationConstants.BLANK)) {

			// Names are not trimmed, so "a, b" looks up " b". Result positions follow name order,
			// and ValidateSchema pairs names with contents by index.
			schemaNamesToBeReadedArray = schemaNamesToBeReaded.split(",");
			globalSchemaContentArray = new String[schemaNamesToBeReadedArray.length];
			for (int count = 0; count < schemaNamesToBeReadedArray.length; count++) {

				globalSchemaContentArray[count] = readSchema(
						schemaNamesToBeReadedArray[count], messageContext);

			}

		}

		// Null when the property is null or empty.
		return globalSchemaContentArray;
	}
	/**
	 * This method will validate the schemas do not contains error 
	 * 
	 * 
	 * @param schemaValArray	The schema array sent from the caller, which could be either no error schema, error in schema or an array containing null values
	 * @return				it will return false if either any or all of the  schemas have some problem as well as it will return true if schema has no problem
	 */
	public static boolean validateSchema(String[] schemaValArray) {
		// A null array passes, so having no global schemas is not an error. A schema counts as
		// missing if it is null or starts with either not-found message.
		if (schemaValArray != null)
			for (int count = 0; count < schemaValArray.length; count++) {
				if (schemaValArray[count] == null
						|| schemaValArray[count]
								.indexOf(ValidationConstants.NO_JSON_SCHEMA_FOUND_IN_WSO2) == 0
								|| schemaValArray[count]
										.indexOf(ValidationConstants.NO_JSON_SCHEMA_FOUND_IN_CARBON) == 0) {
					return false;
				}
			}
		return true;
	}
}
