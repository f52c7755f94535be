/*
 * Holds one shared set of rotating marquee messages and a single pop-up string. getMarqueeMessage
 * walks the list with a cursor that wraps to the start. addMarqueeMessage keeps the list near 30
 * items and inserts each new item relative to that cursor.
 */
package net.daltenia.llk.api.online;

import java.util.ArrayList;

public class Notice {
    private static Notice notice;
    private int index = 0;
    private ArrayList<NoticeItem> marqueeMessage;
    private String popMessage;

    private Notice(){
        marqueeMessage = new ArrayList<Notice.NoticeItem>();
    }

    public static Notice getNotice(){
        if(notice == null){
            notice = new Notice();
        }
        return notice;
    }

    /**
     * An empty list yields a new item with empty content and null color instead of null. With size
     * 3 and index 3, the cursor wraps and item 0 is returned.
     */
    public NoticeItem getMarqueeMessage(){
        NoticeItem noticeItem;
        if(marqueeMessage.size() == 0){
            noticeItem = new Notice.NoticeItem();
            noticeItem.content = "";
        }else{
            if(index >= marqueeMessage.size()){
                index = 0;
            }
            noticeItem = marqueeMessage.get(index);
            index++;
        }
        return noticeItem;
    }

    /**
     * Once the list exceeds 30 it drops the head entry without moving the cursor. With [A,B] and
     * index 1, the item goes to the front; with size 3 and index 0, it goes in at position 1.
     */
    public void addMarqueeMessage(NoticeItem item){
        if(marqueeMessage.size() > 30){
            marqueeMessage.remove(0);
        }
        if(marqueeMessage.size() <= index+1){
            marqueeMessage.add(0, item);
        }else{
            marqueeMessage.add(index+1, item);
        }
    }

    public String getPopMessage() {
        return popMessage;
    }

    public void setPopMessage(String msg) {
        this.popMessage = msg;
    }

    public static class NoticeItem{
        public String content;
        public String color;
    }

}
