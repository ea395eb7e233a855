/*
 * Reads a style XML config file through FileService with SAX and returns it as JSON. Each style
 * element becomes a map under its id attribute, holding its desc plus a name/value pair for every
 * id element that follows it. The maps are static, so results from earlier calls stay in styles
 * and show up in later results. Any parse or load failure returns null.
 */
package com.rentaza.madaptor.common;

import android.app.Activity;
import android.util.Log;

import com.rentaza.madaptor.activitys.MAdaptorException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Style {

    private static Map <String, Object> styles = new HashMap<String, Object>();
    /**
     * Points at the most recently opened style element and is never reset, so id elements after a
     * closing style tag still go into that style.
     */
    private static Map <String, String> style = null;

    private static int elementCount = 0;

    @SuppressWarnings("unchecked")
    public static JSONObject parseStyleToJSON(Activity activity, String path) {
        try {
            InputStream inputStream = FileService.getConfigFile(activity, path);
            SAXParserFactory saxPaserFactory = SAXParserFactory.newInstance();
            // Namespace awareness makes SAX fill in localName, which both element checks below
            // compare against.
            saxPaserFactory.setNamespaceAware(true);
            SAXParser parser;
            DefaultHandler defaultHandler;
            parser = saxPaserFactory.newSAXParser();
            defaultHandler = new DefaultHandler() {
                // external entities are never loaded
                @Override
                public InputSource resolveEntity(String publicId, String systemId)
                                         throws IOException, SAXException {
                    // Any external entity reference is replaced by empty input instead of being
                    // read.
                    return new InputSource(new StringReader(""));
                }

                @Override
                public void startElement(String uri, String localName,
                                         String qName, Attributes attributes)
                                         throws SAXException {
                    elementCount++;
                    if ("style".equals(localName)) {
                        style = new HashMap <String, String>();
                        style.put("desc", attributes.getValue("desc"));
                        styles.put(attributes.getValue("id"), style);
                    }

                    // Example: <style id="a" desc="d"><id name="color" value="red"/></style> gives
                    // {"a":{"desc":"d","color":"red"}}. An id element that comes before any style
                    // element is only logged.
                    if ("id".equals(localName)) {
                        if (style != null)
                            style.put(attributes.getValue("name"), attributes.getValue("value"));
                        else
                            android.util.Log.e("error", "style.xml error");
                    }
                }
            };
            parser.parse(inputStream, defaultHandler);
            android.util.Log.i("style", "style:" + JsonUtil.object2Json(styles));
            return (JSONObject) JsonUtil.object2Json(styles);
        } catch (MAdaptorException e) {
            e.printStackTrace();
            return null;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return null;
        } catch (SAXException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String parseStyleToXML(JSONObject style) {
        return "";
    }

    public boolean addStyle(JSONObject style) {
        return false;
    }

    public boolean deleteStyle(String styleId) {
        return false;
    }

    public boolean deleteAllStyle(String fileName) {
        return false;
    }

    public boolean saveStyle(JSONObject styles) {
        return false;
    }
}
