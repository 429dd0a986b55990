/*
 * Validates a JSON payload against a schema with the fge json-schema-validator library and reports
 * the outcome as a string. Each global schema is parsed and preloaded under URI_BASE plus its name
 * plus .json. The request schema is preloaded the same way and then fetched back by its URI, so it
 * can reference the globals by those URIs. The result is an empty string when the payload is
 * valid, the error-level messages joined by ERROR_DELIMITER when it is not, or a description of
 * the exception when parsing or loading throws.
 */
package com.telviza.custom.schemavalidation;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.fge.jsonschema.core.load.configuration.LoadingConfiguration;
import com.github.fge.jsonschema.core.load.configuration.LoadingConfigurationBuilder;
import com.github.fge.jsonschema.core.report.ProcessingMessage;
import com.github.fge.jsonschema.core.report.ProcessingReport;
import com.github.fge.jsonschema.main.JsonSchema;
import com.github.fge.jsonschema.main.JsonSchemaFactory;
import com.telviza.custom.schemavalidation.util.ValidationConstants;

import java.io.IOException;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class ValidateSchema {
	static final Logger logger = Logger.getLogger(ValidateSchema.class);

	/**
	 * Validates the json data against the schema, with the global schemas preloaded.
	 * Returns the collected validation errors, or an error description if parsing failed.
	 */
	public static String validateSchema(String jsonData, String jsonSchema,
			String[] globalSchema, String schemaName, String globalSchemaName) {

		// Stays null whenever an exception is thrown, because validate is the last statement in
		// the try; the catch blocks and the collection step both test this.
		ProcessingReport report = null;
		// Becomes true only when a report exists and reports success.
		boolean result = false;
		StringBuffer finalresult = null;
		StringBuffer errorResult = null;
		JsonNode schemaNode = null;
		ObjectMapper mapper = null;
		JsonNode jsonNode = null;
		JsonSchema schema = null;

		try {

			errorResult= new StringBuffer();
			finalresult = new StringBuffer();

			JsonSchemaFactory factory;

			mapper = new ObjectMapper();

			//Parse the schema

			schemaNode = mapper.readTree(jsonSchema);

			LoadingConfigurationBuilder builder = LoadingConfiguration
					.newBuilder();
			if (globalSchemaName != null
					&& !globalSchemaName.equals(ValidationConstants.BLANK)) {

				String[] globalSchemaNameArray = globalSchemaName.split(",");
				for (int count = 0; count < globalSchemaNameArray.length; count++) {

					builder.preloadSchema(
							ValidationConstants.URI_BASE.concat(
									globalSchemaNameArray[count])
									.concat(ValidationConstants.JSON_EXTN),
									mapper.readTree(globalSchema[count].toString()));
				}
			}

			// Preload a schema provided from a JsonNode.
			builder.preloadSchema(
					ValidationConstants.URI_BASE.concat(schemaName).concat(
							ValidationConstants.JSON_EXTN), mapper.readTree(jsonSchema));

			// Create a schema factory, passing in the loading configuration
			factory = JsonSchemaFactory.newBuilder()
					.setLoadingConfiguration(builder.freeze()).freeze();

			// Retrieve an instance of the preloaded schema using it's URI
			schema = factory.getJsonSchema(ValidationConstants.URI_BASE
					.concat(schemaName).concat(ValidationConstants.JSON_EXTN));

			// The payload is parsed only after every schema has loaded, so a schema failure is
			// reported before any payload problem.
			jsonNode = mapper.readTree(jsonData);

			//Validate json data against the schema

			report = schema.validate(jsonNode);

		} catch (JsonParseException jpex) {
			logger.error("Error in parsing  json data: #<#<"+jsonData+">#># or json schema: @<@<"+schemaName+">@>@. Are the "
					+ " double quotes included? " + jpex.getMessage());
			if(report==null)
				errorResult.append("Error in parsing Schema:"+jpex.getOriginalMessage());
			jpex.printStackTrace();
		} catch (IOException e) {
			logger.error("Error in reading json data:" + " #<#<" + schemaName +">#># or json schema: @<@<"+jsonSchema+":Error:"+e.getMessage()+">@>@");
			if(report==null)
				errorResult.append(ValidationConstants.ERROR_IN_READING_DATA+e.getMessage());
		} catch (Exception pex) {
			logger.error("Error in processing  json data: #<#<"+ schemaName+ ">#># with json schema: @<@<"+jsonSchema+">@>@ "+pex.getMessage());
			pex.printStackTrace();
			if(report==null)
				errorResult.append(ValidationConstants.ERROR_IN_READING_DATA+pex.getMessage());
		}

		// Collect errors if any
		String pmString=null;
		String attributeName = null;
		if (report!=null ) {
			Iterator<ProcessingMessage> iter = report.iterator();
			while (iter.hasNext()) {
				ProcessingMessage pm = iter.next();
				// Each error-level message becomes its text, then the fixed attribute phrase, then
				// the JSON Pointer of the failing instance location, then the delimiter.
				if (pm != null	&& pm.getLogLevel().toString() == ValidationConstants.ERROR) {
					pmString = pm.getMessage();
					attributeName=pm.asJson().get(ValidationConstants.INSTANCE).get(ValidationConstants.POINTER).textValue();					
					finalresult.append(pmString+ ValidationConstants.FOR_ATTRIBUTE + attributeName+ ValidationConstants.ERROR_DELIMITER);				
				}
			}

			// Cuts off the trailing delimiter, so two errors give "m1 for  attribute /a ^^^^@@####
			// m2 for  attribute /b".
			if (finalresult!=null && finalresult.lastIndexOf(ValidationConstants.ERROR_DELIMITER) > 0) {
				finalresult = new StringBuffer(finalresult.substring(0,finalresult.lastIndexOf(ValidationConstants.ERROR_DELIMITER)));
			}

			//Set if there is some error in JSON data
			result = report.isSuccess();	
		}
		// A failure with collected messages returns them. A failure without any, such as after an
		// exception, returns errorResult. A success also returns errorResult, which is then empty.
		if (!result) {
			if(finalresult.toString().equals(ValidationConstants.BLANK) && finalresult.length() == 0 )
				finalresult = errorResult;
			return finalresult.toString();
		} else
			return errorResult.toString();
	}



}
