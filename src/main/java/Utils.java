/*
 * Static helpers for debug output, formatting of goals, breakpoints and subgraph names, menu
 * mnemonics, and interface icons cached by name.
 */
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

public class Utils {
  static Hashtable uiImages = new Hashtable();

	public static void debug(String s) {
		System.err.println("[DEBUG] "+s);
	}

	public static String formatGoals(String goals) {
		StringBuffer buf = new StringBuffer();
		String g = goals + " ";
		int i = 0, length = 0, bufferIndex = 0,
				row = 0, lastPos = -1;
    
		// lastPos holds the last comma or space; once a line reaches 20 characters after one, the
		// first two lines break after it and the third is cut there with ..., so a 30-letter goal
		// with no comma or space is never wrapped.
		while(i < g.length() && row < 3) { // Wrap into at most 3 lines of about 20 characters
			char c = g.charAt(i);
			buf.append(c);
			length++;
			if (length >= 20 && lastPos != -1) {
				if (row >= 2) {
					buf.delete(lastPos + 1, buf.length());
					buf.append("...");
				} else {
					buf.insert(lastPos + 1, "\n");
					// The new line already holds bufferIndex - lastPos characters, and bufferIndex
					// counts the inserted newline.
					length = bufferIndex - lastPos;
					bufferIndex++;
				}
				row++;
				lastPos = -1;
			} else if (c == ',' || c == ' ') {
				lastPos=bufferIndex;
			}
			i++;
			bufferIndex++;
		}
		return(buf.toString().trim());
	}

	public static String formatBp(String type, String bpInfo) {
   		if (type.equals("spy")) return "Plain spypoint at "+bpInfo;
  		else if (type.equals("internal")) return bpInfo;
  		else if(type.equals("unknown")) return bpInfo;
  		else return "Unknown breakpoint";
	}
 
	/**
	 * The first & is removed and the next character returned: &File becomes File with F; with no
	 * &, a space comes back.
	 */
	public static char getMnemonic(StringBuffer buf) {
		char mnemonic=' ';
		int i=0, len=buf.length();
		
		while(i<len && mnemonic==' ') 
			if(buf.charAt(i++)=='&') {
				buf.deleteCharAt(--i);
				len--;
				mnemonic=buf.charAt(i);
			}
		return(mnemonic);
	}

	public static String monospaced(String s) {
		return("<CODE>"+s+"</CODE>");
	}

	public static String getSubGraphName(int level) {
		if(level < 0)
			return "Main query";
		else
			return("Subgraph at G" + level);
	}
	public static String getSubGraphName(Integer level) {
		return(getSubGraphName(level.intValue()));
	}
	
	public static ImageIcon getUIIcon(String name) {
		ImageIcon ret;
		
		if(name==null) return(null);
		ret=(ImageIcon) uiImages.get(name);
		if(ret==null) {
			// Icons load from name.gif relative to MainProgram's class; only found icons are
			// cached, so a missing one is looked up again each call.
			URL u=MainProgram.class.getResource(name+".gif");
			if(u==null) ret=null; else ret=new ImageIcon(u);
			if(ret!=null) uiImages.put(name, ret);
		}
		return(ret);
	}
  
}
