package com.obvoro.mygeomarket.core.model;

import java.io.Serializable;

/**
 * All four values are kept as strings exactly as given, and nothing here parses or checks them.
 * The no-argument constructor leaves every field null. Unlike the other form sections, this class
 * does not implement FormModelGroup.
 */
public class FormCompetitor implements Serializable {

    // The distance between the new site and the competitor
    String siteDistance;

    // The trading level of the new site and competitor
    String trading;

    // The area of the new site and competitor
    String area;

    // The turnover of the new site and competitor
    String turnover;

    public FormCompetitor(){
    }

    public FormCompetitor(String siteDistance, String trading, String area, String turnover){
        this.siteDistance = siteDistance;
        this.trading = trading;
        this.area = area;
        this.turnover = turnover;
    }

    public String getSiteDistance() {
        return siteDistance;
    }

    public void setSiteDistance(String siteDistance) {
        this.siteDistance = siteDistance;
    }

    public String getTrading() {
        return trading;
    }

    public void setTrading(String trading) {
        this.trading = trading;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getTurnover() {
        return turnover;
    }

    public void setTurnover(String turnover) {
        this.turnover = turnover;
    }
}
