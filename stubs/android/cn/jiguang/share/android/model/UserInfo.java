/*
 * Stand-in for the JShare SDK's signed-in user (not served by any registry): the values a
 * platform sign-in hands back.
 */
package cn.jiguang.share.android.model;

public class UserInfo {

    private final String openid;
    private final String name;
    private final int gender;
    private final String imageUrl;
    private final String originData;

    public UserInfo(String openid, String name, int gender, String imageUrl, String originData) {
        this.openid = openid;
        this.name = name;
        this.gender = gender;
        this.imageUrl = imageUrl;
        this.originData = originData;
    }

    public String getOpenid() {
        return openid;
    }

    public String getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** The platform's raw answer, as JSON text. */
    public String getOriginData() {
        return originData;
    }
}
