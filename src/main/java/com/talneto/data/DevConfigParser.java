/*
 * Reads device login settings from an XML string into public fields. parse feeds the string to an
 * Android pull parser and walks events until END_DOCUMENT; each start tag goes to parseItem, which
 * acts only on tags named Item and copies each recognized attribute into its field. Absent
 * attributes leave fields at their defaults, and a later Item overwrites values from an earlier
 * one. readFile separately loads a file as UTF-8 text that can then be passed to parse.
 */
package com.talneto.data;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * Device XML configuration parser
 */
public class DevConfigParser
{  
    /**
     * Name of the last start tag; set by parseItem, cleared by onText, and read only inside
     * parseItem right after being set.
     */
    private String currentTag = null;
    
	public String server = "";
	public String port = "";
	public String username = "";
	public String password = "";
	public String domain = "";
	public String devUUID = "";
	public String information = "";
	public boolean remember = false;
  
    public void onText(XmlPullParser parser) {  
        parser.getText();
        currentTag = null;  
    }  
    
    /**
     * Returns the file's contents decoded as UTF-8, or null when opening or reading throws; the
     * exception is printed, not rethrown.
     */
    public String readFile(String path) throws IOException {  
        String res=null;  
        try {  
        	File file = new File(path); 
        	InputStream in = new FileInputStream(file);

    		int length = in.available();

    		byte[] buffer = new byte[length];

    		in.read(buffer);
	        res=new String(buffer,"UTF-8");  
	        
	        in.close();
        }
        catch (Exception e) {   
            e.printStackTrace();   
        } 

        return res;  
    }
          
    public void parseItem(XmlPullParser parser) throws Exception {  
        currentTag = parser.getName();  
          
        // Only Item elements carry settings; any other start tag is ignored apart from being
        // stored in currentTag.
        if(currentTag.equals("Item"))
        {  
            int attributeCount = parser.getAttributeCount();  
            for(int j = 0; j<attributeCount; j++) 
            {  
                String attributeName = parser.getAttributeName(j);  
                
                if(attributeName.equals("server"))
                {
                	server = parser.getAttributeValue(j);
                }
                else if(attributeName.equals("port"))
                {
                	port = parser.getAttributeValue(j);
                }
                else if(attributeName.equals("username"))
                {
                	username = parser.getAttributeValue(j);
                }
                else if(attributeName.equals("password"))
                {
                	password = parser.getAttributeValue(j);
                }
                else if(attributeName.equals("domain"))
                {
                	domain = parser.getAttributeValue(j);
                }
                else if(attributeName.equals("devUUID"))
                {
                	devUUID = parser.getAttributeValue(j);
                }
                else if(attributeName.equals("information"))
                {
                	information = parser.getAttributeValue(j);
                }
                else if(attributeName.equals("remember"))
                {
                	// Any value other than "true" in any letter case, such as "1" or "yes", sets
                	// remember to false.
                	if(parser.getAttributeValue(j).equalsIgnoreCase("true"))
                	{
                		remember = true;
                	}
                	else
                	{
                		remember = false;
                	}
                }
            }  
        }
    }  
      
    public void onTagEnd(XmlPullParser parser) {  
    }  
      
    /**
     * Uses the platform default charset for both getBytes and the reader; any exception, including
     * malformed XML, ends parsing and leaves the fields as filled so far.
     */
    public void parse(String xmlString) {
        boolean flag = true;  
        ByteArrayInputStream in = new ByteArrayInputStream(xmlString.getBytes());  
        try{  
            InputStreamReader isr = new InputStreamReader(in);  
            XmlPullParser xmlParser = Xml.newPullParser();  
            xmlParser.setInput(isr);
              
            while(flag)  
            {  
                // next() yields one event per call; the loop ends only at END_DOCUMENT or when an
                // exception reaches the catch.
                switch(xmlParser.next())  
                {  
                case XmlPullParser.START_DOCUMENT:  
                    break;  
                case XmlPullParser.START_TAG:  
                    parseItem(xmlParser);  
                    break;  
                case XmlPullParser.TEXT:  
                    onText(xmlParser);  
                    break;  
                case XmlPullParser.END_DOCUMENT:  
                    flag = false; 
                    break;
                default:
                	break;
                }  
            }  
        } catch (Exception e) {  
        }  
    }  
}
