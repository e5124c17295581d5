package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IM SDK's message: its elements, sender and conversation. */
public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    private String sender;
    private TIMConversation conversation;

    /** Adds an element; 0 means it was added. */
    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int index) {
        return elements.get(index);
    }

    public String getSender() {
        return sender;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    void received(String sender, TIMConversation conversation) {
        this.sender = sender;
        this.conversation = conversation;
    }
}
