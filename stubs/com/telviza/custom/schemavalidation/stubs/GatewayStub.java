/*
 * Stand-in for the API gateway, which can't be had here: it does what the gateway's sequence does
 * around the class mediator. It sets the message-context properties, calls ValidateJson.mediate
 * in a real Synapse message context over the registry stand-in, and prints what the mediator
 * wrote back.
 *
 * Arguments: <registry folder> <API context> <HTTP method> <payload file> [<common schema names>]
 */
package com.telviza.custom.schemavalidation.stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.synapse.MessageContext;
import org.apache.synapse.config.SynapseConfiguration;
import org.apache.synapse.core.axis2.Axis2MessageContext;

import com.telviza.custom.schemavalidation.ValidateJson;
import com.telviza.custom.schemavalidation.util.ValidationConstants;

public class GatewayStub {

	/**
	 * Builds the message context as the gateway does and runs the mediator in it.
	 *
	 * @param commonSchemas comma-separated common schema names, or null to leave the property unset
	 * @return the message context after mediation
	 */
	public static MessageContext mediate(File registryFolder, String apiContext, String httpMethod,
			String payload, String commonSchemas) {
		SynapseConfiguration configuration = new SynapseConfiguration();
		configuration.setRegistry(new CarbonRegistryStub(registryFolder));
		MessageContext mc = new Axis2MessageContext(new org.apache.axis2.context.MessageContext(),
				configuration, null);
		mc.setProperty(ValidationConstants.API_NAME, apiContext);
		mc.setProperty(ValidationConstants.REQUEST_TYPE, httpMethod);
		mc.setProperty(ValidationConstants.JSON_PAYLOAD, payload);
		if (commonSchemas != null) {
			mc.setProperty(ValidationConstants.COMMON_SCHEMA, commonSchemas);
		}
		new ValidateJson().mediate(mc);
		return mc;
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 4) {
			System.err.println("Usage: <registry folder> <API context> <HTTP method> <payload file>"
					+ " [<common schema names, comma-separated>]");
			System.exit(2);
		}
		String payload = new String(Files.readAllBytes(Paths.get(args[3])), StandardCharsets.UTF_8);
		MessageContext mc = mediate(new File(args[0]), args[1], args[2], payload,
				args.length > 4 ? args[4] : null);
		System.out.println("fault: " + mc.isFaultResponse());
		System.out.println(ValidationConstants.STATUS + ": " + mc.getProperty(ValidationConstants.STATUS));
		System.out.println(ValidationConstants.ERROR_CODE + ": " + mc.getProperty(ValidationConstants.ERROR_CODE));
		System.out.println(ValidationConstants.ERROR_DESCRIPTION + ": "
				+ mc.getProperty(ValidationConstants.ERROR_DESCRIPTION));
	}
}
