/*
 * Holds one job posting for a home-page employment entry as plain text fields, each with a getter
 * and setter. Nothing here parses or checks values, so salary, education and time stay exactly as
 * whoever fills the object supplied them. The class is Serializable, so it can be written and read
 * back through Java serialization as one unit.
 */
package com.dalmevel.gycloud.model.common;

import java.io.Serializable;

/**
 * 首页就业信息条目（Information 的 showType 14）里的职位：职位名、薪资、城市、学历要求、
 * 职位类别、发布时间、公司名和公司 logo 地址。
 */
public class JobInfoModel implements Serializable {

    private String jobName;
    private String money;
    private String city;
    private String educ;
    private String jobType;
    /**
     * Kept as text, so whatever time format the source uses passes through unchanged. The
     * accessors are spelled getcTime and setcTime, with a lowercase c, to match the field name.
     */
    private String cTime;
    private String companyName;
    private String logo;

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEduc() {
        return educ;
    }

    public void setEduc(String educ) {
        this.educ = educ;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
