/*
 * Stand-in for the gateway's Carbon registry, which can't be had here. It serves the key
 * conf:/jsonschema/NAME.json from the file jsonschema/NAME.json under its folder, as the text
 * node the Carbon registry hands back. The members nobody calls come from Synapse's own
 * SimpleURLRegistry.
 */
package com.telviza.custom.schemavalidation.stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.synapse.config.Entry;
import org.apache.synapse.registry.url.SimpleURLRegistry;

public class CarbonRegistryStub extends SimpleURLRegistry {

	private static final String CONF_PREFIX = "conf:/";

	private final File folder;

	public CarbonRegistryStub(File folder) {
		this.folder = folder;
	}

	/**
	 * @return the file's text as a text node, or null when the key names no file under the folder
	 */
	@Override
	public Object getResource(Entry entry, Properties properties) {
		String key = entry.getKey();
		if (!key.startsWith(CONF_PREFIX)) {
			return null;
		}
		File file = new File(folder, key.substring(CONF_PREFIX.length()));
		if (!file.isFile()) {
			return null;
		}
		try {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			return OMAbstractFactory.getOMFactory().createOMText(text);
		} catch (IOException e) {
			throw new IllegalStateException("Can't read " + file, e);
		}
	}
}
