/*
 * Holds the header data for one business circle's home page: name, description, two image URLs,
 * the circle's coordinates and a follow state. The constructor sets all seven fields, and the
 * accessors return them unchanged.
 */
package com.cloud.city.bean;

public class ConvergeHomeResult {
    /**
     * Cycle_Name : 商圈名称
     * Cycle_Desc : 商圈描述
     * CycleImage_URL : http: // img0.imgtn.bdimg.com / it / u = 2425443347, 3556779309 &fm = 21 &gp = 0.jpg
     * BackgroundAsset_URL : http: // img0.imgtn.bdimg.com / it / u = 2425443347, 3556779309 &fm = 21 &gp = 0.jpg
     * Cycle_Longitude : 156.22222
     * Cycle_Latitude : 25.3333333333
     * FollowState : 0
     */

    private String Cycle_Name;
    private String Cycle_Desc;
    private String CycleImage_URL;
    private String BackgroundAsset_URL;
    /**
     * The coordinates are Strings, so a caller must parse them. For example,
     * Double.parseDouble("156.22222") gives 156.22222, and a blank or malformed value throws
     * NumberFormatException at that point, not here.
     */
    private String Cycle_Longitude;
    private String Cycle_Latitude;
    /**
     * An int code, 0 in the sample; nothing here restricts it.
     */
    private int FollowState;

    /**
     * Longitude comes before latitude in the arguments; swapping them compiles without error
     * because both are Strings.
     */
    public ConvergeHomeResult(String cycle_Name, String cycle_Desc, String cycleImage_URL, String backgroundAsset_URL,
                              String cycle_Longitude, String cycle_Latitude, int followState) {
        Cycle_Name = cycle_Name;
        Cycle_Desc = cycle_Desc;
        CycleImage_URL = cycleImage_URL;
        BackgroundAsset_URL = backgroundAsset_URL;
        Cycle_Longitude = cycle_Longitude;
        Cycle_Latitude = cycle_Latitude;
        FollowState = followState;
    }

    public String getBackgroundAsset_URL() {
        return BackgroundAsset_URL;
    }

    public String getCycleImage_URL() {
        return CycleImage_URL;
    }

    public String getCycle_Desc() {
        return Cycle_Desc;
    }

    public String getCycle_Latitude() {
        return Cycle_Latitude;
    }

    public String getCycle_Longitude() {
        return Cycle_Longitude;
    }

    public String getCycle_Name() {
        return Cycle_Name;
    }

    public int getFollowState() {
        return FollowState;
    }

    public void setBackgroundAsset_URL(String backgroundAsset_URL) {
        BackgroundAsset_URL = backgroundAsset_URL;
    }

    public void setCycleImage_URL(String cycleImage_URL) {
        CycleImage_URL = cycleImage_URL;
    }

    public void setCycle_Desc(String cycle_Desc) {
        Cycle_Desc = cycle_Desc;
    }

    public void setCycle_Latitude(String cycle_Latitude) {
        Cycle_Latitude = cycle_Latitude;
    }

    public void setCycle_Longitude(String cycle_Longitude) {
        Cycle_Longitude = cycle_Longitude;
    }

    public void setCycle_Name(String cycle_Name) {
        Cycle_Name = cycle_Name;
    }

    public void setFollowState(int followState) {
        FollowState = followState;
    }
}
