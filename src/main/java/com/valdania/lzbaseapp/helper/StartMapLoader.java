/*
 * Loads the start_map.xml asset as text and turns it into a map from each activity element's first
 * attribute value to the attribute maps of its child elements, stored in RequestIds.extraActions.
 * readStartMapXml supplies the string that parseActivityConfig takes.
 */
package com.valdania.lzbaseapp.helper;

import android.content.Context;
import android.content.res.AssetManager;

import com.valdania.utilities.intent.RequestIds;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class StartMapLoader {

	public static String readStartMapXml(Context context) {
		StringBuffer buffer = new StringBuffer();
		AssetManager asset = context.getAssets();
		String fileName = "start_map.xml";
		InputStream in;
		try {
			in = asset.open(fileName);
			int size = in.available();
			// available() only sizes the buffer, to at least 1024 bytes; the loop reads until end
			// of stream whatever the estimate.
			byte[] bytes = new byte[Math.max(size, 1024)];
			int len;
			while ((len = in.read(bytes)) != -1) {
				buffer.append(new String(bytes, 0, len, "utf-8"));
			}
			in.close();
			return buffer.toString();
		} catch (IOException e) {
			e.printStackTrace();
			// A read failure returns null, not partial text.
			return null;
		}
	}

	public static void parseActivityConfig(String xml) {
		Map<String, ArrayList<Map<String, String>>> actionMap = new HashMap<String, ArrayList<Map<String, String>>>();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			// getBytes() uses the platform default charset.
			Document document = builder.parse(new ByteArrayInputStream(xml.getBytes()));
			NodeList actNodeList = document.getElementsByTagName("activity");
			for (int i = 0; i < actNodeList.getLength(); i++) {
				Node activityNode = actNodeList.item(i);
				NamedNodeMap actAttrs = activityNode.getAttributes();
				// The activity key is the value of the first attribute in the DOM attribute map.
				Node name = actAttrs.item(0);
				NodeList actionNodeList = activityNode.getChildNodes();
				ArrayList<Map<String, String>> actions = new ArrayList<Map<String, String>>();
				for (int j = 0; j < actionNodeList.getLength(); j++) {
					Node actionNode = actionNodeList.item(j);
					NamedNodeMap attributes = actionNode.getAttributes();
					// Text and comment nodes, such as whitespace between elements, have no
					// attributes and are skipped.
					if (attributes == null) {
						continue;
					}
					Map<String, String> action = new HashMap<String, String>();
					for (int k = 0; k < attributes.getLength(); k++) {
						Node attr = attributes.item(k);
						action.put(attr.getNodeName(), attr.getNodeValue());
					}
					actions.add(action);
				}
				// Example: an activity element with name="Main" holding one child with a="1" b="2"
				// gives "Main" mapped to a list of one map {a=1, b=2}; a repeated key overwrites
				// the earlier list.
				actionMap.put(name.getNodeValue(), actions);
			}
			// extraActions is replaced only after the whole document parses; on a parser error it
			// keeps its previous value.
			RequestIds.extraActions = actionMap;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
}
