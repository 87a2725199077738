/*
 * Holds one match payload in plain mutable fields: a Stars value, two string lists and a list of
 * nested Judges entries. Each setter stores the reference it is given and each getter returns that
 * same reference. A list taken from a getter and then changed by a caller therefore changes the
 * bean too. Nothing is checked, copied or defaulted, so every field stays null until it is set.
 */
package com.dornelin.spacetime.bean.new_;

import com.dornelin.spacetime.bean.Stars;

import java.util.List;

public class MatchNew {

    private Stars stars;
    private List<String> contents;
    private List<String> names;
    /**
     * Holds MatchNew.Judges entries, a different type from MatchTeam.Judges, so the two lists
     * cannot be assigned to each other even though most field names match.
     */
    private List<Judges> judges;

    public List<String> getContents() {
        return contents;
    }

    public List<Judges> getJudges() {
        return judges;
    }

    public List<String> getNames() {
        return names;
    }

    public Stars getStars() {
        return stars;
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }

    public void setJudges(List<Judges> judges) {
        this.judges = judges;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public void setStars(Stars stars) {
        this.stars = stars;
    }

    /**
     * Judge entry with four string fields, all null until set; unlike the nested types in
     * MatchTeam it does not implement Serializable.
     */
    public static class Judges {

        private String headUrl;
        private String roleName;
        private String userId;
        private String nickName;

        public String getHeadUrl() {
            return headUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getUserId() {
            return userId;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
