/*
 * Mutable bean for one service institution, filled entirely through setters because it has no JSON
 * constructor. Every field starts null and checked starts false. id and region can be set but have
 * no getters in this class. The object is Serializable as a whole.
 */
package com.dalvotor.cheif.models;

import java.io.Serializable;

/**
 * 一家服务机构（/services 的一项）；checked 记录列表中是否点开过。
 */
public class InstitutionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String type;
    private String linkman;
    private String introduce;
    private String url;
    private String region;
    /**
     * Client-side list state kept next to the server data, so it is included whenever the object
     * is serialized.
     */
    private boolean checked;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
