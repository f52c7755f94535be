/*
 * Holds a displayed message (content, time, sender) whose content is wrapped into lines, with row
 * counting the line breaks inserted.
 */
package net.daltenia.llk.entity;

public class MessageInfo {
	private String content, time, from;

	private int row;
	public String getContent() {
		// Under 39 chars the text is returned unchanged. Otherwise a newline follows indices 39,
		// 78 and so on, so 80 chars become lines of 40, 39 and 1. That call adds 2 to row, and row
		// keeps accumulating across calls.
		if (content.length() < 39)
			return content;
		char[] chars = content.toCharArray();
		StringBuffer contentBuffer = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			contentBuffer.append(chars[i]);
			if (i % 39 == 0 && i != 0) {
				contentBuffer.append("\n");
				row++;
			}
		}
		System.out.println(contentBuffer);
		return contentBuffer.toString();
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getRow() {
		return row;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		// Stores the sender with a fixed label prefixed, so getFrom returns the labelled text.
		this.from = "来自：" + from;
	}
	
	

}
