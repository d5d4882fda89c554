package com.ralnotix.optimise.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds simple XML from name/value pairs, or reads elements out of a source string by exact tag
 * name.
 */
public class XMLManager
{
    String XMLSource;
    private List<XMLElement> items;
    private List<XMLEncodedElement> encodedItems;

    public XMLManager()
    {
        XMLSource = "";
        items = new ArrayList<XMLElement>();
        encodedItems = new ArrayList<XMLEncodedElement>();
    }

    /**
     * Only the no-argument constructor creates the element lists, so a manager built from a source
     * is for reading elements.
     */
    public XMLManager(String SourceStr)
    {
        XMLSource = SourceStr;
        // Decodes only the three entities that encodeXMLPayload produces; "&amp;" is left as it
        // is.
        XMLSource = XMLSource.replace("&quot;", "\"");
        XMLSource = XMLSource.replace("&lt;", "<");
        XMLSource = XMLSource.replace("&gt;", ">");
    }
    //only used for route information
    public XMLManager(String SourceStr, String onlyUseThisConstructorForRouteInformation)
    {
        XMLSource = SourceStr;
        XMLSource = XMLSource.replace("&quot;", "\"");
        XMLSource = XMLSource.replace("&lt;", "<");
        XMLSource = XMLSource.replace("&gt;", ">");
        XMLSource = XMLSource.replace("&lt;/", "</");
    }

    public void resetSource(String SourceStr)
    {
        XMLSource = SourceStr;
        XMLSource = XMLSource.replace("&quot;", "\"");
        XMLSource = XMLSource.replace("&lt;", "<");
        XMLSource = XMLSource.replace("&gt;", ">");
    }

    public final String XMLExtract(String Element)
    {
        // Matching ignores case. The copy is upper-cased a char at a time, so it keeps the length
        // and its indices line up with XMLSource.
        char[] uChars = XMLSource.toCharArray();
        for (int i = 0; i < uChars.length; i++) uChars[i] = Character.toUpperCase(uChars[i]);
        String uSrc = new String(uChars);
        String startElement = "<" + Element + ">";
        String endElement = "</" + Element + ">";
        int startTag = uSrc.indexOf(startElement.toUpperCase());
        if (startTag > -1)
        {
            // This takes the first closing tag after the opening one, so a nested element of the
            // same name ends early.
            int endTag = uSrc.indexOf(endElement.toUpperCase(), startTag);
            if (endTag > -1)
            {
// Extract content
                String Data = XMLSource.substring(startTag + startElement.length(), endTag);
                // Removing the matched element lets repeated calls walk through siblings:
                // "<a>1</a><a>2</a>" gives "1", then "2", then "".
                XMLSource = XMLSource.substring(0, startTag) + XMLSource.substring(endTag + endElement.length());
                return Data;
            } else
            {
                // A missing tag leaves the source unchanged and looks the same as an empty
                // element.
                return "";
            }
        } else
        {
            return "";
        }
    }

    public final void XMLExtractSubXML(String Element)
    {
        char[] uChars = XMLSource.toCharArray();
        for (int i = 0; i < uChars.length; i++) uChars[i] = Character.toUpperCase(uChars[i]);
        String uSrc = new String(uChars);
        String startElement = "<" + Element + ">";
        String endElement = "</" + Element + ">";
        int startTag = uSrc.indexOf(startElement.toUpperCase());
        if (startTag > -1)
        {
            int endTag = uSrc.indexOf(endElement.toUpperCase(), startTag);
            if (endTag > -1)
            {
// Extract content
                XMLSource = XMLSource.substring(startTag + startElement.length(), endTag);
            }
        }
    }

    public void addXMLElement(String eName, String eValue)
    {
        XMLElement el = new XMLElement(eName, eValue);
        items.add(el);
    }

    //The XMLEncodeElement does not set the <> to &lt; and does not set the qoute to &quot;
    public void addXMLEncodedElement(String eName, String eValue)
    {
        XMLEncodedElement el = new XMLEncodedElement(eName, eValue);
        encodedItems.add(el);
    }

    private class XMLEncodedElement
    {
        String name;
        String value;

        public XMLEncodedElement(String eName, String eValue)
        {
            name = eName;
            value = eValue;
        }

        public String getXMLElement()
        {
// We do not set &lt etc to do the wrap
            return "<" + name + ">" + value + "</" + name + ">\n";
        }
    }

    private class XMLElement
    {
        String name;
        String value;
        String attribute;

        public XMLElement(String eName, String eValue)
        {
            name = eName;
            value = eValue;
            attribute = "";
        }

        public XMLElement(String eName, String eValue, String eAttribute)
        {
            name = eName;
            value = eValue;
            attribute = eAttribute;
        }

        public String getXMLElement()
        {
            if (attribute.equals(""))
            {
                return "<" + name + ">" + value + "</" + name + ">\n";
            } else
            {
                // The attribute text goes in unescaped, with a space before ">".
                return "<" + name + " " + attribute + " >" + value + "</" + name + ">\n";
            }
        }
    }

    public String getXMLObject(String name)
    {
        StringBuilder data = new StringBuilder();
        data.append("<" + name + ">\n");
        Iterator<XMLElement> iter = items.iterator();
        while (iter.hasNext())
        {
            XMLElement el = iter.next();
            data.append(el.getXMLElement());
        }
        data.append("</" + name + ">\n");
        return data.toString();
    }

    public String getXMLEncodedObject(String name)
    {
        StringBuilder data = new StringBuilder();
        data.append("&lt;" + name + "&gt;");
        Iterator<XMLEncodedElement> iter = encodedItems.iterator();
        while (iter.hasNext())
        {
            XMLEncodedElement el = iter.next();
            // Each element is built raw and then escaped once: name "a", value "x" gives
            // "&lt;a&gt;x&lt;/a&gt;" and a newline.
            data.append(XMLManager.encodeXMLPayload(el.getXMLElement()));
        }
        data.append("&lt;/" + name + "&gt;");
        return data.toString();
    }

    public static String wrapXMLObject(String name, String XML)
    {
        return "<" + name + ">" + XML + "</" + name + ">";
    }

    /**
     * "&" is not escaped, so text that already holds "&lt;" decodes to "<" as well.
     */
    public static String encodeXMLPayload(String XML)
    {
        String data = XML;
        data = data.replace("\"", "&quot;");
        data = data.replace("<", "&lt;");
        data = data.replace(">", "&gt;");
        return data;
    }
}
