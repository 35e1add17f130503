/*
 * Splits the dirty text of database fields inside a paragraph into the slice each field shows.
 * isDirtyFInP must be called for a field before getSplitIndex or getTrueText, because it sets the
 * current paragraph and the field's 1-based position, which those methods read. getSplitIndex
 * measures how many characters fit each field's width in the field's font. It caches the
 * cumulative end offset of each part under a part key, so later parts start where earlier ones
 * ended. Moving to another paragraph clears all of this state.
 */
package jet.datastream;

import java.awt.Font;
import java.util.HashMap;

import jet.datastream.render.RenderUtil;
import jet.util.FontSets;

public class DirtyFieldInParagraphManager {

	/**
	 * Maps a part key (the field key with a suffix such as _2) to the Integer end offset of that
	 * part in the dirty text; offsets are counted from the start of the text.
	 */
	HashMap dirtyFieldSplitIndexMap;

	/**
	 * 1-based position of the last checked field among the paragraph's DSDBField children, set by
	 * isDirtyFInP and used by getSplitIndex to pick the field's key.
	 */
	int fieldIndex = 0;

	DSParagraph currentParagraph = null;
	
	public DirtyFieldInParagraphManager() {
		dirtyFieldSplitIndexMap = new HashMap();
	}
	
	/**
	 * isDirtyFInP calls this when a field belongs to a different paragraph, so offsets cached for
	 * one paragraph are not reused for another.
	 */
	public void init() {
		currentParagraph = null;
		fieldIndex = 0;
		if (!dirtyFieldSplitIndexMap.isEmpty()) {
			dirtyFieldSplitIndexMap.clear();
		}
	}
	
	public HashMap getDirtyFieldSplitIndexMap() {
		return dirtyFieldSplitIndexMap;
	}
	
	public void setDirtyFieldSplitIndexMap(HashMap fieldSplitIndexMap) {
		dirtyFieldSplitIndexMap = fieldSplitIndexMap;
	}
	
	/**
	 * The parent is cast to JRObjectResult before its type is checked; any parent of another type
	 * gives null.
	 */
	public DSParagraph getParent(DSDBField field) {
		// 262178: paragraph object type
		if (((JRObjectResult) field.getParent()).getObjectType() == 262178) {
			return (DSParagraph) field.getParent();
		}
		return null;
	}
	
