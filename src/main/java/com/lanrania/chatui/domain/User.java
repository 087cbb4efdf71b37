package com.lanrania.chatui.domain;

/**
 * 联系人. username is the key of the contact list (the real name), user_id the server id, header
 * the section letter of the sorted list (null for the fixed entry rows).
 */
public class User {
    private String username;
    private String nick;
    private String header;
    private String avatar;
    private String user_id;
    private String company;
    private String title;
    private String is_auth;
    private boolean selected;

    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public String getNick() {
        return nick;
    }
    public void setNick(String nick) {
        this.nick = nick;
    }
    public String getHeader() {
        return header;
    }
    public void setHeader(String header) {
        this.header = header;
    }
    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public String getUser_id() {
        return user_id;
    }
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public String getCompany() {
        return company;
    }
    public void setCompany(String company) {
        this.company = company;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getIs_auth() {
        return is_auth;
    }
    public void setIs_auth(String is_auth) {
        this.is_auth = is_auth;
    }

    public User() {
    }

    public User(String username) {
        this.username = username;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
