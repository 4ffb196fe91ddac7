/*
 * Holds one comment's avatar, author name, time and content as text. Each field starts as an empty
 * string so an unset field shows blank; a setter given null replaces that default with null.
 */
package com.pelbezo.wz_client.model;

/**
 * 评论；空白占位行也会显示，所以默认为空串
 */
public class Comment {
    private String avatar = "";
    private String name = "";
    private String createTime = "";
    private String content = "";

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
