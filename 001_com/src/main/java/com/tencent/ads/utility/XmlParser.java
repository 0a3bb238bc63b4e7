/*
 * Looks up nodes in a W3C DOM tree by a slash-separated path whose steps may carry a bracketed
 * 1-based position, returning one node's text or the texts or nodes of all matches. Each public
 * method splits the path, picks a start node and index, then calls findNode (one chain, first hit
 * per step) or findNodes (keeps every hit per step); getNodeText reads the first child's value.
 * Names match ignoring case, and the step standing for the start node is never compared.
 */
package com.tencent.ads.utility;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParser {

	/**
	 * 解析节点的值
	 * 
	 * @param xmlDoc
	 *            要解析的document
	 * @param tagPath
	 *            路径如：s2s/ad/conditions
	 * @return 返回值，可能为null
	 */
	public static String getNodeTextValue(Document xmlDoc, String tagPath) {
		// Starting at index 1 makes tags[1] stand for the root element, so "/s2s/ad/conditions"
		// splits to ["", "s2s", "ad", "conditions"] and "ad" is the first step looked up.
		String[] tags = tagPath.split("/");
		Element rootO = xmlDoc.getDocumentElement();

		return getNodeText(findNode(rootO, tags, 1));
	}
	
	public static String getNodeTextValue(Node rootO, String tagPath) {
		String[] tags = tagPath.split("/");
		
		// Starting at index 0 makes tags[0] stand for rootO itself, so "ad/conditions" from an ad
		// node looks up conditions directly under it.
		return getNodeText(findNode(rootO, tags, 0));
	}

	/**
	 * 返回path对应的所有节点的值的数组
	 */
	public static String[] getNodeTextValueArray(Document xmlDoc, String tagPath) {
		String[] tags = tagPath.split("/");
		Element rootO = xmlDoc.getDocumentElement();

		ArrayList<Node> list = new ArrayList<Node>();
		list.add(rootO);

		ArrayList<Node> listNodes = findNodes(list, tags, 1);
		String[] nodes = new String[listNodes.size()];
		for (int i = 0, size = listNodes.size(); i < size; i++) {
			Node node = listNodes.get(i);
			nodes[i] = getNodeText(node);
		}
		return nodes;
	}
	
	public static ArrayList<String> getNodeTextValueList(Node xmlNode, String tagPath) {
		ArrayList<Node> listNodes = getNodeList(xmlNode, tagPath);
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0, size = listNodes.size(); i < size; i++) {
			Node node = listNodes.get(i);
			list.add(getNodeText(node));
		}
		return list;
	}
	
	public static ArrayList<Node> getNodeList(Document xmlDoc, String tagPath) {
		String[] tags = tagPath.split("/");
		Element rootO = xmlDoc.getDocumentElement();

		ArrayList<Node> list = new ArrayList<Node>();
		list.add(rootO);

		return findNodes(list, tags, 1);
	}
	
	public static ArrayList<Node> getNodeList(Node xmlNode, String tagPath) {
		String[] tags = tagPath.split("/");

		ArrayList<Node> list = new ArrayList<Node>();
		list.add(xmlNode);

		return findNodes(list, tags, 0);
	}

	/**
	 * For <a>text</a> this gives "text"; a node with no children, or whose first child is an
	 * element, gives null.
	 */
	private static String getNodeText(Node node) {
		return node == null || node.getFirstChild() == null ? null : node
				.getFirstChild().getNodeValue();
	}

	/**
	 * Takes the tagIndex-th child matching the next step and recurses; it returns null as soon as
	 * a step finds no such child, and returns the current node once currentIndex reaches the last
	 * tag.
	 */
	private static Node findNode(Node xmlNode, String[] tags, int currentIndex) {
		if (xmlNode != null && currentIndex != tags.length - 1) {
			String tag = tags[currentIndex + 1];
			String tagName = parseTagName(tag);
			int tagIndex = parseIndex(tag);
			int count = 1;
			NodeList children = xmlNode.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if (child.getNodeName().equalsIgnoreCase(tagName)) {
					if (count == tagIndex) {
						return findNode(child, tags, currentIndex + 1);
					}
					count++;
				}
			}
			return null;
		}
		return xmlNode;
	}

	/**
	 * For each node in the frontier it keeps the tagIndex-th matching child, or every match when
	 * the index is zero or negative (as for "[*]"), then recurses; an empty frontier ends the walk
	 * as an empty list.
	 */
	private static ArrayList<Node> findNodes(ArrayList<Node> list,
			String[] tags, int currentIndex) {
		if (currentIndex == tags.length - 1) {
			return list;
		}

		String tag = tags[currentIndex + 1];
		String tagName = parseTagName(tag);
		int tagIndex = parseIndex(tag);

		ArrayList<Node> listNodes = new ArrayList<Node>();
		for (Node node : list) {
			NodeList children = node.getChildNodes();
			// The position restarts for each parent, so "item[2]" picks the second item under
			// every frontier node.
			int count = 1;
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if (child.getNodeName().equalsIgnoreCase(tagName)) {
					if (tagIndex > 0) {
						if (count == tagIndex) {
							listNodes.add(child);
							break;
						}
					} else {
						listNodes.add(child);
					}
					count++;
				}
			}
		}

		if (listNodes.size() > 0) {
			return findNodes(listNodes, tags, currentIndex + 1);
		}
		return listNodes;
	}

	/**
	 * 解析节点名称
	 */
	private static String parseTagName(String tag) {
		int pos = tag.indexOf("[");
		if (pos == -1) {
			return tag;
		}
		return tag.substring(0, pos);
	}

	/**
	 * 解析节点索引
	 */
	private static int parseIndex(String tag) {
		// No bracket gives 1, so a plain name means the first match; "[*]" gives -1 and "ad[3]"
		// gives 3.
		int posStart = tag.indexOf("[");
		if (posStart == -1) {
			return 1;
		}
		int posEnd = tag.indexOf("]");
		String index = tag.substring(posStart + 1, posEnd);
		if (index.equals("*")) {
			return -1;
		}
		return Integer.parseInt(index);
	}
}