	/**
	 * Returns true when the field is in a paragraph and the key at its position in getAllFieldKey
	 * is non-empty. The position counts DSDBField children up to and including this field; if the
	 * count exceeds the number of keys, it falls back to 1.
	 */
	public boolean isDirtyFInP(DSDBField field) {
		if (getParent(field) == null) {
			return false;
		}
		if (currentParagraph == null) {
			currentParagraph = getParent(field);
		} else {
			if (!currentParagraph.equals(getParent(field))) {
				init();
				currentParagraph = getParent(field);
			}
			
		}
		
		// Recounted on every call, so the value matches the field passed last.
		fieldIndex = 0;

		for (int i = 0; i < currentParagraph.children.size(); i++) {
			if (currentParagraph.children.elementAt(i) instanceof DSDBField) {
				fieldIndex++;
				if (currentParagraph.children.elementAt(i).equals(field)) {
					break;
				}
			}
		}
		
		if (fieldIndex > currentParagraph.getAllFieldKey().size()) {
			fieldIndex = 1;
		}
		
		if (!((String) currentParagraph.getAllFieldKey().elementAt(fieldIndex - 1)).equals("")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns {start, end} character offsets into the field's dirty text. The key's suffix after
	 * the last underscore is the part number N; e.g. key F_3 gives N = 3, and the previous part's
	 * end is looked up under F_2.
	 */
	public int[] getSplitIndex(DSDBField field) {
		String key;
		int[] splitIndex = new int[2];
		
		key = (String) currentParagraph.getAllFieldKey().elementAt(fieldIndex - 1);
		
		int lastInd = key.lastIndexOf("_");
	    int fieldInd = Integer.valueOf(key.substring(lastInd + 1)).intValue();
	    String dirtyText;
	    String itemKey;
		// This is the paragraph's first field but not part 1. Every part is re-measured from the
		// paragraph's split widths and its end stored under suffixes 1, 2, and so on.
		if (fieldIndex == 1 && fieldInd != 1) {
			String dirtyData = field.getDirtyTextInParagraph();
			
			if (currentParagraph.getDirtyFieldSplitWidth() == null) {
				splitIndex[0] = 0;
				splitIndex[1] = dirtyData.length();
				return splitIndex;
			}
			
			int nextAllotWidth[] = new int[currentParagraph.getDirtyFieldSplitWidth().length];
			int dirtyFieldWidth[] = currentParagraph.getDirtyFieldSplitWidth();
			
			// Worked example: with widths {100, 80}, if 8 characters fit 100 then F_1 maps to 8,
			// and if 7 more fit 80 then F_2 maps to 15; each pass measures only the text after the
			// current end.
			for (int j = 0; j < dirtyFieldWidth.length; j++) {
				dirtyData = field.getDirtyTextInParagraph().substring(splitIndex[1]);
				
				itemKey = ((String) currentParagraph.getAllFieldKey().elementAt(fieldIndex - 1)).substring(0, lastInd) + "_" + (j+1);
				splitIndex[1] += ParagraphTools.splitDrityData(dirtyData,dirtyFieldWidth[j], createFont(field));
				dirtyFieldSplitIndexMap.put(itemKey, new Integer(splitIndex[1]));
			}
			
			String s = ((String) currentParagraph.getAllFieldKey().elementAt(fieldIndex-1)).substring(0, lastInd) + "_" + (fieldInd-1);
			// The start is the stored end of part N-1.
			splitIndex[0] = ((Integer) dirtyFieldSplitIndexMap.get(s)).intValue();

		} else if(fieldInd == 1) {
			splitIndex[0] = 0;
			splitIndex[1] = ParagraphTools.splitDrityData(field.getDirtyTextInParagraph().substring(splitIndex[0]), field.getWidth(), createFont(field));
			splitIndex[1] = (int) (splitIndex[1]);
			dirtyFieldSplitIndexMap.put(key, new Integer(splitIndex[1]));
		} else if (dirtyFieldSplitIndexMap.get(key) != null) {
			String s;
			s = ((String) currentParagraph.getAllFieldKey().elementAt(fieldIndex-1)).substring(0, lastInd) + "_" + (fieldInd-1);
			if (dirtyFieldSplitIndexMap.get(s) == null) {
				int nextAllotWidth[] = new int[fieldInd];
				nextAllotWidth = computeWidths(field, fieldInd);
				dirtyText = field.getDirtyTextInParagraph();
				
				for (int j = 0; j < nextAllotWidth.length; j++) {
					dirtyText = field.getDirtyTextInParagraph().substring(splitIndex[1]);
					
					itemKey = ((String) currentParagraph.getAllFieldKey().elementAt(fieldIndex - 1)).substring(0, lastInd) + "_" + (j+1);
					splitIndex[1] += ParagraphTools.splitDrityData(dirtyText,nextAllotWidth[j], createFont(field));
					dirtyFieldSplitIndexMap.put(itemKey, new Integer(splitIndex[1]));
				}
				
				splitIndex[0] = ((Integer) dirtyFieldSplitIndexMap.get(s)).intValue();
			} else {
				splitIndex[0] = ((Integer) dirtyFieldSplitIndexMap.get(s)).intValue();
				splitIndex[1] = ((Integer) dirtyFieldSplitIndexMap.get(key)).intValue();
			}
		} else {

			// Part N is not cached yet, so measuring starts at the end of part N-1, or at 0 if
			// that is unknown. The measured count is relative, so the start is added to it.
			String s = ((String) currentParagraph.getAllFieldKey().elementAt(fieldIndex-1)).substring(0, lastInd) + "_" + (fieldInd-1);
			
			if (dirtyFieldSplitIndexMap.get(s) != null) {
				splitIndex[0] = ((Integer) dirtyFieldSplitIndexMap.get(s)).intValue();
			} else {
				splitIndex[0] = 0;
			}
			splitIndex[1] = ParagraphTools.splitDrityData(field.getDirtyTextInParagraph().substring(splitIndex[0]), field.getWidth(), createFont(field));
			splitIndex[1] = (int) (splitIndex[1] + splitIndex[0]);
			dirtyFieldSplitIndexMap.put(key, new Integer(splitIndex[1]));
		}
		return splitIndex;
	}
	
	/**
	 * Collects the widths of the fieldNum children ending at the given field, filling the array
	 * from the last slot backward. Example: with the field as the fifth child and fieldNum 3,
	 * children 4, 3 and 2 (0-based) are inspected, and a non-DSDBField among them leaves its slot
	 * at 0.
	 */
	private int[] computeWidths(DSDBField field, int fieldNum) {
		int j = 0;
		int[] widths = new int[fieldNum];

		for(int i = 0; i < currentParagraph.children.size(); i++) {
			j++;
			if(currentParagraph.children.get(i).equals(field)) {
				break;
			}
		}
		
		int l = fieldNum-1;
		for(int k = j - 1; k > j - 1 - fieldNum; k--) {
			if(currentParagraph.children.get(k) instanceof DSDBField) {
				widths[l--] = ((DSDBField) currentParagraph.children.get(k)).getWidth();
			}
		}
		
		return widths;
	}
	
	/**
	 * Builds the font from the field's FontFace, FontSize, Bold and Italic properties; Bold and
	 * Italic together give BOLD | ITALIC.
	 */
	private Font createFont(DSDBField field) {
		int fontStyle = Font.PLAIN;
		
		String fontName = RenderUtil.getStringPropertyByName(field, "FontFace");
		if(RenderUtil.getBooleanPropertyByName(field, "Bold")) {
			fontStyle |= Font.BOLD;
		}
		
		if(RenderUtil.getBooleanPropertyByName(field, "Italic")) {
			fontStyle |= Font.ITALIC;
		}
		
		int fontSize = RenderUtil.getIntPropertyByName(field, "FontSize");
		return FontSets.getFont(fontName, fontStyle, fontSize);
	}
	
	/**
	 * Calls getSplitIndex once for each bound; both calls use the paragraph and position set by
	 * the latest isDirtyFInP.
	 */
	public String getTrueText(DSDBField field) {
		return field.getDirtyTextInParagraph().substring(getSplitIndex(field)[0], getSplitIndex(field)[1]);
	}
}
