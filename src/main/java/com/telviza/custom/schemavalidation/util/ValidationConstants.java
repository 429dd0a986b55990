/*
 * Shared string constants for the schema validation mediator: message-context property keys,
 * separators for building schema names, log and error texts, and schema locations. CARBON_DIR_PATH
 * and JSON_EXTN form the registry key a schema is read from. URI_BASE and JSON_EXTN form the URI
 * the validator preloads it under.
 */
package com.telviza.custom.schemavalidation.util;

/** 
 * Constant class for validation 
 */
public class ValidationConstants {

    /**
     * Holds the API path. ValidateJson drops its first character and turns slashes into hyphens,
     * so "/orders/v1/" becomes "orders-v1" and, with request type GET, the schema name
     * "orders-v1-GET".
     */
    public static final String API_NAME = "apiName";

    public static final String JSON_PAYLOAD = "jsonPayload";

    public static final String REQUEST_TYPE = "requestType";

    public static final String COMMON_SCHEMA = "commonSchema";

    public static final String SESSION_ID = "sessionID";

    public static final String BLANK = "";

    public static final String SPACE = " ";

    public static final String COLON = ":";

    public static final String FORWARD_SLASH = "/";

    public static final String HYPHEN = "-";

    public static final String METHOD_NAME = "methodName";

    public static final String JSONPAYLOAD = "jsonPayload";

    public static final String NO_JSON_SCHEMA_FOUND_IN_WSO2 = "No Json Schema found in WSO2";

    public static final String NO_JSON_SCHEMA_FOUND_IN_Carbon = "No Json Schema found in Carbon";

    public static final String ERROR_CODE = "error_code";

    public static final String STATUS = "status";

    public static final String ERROR_DESCRIPTION = "error_description";

    public static final String CORRELATION_ID = "corelationID";

    public static final String DESCRIPTION_FOR_MESSAGE_CONTEXT = "Description for message context:";

    public static final String NO_ERROR_FOUND_IN_VALIDATION = "No error found in validation:";

    /**
     * readSchema returns this text, a colon and the schema name when a registry read throws.
     * validateSchema treats any content starting with it as a missing schema.
     */
    public static final String NO_JSON_SCHEMA_FOUND_IN_CARBON = "No JSON Schema found in carbon";

    public static final String ERROR_IN_SETTINGRESPONSE_TO_MESSAGE_CONTEXT = "Error in setting response to message context:";

    public static final String NO_JSON_PAYLOAD_FOUND_FOR_REQUEST = "No Json Payload found for the request";

    public static final String CARBON_DIR_PATH = "conf:/jsonschema/";

    public static final String JSON_EXTN = ".json";

    public static final String SCHEMA_READ_SUCCESSFULLY = ":Schema read  successfully";

    public static final String SCHEMA_CONTENT_IS_NOT_AVAILABLE = ":Schema content is not available";

    public static final String ERROR_IN_READING_SCHEMA = "Error in reading schema:";

    public static final String URI_BASE = "conf://jsonschema/";

    public static final String ERROR = "error";

    public static final String INSTANCE = "instance";

    public static final String POINTER = "pointer";

    public static final String FOR_ATTRIBUTE = " for  attribute ";

    /**
     * Separates the validation messages joined in ValidateSchema; the last occurrence is trimmed
     * off.
     */
    public static final String ERROR_DELIMITER = " ^^^^@@#### ";

    public static final String ERROR_IN_READING_DATA = "Error  in reading  data :";

}
