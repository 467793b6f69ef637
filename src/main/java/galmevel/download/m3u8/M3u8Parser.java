package galmevel.download.m3u8;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class M3u8Parser {
	
	public M3u8Parser() {}
	
	/**
	 * parse m3u8 playlist data
	 * @param response
	 * @return ts list
	 * @throws IOException
	 */
	public ArrayList<String> parse(byte[] response) throws IOException {
	    ArrayList<String> ret = null;
	    
	    // Null or empty input returns null rather than an empty list.
	    if (response == null || response.length < 1) {
	    	return ret;
	    } 
	    
	    InputStream inStream = new ByteArrayInputStream(response);
	    BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
	    String line;
	    ret = new ArrayList<String>();
	    
	    // Reading stops at the first empty line or at the end of the data. Lines starting with '#'
	    // are tags, and every other line is a segment URI, kept in playlist order.
	    while (!TextUtils.isEmpty((line = reader.readLine()))) {
	      if (line.charAt(0) != '#') ret.add(line); 
	    }

	    reader.close();
	    inStream.close();
	    
	    return ret;
	  }
}
