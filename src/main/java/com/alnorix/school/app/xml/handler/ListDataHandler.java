/*
 * Drives a SAX parse for list-shaped XML. startDocument creates the text buffer, and startElement
 * clears it and opens a fresh item on the item tag. characters appends text, and endElement hands
 * the buffered text to setOutside or setField, or closes the item. Only one item is open at a
 * time, and endDocument logs and then calls publish with the collected list.
 */
package com.alnorix.school.app.xml.handler;

import com.alnorix.school.app.util.SLog;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The list handlers' common part: each element named itemTag becomes one item, whose fields
 * setField fills from its child elements' text; elements outside any item go to setOutside. At end
 * of document the list, empty when no item appeared, goes to publish.
 */
public abstract class ListDataHandler<T> extends DefaultHandler {

	private final String itemTag;
	private final List<T> items = new ArrayList<T>();
	/**
	 * Null between items; only a non-null value routes end tags to setField or closes an item.
	 */
	private T item;
	private StringBuilder builder;

	protected ListDataHandler(String itemTag) {
		this.itemTag = itemTag;
	}

	protected abstract T newItem();

	protected abstract void setField(T item, String localName, String text);

	protected void setOutside(String localName, String text) {
	}

	protected abstract void publish(List<T> items);

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// A parser may split one text run over several calls, and appending joins them.
		builder.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		// Checked before the tag name, so every end tag outside an item goes to setOutside.
		if(item == null){
			setOutside(localName, builder.toString());
		}else if(localName.equalsIgnoreCase(itemTag)){
			items.add(item);
			item = null;
		}else{
			// The text is passed untrimmed, so whitespace around the value reaches setField.
			setField(item, localName, builder.toString());
		}
		// Clearing here as well means a parent element sees only the text after its last child: in
		// <a>x<b>y</b>z</a>, b gets y and a gets z.
		builder.setLength(0);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		builder = new StringBuilder();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();

		SLog.i("parser end========================================");
		publish(items);
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// 每个元素只取自己的文字
		builder.setLength(0);
		if(localName.equalsIgnoreCase(itemTag)){
			item = newItem();
		}
	}

}
