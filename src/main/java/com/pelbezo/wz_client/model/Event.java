/*
 * Message carrying an int opt that tells kinds apart, content text, and optional id and s. Each
 * shorter constructor chains down, leaving the fields it lacks null; nothing can be changed after
 * construction.
 */
package com.pelbezo.wz_client.model;

/**
 * EventBus 消息：opt 区分类型，content 为内容，id 与 s 为附带的值
 */
public class Event {
    private int opt;
    private String content;
    private String id;
    private String s;

    public Event(int opt, String content) {
        this.opt = opt;
        this.content = content;
    }

    public Event(int opt, String content, String id) {
        this(opt, content);
        this.id = id;
    }

    public Event(int opt, String content, String id, String s) {
        this(opt, content, id);
        this.s = s;
    }

    public int getOpt() {
        return opt;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getS() {
        return s;
    }
}
